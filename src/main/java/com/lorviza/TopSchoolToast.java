/*
 * Toast subclass that shows a custom layout with an icon and a line of text at the bottom of the
 * screen for the short duration. Both constructors inflate and wire the same view; showToast then
 * fills the icon and text for a success or failure type, but showing the toast still needs a call
 * to show().
 */
package com.lorviza;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.constants.Constants;
import com.eldator.topschool.teacher.R;

public class TopSchoolToast extends Toast {

    View toastView;
    Context mContext;
    TextView messaageText;
    ImageView schoolIconImage;
    String userId;
    Toast toast;

    /**
     * The text and image views of the inflated layout are kept in fields, so showToast can change
     * them later without searching the layout again.
     */
    public TopSchoolToast(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        toastView = layoutInflater.inflate(R.layout.topschool_toast_layout, null);

        messaageText = (TextView) toastView.findViewById(R.id.tops_school_toast_text);
        schoolIconImage = (ImageView) toastView.findViewById(R.id.toast_imageview);
        setGravity(Gravity.BOTTOM, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
        setView(toastView);
    }



    /**
     * Same setup as the one-argument constructor, and it also stores userId.
     */
    public TopSchoolToast(Context context, String userId) {
        super(context);

        this.mContext = context;
        this.userId = userId;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        toastView = layoutInflater.inflate(R.layout.topschool_toast_layout, null);

        messaageText = (TextView) toastView.findViewById(R.id.tops_school_toast_text);
        schoolIconImage = (ImageView) toastView.findViewById(R.id.toast_imageview);
        setGravity(Gravity.BOTTOM, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
        setView(toastView);
    }


    @Override
    public void setView(View view) {


        super.setView(view);
    }

    /**
     * Only Constants.SUCESS and Constants.FAILURE change anything; any other imageType leaves the
     * earlier icon and text in place. This method does not display the toast.
     */
    public void showToast(String msg, int imageType) {

        if (Constants.SUCESS == imageType) {
            schoolIconImage.setImageResource(R.drawable.success);
            messaageText.setTextColor(Color.BLACK);
            messaageText.setText(msg);

        } else if (Constants.FAILURE == imageType) {
            schoolIconImage.setImageResource(R.drawable.error);
            messaageText.setTextColor(Color.BLACK);
            messaageText.setText(msg);

        }

    }


    /**
     * Stores userId, then updates icon and text by the same rules as the two-argument version.
     */
    public void showToast(String msg, int imageType,String userId) {
        this.userId = userId;
        if (Constants.SUCESS == imageType) {
            schoolIconImage.setImageResource(R.drawable.success);
            messaageText.setTextColor(Color.BLACK);
            messaageText.setText(msg);

        } else if (Constants.FAILURE == imageType) {
            schoolIconImage.setImageResource(R.drawable.error);
            messaageText.setTextColor(Color.BLACK);
            messaageText.setText(msg);

        }
    }
}

/*
 * Binds one row per student: name, submission date, an attachment icon, an editable remark and a
 * Submit button. The raw JSON array and the model list built from it share indexes. The raw array
 * decides which parts of a row are shown, while the models supply the texts and collect remark
 * edits as they are typed. Tapping the icon opens a dialog that lists that student's attachments
 * through AllImagesShowAdapter. Submit sends the trimmed remark, the assignment id from the
 * assignment object and the student's userid on a background task, which reports the result in a
 * toast.
 */
package com.eldator.teacher.assignment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllstudentAdapter extends BaseAdapter {

    Context mContext;
    JSONArray jsonArray;
    JSONObject jObj;
    ArrayList<AllStudentModel> modelClassArrayList;
    String strRemark = "";
    String schoolid;
    ListView listView;

    public AllstudentAdapter(Context context, JSONArray jsonArrayGet, JSONObject jsonObject, String schoolid, ListView listView
            , ArrayList<AllStudentModel> modelClassArrayList) {
        this.mContext = context;
        this.jsonArray = jsonArrayGet;
        this.jObj = jsonObject;
        this.schoolid = schoolid;
        this.listView = listView;
        this.modelClassArrayList = modelClassArrayList;
    }

    @Override
    public int getCount() {
        // The array must not be null. The activity creates this adapter only for a non-empty
        // array.
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                return jsonArray.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // one view type per row, so a row view is only ever reused for its own position
    @Override
    public int getItemViewType(int position) {
        // Valid types run from 0 to count - 1, which stays below getViewTypeCount because both
        // come from the array length.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A holder is created once per inflated row and kept in its tag, so later binds of the
        // same row skip findViewById.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.student_row_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtStudentName);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            viewHolder.imgAttach = (ImageView) convertView.findViewById(R.id.txtAttachment);
            viewHolder.edtRemark = (EditText) convertView.findViewById(R.id.edtRemark);
            viewHolder.btnSubmit = (Button) convertView.findViewById(R.id.btnSubmit);
            viewHolder.linearLay = (LinearLayout) convertView.findViewById(R.id.linearLayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            viewHolder.txtName.setText(modelClassArrayList.get(position).getName());

            if (jsonArray.getJSONObject(position).has("cdate")) {
                viewHolder.txtDate.setVisibility(View.VISIBLE);
                String cdate = modelClassArrayList.get(position).getCdate();
                // Only the part before the first space is formatted, so a value of "<date> <time>"
                // shows only its date.
                String[] date = cdate.split(" ");
                viewHolder.txtDate.setText(Utility.changeDateFormat(date[0]));
            } else {
                viewHolder.txtDate.setVisibility(View.GONE);
            }

            if (jsonArray.getJSONObject(position).has("image")) {
                // "image" holds the JSON array as a string. A value that is no array, such as an
                // empty one, shows no attachments.
                try {
                    final JSONArray jArray = new JSONArray(jsonArray.getJSONObject(position).getString("image"));
                    viewHolder.imgAttach.setVisibility(View.VISIBLE);
                    viewHolder.linearLay.setVisibility(View.VISIBLE);
                    // jArray is captured by this listener, so the click always opens the
                    // attachments parsed for this position.
                    viewHolder.imgAttach.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(jArray);

                        }
                    });
                } catch (JSONException e) {
                    viewHolder.imgAttach.setVisibility(View.GONE);
                    viewHolder.linearLay.setVisibility(View.GONE);
                }
            } else {
                viewHolder.imgAttach.setVisibility(View.GONE);
                viewHolder.linearLay.setVisibility(View.GONE);
            }

            // Without a "remarks" key the field is not cleared. Because a row is reused only for
            // its own position, it keeps the text last typed for this student.
            if (jsonArray.getJSONObject(position).has("remarks")) {
                viewHolder.edtRemark.setText(modelClassArrayList.get(position).getRemarks());
            }

            // Every bind adds one more watcher without removing the earlier ones. All of them hold
            // the same position, so each one writes the same text into that student's model.
            viewHolder.edtRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    modelClassArrayList.get(position).setRemarks(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The cursor is placed after any existing remark text.
            viewHolder.edtRemark.setSelection(viewHolder.edtRemark.getText().length());
            viewHolder.edtRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // This runs when focus is both gained and lost, and it moves the list to this
                    // row so the field being edited stays on screen.
                    listView.setSelection(position);
                }
            });

            viewHolder.btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The remark is read from the field at click time and trimmed, so leading and
                    // trailing spaces are never sent. An empty remark is still submitted.
                    strRemark = viewHolder.edtRemark.getText().toString().trim();
                    String userId = "";
                    String assignId = "";
                    // If either id is missing, the error is printed and "" is sent in its place.
                    try {
                        assignId = jObj.getString("id");
                        userId = jsonArray.getJSONObject(position).getString("userid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (Utility.isConnectingToInternet(mContext)) {
                        new submitReamrk(assignId, strRemark, userId, schoolid).execute();
                    } else {
                        Toast.makeText(mContext, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Outside touches do not close this dialog. The cancel icon closes it, and so does
     * AllImagesShowAdapter after an attachment is tapped.
     */
    private void showDialog(JSONArray jArray) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.attach_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        ListView listView = (ListView) view.findViewById(R.id.listview);
        ImageView imageView = (ImageView) view.findViewById(R.id.cancel);

        AllImagesShowAdapter allImagesShowAdapter = new AllImagesShowAdapter(mContext, jArray, alertDialog);
        listView.setAdapter(allImagesShowAdapter);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public class ViewHolder {
        TextView txtName, txtDate;
        EditText edtRemark;
        ImageView imgAttach;
        Button btnSubmit;
        LinearLayout linearLay;
    }

    /**
     * The constructor takes the remark second and the userid third. The call site passes them in
     * that order.
     */
    private class submitReamrk extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;
        String assignId, userId, stRemark, school_id;
        WebServiceComunicator wbsComunicator;
        String response;

        public submitReamrk(String assignId, String stRemark, String userId, String school_id) {
            this.assignId = assignId;
            this.userId = userId;
            this.stRemark = stRemark;
            this.school_id = school_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(mContext);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            wbsComunicator = new WebServiceComunicator(mContext);
        }

        @Override
        protected String doInBackground(String... params) {
            // The reply is stored in the response field, and onPostExecute reads it from there.
            response = wbsComunicator.submitRemark(assignId, stRemark, userId, school_id);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // Only an exact "Success" reply counts as sent. A null reply or any other text
                // shows the failure toast.
                if ("Success".equals(response)) {
                    Toast.makeText(mContext, "Remark Sent Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "There is problem in sending Remark", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

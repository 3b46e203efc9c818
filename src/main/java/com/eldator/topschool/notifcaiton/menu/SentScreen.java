/*
 * Shows the notifications this staff member has sent, loaded from the local notification database
 * into a list view. onCreateView reads the staff id, sets the display date format, and calls
 * defaultSelectedDisplay with the staff-to-student specific and homework types. The two sort
 * images only swap black and white backgrounds. MyIntComparator orders notifications newest first
 * by parsing their formatted dates with the shared cDate format.
 */
package com.eldator.topschool.notifcaiton.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldator.adapters.SentNotificationListAdapter;
import com.eldator.constants.Constants;
import com.eldator.teacher.notification.NotificationBean;
import com.eldator.teacher.notification.NotificationDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SentScreen extends Fragment{

    /*Display Objects*/
    private ImageView announcementButton,homeworkButton,studentHomework;
    private ListView sentNotificationListview;

    /*Datamember*/
    SentNotificationListAdapter sentNotificationAdapter;
    SimpleDateFormat cDate;
    private NotificationDBHelper notificaitonHelper;
    private ArrayList<NotificationBean> sentNotificationList;
    /**
     * Scratch fields shared by every call of the comparator.
     */
    Date mDate1,mDate2;
    private String staffId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.notificaiton_sent_screen, null);

        /*Find objects*/
        sentNotificationListview=(ListView)rootView.findViewById(R.id.notification_sent_listview);
        homeworkButton=(ImageView)rootView.findViewById(R.id.homework_sort_details);
        studentHomework=(ImageView)rootView.findViewById(R.id.messages_sort_details);
        announcementButton=(ImageView)rootView.findViewById(R.id.announcement_sort_details);

        // The announcement sort image is hidden, leaving only the homework and messages toggles.
        announcementButton.setVisibility(View.GONE);
        homeworkButton.setVisibility(View.VISIBLE);
        
        try
        {
            Bundle bundle = this.getArguments();
            // With no arguments, the null bundle throws inside the try, and staffId stays null for
            // the database query.
            staffId = bundle.getString("StaffID");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The doubled quote prints a literal apostrophe before the two-digit year, and 'at' is
        // literal text; hh with a gives a 12-hour clock with an AM/PM marker. The comparator needs
        // cDate to be set first.
        cDate=new SimpleDateFormat("MMM d ''yy 'at' hh:mm a", Locale.getDefault());
        defaultSelectedDisplay(Constants.SPECIFIC_STAFF_TO_STUDENT,Constants.HW_STAFF_TO_STUDENT);

        homeworkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the highlight changes; the list contents are not refiltered.
                studentHomework.setBackgroundColor(Color.WHITE);
                homeworkButton.setBackgroundColor(Color.BLACK);
            }
        });

        studentHomework.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                studentHomework.setBackgroundColor(Color.BLACK);
                homeworkButton.setBackgroundColor(Color.WHITE);
            }
        });
        return rootView;
    }
    /*Default disaplay messages*/
    public void defaultSelectedDisplay(String senderType, String receiverType){

        notificaitonHelper=new NotificationDBHelper(getActivity());
        sentNotificationList = new ArrayList<NotificationBean>();
        sentNotificationList=notificaitonHelper.fetchAllRecordsByType(staffId, senderType,receiverType);
        // Both branches build the same adapter from whatever the query returned, including an
        // empty or null list.
        if(sentNotificationList!=null && sentNotificationList.size()!=0){
            sentNotificationAdapter = new SentNotificationListAdapter(getActivity(), sentNotificationList);
            sentNotificationListview.setAdapter(sentNotificationAdapter);
        }
        else
        {
            sentNotificationAdapter = new SentNotificationListAdapter(getActivity(), sentNotificationList);
            sentNotificationListview.setAdapter(sentNotificationAdapter);
        }
    }
    public class MyIntComparable implements Comparator<NotificationBean> {
        @Override
        public int compare(NotificationBean o1, NotificationBean o2) {

            try {
                // Each stored date is formatted to text with Utility and parsed back with cDate,
                // so the two formats must agree; if parsing throws, mDate1 and mDate2 keep the
                // values from the previous comparison.
                mDate1 = cDate.parse(Utility.getDateAndTimeformat(o1.getNotificationDate()));
                mDate2 = cDate.parse(Utility.getDateAndTimeformat(o2.getNotificationDate()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The arguments are reversed to sort descending: if o1 is later than o2, the result is
            // negative and o1 comes first.
            return mDate2.compareTo(mDate1);

        }
    }
}

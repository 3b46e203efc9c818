/*
 * Shows, in a list inside a fragment, the notifications a teacher has received from the admin,
 * both specific and announcement types. onCreateView inflates the layout, reads the staff id from
 * the fragment arguments and calls defaultInboxDisplay. That method loads the matching rows
 * through NotificationDBHelper and binds them with SentNotificationListAdapter. MyIntComparable
 * can order such notifications newest first, using the fragment's date fields as scratch storage.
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

/**
 * Teacher inbox screen which lists the specific and announcement
 * notifications received from admin
 * 
 */
public class InboxScreen extends Fragment {

	/*
	 * Variables
	 */
	private ImageView announcementButton, specificButton,homeworkButton;
	private NotificationDBHelper notificaitonHelper;
	private ArrayList<NotificationBean> sentNotificationList;
	private String staffId;
	private ListView receivedListview;
	SimpleDateFormat cDate;
	Date mDate2, mDate1;
	SentNotificationListAdapter sentNotificationAdapter;

	public InboxScreen() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater
				.inflate(R.layout.notificaiton_sent_screen, null); 	
		receivedListview = (ListView) v.findViewById(R.id.notification_sent_listview);
		
		announcementButton = (ImageView) v.findViewById(R.id.announcement_sort_details);
		specificButton = (ImageView) v.findViewById(R.id.messages_sort_details);
		
		// Both sort buttons are hidden here; their listeners below only swap the two buttons'
		// black and white backgrounds and do not reload the list.
		announcementButton.setVisibility(View.GONE);
		specificButton.setVisibility(View.GONE);
		
		// With no arguments, getArguments returns null and this call throws; the exception is
		// printed, staffId stays null, and that null is passed on to the query.
		try {
			staffId = this.getArguments().getString("StaffID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run after staffId is read and receivedListview is found, since it uses both.
		defaultInboxDisplay(Constants.SPECIFIC_ADMIN_TO_STAFF, Constants.ANNOUNC_ADMIN_TO_STAFF);

		announcementButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				announcementButton.setBackgroundColor(Color.BLACK);
				specificButton.setBackgroundColor(Color.WHITE);				
				
			}
		});
		specificButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				announcementButton.setBackgroundColor(Color.WHITE);
				specificButton.setBackgroundColor(Color.BLACK);			
				
			}
		});
		
		return v;
		

	}

	/**
	 * This method is used for print default received notification of admin to teacher
	 */
	public void defaultInboxDisplay(String type_specific, String type_announce) 
	{
		notificaitonHelper = new NotificationDBHelper(getActivity());
		sentNotificationList = new ArrayList<NotificationBean>();
		sentNotificationList = notificaitonHelper.fetchAllRecordsByType(staffId, type_specific, type_announce);
		// Both branches build and set the same adapter, so an empty or null result still replaces
		// whatever the list showed before.
		if(sentNotificationList != null && sentNotificationList.size() != 0) {
			sentNotificationAdapter = new SentNotificationListAdapter(getActivity(),sentNotificationList);
			receivedListview.setAdapter(sentNotificationAdapter);	
			sentNotificationAdapter.notifyDataSetChanged();
		} else {
			sentNotificationAdapter = new SentNotificationListAdapter(getActivity(),sentNotificationList);
			receivedListview.setAdapter(sentNotificationAdapter);	
			sentNotificationAdapter.notifyDataSetChanged();
		}
		
	}
	
	/*
	 * Orders notifications by date, newest first, falling back to notification id.
	 */
	public class MyIntComparable implements Comparator<NotificationBean> {
		@Override
		public int compare(NotificationBean objLeft, NotificationBean objRight) {
			// The parsed dates are kept in the fragment fields mDate1 and mDate2, so a parse
			// failure leaves the value from an earlier comparison, or null on the first one.
			try {
				
				mDate1 = cDate.parse(Utility.getNotesDateAndTimeformat(objLeft.getNotificationDate()));
				mDate2 = cDate.parse(Utility.getNotesDateAndTimeformat(objRight.getNotificationDate()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Comparing right against left gives descending order: if the right item's date is
				// later, the result is positive and the left item sorts after it. If a date is
				// null, the exception falls back to ids, again descending, so id 9 sorts before id
				// 4.
				return mDate2.compareTo(mDate1);
			} catch (Exception e) {
				return ((Integer) objRight.getNotificationId()).compareTo(objLeft.getNotificationId());
			}

		}
	}
}

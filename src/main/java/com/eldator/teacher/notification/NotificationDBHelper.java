/*
 * Gives callers single-call access to the notification store: each method opens the
 * NotificationAdapter with the saved context, makes one adapter call and closes it, so no
 * connection stays open between calls. The two list methods also walk the returned cursor and turn
 * each row into a NotificationBean through fetchRecordFromCursor.
 */
package com.eldator.teacher.notification;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class NotificationDBHelper {
	
	private NotificationAdapter notificationAdapter;
	
	private Context mContext;
	public NotificationDBHelper(Context context){
		mContext=context;
	
		// The adapter is created once and reused; every method reopens it with open(mContext)
		// before using it.
		notificationAdapter=new NotificationAdapter(mContext);
	}
	
	public int addNewNotificaiton(NotificationBean bean){
		notificationAdapter.open(mContext);
		int flag=notificationAdapter.addNotification(bean);
		notificationAdapter.close();
		return flag;
	}
	
	//Fetching latest date from DB
	
	public String getLastlatestFromDb(){
		notificationAdapter.open(mContext);
		Cursor cursor=notificationAdapter.getLastlatestFromDb();
		String date=null;


		// The max query always yields one row, so this branch runs even for an empty table, where
		// getString returns null; callers get null both when there are no rows and when all
		// received dates are null.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			date=cursor.getString(cursor.getColumnIndex(NotificationAdapter.KEY_NOTIFICATION_RECEIVEDDATE));
			Log.d("date :-",""+date);

		}
		Log.d("cursor null :-","");
		notificationAdapter.close();
		return date;
		
	}
	
	public boolean addNewAdminNotificaiton(NotificationBean bean){
		notificationAdapter.open(mContext);
		boolean flag=notificationAdapter.addAdminotification(bean);
		notificationAdapter.close();
		return flag;				
	}
	
	public boolean updateNotificationIdInReceivedDTTM(NotificationBean bean){
		notificationAdapter.open(mContext);
		boolean flag=notificationAdapter.updateIdInReceivedDTTM(bean);
		notificationAdapter.close();
		return flag;
	}
	
	public void deletenotification(int notificationId){
		notificationAdapter.open(mContext);
		notificationAdapter.deleteNotificationsOnClick(notificationId);
		notificationAdapter.close();
	}

	/**
	 * Selects the notifications of the given staff member and returns them as an arraylist
	 * @return list of notifications
	 */
	public ArrayList<NotificationBean> fetchAllRecordsByStaffId(String staffId) {
		ArrayList<NotificationBean> notificationList = new ArrayList<NotificationBean>();
		notificationAdapter.open(mContext);
		Cursor cursor=notificationAdapter.getRecordsByStaffId(staffId);		
		if(cursor != null){
			try {
				// On an empty result the cursor is already after the last row, so the loop is
				// skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					notificationList.add(fetchRecordFromCursor(cursor));
					cursor.moveToNext();
				}
			} catch (Exception e) {
				// An exception while reading rows is printed, and the rows read before it are
				// still returned.
				e.printStackTrace();
			}
			if (cursor != null) {
				cursor.close();
				notificationAdapter.close();
			}
		}
		return notificationList;
		
	}
	
	public ArrayList<NotificationBean> fetchAllRecordsByType(String staffId,String type1,String type2){
		ArrayList<NotificationBean> notificationList = new ArrayList<NotificationBean>();
		notificationAdapter.open(mContext);
		Cursor cursor=notificationAdapter.getRecordsByNotificationType(staffId,type1,type2);
		if(cursor != null){
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					notificationList.add(fetchRecordFromCursor(cursor));
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor != null) {
				cursor.close();
				notificationAdapter.close();
			}
		}
		return notificationList;
		
	}

	public void deleteAllNotificationsOnLogout(String staffId){
		notificationAdapter.open(mContext);
		notificationAdapter.deleteNotifications(staffId);
		notificationAdapter.close();
	}
	/**
	 * Fetches a record from a given cursor
	 * @param cursor
	 */
	public NotificationBean fetchRecordFromCursor(Cursor cursor) {
		NotificationBean notificationBean = new NotificationBean();
		notificationBean.setNotificationId(cursor.getInt(cursor.getColumnIndex(NotificationAdapter.KEY_NOTIFICATION_ID)));
		notificationBean.setNotificationType(cursor.getString(cursor.getColumnIndex(NotificationAdapter.KEY_NOTIFICATION_TYPE)));
		notificationBean.setNotificationMessage(cursor.getString(cursor.getColumnIndex(NotificationAdapter.KEY_NOTIFICATION_MESSAGE)));
		notificationBean.setNotificationDate(cursor.getString(cursor.getColumnIndex(NotificationAdapter.KEY_NOTIFICATION_DATE)));
		notificationBean.setStaffId(cursor.getString(cursor.getColumnIndex(NotificationAdapter.KEY_NOTIFICATION_STAFFID)));
		notificationBean.setFileAttachment(cursor.getString(cursor.getColumnIndex(NotificationAdapter.KEY_NOTIFICATION_FILEATTACHE)));
		return notificationBean;

	}

}

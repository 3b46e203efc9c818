/*
 * Stores notifications in the SQLite table "notifications" through the inherited mySqliteDB
 * handle, which the caller opens first, as NotificationDBHelper does. The writers build the same
 * column values from a NotificationBean and upsert them by running an update and inserting when no
 * row matched; they match either by notification id or by received date. The readers return
 * cursors filtered by staff id and type, and the deleters remove one row by id or every row of one
 * staff member.
 */
package com.eldator.teacher.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

public class NotificationAdapter extends TopSchoolDBAdapter {

	/**
	 * Column names in the notifications table; the queries here and
	 * NotificationDBHelper.fetchRecordFromCursor look columns up by these strings, so any change
	 * must match the table schema.
	 */
	public static final String KEY_NOTIFICATION_ID = "notificationId";
	public static final String KEY_NOTIFICATION_TYPE = "notificationType";
	public static final String KEY_NOTIFICATION_MESSAGE = "notificationMessage";
	public static final String KEY_NOTIFICATION_DATE = "notificaitonDate";
	public static final String KEY_NOTIFICATION_STAFFID = "staffId";
	public static final String KEY_NOTIFICATION_FILEATTACHE = "notificationFileAttachment";
	public static final String KEY_NOTIFICATION_RECEIVEDDATE = "notificationReceivedDate";
	public static final String KEY_NOTIFICATION_ISREAD= "notificationIsRead";
	public static final String kEY_NOTIFICATION_TITLE ="notificationTitle";
	// Database table name
	private static final String DATABASE_TABLE = "notifications";

	public NotificationAdapter(Context ctx) {
	}

	/**
	 * Updates the notification with the same id, or inserts it if none exists
	 * @return the new rowId (-1 if the insert failed) when inserted, 0 when updated
	 */
	public int addNotification(NotificationBean bean) {
					ContentValues initialValues = new ContentValues();
					initialValues.put(KEY_NOTIFICATION_TYPE, bean.getNotificationType());
					initialValues.put(KEY_NOTIFICATION_MESSAGE, bean.getNotificationMessage());
					initialValues.put(KEY_NOTIFICATION_DATE, bean.getNotificationDate());
					initialValues.put(KEY_NOTIFICATION_STAFFID,bean.getStaffId());
					initialValues.put(KEY_NOTIFICATION_RECEIVEDDATE,bean.getReceivedDate());
					initialValues.put(KEY_NOTIFICATION_ISREAD,bean.getIsRead());
					initialValues.put(KEY_NOTIFICATION_FILEATTACHE,bean.getFileAttachment());
					initialValues.put(kEY_NOTIFICATION_TITLE,bean.getNotificationTitle());

					// The id appears only in the WHERE clause and not in the values, so an update
					// keeps the row's id and an inserted row gets its id from the table; the long
					// row id from insert is cast to int.
					int count = mySqliteDB.update(DATABASE_TABLE, initialValues, KEY_NOTIFICATION_ID + "=?", new String[]{String.valueOf(bean.getNotificationId())});
					if (count == 0) {
						return (int)mySqliteDB.insert(DATABASE_TABLE, null, initialValues);
					}
					return 0;


	}
	
	
	/**
	 * Runs the same upsert by notification id as addNotification but returns a boolean: true after
	 * an insert or when exactly one row was updated, and false when two or more rows matched,
	 * though all of them still receive the new values.
	 */
	public boolean addAdminotification(NotificationBean bean) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_NOTIFICATION_TYPE, bean.getNotificationType());
			initialValues.put(KEY_NOTIFICATION_MESSAGE, bean.getNotificationMessage());
			initialValues.put(KEY_NOTIFICATION_DATE, bean.getNotificationDate());
			initialValues.put(KEY_NOTIFICATION_STAFFID,bean.getStaffId());
			initialValues.put(KEY_NOTIFICATION_RECEIVEDDATE, bean.getReceivedDate());
			initialValues.put(KEY_NOTIFICATION_ISREAD, bean.getIsRead());
			initialValues.put(KEY_NOTIFICATION_FILEATTACHE, bean.getFileAttachment());
			initialValues.put(kEY_NOTIFICATION_TITLE, bean.getNotificationTitle());

			int count = mySqliteDB.update(DATABASE_TABLE, initialValues, KEY_NOTIFICATION_ID + "=?", new String[]{String.valueOf(bean.getNotificationId())});
			if (count == 0) {
				mySqliteDB.insert(DATABASE_TABLE, null, initialValues);
				return true;
			}
			if (count == 1) {
				return true;
			}

			return false;

	}
	
	/**
	 * Upserts by received date instead of by id: rows whose received date equals the bean's are
	 * updated, and a new row is inserted when none match. The boolean follows the same rule as in
	 * addAdminotification.
	 */
	public boolean updateIdInReceivedDTTM(NotificationBean bean){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NOTIFICATION_RECEIVEDDATE, bean.getNotificationId());
		initialValues.put(KEY_NOTIFICATION_TYPE, bean.getNotificationType());
		initialValues.put(KEY_NOTIFICATION_MESSAGE, bean.getNotificationMessage());
		initialValues.put(KEY_NOTIFICATION_DATE, bean.getNotificationDate());
		initialValues.put(KEY_NOTIFICATION_STAFFID,bean.getStaffId());
		initialValues.put(KEY_NOTIFICATION_RECEIVEDDATE, bean.getReceivedDate());
		initialValues.put(KEY_NOTIFICATION_ISREAD, bean.getIsRead());
		initialValues.put(KEY_NOTIFICATION_FILEATTACHE, bean.getFileAttachment());
		initialValues.put(kEY_NOTIFICATION_TITLE, bean.getNotificationTitle());
		int count = mySqliteDB.update(DATABASE_TABLE, initialValues, KEY_NOTIFICATION_RECEIVEDDATE + "=?", new String[]{String.valueOf(bean.getReceivedDate())});
		if (count == 0) {
			mySqliteDB.insert(DATABASE_TABLE, null, initialValues);
			return true;
		}
		if (count == 1) {
			return true;
		}

		return false;

	}
	
	/**
	 * Returns the notifications of the given staff member
	 * @param staffId
	 * @return cursor
	 */
			
	public Cursor getRecordsByStaffId(String staffId) {
			// Selects six columns, which are the ones fetchRecordFromCursor reads; the received
			// date, read flag and title are not returned.
			return this.mySqliteDB.query(
					DATABASE_TABLE,
					new String[] { KEY_NOTIFICATION_ID,
							KEY_NOTIFICATION_TYPE, KEY_NOTIFICATION_MESSAGE,
							KEY_NOTIFICATION_DATE, KEY_NOTIFICATION_STAFFID,
							KEY_NOTIFICATION_FILEATTACHE },
							KEY_NOTIFICATION_STAFFID +"=?",
							new String[] { staffId }, null, null, KEY_NOTIFICATION_STAFFID
					+ " DESC");
				}

	//Fetching Notifications by Type

	public Cursor getRecordByType(String staffId,String type){
				// Matches a single type and leaves out the file attachment column that
				// fetchRecordFromCursor reads.
				return this.mySqliteDB.query(DATABASE_TABLE, new String[] { KEY_NOTIFICATION_ID,
								KEY_NOTIFICATION_TYPE, KEY_NOTIFICATION_MESSAGE,
								KEY_NOTIFICATION_DATE, KEY_NOTIFICATION_STAFFID},
						KEY_NOTIFICATION_STAFFID +"=? and "+KEY_NOTIFICATION_TYPE +"=?",
						new String[] { staffId,type }, null, null, KEY_NOTIFICATION_STAFFID
								+ " DESC");
			}

			
	//fetch notifications based on Notification Type

			public Cursor getRecordsByNotificationType(String staffId,String type1,String type2){
				// Returns every column for the staff member where the type equals either argument,
				// newest received date first; passing the same value twice selects one type. The
				// values are bound through the placeholders, not joined into the SQL text.
				String Query="select * from "+DATABASE_TABLE +" where "+KEY_NOTIFICATION_STAFFID+"=? and "+KEY_NOTIFICATION_TYPE+" IN (?,?) "
						+ "ORDER BY `"+KEY_NOTIFICATION_RECEIVEDDATE+"` DESC";
                return this.mySqliteDB.rawQuery(Query,new String[] { staffId, type1, type2 });
			}
		
/**
 * This method takes notificationId as input and deletes that particular notification corresponding to the notificationId
 * @param notificationId	 
 */
		
			public void deleteNotificationsOnClick(int notificationId){
					   this.mySqliteDB.delete(DATABASE_TABLE, KEY_NOTIFICATION_ID + "=?", 
							new String[] {String.valueOf(notificationId)});
		}
			/**
			 * This method returns the maximum received date from the notification table
			 * @return Cursor
			 */
	        public  Cursor getLastlatestFromDb(){

			   // An aggregate without GROUP BY yields exactly one row even on an empty table,
			   // where the value is SQL NULL; the alias lets callers read it by
			   // KEY_NOTIFICATION_RECEIVEDDATE. The maximum covers the rows of all staff members.
			   Cursor cursor=this.mySqliteDB.rawQuery("select max("+KEY_NOTIFICATION_RECEIVEDDATE+") as "+KEY_NOTIFICATION_RECEIVEDDATE+" from notifications"+" limit 1",null);
			 return cursor;
	      }




        //Delete all  notifications of the user on logout


       public void deleteNotifications(String staffId){
		   this.mySqliteDB.delete(DATABASE_TABLE,KEY_NOTIFICATION_STAFFID+"=?",
				   new String[] {staffId});
	   }

}

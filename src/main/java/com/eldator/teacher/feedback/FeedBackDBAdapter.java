/*
 * Reads and writes rows of the feedback table through mySqliteDB, a handle inherited from
 * TopSchoolDBAdapter. updateFeedbackDetails copies twelve FeedbackBean fields into the same-named
 * columns and upserts by feedback id. The three query methods return cursors over those twelve
 * columns, filtered by the reply flag together with sender, receiver or reply_to value. Each
 * returned cursor belongs to the caller, who must close it.
 */
package com.eldator.teacher.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

public class FeedBackDBAdapter extends TopSchoolDBAdapter{

	/**
	 * Table that every query and the upsert below target.
	 */
	private static String FEEDBACK_TABLE = "feedbackTable";
	
	/**
	 * Column names, used as ContentValues keys and in query projections and selections.
	 */
	public static String KEY_FEEDBACK_ID = "feedback_id";
	public static String KEY_FEEDBACK_TO = "feedback_to";
	public static String KEY_FEEDBACK_CREATED_DATE = "created_date";
	public static String KEY_FEEDBACK_USER_ID = "user_id";
	public static String KEY_FEEDBACK_RECEIVER_ID = "receiver_id";  
	public static String KEY_FEEDBACK_SUBJECT = "subject";
	public static String KEY_FEEDBACK_MESSAGE = "feedback_message";
	public static String KEY_FEEDBACK_NAME = "feedback_name";
	public static String KEY_FEEDBACK_TO_ID = "feedback_to_id";
	public static String KEY_FEEDBACK_REPLY = "feedback_reply";
	public static String KEY_FEEDBACK_READ_BY = "feedback_read_by";
	public static String KEY_FEEDBACK_REPLY_TO = "feedback_reply_to";
	
	/**
	 * The Context is ignored. Only the superclass's no-argument constructor runs.
	 */
	public FeedBackDBAdapter(Context mContext) {
	}

	//---Update Feedback Details---
	public boolean updateFeedbackDetails( FeedbackBean feedbackBean)
	{
		// Stays false only when update matches more than one row.
		boolean statusInsertUpdateDelete = false;
		ContentValues values = new ContentValues();
		values.put(KEY_FEEDBACK_ID, feedbackBean.getFeedback_id());
		values.put(KEY_FEEDBACK_CREATED_DATE, feedbackBean.getFeedback_createdDate());
		values.put(KEY_FEEDBACK_USER_ID, feedbackBean.getFeedback_user_id());
		values.put(KEY_FEEDBACK_RECEIVER_ID,feedbackBean.getFeedback_receiver_id());
		values.put(KEY_FEEDBACK_SUBJECT, feedbackBean.getFeedback_subject());
		values.put(KEY_FEEDBACK_MESSAGE, feedbackBean.getFeedback_feedback_message());
		values.put(KEY_FEEDBACK_NAME, feedbackBean.getFeedback_feedback_name());
		values.put(KEY_FEEDBACK_TO_ID, feedbackBean.getFeedback_feedback_to_id());
		values.put(KEY_FEEDBACK_REPLY, feedbackBean.getFeedback_feedback_reply());
		values.put(KEY_FEEDBACK_TO, feedbackBean.getFeedback_feedback_to());
		values.put(KEY_FEEDBACK_REPLY_TO, feedbackBean.getFeedback_feedback_reply_to());
		values.put(KEY_FEEDBACK_READ_BY, feedbackBean.getFeedback_feedback_read_by());

		

		//---update the row, or insert it if none matched---
		int val= mySqliteDB.update(FEEDBACK_TABLE,
				values,
				KEY_FEEDBACK_ID + "=?",
				new String[] { String.valueOf(feedbackBean.getFeedback_id())});
		// A bean whose id "7" is already stored updates one row and returns true. An unseen id
		// updates none, so the same values are inserted as a new row.
		if(val==1){
			statusInsertUpdateDelete = true;
		}else if(val==0){
			// The inserted values include the feedback id, so the next call with that id takes the
			// update path.
			mySqliteDB.insert(FEEDBACK_TABLE, null, values);
			statusInsertUpdateDelete = true;
		}
		return statusInsertUpdateDelete;
	}


	/**
	 * Selects rows by reply flag, sending user id and feedback_to. Each value is bound as a ?
	 * argument rather than joined into the SQL text, and a null argument makes the query throw
	 * IllegalArgumentException.
	 */
	public Cursor getMainThreads(String reply, String userId, String feedback_to) {
		// No group, having or order clause is given, so rows come back in whatever order SQLite
		// returns them.
		return  mySqliteDB.query(FEEDBACK_TABLE, new String[] {
						KEY_FEEDBACK_ID, KEY_FEEDBACK_TO,KEY_FEEDBACK_READ_BY,KEY_FEEDBACK_REPLY_TO,KEY_FEEDBACK_REPLY, KEY_FEEDBACK_TO_ID,
								KEY_FEEDBACK_NAME, KEY_FEEDBACK_MESSAGE, KEY_FEEDBACK_SUBJECT, KEY_FEEDBACK_CREATED_DATE, KEY_FEEDBACK_USER_ID,
								KEY_FEEDBACK_RECEIVER_ID},
								KEY_FEEDBACK_REPLY + "=? and " + KEY_FEEDBACK_USER_ID + "=? and " + KEY_FEEDBACK_TO + "=?",
								new String[] {reply, userId, feedback_to},
								null,
								null, null);
	}

	
	/**
	 * Same columns and conditions as getMainThreads, except that userId is matched against
	 * receiver_id, selecting rows addressed to that user rather than sent by them.
	 */
	public Cursor getTeacherMainThreads(String reply, String userId, String feedback_to) {
		return  mySqliteDB.query(FEEDBACK_TABLE, new String[] {
						KEY_FEEDBACK_ID, KEY_FEEDBACK_TO,KEY_FEEDBACK_READ_BY,KEY_FEEDBACK_REPLY_TO,KEY_FEEDBACK_REPLY, KEY_FEEDBACK_TO_ID,
								KEY_FEEDBACK_NAME, KEY_FEEDBACK_MESSAGE, KEY_FEEDBACK_SUBJECT, KEY_FEEDBACK_CREATED_DATE, KEY_FEEDBACK_USER_ID,
								KEY_FEEDBACK_RECEIVER_ID},
								KEY_FEEDBACK_REPLY + "=? and " + KEY_FEEDBACK_RECEIVER_ID + "=? and " + KEY_FEEDBACK_TO + "=?",
								new String[] {reply, userId, feedback_to},
								null,
								null, null);
	}

	/**
	 * Returns rows whose reply_to and reply flag equal the given values, in the same twelve-column
	 * layout as the thread queries.
	 */
	public Cursor getMainThreadFeedbackDetails(String reply_to, String reply) {

		return  mySqliteDB.query(FEEDBACK_TABLE, new String[] {
						KEY_FEEDBACK_ID, KEY_FEEDBACK_TO,KEY_FEEDBACK_READ_BY,KEY_FEEDBACK_REPLY_TO, KEY_FEEDBACK_REPLY, KEY_FEEDBACK_TO_ID,
								KEY_FEEDBACK_NAME, KEY_FEEDBACK_MESSAGE, KEY_FEEDBACK_SUBJECT, KEY_FEEDBACK_CREATED_DATE, KEY_FEEDBACK_USER_ID,
								KEY_FEEDBACK_RECEIVER_ID},
								KEY_FEEDBACK_REPLY_TO + "=? and " + KEY_FEEDBACK_REPLY + "=?" ,
								new String[] 
										{reply_to,reply},
										null,
										null, null);
	}
}

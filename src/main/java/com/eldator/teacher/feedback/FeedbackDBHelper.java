/*
 * Reads and writes feedback records through FeedBackDBAdapter, opening the adapter before each
 * operation and closing it after. fetchAllMainThread chooses one adapter query from the user group
 * and turns every cursor row into a FeedbackBean with getbeanFromCursor. fetchIndividualThread
 * follows a chain of rows, each lookup keyed by the feedback id of the row found before it.
 * updateFeedback hands one bean to the adapter and returns the adapter's answer.
 */
package com.eldator.teacher.feedback;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class FeedbackDBHelper {
	/**
	 * Passed to the adapter's open on every call, so it must stay valid for the helper's whole
	 * life.
	 */
	Context mContext;
	private FeedBackDBAdapter feedbackDBAdapter;
	public FeedbackDBHelper(Context context) {
		mContext = context;
		feedbackDBAdapter = new FeedBackDBAdapter(context);
	}
	
	/**
	 * The result is whatever the adapter's update reports; the open and close around it keep the
	 * database open only for this one call.
	 */
	public boolean updateFeedback(FeedbackBean newfeedbackBean){
		boolean is_inserted_sucess;
		feedbackDBAdapter.open(mContext);
		is_inserted_sucess = feedbackDBAdapter.updateFeedbackDetails(newfeedbackBean);
		feedbackDBAdapter.close();
		return is_inserted_sucess;
	}
	public ArrayList<FeedbackBean> fetchAllMainThread(String reply,String  user_id,String user_group){
		Cursor mainThreadCurs = null;
		ArrayList<FeedbackBean> list = new ArrayList<FeedbackBean>();
		 feedbackDBAdapter.open(mContext);
		// Only the groups "admin" and "staff" pick a query; any other value, null included, leaves
		// the cursor null and the method returns an empty list.
		if("admin".equals(user_group)){
			 mainThreadCurs =  feedbackDBAdapter.getMainThreads(reply,user_id,user_group);
		}else if("staff".equals(user_group)){
			mainThreadCurs = feedbackDBAdapter.getTeacherMainThreads(reply,user_id,user_group);
		}
		if(mainThreadCurs != null){
		try {
			// Rows are read in cursor order from the first; an exception ends the walk but keeps
			// the beans already added.
			mainThreadCurs.moveToFirst();
			while (!mainThreadCurs.isAfterLast()) {
				FeedbackBean bean = getbeanFromCursor(mainThreadCurs);
				list.add(bean);
				mainThreadCurs.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mainThreadCurs.close();
		feedbackDBAdapter.close();
	}
		return list;
	}
	
	public ArrayList<FeedbackBean> fetchIndividualThread(String rootId, String reply){
		FeedbackBean subfeedbackBean ;
		Cursor curs = null;
		ArrayList<FeedbackBean> list = new ArrayList<FeedbackBean>();
		 feedbackDBAdapter.open(mContext);
		// Each pass adds at most the first row returned for the current rootId, then moves rootId
		// to that row's feedback id. For example, starting at 5, a returned row with id 8 makes
		// the next query use 8. The loop stops when the bean after a query has a null id, or when
		// the adapter returns a null cursor.
		do
		{
		curs = feedbackDBAdapter.getMainThreadFeedbackDetails(rootId,reply);
		subfeedbackBean = new FeedbackBean();
		try {
			if (curs != null) {
				curs.moveToFirst();
				if (!curs.isAfterLast()) {
					subfeedbackBean = getbeanFromCursor(curs);
					list.add(subfeedbackBean);
				}
				curs.close();
				if(subfeedbackBean.getFeedback_id() != null){
					rootId = subfeedbackBean.getFeedback_id();
					subfeedbackBean = new FeedbackBean();
				}else{
					break;
				}
					
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		}while(curs != null);
		feedbackDBAdapter.close();
		return list;
	}
	
	
	/**
	 * The cursor must already sit on a row; twelve columns are looked up by name. If one lookup
	 * throws, the fields set before it are kept and the rest stay unset.
	 */
	public FeedbackBean getbeanFromCursor(Cursor mainThreadCurs){
		FeedbackBean bean = new FeedbackBean();
		try{
			bean.setFeedback_id(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_ID)));
			bean.setFeedback_user_id(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_USER_ID)));
			bean.setFeedback_createdDate(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_CREATED_DATE)));
			bean.setFeedback_feedback_name(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_NAME)));
			bean.setFeedback_feedback_read_by(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_READ_BY)));
			bean.setFeedback_feedback_reply(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_REPLY)));
			bean.setFeedback_feedback_reply_to(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_REPLY_TO)));
			bean.setFeedback_feedback_to(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_TO)));
			bean.setFeedback_feedback_to_id(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_TO_ID)));
			bean.setFeedback_receiver_id(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_RECEIVER_ID)));
			bean.setFeedback_subject(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_SUBJECT)));
			bean.setFeedback_feedback_message(mainThreadCurs.getString(mainThreadCurs.getColumnIndex(FeedBackDBAdapter.KEY_FEEDBACK_MESSAGE)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}

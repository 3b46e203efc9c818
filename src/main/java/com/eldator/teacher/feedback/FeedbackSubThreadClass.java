/*
 * Activity that shows one feedback conversation and sends replies to it. The root message arrives
 * as Intent extras, is built into a bean and placed at index 0 ahead of the rows
 * fetchIndividualThread returns, and the combined list is shown through
 * FeedbackSubthreadListAdapter. The send button starts sendFeedbackToServer, which replies to the
 * last item in the list. When a response comes back, the task reloads the thread, rebuilds the
 * root bean and sets a new adapter. The inner task reads and replaces the activity's fields
 * (feedbackThread, feedbackAdapter and the root details), so both must run on the UI thread.
 */
package com.eldator.teacher.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;

public class FeedbackSubThreadClass extends AppCompatActivity {
	
	FeedbackDBHelper feedbackHelper;
	private ListView feedbackCommList;
	ArrayList<FeedbackBean> feedbackThread;
	ImageButton sendButton;
	EditText feedbackMessageEdittext;
	String userId;
	String feedbackId;
	String feedback_to;
	String feedback_date;
	String feedback_message;
	String feedback_senderId;
	String feedback_read_By;
	FeedbackBean feedbackBean;
	FeedbackSubthreadListAdapter feedbackAdapter;
	FeedbackBean subfeedbackBean;
	/**
	 * Runs on the send button while a request is pending; it is cleared when the text is empty or
	 * once a response arrives.
	 */
	Animation rotateAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_conversation_screen);
		setTitle("Feedback");
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color
						.parseColor(Constants.ACTIONBAR_BACKGROUND)));
		feedbackCommList = (ListView) findViewById(R.id.feedback_conversation_listview);
		sendButton = (ImageButton) findViewById(R.id.send_feedback_button);
		feedbackMessageEdittext = (EditText) findViewById(R.id.send_feedback_edittext);
		feedbackHelper = new FeedbackDBHelper(getApplicationContext());
		rotateAnimation = Utility.getAnimation(getApplicationContext());
		Intent intent = getIntent();
		// The extra keys must match those the launching screen used; a missing extra leaves its
		// field null.
		if (intent != null) {
			userId = intent.getStringExtra("UserId");
			feedbackId = intent.getStringExtra("Feedback_Id");
			feedback_message = intent.getStringExtra("Feedback_Message");
			feedback_date = intent.getStringExtra("Feedback_Date");
			feedback_to = intent.getStringExtra("Feedback_To");
			feedback_senderId =intent.getStringExtra("Feedback_SenderId");
			feedback_read_By = intent.getStringExtra("Feedback_Read_By");
			feedbackBean = new FeedbackBean();
			feedbackBean.setFeedback_id(feedbackId);
			feedbackBean.setFeedback_feedback_message(feedback_message);
			feedbackBean.setFeedback_createdDate(feedback_date);
			feedbackBean.setFeedback_feedback_to(feedback_to);
			feedbackBean.setFeedback_user_id(feedback_senderId);
			feedbackBean.setFeedback_feedback_read_by(feedback_read_By);
			
			
		}
		// The reply flag "1" is the same value the task uses when it reloads the thread, so both
		// views list the same rows.
		feedbackThread = feedbackHelper.fetchIndividualThread(feedbackId, "1");

		if (feedbackThread != null) {
			// The root goes first so the list reads from the opening message through the fetched
			// rows, and the last element stays the one a new reply targets.
			feedbackThread.add(0,feedbackBean);
			feedbackAdapter = new FeedbackSubthreadListAdapter(
					getApplicationContext(), feedbackThread, userId);
			feedbackCommList.setAdapter(feedbackAdapter);
		}

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				view.startAnimation(rotateAnimation);
				FeedbackBean feedbackBean = feedbackThread
						.get(feedbackThread.size() - 1);
				/* getting last feedback item */
				if (feedbackBean != null) {
					// Empty text sends nothing and only stops the animation.
					if (feedbackMessageEdittext == null
							|| feedbackMessageEdittext.getText().toString()
									.equals(""))
						view.clearAnimation();
					else {
						
						
						// With no fetched rows the last item is the root bean, so the reply is
						// sent against the root's id.
						sendFeedbackToServer feedbackobj = new sendFeedbackToServer(
								userId, feedbackMessageEdittext.getText()
										.toString(), feedbackBean,view,feedback_senderId);
						feedbackobj.execute();
						
						/* Hiding Keyboard */
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// The keyboard is hidden as soon as the request starts, before any
						// response.
						imm.hideSoftInputFromWindow(feedbackMessageEdittext.getWindowToken(), 0);
						}
				} else
					view.clearAnimation();
			}
		});
	}	
	
	/**
	 * onPreExecute gathers every request value on the UI thread, doInBackground makes the network
	 * call and stores the answer in response, and onPostExecute checks that field rather than its
	 * result argument, which is always null.
	 */
	private class sendFeedbackToServer extends
			AsyncTask<String, Void, String> {
		String response;
		String message;
		String userid;
		String schoolId;
		String date;
		String subject;
		String totext;
		String reply;
		String replyTo;
		String last_feedbackId;
		String  escapedMessage;
		WebServiceComunicator WBSCommunicator;
		FeedbackBean feedbackBean;
		View v;
		String senderId;
		public sendFeedbackToServer( String userid,
				String message, FeedbackBean feedbackBean,View v,String senderId) {
			this.userid = userid;
			this.message = message;
			this.feedbackBean = feedbackBean;
			this.v = v;
			this.senderId = senderId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			schoolId = Utility.getSchoolIdDetails(getApplicationContext(),userid);
			// Resolves the recipient. A read-by value of "parent" gives "parent"; otherwise the
			// thread's type decides: a parents' thread ("staff") goes to the parent, others to the admin.
			if("parent".equals(feedbackBean.getFeedback_feedback_read_by())){
				if("staff".equals(feedbackBean.getFeedback_feedback_to())){
					totext = "parent";
				}
				else{
					totext = "parent";
				}
			}
			else if(feedbackBean.getFeedback_feedback_read_by() == null){
				totext = "staff".equals(feedback_to) ? "parent" : "admin";
			}
			else{
				totext = "staff".equals(feedback_to) ? "parent" : "admin";
			}
			// Subject and reply are fixed; both last_feedbackId and replyTo take the target bean's
			// id.
			subject = "admin";
			reply = "1";
			last_feedbackId = feedbackBean.getFeedback_id();
			replyTo = feedbackBean.getFeedback_id();
			date = Utility.getFeedbackDateTime();
			// Java escaping is applied before sending, so a message like He said "hi" becomes He
			// said \"hi\" and a newline becomes a backslash followed by n.
			escapedMessage = StringEscapeUtils.escapeJava(message);
			subfeedbackBean = new FeedbackBean();

			WBSCommunicator = new WebServiceComunicator(getApplicationContext());

		}

		@Override
		protected String doInBackground(String... params) {
			response = WBSCommunicator.sendNewfeedbackToServer(userid,schoolId,date,totext,
					subject, escapedMessage, reply, replyTo,
					last_feedbackId,senderId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response leaves the typed text in place and the list unchanged.
			if (response != null) {
				v.clearAnimation();
				feedbackMessageEdittext.setText("");

				feedbackThread = feedbackHelper.fetchIndividualThread(feedbackId, "1");
				
				// The root bean is rebuilt from the same extras as in onCreate so it is again at
				// index 0 after the reload; this assigns the task's own field, not the activity's.
				feedbackBean = new FeedbackBean();
				feedbackBean.setFeedback_id(feedbackId);
				feedbackBean.setFeedback_feedback_message(feedback_message);
				feedbackBean.setFeedback_createdDate(feedback_date);
				feedbackBean.setFeedback_feedback_to(feedback_to);
				feedbackBean.setFeedback_user_id(feedback_senderId);
				feedbackBean.setFeedback_feedback_read_by(feedback_read_By);

				if (feedbackThread != null) {
					feedbackThread.add(0, feedbackBean);
					feedbackAdapter = new FeedbackSubthreadListAdapter(
							getApplicationContext(), feedbackThread, userid);
					feedbackCommList.setAdapter(feedbackAdapter);
				}

				Toast.makeText(getApplicationContext(), "Sucess",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

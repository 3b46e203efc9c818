/*
 * Shows a form for sending a new feedback item: the user picks a recipient and a subject from two
 * spinners and types a message. onCreateView reads the "StaffID" argument and fills both spinners
 * with fixed ConfigBean lists. Their listeners record the chosen values in toText and subText.
 * Send starts a sendNewfeedbackDetails task only when both choices and the message are non-empty.
 * The task shows a blocking progress dialog, posts the feedback through WebServiceComunicator off
 * the main thread, and on a non-null response replaces this fragment with FeedbackMainScreen. Back
 * makes the same replacement without sending.
 */
package com.eldator.teacher.feedback;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.eldator.adapters.SpinnerListAdapter;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class NewFeedbcak extends Fragment {
	
	private Spinner toDetailSpinner;
	private Spinner subDetailSpinner;
	private EditText feedbackText;
	private Button sendFeedback;
	private Button backButton;
	Bundle userBundle;
	
	Fragment fragment;
	FragmentManager fragmentManager;
	
	SpinnerListAdapter spinnerAdapter;
	List<ConfigBean> toValues;
	List<ConfigBean> subValues;
	/**
	 * Both start empty, so Send does nothing until a real, non-placeholder item has been chosen in
	 * each spinner.
	 */
	private String toText="";
	private String subText="";
	private String userID=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.create_new_feedbcak, null);
		toDetailSpinner = (Spinner) view.findViewById(R.id.to_feedback_spinner);
		subDetailSpinner = (Spinner) view.findViewById(R.id.sub_feedback_spinner);
		feedbackText = (EditText) view.findViewById(R.id.feedback_queries_text);
		sendFeedback = (Button) view.findViewById(R.id.feedback_send_button);
		backButton = (Button) view.findViewById(R.id.feedback_back_button);
		
		fragmentManager = getActivity().getSupportFragmentManager();
		userBundle = getArguments();
		// The fragment must be created with arguments, because userBundle is used here without a
		// null check.
		userID = userBundle.getString("StaffID");
			
		initializeSpinners();
	
	// Passes the same StaffID back, so the list screen opens for the same user.
	backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				fragment = new FeedbackMainScreen();
				Bundle userBundle = new Bundle();
				userBundle.putString("StaffID", userID);
				fragment.setArguments(userBundle);
				
				if (fragment != null) {
			        fragmentManager.beginTransaction()
			                .replace(R.id.frame_container, fragment).commit();
			    }
				
			}
		});
	
	
	toDetailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			// Position 0 is the "Select one" placeholder. Ignoring it keeps the previous value, so
			// choosing Admin and then the placeholder still sends to "admin".
			if(position!=0)	{
				ConfigBean spinnerSelectedValue = (ConfigBean)parent.getItemAtPosition(position);
				toText = spinnerSelectedValue.getValue();
			}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Clearing the value here blocks Send until the user picks an item again.
				toText="";
			}
		});
	
	subDetailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position!=0){
				ConfigBean spinnerSelectedValue = (ConfigBean)parent.getItemAtPosition(position);
				subText = spinnerSelectedValue.getValue();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				subText = "";
			}
		});
	
	sendFeedback.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					String messageText = feedbackText.getText().toString();
					// The toast echoes the typed text before any check, even when it is empty.
					Toast.makeText(getContext(), ""+messageText, Toast.LENGTH_SHORT).show();
					// An empty message becomes null so the check below rejects it.
					if(messageText.equals("")){
					messageText=null;
					}
					
					// If any of the three values is missing, nothing happens and no message is
					// shown. For example, choosing Admin with no subject leaves subText "", so no
					// task starts.
					if(!(toText.equals("")) && !(subText.equals("")) && messageText != null){
						
						sendNewfeedbackDetails sendFeedback = new sendNewfeedbackDetails(userID, toText, subText, messageText);
						sendFeedback.execute();
					}
					
				}
			});
	
		return view;
	}
	/**
	 * Each list starts with the placeholder that the listeners skip at position 0. The value sent
	 * is the lowercase getValue field, so the entry with the property "Web Site" sends "website".
	 */
	public void initializeSpinners(){
		toValues = new ArrayList<ConfigBean>();
		subValues = new ArrayList<ConfigBean>();
		
		//To Details spinner
		ConfigBean configBean = new ConfigBean();
		configBean.setProperty("Select one");
		configBean.setValue("Select one");
		configBean.setPropertyType("Select one");
		toValues.add(configBean);
		
		ConfigBean configBean1 = new ConfigBean();
		configBean1.setProperty("Admin");
		configBean1.setValue("admin");
		configBean1.setPropertyType("admin");
		toValues.add(configBean1);
		
		//sub details spinner
		ConfigBean configBean2 = new ConfigBean();
		configBean2.setProperty("Select one");
		configBean2.setValue("Select one");
		configBean2.setPropertyType("Select one");
		subValues.add(configBean2);
		
		ConfigBean configBean3 = new ConfigBean();
		configBean3.setProperty("School");
		configBean3.setValue("school");
		configBean3.setPropertyType("school");
		subValues.add(configBean3);
		
		ConfigBean configBean4 = new ConfigBean();
		configBean4.setProperty("Web Site");
		configBean4.setValue("website");
		configBean4.setPropertyType("website");
		subValues.add(configBean4);
		
		ConfigBean configBean5 = new ConfigBean();
		configBean5.setProperty("Parents Portal");
		configBean5.setValue("parentportal");
		configBean5.setPropertyType("parentportal");
		subValues.add(configBean5);
		
		ConfigBean configBean6 = new ConfigBean();
		configBean6.setProperty("Other");
		configBean6.setValue("other");
		configBean6.setPropertyType("other");
		subValues.add(configBean6);
		
		
		// The field is reassigned, but each spinner keeps the adapter instance it was given.
		spinnerAdapter = new SpinnerListAdapter(getActivity(),toValues);
		toDetailSpinner.setAdapter(spinnerAdapter);
		
		spinnerAdapter = new SpinnerListAdapter(getActivity(),subValues);
		subDetailSpinner.setAdapter(spinnerAdapter);

	}
	
	private  class sendNewfeedbackDetails extends AsyncTask<String, Void, String> {
		
		/**
		 * These fields shadow the fragment's own toText and similar fields, so the task sends the
		 * values captured when Send was pressed.
		 */
		String userId,toText,subtext,messageText;
		String response,reply,reply_to;
		WebServiceComunicator wbsComunicator;
		String schoolId,feedbackDate,message;
		ProgressDialog dialog;
		
		public sendNewfeedbackDetails(String userId, String toText,	String subtext, String messageText) {
			super();
			this.userId = userId;
			this.toText = toText;
			this.subtext = subtext;
			this.messageText = messageText;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, which keeps the form blocked until onPostExecute
			// dismisses it.
			dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			
			
			wbsComunicator = new WebServiceComunicator(getActivity());
			// These values are computed on the main thread before the network call. escapeJava
			// turns quotes and line breaks into backslash escapes; for example, a line break
			// becomes the two characters \ and n.
			schoolId=Utility.getSchoolIdDetails(getActivity(),userId);
			feedbackDate = Utility.getFeedbackDateTime();
			reply="0";
			reply_to="0";
			message=StringEscapeUtils.escapeJava(messageText);
		}

		@Override
		protected String doInBackground(String... params) {
			// The reply is kept in the response field and doInBackground returns null, so
			// onPostExecute checks that field, not its result argument.
			response = wbsComunicator.sendNewfeedbackToServer(userId,schoolId,feedbackDate,toText,subtext,message,reply,reply_to,"0","0");
		return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A screen rotated or closed meanwhile has taken the dialog's window with it.
			if(isAdded() && dialog.isShowing()){
				dialog.dismiss();
			}
			
			// Returns to the list only when the server answered. On a null response the form stays
			// open with the typed text kept. The list replaces the form even when the app has gone
			// to the background meanwhile.
			if(response != null){
				
				fragment = new FeedbackMainScreen();
				Bundle userBundle = new Bundle();
				// userID is the fragment's field, which holds the same value the task received as
				// userId.
				userBundle.putString("StaffID", userID);
				fragment.setArguments(userBundle);
				
				if (fragment != null) {
			        fragmentManager.beginTransaction()
			                .replace(R.id.frame_container, fragment).commitAllowingStateLoss();
			    } 
			}
			
		}
		
	}
	

}

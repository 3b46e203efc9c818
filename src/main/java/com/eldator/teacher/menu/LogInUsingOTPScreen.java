/*
 * Drives the one-time-password login step: it shows a two-minute countdown, reads the school name,
 * mobile number and push id from local configuration, and sends the OTP to the server. The OTP
 * comes either from the user pressing sign-in or from a local broadcast with action "otp". A
 * verified OTP starts one teacher-details task per returned user. Each one chains into a
 * class-wise student task, which opens the main screen for that user, while the login screen is
 * also started at once. Resending the OTP runs a separate task that stores a flag so the resend
 * link stays hidden.
 */
package com.eldator.teacher.menu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.profile.TeacherBean;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.Main;
import com.lorviza.TopSchoolToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogInUsingOTPScreen extends AppCompatActivity {
	EditText entrOTP;
	Button signInBtn;
	/**
	 * Values read once in onCreate and reused by every later request; otpValue is re-read from the
	 * text field before each verification.
	 */
	String otpValue, schoolName, mobileNo, deviceID;
	TextView otpSentMsg, resendOtp, mtimer;
	/**
	 * Holders for configuration rows. configbean_school first holds the school-and-username row
	 * and is later overwritten with the school-id row by VerifyOTPWithServer; schoolName was
	 * already copied out, so it is unaffected.
	 */
	ConfigBean configBean_scooolId,
			configbean_school, configbean_gcm, configBean_schoolname,
			configBean_mob, configBean_gcm;
	ConfigHelper confighelper;
	TopSchoolToast schoolToast;
	/**
	 * Shared by ValidateLogInViaOTP and getUserDetailsByOTP. Each task's onPreExecute replaces it,
	 * and each onPostExecute dismisses whatever dialog it points to at that moment.
	 */
	WeakReference dialogRefrence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_with_otp_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(
							R.color.ButtonBackground, null)));
		}
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		entrOTP = (EditText) findViewById(R.id.OTP_edittext);
		signInBtn = (Button) findViewById(R.id.sign_in_btn_OTP);
		otpSentMsg = (TextView) findViewById(R.id.otp_sent_msg);
		resendOtp = (TextView) findViewById(R.id.otp_resend_btn);
		mtimer = (TextView) findViewById(R.id.Timer);
		confighelper = new ConfigHelper(getApplicationContext());
		schoolToast = new TopSchoolToast(getApplicationContext());
		mtimer.setVisibility(View.VISIBLE);
		// Counts down two minutes, ticking every 500 ms so the display changes at least once per
		// second. For example, 95400 ms left gives sec 95, shown as "01:35". The label is hidden
		// when the count ends.
		new CountDownTimer(120000, 500) {
			public void onTick(long millisUntilFinished) {
				long sec = millisUntilFinished / 1000;
				mtimer.setText(String.format("%02d", sec / 60) + ":"
						+ String.format("%02d", sec % 60));
			}

			public void onFinish() {
				mtimer.setVisibility(View.GONE);
			}
		}.start();
		configBean_scooolId = new ConfigBean();
		configBean_scooolId = confighelper.fetchRecordsByProprtyType(Constants.SCHOOL_ID_INFO);
		String schoolID = configBean_scooolId.getValue();
		configbean_school = new ConfigBean();
		// The school name is stored under a key built from the school id. For example, id "17"
		// looks up "17_" followed by the SCHOOL_AND_USERNAME constant.
		configbean_school = confighelper.fetchRecordsByProprtyType(schoolID + "_" + Constants.SCHOOL_AND_USERNAME);
		schoolName = configbean_school.getValue();
		configBean_mob = new ConfigBean();
		configBean_mob = confighelper.fetchRecordsByProprtyType(Constants.USER_MOBILE_NO);
		mobileNo = configBean_mob.getValue();
		configBean_gcm = new ConfigBean();
		configBean_gcm = confighelper.fetchRecordsByProprtyType(Constants.GCM_ID_DETAILS);
		// The device id goes to both server calls alongside the push id and mobile number.
		deviceID = Settings.Secure.getString(LogInUsingOTPScreen.this.getContentResolver(), Settings.Secure.ANDROID_ID);
		otpSentMsg.setText("Your OTP has been sent to "
				+ Html.fromHtml("<b>" + mobileNo + "</b>")
				+ " mobile number.");
		// The resend link is made visible when the flag has no value or is "false". Any exception
		// while reading it leaves the visibility as the layout set it.
		try {
			ConfigBean configBean = new ConfigBean();
			configBean = confighelper.fetchRecordsByProprtyType(Constants.RESEND_OTP_FLAG);
			if (configBean.getValue() == null) {
				resendOtp.setVisibility(View.VISIBLE);
			} else if (configBean.getValue().equals("false")) {
				resendOtp.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		resendOtp.setPaintFlags(resendOtp.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		resendOtp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the push id value at click time from the bean loaded in onCreate.
				ValidateLogInViaOTP validateLogin = new ValidateLogInViaOTP(mobileNo, configBean_gcm.getValue(), schoolName, deviceID);
				validateLogin.execute();
			}
		});
		// Marks the OTP screen as the one to display. getUserDetailsByOTP sets this to "false"
		// once an OTP is accepted.
		ConfigBean configbean = new ConfigBean();
		configbean.setProperty(Constants.DISPLAY_OTP_SCREEN);
		configbean.setValue("true");
		configbean.setPropertyType(Constants.DISPLAY_OTP_SCREEN);
		confighelper.addConfiguration(configbean);
		signInBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the button path checks connectivity; the broadcast path calls
				// VerifyOTPWithServer directly.
				boolean isConnected = Utility.getInternetStatusboolean(getApplicationContext());
				if (isConnected) {
					otpValue = entrOTP.getText().toString();
					if (!otpValue.equals("")) {
						VerifyOTPWithServer();
					} else {
						entrOTP.setError("OTP Should not be Blank");
					}
				} else {
					Toast.makeText(getApplicationContext(),"Check Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Re-reads the push id and school id from configuration on every call, then starts
	 * getUserDetailsByOTP. A blank OTP starts nothing. Both the sign-in button and the OTP
	 * broadcast receiver call this.
	 */
	public void VerifyOTPWithServer() {
		configbean_gcm = new ConfigBean();
		configbean_gcm = confighelper.fetchRecordsByProprtyType(Constants.GCM_ID_DETAILS);
		otpValue = entrOTP.getText().toString();
		configbean_school = new ConfigBean();
		configbean_school = confighelper.fetchRecordsByProprtyType(Constants.SCHOOL_ID_INFO);
		if (!otpValue.equals("")) {
			getUserDetailsByOTP getuserdetails = new getUserDetailsByOTP(schoolName, mobileNo, configbean_gcm.getValue(), otpValue, configbean_school.getValue(), deviceID);
			getuserdetails.execute();
		}
	}

	@Override
	public void onResume() {
		// The receiver is registered here and unregistered in onPause, so an incoming OTP is
		// filled in only while the screen is in the foreground. The two calls must stay paired to
		// avoid unregistering a receiver that was never registered.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,new IntentFilter("otp"));
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Runs for any menu item, including the home/up arrow, and opens the login screen.
		LogInUsingOTPScreen.this.startActivity(new Intent(getApplicationContext(), LogInScreen.class));
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// super finishes this screen first; the login screen is then started with two marker
		// extras telling it the user came back from the OTP step.
		super.onBackPressed();
		Intent otpintent = new Intent(LogInUsingOTPScreen.this, LogInScreen.class);
		otpintent.putExtra("FROM_OTP_SCREEN", "FROM_OTP_SCREEN");
		otpintent.putExtra("ALREADY_OTP", "ALREADY_OTP");
		LogInUsingOTPScreen.this.startActivity(otpintent);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("otp")) {
				String msg = intent.getStringExtra("message");
				Log.d("OTP Received :- ", "OTP message received");
				// the OTP is the first four characters of the message
				String recivedOTP = msg.substring(0, 4);
				entrOTP.setText(recivedOTP);
				VerifyOTPWithServer();
			}
		}
	};

	/**
	 * Asks the server to send a fresh OTP to the stored mobile number. The answer is kept in the
	 * respons field rather than passed through the AsyncTask result.
	 */
	public class ValidateLogInViaOTP extends AsyncTask<String, Void, String> {
		WebServiceComunicator webservicecommunicator;
		String mobileNo, gcmId, schoolName, deviceId, respons;
		ProgressDialog dialog;

		public ValidateLogInViaOTP(String mobileNo, String gcm_id,String schoolName, String deviceID) {
			this.mobileNo = mobileNo;
			this.gcmId = gcm_id;
			this.deviceId = deviceID;
			this.schoolName = schoolName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			webservicecommunicator = new WebServiceComunicator(
					getApplicationContext());
			dialog = new ProgressDialog(LogInUsingOTPScreen.this);
			// Stored in the activity-wide reference so onPostExecute finds the dialog through it.
			dialogRefrence = new WeakReference<ProgressDialog>(dialog);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected String doInBackground(String... params) {
			respons = webservicecommunicator.validateLogInDetailsByOTP(
					Constants.LOGIN_USER_BY_OTP, schoolName, gcmId, mobileNo,
					deviceId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				dialog = (ProgressDialog) dialogRefrence.get();
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Of the possible answers, only "block" produces a visible message, shown as an error
			// on the OTP field.
			if (!"false".equals(respons)) {

				if ("block".equals(respons)) {
					entrOTP.setError("User is blocked please contact school for details");
				}
			}
			// Written whatever the server answered, so after one resend attempt the flag is
			// "true", the link is hidden now and stays hidden on the next onCreate.
			ConfigBean flag = new ConfigBean();
			flag.setProperty(Constants.RESEND_OTP_FLAG);
			flag.setValue("true");
			flag.setPropertyType(Constants.RESEND_OTP_FLAG);
			confighelper.addConfiguration(flag);
			ConfigBean configBean2 = new ConfigBean();
			configBean2 = confighelper.fetchRecordsByProprtyType(Constants.RESEND_OTP_FLAG);
			if (configBean2.getValue().equals("true")) {
				resendOtp.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Sends the OTP with school name, mobile number, push id, school id and device id, and returns
	 * the raw server text.
	 */
	public class getUserDetailsByOTP extends AsyncTask<String, Void, String> {
		WebServiceComunicator webcommuniocator;
		String schoolName, mobileNo, gcmId, OPTValue, schoolId, deviceId,
				response;
		ProgressDialog dialog;
		ConfigHelper configHelper;
		ConfigBean configBean;
		Context mContext;

		public getUserDetailsByOTP(String schoolName, String mobileNo,
				String gcmId, String OTPValue, String schoolId, String deviceID) {
			this.schoolName = schoolName;
			this.mobileNo = mobileNo;
			this.gcmId = gcmId;
			this.OPTValue = OTPValue;
			this.schoolId = schoolId;
			this.deviceId = deviceID;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(LogInUsingOTPScreen.this);
			dialogRefrence = new WeakReference<ProgressDialog>(dialog);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			webcommuniocator = new WebServiceComunicator(LogInUsingOTPScreen.this);
		}

		@Override
		protected String doInBackground(String... params) {
			response = webcommuniocator.getUserDetailsFromServerByOTP(
					Constants.VARIFY_USER_BY_OTP, schoolName, mobileNo, gcmId,
					OPTValue, schoolId, deviceId);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				dialog = (ProgressDialog) dialogRefrence.get();
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty answer shows the server-problem toast. The quoted JSON string "false" means
			// a wrong OTP. Any other answer counts as success.
			if (!response.equals("") && response.length() != 0) {
				if (response.equals("\"false\"")) {
					entrOTP.setError("Enter Correct OTP");
				} else {
					ConfigBean configbean = new ConfigBean();
					ConfigHelper configHelper2 = new ConfigHelper(LogInUsingOTPScreen.this);
					// Clears the display-OTP flag set in onCreate, so the OTP step is marked done.
					configbean.setProperty(Constants.DISPLAY_OTP_SCREEN);
					configbean.setValue("false");
					configbean.setPropertyType(Constants.DISPLAY_OTP_SCREEN);
					configHelper2.addConfiguration(configbean);
					JSONObject json = null;
					try {
						// Unparseable JSON is logged and skips the per-user work, but the login
						// screen below is still opened.
						json = new JSONObject(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (json != null) {
						try {
							ConfigHelper confingHelper = new ConfigHelper(mContext);
							JSONObject jsonRecords = json.getJSONObject("records");
							String urlKey = jsonRecords.getString("url_key");
							JSONArray userDetails = json.getJSONArray("userDetails");
							// One getTeacherInformation task is started for each entry in
							// userDetails, keyed by that entry's id. An entry missing "id" or
							// "user_name" is logged and skipped.
							for (int i = 0; i < userDetails.length(); i++) {
								JSONObject data = userDetails.getJSONObject(i);
								if (data != null) {
									try {
										String id = data.getString("id");
										String userName = data.getString("user_name");
										String imageUrlKey = Utility.getSchoolIconKey(getApplicationContext(), id);
										getTeacherInformation task = new getTeacherInformation(getApplicationContext(), id, schoolId, dialog);
										task.execute();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Intent in = new Intent(LogInUsingOTPScreen.this,LogInScreen.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing login screen and removes
					// screens above it. It runs right after the per-user tasks are started,
					// without waiting for them.
					in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					LogInUsingOTPScreen.this.startActivity(in);
				}

			} else {
				Toast.makeText(getApplicationContext(),"There Is Problem in LogIn with Server", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Fetches teacher details for one user id and school id. It keeps its own dialog reference,
	 * separate from the activity's shared one; the dialog passed to the constructor is not kept.
	 */
	public class getTeacherInformation extends AsyncTask<String, Void, String> {
		WebServiceComunicator webSCommunicator;
		ProgressDialog dialog;
		Context mContext;
		ArrayList<TeacherBean> teacherDetails;
		String userId, schoolId;
		FragmentManager fm;
		ConfigHelper configHelper;
		Fragment fragment;
		WeakReference dialogRefrence;

		public getTeacherInformation(Context context, String id, String schoolID, ProgressDialog progressDialog) {
			mContext = context;
			userId = id;
			schoolId = schoolID;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(LogInUsingOTPScreen.this);
			dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogRefrence = new WeakReference<ProgressDialog>(dialog);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// The content view is replaced after show, so the dialog displays the spinner layout
			// with its close button hidden.
			dialog.setContentView(R.layout.dialog_spinner_layout);
			ImageView close = (ImageView) dialog.findViewById(R.id.close_button);
			close.setVisibility(View.GONE);
			configHelper = new ConfigHelper(mContext);
			webSCommunicator = new WebServiceComunicator(getApplicationContext());
		}

		@Override
		protected String doInBackground(String... params) {
			teacherDetails = webSCommunicator.getTeacherDetails(userId,schoolId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				dialog = (ProgressDialog) dialogRefrence.get();
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stored as "false" for this user whether or not teacher details arrived.
			ConfigBean callStaff = new ConfigBean();
			callStaff.setProperty(userId + "_" + Constants.CALL_STAFF_UPDATE);
			callStaff.setValue("false");
			callStaff.setPropertyType(userId + "_"+ Constants.CALL_STAFF_UPDATE);
			configHelper.addConfiguration(callStaff);
			// A null result means the fetch failed. Only a non-null result continues to the
			// student-details step; otherwise a failure toast is shown.
			if (teacherDetails != null) {
				getStudentDetaileForClass studentTask = new getStudentDetaileForClass(mContext, userId);
				studentTask.execute();
			} else {
				schoolToast.showToast("Oops,Something went wrong !",Constants.FAILURE);
				schoolToast.show();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

	/**
	 * Last step of the login chain: fetches class-wise student details for the staff id's assigned
	 * classes and then opens the main screen.
	 */
	private class getStudentDetaileForClass extends
			AsyncTask<String, Void, String> {
		WebServiceComunicator webServiceComm;
		ArrayList<AssignClassBean> assignClassList;
		AssignClassDBHelper assignHelper;
		String staffId, sId;
		ConfigHelper configHelper;
		Context mContext;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			assignHelper = new AssignClassDBHelper(mContext);
			webServiceComm = new WebServiceComunicator(mContext);
			// Runs on the UI thread before the network call. It reads the staff member's assigned
			// classes from the local database and looks up the school id, both of which are passed
			// to the server request. The constructor has already set mContext and staffId.
			assignClassList = assignHelper.fetchAllRecordsFromPropertType(staffId);
			sId = Utility.getSchoolIdDetails(mContext, staffId);
		}

		public getStudentDetaileForClass(Context context, String staffId) {
			this.mContext = context;
			this.staffId = staffId;
		}

		@Override
		protected String doInBackground(String... params) {
			webServiceComm.getClasswiseStudentDetails(staffId, sId,assignClassList);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ConfigBean configBean = new ConfigBean();
			ConfigHelper confighelper = new ConfigHelper(mContext);
			// Sets the per-staff student sort flag to "true" before the welcome toast and the
			// switch to the main screen.
			configBean.setProperty(staffId + "_" + Constants.STUD_SORT_FLAG);
			configBean.setValue("true");
			configBean.setPropertyType(staffId + "_" + Constants.STUD_SORT_FLAG);
			confighelper.addConfiguration(configBean);
			schoolToast.showToast("Welcome User",Constants.SUCESS, staffId);
			schoolToast.show();
			Intent in = new Intent(LogInUsingOTPScreen.this, Main.class);
			// The main screen receives the staff id as USER_ID, so when several users are
			// returned, each task opens it with its own id.
			in.putExtra("USER_ID", staffId);
			in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			LogInUsingOTPScreen.this.startActivity(in);
		}
	}
}

/*
 * Builds the teacher dashboard screen: a grid of tiles, a school icon and a footer with the school
 * name, all tied to the userId read from the fragment arguments. When the view is created it loads
 * the icon, checks over the network whether the account is blocked (only when online), and wires
 * each tile. A tile either swaps a fragment into frame_container through displayDashBordMenu,
 * starts an activity directly, or first runs a getDetailsFromServer task whose onPostExecute then
 * calls displayDashBordMenu. The sync menu item chains two tasks: getTeacherInformation, then
 * getStudentDetaileForClass. Server callbacks call getActivity() and getContext(), so they expect
 * the fragment to still be attached when they finish.
 */
package com.eldator.teacher.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.eldator.calendar.EventCalenderMainScreen;
import com.eldator.constants.Constants;
import com.eldator.gallery.GalleryMainScreen;
import com.eldator.gallery.StudentAvatarScreen;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.assignment.AssigDashBoardActivity;
import com.eldator.teacher.assignment.TeachActivity;
import com.eldator.teacher.classmarks.ClassTestScreen;
import com.eldator.teacher.classtest.ClassTestMangement;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.teacher.exam.FillMarksScreen;
import com.eldator.teacher.feedback.FeedbackMainScreen;
import com.eldator.teacher.logsheet.GetLoanActivity;
import com.eldator.teacher.logsheet.LogSheetScreen;
import com.eldator.teacher.notification.NotificationDBHelper;
import com.eldator.teacher.profile.TeacherBean;
import com.eldator.teacher.profile.TeacherDBHelper;
import com.eldator.teacher.timetable.ClassTimeTableClass;
import com.eldator.teacher.timetable.TimeTableclass;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.notifcaiton.menu.OutBoxScreen;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBord extends Fragment {
	
	LinearLayout notificationLayout;
	LinearLayout attendenceLayout;
	LinearLayout createNotificaitonLayout;
	LinearLayout attendancelayout,attendanceregister;
	LinearLayout feedbackLayout;
	LinearLayout leaveApplyLayout,timeTablelayout;
	LinearLayout holidayLayout,studentAvatarLayout,calendarLayout;
	LinearLayout scholasticLayout;
	LinearLayout classtestLayout;
	private ImageView schoolIconImage;
	private TextView schoolnameFooter;
	
	LinearLayout teachLayout;
	LinearLayout forumLayout;
	LinearLayout logSheetLayout;
	LinearLayout stAssignLayout;
	LinearLayout studClassMarksLayout;
	LinearLayout feesLoanLayout;
	
	/**
	 * Starts as the empty string and stays so if getArguments() fails. Bundle.getString returns
	 * null when there is no "USER_ID" key, so the click handlers' null checks only fire in that
	 * case.
	 */
	String userId="";
	
	int resCode;
	/**
	 * Holds the GCM id record read during the blocked-account logout, which is then passed to
	 * sendLogoutdetails.
	 */
	ConfigBean configBean1;
	ConfigHelper conHelper;
	/**
	 * Both this record and strTeachURL are filled once in onCreateView and read later by the teach
	 * tile's click handler.
	 */
	ConfigBean schoolURLKey;
	String strTeachURL = "",strURLKey = "";
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		 // Inflated with a null parent, so no layout params come from the container; the framework
		 // attaches the returned view itself.
		 View view = inflater.inflate(R.layout.dashboard_screen_layout, null);
		
		 notificationLayout= (LinearLayout) view.findViewById(R.id.notifiation_details_Layout);
		 attendenceLayout= (LinearLayout) view.findViewById(R.id.attendence_details_Layout);
		 createNotificaitonLayout= (LinearLayout) view.findViewById(R.id.timetable_details_Layout);
		 feedbackLayout= (LinearLayout) view.findViewById(R.id.feedback_details_Layout);
		 // Looks up the same view id as attendenceLayout, so both fields refer to one view; only
		 // attendenceLayout gets a click listener.
		 attendancelayout=(LinearLayout) view.findViewById(R.id.attendence_details_Layout);
		 attendanceregister=(LinearLayout) view.findViewById(R.id.attendence_register_details_Layout);
		 leaveApplyLayout=(LinearLayout) view.findViewById(R.id.leave_Linear_Layout);
		 timeTablelayout=(LinearLayout) view.findViewById(R.id.timetable_Linear_Layout);
		 holidayLayout=(LinearLayout) view.findViewById(R.id.holiday_details_Layout);
		 studentAvatarLayout=(LinearLayout) view.findViewById(R.id.UploadStudentAvatar_details_Layout);
		 calendarLayout=(LinearLayout) view.findViewById(R.id.calendar_details_Layout);
		 scholasticLayout=(LinearLayout) view.findViewById(R.id.scholastic_marks_details_Layout);
		 classtestLayout=(LinearLayout) view.findViewById(R.id.class_test);
		 schoolIconImage=(ImageView)view.findViewById(R.id.school_icon_imageView);
		 schoolnameFooter=(TextView)view.findViewById(R.id.footer_textview);
		 forumLayout=(LinearLayout) view.findViewById(R.id.forumAppLayout);
		 
		 logSheetLayout=(LinearLayout) view.findViewById(R.id.logSheetLayout);
		 stAssignLayout=(LinearLayout) view.findViewById(R.id.studentAssignmentLayout);
		 studClassMarksLayout=(LinearLayout) view.findViewById(R.id.studentClassTestMarksLayout);
		 feesLoanLayout=(LinearLayout) view.findViewById(R.id.feesLoanLayout);
		 
		 teachLayout=(LinearLayout) view.findViewById(R.id.TeacherTeachLayout);
		
		
		// If getArguments() is null, the exception is only logged, userId keeps its "" default and
		// the footer keeps its layout text.
		try {
			userId=getArguments().getString("USER_ID");
			schoolnameFooter.setText(Utility.getSchoolnameByUserId(getActivity(), userId));
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		TeacherDBHelper techDbHelper=new TeacherDBHelper(getActivity());
		techDbHelper.fetchRecordByUserId(userId);
		
		final ConfigHelper configHelper=new ConfigHelper(getActivity());
		
			configHelper.fetchRecordsByProprtyType(Constants.GCM_ID_DETAILS);
			configHelper.fetchRecordsByProprtyType(userId+"_"+Constants.SCHOOL_URL_KEY_INFO);
			
			// The blocked check runs only when Utility reports "WIFI" or "MOBILE"; when offline
			// the dashboard loads without it.
			if("WIFI".equals(Utility.getInternetStatus(getContext())) || "MOBILE".equals(Utility.getInternetStatus(getContext()))){
				CheckIfUserISBlocked();
		}
		
		 // The school icon is looked up in this order: the application-wide bitmap map keyed by
		 // userId, then the first image found on external storage under "<user name> School Icon",
		 // then the bundled default drawable.
		 HashMap<String, Bitmap>userSpecificSchoolIconDetails=((TopschoolTeacherContext)getActivity().getApplicationContext()).getUserSpecificSchoolIconDetails();
		 
		 if(userSpecificSchoolIconDetails!=null){
			 Bitmap bitmap=userSpecificSchoolIconDetails.get(userId);
			 if(bitmap!=null){
				 schoolIconImage.setImageBitmap(bitmap);
			 }else{
				 // Reached when the application map exists but has no bitmap for this user.
				 ArrayList<Bitmap> sdcardImages=Utility.getFromSdcard(Utility.getUserNameFromUserid(getActivity(), userId)+" School Icon",userId);
					if(sdcardImages!=null && sdcardImages.size()!=0){
						schoolIconImage.setImageBitmap(sdcardImages.get(0));
						
						// Stores the image read from disk in the shared map only if no entry
						// exists yet, so later dashboards for the same user can take it from
						// memory.
						HashMap<String, Bitmap> userSpecificSchoolIconDetails1=((TopschoolTeacherContext)getActivity().getApplicationContext()).getUserSpecificSchoolIconDetails();
						if(userSpecificSchoolIconDetails1!=null){
							Bitmap bitmap2=userSpecificSchoolIconDetails1.get(userId);
							if(bitmap2==null){
								userSpecificSchoolIconDetails1.put(userId, sdcardImages.get(0));
								((TopschoolTeacherContext)getActivity().getApplicationContext()).setUserSpecificSchoolIconDetails(userSpecificSchoolIconDetails1);
							}
						}
					}else{
						schoolIconImage.setImageResource(R.drawable.topschool_app_icon);
					}
			 }
		 }else{
			 // Reached when the application holds no icon map at all.
			 ArrayList<Bitmap> sdcardImages=Utility.getFromSdcard(Utility.getUserNameFromUserid(getActivity(), userId)+" School Icon",userId);
				if(sdcardImages!=null && sdcardImages.size()!=0){
					schoolIconImage.setImageBitmap(sdcardImages.get(0));
					
					HashMap<String, Bitmap> userSpecificSchoolIconDetails1=((TopschoolTeacherContext)getActivity().getApplicationContext()).getUserSpecificSchoolIconDetails();
					if(userSpecificSchoolIconDetails1!=null){
						Bitmap bitmap2=userSpecificSchoolIconDetails1.get(userId);
						
						if(bitmap2==null){
							userSpecificSchoolIconDetails1.put(userId,bitmap2);
							((TopschoolTeacherContext)getActivity().getApplicationContext()).setUserSpecificSchoolIconDetails(userSpecificSchoolIconDetails1);
						}
					}else{
						
						// Creates the application-wide map with this user's icon as its first
						// entry.
						HashMap<String, Bitmap>userSpecificSchoolIconDetails2=new HashMap<String, Bitmap>();
							userSpecificSchoolIconDetails2.put(userId, sdcardImages.get(0));
							((TopschoolTeacherContext)getActivity().getApplicationContext()).setUserSpecificSchoolIconDetails(userSpecificSchoolIconDetails2);
						
					}
				}else{
					schoolIconImage.setImageResource(R.drawable.topschool_app_icon);
				}
		 }
		 
		 
		 //Analytics
		Utility.sendAnalytics(getActivity().getApplicationContext(), "DashBoard",  schoolnameFooter.getText().toString()+"_"+"DashBoard", "Dashboard View", "View");
		
		// Tiles that need no data fetched first hand their menu constant straight to
		// displayDashBordMenu.
		notificationLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				displayDashBordMenu(Constants.NOTIFICATION_MENU);
			}
		});
		
		attendenceLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				displayDashBordMenu(Constants.ATTENDANCE_MENU);
			}
		});
		
		createNotificaitonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				displayDashBordMenu(Constants.CREATE_NOTIFICATION_MENU);
			}
		});
		
		// Starts a two-pass fetch: first the "admin" feedback history, then, from that task's
		// onPostExecute, the "staff" history, and only after that the feedback screen opens.
		feedbackLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new getDetailsFromServer(getActivity(), userId, Constants.FEEDBACK_MENU, "admin").execute();
				
			}
		});
		 attendanceregister.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				displayDashBordMenu(Constants.ATTENDANCE_REGISTER_MENU);
				
			}
		});
		 
		 leaveApplyLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				displayDashBordMenu(Constants.LEAVE_MENU);
				
			}
		});
		 
		 timeTablelayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The classes flag is stored per school id. A value of "1" opens
				// ClassTimeTableClass as a fragment at once. Any other value, or a null value,
				// fetches timetable data first and then opens the TimeTableclass activity through
				// displayDashBordMenu.
				ConfigBean configBean = new ConfigHelper(getActivity()).fetchRecordsByProprtyType(Utility.getSchoolIdDetails(getActivity(), userId)+"_"+Constants.CLASSES_FLAG);
				if(configBean.getValue() !=null ){

					if(configBean.getValue().equals("1")){
						Fragment fragment=new ClassTimeTableClass();
						Bundle bundle = new Bundle();
						bundle.putString("StaffID", userId);
						fragment.setArguments(bundle);
						FragmentManager fm = getActivity().getSupportFragmentManager();
						// Pops the top back-stack entry, if any, before replacing frame_container;
						// the replace itself is not added to the back stack.
						fm.popBackStack();
						FragmentTransaction transaction = fm.beginTransaction();
						transaction.setCustomAnimations(android.R.anim.fade_in,
								android.R.anim.fade_out);
						transaction.replace(R.id.frame_container, fragment, "Back").commit();
					}else{
						new getDetailsFromServer(getActivity(), userId, Constants.TIMETABLE_MENU, "admin").execute();
					}

				}else{
					new getDetailsFromServer(getActivity(), userId, Constants.TIMETABLE_MENU, "admin").execute();
				}
			
			}
		});
		 
		holidayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Removes the stored album records under userId_ALBUM_RECORDS before the album
					// fetch. A failure here is only logged and the fetch still runs.
					configHelper.deleteRecordByPropertyTyape(userId+"_"+Constants.ALBUM_RECORDS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				// After the album fetch completes, the HOLIDAY_DETAILS branch of
				// displayDashBordMenu opens GalleryMainScreen.
				new getDetailsFromServer(getActivity(), userId, Constants.HOLIDAY_DETAILS, "admin").execute();
				
			}
		});
		
		studentAvatarLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				displayDashBordMenu(Constants.UPLOAD_STUDENT_AVATAR);
				
			}
		});
		
		calendarLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// userId is null only when the arguments had no "USER_ID" key; see the field.
				if(userId!=null){
				new getDetailsFromServer(getActivity(), userId, Constants.CALENDAR_DETAILS, "admin").execute();
				}else{
					Toast.makeText(getActivity(), "Problem with loading calendar...",Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		scholasticLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				displayDashBordMenu(Constants.SCHOLASTIC_MENU);
				
			}
		});
		classtestLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				displayDashBordMenu(Constants.CLASS_TEST_MENU);

			}
		});
		logSheetLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the log sheet fragment directly, with no preceding fetch and without the
				// fade animations the timetable fragment uses.
				Fragment fragment=new LogSheetScreen();
				Bundle bundle = new Bundle();
				bundle.putString("StaffID", userId);
				fragment.setArguments(bundle);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				fm.popBackStack();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(R.id.frame_container, fragment, "Back").commit();
				
			}
		});
		stAssignLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(userId!=null){
					// The school name is looked up again at click time rather than taken from the
					// footer.
					Intent intent = new Intent(getActivity(), AssigDashBoardActivity.class);
					intent.putExtra("StaffID", userId);
					intent.putExtra("SCHOOL_NAME", Utility.getSchoolnameByUserId(getActivity(), userId));
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "Something Went Wrong...",Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		feesLoanLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(userId!=null){
					Intent intent = new Intent(getActivity(), GetLoanActivity.class);
					intent.putExtra("StaffID", userId);
					intent.putExtra("SCHOOL_NAME", Utility.getSchoolnameByUserId(getActivity(), userId));
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "Something Went Wrong...",Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		studClassMarksLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			displayDashBordMenu(Constants.CLASS_MARKS_FILLS);
			}
		});

		// The teach URL is built from the school URL key stored as userId_SCHOOL_URL_KEY_INFO.
		// Because this runs once per view creation, a key stored later is not seen until the view
		// is recreated.
		conHelper = new ConfigHelper(getActivity());
		schoolURLKey = configHelper.fetchRecordsByProprtyType(userId+"_"+Constants.SCHOOL_URL_KEY_INFO);
		strURLKey=schoolURLKey.getValue();
		strTeachURL ="https://lms.learning-portal.example/"+strURLKey + "?usertype=teacher&uid=" + userId;

		teachLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(userId!=null){
					Intent intent = new Intent(getActivity(), TeachActivity.class);
					intent.putExtra("USER_ID",userId);
					intent.putExtra("teach_url",strTeachURL);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "Something Went Wrong...",Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Unlike the other activity tiles, the forum activity receives only the user id.
		forumLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userId!=null){
					Intent intent = new Intent(getActivity(), ForumAppActivity.class);
					intent.putExtra("USER_ID",userId);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "Something Went Wrong...",Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		
		return view;
		
	}
	
	
	 /**
	  * Maps a menu constant to a destination. NOTIFICATION_MENU and TIMETABLE_MENU start
	  * activities; every other matched constant builds a fragment whose arguments carry the user
	  * id. Any unmatched value leaves fragment null, so nothing is shown. typeMenu must be
	  * non-null, because from the calendar branch onward the code calls typeMenu.equals.
	  */
	 public void displayDashBordMenu(String typeMenu){
		 
		    Fragment fragment = null;
			FragmentManager fragmentMangaeger;
    	if(Constants.NOTIFICATION_MENU.equals(typeMenu)){
    		
    		// FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition when the notification
    		// activity starts.
    		Intent intent = new Intent(getActivity(), NotificationScreen.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    		intent.putExtra("StaffID", userId);
    		startActivity(intent);
    		
   	
    }else if(Constants.CREATE_NOTIFICATION_MENU.equals(typeMenu)){
            
            fragment=new OutBoxScreen();
            Bundle bundle = new Bundle();
			bundle.putString("StaffID", userId);
			fragment.setArguments(bundle);
            
    }else if(Constants.ATTENDANCE_MENU.equals(typeMenu)){
            
            fragment =new AttendancCenterScreen();
            Bundle bundle = new Bundle();
			bundle.putString("StaffID", userId);
			fragment.setArguments(bundle);
            
    }else if(Constants.ATTENDANCE_REGISTER_MENU.equals(typeMenu)){
            
            fragment =new AttendanceRegisterScreen();
            Bundle bundle = new Bundle();
			bundle.putString("StaffID", userId);
			fragment.setArguments(bundle);
            
    }else if(Constants.FEEDBACK_MENU.equals(typeMenu)){
            
            fragment =new FeedbackMainScreen();
            Bundle bundle = new Bundle();
			bundle.putString("StaffID", userId);
			fragment.setArguments(bundle);
            
    }else if(Constants.LEAVE_MENU.equals(typeMenu)){
        
        fragment =new LeaveMenuScreen();
        Bundle bundle = new Bundle();
		bundle.putString("StaffID", userId);
		fragment.setArguments(bundle);
        
}else if(Constants.TIMETABLE_MENU.equals(typeMenu)){
	
	Intent intent = new Intent(getActivity(), TimeTableclass.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	intent.putExtra("StaffID", userId);
	startActivity(intent);

}else if(Constants.HOLIDAY_DETAILS.equals(typeMenu)){
    
    fragment =new GalleryMainScreen();
    Bundle bundle = new Bundle();
	bundle.putString("StaffID", userId);
	fragment.setArguments(bundle);
    
}else if(Constants.UPLOAD_STUDENT_AVATAR.equals(typeMenu)){
    
    fragment =new StudentAvatarScreen();
    Bundle bundle = new Bundle();
	bundle.putString("StaffID", userId);
	fragment.setArguments(bundle);
    
}else if(typeMenu.equals(Constants.CALENDAR_DETAILS)){
    
    fragment =new EventCalenderMainScreen();
    Bundle bundle = new Bundle();
	bundle.putString("USERID", userId);
	fragment.setArguments(bundle);
    
}else if(typeMenu.equals(Constants.SCHOLASTIC_MENU)){
   
	fragment =new FillMarksScreen();
    Bundle bundle = new Bundle();
	bundle.putString("StaffID", userId);
	fragment.setArguments(bundle);
    
}else if(typeMenu.equals(Constants.CLASS_TEST_MENU)){

	fragment =new ClassTestMangement();
	Bundle bundle = new Bundle();
	bundle.putString("StaffID", userId);
	fragment.setArguments(bundle);

}else if(Constants.CLASS_MARKS_FILLS.equals(typeMenu)){
	
	fragment =new ClassTestScreen();
	Bundle bundle = new Bundle();
	bundle.putString("StaffID", userId);
	fragment.setArguments(bundle);
}
    	
    	// Only the fragment branches reach this block with a value. The activity branches leave
    	// fragment null, so the current content is not replaced for them.
    	if (fragment != null) {

			fragmentMangaeger = getActivity().getSupportFragmentManager();
			fragmentMangaeger.popBackStack();
			FragmentTransaction transaction = fragmentMangaeger.beginTransaction();
			transaction.replace(R.id.frame_container, fragment,"Back").commit();
		}
    

}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                
            // Without this call onCreateOptionsMenu below would never be invoked for this
            // fragment.
            setHasOptionsMenu(true);
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);	
		// Expects the host activity's menu to already contain sync_images; this fragment only
		// makes it visible.
		menu.findItem(R.id.sync_images).setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The sync action deletes all division records stored for this user, then refreshes
		// teacher information. The chained student fetch reads the assign-class table only after
		// that refresh finishes. The superclass result is returned even though the item is handled
		// here.
		if (R.id.sync_images == item.getItemId()) {
			
			AssignClassDBHelper assignHelper=new AssignClassDBHelper(getActivity());
			assignHelper.deleteAllDivRecordsFromUserId(userId);
			new getTeacherInformation(getActivity(), userId, Utility.getSchoolIdDetails(getActivity(), userId)).execute();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reports a logout to the server with the user id, GCM id and school id. Only a response equal
	 * to "true" opens LogInScreen and shows the toast; any other response leaves the screen as it
	 * is.
	 */
	private class sendLogoutdetails extends AsyncTask<String, Void, String>{
		ProgressDialog dialog;
		WebServiceComunicator webSCommunicator;
		String userId;
		String gcmId;
		String schoolId = "";
		String response;
		
		public sendLogoutdetails(String userId, String gcmId){
			this.userId = userId;
			this.gcmId =gcmId;
		}
		
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				// Looks up the school id on the UI thread, before doInBackground runs.
				schoolId = Utility.getSchoolIdDetails(getContext(), userId);
				webSCommunicator = new WebServiceComunicator(getContext());
			}



			@Override
			protected String doInBackground(String... params) {
				
				response = webSCommunicator.sendlogoutdetails(userId, gcmId, schoolId);
				return response;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// Tests the response field, which holds the same value doInBackground returned as
				// result.
				if("true".equals(response)){
					Intent intent = new Intent(getContext(), LogInScreen.class);
		          startActivity(intent);
		          Toast.makeText(getContext(), "User Logout Successfully", Toast.LENGTH_SHORT).show();
				}
			}
		
	}
	
	// Logs the user out locally when the server reports the account as blocked
	private void CheckIfUserISBlocked(){

		// Request body fields are fun_name, sid and u_id. A JSONException is only logged, so the
		// request is still sent with whatever fields were added.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("fun_name", "CheckIfUserIsBlocked");
			jsonObject.put("sid", Utility.getSchoolIdDetails(getContext(), userId));
			jsonObject.put("u_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Volley delivers this listener on the main thread. A "result" of "true" is treated as a
		// blocked account and triggers local cleanup and a server logout; a missing field or any
		// other value does nothing.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"https://rest.learning-portal.example/rest/index.php/user_list.json" , jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {


				String result = null;
				try {
					result = response.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if(result!=null){

					if(result.equals("true")){

						// The user name is read before cleanup because several of the stored keys
						// below are built from it.
						String userName = Utility.getUserNameFromUserid(getContext(), userId);
						ConfigHelper configHelper=new ConfigHelper(getContext());

						// Removes the user's config entry, student details, per-user gallery and
						// album keys, user details and notifications. Any exception stops the
						// remaining deletions but is only logged, so the toast and server logout
						// still follow.
						try {

							StudentDBHelper helper=new StudentDBHelper(getContext());
							Utility.getUserNameFromUserid(getContext(), userId);
							ConfigBean configBean=configHelper.fetchRecordsByProperty(userName);
							configHelper.deleteRecord(configBean.getProperty());
							helper.deletStudentDetails(userId);

							configHelper.deleteRecordByPropertyTyape(userName+"_"+Constants.SCHOOL_AND_USERNAME);
							configHelper.deleteRecordByPropertyTyape(userId + "_" + Constants.GALLERY_INFO);
							configHelper.deleteRecordByPropertyTyape(userId + "_" + Constants.ALBUM_DETAILS);
							configHelper.deleteRecordByPropertyTyape(userName);
							configHelper.deleteUserDetails(userName);

							new NotificationDBHelper(getContext()).deleteAllNotificationsOnLogout(userId);

						} catch (Exception e) {
							e.printStackTrace();
						}

						Toast.makeText(getContext(), "Logout Successfully", Toast.LENGTH_SHORT).show();

						Environment.getExternalStorageDirectory().toString();

						configBean1 =new ConfigBean();
						// Reads the stored GCM id after the local cleanup and sends it with the
						// logout report.
						configBean1 = configHelper.fetchRecordsByProprtyType(Constants.GCM_ID_DETAILS);

						new sendLogoutdetails(userId, configBean1.getValue()).execute();

					}
				}

			}
		}, new Response.ErrorListener() {
			// Network or server errors are ignored, so the dashboard stays usable when the check
			// cannot complete.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		// A new request queue is created on every call.
		RequestQueue requestQueue = Volley.newRequestQueue(getContext());
		requestQueue.add(jsonObjectRequest);
	
	}


	/**
	 * Fetches teacher details in the background. Its onPostExecute stores the per-user
	 * CALL_STAFF_UPDATE flag as "false", deletes stored division details and starts
	 * getStudentDetaileForClass. The two tasks therefore run strictly one after the other.
	 */
	public class getTeacherInformation extends AsyncTask<String, Void, String>{
		Context mContext;
		String userId;
		String schoolId;
		ArrayList<TeacherBean> teacherDetails;
		WebServiceComunicator webSCommunicator;
		ProgressDialog dialog;
		
		ConfigBean configBean;
		ConfigHelper configHelper;
		Fragment fragment;
		FragmentManager fm;
		
			
		public getTeacherInformation(Context mContext, String userId, String schoolId){
			this.mContext = mContext;
			this.userId =userId;
			this.schoolId = schoolId;
	    
		}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The dialog is built on getActivity() rather than mContext. After show(),
				// setContentView replaces its content with the spinner layout.
				dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
				 dialog.show();
				 dialog.setTitle("Validate LogIn");
				 dialog.setMessage("Wait,Server Is validating your request...");
				 dialog.setCancelable(false);
				 dialog.setCanceledOnTouchOutside(false);
				 dialog.setContentView(R.layout.dialog_spinner_layout);
				 
				 ImageView closeImageView=(ImageView) dialog.findViewById(R.id.close_button);
				 
				 // Hiding the close button together with setCancelable(false) leaves the user no
				 // way to dismiss the spinner before the task finishes.
				 closeImageView.setVisibility(View.GONE);
				 
				
				configHelper=new ConfigHelper(getActivity());
				webSCommunicator = new WebServiceComunicator(getActivity());
			}



			@Override
			protected String doInBackground(String... params) {
				
				teacherDetails = webSCommunicator.getTeacherDetails(userId, schoolId);
				
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if(dialog.isShowing()){
	    	    	dialog.dismiss();
	    	    }
				
				ConfigBean configBean=new ConfigBean();
				// The same userId_CALL_STAFF_UPDATE string is used as both property and property
				// type. For example, user "42" gets "42_" followed by the constant.
				configBean.setProperty(userId+"_"+Constants.CALL_STAFF_UPDATE);
				configBean.setValue("false");
				configBean.setPropertyType(userId+"_"+Constants.CALL_STAFF_UPDATE);
				configHelper.addConfiguration(configBean);
				
				StudentDBHelper dbHelper = new StudentDBHelper(getActivity());
				// Clears this user's stored division details before the class-wise student fetch
				// starts.
				dbHelper.deleteDivDetails(userId);
				
				// Starts only after the teacher fetch has completed, so its onPreExecute sees the
				// assign-class table as that fetch left it.
				new getStudentDetaileForClass(getActivity(), userId).execute();
				
			}
	}
		
		/**
		 * Downloads class-wise student details for every class assigned to the staff member and
		 * shows a non-cancelable spinner meanwhile.
		 */
		private class getStudentDetaileForClass extends AsyncTask<String, Void, String>{
			
			Context mContext;
			String staffId;
			String sId;
			ProgressDialog dialog;
			AssignClassDBHelper assignHelper;
			ArrayList<AssignClassBean> assignClassList;
			WebServiceComunicator webServiceComm;
			
			public getStudentDetaileForClass(Context mContext,String staffId){
				this.mContext = mContext;
				this.staffId = staffId;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
				 dialog.show();
				 dialog.setCancelable(false);
				 dialog.setCanceledOnTouchOutside(false);
				 dialog.setContentView(R.layout.dialog_spinner_layout);
				 assignHelper = new AssignClassDBHelper(mContext);
				 webServiceComm = new WebServiceComunicator(mContext);
				 
				// The assigned class list and school id are read on the UI thread and then passed
				// to the background call.
				assignClassList = assignHelper.fetchAllRecordsFromPropertType(staffId);
				sId = Utility.getSchoolIdDetails(mContext, staffId);
			}

			@Override
			protected String doInBackground(String... params) {
				
				// The return value is not used; onPostExecute only dismisses the spinner.
				webServiceComm.getClasswiseStudentDetails(staffId, sId, assignClassList);
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		}

	/**
	 * Runs one server fetch chosen by type in the background, then opens the matching screen from
	 * onPostExecute. Each instance shows its own non-cancelable spinner, so the two-pass feedback
	 * flow shows two spinners in turn.
	 */
	private class getDetailsFromServer extends AsyncTask<String, Void, String>{
		
		Context mContext;
		String staffId;
		ProgressDialog dialog;
		WebServiceComunicator webServiceComunicator;
		String type,sId;
		Fragment fragment;
		FragmentManager fragmentMangaeger;
		String callType;
		
		public getDetailsFromServer(Context mContext, String staffId, String type, String callType){
			
			this.mContext = mContext;
			this.type =type;
			this.staffId = staffId;
			this.callType=callType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			// School id and web client are prepared on the UI thread before doInBackground uses
			// them.
			sId = Utility.getSchoolIdDetails(mContext, staffId);
			webServiceComunicator = new WebServiceComunicator(mContext);
		}

		@Override
		protected String doInBackground(String... params) {
			
			// Both callType branches make the same call and pass callType through. A callType
			// other than "admin" or "staff" makes no feedback call.
			if(Constants.FEEDBACK_MENU.equals(type)){

				if("admin".equals(callType)){
				webServiceComunicator.getFeedbackHistory(staffId, sId, callType);
				}else if("staff".equals(callType)){
					webServiceComunicator.getFeedbackHistory(staffId, sId, callType);
				}
			}

			// This check stands apart from the chain below, but each type matches only one branch,
			// so only one fetch runs per task.
			if(Constants.TIMETABLE_MENU.equals(type)){
				webServiceComunicator.getTimeTableDetails(staffId, sId);
			}
			
			if(Constants.HOLIDAY_DETAILS.equals(type)){
				webServiceComunicator.getAlbumDetailsFromServer(sId, staffId);
			}else if(type.equals(Constants.CALENDAR_DETAILS)){
				webServiceComunicator.getCalederEventDetails(staffId, sId);
			}else if(type.equals(Constants.LOG_SHEET)){
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		    // Dismisses the dialog without checking isShowing.
		    if (dialog!=null) {
		    	dialog.dismiss();
		    }
			
			if(Constants.FEEDBACK_MENU.equals(type)){

					// Example trace: a feedback tap runs (FEEDBACK_MENU, "admin"). Its
					// onPostExecute starts (FEEDBACK_MENU, "staff"), and that task's onPostExecute
					// opens FeedbackMainScreen.
					if("staff".equals(callType)){
	        	        displayDashBordMenu(type);
					}
					else if("admin".equals(callType)){
						new getDetailsFromServer(getActivity(), staffId, Constants.FEEDBACK_MENU, "staff").execute();
					}

			}else if(Constants.TIMETABLE_MENU.equals(type)){
				
				displayDashBordMenu(Constants.TIMETABLE_MENU);

			}else if(Constants.HOLIDAY_DETAILS.equals(type)){
				
			displayDashBordMenu(Constants.HOLIDAY_DETAILS);
			
		}else if(type.equals(Constants.CALENDAR_DETAILS)){
			
			displayDashBordMenu(Constants.CALENDAR_DETAILS);
			
		}else if(type.equals(Constants.LOG_SHEET)){
			
			displayDashBordMenu(Constants.LOG_SHEET);
		}
			
		}
	}
	
}

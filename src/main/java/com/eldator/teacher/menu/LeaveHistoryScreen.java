/*
 * Shows a teacher's leave records filtered by status. A spinner offers "Select All", "Pending",
 * "Approved" and "Rejected", and each selection starts a background task that requests that staff
 * member's leaves from the server. The task blocks the screen with a non-cancelable progress
 * dialog and makes the web call off the main thread. It then reads the list from the
 * application-wide TopschoolTeacherContext and binds it to the list view through a new
 * LeaveStatusDisplayAdapter.
 */
package com.eldator.teacher.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.adapters.LeaveStatusDisplayAdapter;
import com.eldator.adapters.SpinnerListItemadapter;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.notifcaiton.menu.LeaveStatusBean;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

/**
 * This Screen will display the leave history, filtered by leave status.
 */
public class LeaveHistoryScreen extends Fragment {


	private ListView leaveStatusListView;
	String staffId;
	private Spinner leaveStatusSpinne;
	/**
	 * The listener matches "Select All" by its text, so renaming this entry would stop it from
	 * being turned into the all-status code "-1".
	 */
	private String[] leaveStatus = { "Select All","Pending", "Approved", "Rejected" };
	LeaveStatusDisplayAdapter leaveStatusAdapter;
	String selectedLeaveStatus;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.leave_history_menu_screen, null);
		 this.leaveStatusSpinne = (Spinner)view.findViewById(R.id.leave_status_spinner_option);
		 this.leaveStatusListView=(ListView)view.findViewById(R.id.leave_status_display_listview);

		// A fragment created without arguments gets null from getArguments(); the exception is
		// caught and staffId stays null for the lookup and the request.
		try{
			Bundle bundle=	getArguments();
			this.staffId=bundle.getString("StaffID");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		setLeaveSpinnerAdapter();
		
		leaveStatusSpinne
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
		int pos, long id) 
		{
			// The status is read from the row's label, not from leaveStatus[pos], so the row
			// layout must contain spiner_listitem_textview. Choosing "Pending" sends statusText
			// "Pending".
			TextView lbl = (TextView)view.findViewById(R.id.spiner_listitem_textview);
			LeaveHistoryScreen.this.selectedLeaveStatus=lbl.getText().toString();
			 // "-1" requests leaves of every status
			 if("Select All".equals(selectedLeaveStatus)){
				selectedLeaveStatus="-1"; 
				new getLeaveStatusDetailsFromServer(getActivity(),staffId, selectedLeaveStatus).execute();
			 }else {
				 new getLeaveStatusDetailsFromServer(getActivity(),staffId, selectedLeaveStatus).execute();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			selectedLeaveStatus="";
		}

		});
		
		
		return view;
	}

public void setLeaveSpinnerAdapter(){
	
	SpinnerListItemadapter leaveStatuslist=new SpinnerListItemadapter(getActivity(),leaveStatus);
      this.leaveStatusSpinne.setAdapter(leaveStatuslist);
}

/**
 * This Class is used to fetch the Leave Status details
 * from server and display them to the User.
 */
private class getLeaveStatusDetailsFromServer extends
		AsyncTask<String, Void, String> {

	WebServiceComunicator webServiceComunicator;
	ArrayList<LeaveStatusBean> leaveStatusList;
	ProgressDialog dialog;
	Context mContext;
	String staffId,sId,statusText;

	getLeaveStatusDetailsFromServer(Context context, String staffId,String statusText) {
		this.mContext = context;
		this.staffId = staffId;
		this.statusText=statusText;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
		this.dialog.show();
		this.dialog.setCancelable(false);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setContentView(R.layout.dialog_spinner_layout);

		// The school id is resolved on the main thread before doInBackground runs, so the
		// background call sees it already set.
		this.sId = Utility.getSchoolIdDetails(this.mContext, this.staffId);

		webServiceComunicator = new WebServiceComunicator(this.mContext);
	}

	@Override
	protected String doInBackground(String... params) {
		
		// The call's return value is ignored and null is returned, so results reach onPostExecute
		// only through the application context.
		webServiceComunicator.getLeaveHistoryFromServer(staffId, sId,statusText);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		
         // The list is read from the shared application object instead of from result, which is
         // always null here.
         leaveStatusList=((TopschoolTeacherContext)this.mContext.getApplicationContext()).getLeaveStatusList();
         System.out.println("Leave Responce"+leaveStatusList);

		
		// A null or empty list still installs an empty adapter, which clears rows from an earlier
		// filter, before the toast says there is nothing to show.
		if (leaveStatusList == null
				|| leaveStatusList.size() == 0) {

			 leaveStatusList = new ArrayList<LeaveStatusBean>();

			leaveStatusAdapter = new LeaveStatusDisplayAdapter(
					this.mContext, leaveStatusList);
			leaveStatusListView.setAdapter(leaveStatusAdapter);

			Toast.makeText(mContext, "Sorry,No data to display",
					Toast.LENGTH_SHORT).show();
		} else {

			leaveStatusAdapter = new LeaveStatusDisplayAdapter(
					mContext, leaveStatusList);

			leaveStatusListView.setAdapter(leaveStatusAdapter);
		}

	}

   }


}

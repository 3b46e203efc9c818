/*
 * Offers two leave options, apply and history, and opens the matching screen in the activity's
 * frame_container when one is tapped. Each tap starts a background task that shows a
 * non-cancelable progress dialog and looks up the school id. Only the apply option fetches leave
 * details from the server before navigating. When the task finishes, displayMenuOption builds the
 * target fragment with the staff id under "StaffID" and swaps it in.
 */
package com.eldator.teacher.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

/**
 * This Screen will display the leave menu options (apply and history).
 */
public class LeaveMenuScreen extends Fragment {
	
	String staffId;
	private LinearLayout leaveapplyLayout,leaveHistoryLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.leave_menu_details_screen, null);
		
		this.leaveapplyLayout=(LinearLayout)view.findViewById(R.id.leave_apply_menu_layout);
		this.leaveHistoryLayout=(LinearLayout)view.findViewById(R.id.leave_history_menu_layout);
		
		try{
			Bundle bundle=	getArguments();
			this.staffId=bundle.getString("StaffID");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		leaveapplyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The type passed here chooses both the server call in doInBackground and the
				// screen opened in onPostExecute.
				new getDetailsFromServerForUser(getActivity(),staffId, Constants.LEAVE_APPLY_MENU).execute();
			}
		});
		leaveHistoryLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new getDetailsFromServerForUser(getActivity(),staffId, Constants.LEAVE_HISTORY_MENU).execute();
			}
		});
		return view;

	}


	/**
	 * This Class is used to fetch the leave details from server
	 * and then open the selected leave screen.
	 */
	private class getDetailsFromServerForUser extends
			AsyncTask<String, Void, String> {

		WebServiceComunicator webServiceComunicator;
		Context mContext;
		String staffId, sId,type;
		Fragment fragment=null;
		FragmentManager fragmentMangaeger;
		ProgressDialog dialog;
		getDetailsFromServerForUser(Context context, String staffId,String type) {
			this.mContext = context;
			this.staffId = staffId;
			this.type=type;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
			this.dialog.show();
			this.dialog.setCancelable(false);
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setContentView(R.layout.dialog_spinner_layout);

			this.sId = Utility.getSchoolIdDetails(this.mContext, this.staffId);

			webServiceComunicator = new WebServiceComunicator(this.mContext);
		}

		@Override
		protected String doInBackground(String... params) {
			// Only the apply option makes a web call. A type matching neither constant just shows
			// and dismisses the dialog without navigating.
			if(Constants.LEAVE_APPLY_MENU.equals(type)){
				webServiceComunicator.getLeaveDetailsFromServer(staffId, sId);
			}else{
				if(Constants.LEAVE_HISTORY_MENU.equals(type)){
				// Leave history is fetched by LeaveHistoryScreen itself.
					
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (this.dialog.isShowing()) {
				this.dialog.dismiss(); 
			}
			// If the fragment was detached while the request ran, getActivity() is null and
			// displayMenuOption would fail at getSupportFragmentManager, so the task stops after
			// closing the dialog.
			if (getActivity() == null) {
				return;
			}
			
			if(Constants.LEAVE_APPLY_MENU.equals(type)){
				displayMenuOption(Constants.LEAVE_APPLY_MENU);
			}else{
				if(Constants.LEAVE_HISTORY_MENU.equals(type)){
					displayMenuOption(Constants.LEAVE_HISTORY_MENU);
				}
			}
		
			
			
		}
	}


	/**
	 * This Method is used to display the details screen for the selected leave menu option.
	 */
	private void displayMenuOption(String menuOption) {

		// The fragment stays null for an unknown option, and then nothing is replaced.
		Fragment fragment = null;
		if (Constants.LEAVE_APPLY_MENU.equals(menuOption)) 
		{
			    fragment = new LeaveApplyScreen();
				Bundle bundle=new Bundle();
				bundle.putString("StaffID", staffId);
				fragment.setArguments(bundle);
				
		} else if (Constants.LEAVE_HISTORY_MENU.equals(menuOption)) 
		{
			    fragment = new LeaveHistoryScreen();
				Bundle bundle = new Bundle();
				bundle.putString("StaffID", staffId);
				fragment.setArguments(bundle);
		}
		
		if (fragment != null) 
		{

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			// The top back-stack entry, if any, is popped first. The following replace is not
			// added to the back stack.
			fragmentManager.popBackStack();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations( android.R.anim.fade_in,android.R.anim.fade_out);
			ft.replace(R.id.frame_container, fragment,"LEAVE_FRAGMENT").commit();

		}
	}	

}

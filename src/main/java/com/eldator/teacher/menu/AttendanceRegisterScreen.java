/*
 * Lets a teacher pick a class division, a report type and a date, then fetches the attendance
 * report through a web service and opens AttendanceReportScreenActivity with those choices. The
 * staff ID from the fragment arguments decides which assigned classes fill the spinner from the
 * local database. The listeners keep the chosen division and report type in fields that the
 * generate button reads. The date is kept only as the text of a static button, so the static
 * DatePickerFragment can write it and the generate handler can read it back.
 */
package com.eldator.teacher.menu;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AttendanceRegisterScreen extends Fragment{

	private RadioGroup reportOptionRadoiGroup;
	private RadioButton attendanceReportRadio,absentradio;
	/**
	 * Static so that the static nested DatePickerFragment, which holds no reference to this
	 * fragment, can set the picked date as the button text. That text is the only place the
	 * selected date is kept.
	 */
	private static Button getSelectedDateButton;
	private Button generateReportButton;
	private Spinner divisionSpinner;
	/**
	 * Sentinel meaning no division has been chosen; the generate button will not start a request
	 * while the field still holds this value.
	 */
	private String divString="defaultValue";
	private AssignClassDBHelper assignDBHelper;

	/**
	 * The flags start as false/true, so the absent (day-wise) report is used until the user
	 * touches the radio group.
	 */
	private boolean aRegisterFlag=false;
	private boolean absentFlag=true;
	private String curruntDate;
	private String staffId;
	private String divName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view=inflater.inflate(R.layout.attendance_register_layout, null);
		getActivity().setTitle("Attendance Reports");
		divisionSpinner=(Spinner) view.findViewById(R.id.attendance_register_division_spinner);
		reportOptionRadoiGroup=(RadioGroup) view.findViewById(R.id.attendance_register_menu_option_radiogroup);
		attendanceReportRadio=(RadioButton) view.findViewById(R.id.attendance_register_menu_radiogroup_attendance_radio);
		absentradio=(RadioButton) view.findViewById(R.id.attendance_register_menu_radiogroup_absent_radio);
		getSelectedDateButton=(Button) view.findViewById(R.id.attendance_register_selected_date_button);
		generateReportButton=(Button) view.findViewById(R.id.attendance_register_generate_button);
		// If there is no arguments bundle, getArguments() returns null and the code lands in the
		// catch. staffId then stays null and the date button keeps its layout text.
		try {
			staffId=getArguments().getString("StaffID");
			curruntDate=Utility.getCurruntDate();
			getSelectedDateButton.setText(curruntDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run after staffId is read, because the division list is looked up by staff ID.
		setDivisionAdapter();
		

		reportOptionRadoiGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.attendance_register_menu_radiogroup_attendance_radio) {
					aRegisterFlag=true;
					absentFlag=false;
					Toast.makeText(getActivity(), "selected: Attendance register", Toast.LENGTH_SHORT).show();
				}
				else if(checkedId == R.id.attendance_register_menu_radiogroup_absent_radio) {
					aRegisterFlag=false;
					absentFlag=true;
					Toast.makeText(getActivity(), "seleRacted: Absent Details", Toast.LENGTH_SHORT).show();
				}
			}
		});


		divisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the "Select One" placeholder added by setDivisionAdapter, so
				// choosing it keeps whichever division was selected before.
				if(position!=0){
					AssignClassBean classBean=(AssignClassBean) parent.getItemAtPosition(position);
					divString=classBean.getClassDivId();
					divName=classBean.getClassName();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				divString="defaultValue";
			}
		});


		getSelectedDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker"); 
			}
		});

		generateReportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The radio listener always sets the two flags to opposite values, and they start
				// as false/true. One of them is therefore always false, which makes the second
				// clause always true, so in effect only the division check decides.
				if(divString.equals("defaultValue") && (!aRegisterFlag || !absentFlag)){
					Toast.makeText(getActivity(), "All fields are compulsery", Toast.LENGTH_SHORT).show();
				}else{
					String selectedDate=getSelectedDateButton.getText().toString();
					String menuOption="";
					// With the default flags this yields "DayWise"; the string is passed unchanged
					// to the web service.
					if(aRegisterFlag){
						menuOption="MonthWises";
					}else if(absentFlag){
						menuOption="DayWise";
					}
					new getAttendanceReportFromServer(getActivity(), staffId, divString, menuOption, selectedDate, divName).execute();
				}
			}
		});
		return view;
	}

	//SET CLASS DIV ADAPTER
	private void setDivisionAdapter() {
		assignDBHelper=new AssignClassDBHelper(getActivity());
		ArrayList<AssignClassBean> classDetailsList=assignDBHelper.fetchAllRecordsFromPropertType(staffId);
		// If the helper returns null, no adapter is set and the spinner stays empty. Otherwise a
		// placeholder row with only a class name goes in at index 0, so the spinner opens on a
		// non-selection.
		if(classDetailsList!=null){
			AssignClassBean classBean=new AssignClassBean();
			classBean.setClassName("Select One");
			classDetailsList.add(0,classBean);
			SpinnerClassDivAdapter classDivAdapter=new SpinnerClassDivAdapter(getActivity(), classDetailsList);
			divisionSpinner.setAdapter(classDivAdapter);
		}
	}

	//asyncTask to call webService for get attendance report
	private class getAttendanceReportFromServer extends AsyncTask<String, Void, String> {
		/**
		 * The constructor copies the selection made at click time, so later changes in the UI do
		 * not affect a running task; sId is filled in onPreExecute from the staff ID.
		 */
		String staffId, divId, menuOption, selectedDate, sId, divName;
		Context mContext;
		WebServiceComunicator webServiceComunicator;
		ProgressDialog dialog;

		getAttendanceReportFromServer(Context mContext, String staffId, String divId,
				String menuOption, String selectedDate, String divName) {
			this.mContext = mContext;
			this.staffId = staffId;
			this.divId = divId;
			this.menuOption = menuOption;
			this.selectedDate = selectedDate;
			this.divName = divName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog cannot be cancelled by back or an outside touch, so it stays up
			// with the custom spinner layout until onPostExecute dismisses it.
			dialog=new ProgressDialog(getActivity(), R.style.MyTheme);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			webServiceComunicator=new WebServiceComunicator(mContext);
			sId=Utility.getSchoolIdDetails(mContext, staffId);
		}

		@Override
		protected String doInBackground(String... param) {
			// The call's return value is dropped and null is returned, so onPostExecute opens the
			// report screen whatever the request produced.
			webServiceComunicator.getAttendanceRegisterDetails(staffId, sId, divId, menuOption, selectedDate);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// The fragment may have been detached while the request ran; without an activity there
			// is nothing to start the report screen from.
			if(getActivity()==null){
				return;
			}
			// The extra keys must match the ones AttendanceReportScreenActivity reads in onCreate.
			Intent intent=new Intent(getActivity(),AttendanceReportScreenActivity.class);
			intent.putExtra("StaffID", staffId);
			intent.putExtra("DIVID", divId);
			intent.putExtra("SELECTED_DATE", selectedDate);
			intent.putExtra("DIV_NAME", divName);
			startActivity(intent);
		}
	}

	//SELECTING DATE FROM DATE PICKER.
	public static class DatePickerFragment extends DialogFragment
	implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Show the chosen date on the date button
			final Calendar calendar=Calendar.getInstance();
			// Calendar and DatePicker both use zero-based months, so month is passed straight
			// through. For example, day 5 with month index 2 formats as "05-03-" followed by the
			// year, and that text is what gets sent to the server.
			calendar.set(year, month, day);
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
			String setDate=df.format(calendar.getTime());
			getSelectedDateButton.setText(setDate);
		}
	}
}

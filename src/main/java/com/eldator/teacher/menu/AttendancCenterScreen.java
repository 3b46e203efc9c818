/*
 * Lets a teacher pick a date, a division, a sort order and delivery channels for attendance, then
 * fetches attendance history for that date and opens the register screen. onCreateView reads
 * StaffID from the arguments, fills the division spinner from the local assignment table and the
 * sort spinner from fixed entries, and restores the saved sort choice. The checkbox listeners keep
 * destinationArray in step, and the date dialog writes into the static date button. The next
 * button starts getAttendanceHistoryByDate. It converts the date, calls the web service in the
 * background, then checks the division and sort choices before starting AttendanceRegisterActivity
 * with them.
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
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.adapters.SpinnerSordOrderAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.profile.TeacherBean;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AttendancCenterScreen extends Fragment {

	/**
	 * Static so the static DatePickerFragment can write the chosen date into it; its text is
	 * always in dd-MM-yyyy form, which the next button passes on.
	 */
	private static Button selectDateButton;
	AssignClassDBHelper assignDBHelper;
	ConfigHelper configHelper;
	private Button nextScreenButton;
	private Spinner divisionSpinner, sortOrderSpinner;
	/**
	 * "Nothing" is the sentinel for no choice and is tested in
	 * getAttendanceHistoryByDate.onPostExecute before the register screen is opened.
	 */
	String selectedDiv = "Nothing";
	String sortId = "Nothing";
	private CheckBox smsCheck, emailCheck, webCheck, appCheck;
	// Delivery flags in order: sms, email, web, app
	private int[] destinationArray = { 0, 0, 1, 1 };
	String staffId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.attendance_center_layout,
				null);
		selectDateButton = (Button) rootView
				.findViewById(R.id.attendance_date_picker_button);
		nextScreenButton = (Button) rootView
				.findViewById(R.id.attendance_next_screen_button);
		divisionSpinner = (Spinner) rootView
				.findViewById(R.id.attendance_division_spinner);
		sortOrderSpinner = (Spinner) rootView
				.findViewById(R.id.attendance_sort_order_spinner);

		smsCheck = (CheckBox) rootView.findViewById(R.id.attendance__as_sms_checkbox);
		emailCheck = (CheckBox) rootView.findViewById(R.id.attendance__as_email_checkbox);
		webCheck = (CheckBox) rootView.findViewById(R.id.attendance__as_web_checkbox);
		appCheck = (CheckBox) rootView.findViewById(R.id.attendance__as_app_checkbox);

		// Forcing these two on keeps the widgets in line with indices 2 and 3 of destinationArray,
		// which start at 1.
		if (!webCheck.isChecked()) {
			webCheck.setChecked(true);
		}

		if (!appCheck.isChecked()) {
			appCheck.setChecked(true);
		}
		
		getActivity().setTitle("Attendance Center");

		// If there are no arguments the exception is caught and staffId stays null, so the
		// database and config lookups below run with a null id.
		try {
			staffId = getArguments().getString("StaffID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also creates configHelper, which the sort spinner listener below uses to save the
		// choice.
		setSortOrderSpinnerValue();

		// Each of the four listeners writes 1 or 0 into its own slot of destinationArray on every
		// click.
		smsCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox box = (CheckBox) v;
				if (box.isChecked()) {
					destinationArray[0] = 1;
				} else {
					destinationArray[0] = 0;
				}
			}
		});
		emailCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox box = (CheckBox) v;
				if (box.isChecked()) {
					destinationArray[1] = 1;
				} else {
					destinationArray[1] = 0;
				}
			}
		});
		webCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox box = (CheckBox) v;
				if (box.isChecked()) {
					destinationArray[2] = 1;
				} else {
					destinationArray[2] = 0;
				}
			}
		});
		appCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox box = (CheckBox) v;
				if (box.isChecked()) {
					destinationArray[3] = 1;
				} else {
					destinationArray[3] = 0;
				}
			}
		});
		assignDBHelper = new AssignClassDBHelper(getActivity());
		ArrayList<AssignClassBean> assignClassBeansArray = assignDBHelper
				.fetchAllRecordsFromPropertType(staffId);
		// A "Select One" entry is put at index 0 so position 0 means no division; if the lookup
		// gives null the spinner gets no adapter.
		if (assignClassBeansArray != null) {
			AssignClassBean bean = new AssignClassBean();
			bean.setClassName("Select One");
			assignClassBeansArray.add(0, bean);
			SpinnerClassDivAdapter adapter = new SpinnerClassDivAdapter(
					getActivity(), assignClassBeansArray);
			divisionSpinner.setAdapter(adapter);
		}

		final Calendar c = Calendar.getInstance();
		final SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"dd-MM-yyyy", Locale.getDefault());
		// Today's date is shown in the same dd-MM-yyyy pattern that getAttendanceHistoryByDate
		// parses.
		String formattedDate = simpledateformat.format(c.getTime());
		selectDateButton.setText(formattedDate);

		selectDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		nextScreenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Arguments go in the constructor's order (division, staff, date text, sort id);
				// the sort id is copied now, at launch.
				new getAttendanceHistoryByDate(getActivity(), selectedDiv,
						staffId, selectDateButton.getText().toString(), sortId)
						.execute();
			}
		});
		divisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Position 0 is the placeholder and is not stored.
				if (pos != 0) {
					AssignClassBean bean = (AssignClassBean) parent
							.getItemAtPosition(pos);
					selectedDiv = bean.getClassDivId();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedDiv = "Nothing";
			}

		});

		sortOrderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Besides setting sortId, the chosen code (for example "1002" for Roll No,Name) is
				// saved under staffId_SORTING_ORDER_HISTORY. This also runs for a selection
				// restored by setSortOrderSpinnerValue once the spinner is laid out.
				if (pos != 0) {
					ConfigBean bean = (ConfigBean) parent
							.getItemAtPosition(pos);
					sortId = bean.getProperty();

					ConfigBean sortbean = new ConfigBean();
					sortbean.setProperty(staffId + "_"
							+ Constants.SORTING_ORDER_HISTORY);
					sortbean.setValue(sortId);
					sortbean.setPropertyType(staffId + "_"
							+ Constants.SORTING_ORDER_HISTORY);
					configHelper.addConfiguration(sortbean);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				sortId = "Nothing";
			}

		});
		String schoolName = Utility.getSchoolnameByUserId(getActivity(),
				staffId);
		Utility.sendAnalytics(getActivity().getApplicationContext(),
				"Attendance", schoolName + "_Attendance",
				"Attendance View", "View");

		return rootView;
	}

	/**
	 * Builds a placeholder plus three sort entries whose property holds the code 1001, 1002 or
	 * 1003, then reselects the saved choice. The stored value is matched against the SORT_BY
	 * constants to pick position 1, 2 or 3; with no match the spinner stays on the placeholder.
	 */
	public void setSortOrderSpinnerValue() {
		ArrayList<ConfigBean> sortSpinnerArray = new ArrayList<ConfigBean>();
		configHelper = new ConfigHelper(getActivity());
		ConfigBean placeholderBean = new ConfigBean();
		placeholderBean.setProperty("Select One");
		placeholderBean.setValue("Select One");
		placeholderBean.setPropertyType("Select One");
		sortSpinnerArray.add(placeholderBean);
		ConfigBean firstNameBean = new ConfigBean();
		firstNameBean.setProperty("1001");
		firstNameBean.setValue("First Name");
		firstNameBean.setPropertyType("First Name");
		sortSpinnerArray.add(firstNameBean);
		ConfigBean rollNoBean = new ConfigBean();
		rollNoBean.setProperty("1002");
		rollNoBean.setValue("Roll No,Name");
		rollNoBean.setPropertyType("Roll No,Name");
		sortSpinnerArray.add(rollNoBean);
		ConfigBean genderBean = new ConfigBean();
		genderBean.setProperty("1003");
		genderBean.setValue("Gender");
		genderBean.setPropertyType("Gender");
		sortSpinnerArray.add(genderBean);

		SpinnerSordOrderAdapter adapter = new SpinnerSordOrderAdapter(
				getActivity(), sortSpinnerArray);
		sortOrderSpinner.setAdapter(adapter);
		ConfigBean bean = new ConfigBean();
		bean = configHelper.fetchRecordsByProprtyType(staffId + "_"
				+ Constants.SORTING_ORDER_HISTORY);
		// A null property on the fetched bean is treated as no saved sort order.
		if (bean.getProperty() != null) {
			if (Constants.SORT_BY_FIRST_NAME.equals(bean.getValue())) {
				sortOrderSpinner.setSelection(1);
			} else if (Constants.SORT_BY_NAME_ROLL_NO.equals(bean.getValue())) {
				sortOrderSpinner.setSelection(2);
			} else if (Constants.SORT_BY_GENDER.equals(bean.getValue())) {
				sortOrderSpinner.setSelection(3);
			}
		}
	}

	/**
	 * Shows a blocking progress dialog and fetches teacher details in the background. It then
	 * reloads the division spinner from the local table and stores "false" under
	 * userId_CALL_STAFF_UPDATE.
	 */
	public class getTeacherInformation extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		ArrayList<TeacherBean> teacherDetails;
		Fragment fragment;
		FragmentManager fm;
		Context mContext;
		String userId;
		ConfigHelper configHelper;
		ConfigBean configBean;
		WebServiceComunicator webSCommunicator;
		String schoolId;

		public getTeacherInformation(Context context, String staffId,
				String schoolId) {
			mContext = context;
			this.userId = staffId;
			this.schoolId = schoolId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
			dialog.show();
			dialog.setTitle("Validate LogIn");
			dialog.setMessage("Wait,Server Is validating your request...");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// The custom layout replaces the dialog's content and its close button is hidden, so
			// the dialog only goes away in onPostExecute.
			dialog.setContentView(R.layout.dialog_spinner_layout);
			ImageView closeImageView = (ImageView) dialog
					.findViewById(R.id.close_button);
			closeImageView.setVisibility(View.GONE);
			configHelper = new ConfigHelper(getActivity());
			webSCommunicator = new WebServiceComunicator(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			teacherDetails = webSCommunicator.getTeacherDetails(userId,
					schoolId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Rebuilds the division list the same way onCreateView does, with the "Select One"
			// entry at index 0.
			ArrayList<AssignClassBean> assignClassBeansArray = assignDBHelper
					.fetchAllRecordsFromPropertType(staffId);
			if (assignClassBeansArray != null) {
				AssignClassBean bean = new AssignClassBean();
				bean.setClassName("Select One");
				assignClassBeansArray.add(0, bean);
				SpinnerClassDivAdapter adapter = new SpinnerClassDivAdapter(
						getActivity(), assignClassBeansArray);
				divisionSpinner.setAdapter(adapter);
			}

			ConfigBean bean = new ConfigBean();
			bean.setProperty(userId + "_" + Constants.CALL_STAFF_UPDATE);
			bean.setValue("false");
			bean.setPropertyType(userId + "_" + Constants.CALL_STAFF_UPDATE);
			configHelper.addConfiguration(bean);
		}
	}

	/**
	 * Static so the framework can recreate it without the outer fragment; it reaches the screen
	 * only through the static selectDateButton.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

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

			Calendar c = Calendar.getInstance();
			// The picker's month is zero-based like Calendar's, so it is passed as is. For
			// example, day 5 and month 2 format as "05-03-" followed by the year.
			c.set(year, month, day);
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
					Locale.getDefault());
			String strDate = sdf.format(c.getTime());
			selectDateButton.setText(strDate);
		}
	}

	/**
	 * Converts the chosen date to yyyy-MM-dd and calls the attendance history service for the
	 * division. It then decides whether to open the register screen. The service call is made even
	 * when no division or sort order has been chosen.
	 */
	class getAttendanceHistoryByDate extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		String userId;
		String classId;
		Context mContext;
		WebServiceComunicator webServiceComm;
		ConfigHelper configHelper;
		ConfigBean configbean;
		String selectedDate;
		String sortId;

		public getAttendanceHistoryByDate(Context context, String classId,
				String staffId, String date, String sortOrderId) {
			mContext = context;
			this.userId = staffId;
			this.classId = classId;
			selectedDate = date;
			sortId = sortOrderId;
		}

		Date date;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);

			webServiceComm = new WebServiceComunicator(mContext);
			configHelper = new ConfigHelper(getActivity());

			// The school id is read from config under userId_SCHOOL_ID_INFO and sent as the
			// service's second argument.
			configbean = configHelper.fetchRecordsByProprtyType(userId + "_"
					+ Constants.SCHOOL_ID_INFO);

			// Turns "07-09-yyyy" into "yyyy-09-07"; if parsing fails selectedDate keeps its
			// dd-MM-yyyy text.
			try {
				date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
						.parse(selectedDate);
				selectedDate = new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault()).format(date);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The service result is not kept; null is returned, so onPostExecute always receives
			// null.
			webServiceComm.getAttendenceHistoryByDate(userId,
					configbean.getValue(), classId, selectedDate);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// selectedDiv is the fragment's current value, but sortId here is this task's own copy
			// from launch time, since the field shadows the outer one. The date sent on is the
			// button text in dd-MM-yyyy, not the converted value.
			if (!selectedDiv.equals("Nothing") && !sortId.equals("Nothing")) {
				Intent intent = new Intent(getActivity(),
						AttendanceRegisterActivity.class);
				intent.putExtra("DIVISION", selectedDiv);
				intent.putExtra("StaffID", staffId);
				intent.putExtra("SelectedDate", selectDateButton.getText()
						.toString());
				intent.putExtra("DestinationArray", destinationArray);
				intent.putExtra("SortOrder", sortId);
				startActivity(intent);
			} else {
				// The sort order is checked first, so when both are missing only "Select sort
				// order" is shown.
				if (sortId.equals("Nothing")) {
					Toast.makeText(getActivity(), "Select sort order",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "Select division",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

/*
 * Shows one class test, lets the teacher enter each student's marks in a list and uploads them.
 * The test's details come from the JSON text in the launching intent's "array" extra, and its ids
 * drive a background fetch; after the fetch the student list is read from the application context,
 * sorted and bound to a MarksFillAdapter. A sort spinner stores the chosen order per staff id
 * through ConfigHelper and re-sorts that same list. The Submit footer sends the adapter's data in
 * a second background task and closes the screen when the server answers "Success".
 */
package com.eldator.teacher.classmarks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.adapters.SpinnerSordOrderAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassFillMarksActivity extends AppCompatActivity {

	/**
	 * Created in setSortOrderSpinnerValue, which initializeUI calls before starting the fetch, so
	 * the fetch's onPostExecute can read the saved sort order through it.
	 */
	ConfigHelper configHelper;

	Context context;
	JSONObject jsonObject;
	/**
	 * JSON text of the chosen test from the "array" extra; initializeUI parses it for the labels
	 * and the three ids.
	 */
	String strArray = "";
	TextView txtTestName, txtTestDate, txtClassName, txtSubject, txtMarks;
	Spinner sortSpinner;
	ListView fillMarksListview;
	MarksFillAdapter marksFillAdapter;
	Button submitMarks;
	String maxMarks;
	WebServiceComunicator webServiceComunicator;
	/**
	 * Holds one of the Constants.SORT_BY_* keys once an order is chosen, restored or defaulted;
	 * "Nothing" until then.
	 */
	String sortId = "Nothing";
	String staffId = "";
	String strClassDivId = "";
	String strSubjectId = "";
	String strTestId = "";
	/**
	 * Scratch values written by the comparators on every comparison and shared by all of them.
	 */
	String compareParameter1, compareParameter2;
	int roll1, roll2;
	/**
	 * The list object taken from the application context; it is sorted in place and handed to each
	 * new MarksFillAdapter, so the spinner re-sorts this same object.
	 */
	ArrayList<ClassTestMarksBean> classTestMarksBeanArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_fill_marks);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));

		context=ClassFillMarksActivity.this;
		// Must run before initializeUI, which parses strArray and builds the config key from
		// staffId.
		getIntentData();
		initializeUI();
	}

	private void getIntentData() {
		Intent getIntent = getIntent();

		if (getIntent!=null){
			staffId=getIntent.getStringExtra("staff_id");
			strArray=getIntent.getStringExtra("array");

			Log.e("staffId"," : "+staffId.toString());
			Log.e("strArray"," : "+strArray.toString());
		}
	}

	private void initializeUI() {
		txtTestName = (TextView) findViewById(R.id.ClassFillActivityTxtTestName);
		txtTestDate = (TextView) findViewById(R.id.ClassFillActivityTxtTestDate);
		txtClassName= (TextView) findViewById(R.id.ClassFillActivityTxtClassName);
		txtSubject= (TextView) findViewById(R.id.ClassFillActivityTxtSubject);
		sortSpinner= (Spinner) findViewById(R.id.ClassFillActivitySpnSortBy);
		txtMarks= (TextView) findViewById(R.id.ClassFillActivityMarks);
		fillMarksListview= (ListView) findViewById(R.id.ClassFillMarksActivityListview);

		// A parse error or missing key is swallowed: fields read before the failing key keep their
		// values, the rest stay "" for the ids and null for maxMarks.
		try {
			jsonObject = new JSONObject(strArray);
			txtTestName.setText(jsonObject.getString("test_name"));
			txtTestDate.setText(Utility.changeDateFormat(jsonObject.getString("test_date")));
			txtClassName.setText(jsonObject.getString("div_name"));
			txtSubject.setText(jsonObject.getString("subject"));
			maxMarks=jsonObject.getString("out_of_marks");
			txtMarks.setText("Out of Marks = "+maxMarks);
			strClassDivId=jsonObject.getString("class_divid");
			strSubjectId=jsonObject.getString("subject_id");
			strTestId=jsonObject.getString("test_id");

		} catch (JSONException e) {
		}

		// Runs before the fetch so that configHelper exists and any saved order is restored on the
		// spinner first.
		setSortOrderSpinnerValue();

		submitMarks=new Button(context);
		submitMarks.setText("Submit");
		submitMarks.setBackgroundResource(R.drawable.background_style);

		// As a footer the button scrolls with the rows and always sits after the last student.
		fillMarksListview.addFooterView(submitMarks);


		// Without a connection no fetch starts, so marksFillAdapter and the list stay unset.
		if (getInternetStatus()) {
			new getStudentWeeklyMarksDetails(strClassDivId,strSubjectId,strTestId).execute();
		} else {
			Toast.makeText(context,
					"Please check your internet connection",
					Toast.LENGTH_SHORT).show();
		}

		submitMarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The adapter's data carries the marks as edited in the rows.
				ArrayList<ClassTestMarksBean> classTestMarksBeanArrayList=marksFillAdapter.getData();

				new updateWeeklyTestMarks(strClassDivId,strTestId,classTestMarksBeanArrayList).execute();

			}
		});

	}

	/**
	 * Fills the spinner with four entries at positions 0 to 3: the "Sort By" placeholder, first
	 * name, last name and roll number; each property holds the Constants key the sorting code
	 * compares against.
	 */
	public void setSortOrderSpinnerValue() {
		ArrayList<ConfigBean> sortOrderValueArrayList= new ArrayList<ConfigBean>();
		configHelper=new ConfigHelper(context);
		{
			ConfigBean configBean= new ConfigBean();
			configBean.setProperty("Sort By");
			configBean.setValue("Sort By");
			configBean.setPropertyType("Sort By");
			sortOrderValueArrayList.add(configBean);

			configBean= new ConfigBean();
			configBean.setProperty(Constants.SORT_BY_FIRST_NAME);
			configBean.setValue("First Name");
			configBean.setPropertyType("First Name");
			sortOrderValueArrayList.add(configBean);

			configBean= new ConfigBean();
			configBean.setProperty(Constants.SORT_BY_LAST_NAME);
			configBean.setValue("Last Name");
			configBean.setPropertyType("Last Name");
			sortOrderValueArrayList.add(configBean);

			configBean= new ConfigBean();
			configBean.setProperty(Constants.SORT_BY_NAME_ROLL_NO);
			configBean.setValue("Roll No");
			configBean.setPropertyType("Roll No");
			sortOrderValueArrayList.add(configBean);

			SpinnerSordOrderAdapter adapter= new SpinnerSordOrderAdapter(context, sortOrderValueArrayList);
			sortSpinner.setAdapter(adapter);

			// A chosen order is saved for the staff member and, once the students are shown,
			// re-sorts them. Position 0 is the "Sort By" placeholder and changes nothing.
			sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					if (position != 0) {
						sortId = ((ConfigBean) adapterView.getItemAtPosition(position)).getProperty();
						ConfigBean sortBean = new ConfigBean();
						sortBean.setProperty(staffId+"_"+Constants.SORTING_ORDER_HISTORY);
						sortBean.setValue(sortId);
						sortBean.setPropertyType(staffId+"_"+Constants.SORTING_ORDER_HISTORY);
						configHelper.addConfiguration(sortBean);

						// Before the fetch finishes there is no adapter, so the choice is only
						// saved; onPostExecute reads it back and applies it.
						if (marksFillAdapter != null) {
							if (sortId.equals(Constants.SORT_BY_NAME_ROLL_NO)) {
								Collections.sort(classTestMarksBeanArrayList, new MyIntComparable());
							}else {
								Collections.sort(classTestMarksBeanArrayList, new MyStringComparable(sortId));
							}
							// A fresh adapter is built over the re-sorted list instead of updating
							// the old one.
							marksFillAdapter=new MarksFillAdapter(context,classTestMarksBeanArrayList,fillMarksListview,maxMarks);
							fillMarksListview.setAdapter(marksFillAdapter);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});

			// Restores this staff member's saved order onto the spinner by mapping the stored key
			// to its position.
			ConfigBean sortOrdeHistorybConfigBean= new ConfigBean();
			sortOrdeHistorybConfigBean=configHelper.fetchRecordsByProprtyType(staffId+"_"+Constants.SORTING_ORDER_HISTORY);
			// A null property means nothing is saved for this staff id; a stored value matching
			// none of the three keys leaves the placeholder selected.
			if (sortOrdeHistorybConfigBean.getProperty()!=null) {
				if (Constants.SORT_BY_FIRST_NAME.equals(sortOrdeHistorybConfigBean.getValue())) {
					sortSpinner.setSelection(1);
				} else if (Constants.SORT_BY_LAST_NAME.equals(sortOrdeHistorybConfigBean.getValue())) {
					sortSpinner.setSelection(2);
				} else if (Constants.SORT_BY_NAME_ROLL_NO.equals(sortOrdeHistorybConfigBean.getValue())) {
					sortSpinner.setSelection(3);
				}
			}
		}
	}

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE (in any case) reports
	 * connected; for example a connected Wi-Fi with mobile off gives true, while other network
	 * types are not counted.
	 */
	public boolean getInternetStatus() {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfos = conMgr.getAllNetworkInfo();
		boolean isWifiConn = false;
		boolean isMobileConn = false;

		for (NetworkInfo net : netInfos) {
			if (net.getTypeName().equalsIgnoreCase("WIFI"))
				if (net.isConnected())
					isWifiConn = true;
			if (net.getTypeName().equalsIgnoreCase("MOBILE"))
				if (net.isConnected())
					isMobileConn = true;
		}

		if (isWifiConn || isMobileConn) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads the test's student marks in the background, then sorts and shows them.
	 */
	private class getStudentWeeklyMarksDetails extends AsyncTask<Object, Void, Object>{

		String  classDivId,subjectId,test_id;
		ProgressDialog dialog;
		ArrayList<StudentSpecificBean> allStudentRecords;
		StudentDBHelper studentDBHelper;

		public getStudentWeeklyMarksDetails(String classDivId, String subjectId, String test_id) {
			this.classDivId=classDivId;
			this.subjectId=subjectId;
			this.test_id = test_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be dismissed and its close button is hidden, so the screen stays
			// blocked until onPostExecute dismisses it.
			dialog = new ProgressDialog(context,R.style.MyTheme);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			ImageView closeButton=(ImageView) dialog.findViewById(R.id.close_button);
			closeButton.setVisibility(View.GONE);

			// Assigned to the activity field, which the upload task also reassigns before its own
			// use.
			webServiceComunicator = new WebServiceComunicator(context);
		}

		@Override
		protected Object doInBackground(Object... param) {
			// The school id is looked up from the staff id on the background thread, just before
			// the request.
			String schoolId= Utility.getSchoolIdDetails(context,staffId);

			// The call's return value is not kept; onPostExecute takes the students from the
			// application context instead.
			webServiceComunicator.getStudentWeeklyMarksDetails(schoolId,classDivId,subjectId,test_id);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();

			// Connectivity is checked again after the request; if it is gone, the toast is shown
			// and no list is bound.
			if (getInternetStatus()){
				ConfigBean configBean= new ConfigBean();
				configBean=configHelper.fetchRecordsByProprtyType(staffId+"_"+Constants.SORTING_ORDER_HISTORY);

				// Uses the saved order when one exists, else defaults to roll number, so the first
				// display is always sorted.
				if (configBean.getProperty()!=null){
					sortId=configBean.getValue();
				}else { // default
					sortId=Constants.SORT_BY_NAME_ROLL_NO;
				}

				classTestMarksBeanArrayList=((TopschoolTeacherContext)context.getApplicationContext()).getStudWeeklyMarksList();
				if (sortId.equals(Constants.SORT_BY_NAME_ROLL_NO)) {
					Collections.sort(classTestMarksBeanArrayList, new MyIntComparable());
				}else {
					Collections.sort(classTestMarksBeanArrayList, new MyStringComparable(sortId));
				}

				marksFillAdapter=new MarksFillAdapter(context,classTestMarksBeanArrayList,fillMarksListview,maxMarks);
				fillMarksListview.setAdapter(marksFillAdapter);

				// An empty list still gets an adapter but only the toast is shown; the list is
				// made visible only when there are students.
				if (classTestMarksBeanArrayList==null || classTestMarksBeanArrayList.size()==0 ){
					Toast.makeText(context,"Student data is not available for this parameter",Toast.LENGTH_SHORT).show();
				}else {
					fillMarksListview.setVisibility(View.VISIBLE);
				}
			}else {
				Toast.makeText(context,"Please check your internet connection",Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Uploads the edited marks and finishes the activity when the server answers exactly
	 * "Success".
	 */
	private class updateWeeklyTestMarks extends AsyncTask<Object, Void, Object>{
		String response;
		String selectedDivId,selectedTestId;
		ArrayList<ClassTestMarksBean> studMarksDetails;
		ProgressDialog dialog;

		public updateWeeklyTestMarks(String selectedDivId, String selectedTestId,
									 ArrayList<ClassTestMarksBean> studMarksDetails) {
			this.selectedDivId=selectedDivId;
			this.selectedTestId=selectedTestId;
			this.studMarksDetails=studMarksDetails;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(context,R.style.MyTheme);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			// Submit is hidden while the upload runs, so it cannot be pressed again; onPostExecute
			// shows it again on failure.
			submitMarks.setVisibility(View.GONE);
			ImageView closeButton=(ImageView) dialog.findViewById(R.id.close_button);
			closeButton.setVisibility(View.GONE);

			webServiceComunicator = new WebServiceComunicator(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			String schoolId= Utility.getSchoolIdDetails(context,staffId);

			response = webServiceComunicator.updateWeeklyTestMarks(schoolId,selectedDivId,selectedTestId,studMarksDetails);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();
			// Any other response, null included, shows the connection message and brings Submit
			// back for a retry.
			if ("Success".equals(response)) {
				Toast.makeText(context, "Marks uploaded successfully", Toast.LENGTH_SHORT).show();
				finish();
			}else {
				submitMarks.setVisibility(View.VISIBLE);
				Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Orders students by name text, case-sensitively through String.compareTo. The first-name key
	 * is the text before the first space; any other key uses the text after it, so "Ab Cd Ef"
	 * gives "Ab" or "Cd Ef", and a name with no space is compared whole in both modes because
	 * indexOf gives -1 and the substring starts at 0.
	 */
	public class MyStringComparable implements Comparator<ClassTestMarksBean> {

		String sortId;
		public MyStringComparable(String sortId) {
			this.sortId=sortId;
		}

		public int compare(ClassTestMarksBean o1, ClassTestMarksBean o2) {
			try {
				if (sortId.equals(Constants.SORT_BY_FIRST_NAME)) {
					// On a name without a space, the whole name is compared.
					compareParameter1 = o1.getStudName().split(" ", 2)[0];
					compareParameter2 = o2.getStudName().split(" ", 2)[0];
				}else {
					compareParameter1 = o1.getStudName().substring(o1.getStudName().indexOf(" ")+1);
					compareParameter2 = o2.getStudName().substring(o2.getStudName().indexOf(" ")+1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return compareParameter1.compareTo(compareParameter2);
		}

	}

	/**
	 * Orders students by roll number as an integer in ascending order, so "9" comes before "10".
	 * If parsing throws, roll1 and roll2 keep their previous values.
	 */
	public class MyIntComparable implements Comparator<ClassTestMarksBean> {
		@Override
		public int compare(ClassTestMarksBean o1, ClassTestMarksBean o2) {
			try {
				roll1 = Integer.parseInt(o1.getRollNo());
				roll2 = Integer.parseInt(o2.getRollNo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return roll1 - roll2;
		}
	}
}

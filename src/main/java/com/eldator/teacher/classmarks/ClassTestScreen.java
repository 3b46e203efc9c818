/*
 * Lets a teacher pick one of their assigned divisions and lists that division's class tests.
 * Divisions come from AssignClassDBHelper for the staff id in the fragment arguments, with a
 * "Select One" entry at the top; choosing a real division starts a background request whose
 * "records" array is bound to a ClassTestAdapter. Tapping a test there opens the marks screen.
 */
package com.eldator.teacher.classmarks;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassTestScreen extends Fragment{

	Spinner spnDiv;
	ListView classTestListview;
	ClassTestAdapter classTestAdapter;
	AssignClassDBHelper assignDBHelper;
	String selectedDiv = "Nothing";
	Context context;
	/**
	 * Both are set once in onCreateView; the school id is derived from the staff id.
	 */
	String staffId = "",schoolId="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.class_test_screen, null);

		context=getActivity();
		getActivity().setTitle("Class Test Marks Fill");

		// Without arguments or a "StaffID" value the exception is caught and both ids stay "".
		try {
			staffId=getArguments().getString("StaffID");
			schoolId=Utility.getSchoolIdDetails(context,staffId);
		} catch (Exception e) {
			e.printStackTrace();
		}


		initializeUI(view);

		return view;
	}

	private void initializeUI(View view) {
		spnDiv = (Spinner) view.findViewById(R.id.ClassMarksSpnDivision);
		classTestListview = (ListView) view.findViewById(R.id.classTestNameListview);

		ArrayList<AssignClassBean> list = new ArrayList<AssignClassBean>();
		assignDBHelper = new AssignClassDBHelper(context);
		list = assignDBHelper.fetchAllRecordsFromPropertType(staffId);
		// When the helper returns null the spinner gets no adapter and no division can be picked.
		if (list != null) {
			// setting Select One in Div.
			AssignClassBean assignClassBean = new AssignClassBean();
			assignClassBean.setClassName("Select One");
			list.add(0, assignClassBean);

			SpinnerClassDivAdapter spinnerClassDivAdapter = new SpinnerClassDivAdapter(context, list);
			spnDiv.setAdapter(spinnerClassDivAdapter);
		}

		spnDiv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
									   int postion, long id) {
				// Position 0 is the "Select One" entry and starts no request.
				if (postion != 0) {
					AssignClassBean selectedDivBean = (AssignClassBean) adapterView
							.getItemAtPosition(postion);
					selectedDiv = selectedDivBean.getClassDivId();

					Log.e("selectedDiv", " : "+ selectedDiv);

					if (getInternetStatus()) {
						new getClassTest(schoolId, selectedDiv)
								.execute();
					} else {
						Toast.makeText(context, "Check Internet Connection",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Resets to the same "Nothing" value used before any choice.
				selectedDiv = "Nothing";
			}
		});
	}

	/**
	 * Fetches the class tests of one division and shows them, or a toast when there are none.
	 */
	private class getClassTest extends AsyncTask<String, Void, String> {
		String user_id, school_id, response, selectedDiv;
		ProgressDialog dialog;
		WebServiceComunicator wbsComunicator;

		public getClassTest(String school_id, String selectedDiv) {

			this.user_id = user_id;
			this.school_id = school_id;
			this.selectedDiv = selectedDiv;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(context);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			wbsComunicator = new WebServiceComunicator(context);
		}

		@Override
		protected String doInBackground(String... param) {
			// The raw response is kept in a field for onPostExecute; the task's result itself is
			// null.
			response = wbsComunicator.getClassTest(school_id, selectedDiv);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();

			// If the response is not JSON or lacks "records", the exception is caught and the list
			// keeps whatever it showed before.
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = jsonObject.getJSONArray("records");
				if (jsonArray != null) {
					// An empty array hides the list so tests from a previously chosen division are
					// no longer shown.
					if (jsonArray.length() > 0) {
						classTestListview.setVisibility(View.VISIBLE);
						classTestAdapter = new ClassTestAdapter(context, jsonArray, staffId);
						classTestListview.setAdapter(classTestAdapter);

					} else {
						Toast.makeText(context,
								"No class test for this class",
								Toast.LENGTH_SHORT).show();
						classTestListview.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE reports connected; other
	 * network types are ignored.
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
}

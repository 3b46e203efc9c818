/*
 * Builds a vertical list of tests: it reads the stored tests for the staff id at once, then starts
 * a background task. The task shows a blocking spinner dialog and calls the web service with the
 * staff id and the school id looked up for it. When the call is done, it reads the stored tests
 * again and sets a fresh adapter. The early adapter is set only when the first read returns rows,
 * so an empty store leaves the list blank until the task finishes.
 */
package com.eldator.teacher.classtest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

/**
 * Lists a staff member's tests, the stored ones first and then the server's. StaffID comes from
 * the fragment arguments.
 */
public class ViewPublishTest extends Fragment
{

	RecyclerView recyclerView;
	ArrayList<ClassTestBean> classTestList;
	String staffId;
	ClassTestDBHelper classTestDBHelper;
	ClassTestBean classTestBean;
	PublishTestAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_view_publish_test, null);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(manager);

		// Intercepts nothing: returning false lets every touch reach the rows, and the other two
		// callbacks are empty.
		RecyclerView.OnItemTouchListener itemTouchListener = new RecyclerView.OnItemTouchListener()
		{

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e)
			{

			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
			{

			}

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
			{
				return false;
			}
		};
		recyclerView.addOnItemTouchListener(itemTouchListener);

		try
		{
			// A missing arguments bundle throws, the exception is printed and staffId stays null;
			// the database read and the task still run with null.
			Bundle bundle = getArguments();

			staffId = bundle.getString("StaffID");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		classTestDBHelper = new ClassTestDBHelper(getContext());

		classTestList = classTestDBHelper.fetchAllRecordsFromPropertType(staffId);

		// The stored tests show at once; the server's list then refreshes them on every opening.
		if (classTestList != null && classTestList.size() > 0)
		{
			adapter = new PublishTestAdapter(getContext(), classTestList);
			recyclerView.setAdapter(adapter);
		}
		new getClassTestDetails(staffId, getContext()).execute();
		return rootView;
	}

	public class getClassTestDetails extends AsyncTask<String, Void, String>
	{
		WebServiceComunicator webServiceComunicator;
		ProgressDialog dialog;
		Context mContext;
		String sid, response;

		public getClassTestDetails(String sId, Context context)
		{
			sid = sId;
			mContext = context;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Back presses and outside touches cannot cancel the dialog, and its close button is
			// hidden, so it stays up until onPostExecute dismisses it.
			dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
			dialog.show();
			dialog.setTitle("Validate LogIn");
			dialog.setMessage("Wait,Server Is validating your request...");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// Calling setContentView after show swaps in the spinner layout, and the close_button
			// lookup below depends on that layout being in place.
			dialog.setContentView(R.layout.dialog_spinner_layout);
			ImageView imageView = (ImageView) dialog.findViewById(R.id.close_button);
			imageView.setVisibility(View.GONE);

			webServiceComunicator = new WebServiceComunicator(getActivity());
		}

		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}
			// Reads the database again instead of reusing classTestList, so the list shows
			// whatever is stored after the service call.
			adapter = new PublishTestAdapter(getContext(), classTestDBHelper.fetchAllRecordsFromPropertType(staffId));
			recyclerView.setAdapter(adapter);
		}

		@Override
		protected String doInBackground(String... params)
		{
			// The school id is looked up from the fragment's staffId, while the call uses sid from
			// the constructor; both hold the same value here. The call's result is discarded and
			// the task returns null.
			String schoolId = Utility.getSchoolIdDetails(getActivity(), staffId);
			webServiceComunicator.getClassTestDetails(sid, schoolId);
			return null;
		}
	}
}

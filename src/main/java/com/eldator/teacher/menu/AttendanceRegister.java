/*
 * Shows one division's students in a list so a teacher can mark rows and upload the marked ones as
 * the day's absentees. onCreateView reads the staff id, division, date, destination ids and sort
 * order from the fragment arguments, loads the students in that order through StudentDBHelper and
 * hands them to StudentAttendanceAdapter. The select-all box sets or clears every row's selected
 * flag and keeps the application context's shared attendance list in step. The upload button
 * passes that shared list to the sendAttendanceToServer task. Because the context list is shared
 * state, it is swapped for a new empty list as each upload starts.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.adapters.StudentAttendanceAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

public class AttendanceRegister extends Fragment {

	/**
	 * sortId chooses both the database ordering and the first header's text; selectedDate and
	 * destinationArray are only forwarded to the upload.
	 */
	String divisionString,selectedDate,staffId,sortId;
	private ListView studentDetailsListView;
	private CheckBox selectAllCheck;
	private Button uploadAttendance;
	private ArrayList<StudentSpecificBean> classStudentList;
	StudentDBHelper studentDBHelper;
	private StudentAttendanceAdapter studentAdapter;
	/**
	 * The empty list made in onCreateView is replaced by the one held in the application context,
	 * so the adapter and the context share one object.
	 */
	ArrayList<String> attendenceRecordList;
	private TextView studentCountText;
	TextView rollNoHeaderTextview;
	int []destinationArray;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);



		// The layout is inflated with no parent, so its root layout params are not resolved
		// against the container.
		View rootView = inflater.inflate(R.layout.attendance_layout,null);

		studentDetailsListView = (ListView)rootView.findViewById(R.id.student_attendance_list);
		uploadAttendance = (Button)rootView.findViewById(R.id.upload_attendance_submit_button);
		selectAllCheck = (CheckBox)rootView.findViewById(R.id.attendance_all_student_selected_checkbox);
		studentCountText = (TextView)rootView.findViewById(R.id.attendance_selected_student_count_textview);
		rollNoHeaderTextview = (TextView)rootView.findViewById(R.id.roll_no_header_txt);
		getActivity().setTitle("Attendance Register");

		attendenceRecordList = new ArrayList<String>();

		// Any exception while reading the arguments is printed and swallowed, leaving the affected
		// fields null.
		try{
			Bundle bundle = getArguments();
			staffId = bundle.getString("StaffID");
			divisionString = bundle.getString("DIVISION");
			selectedDate = bundle.getString("SelectedDate");
			destinationArray = bundle.getIntArray("DestinationArray");
			sortId = bundle.getString("SortOrder");

		}catch (Exception e) {
			e.printStackTrace();
		}

		// Under gender sorting, the header over the roll-number column is relabelled Gender;
		// sortId is also handed to the adapter.
		if(sortId.equals(Constants.SORT_BY_GENDER))
		{
			rollNoHeaderTextview.setText("Gender");

		}
		attendenceRecordList = ((TopschoolTeacherContext)getActivity().getApplicationContext()).getAttendenceRecordList();
		studentDBHelper  = new StudentDBHelper(getActivity());
		classStudentList = studentDBHelper.fetchAllRecordsBySortOrder(divisionString,sortId);
		// When the helper returns null, no adapter is attached and the list stays empty.
		if(classStudentList!=null)
		{
			studentAdapter = new StudentAttendanceAdapter(getActivity(), classStudentList, studentCountText, attendenceRecordList,sortId);
			studentDetailsListView.setAdapter(studentAdapter);
		}
		selectAllCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean responce =((CheckBox)v).isChecked();
				ArrayList<StudentSpecificBean> studuentSpecifciList;

				// Checked: the shared list is first replaced with an empty one, every row's flag
				// is set, and the list redraws through a fresh adapter over the same row objects.
				if(responce)
				{
					ArrayList<StudentSpecificBean> studuentSpecifciList2 = new ArrayList<StudentSpecificBean>();

					((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentAttendacnceList(studuentSpecifciList2);
					studuentSpecifciList=studentAdapter.studuentSpecifciList;

					for (int i = 0; i < studuentSpecifciList.size(); i++) {
						if(studuentSpecifciList.get(i).isStudentSelectedStatus())
						{

						}else{
							studuentSpecifciList.get(i).setStudentSelectedStatus(true);

						}
					}
					// A new adapter is built so the screen redraws with the changed flags, and
					// studentAdapter now points at it for the next click.
					studentAdapter = new StudentAttendanceAdapter(getActivity(), studuentSpecifciList, studentCountText, attendenceRecordList,sortId);
					studentDetailsListView.setAdapter(studentAdapter);

					// This reads back whatever the context now holds. If that is the empty list
					// stored above, the else branch builds a list of all rows, so with 30 students
					// the label below reads (30).
					studuentSpecifciList2 = ((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudentAttendacnceList();

					if(studuentSpecifciList2!=null && studuentSpecifciList2.size()!=0)
					{
						if(studuentSpecifciList2.contains(studuentSpecifciList))
						{
							studuentSpecifciList2.removeAll(studuentSpecifciList);
							studuentSpecifciList2.addAll(studuentSpecifciList);

						}else{
							studuentSpecifciList2.addAll(studuentSpecifciList); 
						}
						((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentAttendacnceList(studuentSpecifciList2);
					}else{
						studuentSpecifciList2 = new ArrayList<StudentSpecificBean>();
						studuentSpecifciList2.addAll(studuentSpecifciList);
						((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentAttendacnceList(studuentSpecifciList2);
					}
				}else{
					// Unchecked: every selected flag is cleared, the list redraws, and rows equal
					// to this division's rows are taken out of the shared list.
					studuentSpecifciList=studentAdapter.studuentSpecifciList;


					for (int i = 0; i < studuentSpecifciList.size(); i++) {
						if(studuentSpecifciList.get(i).isStudentSelectedStatus())
						{
							studuentSpecifciList.get(i).setStudentSelectedStatus(false);
						}else{

						}
					}
					studentAdapter = new StudentAttendanceAdapter(getActivity(), studuentSpecifciList, studentCountText, attendenceRecordList,sortId);
					studentDetailsListView.setAdapter(studentAdapter);

					ArrayList<StudentSpecificBean> studuentSpecifciList2 = ((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudentAttendacnceList();;


					if(studuentSpecifciList2!=null && studuentSpecifciList2.size()!=0)
					{
						if(studuentSpecifciList2.contains(studuentSpecifciList))
						{
							studuentSpecifciList2.removeAll(studuentSpecifciList);

						}else{
							studuentSpecifciList2.removeAll(studuentSpecifciList); 
						}
						((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentAttendacnceList(studuentSpecifciList2);
					}else{
						// With nothing stored, removeAll on a new empty list changes nothing, so
						// an empty list is stored.
						studuentSpecifciList2 = new ArrayList<StudentSpecificBean>();
						studuentSpecifciList2.removeAll(studuentSpecifciList);
						((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentAttendacnceList(studuentSpecifciList2);
					}

				}

				// The label counts the shared list, not the adapter's rows.
				studentCountText.setText("Absent Students : (" + ((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudentAttendacnceList().size() + ")");


			}
		});
		uploadAttendance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				StringBuffer attendanceContent = new StringBuffer();
				attendanceContent.append("The following were absent student...\n");	
				try{
					ArrayList<StudentSpecificBean> attendanceList;
					// The task keeps the old list object while the context gets a new empty one,
					// so marks made after this click start a fresh list and leave the batch being
					// sent unchanged.
					ArrayList<StudentSpecificBean> studuentSpecifciList2 = ((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudentAttendacnceList();;
					ArrayList<StudentSpecificBean> studuentSpecifciList = new ArrayList<StudentSpecificBean>();
					attendanceList = studuentSpecifciList2;
					((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentAttendacnceList(studuentSpecifciList);
					new sendAttendanceToServer(getActivity(), staffId, divisionString, attendanceList, selectedDate,destinationArray).execute();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});



		return rootView;
	}

	/**
	 * Runs one upload. onPreExecute, on the UI thread, shows a spinner dialog the user cannot
	 * dismiss and prepares the school id and web client. doInBackground makes the network call,
	 * and onPostExecute hides the dialog and reports the reply in a toast.
	 */
	private class sendAttendanceToServer extends AsyncTask<String, Void, String>{
		Context mContext;
		String staffId,divId,sId,response,attendanceDate;
		ProgressDialog dialog;
		int []destinationArray;
		ArrayList<StudentSpecificBean> attendanceList;
		WebServiceComunicator webServiceComunicator;


		sendAttendanceToServer(Context context,String staffId,String divisionId,ArrayList<StudentSpecificBean> attendanceList,String attendanceDate,int[] destinationArrays) {
			this.mContext = context;
			this.staffId = staffId;
			this.divId = divisionId;
			this.attendanceList = attendanceList;
			this.attendanceDate = attendanceDate;
			this.destinationArray = destinationArrays;

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			// The school id is looked up from the staff id here, before the background call needs
			// it.
			sId = Utility.getSchoolIdDetails(mContext, staffId);
			webServiceComunicator = new WebServiceComunicator(mContext);
		}
		@Override
		protected String doInBackground(String... params) {
			// The reply is kept in the response field and null is returned; onPostExecute reads
			// the field, which AsyncTask runs only after doInBackground completes.
			response = webServiceComunicator.sendAttendanceToServer(staffId,divId,sId,attendanceList,attendanceDate,destinationArray);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
			// Putting the literal first means a null response raises no exception and falls to the
			// error toast along with any other unknown reply.
			if("Success".equals(response))
			{
				Toast.makeText(mContext, "Attendance Uploaded Successfully",Toast.LENGTH_SHORT).show();
			}
			else if("All_Present".equals(response))
			{
				Toast.makeText(mContext, "All Students Are Present,Attendence is Taken !",Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(mContext, "There is some problem with attendance upload",Toast.LENGTH_SHORT).show();
			}
		}
	}

}

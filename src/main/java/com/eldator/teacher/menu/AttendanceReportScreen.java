/*
 * Fragment form of the day-wise absent report, driven by the staff ID, division ID, date and
 * division name in its arguments. It loads that division's students from the local database and
 * takes the absent list from the application context. The list is shown only when the division has
 * students and the "Attendance_Taken" preferences hold "true" for this staff, division and date;
 * otherwise a toast appears and the list stays empty.
 */
package com.eldator.teacher.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.eldator.adapters.AbsentReportDayWiseAdapter;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class AttendanceReportScreen extends Fragment{

	private ListView dayWiseReoprtList;
	ArrayList<StudentSpecificBean> studentList,studentDetailList;
	AbsentReportDayWiseAdapter absentDaywiseReoprtAdapter;
	String staffId,divId,selectedDate,isAttendancetaken,divName;
	StudentDBHelper studentDBHelper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view=inflater.inflate(R.layout.attendance_register_report_screen, null);
		dayWiseReoprtList=(ListView) view.findViewById(R.id.attendance_daywise_absent_listview);
		studentList=new ArrayList<StudentSpecificBean>();
		studentDBHelper=new StudentDBHelper(getActivity());
		// A null arguments bundle throws here and is caught, which leaves all four identifiers
		// null.
		try {
			Bundle bundle=getArguments();
			staffId=bundle.getString("StaffID");
			divId= bundle.getString("DIVID");
			selectedDate= bundle.getString("SELECTED_DATE");
			divName=bundle.getString("DIV_NAME");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			studentDetailList=studentDBHelper.fetchAllRecordsFromPropertType(divId);
			studentList=((TopschoolTeacherContext) getActivity().getApplicationContext()).getAbsentReportList();
			SharedPreferences sharedPreferences=getActivity().getSharedPreferences("Attendance_Taken", Context.MODE_PRIVATE);
			// The key is staffId_divId_date, for example "7_3_" followed by the date text. A
			// missing entry reads as "", which counts as attendance not taken.
			isAttendancetaken=sharedPreferences.getString(staffId+"_"+divId+"_"+selectedDate, "");
			getActivity().setTitle("Absent Details");
			if((studentDetailList!=null) & (studentDetailList.size()!=0)){
				if (isAttendancetaken.equals("true")) {
					absentDaywiseReoprtAdapter=new AbsentReportDayWiseAdapter(getActivity(), studentList, studentDetailList,divName);
					dayWiseReoprtList.setAdapter(absentDaywiseReoprtAdapter);
				}else{
					// This branch only clears the field; the list view never receives an adapter.
					studentList=new ArrayList<StudentSpecificBean>();
					Toast.makeText(getActivity(), "Attendance not taken for this date", Toast.LENGTH_SHORT).show();
				}
			}else{
				studentList=new ArrayList<StudentSpecificBean>();
				Toast.makeText(getActivity(), "Sorry,no data to display", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}

/*
 * Shows the day-wise absent report for the staff ID, division ID, date and division name that
 * AttendanceRegisterScreen's background task passes as Intent extras. It loads the division's
 * students from the local database and takes the absent list from the application context. Before
 * handing both lists to the adapter, it checks the "Attendance_Taken" preferences for a "true"
 * entry under staffId_divId_date. The action bar is recoloured from
 * Constants.ACTIONBAR_BACKGROUND.
 */
package com.eldator.teacher.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.eldator.adapters.AbsentReportDayWiseAdapter;
import com.eldator.constants.Constants;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class AttendanceReportScreenActivity extends AppCompatActivity {

    private ListView dayWiseReoprtList;
    ArrayList<StudentSpecificBean> studentList, studentDetailList;
    AbsentReportDayWiseAdapter absentDaywiseReoprtAdapter;
    String staffId, divId, selectedDate, isAttendancetaken, divName;
    StudentDBHelper studentDBHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_report_screen);
        dayWiseReoprtList = (ListView) findViewById(R.id.attendance_daywise_absent_listview);
        studentList = new ArrayList<StudentSpecificBean>();
        studentDBHelper = new StudentDBHelper(this);
        // getStringExtra returns null for a key that is not present, so a missing extra leaves
        // that field null rather than reaching the catch.
        try {
            Intent intent = getIntent();
            staffId = intent.getStringExtra("StaffID");
            divId = intent.getStringExtra("DIVID");
            selectedDate = intent.getStringExtra("SELECTED_DATE");
            divName = intent.getStringExtra("DIV_NAME");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            studentDetailList = studentDBHelper.fetchAllRecordsFromPropertType(divId);
            // The absent list comes from application-wide state, not from the Intent; the extras
            // only identify the division, date and staff.
            studentList = ((TopschoolTeacherContext) getApplicationContext()).getAbsentReportList();
            SharedPreferences sharedPreferences = getSharedPreferences("Attendance_Taken", Context.MODE_PRIVATE);
            // Looks up staffId_divId_date, for example "7_3_" followed by the date text from the
            // register screen. Any value other than "true", including the "" default for a missing
            // key, counts as not taken.
            isAttendancetaken = sharedPreferences.getString(staffId + "_" + divId + "_" + selectedDate, "");
            this.setTitle("Absent Details");
            ActionBar actionBar=getSupportActionBar();
            // The recolouring sits in the same try block and runs before the list checks, so an
            // exception here would leave the list without an adapter.
            ColorDrawable colorDrawable=new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND));
            actionBar.setBackgroundDrawable(colorDrawable);
            if ((studentDetailList != null) & (studentDetailList.size() != 0)) {
                if (isAttendancetaken.equals("true")) {
                    // The adapter receives the absent list, the division's full student list and
                    // the division name, and it decides how to pair them.
                    absentDaywiseReoprtAdapter = new AbsentReportDayWiseAdapter(this, studentList, studentDetailList, divName);
                    dayWiseReoprtList.setAdapter(absentDaywiseReoprtAdapter);
                } else {
                    studentList = new ArrayList<StudentSpecificBean>();
                    Toast.makeText(this, "Attendance not taken for this date", Toast.LENGTH_SHORT).show();
                }
            } else {
                studentList = new ArrayList<StudentSpecificBean>();
                Toast.makeText(this, "Sorry,no data to display", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a teacher's log sheet: a date field set to today, the teacher's first name read from the
 * local teacher database by the staff ID in the arguments, and six weekday tabs tied to a
 * ViewPager. Picking a date in the DatePickerDialog rewrites the field and calls dayWiseView with
 * that date's day of week, which installs a fresh pager adapter and moves to the matching page.
 * edtDate is a public static field that SubmitLogSheetAdapter reads for the selected date, so it
 * refers to the most recently created instance's field.
 */
package com.eldator.teacher.logsheet;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.eldator.teacher.profile.TeacherBean;
import com.eldator.teacher.profile.TeacherDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LogSheetFragment extends Fragment
{
    Context context;
    TextView txtName, txtType, txtLectLimit, txtAssgLect;
    String staffId;
    TeacherBean teacherBean;
    /**
     * Static so SubmitLogSheetAdapter can read the chosen date without a reference to this
     * fragment; its text always uses the dd-MM-yyyy pattern, which
     * SubmitLogSheetAdapter.dateReverse expects.
     */
    public static EditText edtDate;
    String timeStamp;
    DatePickerDialog picker;
    /**
     * A Calendar.DAY_OF_WEEK value, Sunday = 1 through Saturday = 7, set at creation and on each
     * date pick, then handed to dayWiseView.
     */
    int currentDayOfWeek;
    ViewPager viewPager;
    TabLayout mTablayout;
    public LogSheetFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container,savedInstanceState);
        View view=inflater.inflate(R.layout.log_sheetscreen_layout,null);
        context=getActivity();
        getActivity().setTitle("Log Sheet");
        try
        {
            // Without arguments getArguments() returns null, and the resulting exception is caught
            // here, leaving staffId null for the database lookup and the pager adapter below.
            staffId=getArguments().getString("StaffID");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Two-digit day, two-digit month and four-digit year joined by hyphens, the same pattern
        // the picker callback writes.
        timeStamp=new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Timestamp(System.currentTimeMillis()));
        txtName=(TextView)view.findViewById(R.id.logSheetFragmentTxtName);
        edtDate=(EditText)view.findViewById(R.id.logSheetFragmentEdtDate);
        viewPager=(ViewPager)view.findViewById(R.id.logSheetViewPager);
        mTablayout=(TabLayout)view.findViewById(R.id.logSheetTabs);

        edtDate.setText(timeStamp);
        edtDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker always opens on today's date, not on the date currently shown in
                // edtDate.
                final Calendar cldr = Calendar.getInstance();
                final int day = cldr.get(Calendar.DAY_OF_MONTH);
                final int month = cldr.get(Calendar.MONTH);
                final int year = cldr.get(Calendar.YEAR);

                picker = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                            {
                                Calendar c = Calendar.getInstance();
                                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
                                // monthOfYear is zero-based, as Calendar.MONTH is, so it is set
                                // without adjustment.
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DATE, dayOfMonth);
                                Log.e("edtDate"," : "+df.format(c.getTime()));
                                Log.e("DAY_OF_WEEK"," : "+c.get(Calendar.DAY_OF_WEEK));
                                // Stored so the weekday of the picked date drives the pager; for
                                // example, a Wednesday gives 4.
                                currentDayOfWeek=c.get(Calendar.DAY_OF_WEEK);
                                edtDate.setText(df.format(c.getTime()));
                                dayWiseView(currentDayOfWeek);
                            }
                        }, year, month,day);
                picker.show();
            }
        });

        // Tabs must exist before dayWiseView selects a page, because the page-change listener
        // moves the tab selection.
        intializeTab();

        TeacherDBHelper teacherDBHelper=new TeacherDBHelper(context.getApplicationContext());
        teacherBean=new TeacherBean();
        // Replaces the empty bean made on the previous line; the result is used at once without a
        // null check.
        teacherBean = teacherDBHelper.fetchRecordByUserId(staffId);
        txtName.setText(teacherBean.getFirastname());
        currentDayOfWeek=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        dayWiseView(currentDayOfWeek);
        return view;
    }

    /**
     * Tab positions 0 to 5 stand for Monday to Saturday; there is no Sunday tab.
     */
    public void intializeTab()
    {
        mTablayout.addTab(mTablayout.newTab().setText("Monday"));
        mTablayout.addTab(mTablayout.newTab().setText("TuesDay"));
        mTablayout.addTab(mTablayout.newTab().setText("Wednesday"));
        mTablayout.addTab(mTablayout.newTab().setText("Thursday"));
        mTablayout.addTab(mTablayout.newTab().setText("Friday"));
        mTablayout.addTab(mTablayout.newTab().setText("Saturday"));
    }

    /**
     * Each call builds a new ViewPagerLogSheetAdapter for staffId on the activity's fragment
     * manager, so pages reload for every date pick; addOnPageChangeListener adds one more listener
     * on each call.
     */
    public void dayWiseView(int day_of_week)
    {
        ViewPagerLogSheetAdapter adapter=new ViewPagerLogSheetAdapter(getActivity().getSupportFragmentManager(),staffId);
        viewPager.setAdapter(adapter);
        // Swipes move the tab selection, and the tab listener below moves the pager, keeping both
        // in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The conversion from a DAY_OF_WEEK value to a pager position is done by
        // Utility.getCalenderDayOfWeek.
        int k=Utility.getCalenderDayOfWeek(day_of_week);
        viewPager.setCurrentItem(k);
    }
}

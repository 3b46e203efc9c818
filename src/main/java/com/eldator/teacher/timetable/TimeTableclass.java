/*
 * Shows a user's weekly timetable as seven swipeable DayTimeTable pages linked to seven tabs. The
 * staff id from the launching intent goes to ViewPagerTimeTableAdapter. Swiping a page moves the
 * selected tab, and tapping a tab moves the pager. The pager opens on the page that
 * Utility.getCalenderDayOfWeek maps from today's Calendar day.
 */
package com.eldator.teacher.timetable;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.eldator.constants.Constants;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.Calendar;

public class TimeTableclass extends AppCompatActivity{


    /**
     * Starts empty, but getStringExtra returns null when "StaffID" is absent, and that null is
     * passed on to the adapter.
     */
    String userId = "";
    Toolbar mToolbar;
    TabLayout mTablayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.time_table_layout);

        mToolbar = (Toolbar)findViewById(R.id.timetable_toolbar);
        setSupportActionBar(mToolbar);
        setTitle("Time Table");
        // The action bar colour is Constants.ACTIONBAR_BACKGROUND parsed by Color.parseColor,
        // which throws IllegalArgumentException on text it cannot parse.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));


        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("StaffID");
        }


        viewPager = (ViewPager)findViewById(R.id.pager);
        mTablayout =(TabLayout)findViewById(R.id.tabs);

        // The tabs are added in order Monday to Sunday and must line up with pager pages 0 to 6.
        intializeTab();

        PagerTabStrip pagerTabStrip = (PagerTabStrip)findViewById(R.id.timetable_page_strip);


        final Calendar myCalendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, while pager page 0 is Monday.
        int day = myCalendar.get(Calendar.DAY_OF_WEEK);


        viewPager.setAdapter(new ViewPagerTimeTableAdapter(getSupportFragmentManager(), userId));

        // Binds the Tabs to the ViewPager
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // This runs after both listeners are attached, so the tab follows the pager to the
        // starting page; the mapped value must lie in 0 to 6.
        viewPager.setCurrentItem(Utility.getCalenderDayOfWeek(day));
    }

    public void intializeTab() {

        mTablayout.addTab(mTablayout.newTab().setText("Monday"));
        mTablayout.addTab(mTablayout.newTab().setText("TuesDay"));
        mTablayout.addTab(mTablayout.newTab().setText("Wednesday"));
        mTablayout.addTab(mTablayout.newTab().setText("Thursday"));
        mTablayout.addTab(mTablayout.newTab().setText("Friday"));
        mTablayout.addTab(mTablayout.newTab().setText("Saturday"));
        mTablayout.addTab(mTablayout.newTab().setText("Sunday"));
    }
}

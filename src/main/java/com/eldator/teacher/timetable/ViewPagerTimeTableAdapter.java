/*
 * Supplies seven DayTimeTable pages for one user to the timetable ViewPager. getItem gives pages 0
 * to 6 the DAY_KEY "1" to "7" together with USER_ID. getPageTitle names the pages Monday to Sunday
 * in the same order, so DAY_KEY "1" is Monday's page.
 */
package com.eldator.teacher.timetable;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerTimeTableAdapter extends FragmentPagerAdapter {
     /**
      * Reassigned on every getItem call, and each fragment keeps its own Bundle, so this field
      * only ever holds the last one built.
      */
     Bundle bundle;
    String userId;

    /**
     * Must match the length of tabtitles and the seven cases in getItem.
     */
    final int PAGE_COUNT = 7;
    private String tabtitles[] = new String [] {"Monday" , "Tuesday", "Wednesday","Thursday","Friday","Saturday","Sunday"};
    Context context;

    public ViewPagerTimeTableAdapter(FragmentManager fm, String userid) {
        super(fm);
        this.userId = userid;
    }





    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for a position. The
     * arguments are set before the fragment is returned, so DayTimeTable can read them in
     * onCreateView.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                DayTimeTable day1 = new DayTimeTable();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "1");
                bundle.putString("USER_ID", userId);
                day1.setArguments(bundle);
                return day1;
            case 1:
                DayTimeTable day2 = new DayTimeTable();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "2");
                bundle.putString("USER_ID", userId);
                day2.setArguments(bundle);
                return day2;
            case 2:
                DayTimeTable day3 = new DayTimeTable();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "3");
                bundle.putString("USER_ID", userId);
                day3.setArguments(bundle);
                return day3;
            case 3:
                DayTimeTable day4= new DayTimeTable();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "4");
                bundle.putString("USER_ID", userId);
                day4.setArguments(bundle);
                return day4;
            case 4:
                DayTimeTable day5 = new DayTimeTable();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "5");
                bundle.putString("USER_ID", userId);
                day5.setArguments(bundle);
                return day5;
            case 5:
                DayTimeTable day6 = new DayTimeTable();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "6");
                bundle.putString("USER_ID", userId);
                day6.setArguments(bundle);
                return day6;
            case 6:
                DayTimeTable day7 = new DayTimeTable();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "7");
                bundle.putString("USER_ID", userId);
                day7.setArguments(bundle);
                return day7;

        }
        // Reached only for positions outside 0 to 6, which getCount never offers.
        return null;


    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return tabtitles[position];
    }

}

/*
 * Supplies six pages to a view pager. Each page is a new LogSheetDayReport fragment whose
 * arguments carry a day key and the staff id given to the constructor. Page positions 0 to 5 map
 * to DAY_KEY values "1" to "6".
 */
package com.eldator.teacher.logsheet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerLogSheetAdapter extends FragmentPagerAdapter {
    /**
     * Matches the six cases in getItem. A position outside 0 to 5 gets a null fragment.
     */
    final int PAGE_COUNT = 6;
    /**
     * Reassigned on every getItem call. Each fragment keeps its own bundle, so this field only
     * holds the last one built.
     */
    Bundle bundle;
    String userId;
    /**
     * The staff id is stored as userId and passed under USER_ID to every page.
     */
    public ViewPagerLogSheetAdapter(FragmentManager fm, String staffId) {
        super(fm);
        this.userId=staffId;
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so a new
     * fragment is built on each call.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                LogSheetDayReport logSheetDayReport1 = new LogSheetDayReport();
                bundle = new Bundle();
                // The day key is always the position plus one, as a string; for example, position
                // 0 gets "1" and position 5 gets "6".
                bundle.putString("DAY_KEY", "1");
                bundle.putString("USER_ID", userId);
                logSheetDayReport1.setArguments(bundle);
                return logSheetDayReport1;
            case 1:
                LogSheetDayReport logSheetDayReport2 = new LogSheetDayReport();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "2");
                bundle.putString("USER_ID", userId);
                logSheetDayReport2.setArguments(bundle);
                return logSheetDayReport2;
            case 2:
                LogSheetDayReport logSheetDayReport3 = new LogSheetDayReport();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "3");
                bundle.putString("USER_ID", userId);
                logSheetDayReport3.setArguments(bundle);
                return logSheetDayReport3;
            case 3:
                LogSheetDayReport logSheetDayReport = new LogSheetDayReport();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "4");
                bundle.putString("USER_ID", userId);
                logSheetDayReport.setArguments(bundle);
                return logSheetDayReport;
            case 4:
                LogSheetDayReport logSheetDayReport4 = new LogSheetDayReport();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "5");
                bundle.putString("USER_ID", userId);
                logSheetDayReport4.setArguments(bundle);
                return logSheetDayReport4;
            case 5:
                LogSheetDayReport logSheetDayReport5 = new LogSheetDayReport();
                bundle = new Bundle();
                bundle.putString("DAY_KEY", "6");
                bundle.putString("USER_ID", userId);
                logSheetDayReport5.setArguments(bundle);
                return logSheetDayReport5;
        }

        // Reached only for positions outside 0 to 5.
        return null;
    }

    @Override
    public int getCount() {
        // Fixed at six pages, one per day key.
        return PAGE_COUNT;
    }
}

/*
 * Shows one weekday's timetable for one user from data the application context already holds; no
 * network call is made. The pager adapter supplies DAY_KEY "1" to "7" and USER_ID. onCreateView
 * picks that user's day map, and changebackgroud selects the day's list and binds it to a
 * TimetableListAdapter.
 */
package com.eldator.teacher.timetable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DayTimeTable extends Fragment {

    String response, userId;
    ArrayList<TimetableBean> timeTableList;
    TimetableListAdapter adapter;
    /**
     * Maps user id to a map of day key to that day's rows, read from the application context.
     */
    HashMap<String, HashMap<String, ArrayList<TimetableBean>>> userSpecificTimeTable;
    /**
     * The day map for USER_ID; it is null until onCreateView finds it.
     */
    HashMap<String, ArrayList<TimetableBean>> timetablehashMap = null;
    ListView timeTableListview;
    RelativeLayout timetableLayout;
    TextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.day_timetable_layout, null);
        timeTableListview = (ListView) view.findViewById(R.id.timetable_display_view);
        timetableLayout = (RelativeLayout)view.findViewById(R.id.day_timetable_display_layout);

        try {
            Bundle bundle = this.getArguments();
            // With no arguments or no stored timetable, the list never gets an adapter and the
            // page stays empty.
            if (bundle != null) {
                userSpecificTimeTable = ((TopschoolTeacherContext) getActivity().getApplicationContext()).getUserSpecificTimeTable();

                if (userSpecificTimeTable != null) {
                    response = bundle.getString("DAY_KEY");
                    userId = bundle.getString("USER_ID");
                    timetablehashMap = userSpecificTimeTable.get(userId);
                    changebackgroud(response);
                }

            }

        } catch (Exception e) {
            // Failures, such as an application context of another class, are only logged, and the
            // view is still returned without rows.
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Only keys "1" to "7" read the map, and every branch does the same lookup, so for those keys
     * the result equals timetablehashMap.get(res). Any other key leaves timeTableList as a new
     * empty list. A null timetablehashMap throws here, and onCreateView catches it.
     */
    public void changebackgroud(String res) {

        timeTableList = new ArrayList<TimetableBean>();
        if ("1".equals(res)) {

            timeTableList = timetablehashMap.get(res);
        } else if ("2".equals(res)) {
            timeTableList = timetablehashMap.get(res);

        } else if ("3".equals(res)) {

            timeTableList = timetablehashMap.get(res);
        } else if ("4".equals(res)) {

            timeTableList = timetablehashMap.get(res);
        } else if ("5".equals(res)) {

            timeTableList = timetablehashMap.get(res);
        } else if ("6".equals(res)) {

            timeTableList = timetablehashMap.get(res);
        } else if ("7".equals(res)) {

            timeTableList = timetablehashMap.get(res);
        }
        // A missing or empty day list binds no adapter, so whatever adapter the list already has
        // stays in place.
        if (timeTableList != null && timeTableList.size() > 0) {
            adapter = new TimetableListAdapter(getActivity(), timeTableList);
            timeTableListview.setAdapter(adapter);
        }

    }


}

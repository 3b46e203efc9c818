/*
 * Displays one day's log sheet entries for one user. The application object holds a map from user
 * ID to a map from day key to entries. onCreateView picks the user's map using the USER_ID
 * argument and passes the DAY_KEY argument to changebackgroud. changebackgroud hands the matching
 * list to LogSheetListAdapter.
 */
package com.eldator.teacher.logsheet;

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

public class LogSheetDayReport extends Fragment {

	HashMap<String, HashMap<String, ArrayList<LogSheetBean>>> userSpecificLogSheet;
	ListView listView;
	LogSheetListAdapter adapter;
	String userId,response;
	HashMap<String, ArrayList<LogSheetBean>> logSheetHashMap = null;
	ArrayList<LogSheetBean> logSheetBean;
	RelativeLayout logSheetLayout;
	TextView titleText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.log_sheet_report_layout, null);
		listView = (ListView) view.findViewById(R.id.logSheetReportDisplayView);
		logSheetLayout = (RelativeLayout) view.findViewById(R.id.logSheet_display_layout);

		Bundle fragmentArg;
		try {
			fragmentArg = getArguments();
			// Without arguments, or with no shared log sheet map in the application, the list is
			// left without an adapter.
			if (fragmentArg != null) {
				TopschoolTeacherContext applicationContext = (TopschoolTeacherContext) getActivity().getApplicationContext();
				userSpecificLogSheet = applicationContext.getUserSpecificLogSheet();
				if (userSpecificLogSheet != null) {
					response = fragmentArg.getString("DAY_KEY");
					userId = fragmentArg.getString("USER_ID");
					logSheetHashMap = userSpecificLogSheet.get(userId);
					// A user missing from the map leaves logSheetHashMap null. For a day key from
					// 1 to 6, the lookup inside changebackgroud then throws and is caught here.
					changebackgroud(response);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	// Shows the log sheet entries for the given day key ("1" to "6")
	public void changebackgroud(String response) {
		logSheetBean = new ArrayList<LogSheetBean>();
		if ("1".equals(response)) {
			logSheetBean = logSheetHashMap.get(response);
		} else if ("2".equals(response)) {
			logSheetBean = logSheetHashMap.get(response);
		} else if ("3".equals(response)) {
			logSheetBean = logSheetHashMap.get(response);
		} else if ("4".equals(response)) {
			logSheetBean = logSheetHashMap.get(response);
		} else if ("5".equals(response)) {
			logSheetBean = logSheetHashMap.get(response);
		} else if ("6".equals(response)) {
			logSheetBean = logSheetHashMap.get(response);
		}

		// An unknown key keeps the empty list, and a missing day yields null. Both skip the
		// adapter, so the list stays as it was.
		if (logSheetBean != null && logSheetBean.size() > 0) {
			adapter = new LogSheetListAdapter(getActivity(), logSheetBean, userId, response);
			listView.setAdapter(adapter);
		}
	}
}

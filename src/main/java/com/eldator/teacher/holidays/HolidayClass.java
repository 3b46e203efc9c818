/*
 * Shows a staff member's stored holiday records as an expandable list grouped by month.
 * onCreateView reads the staff ID from the fragment arguments and loads the matching records
 * through ConfigHelper into configList. getMonthWiseData then fills listDataHeader and
 * listDataChild from that list, and all three are handed to HolidayListAdapter. Failures while
 * loading or grouping are only printed, which leaves the list with no adapter or with empty
 * groups.
 */
package com.eldator.teacher.holidays;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.eldator.constants.Constants;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HolidayClass extends Fragment {

	/**
	 * Records fetched under the key userId_HOLIDAY_DETAILS. getMonthWiseData rewrites each bean's
	 * property in place, so the adapter sees the stripped properties through this list too.
	 */
	ArrayList<ConfigBean> configList;
	ExpandableListView holidays;
	HolidayListAdapter holidaylistadaper;
	List<String> listDataHeader;
	HashMap<String, List<ConfigBean>> listDataChild;
	LinearLayout headerLayout;
	String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.holiday_layout, null);
		holidays = (ExpandableListView) view.findViewById(R.id.listView1);
		headerLayout = (LinearLayout) view.findViewById(R.id.holiday_header_layout);
		headerLayout.setVisibility(View.GONE);
		try {
			ConfigHelper configurationHelper = new ConfigHelper(getActivity());
			// If there are no arguments or the fetch throws, configList stays null.
			// getMonthWiseData then throws inside its own try, and the adapter below is never set.
			userId = getArguments().getString("StaffID");
			configList = configurationHelper.fetchAllRecordsFromPropertType(userId + "_" + Constants.HOLIDAY_DETAILS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run after configList is loaded, because it reads it. It must also run before the
		// adapter is built, because the adapter keeps the header list and child map this call
		// creates.
		getMonthWiseData();
		if (configList != null) {
			holidaylistadaper = new HolidayListAdapter(getActivity().getApplicationContext(), configList, listDataHeader, listDataChild);
			holidays.setAdapter(holidaylistadaper);
		}

		// Keep only one month group expanded at a time
		holidays.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			int previousGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != previousGroup)
					holidays.collapseGroup(previousGroup);
				previousGroup = groupPosition;
			}
		});
		return view;
	}

	// Groups the holiday records under month headers, stripping the user prefix from each property
	private void getMonthWiseData() {

		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<ConfigBean>>();
		ArrayList<ConfigBean> getMonthDataList = new ArrayList<ConfigBean>();
		try {
			String lastDate = "";
			// The first record's month seeds the comparison, so an empty list makes get(0) throw
			// and the catch leaves both collections empty. Month names are taken from the raw
			// property, before the user prefix is removed.
			String month = Utility.returnsMonthName(userId, configList.get(0).getProperty());

			for (int n = 0; n < configList.size(); n++) {
				String month1 = Utility.returnsMonthName(userId, configList.get(n).getProperty());
				// Consecutive records of the same month collect in getMonthDataList, and a change
				// of month flushes that batch under lastDate. Example: months Jan, Jan, Feb, Jan
				// give headers [Jan, Feb]. Feb holds the third record. Jan holds the first, second
				// and fourth, the fourth appended by the flush after the loop.
				if (month.equals(month1)) {
					ConfigBean configBeanElement = configList.get(n);
					String tempnew = userId + "_";
					String property = configBeanElement.getProperty();
					// replace removes every occurrence of userId plus underscore, so with userId
					// 42 a property "42_X" becomes "X".
					String newproperty = property.replace(tempnew, "");
					configBeanElement.setProperty(newproperty);
					getMonthDataList.add(configBeanElement);
					lastDate = month1;
				} else {
					if (listDataHeader.contains(lastDate)) {
						List<ConfigBean> updatedList = listDataChild.get(lastDate);
						updatedList.addAll(getMonthDataList);
						listDataChild.remove(lastDate);
						listDataChild.put(lastDate, updatedList);
					} else {
						listDataHeader.add(lastDate);
						listDataChild.put(lastDate, getMonthDataList);
					}
					month = month1;
					lastDate = month1;
					getMonthDataList = new ArrayList<ConfigBean>();
					ConfigBean configBeanElement = configList.get(n);
					String tempnew = userId + "_";
					String property = configBeanElement.getProperty();
					String newproperty = property.replace(tempnew, "");
					configBeanElement.setProperty(newproperty);
					getMonthDataList.add(configBeanElement);
				}

			}
			if (getMonthDataList.size() != 0) {
				if (listDataHeader.contains(lastDate)) {
					List<ConfigBean> updatedList = listDataChild.get(lastDate);
					updatedList.addAll(getMonthDataList);
					listDataChild.remove(lastDate);
					listDataChild.put(lastDate, updatedList);
				} else {
					listDataHeader.add(lastDate);
					listDataChild.put(lastDate, getMonthDataList);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

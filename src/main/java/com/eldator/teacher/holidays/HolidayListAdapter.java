/*
 * Feeds an ExpandableListView with month groups and holiday children. Groups are positions in
 * listDataHeader, and each group's children are the list stored under that header in
 * listDataChild, so every header needs an entry in the map. The constructor stores both
 * collections by reference, so later changes by the caller show up on the next refresh.
 */
package com.eldator.teacher.holidays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HolidayListAdapter extends BaseExpandableListAdapter {

	List<String> listDataHeader;
	HashMap<String, List<ConfigBean>> listDataChild;
	private ArrayList<ConfigBean> holidaylist;
	private Context mContext;
	ExpandableListView exv;

	public HolidayListAdapter(Context context, ArrayList<ConfigBean> holidaylist, List<String> listDataHeader, HashMap<String, List<ConfigBean>> listChildData) {
		mContext = context;
		this.holidaylist = holidaylist;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the position to a header name, then to that month's list. getChildView and
		// getChildrenCount use the same two-step lookup.
		return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, and hasStableIds reports false, so they are not treated as
		// stable across data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.holiday_display, null);
			holder = new ViewHolder();
			holder.hdate = (TextView) convertView.findViewById(R.id.hdate);
			holder.ocaasion = (TextView) convertView.findViewById(R.id.occasion);
			holder.linearlayout = (LinearLayout) convertView.findViewById(R.id.holidayLinearListLayout);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.hdate.setText(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getProperty());
		String ocasion = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getValue();
		// Only the literal string "null" as the value, not a Java null, is shown as "Not
		// Mentioned". Any other value is shown unchanged.
		if ("null".equals(ocasion)) {
			ocasion = "Not Mentioned";
			holder.ocaasion.setText(ocasion);
		} else {
			holder.ocaasion.setText(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getValue());
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		// Group rows are reused as they are, and only the title text is reset each time.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.holiday_header_list, null);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private class ViewHolder {

		TextView hdate;
		TextView ocaasion;
		LinearLayout linearlayout;
	}
}

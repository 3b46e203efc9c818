/*
 * Fills a list of leave records: each row copies eight string fields of one LeaveStatusBean into
 * eight TextViews. A recycled row reuses the ViewHolder stored in its tag, and every field is
 * overwritten on each bind, so no text carries over from a previous record. getItem returns null
 * and getItemId returns 0 for every position, so callers must index leaveStatusList themselves to
 * reach a record.
 */
package com.eldator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.topschool.notifcaiton.menu.LeaveStatusBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class LeaveStatusDisplayAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<LeaveStatusBean> leaveStatusList;

	public LeaveStatusDisplayAdapter(Context mContext,
			ArrayList<LeaveStatusBean> leaveStatusList) {
		// initialing the all data objects
		this.mContext = mContext;
		// The list is kept by reference, not copied.
		this.leaveStatusList = leaveStatusList;
	}

	@Override
	public int getCount() {

		// One row per LeaveStatusBean.
		return leaveStatusList.size();
	}

	@Override
	public Object getItem(int position) {
		// Null for every position; the beans are reached only through leaveStatusList.
		return null;
	}

	@Override

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated only when nothing is recycled; the eight lookups run once per
		// inflated view and are kept in the holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.leave_history_display_list_item, null);
			holder = new ViewHolder();
			holder.userNametext = (TextView) convertView
					.findViewById(R.id.leave_status_record_name);
			holder.leaveTypetext = (TextView) convertView
					.findViewById(R.id.leave_status_leave_type);
			holder.leaveStartDate = (TextView) convertView
					.findViewById(R.id.leave_status_leave_start_date);
			holder.leaveAppliedDate = (TextView) convertView
					.findViewById(R.id.leave_status_applied_date);
			holder.leaveAppliedCount = (TextView) convertView
					.findViewById(R.id.leave_status_applied_count);
			holder.leaveAppliedReason = (TextView) convertView
					.findViewById(R.id.leave_status_applied_reason);
			holder.leaveStatus = (TextView) convertView
					.findViewById(R.id.leave_status_applied_status);
			holder.reasonStatus = (TextView) convertView
					.findViewById(R.id.txtReasonStatus);
			convertView.setTag(holder); // Remember an Object in the row
										// convertView
		} else {
			holder = (ViewHolder) convertView.getTag(); // Get the remembered Object from the row convertView
		}
		// All eight fields are set on every call so a recycled row never shows text from the
		// record it held before.
		holder.userNametext.setText(leaveStatusList.get(position).getLeaveUserName());
		holder.leaveTypetext.setText(leaveStatusList.get(position).getLeaveType());
		holder.leaveStartDate.setText(leaveStatusList.get(position).getLeaveStartDate());
		holder.leaveAppliedDate.setText(leaveStatusList.get(position).getLeaveAppliedDate());

		holder.leaveAppliedCount.setText(leaveStatusList.get(position).getAppliedLeaveCount());
		holder.leaveAppliedReason.setText(leaveStatusList.get(position).getLeaveReason());
		holder.leaveStatus.setText(leaveStatusList.get(position).getLeaveStatus());
		holder.reasonStatus.setText(leaveStatusList.get(position).getStatusReason());
		return convertView;

	}

	/**
	 * Caches the row's TextViews so a rebind needs no view lookups.
	 */
	private class ViewHolder {
		TextView userNametext;
		TextView leaveTypetext;
		TextView leaveStartDate;
		TextView leaveAppliedDate;
		TextView leaveAppliedCount;
		TextView leaveAppliedReason;
		TextView leaveStatus;
		TextView reasonStatus;
	}

}

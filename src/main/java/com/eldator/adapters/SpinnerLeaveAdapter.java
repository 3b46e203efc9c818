/*
 * Feeds a leave spinner: each row shows the value of the ConfigBean at its position, using the
 * same row layout as the class spinner.
 */
package com.eldator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class SpinnerLeaveAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<ConfigBean> leaveDetailsList;

	public SpinnerLeaveAdapter(Context mContext,
			ArrayList<ConfigBean> leaveDetailsList) {
		this.mContext = mContext;
		this.leaveDetailsList = leaveDetailsList;
	}

	@Override
	public int getCount() {
		return leaveDetailsList.size();
	}

	@Override
	public Object getItem(int index) {
		return leaveDetailsList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder viewHolder;

		// A row is inflated only when no recycled view is given; otherwise the ViewHolder cached
		// in its tag is reused.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(
					R.layout.spinner_list_item_create_notification, null);

			viewHolder = new ViewHolder();

			viewHolder.listItem = (TextView) rowView
					.findViewById(R.id.spiner_listitem_textview);

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		// The row shows the bean's value text.
		viewHolder.listItem.setText(leaveDetailsList.get(position).getValue());

		return rowView;
	}

	/**
	 * Caches the single text view in the row's tag so recycled rows skip the lookup.
	 */
	private class ViewHolder {
		TextView listItem;
	}

}

/*
 * Shows one row per EventBean: the event's calendar title on a background of the event's colour.
 * The title is not stored in the bean. On each bind it is looked up through ConfigHelper under a
 * key built from the event's calendar id.
 */
package com.eldator.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.constants.Constants;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class EventCalenderAdapter extends BaseAdapter {

	Context mContext;
	ConfigHelper mConfigHelper;
	ArrayList<EventBean> evbeans;

	private class ViewHolder {

		TextView mCalendarName;

	}
	/**
	 * Overwritten on every getView call, so it holds only the lookup for the row bound last.
	 */
	ConfigBean configBean;
	public EventCalenderAdapter(Context mContext, ArrayList<EventBean> evbeans) {
		this.mContext = mContext;
		this.evbeans = evbeans;
		configBean = new ConfigBean();
		mConfigHelper = new ConfigHelper(mContext);
	}

	@Override
	public int getCount() {
		return evbeans.size();
	}

	@Override
	public Object getItem(int position) {
		return evbeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.calender_event_list_item, null);
			holder = new ViewHolder();
			holder.mCalendarName = (TextView) convertView
					.findViewById(R.id.cal_name_textview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For calendar id 3 the key is "3_" followed by the CALENDAR_TITLE constant.
		configBean = mConfigHelper.fetchRecordsByProprtyType(evbeans.get(position).getCalId() + "_" + Constants.CALENDAR_TITLE);
		holder.mCalendarName.setText(configBean.getValue());
		// Color.parseColor accepts forms such as "#RRGGBB" or a named colour, and throws
		// IllegalArgumentException for any other string.
		holder.mCalendarName.setBackgroundColor(Color.parseColor(evbeans
				.get(position).getEventColor()));

		return convertView;
	}

}

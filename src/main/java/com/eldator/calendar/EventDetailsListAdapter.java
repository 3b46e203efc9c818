/*
 * Lists the events of a chosen day, one row per EventBean in eventList. Each row shows a fixed
 * "All day " label, the event title and description, and the calendar title on the event's colour.
 * The count, the items and the row contents come from eventList alone. The other constructor
 * arguments are only kept in fields.
 */
package com.eldator.calendar;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;
import java.util.Date;

public class EventDetailsListAdapter extends BaseAdapter {

	Context mContext;
	String eventDetails, startTime;
	ArrayList<CalenderBean> calenderList = new ArrayList<CalenderBean>();
	CalenderBean calenderBean = new CalenderBean();
	ArrayList<String> selectedCalIdList;
	ArrayList<Date> betweenEvents;
	ArrayList<ConfigBean> evenrBeanList, calenderListBean;
	ConfigHelper configHelper;
	GestureLibraries gl;
	ConfigBean configbeanFlag;
	Date selectedDate;

	/**
	 * Supplied by the caller and read directly; changes made to it show up once the list view is
	 * redrawn.
	 */
	ArrayList<EventBean> eventList;
	
	public EventDetailsListAdapter(Context mContext,
			ArrayList<ConfigBean> calenderListBean, Date selectedDate,
			ArrayList<String> selectedCalIdList, ArrayList<EventBean> eventList) {
		this.mContext = mContext;
		this.calenderListBean = calenderListBean;
		this.selectedDate = selectedDate;
		this.selectedCalIdList = selectedCalIdList;
		this.eventList = eventList;

	}

	/**
	 * Caches the four text views of an inflated row so recycled rows skip the findViewById calls.
	 */
	public class ViewHolder {
		TextView startAndEndTime;
		TextView eventTitle;
		TextView eventDescription;
		TextView calenderTitle;
	}

	@Override
	public int getCount() {
		return eventList.size();
	}

	@Override
	public Object getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.event_listview_adapter_layout,
					null);
			holder.startAndEndTime = (TextView) convertView
					.findViewById(R.id.start_and_endTime);
			holder.eventTitle = (TextView) convertView
					.findViewById(R.id.event_name);
			holder.eventDescription = (TextView) convertView
					.findViewById(R.id.event_description);
			holder.calenderTitle = (TextView) convertView
					.findViewById(R.id.cal_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every row shows the same time label, whatever the event's own times are.
		holder.startAndEndTime.setText("All day ");

		holder.eventTitle.setText(eventList.get(position).getEventTitle());
		holder.eventDescription.setText(eventList.get(position)
				.getEventDescr());
		holder.calenderTitle.setText(eventList.get(position)
				.getCalenderTitle());
		// Color.parseColor throws for a null or malformed colour string, which aborts drawing of
		// this row.
		holder.calenderTitle.setBackgroundColor(Color.parseColor(eventList.get(
				position).getEventColor()));
		return convertView;
	}
}

/*
 * Builds the rows of the reminder list. Each row shows the calendar title, the event title and a
 * date range. The range comes from the stored "yyyy-MM-dd" start and end strings, reformatted as
 * "dd-MMM To dd-MMM".
 */
package com.eldator.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventRemindarAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<EventBean> eventList;

	private class ViewHolder {
		TextView mCalendarName;
		TextView mEvanetName;
		TextView mEventDate;
	}

	public EventRemindarAdapter(Context mContext,
			ArrayList<EventBean> eventList) {
		this.mContext = mContext;
		this.eventList = eventList;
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
		return 0;
	}

	/**
	 * Created when a row is first inflated and reused for every later row, so they are set before
	 * the first parse.
	 */
	SimpleDateFormat sdf_1,sdf_2;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.event_remidar_list_item,
					null);
			holder.mCalendarName = (TextView) convertView
					.findViewById(R.id.remindar_calendar_name_textview);
			holder.mEvanetName = (TextView) convertView
					.findViewById(R.id.remindar_Event_Title_textview);
			holder.mEventDate = (TextView) convertView
					.findViewById(R.id.remindar_Event_Date_textview);
			sdf_1 = new SimpleDateFormat("yyyy-MM-dd");
			sdf_2 = new SimpleDateFormat("dd-MMM");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			holder.mCalendarName.setText(eventList.get(position)
					.getCalenderTitle());
			holder.mEvanetName.setText(eventList.get(position)
					.getEventTitle());
			
			String dateSt=eventList.get(position).getEventDate();
			String dateEnd=eventList.get(position).getEventEndDate();
			
			// Both strings must use the yyyy-MM-dd form; each is re-rendered as a two-digit day, a
			// hyphen and a short month name.
			Date dt=sdf_1.parse(dateSt);
			Date dtEnd=sdf_1.parse(dateEnd);
			
			String st=sdf_2.format(dt)+" To "+sdf_2.format(dtEnd);
			holder.mEventDate.setText(st);
		} catch (Exception ex) {
			// A null or unparsable date lands here. The names set above stay, and the date text
			// keeps whatever the recycled row showed before.
			ex.printStackTrace();
		}
		return convertView;
	}
}

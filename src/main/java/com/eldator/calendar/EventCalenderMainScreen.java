/*
 * Shows a month grid of calendar events, with a list of the selected day's events below it. When
 * the view is created, storeEvents reads the user's calendar rows from the config store, writes
 * one event-table row for each day of each event and schedules a reminder alarm for each future
 * start day. showMonth is the one redraw step. It rebuilds the ticked calendar ids, the month's
 * events by date, the grid cells and the day list, and it runs on the month buttons, day taps,
 * spinner choices and window focus. monthCalendar, selectedDate and selectedCalIdList are the
 * state these steps share.
 */
package com.eldator.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldator.constants.Constants;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class EventCalenderMainScreen extends Fragment {

	String userId;
	View rootView;
	Spinner calenderSpinner;
	TextView monthTextView;
	Button prevButton, nextButton;
	GridView calenderGrid;
	ListView eventListView;
	CalenderSpinnerAdapter calenderSpinnerAdapter;
	ArrayList<ConfigBean> calenderList;
	/**
	 * Calendar ids, as strings, whose events are shown. showMonth rebuilds this list before each
	 * filterEvents call, and filterEvents relies on it being set.
	 */
	ArrayList<String> selectedCalIdList;
	/**
	 * Maps calendar id to title. storeEvents fills it from the calendar rows.
	 */
	HashMap<String, String> calenderTitles = new HashMap<String, String>();
	/**
	 * Events of the shown month keyed by yyyy-MM-dd, which MonthDayAdapter reads for each cell.
	 */
	HashMap<String, ArrayList<EventBean>> monthEvents;
	/**
	 * The grid cells: leading nulls pad the first week, then one Date for each day of the month.
	 */
	ArrayList<Date> monthDays;
	ConfigHelper configHelper;
	EventCalenderDBHelper eventDBHelper;
	/**
	 * Always kept on day 1 of the shown month, so the grid is built from the first and add(MONTH,
	 * ±1) never rolls into another month.
	 */
	Calendar monthCalendar;
	Date selectedDate;
	/**
	 * The shared key format: event dates, map keys and database lookups all use yyyy-MM-dd
	 * strings.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	// Ticks in the calendar spinner close with its popup, which gives the window its focus back.
	ViewTreeObserver.OnWindowFocusChangeListener focusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			if (hasFocus) {
				showMonth();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.event_calender_main_layout, null);
		calenderSpinner = (Spinner) rootView.findViewById(R.id.calender_spinner);
		monthTextView = (TextView) rootView.findViewById(R.id.calender_month_textview);
		prevButton = (Button) rootView.findViewById(R.id.calender_prev_button);
		nextButton = (Button) rootView.findViewById(R.id.calender_next_button);
		calenderGrid = (GridView) rootView.findViewById(R.id.calender_gridview);
		eventListView = (ListView) rootView.findViewById(R.id.calender_event_listview);
		getActivity().setTitle("Event Calendar");

		userId = getArguments().getString("USERID");
		configHelper = new ConfigHelper(getActivity());
		eventDBHelper = new EventCalenderDBHelper(getActivity());
		calenderList = configHelper.fetchAllRecordsFromPropertType(userId
				+ "_" + Constants.CALENDER_DETAILS);
		// Runs before the placeholder row is added below, so the id split in storeEvents only sees
		// stored calendar rows.
		storeEvents();

		ConfigBean selectBean = new ConfigBean();
		selectBean.setValue("Select Calender");
		// Position 0 is the placeholder row. showMonth skips it with subList(1, ...) when no
		// calendar is ticked.
		calenderList.add(0, selectBean);
		calenderSpinnerAdapter = new CalenderSpinnerAdapter(getActivity(), calenderList);
		calenderSpinner.setAdapter(calenderSpinnerAdapter);
		calenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				showMonth();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		monthCalendar = Calendar.getInstance();
		monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		selectedDate = new Date();
		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthCalendar.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthCalendar.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		calenderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The padding cells before day 1 are null and ignore taps.
				if (monthDays.get(pos) != null) {
					selectedDate = monthDays.get(pos);
					showMonth();
				}
			}
		});
		rootView.getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
		showMonth();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Once removed, focus changes no longer call showMonth on this view after it is gone.
		rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
		super.onDestroyView();
	}

	/**
	 * Keeps the events of every shared calendar in the event table, one row for each day from
	 * start to end, and sets a reminder for each start date to come.
	 */
	private void storeEvents() {
		// Maps each start date to the events that begin on it, so one alarm covers all events
		// starting on the same day.
		HashMap<String, ArrayList<EventBean>> reminderEvents = new HashMap<String, ArrayList<EventBean>>();
		for (ConfigBean calBean : calenderList) {
			// The calendar id is the second "_"-separated piece of the property: a property "a_7"
			// gives "7".
			String calId = calBean.getProperty().split("_")[1];
			calenderTitles.put(calId, calBean.getValue());
			String color = configHelper.fetchRecordsByProprtyType(calId + "_"
					+ Constants.CALENDER_COLOR).getValue();
			// A failure while reading one calendar's JSON, dates or id is logged and skips the
			// rest of that calendar only. The loop then goes on with the next calendar.
			try {
				JSONArray events = new JSONArray(configHelper.fetchRecordsByProprtyType(
						userId + "_" + calId + "_" + Constants.CALENDER_EVENT_DETAILS).getValue());
				for (int i = 0; i < events.length(); i++) {
					JSONObject event = events.getJSONObject(i);
					Date start = dateFormat.parse(event.getString("start_time"));
					Date end = dateFormat.parse(event.getString("end_time"));
					Calendar day = Calendar.getInstance();
					day.setTime(start);
					// Walks from start to end inclusive: an event ending two days after it starts
					// gives three rows, and an end before the start gives none.
					while (!day.getTime().after(end)) {
						EventBean bean = new EventBean();
						bean.setEventId(event.optInt("id"));
						bean.setEventDate(dateFormat.format(day.getTime()));
						bean.setEventEndDate(dateFormat.format(end));
						bean.setEventTitle(event.optString("title"));
						bean.setEventDescr(event.optString("description"));
						bean.setCalId(Integer.parseInt(calId));
						bean.setEventColor(color);
						bean.setCalenderTitle(calBean.getValue());
						eventDBHelper.addEventInDatabase(bean);
						// Only the first day's row joins the reminders. Parsed dates fall at
						// midnight, so day equals start only on the first pass.
						if (day.getTime().equals(start)) {
							if (!reminderEvents.containsKey(bean.getEventDate())) {
								reminderEvents.put(bean.getEventDate(), new ArrayList<EventBean>());
							}
							reminderEvents.get(bean.getEventDate()).add(bean);
						}
						day.add(Calendar.DATE, 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setReminders(reminderEvents);
	}

	private void setReminders(HashMap<String, ArrayList<EventBean>> reminderEvents) {
		AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		for (String date : reminderEvents.keySet()) {
			try {
				Date start = dateFormat.parse(date);
				// Alarms fire at midnight of the start day, so only days after today get one.
				// Events starting today get no alarm.
				if (start.after(new Date())) {
					Intent intent = new Intent(getActivity(), EventRemindarDetailScreen.class);
					intent.putExtra("USER_ID", userId);
					intent.putExtra("EVENT_LIST", reminderEvents.get(date));
					// The request code is the date's digits, yyyy-MM-dd read as the number
					// yyyyMMdd. Each day therefore has its own PendingIntent, and
					// FLAG_UPDATE_CURRENT replaces that day's event list when reminders are set
					// again.
					PendingIntent pintent = PendingIntent.getActivity(getActivity(),
							Integer.parseInt(date.replace("-", "")), intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					alarmManager.set(AlarmManager.RTC_WAKEUP, start.getTime(), pintent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the events of the ticked calendars (of all calendars when none is ticked) and gives
	 * them their calendar title, which the event table does not hold.
	 */
	private ArrayList<EventBean> filterEvents(ArrayList<EventBean> events) {
		ArrayList<EventBean> filtered = new ArrayList<EventBean>();
		for (EventBean bean : events) {
			if (selectedCalIdList.contains(String.valueOf(bean.getCalId()))) {
				bean.setCalenderTitle(calenderTitles.get(String.valueOf(bean.getCalId())));
				filtered.add(bean);
			}
		}
		return filtered;
	}

	private void showMonth() {
		// selectedCalender holds the ticked rows of the spinner adapter. When none is ticked,
		// every stored calendar is shown.
		ArrayList<ConfigBean> selected = calenderSpinnerAdapter.selectedCalender;
		if (selected == null || selected.size() == 0) {
			selected = new ArrayList<ConfigBean>(calenderList.subList(1, calenderList.size()));
		}
		selectedCalIdList = new ArrayList<String>();
		for (ConfigBean bean : selected) {
			selectedCalIdList.add(bean.getProperty().split("_")[1]);
		}

		monthTextView.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault())
				.format(monthCalendar.getTime()));
		// The yyyy-MM prefix of the shown month, matched against each event's yyyy-MM-dd date.
		String month = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(monthCalendar.getTime());
		monthEvents = new HashMap<String, ArrayList<EventBean>>();
		for (EventBean bean : filterEvents(eventDBHelper.getAllCalenderEvents())) {
			if (bean.getEventDate().startsWith(month)) {
				if (!monthEvents.containsKey(bean.getEventDate())) {
					monthEvents.put(bean.getEventDate(), new ArrayList<EventBean>());
				}
				monthEvents.get(bean.getEventDate()).add(bean);
			}
		}
		monthDays = new ArrayList<Date>();
		// DAY_OF_WEEK counts Sunday as 1, so the grid's weeks start on Sunday. A month that begins
		// on a Wednesday (4) gets three empty cells.
		for (int i = 1; i < monthCalendar.get(Calendar.DAY_OF_WEEK); i++) {
			monthDays.add(null);
		}
		Calendar day = (Calendar) monthCalendar.clone();
		// Adds days until the month number changes, which gives 28 to 31 cells.
		while (day.get(Calendar.MONTH) == monthCalendar.get(Calendar.MONTH)) {
			monthDays.add(day.getTime());
			day.add(Calendar.DATE, 1);
		}
		// A new adapter each time makes the grid redraw from the fresh monthDays and monthEvents.
		calenderGrid.setAdapter(new MonthDayAdapter());

		// The list under the grid shows the selected day, which may lie outside the shown month.
		ArrayList<EventBean> dayEvents = filterEvents(eventDBHelper
				.getEventsByDate(dateFormat.format(selectedDate)));
		eventListView.setAdapter(new EventDetailsListAdapter(getActivity(),
				calenderList, selectedDate, selectedCalIdList, dayEvents));
	}

	/**
	 * One cell for each day of the month, with the calendars of that day's events under the day
	 * number.
	 */
	class MonthDayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return monthDays.size();
		}

		@Override
		public Object getItem(int position) {
			return monthDays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated every time and convertView is ignored, because event views
			// are added to the cell and a reused cell would keep the previous day's views.
			View cell = LayoutInflater.from(getActivity()).inflate(
					R.layout.event_calender_day_item, null);
			TextView dayText = (TextView) cell.findViewById(R.id.calender_day_textview);
			LinearLayout eventLayout = (LinearLayout) cell
					.findViewById(R.id.calender_day_event_layout);
			Date date = monthDays.get(position);
			if (date != null) {
				String key = dateFormat.format(date);
				// The characters from index 8 are the two-digit day, such as "05".
				dayText.setText(key.substring(8));
				if (key.equals(dateFormat.format(selectedDate))) {
					cell.setBackgroundColor(Color.parseColor("#BBDEFB"));
				}
				if (monthEvents.containsKey(key)) {
					EventCalenderAdapter adapter = new EventCalenderAdapter(getActivity(),
							monthEvents.get(key));
					// Each event of that day gets one row, built by EventCalenderAdapter and added
					// straight into the cell's layout.
					for (int i = 0; i < adapter.getCount(); i++) {
						eventLayout.addView(adapter.getView(i, null, eventLayout));
					}
				}
			}
			return cell;
		}
	}
}

/*
 * Wraps EventCalenderDbAdapter and opens it before each call and closes it after. Writes go
 * through addEventInDatabase, which updates or inserts by event date and event id. Reads return
 * every event, or only those for one date string, turned into EventBean lists. Errors are printed,
 * not thrown, so callers get empty or partly filled lists.
 */
package com.eldator.calendar;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class EventCalenderDBHelper {

	private Context mContext;
	private EventCalenderDbAdapter evDbAdapter;

	public EventCalenderDBHelper(Context mContext) {
		this.mContext = mContext;
		evDbAdapter = new EventCalenderDbAdapter(mContext);
	}

	public boolean addEventInDatabase(EventBean evBean) {
		evDbAdapter.open(mContext);
		// True after an insert or a single-row update; false when more than one row matched the
		// date and event id.
		boolean isrowUpdated = evDbAdapter.updateEventDetails(evBean);
		evDbAdapter.close();
		return isrowUpdated;
	}

	public ArrayList<EventBean> getAllCalenderEvents() {
		ArrayList<EventBean> evList = new ArrayList<EventBean>();
		try {
			evDbAdapter.open(mContext);
			Cursor evCursor = evDbAdapter.getAllEventDetails();
			// The adapter returns a null cursor when its query throws; the empty list is then
			// returned.
			if (evCursor != null) {
				try {
					// On an empty cursor moveToFirst leaves isAfterLast true, so the loop adds
					// nothing.
					evCursor.moveToFirst();
					while (!evCursor.isAfterLast()) {
						EventBean eventBean = fetchEventBeanFromCursor(evCursor);
						evList.add(eventBean);
						evCursor.moveToNext();
					}
				} catch (Exception ex) {
					// Rows read before the failure stay in the list, and the cursor is still
					// closed below.
					ex.printStackTrace();
				}
				evCursor.close();
			}
			evDbAdapter.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return evList;
	}

	/**
	 * calendarDate must equal the stored eventDate string exactly, because the query matches with
	 * "=".
	 */
	public ArrayList<EventBean> getEventsByDate(String calendarDate) {
		ArrayList<EventBean> evList = new ArrayList<EventBean>();
		try {
			evDbAdapter.open(mContext);
			Cursor evCursor = evDbAdapter.getEventDetailsByDate(calendarDate);
			if (evCursor != null) {
				try {
					evCursor.moveToFirst();
					while (!evCursor.isAfterLast()) {
						EventBean eventBean = fetchEventBeanFromCursor(evCursor);
						evList.add(eventBean);
						evCursor.moveToNext();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				evCursor.close();
			}
			evDbAdapter.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return evList;
	}

	/**
	 * Columns are found by name. If one read throws, the later setters are skipped and the bean
	 * comes back partly filled.
	 */
	public EventBean fetchEventBeanFromCursor(Cursor evCursor) {
		EventBean evBean = new EventBean();
		try {
			evBean.setId(evCursor.getInt(evCursor
					.getColumnIndex(EventCalenderDbAdapter.KEY_ID)));

			evBean.setEventId(evCursor
					.getInt(evCursor
							.getColumnIndex(EventCalenderDbAdapter.KEY_EVENT_ID)));
			evBean.setEventDate(evCursor.getString(evCursor
					.getColumnIndex(EventCalenderDbAdapter.KEY_EVENT_DATE)));
			evBean.setEventTitle(evCursor.getString(evCursor
					.getColumnIndex(EventCalenderDbAdapter.KEY_EVENT_TITLE)));
			evBean.setCalId(evCursor.getInt(evCursor
					.getColumnIndex(EventCalenderDbAdapter.KEY_CAL_ID)));
			evBean.setEventDescr(evCursor
					.getString(evCursor
							.getColumnIndex(EventCalenderDbAdapter.KEY_EVENT_DESC)));
			evBean.setEventColor(evCursor.getString(evCursor
					.getColumnIndex(EventCalenderDbAdapter.KEY_EVENT_COLOR)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return evBean;
	}

}

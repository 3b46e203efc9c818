/*
 * Reads and writes the event table through the mySqliteDB handle from TopSchoolDBAdapter. The
 * database must already be opened through the inherited open before any method here runs. The
 * public column names let EventCalenderDBHelper read cursor columns by name.
 */
package com.eldator.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

public class EventCalenderDbAdapter extends TopSchoolDBAdapter {

	public static final String KEY_ID = "id";
	public static final String KEY_EVENT_ID = "eventId";
	public static final String KEY_EVENT_DATE = "eventDate";
	public static final String KEY_EVENT_TITLE = "eventTitle";
	public static final String KEY_EVENT_DESC = "eventDesc";
	public static final String KEY_CAL_ID = "calId";
	public static final String KEY_EVENT_COLOR = "eventColor";

	private static final String DATABASE_TABLE = "eventCalenderTable";

	public EventCalenderDbAdapter(Context context) {
	}

	/**
	 * Keyed on the pair of eventDate and eventId. If no row matches, the values are inserted as a
	 * new row and true is returned. One matching row means a plain update and true. Two or more
	 * matching rows are all updated and false is returned.
	 */
	public boolean updateEventDetails(EventBean evBean) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_EVENT_ID, evBean.getEventId());
		initialValues.put(KEY_EVENT_DATE, evBean.getEventDate());
		initialValues.put(KEY_EVENT_TITLE, evBean.getEventTitle());
		initialValues.put(KEY_CAL_ID, evBean.getCalId());
		initialValues.put(KEY_EVENT_DESC, evBean.getEventDescr());
		initialValues.put(KEY_EVENT_COLOR, evBean.getEventColor());
		int rowUpdated = mySqliteDB.update(DATABASE_TABLE, initialValues,
				KEY_EVENT_DATE + "=? and " + KEY_EVENT_ID + "=?", 
				new String[] { evBean.getEventDate(),
						String.valueOf(evBean.getEventId()) });
		// No existing row for this date and event: insert it instead
		if (rowUpdated == 0) {
			mySqliteDB.insert(DATABASE_TABLE, null, initialValues);
			return true;
		} else if (rowUpdated == 1) {
			return true;
		} else {
			return false;
		}
	}

	public Cursor getEventDetailsByDate(String calendarDate) {
		Cursor mCursor = null;
		try {
			// Selects events whose eventDate equals the argument; if the query throws, null is
			// returned.
			mCursor = mySqliteDB.query(DATABASE_TABLE, new String[] { KEY_ID,
					KEY_EVENT_ID, KEY_EVENT_DATE, KEY_EVENT_TITLE,
					KEY_EVENT_DESC, KEY_CAL_ID,KEY_EVENT_COLOR }, KEY_EVENT_DATE + "=?",
					new String[] { calendarDate }, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mCursor;
	}

	public Cursor getAllEventDetails() {
		Cursor mCursor = null;
		try {
			// No selection, so every row of the table comes back; null if the query throws.
			mCursor = mySqliteDB.query(DATABASE_TABLE, new String[] { KEY_ID,
					KEY_EVENT_ID, KEY_EVENT_DATE, KEY_EVENT_TITLE,
					KEY_EVENT_DESC, KEY_CAL_ID,KEY_EVENT_COLOR }, null, null,
					null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mCursor;
	}
}

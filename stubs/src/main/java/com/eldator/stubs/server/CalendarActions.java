package com.eldator.stubs.server;

import com.eldator.constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The school's holidays, a teacher's weekly timetable (weekday "1" = Monday), the class timetable
 * of a date (that weekday's lectures, none on a holiday), and the calendars shared with a user.
 */
public class CalendarActions {

	private static final String FALSE = "{\"result\":\"false\"}";

	static void register() {
		SchoolServer.ACTIONS.put("getHolidaysRecord", CalendarActions::holidays);
		SchoolServer.ACTIONS.put(Constants.TEACHER_TIMETABLE_FUNCTION, CalendarActions::weeklyTimetable);
		SchoolServer.ACTIONS.put(Constants.CLASS_TIMETABLE_FUN, CalendarActions::classTimetable);
		SchoolServer.ACTIONS.put(Constants.CALENDER_FUNCTION, CalendarActions::calendars);
	}

	private static String holidays(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		if (school == null) {
			return FALSE;
		}
		return new JSONObject().put("result", school.getJSONArray("holidays")).toString();
	}

	private static String weeklyTimetable(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		if (SchoolServer.staff(school, in.optString("u_id")) == null) {
			return FALSE;
		}
		JSONObject week = school.getJSONObject("timetable").optJSONObject(in.optString("u_id"));
		JSONObject result = new JSONObject();
		for (int day = 1; day <= 7; day++) {
			JSONArray lectures = week == null ? null : week.optJSONArray(String.valueOf(day));
			result.put(String.valueOf(day), lectures == null ? new JSONArray() : lectures);
		}
		return result.toString();
	}

	// The date comes as yyyy-MM-dd or, once picked, without zero padding (yyyy-M-d).
	private static String classTimetable(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String staffId = in.optString("staff_id");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
		format.setLenient(false);
		Calendar date = Calendar.getInstance();
		try {
			date.setTime(format.parse(in.optString("date")));
		} catch (ParseException e) {
			return FALSE;
		}
		if (SchoolServer.staff(school, staffId) == null) {
			return FALSE;
		}
		JSONArray result = new JSONArray();
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
		JSONObject week = school.getJSONObject("timetable").optJSONObject(staffId);
		JSONArray lectures = week == null ? null
				: week.optJSONArray(String.valueOf((date.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
		if (SchoolServer.find(school, "holidays", "hdate", day) == null) {
			for (int i = 0; lectures != null && i < lectures.length(); i++) {
				JSONObject lecture = lectures.getJSONObject(i);
				result.put(new JSONObject().put("lecturetime", lecture.getString("time"))
						.put("subject", lecture.getString("subject")).put("div_name", lecture.getString("div_name")));
			}
		}
		return new JSONObject().put("result", result).toString();
	}

	private static String calendars(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String userId = in.optString("u_id");
		if (SchoolServer.staff(school, userId) == null) {
			return FALSE;
		}
		JSONArray shared = new JSONArray();
		JSONObject events = new JSONObject();
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		JSONArray calendars = school.getJSONArray("calendars");
		for (int i = 0; i < calendars.length(); i++) {
			JSONObject calendar = calendars.getJSONObject(i);
			if (!calendar.getJSONArray("staff").toString().contains("\"" + userId + "\"")) {
				continue;
			}
			String calId = calendar.getString("cal_id");
			shared.put(new JSONObject().put("cal_id", calId).put("color_code", calendar.getString("color_code"))
					.put("title", calendar.getString("title")));
			events.put(calId, calendar.getJSONArray("events"));
			for (int j = 0; j < calendar.getJSONArray("events").length(); j++) {
				JSONObject event = calendar.getJSONArray("events").getJSONObject(j);
				sorted.add(new JSONObject().put("title", event.getString("title"))
						.put("cal_title", calendar.getString("title"))
						.put("start_time", event.getString("start_time")).put("end_time", event.getString("end_time")));
			}
		}
		sorted.sort(Comparator.comparing(event -> event.optString("start_time")));
		return new JSONObject().put("Share_Calendar_Details", shared).put("Shared_Calendar_Events_Details", events)
				.put("ALL_SORTED_EVENTS", new JSONArray(sorted)).toString();
	}
}

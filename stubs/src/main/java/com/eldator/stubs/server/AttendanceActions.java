package com.eldator.stubs.server;

import com.eldator.constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Attendance (absentees per division and day), the absent report, leave types with their balance,
 * leave applications with their attachment, and the leave history.
 */
public class AttendanceActions {

	private static final String FALSE = "{\"result\":\"false\"}";

	static void register() {
		SchoolServer.ACTIONS.put(Constants.TEACHER_ATTENDENCE_HISTORY_FUNCTION, AttendanceActions::attendanceHistory);
		SchoolServer.ACTIONS.put(Constants.SUBMIT_ATTENDANCE_FUNCTION, AttendanceActions::submitAttendance);
		SchoolServer.ACTIONS.put("getAttendanceReports", AttendanceActions::attendanceReport);
		SchoolServer.ACTIONS.put("getLeaveDetails", AttendanceActions::leaveDetails);
		SchoolServer.ACTIONS.put("sendLeaveApplicationToServer", AttendanceActions::applyLeave);
		SchoolServer.ACTIONS.put("getLeaveHistoryByStatus", AttendanceActions::leaveHistory);
	}

	/** The leave applications the server holds for a school, as it keeps them. */
	public static JSONArray leaveApplications(String sid) throws JSONException {
		return SchoolServer.school(sid).getJSONArray("leaves");
	}

	// The app sends dates as dd-MM-yyyy or yyyy-MM-dd; the store keys days by yyyy-MM-dd.
	private static String day(String date) {
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (String pattern : new String[] {"yyyy-MM-dd", "dd-MM-yyyy"}) {
			SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
			in.setLenient(false);
			try {
				return out.format(in.parse(date));
			} catch (ParseException e) {
				// the other pattern
			}
		}
		return null;
	}

	// The division when the staff teaches it, else null.
	private static JSONObject division(JSONObject school, String staffId, String divId) throws JSONException {
		JSONObject staff = SchoolServer.staff(school, staffId);
		if (staff == null || SchoolServer.find(staff, "classes", "id", divId) == null) {
			return null;
		}
		return SchoolServer.find(school, "divisions", "id", divId);
	}

	private static String attendanceHistory(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String date = day(in.optString("selected_date"));
		if (division(school, in.optString("u_id"), in.optString("class_Id")) == null || date == null) {
			return FALSE;
		}
		JSONArray result = new JSONArray();
		JSONObject taken = school.getJSONObject("attendance").optJSONObject(in.optString("class_Id"));
		JSONObject record = taken == null ? null : taken.optJSONObject(date);
		for (int i = 0; record != null && i < record.getJSONArray("absent").length(); i++) {
			result.put(new JSONObject().put("user_id", String.valueOf(record.getJSONArray("absent").getInt(i))));
		}
		return new JSONObject().put("result", result).toString();
	}

	private static String submitAttendance(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String divId = in.optString("div_id");
		JSONObject division = division(school, in.optString("staff_id"), divId);
		String date = day(in.optString("attend_date"));
		if (division == null || date == null || !in.has("stud_ids")) {
			return FALSE;
		}
		JSONArray absent = new JSONArray();
		JSONObject ids = in.getJSONObject("stud_ids");
		Iterator<String> keys = ids.keys();
		while (keys.hasNext()) {
			String id = ids.getString(keys.next());
			if (SchoolServer.find(division, "students", "user_id", id) == null) {
				return FALSE;
			}
			absent.put(Integer.parseInt(id));
		}
		JSONObject attendance = school.getJSONObject("attendance");
		if (!attendance.has(divId)) {
			attendance.put(divId, new JSONObject());
		}
		attendance.getJSONObject(divId).put(date, new JSONObject().put("absent", absent)
				.put("staff_id", in.optString("staff_id")).put("destination", in.optJSONObject("destination")));
		return new JSONObject().put("result", absent.length() == 0 ? "All_Present" : "Success").toString();
	}

	// DayWise: the absentees of that day; MonthWises: those absent on any day of that month.
	private static String attendanceReport(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String divId = in.optString("classDiv");
		JSONObject division = division(school, in.optString("user_id"), divId);
		String date = day(in.optString("SelectedDate"));
		if (division == null || date == null) {
			return FALSE;
		}
		String prefix = "MonthWises".equals(in.optString("type")) ? date.substring(0, 7) : date;
		JSONArray result = new JSONArray();
		boolean taken = false;
		JSONObject days = school.getJSONObject("attendance").optJSONObject(divId);
		JSONArray students = division.getJSONArray("students");
		for (Iterator<String> keys = days == null ? null : days.keys(); keys != null && keys.hasNext();) {
			String key = keys.next();
			if (!key.startsWith(prefix)) {
				continue;
			}
			taken = true;
			JSONArray absent = days.getJSONObject(key).getJSONArray("absent");
			for (int i = 0; i < absent.length(); i++) {
				JSONObject student = SchoolServer.find(division, "students", "user_id", absent.getString(i));
				result.put(new JSONObject().put("user_id", student.getInt("user_id"))
						.put("name", student.getString("fname") + " " + student.getString("lname"))
						.put("div_name", division.getString("div_name")));
			}
		}
		return new JSONObject().put("result", result).put("isAttendanceTaken", String.valueOf(taken)).toString();
	}

	// Days of a type taken by the staff's applications with this status.
	private static float days(JSONObject school, String staffId, String lcatId, String status) throws JSONException {
		float sum = 0;
		JSONArray leaves = school.getJSONArray("leaves");
		for (int i = 0; i < leaves.length(); i++) {
			JSONObject leave = leaves.getJSONObject(i);
			if (leave.getString("staff_id").equals(staffId) && leave.getString("lcat_id").equals(lcatId)
					&& leave.getString("req_status").equals(status)) {
				sum += Float.parseFloat(leave.getString("applyleavecount"));
			}
		}
		return sum;
	}

	private static String leaveDetails(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String staffId = in.optString("staff_id");
		if (SchoolServer.staff(school, staffId) == null) {
			return FALSE;
		}
		JSONArray result = new JSONArray();
		JSONArray types = school.getJSONArray("leave_types");
		for (int i = 0; i < types.length(); i++) {
			JSONObject type = types.getJSONObject(i);
			String lcatId = type.getString("lcat_id");
			result.put(new JSONObject().put("lcat_id", lcatId).put("lname", type.getString("lname"))
					.put("leave_count", type.getString("leave_count"))
					.put("pending_leave", String.valueOf(days(school, staffId, lcatId, "Pending")))
					.put("approved_days", String.valueOf(days(school, staffId, lcatId, "Approved"))));
		}
		return new JSONObject().put("result", result).toString();
	}

	// Refused: an unknown staff or leave type, an empty reason, dates that do not parse or an end
	// before the start.
	private static String applyLeave(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject data = new JSONObject(in.optString("FileUploadData", "{}"));
		String staffId = in.optString("staff_id");
		String start = day(data.optString("start_Date"));
		String end = day(data.optString("end_Date"));
		if (SchoolServer.staff(school, staffId) == null || !staffId.equals(data.optString("user_id"))
				|| SchoolServer.find(school, "leave_types", "lcat_id", data.optString("lcat_id")) == null
				|| data.optString("reason").trim().isEmpty() || start == null || end == null
				|| end.compareTo(start) < 0) {
			return FALSE;
		}
		JSONArray leaves = school.getJSONArray("leaves");
		JSONObject leave = new JSONObject().put("leave_id", String.valueOf(leaves.length() + 1)).put("staff_id", staffId);
		for (String key : new String[] {"lcat_id", "start_Date", "end_Date", "reason", "applyleavecount", "fromsession", "tosession"}) {
			leave.put(key, data.optString(key));
		}
		leave.put("create_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))
				.put("req_status", "Pending").put("reject_reason", "");
		if (in.has("uploaded_file")) {
			leave.put("attachment", in.getJSONObject("uploaded_file"));
		}
		leaves.put(leave);
		return new JSONObject().put("result", "Success").toString();
	}

	// status "-1" stands for all.
	private static String leaveHistory(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject staff = SchoolServer.staff(school, in.optString("staff_id"));
		if (staff == null) {
			return FALSE;
		}
		String status = in.optString("status");
		JSONArray result = new JSONArray();
		JSONArray leaves = school.getJSONArray("leaves");
		for (int i = 0; i < leaves.length(); i++) {
			JSONObject leave = leaves.getJSONObject(i);
			if (leave.getString("staff_id").equals(staff.getString("staff_id"))
					&& ("-1".equals(status) || leave.getString("req_status").equals(status))) {
				result.put(new JSONObject()
						.put("name", staff.getString("first_name") + " " + staff.getString("last_name"))
						.put("lname", SchoolServer.find(school, "leave_types", "lcat_id", leave.getString("lcat_id")).getString("lname"))
						.put("create_date", leave.getString("create_date")).put("leave_start", leave.getString("start_Date"))
						.put("leave_count", leave.getString("applyleavecount")).put("reason", leave.getString("reason"))
						.put("req_status", leave.getString("req_status")).put("reject_reason", leave.getString("reject_reason")));
			}
		}
		return new JSONObject().put("result", result).toString();
	}
}

/*
 * Answers eleven school-server actions by reading and changing the school JSON that
 * SchoolServer.school returns. register puts each handler into SchoolServer.ACTIONS under its
 * action name. Each handler takes the request as a JSONObject and returns the response text.
 * Changes are made on that shared school object, so later calls see them.
 */
package com.eldator.stubs.server;

import com.eldator.constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Assignments, the log sheet and the fees-loan form of a school. The subjects a teacher teaches
 * come from the school's "subject_allotments", the week's lectures from the teacher's "timetable".
 * Kept per school: "assignments" (with each student's "work": cdate, image, remarks),
 * "log_sheet_reports" and "fees_loans".
 */
class AssignmentActions {

	static void register() {
		SchoolServer.ACTIONS.put("subjectNameDivisionWise", AssignmentActions::subjects);
		SchoolServer.ACTIONS.put("uploadAssignment", AssignmentActions::create);
		SchoolServer.ACTIONS.put("viewSubmitAssignment", AssignmentActions::list);
		SchoolServer.ACTIONS.put("assignmentDeleteByStaff", AssignmentActions::delete);
		SchoolServer.ACTIONS.put("getStudentByDivId", AssignmentActions::students);
		SchoolServer.ACTIONS.put("submitRemarkByStaff", AssignmentActions::remark);
		SchoolServer.ACTIONS.put(Constants.LOG_SHEET_FUNCTION, AssignmentActions::lectures);
		SchoolServer.ACTIONS.put("uploadLogSheetData", AssignmentActions::report);
		SchoolServer.ACTIONS.put("viewLogSheetData", AssignmentActions::reports);
		SchoolServer.ACTIONS.put("getFeesLoanData", AssignmentActions::loanData);
		SchoolServer.ACTIONS.put("feesLoanFromApp", AssignmentActions::loanRequest);
	}

	private static String result(boolean success) throws JSONException {
		return new JSONObject().put("result", success ? "Success" : "fail").toString();
	}

	private static JSONArray kept(JSONObject school, String key) throws JSONException {
		if (!school.has(key)) {
			school.put(key, new JSONArray());
		}
		return school.getJSONArray(key);
	}

	// The subject taught in the division: by this staff member, or by anyone when staffId is null.
	private static JSONObject allotment(JSONObject school, String staffId, String divId, String key, String value) throws JSONException {
		JSONArray all = school == null ? null : school.optJSONArray("subject_allotments");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject allotment = all.getJSONObject(i);
			if ((staffId == null || allotment.getString("staff_id").equals(staffId))
					&& allotment.getString("class_div").equals(divId) && allotment.getString(key).equals(value)) {
				return allotment;
			}
		}
		return null;
	}

	// The subjects this teacher teaches in the division: {"result":[{subject_id, subject}]}.
	private static String subjects(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONArray result = new JSONArray();
		JSONArray all = school == null ? null : school.optJSONArray("subject_allotments");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject allotment = all.getJSONObject(i);
			if (allotment.getString("staff_id").equals(in.optString("user_id"))
					&& allotment.getString("class_div").equals(in.optString("class_div_id"))) {
				result.put(new JSONObject().put("subject_id", allotment.getString("subject_id"))
						.put("subject", allotment.getString("subject")));
			}
		}
		return new JSONObject().put("result", result).toString();
	}

	// Multipart: sid, staff_id, optional uploaded_file and FileUploadData {date, test_name,
	// division_id, subject_id, description, destination_noti, destination}. Refused unless the
	// name is given and the teacher teaches that subject in that division.
	private static String create(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject data = new JSONObject(in.optString("FileUploadData", "{}"));
		String staffId = in.optString("staff_id");
		JSONObject division = SchoolServer.find(school, "divisions", "id", data.optString("division_id"));
		JSONObject subject = allotment(school, staffId, data.optString("division_id"), "subject_id", data.optString("subject_id"));
		if (SchoolServer.staff(school, staffId) == null || data.optString("test_name").trim().isEmpty() || subject == null) {
			return result(false);
		}
		JSONArray assignments = kept(school, "assignments");
		String id = String.valueOf(assignments.length() == 0 ? 1
				: Integer.parseInt(assignments.getJSONObject(assignments.length() - 1).getString("id")) + 1);
		String file = "";
		JSONObject upload = in.optJSONObject("uploaded_file");
		if (upload != null) {
			file = SchoolServer.keepFile("assignment" + id + "_" + upload.getString("filename"),
					Base64.getDecoder().decode(upload.getString("data")));
		}
		assignments.put(new JSONObject().put("id", id).put("staff_id", staffId).put("name", data.getString("test_name"))
				.put("date", data.optString("date")).put("classdiv_id", division.getString("id"))
				.put("acad_id", division.getString("acad_id")).put("subject_id", subject.getString("subject_id"))
				.put("description", data.optString("description")).put("destination_noti", data.opt("destination_noti"))
				.put("destination", data.optString("destination")).put("file", file).put("work", new JSONObject()));
		return result(true);
	}

	// {"assignment":[{id, name, classdiv_id, acad_id, date, subject_id, description, file}]}
	private static String list(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONArray result = new JSONArray();
		JSONArray all = school == null ? null : school.optJSONArray("assignments");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject assignment = all.getJSONObject(i);
			if (assignment.getString("staff_id").equals(in.optString("staffid"))) {
				JSONObject item = new JSONObject(assignment.toString());
				item.remove("work");
				result.put(item);
			}
		}
		return new JSONObject().put("assignment", result).toString();
	}

	private static JSONObject assignment(JSONObject school, String id) throws JSONException {
		return school == null || !school.has("assignments") ? null : SchoolServer.find(school, "assignments", "id", id);
	}

	private static String delete(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject assignment = assignment(school, in.optString("assignment_id"));
		if (assignment == null || in.optInt("delete") != 1) {
			return result(false);
		}
		JSONArray all = school.getJSONArray("assignments");
		for (int i = 0; i < all.length(); i++) {
			if (all.get(i) == assignment) {
				all.remove(i);
			}
		}
		return result(true);
	}

	// Every student of the division, with cdate and image (a JSON array as text) once submitted and
	// remarks once given: {"student":[{name, userid, cdate?, image?, remarks?}]}.
	private static String students(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject assignment = assignment(school, in.optString("assignment_id"));
		JSONArray result = new JSONArray();
		if (assignment != null && assignment.getString("classdiv_id").equals(in.optString("classdiv_id"))) {
			JSONArray students = SchoolServer.find(school, "divisions", "id", assignment.getString("classdiv_id"))
					.getJSONArray("students");
			for (int i = 0; i < students.length(); i++) {
				JSONObject student = students.getJSONObject(i);
				String userId = String.valueOf(student.getInt("user_id"));
				JSONObject item = new JSONObject().put("name", student.getString("fname") + " " + student.getString("lname"))
						.put("userid", userId);
				JSONObject work = assignment.getJSONObject("work").optJSONObject(userId);
				if (work != null) {
					if (work.has("cdate")) {
						item.put("cdate", work.getString("cdate")).put("image", work.get("image").toString());
					}
					item.put("remarks", work.optString("remarks", null));
				}
				result.put(item);
			}
		}
		return new JSONObject().put("student", result).toString();
	}

	// user_id is the student's id.
	private static String remark(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject assignment = assignment(school, in.optString("assignment_id"));
		String userId = in.optString("user_id");
		if (assignment == null || in.optString("remarks").isEmpty() || !inDivision(school, assignment.getString("classdiv_id"), userId)) {
			return result(false);
		}
		JSONObject work = assignment.getJSONObject("work");
		if (!work.has(userId)) {
			work.put(userId, new JSONObject());
		}
		work.getJSONObject(userId).put("remarks", in.getString("remarks"));
		return result(true);
	}

	private static boolean inDivision(JSONObject school, String divId, String userId) throws JSONException {
		JSONArray students = SchoolServer.find(school, "divisions", "id", divId).getJSONArray("students");
		for (int i = 0; i < students.length(); i++) {
			if (String.valueOf(students.getJSONObject(i).getInt("user_id")).equals(userId)) {
				return true;
			}
		}
		return false;
	}

	// The teacher's week from the timetable, each day's lectures numbered from 1:
	// {"1":[{time ("HH:MM to HH:MM"), subject, div_name, subject_id, class_div_id, lecture_name}], … "6":[…]}.
	private static String lectures(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject week = new JSONObject();
		JSONObject timetable = SchoolServer.staff(school, in.optString("u_id")) == null ? null
				: school.getJSONObject("timetable").optJSONObject(in.optString("u_id"));
		for (int day = 1; day <= 6 && timetable != null; day++) {
			JSONArray result = new JSONArray();
			JSONArray all = timetable.optJSONArray(String.valueOf(day));
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject lecture = all.getJSONObject(i);
				String divId = SchoolServer.find(school, "divisions", "div_name", lecture.getString("div_name")).getString("id");
				JSONObject subject = allotment(school, null, divId, "subject", lecture.getString("subject"));
				result.put(new JSONObject().put("time", lecture.getString("time").replace("-", " to "))
						.put("subject", lecture.getString("subject")).put("div_name", lecture.getString("div_name"))
						.put("subject_id", subject == null ? "" : subject.getString("subject_id"))
						.put("class_div_id", divId).put("lecture_name", String.valueOf(i + 1)));
			}
			week.put(String.valueOf(day), result);
		}
		return week.toString();
	}

	// all_data:[{staff_id, date (yyyy-MM-dd), classdivid, subject_id, day, lecturename, arrive_time,
	// departure_time, topic_covered, observation, methodology}]; the answer is the plain text
	// "success". A lecture reported again for the same date replaces the earlier report.
	private static String report(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONArray data = in.optJSONArray("all_data");
		if (school == null || data == null) {
			return "fail";
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			if (SchoolServer.staff(school, item.optString("staff_id")) == null || parse(item.optString("date"), "yyyy-MM-dd") == null
					|| item.optString("topic_covered").isEmpty()) {
				return "fail";
			}
		}
		JSONArray reports = kept(school, "log_sheet_reports");
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			for (int j = reports.length() - 1; j >= 0; j--) {
				JSONObject old = reports.getJSONObject(j);
				if (old.getString("staff_id").equals(item.getString("staff_id")) && old.getString("date").equals(item.getString("date"))
						&& old.optString("classdivid").equals(item.optString("classdivid"))
						&& old.optString("lecturename").equals(item.optString("lecturename"))) {
					reports.remove(j);
				}
			}
			reports.put(item);
		}
		return "success";
	}

	// date is dd-MM-yyyy: {"log_sheet_report":[{lecturename, subject, class_name, topic_covered,
	// observation, methodology, date, arrive_time, departure_time}]}
	private static String reports(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		Date date = parse(in.optString("date"), "dd-MM-yyyy");
		JSONArray result = new JSONArray();
		JSONArray all = school == null || date == null ? null : school.optJSONArray("log_sheet_reports");
		String day = date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (item.getString("staff_id").equals(in.optString("user_id")) && item.getString("date").equals(day)) {
				JSONObject division = SchoolServer.find(school, "divisions", "id", item.getString("classdivid"));
				JSONObject subject = allotment(school, null, item.getString("classdivid"), "subject_id", item.getString("subject_id"));
				JSONObject row = new JSONObject().put("subject", subject == null ? "" : subject.getString("subject"))
						.put("class_name", division == null ? "" : division.getString("div_name"));
				for (String key : new String[] {"lecturename", "topic_covered", "observation", "methodology", "date", "arrive_time", "departure_time"}) {
					row.put(key, item.optString(key));
				}
				result.put(row);
			}
		}
		return new JSONObject().put("log_sheet_report", result).toString();
	}

	private static Date parse(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	// [{"result": "fail" | "<a JSON array as text: [{name, contact, email}]>"}]: the teacher's last
	// request, or else the teacher's own details.
	private static String loanData(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("school_id"));
		JSONObject staff = SchoolServer.staff(school, in.optString("user_id"));
		String result = "fail";
		if (staff != null) {
			JSONObject request = loan(school, staff.getString("staff_id"));
			JSONObject details = request != null ? new JSONObject().put("name", request.getString("name"))
					.put("contact", request.getString("contact")).put("email", request.getString("email"))
					: new JSONObject().put("name", staff.getString("first_name") + " " + staff.getString("last_name"))
					.put("contact", staff.getString("mobile_no")).put("email", staff.getString("email_id"));
			result = new JSONArray().put(details).toString();
		}
		return new JSONArray().put(new JSONObject().put("result", result)).toString();
	}

	private static JSONObject loan(JSONObject school, String userId) throws JSONException {
		return school.has("fees_loans") ? SchoolServer.find(school, "fees_loans", "user_id", userId) : null;
	}

	private static String loanRequest(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("school_id"));
		JSONObject staff = SchoolServer.staff(school, in.optString("user_id"));
		if (staff == null || in.optString("name").trim().isEmpty() || in.optString("contact").trim().isEmpty()
				|| in.optString("email").trim().isEmpty()) {
			return result(false);
		}
		JSONObject request = loan(school, staff.getString("staff_id"));
		if (request == null) {
			request = new JSONObject();
			kept(school, "fees_loans").put(request);
		}
		Iterator<String> keys = in.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!key.equals("fun_name")) {
				request.put(key, in.get(key));
			}
		}
		return result(true);
	}
}

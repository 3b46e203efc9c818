package com.eldator.stubs.server;

import com.eldator.constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

/**
 * Scholastic marks and class tests. A school keeps "exams" (the divisions they are held in and
 * their parameters per subject, with the maximum), "subject_allotments" (who teaches which subject
 * in which division), "scholastic_marks", "class_tests" and "class_test_marks".
 */
public class MarksActions {

	static void register() {
		SchoolServer.ACTIONS.put(Constants.EXAM_DETAILS_FUNCTION, MarksActions::exams);
		SchoolServer.ACTIONS.put(Constants.GET_SUBJECT_PARAMETER_DETAILS, MarksActions::subjectParameters);
		SchoolServer.ACTIONS.put(Constants.GET_STUDENT_SCHOLASTIC_MARKS_DETAILS, MarksActions::scholasticMarks);
		SchoolServer.ACTIONS.put(Constants.UPDATE_STUDENT_SCHOLASTIC_MARKS_DETAILS, MarksActions::updateScholasticMarks);
		SchoolServer.ACTIONS.put(Constants.CLASS_TEACHER_SUBJECTS, MarksActions::teacherSubjects);
		SchoolServer.ACTIONS.put(Constants.CREATE_CLASS_TEST, MarksActions::createClassTest);
		SchoolServer.ACTIONS.put(Constants.GET_CLASS_TEST_DETAILS, MarksActions::teacherClassTests);
		SchoolServer.ACTIONS.put("getClassTest", MarksActions::divisionClassTests);
		SchoolServer.ACTIONS.put("getStudentWeeklyTestMarksDetails", MarksActions::classTestMarks);
		SchoolServer.ACTIONS.put("updateStudentWeeklyTestMarksDetails", MarksActions::updateClassTestMarks);
	}

	/** The class tests the server holds for a school, as it keeps them. */
	public static JSONArray classTests(String sid) throws JSONException {
		return list(SchoolServer.school(sid), "class_tests");
	}

	private static JSONArray list(JSONObject school, String key) throws JSONException {
		if (!school.has(key)) {
			school.put(key, new JSONArray());
		}
		return school.getJSONArray(key);
	}

	private static boolean contains(JSONArray values, String value) {
		for (int i = 0; i < values.length(); i++) {
			if (values.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	// The exam when it is held in the division, else null.
	private static JSONObject exam(JSONObject school, String examId, String divId) throws JSONException {
		JSONObject exam = school == null ? null : SchoolServer.find(school, "exams", "id", examId);
		return exam != null && contains(exam.getJSONArray("class_divs"), divId) ? exam : null;
	}

	// The subject allotted to the staff in the division, else null.
	private static JSONObject allotment(JSONObject school, String staffId, String divId, String subjectId) throws JSONException {
		JSONArray allotments = list(school, "subject_allotments");
		for (int i = 0; i < allotments.length(); i++) {
			JSONObject allotment = allotments.getJSONObject(i);
			if (allotment.getString("staff_id").equals(staffId) && allotment.getString("class_div").equals(divId)
					&& allotment.getString("subject_id").equals(subjectId)) {
				return allotment;
			}
		}
		return null;
	}

	private static JSONObject student(JSONObject division, String userId) throws JSONException {
		JSONArray students = division.getJSONArray("students");
		for (int i = 0; i < students.length(); i++) {
			if (String.valueOf(students.getJSONObject(i).getInt("user_id")).equals(userId)) {
				return students.getJSONObject(i);
			}
		}
		return null;
	}

	// A mark the school keeps: "" or "null" (a row left empty) is no mark and leaves what is kept;
	// otherwise a number from 0 to the maximum, or one of the given codes.
	private static boolean valid(String mark, String max, String... codes) {
		for (String code : codes) {
			if (code.equals(mark)) {
				return true;
			}
		}
		try {
			double value = Double.parseDouble(mark);
			return value >= 0 && value <= Double.parseDouble(max);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean noMark(String mark) {
		return mark.isEmpty() || "null".equals(mark);
	}

	private static String exams(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONArray details = new JSONArray();
		JSONArray exams = school == null ? new JSONArray() : list(school, "exams");
		for (int i = 0; i < exams.length(); i++) {
			JSONObject exam = exams.getJSONObject(i);
			if (contains(exam.getJSONArray("class_divs"), in.optString("class_div"))) {
				details.put(new JSONObject().put("id", exam.getString("id")).put("exam_name", exam.getString("exam_name")));
			}
		}
		return new JSONObject().put("exam_details", details).toString();
	}

	// The exam's parameters of the subjects the staff teaches in the division.
	private static String subjectParameters(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String divId = in.optString("class_div");
		JSONObject exam = exam(school, in.optString("exam_id"), divId);
		JSONArray details = new JSONArray();
		JSONArray parameters = exam == null ? new JSONArray() : exam.getJSONArray("parameters");
		for (int i = 0; i < parameters.length(); i++) {
			JSONObject parameter = parameters.getJSONObject(i);
			JSONObject allotment = allotment(school, in.optString("u_id"), divId, parameter.getString("subject_id"));
			if (allotment != null) {
				details.put(new JSONObject().put("subject_id", parameter.getString("subject_id"))
						.put("subject", allotment.getString("subject")).put("para_id", parameter.getString("para_id"))
						.put("name", parameter.getString("name")).put("max", parameter.getString("max")));
			}
		}
		return new JSONObject().put("sub_para_details", details).toString();
	}

	private static JSONObject parameter(JSONObject school, JSONObject in) throws JSONException {
		JSONObject exam = exam(school, in.optString("exam_id"), in.optString("class_div"));
		JSONArray parameters = exam == null ? new JSONArray() : exam.getJSONArray("parameters");
		for (int i = 0; i < parameters.length(); i++) {
			JSONObject parameter = parameters.getJSONObject(i);
			if (parameter.getString("subject_id").equals(in.optString("subject_id"))
					&& parameter.getString("para_id").equals(in.optString("para_id"))) {
				return parameter;
			}
		}
		return null;
	}

	private static JSONObject scholasticMark(JSONObject school, JSONObject in, String userId) throws JSONException {
		JSONArray marks = list(school, "scholastic_marks");
		for (int i = 0; i < marks.length(); i++) {
			JSONObject mark = marks.getJSONObject(i);
			if (mark.getString("exam_id").equals(in.optString("exam_id"))
					&& mark.getString("subject_id").equals(in.optString("subject_id"))
					&& mark.getString("para_id").equals(in.optString("para_id")) && mark.getString("user_id").equals(userId)) {
				return mark;
			}
		}
		return null;
	}

	// Every student of the division with the mark kept for the parameter, "null" when none.
	private static String scholasticMarks(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONArray details = new JSONArray();
		if (school != null && parameter(school, in) != null) {
			JSONArray students = SchoolServer.find(school, "divisions", "id", in.optString("class_div")).getJSONArray("students");
			for (int i = 0; i < students.length(); i++) {
				JSONObject student = students.getJSONObject(i);
				JSONObject mark = scholasticMark(school, in, String.valueOf(student.getInt("user_id")));
				details.put(new JSONObject().put("user_id", String.valueOf(student.getInt("user_id")))
						.put("marks", mark == null ? "null" : mark.getString("marks")).put("roll_no", student.getString("roll_no"))
						.put("fname", student.getString("fname")).put("lname", student.getString("lname"))
						.put("id", mark == null ? "0" : mark.getString("id")));
			}
		}
		return new JSONObject().put("stud_marks_details", details).toString();
	}

	// marks {"i":"<marks>,<id>,<user_id>"}; NA and AA come as 0.99 and 0.98. One mark out of range
	// refuses the whole sheet.
	private static String updateScholasticMarks(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject parameter = school == null ? null : parameter(school, in);
		if (parameter == null) {
			return new JSONObject().put("result", "Failed").toString();
		}
		JSONObject division = SchoolServer.find(school, "divisions", "id", in.optString("class_div"));
		JSONObject sheet = in.optJSONObject("marks") == null ? new JSONObject() : in.getJSONObject("marks");
		JSONArray refused = new JSONArray();
		for (Iterator<String> keys = sheet.keys(); keys.hasNext(); ) {
			String[] entry = sheet.getString(keys.next()).split(",", -1);
			if (entry.length != 3 || student(division, entry[2]) == null
					|| !noMark(entry[0]) && !valid(entry[0], parameter.getString("max"), "0.99", "0.98")) {
				refused.put(entry[entry.length - 1]);
			}
		}
		if (refused.length() > 0) {
			return new JSONObject().put("result", "Failed").put("refused", refused).toString();
		}
		JSONArray marks = list(school, "scholastic_marks");
		for (Iterator<String> keys = sheet.keys(); keys.hasNext(); ) {
			String[] entry = sheet.getString(keys.next()).split(",", -1);
			if (noMark(entry[0])) {
				continue;
			}
			JSONObject mark = scholasticMark(school, in, entry[2]);
			if (mark == null) {
				mark = new JSONObject().put("id", String.valueOf(700 + marks.length() + 1))
						.put("exam_id", in.optString("exam_id")).put("subject_id", in.optString("subject_id"))
						.put("para_id", in.optString("para_id")).put("user_id", entry[2]);
				marks.put(mark);
			}
			mark.put("marks", entry[0]);
		}
		return new JSONObject().put("result", "Success").toString();
	}

	private static String teacherSubjects(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONArray result = new JSONArray();
		JSONArray allotments = school == null ? new JSONArray() : list(school, "subject_allotments");
		for (int i = 0; i < allotments.length(); i++) {
			JSONObject allotment = allotments.getJSONObject(i);
			if (allotment.getString("staff_id").equals(in.optString("u_id"))
					&& allotment.getString("class_div").equals(in.optString("class_div"))) {
				result.put(new JSONObject().put("id", allotment.getString("id")).put("subject", allotment.getString("subject"))
						.put("subject_id", allotment.getString("subject_id")));
			}
		}
		return new JSONObject().put("result", result).toString();
	}

	// subject is the id of the staff's allotment (teacherSubjects' "id"); test_date comes as d-M-yyyy.
	private static String createClassTest(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject allotment = school == null ? null : SchoolServer.find(school, "subject_allotments", "id", in.optString("subject"));
		String date = null;
		SimpleDateFormat sent = new SimpleDateFormat("d-M-yyyy", Locale.US);
		sent.setLenient(false);
		try {
			date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(sent.parse(in.optString("test_date")));
		} catch (ParseException e) {
			// refused below
		}
		if (allotment == null || !allotment.getString("staff_id").equals(in.optString("u_id"))
				|| !allotment.getString("class_div").equals(in.optString("class_div")) || date == null
				|| in.optString("test_name").trim().isEmpty() || !valid(in.optString("out_of_marks"), "1000")
				|| Double.parseDouble(in.optString("out_of_marks")) <= 0) {
			return new JSONObject().put("result", "false").toString();
		}
		JSONArray tests = list(school, "class_tests");
		tests.put(new JSONObject().put("test_id", String.valueOf(800 + tests.length() + 1))
				.put("staff_id", in.getString("u_id")).put("class_div", in.getString("class_div"))
				.put("subject_id", allotment.getString("subject_id")).put("subject", allotment.getString("subject"))
				.put("test_name", in.getString("test_name")).put("test_date", date)
				.put("out_of_marks", in.getString("out_of_marks")).put("destination", in.optJSONObject("destination"))
				.put("status_is_publish", "0"));
		return new JSONObject().put("result", "true").toString();
	}

	private static String teacherClassTests(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONArray result = new JSONArray();
		JSONArray tests = school == null ? new JSONArray() : list(school, "class_tests");
		for (int i = 0; i < tests.length(); i++) {
			JSONObject test = tests.getJSONObject(i);
			if (test.getString("staff_id").equals(in.optString("u_id"))) {
				result.put(new JSONObject().put("test_id", test.getString("test_id")).put("test_date", test.getString("test_date"))
						.put("test_name", test.getString("test_name")).put("out_of_marks", test.getString("out_of_marks"))
						.put("status_is_publish", test.getString("status_is_publish")));
			}
		}
		return new JSONObject().put("result", result).toString();
	}

	private static String divisionClassTests(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String divId = in.optString("class_div_id");
		JSONObject division = school == null ? null : SchoolServer.find(school, "divisions", "id", divId);
		JSONArray records = new JSONArray();
		JSONArray tests = division == null ? new JSONArray() : list(school, "class_tests");
		for (int i = 0; i < tests.length(); i++) {
			JSONObject test = tests.getJSONObject(i);
			if (test.getString("class_div").equals(divId)) {
				records.put(new JSONObject().put("test_date", test.getString("test_date")).put("test_name", test.getString("test_name"))
						.put("out_of_marks", test.getString("out_of_marks")).put("div_name", division.getString("div_name"))
						.put("subject", test.getString("subject")).put("class_divid", divId)
						.put("subject_id", test.getString("subject_id")).put("test_id", test.getString("test_id")));
			}
		}
		return new JSONObject().put("records", records).toString();
	}

	// The test when it is of the division, else null.
	private static JSONObject classTest(JSONObject school, String testId, String divId) throws JSONException {
		JSONObject test = school == null ? null : SchoolServer.find(school, "class_tests", "test_id", testId);
		return test != null && test.getString("class_div").equals(divId) ? test : null;
	}

	private static JSONObject classTestMark(JSONObject school, String testId, String userId) throws JSONException {
		JSONArray marks = list(school, "class_test_marks");
		for (int i = 0; i < marks.length(); i++) {
			JSONObject mark = marks.getJSONObject(i);
			if (mark.getString("test_id").equals(testId) && mark.getString("user_id").equals(userId)) {
				return mark;
			}
		}
		return null;
	}

	private static String classTestMarks(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String testId = in.optString("test_id");
		JSONObject test = classTest(school, testId, in.optString("class_div_id"));
		JSONArray details = new JSONArray();
		if (test != null && test.getString("subject_id").equals(in.optString("subject_id"))) {
			JSONArray students = SchoolServer.find(school, "divisions", "id", test.getString("class_div")).getJSONArray("students");
			for (int i = 0; i < students.length(); i++) {
				JSONObject student = students.getJSONObject(i);
				JSONObject mark = classTestMark(school, testId, String.valueOf(student.getInt("user_id")));
				details.put(new JSONObject().put("user_id", String.valueOf(student.getInt("user_id")))
						.put("marks_obtain", mark == null ? "null" : mark.getString("marks_obtain"))
						.put("roll_no", student.getString("roll_no")).put("fname", student.getString("fname"))
						.put("lname", student.getString("lname")).put("test_id", testId));
			}
		}
		return new JSONObject().put("stud_weekly_marks_details", details).toString();
	}

	// marks {"i":"<marks>,<test_id>,<user_id>"}; one mark above the test's out-of marks refuses the
	// whole sheet.
	private static String updateClassTestMarks(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String testId = in.optString("test_id");
		JSONObject test = classTest(school, testId, in.optString("class_div_id"));
		if (test == null) {
			return new JSONObject().put("result", "Failed").toString();
		}
		JSONObject division = SchoolServer.find(school, "divisions", "id", test.getString("class_div"));
		JSONObject sheet = in.optJSONObject("marks") == null ? new JSONObject() : in.getJSONObject("marks");
		JSONArray refused = new JSONArray();
		for (Iterator<String> keys = sheet.keys(); keys.hasNext(); ) {
			String[] entry = sheet.getString(keys.next()).split(",", -1);
			if (entry.length != 3 || !entry[1].equals(testId) || student(division, entry[2]) == null
					|| !noMark(entry[0]) && !valid(entry[0], test.getString("out_of_marks"))) {
				refused.put(entry[entry.length - 1]);
			}
		}
		if (refused.length() > 0) {
			return new JSONObject().put("result", "Failed").put("refused", refused).toString();
		}
		for (Iterator<String> keys = sheet.keys(); keys.hasNext(); ) {
			String[] entry = sheet.getString(keys.next()).split(",", -1);
			if (noMark(entry[0])) {
				continue;
			}
			JSONObject mark = classTestMark(school, testId, entry[2]);
			if (mark == null) {
				mark = new JSONObject().put("test_id", testId).put("user_id", entry[2]);
				list(school, "class_test_marks").put(mark);
			}
			mark.put("marks_obtain", entry[0]);
		}
		return new JSONObject().put("result", "Success").toString();
	}
}

/*
 * Collects the app's shared constants: server function names, push message and notification types,
 * keys for the local configuration store, menu tokens, student sort codes and a few fixed values.
 * Many keys are used with a prefix; for example, the calendar screen reads userId + "_" +
 * CALENDER_DETAILS. Changing a value changes which server function or stored record matches, so
 * records stored under the old key are no longer found.
 */
package com.eldator.constants;

public class Constants {

	// Toast icon types
	public static final int SUCESS = 1;
	/**
	 * The toast icon codes are plain ints: SUCESS is 1 and FAILURE is 2.
	 */
	public static final int FAILURE = 2;

	// Server function names (fun_name)
	public static final String LOGIN_FUNCTION_NAME = "staffLogin";
	/**
	 * These strings are sent as-is as the server function name, so each must match the server's
	 * spelling and case exactly.
	 */
	public static final String SIGNOUT_FUNCTION_NAME = "staffLogout";
	public static final String LOGIN_USER_BY_OTP = "requestLoginOtp";
	public static final String VARIFY_USER_BY_OTP = "verifyLoginOtp";
	public static final String TOPSCHOOL_SCHOOLNAME_FUNCTION = "getSchoolNames";
	public static final String TEACHER_PROFILE_FUNCTION = "getTeacherProfile";
	public static final String CLASS_SUDENT_DETAILS_FUNCTION = "getClassStudentDetails";
	public static final String TEACHER_TIMETABLE_FUNCTION = "getTeacherTimeTable";
	public static final String CLASS_TIMETABLE_FUN = "getClassTimeTable";
	public static final String CALENDER_FUNCTION = "getCalendarEvents";
	public static final String GET_ALBUM_DETAILS_FUNCTION = "getAlbumDetails";
	public static final String GET_IMAGEDETAILS_BYALBUMID = "getImageDetailsByAlbumId";
	public static final String SUBMIT_ATTENDANCE_FUNCTION = "submitAttendance";
	public static final String TEACHER_ATTENDENCE_HISTORY_FUNCTION = "getAttendanceHistory";
	public static final String NEW_REPLY_FEEDBACK_FUNCTION = "sendStaffFeedback";
	public static final String EXAM_DETAILS_FUNCTION = "getExamDetails";
	public static final String CLASS_TEACHER_SUBJECTS = "getClassTeacherSubjects";
	public static final String CREATE_CLASS_TEST = "createClassTest";
	public static final String GET_CLASS_TEST_DETAILS = "getClassTestDetails";
	public static final String GET_SUBJECT_PARAMETER_DETAILS = "getSubjectParameterDetails";
	public static final String GET_STUDENT_SCHOLASTIC_MARKS_DETAILS = "getStudentScholasticMarks";
	public static final String UPDATE_STUDENT_SCHOLASTIC_MARKS_DETAILS = "updateStudentScholasticMarks";
	public static final String CLASS_STUDENT_AVATAR_FUNCTION = "getClassStudentAvatars";
	public static final String GET_SEARCH_BY_STUDENTS = "searchStudents";
	public static final String LOG_SHEET_FUNCTION = "getLogSheetDetails";
	public static final String STUDENT_VIDEO_FUNCTION = "getStudentVideos";

	// Push message types (msg_type)
	public static final String ABSENT_NOTIFICATION = "ABSENT_NOTIFICATION";
	public static final String GCM_UPDATE_STAFF_DETAILS = "GCM_UPDATE_STAFF_DETAILS";
	public static final String GCM_GALLERY_NOTIFICATION = "GCM_GALLERY_NOTIFICATION";
	public static final String FEEDBACK_REPLY_NOTIFICATION = "FEEDBACK_REPLY_NOTIFICATION";

	// Notification types (an_type / ann_type)
	public static final String ANNOUNC_ADMIN_TO_STAFF = "ANNOUNC_ADMIN_TO_STAFF";
	public static final String SPECIFIC_ADMIN_TO_STAFF = "SPECIFIC_ADMIN_TO_STAFF";
	public static final String SPECIFIC_STAFF_TO_STUDENT = "SPECIFIC_STAFF_TO_STUDENT";
	public static final String HW_STAFF_TO_STUDENT = "HW_STAFF_TO_STUDENT";
	public static final String TEACHERS_HOMEWORK = "TEACHERS_HOMEWORK";
	public static final String MENU_MESSAGES = "MENU_MESSAGES";
	public static final String MENU_HOMEWORK = "MENU_HOMEWORK";

	// Server setting value: notifications to all classes of the staff
	public static final String STAFF_NOTIFICATION_SETTING_ALL_CLASS = "all";

	// Local configuration keys
	public static final String USER_CREDINTIALS = "USER_CREDINTIALS";
	/**
	 * These are the names of config records. The calendar and gallery screens join them after an
	 * id and "_", as in staffId + "_" + ALBUM_RECORDS.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String USER_MOBILE_NO = "USER_MOBILE_NO";
	public static final String USER_NEW_CREDINTIALS = "USER_NEW_CREDINTIALS";
	public static final String SCHOOL_AND_USERNAME = "SCHOOL_AND_USERNAME";
	public static final String SCHOOL_ID_INFO = "SCHOOL_ID_INFO";
	public static final String SCHOOL_URL_KEY_INFO = "SCHOOL_URL_KEY_INFO";
	public static final String SCHOOL_ICON_URL_KEY_INFO = "SCHOOL_ICON_URL_KEY_INFO";
	public static final String GCM_ID_DETAILS = "GCM_ID_DETAILS";
	public static final String SPLASH_SCREEN_FLAG = "SPLASH_SCREEN_FLAG";
	/**
	 * Unlike its neighbours, this is a value, "1", and not a key name.
	 */
	public static final String SPLASH_SCREEN_SHOWN = "1";
	public static final String RESEND_OTP_FLAG = "RESEND_OTP_FLAG";
	public static final String DISPLAY_OTP_SCREEN = "DISPLAY_OTP_SCREEN";
	public static final String STUD_SORT_FLAG = "STUD_SORT_FLAG";
	public static final String CALL_STAFF_UPDATE = "CALL_STAFF_UPDATE";
	public static final String CLASSES_FLAG = "CLASSES_FLAG";
	public static final String TOPSCHOOL_SCHOOL_NAMES = "TOPSCHOOL_SCHOOL_NAMES";
	public static final String TOPSCHOOL_SCHOOL_KEY_ID = "TOPSCHOOL_SCHOOL_KEY_ID";
	public static final String STAFF_NOTIFICATION_SETTING = "STAFF_NOTIFICATION_SETTING";
	public static final String HOLIDAY_DETAILS = "HOLIDAY_DETAILS";
	/**
	 * Looked up as staffId + "_" + ALBUM_RECORDS. Each row's value reads "id_albumName".
	 */
	public static final String ALBUM_RECORDS = "ALBUM_RECORDS";
	public static final String ALBUM_DETAILS = "ALBUM_DETAILS";
	public static final String GALLERY_INFO = "GALLERY_INFO";
	/**
	 * Looked up as userId + "_" + CALENDER_DETAILS. The second "_"-piece of each row's property is
	 * the calendar id.
	 */
	public static final String CALENDER_DETAILS = "CALENDER_DETAILS";
	/**
	 * Looked up as calId + "_" + CALENDER_COLOR. Its value becomes the color of every event in
	 * that calendar.
	 */
	public static final String CALENDER_COLOR = "CALENDER_COLOR";
	public static final String CALENDAR_TITLE = "CALENDAR_TITLE";
	/**
	 * Looked up as userId + "_" + calId + "_" + CALENDER_EVENT_DETAILS. Its value is a JSON array
	 * of events whose start_time and end_time are yyyy-MM-dd.
	 */
	public static final String CALENDER_EVENT_DETAILS = "CALENDER_EVENT_DETAILS";
	public static final String EXAM_DETAILS = "EXAM_DETAILS";
	public static final String SUBJECT_INFO_BY_TEACHER = "SUBJECT_INFO_BY_TEACHER";
	public static final String ABSENT_RECORDS = "ABSENT_RECORDS";
	public static final String MUTE_NOTIFICATION = "MUTE_NOTIFICATION";
	public static final String SORTING_ORDER_HISTORY = "SORTING_ORDER_HISTORY";

	// Menu tokens
	public static final String NOTIFICATION_MENU = "NOTIFICATION_MENU";
	public static final String CREATE_NOTIFICATION_MENU = "CREATE_NOTIFICATION_MENU";
	public static final String ATTENDANCE_MENU = "ATTENDANCE_MENU";
	public static final String ATTENDANCE_REGISTER_MENU = "ATTENDANCE_REGISTER_MENU";
	public static final String FEEDBACK_MENU = "FEEDBACK_MENU";
	public static final String LEAVE_MENU = "LEAVE_MENU";
	public static final String LEAVE_APPLY_MENU = "LEAVE_APPLY_MENU";
	public static final String LEAVE_HISTORY_MENU = "LEAVE_HISTORY_MENU";
	public static final String TIMETABLE_MENU = "TIMETABLE_MENU";
	public static final String UPLOAD_STUDENT_AVATAR = "UPLOAD_STUDENT_AVATAR";
	public static final String SCHOLASTIC_MENU = "SCHOLASTIC_MENU";
	public static final String CLASS_TEST_MENU = "CLASS_TEST_MENU";
	public static final String CLASS_MARKS_FILLS = "CLASS_MARKS_FILLS";
	public static final String LOG_SHEET = "LOG_SHEET";
	public static final String GALEERY_DETAILS = "GALEERY_DETAILS";
	/**
	 * This menu token differs in spelling from the config key CALENDER_DETAILS, so the two are
	 * separate strings.
	 */
	public static final String CALENDAR_DETAILS = "CALENDAR_DETAILS";

	// Student sort orders
	public static final String SORT_BY_FIRST_NAME = "1001";
	/**
	 * The sort codes are four-digit strings from 1001 to 1004, one for each order.
	 */
	public static final String SORT_BY_NAME_ROLL_NO = "1002";
	public static final String SORT_BY_GENDER = "1003";
	public static final String SORT_BY_LAST_NAME = "1004";

	/**
	 * A hex color string in #RRGGBB form, as Color.parseColor reads it.
	 */
	public static final String ACTIONBAR_BACKGROUND = "#1565C0";
	public static final String AMAZON_S3_URL = "s3.amazonaws.com";
	/**
	 * Holds the complete message, including its "Error :" prefix and spacing.
	 */
	public static final String GCM_ERROR_MESSAGE = "Error :SERVICE_NOT_AVAILABLE";
	public static final String PROJECT_NUMBER = "000000000000";
}

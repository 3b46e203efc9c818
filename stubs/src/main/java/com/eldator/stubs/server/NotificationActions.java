package com.eldator.stubs.server;

import com.eldator.constants.Constants;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Notifications: a teacher's message to students or divisions (with or without a file), kept in
 * the school's "notifications" beside the admin's messages to staff, and the teacher's log of both.
 */
public class NotificationActions {

	private static final String FALSE = "{\"result\":\"false\"}";

	static void register() {
		SchoolServer.ACTIONS.put("sendNotificaitonFromApp", NotificationActions::send);
		SchoolServer.ACTIONS.put("sendNotificationFromStaff", NotificationActions::send);
		SchoolServer.ACTIONS.put("getTeachersTopSchoolNotifications", NotificationActions::log);
	}

	/** The notifications the server holds for a school, as it keeps them. */
	public static JSONArray notifications(String sid) throws JSONException {
		return SchoolServer.school(sid).getJSONArray("notifications");
	}

	// A JSON body is the packet itself; the multipart form carries it in Notification_Packet beside
	// the uploaded_file part.
	private static String send(JSONObject in) throws JSONException {
		JSONObject packet = in.has("Notification_Packet") ? new JSONObject(in.getString("Notification_Packet")) : in;
		JSONObject school = SchoolServer.school(packet.optString("sid"));
		JSONObject staff = SchoolServer.staff(school, packet.optString("sender_id"));
		String text = StringEscapeUtils.unescapeJava(packet.optString("query_text")).trim();
		JSONObject receivers = packet.optJSONObject("receiver_id");
		String type = packet.optString("ann_type");
		if (staff == null || text.isEmpty() || receivers == null || receivers.length() == 0) {
			return FALSE;
		}
		StringBuilder divNames = new StringBuilder();
		Iterator<String> keys = receivers.keys();
		while (keys.hasNext()) {
			String id = receivers.getString(keys.next());
			JSONObject division = null;
			if (Constants.TEACHERS_HOMEWORK.equals(type)) {
				division = SchoolServer.find(staff, "classes", "id", id) == null ? null
						: SchoolServer.find(school, "divisions", "id", id);
			} else if (Constants.MENU_MESSAGES.equals(type)) {
				division = divisionOfStudent(school, staff, id);
			}
			if (division == null) {
				return FALSE;
			}
			if (Constants.TEACHERS_HOMEWORK.equals(type)) {
				divNames.append(divNames.length() == 0 ? "" : ", ").append(division.getString("div_name"));
			}
		}
		JSONArray all = school.getJSONArray("notifications");
		int id = 1;
		for (int i = 0; i < all.length(); i++) {
			id = Math.max(id, all.getJSONObject(i).getInt("id") + 1);
		}
		String fileAttach = "";
		if (in.has("uploaded_file")) {
			JSONObject file = in.getJSONObject("uploaded_file");
			fileAttach = id + "_" + file.getString("filename");
			SchoolServer.keepFile(fileAttach, Base64.getDecoder().decode(file.getString("data")));
		}
		JSONObject kept = new JSONObject().put("id", id).put("sender_id", staff.getString("staff_id"))
				.put("an_type", Constants.TEACHERS_HOMEWORK.equals(type) ? Constants.HW_STAFF_TO_STUDENT : Constants.SPECIFIC_STAFF_TO_STUDENT)
				.put("ann_type", type).put("receiver_id", receivers).put("destination", packet.optJSONObject("destination"))
				.put("anntext", text).put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
				.put("file_attach", fileAttach);
		if (divNames.length() > 0) {
			kept.put("div_name", divNames.toString());
		}
		all.put(kept);
		return new JSONObject().put("result", "Success").toString();
	}

	private static JSONObject divisionOfStudent(JSONObject school, JSONObject staff, String studentId) throws JSONException {
		JSONArray classes = staff.getJSONArray("classes");
		for (int i = 0; i < classes.length(); i++) {
			JSONObject division = SchoolServer.find(school, "divisions", "id", classes.getJSONObject(i).getString("id"));
			JSONArray students = division.getJSONArray("students");
			for (int s = 0; s < students.length(); s++) {
				if (String.valueOf(students.getJSONObject(s).getInt("user_id")).equals(studentId)) {
					return division;
				}
			}
		}
		return null;
	}

	// Inbox: the admin's announcements to all staff and messages to this teacher; outbox: what the
	// teacher sent. Only those with an id above "latest", the newest id the app holds.
	private static String log(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		String uid = in.optString("uid");
		if (SchoolServer.staff(school, uid) == null) {
			return FALSE;
		}
		int latest = in.optInt("latest", 0);
		JSONArray inbox = new JSONArray();
		JSONArray outbox = new JSONArray();
		JSONArray all = school.getJSONArray("notifications");
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (item.getInt("id") <= latest) {
				continue;
			}
			JSONObject out = new JSONObject();
			for (String key : new String[] {"id", "anntext", "created", "file_attach", "an_type", "div_name"}) {
				out.put(key, item.opt(key));
			}
			String type = item.getString("an_type");
			if (uid.equals(item.optString("sender_id"))) {
				outbox.put(out);
			} else if (Constants.ANNOUNC_ADMIN_TO_STAFF.equals(type) || Constants.SPECIFIC_ADMIN_TO_STAFF.equals(type)
					&& isReceiver(item.getJSONObject("receiver_id"), uid)) {
				inbox.put(out);
			}
		}
		return new JSONObject().put("inbox", inbox).put("outbox", outbox).toString();
	}

	private static boolean isReceiver(JSONObject receivers, String id) throws JSONException {
		Iterator<String> keys = receivers.keys();
		while (keys.hasNext()) {
			if (receivers.getString(keys.next()).equals(id)) {
				return true;
			}
		}
		return false;
	}
}

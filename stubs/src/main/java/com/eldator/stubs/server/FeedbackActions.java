package com.eldator.stubs.server;

import com.eldator.constants.Constants;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback threads of a school, kept under its key "feedback" as the app reads them: a root
 * {feedback_id, userid, date, towhom, receiver_id, reply "0", subject, feedback} with its replies
 * in "reply_detail". Threads to the admin are the teacher's own; threads to the staff come from
 * parents and name the teacher as receiver_id.
 */
class FeedbackActions {

	static void register() {
		SchoolServer.ACTIONS.put("getFeedbackDetails", in -> history(in, "userid", "admin"));
		SchoolServer.ACTIONS.put("getParentToStaffFeedbackDetails", in -> history(in, "receiver_id", "staff"));
		SchoolServer.ACTIONS.put(Constants.NEW_REPLY_FEEDBACK_FUNCTION, FeedbackActions::send);
	}

	// {"feedback":[{"1":[ROOT],"2":[ROOT],…}]}: one object, its keys counting from 1.
	private static String history(JSONObject in, String who, String toWhom) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject threads = new JSONObject();
		JSONArray all = school == null ? new JSONArray() : school.optJSONArray("feedback");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject root = all.getJSONObject(i);
			if (root.getString(who).equals(in.optString("u_id")) && root.getString("towhom").equals(toWhom)) {
				threads.put(String.valueOf(threads.length() + 1), new JSONArray().put(root));
			}
		}
		return new JSONObject().put("feedback", new JSONArray().put(threads)).toString();
	}

	// A new thread (reply "0") or a reply to the thread holding reply_to. The text comes escaped
	// with Java escapes and is kept readable. The answer is [{"feedback_id":…}], "NULL" when refused.
	private static String send(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject staff = SchoolServer.staff(school, in.optString("u_id"));
		String text = StringEscapeUtils.unescapeJava(in.optString("feedback"));
		String id = "NULL";
		if (staff != null && !text.trim().isEmpty()) {
			if (!school.has("feedback")) {
				school.put("feedback", new JSONArray());
			}
			JSONArray all = school.getJSONArray("feedback");
			String next = String.valueOf(lastId(all) + 1);
			if ("0".equals(in.optString("reply"))) {
				all.put(new JSONObject().put("feedback_id", next).put("userid", in.getString("u_id"))
						.put("date", in.optString("date")).put("towhom", in.optString("to_whom"))
						.put("receiver_id", "").put("reply", "0").put("subject", in.optString("subject"))
						.put("feedback", text).put("reply_detail", new JSONArray()));
				id = next;
			} else {
				JSONObject root = thread(all, in.optString("reply_to"));
				if (root != null) {
					root.getJSONArray("reply_detail").put(new JSONObject().put("feedback_id", next)
							.put("user_id", in.getString("u_id")).put("date_created", in.optString("date"))
							.put("to_whom", in.optString("to_whom")).put("receiver_id", in.optString("receiver_id"))
							.put("reply", "1").put("subject", in.optString("subject")).put("queries", text)
							.put("name", staff.getString("first_name") + " " + staff.getString("last_name"))
							.put("read_by", in.optString("read_by")).put("reply_to", in.optString("reply_to")));
					id = next;
				}
			}
		}
		return new JSONArray().put(new JSONObject().put("feedback_id", id)).toString();
	}

	private static JSONObject thread(JSONArray all, String messageId) throws JSONException {
		for (int i = 0; i < all.length(); i++) {
			JSONObject root = all.getJSONObject(i);
			if (root.getString("feedback_id").equals(messageId)) {
				return root;
			}
			JSONArray replies = root.getJSONArray("reply_detail");
			for (int k = 0; k < replies.length(); k++) {
				if (replies.getJSONObject(k).getString("feedback_id").equals(messageId)) {
					return root;
				}
			}
		}
		return null;
	}

	private static int lastId(JSONArray all) throws JSONException {
		int last = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject root = all.getJSONObject(i);
			last = Math.max(last, Integer.parseInt(root.getString("feedback_id")));
			JSONArray replies = root.getJSONArray("reply_detail");
			for (int k = 0; k < replies.length(); k++) {
				last = Math.max(last, Integer.parseInt(replies.getJSONObject(k).getString("feedback_id")));
			}
		}
		return last;
	}
}

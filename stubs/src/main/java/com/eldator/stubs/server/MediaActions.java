package com.eldator.stubs.server;

import com.eldator.constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;

/**
 * The school's gallery ("albums", each with its "images": id, snap, up_date) and the students'
 * photos and videos (a student's "avatar" and "avatar_video" URLs). Uploaded files are kept and
 * served back under /files/.
 */
class MediaActions {

	static void register() {
		SchoolServer.ACTIONS.put(Constants.GET_ALBUM_DETAILS_FUNCTION, MediaActions::albums);
		SchoolServer.ACTIONS.put(Constants.GET_IMAGEDETAILS_BYALBUMID, MediaActions::images);
		SchoolServer.ACTIONS.put("uplaodGalleryImages", MediaActions::uploadImages);
		SchoolServer.ACTIONS.put(Constants.CLASS_STUDENT_AVATAR_FUNCTION, in -> students(in, null));
		SchoolServer.ACTIONS.put(Constants.STUDENT_VIDEO_FUNCTION, in -> students(in, null));
		SchoolServer.ACTIONS.put(Constants.GET_SEARCH_BY_STUDENTS, in -> students(in, in.optString("uid")));
		SchoolServer.ACTIONS.put("uploadStudProfilePic", in -> uploadStudentFile(in, "avatar"));
		SchoolServer.ACTIONS.put("uploadVideoStudent", in -> uploadStudentFile(in, "avatar_video"));
	}

	// {"albumDetails":[{id, album_name}]}
	private static String albums(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONArray result = new JSONArray();
		JSONArray all = SchoolServer.staff(school, in.optString("user_id")) == null ? null : school.optJSONArray("albums");
		for (int i = 0; all != null && i < all.length(); i++) {
			result.put(new JSONObject().put("id", all.getJSONObject(i).getString("id"))
					.put("album_name", all.getJSONObject(i).getString("album_name")));
		}
		return new JSONObject().put("albumDetails", result).toString();
	}

	private static JSONObject album(JSONObject school, String id) throws JSONException {
		return school == null || !school.has("albums") ? null : SchoolServer.find(school, "albums", "id", id);
	}

	// {"result":[{id, snap, up_date}]}
	private static String images(JSONObject in) throws JSONException {
		JSONObject album = album(SchoolServer.school(in.optString("sid")), in.optString("album_id"));
		return new JSONObject().put("result", album == null ? new JSONArray() : album.getJSONArray("images")).toString();
	}

	// Multipart: uploadedfile0..n, sid, u_id and ImageUpload_Package {albumId, image_count,
	// timestamp}. The app reads only the HTTP status, so a refusal is an error status.
	private static String uploadImages(JSONObject in) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject upload = new JSONObject(in.optString("ImageUpload_Package", "{}"));
		JSONObject album = album(school, upload.optString("albumId"));
		int count = upload.optInt("image_count");
		if (SchoolServer.staff(school, in.optString("u_id")) == null || album == null || count == 0) {
			throw new JSONException("refused: unknown staff or album, or no image");
		}
		JSONArray images = album.getJSONArray("images");
		for (int i = 0; i < count; i++) {
			JSONObject file = in.getJSONObject("uploadedfile" + i);
			String name = file.getString("filename");
			String id = String.valueOf(images.length() == 0 ? 1
					: Integer.parseInt(images.getJSONObject(images.length() - 1).getString("id")) + 1);
			images.put(new JSONObject().put("id", id)
					.put("snap", SchoolServer.keepFile("album" + album.getString("id") + "_" + id + "_" + name.substring(name.lastIndexOf('/') + 1),
							Base64.getDecoder().decode(file.getString("data"))))
					.put("up_date", upload.optString("timestamp")));
		}
		return new JSONObject().put("result", "Success").toString();
	}

	// The division's students, or only the one whose id is uid, when the teacher teaches there:
	// {"students_details":[{user_id, name, roll_no, fname, lname, gender, avatar, avatar_video}]}
	private static String students(JSONObject in, String uid) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject staff = SchoolServer.staff(school, in.optString("staff_id"));
		String divId = in.optString("division_id");
		JSONArray result = new JSONArray();
		if (staff != null && SchoolServer.find(staff, "classes", "id", divId) != null) {
			JSONArray students = SchoolServer.find(school, "divisions", "id", divId).getJSONArray("students");
			for (int i = 0; i < students.length(); i++) {
				JSONObject student = students.getJSONObject(i);
				if (uid == null || String.valueOf(student.getInt("user_id")).equals(uid)) {
					result.put(new JSONObject().put("user_id", student.getInt("user_id"))
							.put("name", student.getString("fname") + " " + student.getString("lname"))
							.put("roll_no", student.getString("roll_no")).put("fname", student.getString("fname"))
							.put("lname", student.getString("lname")).put("gender", student.getString("gender"))
							.put("avatar", student.optString("avatar")).put("avatar_video", student.optString("avatar_video")));
				}
			}
		}
		return new JSONObject().put("students_details", result).toString();
	}

	// Multipart: uploaded_file, sid and u_id, the student's id: {"result":"Success"}.
	private static String uploadStudentFile(JSONObject in, String key) throws JSONException {
		JSONObject school = SchoolServer.school(in.optString("sid"));
		JSONObject file = in.optJSONObject("uploaded_file");
		JSONObject student = null;
		JSONArray divisions = school == null ? new JSONArray() : school.getJSONArray("divisions");
		for (int i = 0; i < divisions.length() && student == null; i++) {
			JSONArray students = divisions.getJSONObject(i).getJSONArray("students");
			for (int j = 0; j < students.length(); j++) {
				if (String.valueOf(students.getJSONObject(j).getInt("user_id")).equals(in.optString("u_id"))) {
					student = students.getJSONObject(j);
				}
			}
		}
		if (student == null || file == null) {
			return new JSONObject().put("result", "fail").toString();
		}
		String name = file.getString("filename");
		student.put(key, SchoolServer.keepFile(key + "_" + in.getString("u_id") + "_" + name.substring(name.lastIndexOf('/') + 1),
				Base64.getDecoder().decode(file.getString("data"))));
		return new JSONObject().put("result", "Success").toString();
	}
}

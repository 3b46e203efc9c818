package com.eldator.stubs.server;

import com.eldator.constants.Constants;
import com.eldator.utility.Utility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement of the school server the app talks to, which cannot be had here, on the JDK's HTTP
 * server: every POST to /rest/index.php/... runs the action named by the body's fun_name against
 * an in-memory store seeded from stubs/school-data.json. System properties: school.server.httpPort
 * (80), school.server.httpsPort (443), school.server.data, school.server.keystore,
 * school.server.keystorePassword.
 */
public class SchoolServer {

	interface Action {
		String run(JSONObject in) throws JSONException;
	}

	static final Map<String, Action> ACTIONS = new HashMap<String, Action>();
	private static final Map<String, String> OTPS = new ConcurrentHashMap<String, String>();
	private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
	private static volatile boolean updateJsonInClear;
	private static final Random RANDOM = new Random();
	static JSONObject store;
	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService executor;

	static {
		ACTIONS.put(Constants.TOPSCHOOL_SCHOOLNAME_FUNCTION, SchoolServer::schoolNames);
		ACTIONS.put(Constants.LOGIN_FUNCTION_NAME, SchoolServer::login);
		ACTIONS.put(Constants.LOGIN_USER_BY_OTP, SchoolServer::requestOtp);
		ACTIONS.put(Constants.VARIFY_USER_BY_OTP, SchoolServer::verifyOtp);
		ACTIONS.put(Constants.TEACHER_PROFILE_FUNCTION, SchoolServer::teacherProfile);
		ACTIONS.put(Constants.CLASS_SUDENT_DETAILS_FUNCTION, SchoolServer::classStudents);
		ACTIONS.put(Constants.SIGNOUT_FUNCTION_NAME, SchoolServer::logout);
		ACTIONS.put("updateTeacherEmailId", SchoolServer::updateEmail);
		ACTIONS.put("CheckIfUserIsBlocked", SchoolServer::blockCheck);
		AttendanceActions.register();
		FeedbackActions.register();
		NotificationActions.register();
		AssignmentActions.register();
		MediaActions.register();
		MarksActions.register();
		CalendarActions.register();
	}

	public static void main(String[] args) throws Exception {
		start();
	}

	public static synchronized void start() throws Exception {
		String dataFile = System.getProperty("school.server.data", "stubs/school-data.json");
		store = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		OTPS.clear();
		FILES.clear();
		updateJsonInClear = false;
		JSONObject seeded = store.optJSONObject("files");
		for (Iterator<String> names = seeded == null ? null : seeded.keys(); names != null && names.hasNext(); ) {
			String name = names.next();
			FILES.put(name, Base64.getDecoder().decode(seeded.getString(name)));
		}
		executor = Executors.newCachedThreadPool();

		int httpPort = Integer.parseInt(System.getProperty("school.server.httpPort", "80"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		serve(http);

		char[] password = System.getProperty("school.server.keystorePassword", "schoolserver").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("school.server.keystore", "stubs/server.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		// Robolectric puts Conscrypt first among the JVM's security providers; the JDK's own TLS,
		// which these servers use, cannot set up its named curves through it, so it does so here
		// without it.
		Provider conscrypt = Security.getProvider("Conscrypt");
		Security.removeProvider("Conscrypt");
		ssl.createSSLEngine();
		if (conscrypt != null) {
			Security.insertProviderAt(conscrypt, 1);
		}
		int httpsPort = Integer.parseInt(System.getProperty("school.server.httpsPort", "443"));
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		serve(https);
		MailServer.start(ssl);

		System.out.println("School server: http on 127.0.0.1:" + http.getAddress().getPort()
				+ ", https on 127.0.0.1:" + https.getAddress().getPort() + ", data " + dataFile);
	}

	public static synchronized void stop() {
		http.stop(0);
		https.stop(0);
		executor.shutdownNow();
		MailServer.stop();
	}

	/** The OTP last issued for this mobile number, or null. */
	public static String lastOtp(String mobileNo) {
		return OTPS.get(mobileNo);
	}

	/** Whether the update JSON was fetched over plain HTTP since the start. */
	public static boolean updateJsonReceivedInClear() {
		return updateJsonInClear;
	}

	/** The server's data, as kept: what the app has sent shows here, and a test may change it. */
	public static JSONObject data() {
		return store;
	}

	/** The record of the staff member with this user name, in any school, or null. */
	public static JSONObject staffRecord(String userName) throws JSONException {
		JSONArray schools = store.getJSONArray("schools");
		for (int i = 0; i < schools.length(); i++) {
			JSONObject staff = find(schools.getJSONObject(i), "staff", "user_name", userName);
			if (staff != null) {
				return staff;
			}
		}
		return null;
	}

	/** The store's page of an app (?id=package): it lists the version the store holds, as "Current Version". */
	private static void storePage(HttpExchange exchange) throws IOException {
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		String version = store.optJSONObject("play_store").optString(query.replaceAll("^(.*&)?id=([^&]*).*$", "$2"), null);
		// Only the "Current Version" label and the version are sent, unlike the real Play Store
		// details page, which is a full page of markup and scripts.
		String page = version == null ? "<html><body>Not Found</body></html>"
				: "<html><body><div><div>Current Version</div><span>" + version + "</span></div></body></html>";
		byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(version == null ? 404 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static void serve(HttpServer server) {
		server.createContext("/rest/index.php/", SchoolServer::handle);
		server.createContext("/files/", SchoolServer::file);
		server.createContext("/store/apps/details", SchoolServer::storePage);
		server.createContext("/plugins/restapi/staff_list/teacher_config.json", exchange -> {
			updateJsonInClear |= !(exchange instanceof HttpsExchange);
			reply(exchange, 200, store.optJSONObject("app").toString());
		});
		server.setExecutor(executor);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		String funName = null;
		try {
			JSONObject in = readRequest(exchange);
			funName = in.optString("fun_name");
			Action action = ACTIONS.get(funName);
			if (action == null) {
				status = 404;
				body = "unknown fun_name";
			} else {
				synchronized (SchoolServer.class) {
					body = action.run(in);
				}
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e);
		}
		System.out.println(exchange.getRequestURI().getPath() + " " + funName + " -> " + status + " " + body);
		reply(exchange, status, body);
	}

	/** Keeps an uploaded file under this name and returns the URL it is served at. */
	static String keepFile(String name, byte[] data) {
		FILES.put(name, data);
		return "http://topschool.example/files/" + name;
	}

	private static void file(HttpExchange exchange) throws IOException {
		byte[] data = FILES.get(exchange.getRequestURI().getPath().substring("/files/".length()));
		exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
		if (data != null) {
			exchange.getResponseBody().write(data);
		}
		exchange.close();
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	// A JSON body (the app's StringEntity sends it as ISO-8859-1 text, Volley as UTF-8 JSON) or a
	// multipart form whose text parts become fields and whose file parts become
	// {"filename", "data" (Base64)}.
	private static JSONObject readRequest(HttpExchange exchange) throws IOException, JSONException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (type != null && type.startsWith("multipart/form-data")) {
			return multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0]);
		}
		Charset charset = StandardCharsets.ISO_8859_1;
		if (type != null && type.contains("charset=")) {
			charset = Charset.forName(type.substring(type.indexOf("charset=") + 8).trim());
		}
		return new JSONObject(new String(body, charset));
	}

	private static JSONObject multipart(byte[] body, String boundary) throws JSONException {
		JSONObject in = new JSONObject();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String fileName = headerValue(head, "filename");
			if (fileName == null) {
				in.put(headerValue(head, "name"), new String(content, StandardCharsets.UTF_8));
			} else {
				in.put(headerValue(head, "name"), new JSONObject().put("filename", fileName)
						.put("data", Base64.getEncoder().encodeToString(content)));
			}
		}
		return in;
	}

	private static String headerValue(String head, String name) {
		int start = head.indexOf("; " + name + "=\"");
		if (start < 0) {
			return null;
		}
		start += name.length() + 4;
		return head.substring(start, head.indexOf('"', start));
	}

	static JSONObject school(String sid) throws JSONException {
		JSONArray schools = store.getJSONArray("schools");
		for (int i = 0; i < schools.length(); i++) {
			if (schools.getJSONObject(i).getString("sid").equals(sid)) {
				return schools.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject schoolByName(String name) throws JSONException {
		JSONArray schools = store.getJSONArray("schools");
		for (int i = 0; i < schools.length(); i++) {
			if (schools.getJSONObject(i).getString("sname").equals(name)) {
				return schools.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject find(JSONObject school, String list, String key, String value) throws JSONException {
		if (school == null) {
			return null;
		}
		JSONArray items = school.getJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(key).equals(value)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject staff(JSONObject school, String staffId) throws JSONException {
		return find(school, "staff", "staff_id", staffId);
	}

	private static boolean applicationKeyValid(JSONObject in) {
		return Utility.GetApplicationKeyMainAuth(in.optString("fun_name"), in.optString("school"))
				.equals(in.optString("applicationKey"));
	}

	private static String schoolNames(JSONObject in) throws JSONException {
		JSONArray schools = store.getJSONArray("schools");
		JSONArray names = new JSONArray();
		for (int i = 0; i < schools.length(); i++) {
			JSONObject school = schools.getJSONObject(i);
			names.put(new JSONObject().put("sid", school.getString("sid")).put("sname", school.getString("sname"))
					.put("is_class", school.getString("is_class")));
		}
		return new JSONObject().put("schools", names).toString();
	}

	private static String login(JSONObject in) throws JSONException {
		if (in.has("staff_login")) {
			return savedAccountLogin(in);
		}
		JSONObject school = schoolByName(in.optString("school"));
		JSONObject staff = find(school, "staff", "user_name", in.optString("auth_user"));
		JSONArray records = new JSONArray();
		if (staff != null && staff.getString("password").equals(in.optString("auth_pass"))
				&& !staff.getBoolean("blocked")) {
			if (in.has("gcmid")) {
				staff.put("gcmid", in.getString("gcmid"));
			}
			records.put(new JSONObject().put("user_type", "Staff").put("user_id", staff.getString("staff_id"))
					.put("gcmid", staff.getString("gcmid")).put("sid", school.getString("sid"))
					.put("url_key", school.getString("url_key")).put("school_icon", school.getString("school_icon")));
		}
		return new JSONObject().put("records", records).toString();
	}

	// The saved-account form: an OTP user's saved password is the app's placeholder, accepted once
	// that user has verified an OTP.
	private static String savedAccountLogin(JSONObject in) throws JSONException {
		JSONObject staff = find(school(in.optString("sid")), "staff", "user_name", in.optString("auth_user"));
		String password = in.optString("auth_pass");
		boolean valid = staff != null && (staff.getString("password").equals(password)
				|| "OTP_LOGIN_PASSWORD_PLACEHOLDER".equals(password) && staff.optBoolean("otp_login"));
		return new JSONObject().put("block", String.valueOf(valid && staff.getBoolean("blocked")))
				.put("records", String.valueOf(valid))
				.put("staff_notification_setting", valid ? staff.getString("staff_notification_setting") : "")
				.toString();
	}

	private static String requestOtp(JSONObject in) throws JSONException {
		JSONObject school = schoolByName(in.optString("school"));
		String mobileNo = in.optString("mobile_no");
		JSONArray records = new JSONArray();
		if (school != null && applicationKeyValid(in)) {
			boolean allowed = false;
			JSONArray staffList = school.getJSONArray("staff");
			for (int i = 0; i < staffList.length(); i++) {
				JSONObject staff = staffList.getJSONObject(i);
				if (staff.getString("mobile_no").equals(mobileNo)) {
					boolean blocked = staff.getBoolean("blocked");
					allowed |= !blocked;
					records.put(new JSONObject().put("sid", school.getString("sid"))
							.put("user_id", staff.getString("staff_id"))
							.put("school_icon", school.getString("school_icon"))
							.put("block_status", blocked ? "1" : "0"));
				}
			}
			if (allowed) {
				String otp = String.format("%04d", RANDOM.nextInt(10000));
				OTPS.put(mobileNo, otp);
				System.out.println("OTP for " + mobileNo + ": " + otp);
			}
		}
		return new JSONObject().put("records", records).toString();
	}

	private static String verifyOtp(JSONObject in) throws JSONException {
		JSONObject school = school(in.optString("sid"));
		String mobileNo = in.optString("mobile_no");
		String otp = OTPS.get(mobileNo);
		if (school == null || !school.getString("sname").equals(in.optString("school"))
				|| !applicationKeyValid(in) || otp == null || !otp.equals(in.optString("otpValue"))) {
			return "\"false\"";
		}
		JSONArray users = new JSONArray();
		JSONArray staffList = school.getJSONArray("staff");
		for (int i = 0; i < staffList.length(); i++) {
			JSONObject staff = staffList.getJSONObject(i);
			if (staff.getString("mobile_no").equals(mobileNo) && !staff.getBoolean("blocked")) {
				staff.put("otp_login", true);
				if (in.has("gcmid")) {
					staff.put("gcmid", in.getString("gcmid"));
				}
				users.put(new JSONObject().put("type", "9").put("id", staff.getString("staff_id"))
						.put("user_name", staff.getString("user_name")));
			}
		}
		if (users.length() == 0) {
			return "\"false\"";
		}
		OTPS.remove(mobileNo);
		return new JSONObject().put("records", new JSONObject().put("url_key", school.getString("url_key")))
				.put("userDetails", users).toString();
	}

	private static String teacherProfile(JSONObject in) throws JSONException {
		JSONObject school = school(in.optString("sid"));
		JSONObject staff = staff(school, in.optString("staff_id"));
		if (staff == null) {
			return new JSONObject().put("result", "false").toString();
		}
		JSONObject details = new JSONObject().put("contact1", staff.getString("mobile_no"));
		for (String key : new String[] {"staff_id", "first_name", "last_name", "dob", "joining_date", "photo", "email_id"}) {
			details.put(key, staff.getString(key));
		}
		JSONArray classes = new JSONArray();
		JSONArray assigned = staff.getJSONArray("classes");
		for (int i = 0; i < assigned.length(); i++) {
			JSONObject division = find(school, "divisions", "id", assigned.getJSONObject(i).getString("id"));
			classes.put(new JSONObject().put("id", division.getString("id")).put("div_name", division.getString("div_name"))
					.put("is_classteacher", assigned.getJSONObject(i).getString("is_classteacher"))
					.put("acad_id", division.getString("acad_id")));
		}
		return new JSONObject().put("staff_details", new JSONArray().put(details)).put("class_details", classes)
				.put("staff_notification_setting", staff.getString("staff_notification_setting")).toString();
	}

	private static String classStudents(JSONObject in) throws JSONException {
		JSONObject school = school(in.optString("sid"));
		if (staff(school, in.optString("staff_id")) == null) {
			return new JSONObject().put("result", "false").toString();
		}
		JSONObject byDivision = new JSONObject();
		JSONObject assigned = in.getJSONObject("AssignClasses");
		Iterator<String> keys = assigned.keys();
		while (keys.hasNext()) {
			String divId = assigned.getString(keys.next());
			JSONArray students = new JSONArray();
			JSONObject division = find(school, "divisions", "id", divId);
			for (int i = 0; division != null && i < division.getJSONArray("students").length(); i++) {
				JSONObject student = division.getJSONArray("students").getJSONObject(i);
				students.put(new JSONObject().put("user_id", student.getInt("user_id"))
						.put("name", student.getString("fname") + " " + student.getString("lname"))
						.put("roll_no", student.getString("roll_no")).put("fname", student.getString("fname"))
						.put("gender", student.getString("gender")).put("lname", student.getString("lname")));
			}
			byDivision.put(divId, students);
		}
		return new JSONObject().put("students_details", byDivision).toString();
	}

	private static String logout(JSONObject in) throws JSONException {
		JSONObject staff = staff(school(in.optString("sid")), in.optString("u_id"));
		if (staff != null) {
			staff.put("gcmid", "");
		}
		return new JSONObject().put("records", String.valueOf(staff != null)).toString();
	}

	private static String updateEmail(JSONObject in) throws JSONException {
		JSONObject staff = staff(school(in.optString("sid")), in.optString("userid"));
		if (staff != null) {
			staff.put("email_id", in.optString("email_id"));
		}
		return new JSONObject().put("result", staff != null ? "success" : "false").toString();
	}

	private static String blockCheck(JSONObject in) throws JSONException {
		JSONObject staff = staff(school(in.optString("sid")), in.optString("u_id"));
		return new JSONObject().put("result", String.valueOf(staff != null && staff.getBoolean("blocked"))).toString();
	}
}

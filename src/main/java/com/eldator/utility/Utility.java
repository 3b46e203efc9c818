/*
 * Static helpers with no state beyond three date patterns. Config lookups build a new ConfigHelper
 * on each call and key records as "<userId>_<constant>". getSchoolIconKey starts a background
 * download that writes to the path getSdcardFile builds, and getFromSdcard reads that same path,
 * so a read before the download ends gets an empty list. Date helpers parse through parseDate,
 * which tries the default locale, then US.
 */
package com.eldator.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Patterns;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.eldator.constants.Constants;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.teacher.drawer.DrawerItem;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utility {

	/** Server date-time, e.g. "2024-06-05 21:05:00". */
	private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	/** Stored notification date-time, e.g. "Jun 5 '24 at 09:05 PM". */
	private static final String NOTIFICATION_DATE_TIME = "MMM d ''yy 'at' hh:mm a";
	/** Picker and list date-time, e.g. "05-06-2024 09:05 PM" or "5-6-2024 9:5 PM". */
	private static final String DISPLAY_DATE_TIME = "dd-MM-yyyy hh:mm a";

	public static String getSchoolIdDetails(Context context, String userId) {
		// getValue is called on the lookup result directly, so the lookup must return a bean for
		// this key.
		return new ConfigHelper(context).fetchRecordsByProprtyType(userId + "_" + Constants.SCHOOL_ID_INFO).getValue();
	}

	public static String getUserNameFromUserid(Context context, String userId) {
		// The user id itself is the property here, and its value is the user name.
		return new ConfigHelper(context).fetchPropertyValueByProprty(userId);
	}

	public static String getSchoolnameByUserId(Context context, String userId) {
		ConfigHelper configHelper = new ConfigHelper(context);
		String userName = configHelper.fetchPropertyValueByProprty(userId);
		String schoolName = configHelper.fetchRecordsByProprtyType(userName + "_" + Constants.SCHOOL_AND_USERNAME).getValue();
		// Falls back to the key built from the user id when the name-based key gives no value; if
		// both give none, null is returned.
		if (schoolName == null) {
			schoolName = configHelper.fetchRecordsByProprtyType(userId + "_" + Constants.SCHOOL_AND_USERNAME).getValue();
		}
		return schoolName;
	}

	/**
	 * Returns the stored school icon URL of the user and saves the icon in the background as
	 * "&lt;userName&gt; School Icon", where getFromSdcard reads it.
	 */
	public static String getSchoolIconKey(Context context, final String userId) {
		final String iconUrl = new ConfigHelper(context).fetchRecordsByProprtyType(userId + "_" + Constants.SCHOOL_ICON_URL_KEY_INFO).getValue();
		final String userName = getUserNameFromUserid(context, userId);
		// Only values starting with "http" start a download; the URL is returned in every case,
		// null included, before any file is written.
		if (iconUrl != null && iconUrl.startsWith("http")) {
			// The download runs on its own thread because Android refuses network calls on the
			// main thread; nothing waits for it or reports when it ends.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						InputStream inputStream = new URL(iconUrl).openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
						// getFromSdcard must be given this same name, "<userName> School Icon", to
						// find the icon.
						File file = getSdcardFile(userName + " School Icon", userId);
						// Creates TopSchool/<userId>/ when absent; if that fails, the
						// FileOutputStream below throws into the catch.
						file.getParentFile().mkdirs();
						FileOutputStream outputStream = new FileOutputStream(file);
						// decodeStream returns null for data it cannot decode, which throws here
						// and ends in the catch; PNG is lossless, so the quality of 100 has no
						// effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		return iconUrl;
	}

	private static File getSdcardFile(String fileName, String userId) {
		// userId "42" and fileName "X School Icon" give TopSchool/42/X School Icon.png under
		// external storage.
		return new File(Environment.getExternalStorageDirectory(), "TopSchool/" + userId + "/" + fileName + ".png");
	}

	/**
	 * Returns the saved image as a one-element list, or an empty list when there is none.
	 */
	public static ArrayList<Bitmap> getFromSdcard(String fileName, String userId) {
		ArrayList<Bitmap> images = new ArrayList<Bitmap>();
		File file = getSdcardFile(fileName, userId);
		// A missing file and a file that does not decode both give an empty list, never null.
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				images.add(bitmap);
			}
		}
		return images;
	}

	public static String[] getSchoolNameList(ArrayList<ConfigBean> schoolNames) {
		// Same length and order as the input; a bean with a null value gives a null entry.
		String[] names = new String[schoolNames.size()];
		for (int i = 0; i < schoolNames.size(); i++) {
			names[i] = schoolNames.get(i).getValue();
		}
		return names;
	}

	/**
	 * The drawer rows, in the order Main.displayScreen handles them by position.
	 */
	public static List<DrawerItem> getDefaultmenuList() {
		// Fifteen rows; inserting or moving one shifts the position of every row after it.
		List<DrawerItem> menuList = new ArrayList<DrawerItem>();
		menuList.add(new DrawerItem("Create Notification", R.drawable.ic_menu_create_notification));
		menuList.add(new DrawerItem("Notifications", R.drawable.ic_menu_notifications));
		menuList.add(new DrawerItem("Attendance", R.drawable.ic_menu_attendance));
		menuList.add(new DrawerItem("Attendance Report", R.drawable.ic_menu_attendance_report));
		menuList.add(new DrawerItem("Leave", R.drawable.ic_menu_leave));
		menuList.add(new DrawerItem("Feedback", R.drawable.ic_menu_feedback));
		menuList.add(new DrawerItem("Holidays", R.drawable.ic_menu_holidays));
		menuList.add(new DrawerItem("Gallery", R.drawable.ic_menu_gallery));
		menuList.add(new DrawerItem("Calendar", R.drawable.ic_menu_calendar));
		menuList.add(new DrawerItem("Logout", R.drawable.ic_menu_logout));
		menuList.add(new DrawerItem("Settings", R.drawable.ic_menu_settings));
		menuList.add(new DrawerItem("Help", R.drawable.ic_menu_help));
		menuList.add(new DrawerItem("Fill Marks", R.drawable.ic_menu_fill_marks));
		menuList.add(new DrawerItem("Student Avatar", R.drawable.ic_menu_student_avatar));
		menuList.add(new DrawerItem("Student Video", R.drawable.ic_menu_student_video));
		return menuList;
	}

	/**
	 * Returns "WIFI" or "MOBILE" for the connected network type, otherwise "NONE".
	 */
	public static String getInternetStatus(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Only the active network counts; no network, a network that is not connected, or one of
		// another type such as ethernet all give "NONE".
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "MOBILE";
			}
		}
		return "NONE";
	}

	public static boolean getInternetStatusboolean(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
		// Any connected network of any type counts, where isConnectingToInternet looks only at the
		// active one.
		for (NetworkInfo networkInfo : networks) {
			if (networkInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void enablewifiForDevice(Context context, boolean flag) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(flag);
	}

	public static void enableMobileDatForDevice(Context context, boolean flag) {
		try {
			ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reaches the connectivity service behind the manager by reflection and calls its
			// setMobileDataEnabled; any failure, such as a missing field or method or a refused
			// permission, is printed and nothing changes.
			Field serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
			serviceField.setAccessible(true);
			Object connectivityService = serviceField.get(dataManager);
			Method dataMtd = Class.forName(connectivityService.getClass().getName())
					.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			dataMtd.setAccessible(true);
			dataMtd.invoke(connectivityService, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isValid(String email) {
		// Null gives false instead of throwing.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * "yyyy-MM-dd" to "dd-MM-yyyy"; null stays null and other text is returned unchanged.
	 */
	public static String changeDateFormat(String date) {
		if (date == null) {
			return null;
		}
		try {
			// Parsing is lenient and reads only the leading date. "2024-06-05" gives "05-06-2024",
			// "2024-13-01" rolls over to "01-01-2025", and trailing text such as a time is
			// dropped.
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
			return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(d);
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * Server feedback date-time to "dd MMM yyyy hh:mm a"; other text is returned unchanged.
	 */
	public static String changeDateForFeedBack(String date) {
		try {
			// Null throws inside parse and is caught, so null comes back; "2024-06-05 21:05:00"
			// gives "05 Jun 2024 09:05 PM" in an English locale.
			Date d = new SimpleDateFormat(SERVER_DATE_TIME, Locale.getDefault()).parse(date);
			return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault()).format(d);
		} catch (Exception e) {
			return date;
		}
	}

	public static String getFeedbackDateTime() {
		return new SimpleDateFormat(SERVER_DATE_TIME, Locale.getDefault()).format(new Date());
	}

	public static String getCurruntDate() {
		return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
	}

	public static String getCurruntTime() {
		// Locale.US keeps the AM/PM marker in English, the form getTimeSpecificArray tests for,
		// e.g. "9:05 PM".
		return new SimpleDateFormat("h:mm a", Locale.US).format(new Date());
	}

	public static String getCurruntDateAndTime() {
		return new SimpleDateFormat(NOTIFICATION_DATE_TIME, Locale.getDefault()).format(new Date());
	}

	private static Date parseDate(String date, String pattern) {
		// Default locale first, then US, so English month names and AM/PM still parse on a device
		// set to another language.
		Locale[] locales = {Locale.getDefault(), Locale.US};
		for (Locale locale : locales) {
			try {
				return new SimpleDateFormat(pattern, locale).parse(date);
			} catch (Exception e) {
				// try the next locale
			}
		}
		return null;
	}

	/**
	 * Parses a stored or picked date-time in any of the notification forms.
	 */
	private static Date parseNotificationDate(String date) {
		if (date == null) {
			return null;
		}
		Date d = parseDate(date, NOTIFICATION_DATE_TIME);
		if (d == null) {
			d = parseDate(date, DISPLAY_DATE_TIME);
		}
		if (d == null) {
			d = parseDate(date, SERVER_DATE_TIME);
		}
		return d;
	}

	/**
	 * A server date-time ("yyyy-MM-dd HH:mm:ss") comes back in the same form; a "dd-MM-yyyy hh:mm a"
	 * or already stored date-time comes back as the stored form "MMM d ''yy 'at' hh:mm a". Text
	 * that does not parse is returned unchanged.
	 */
	public static String getDateAndTimeformat(String date) {
		if (date == null) {
			return null;
		}
		Date d = parseDate(date, SERVER_DATE_TIME);
		// The four-digit-year check keeps the server form only for text that starts with a year,
		// because lenient parsing also accepts "05-06-2024 09:05:00" as year 5 with day 2024.
		if (d != null && date.matches("\\d{4}-\\d{1,2}-\\d{1,2} .*")) {
			return new SimpleDateFormat(SERVER_DATE_TIME, Locale.getDefault()).format(d);
		}
		d = parseNotificationDate(date);
		if (d == null) {
			return date;
		}
		// "05-06-2024 09:05 PM" fails the stored form, parses as the display form and comes back
		// as "Jun 5 '24 at 09:05 PM" in an English locale.
		return new SimpleDateFormat(NOTIFICATION_DATE_TIME, Locale.getDefault()).format(d);
	}

	/**
	 * Any known notification date-time in the stored form "MMM d ''yy 'at' hh:mm a".
	 */
	public static String getNotesDateAndTimeformat(String date) {
		// Null, or text in none of the forms, comes back as given.
		Date d = parseNotificationDate(date);
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat(NOTIFICATION_DATE_TIME, Locale.getDefault()).format(d);
	}

	/**
	 * The time for today's dates, otherwise the day and month.
	 */
	public static String getShortDateTime(String date) {
		Date d = parseNotificationDate(date);
		if (d == null) {
			return date;
		}
		// Days are compared as yyyyMMdd text so the time of day does not matter. "Jun 5 '24 at
		// 09:05 PM" gives "09:05 PM" when read on that day and "5 Jun" on any other.
		String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(d);
		if (day.equals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()))) {
			return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(d);
		}
		return new SimpleDateFormat("d MMM", Locale.getDefault()).format(d);
	}

	/**
	 * "d-M-yyyy" to {day, month (1-based), year}.
	 */
	public static String[] getDateSpecificArray(String date) {
		// No checks: "5-6-2024" gives {"5", "6", "2024"}, text without a dash gives one element,
		// and null throws.
		return date.split("-");
	}

	/**
	 * "h:m AM" or "h:m PM" to {hour of day (0-23), minute}.
	 */
	public static String[] getTimeSpecificArray(String time) {
		// Colons and runs of spaces both split, so "9:05 PM" gives {"9", "05", "PM"}.
		String[] parts = time.trim().split("[: ]+");
		// Taking % 12 and then adding 12 for PM maps 12 AM to 0 and 12 PM to 12. "9:05 PM" gives 9
		// + 12 = 21 and minute "5", the leading zero dropped by parseInt. Text without a marker
		// counts as AM, and a non-number throws NumberFormatException.
		int hour = Integer.parseInt(parts[0]) % 12;
		if (parts.length > 2 && parts[2].equalsIgnoreCase("PM")) {
			hour += 12;
		}
		return new String[]{String.valueOf(hour), String.valueOf(Integer.parseInt(parts[1]))};
	}

	/**
	 * Calendar.DAY_OF_WEEK to the page index Monday = 0 ... Sunday = 6.
	 */
	public static int getCalenderDayOfWeek(int dayOfWeek) {
		// Calendar numbers Sunday 1 to Saturday 7, so Monday 2 gives (2 + 5) % 7 = 0, Saturday 7
		// gives 5 and Sunday 1 gives 6.
		return (dayOfWeek + 5) % 7;
	}

	/**
	 * The holiday dates (at midnight) stored for the staff.
	 */
	public static ArrayList<Date> getHolidayList(Context context, String staffId) {
		ArrayList<Date> holidays = new ArrayList<Date>();
		// Each record's property is "<staffId>_d-MMM-yyyy", e.g. "42_5-Jun-2024".
		ArrayList<ConfigBean> records = new ConfigHelper(context).fetchAllRecordsFromPropertType(staffId + "_" + Constants.HOLIDAY_DETAILS);
		for (ConfigBean record : records) {
			Date d = parseDate(record.getProperty().replace(staffId + "_", ""), "d-MMM-yyyy");
			// Records whose date part does not parse are skipped rather than failing the whole
			// list.
			if (d != null) {
				holidays.add(d);
			}
		}
		return holidays;
	}

	/**
	 * The month group label, e.g. "June 2024", of a holiday property "&lt;userId&gt;_d-MMM-yyyy".
	 */
	public static String returnsMonthName(String userId, String property) {
		Date d = parseDate(property.replace(userId + "_", ""), "d-MMM-yyyy");
		// A property whose date part does not parse passes null to format, which throws; userId
		// "42" and "42_5-Jun-2024" give "June 2024" in an English locale.
		return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(d);
	}

	public static Animation getAnimation(Context context) {
		// One full turn about the view's own centre, half its width and height, over 500 ms.
		Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		return animation;
	}

	/**
	 * Sends a screen view and an event to the app tracker.
	 */
	public static void sendAnalytics(Context context, String screenName, String category, String action, String label) {
		// The cast needs the context to be the TopschoolTeacherContext application object; any
		// other context throws ClassCastException.
		Tracker tracker = ((TopschoolTeacherContext) context).getTracker(TopschoolTeacherContext.TrackerName.APP_TRACKER);
		tracker.setScreenName(screenName);
		// The screen name stays set on the tracker, so the event below and later hits carry it
		// too.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	/**
	 * The applicationKey sent with the OTP calls: lowercase hex MD5 of funName + school.
	 */
	public static String GetApplicationKeyMainAuth(String funName, String school) {
		try {
			// Hashes the UTF-8 bytes of funName followed directly by school, with nothing between
			// them.
			byte[] digest = MessageDigest.getInstance("MD5").digest((funName + school).getBytes("UTF-8"));
			StringBuilder key = new StringBuilder();
			for (byte b : digest) {
				// %02x writes each byte as two lowercase hex digits, and a negative byte as its
				// unsigned value (-1 gives "ff"), so the 16-byte digest becomes 32 characters.
				key.append(String.format("%02x", b));
			}
			return key.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Handles GCM pushes for the teacher app. For data messages it waits about three seconds, loads
 * the teacher record for user_id or receiver_id, then branches on msg_type. Depending on the type
 * it records an absence or a staff-update flag in the configuration store, saves a feedback reply,
 * or saves a plain notification. Each saving path ends by posting a system notification titled
 * with the school name from configuration, with a large icon from the sd card or the bundled app
 * icon. The save and send methods pass data through instance fields (notificationbean,
 * feedbackBean, configBeanForSchool, iconList) that the builder methods read, and per-type
 * counters live in the application context so they outlast each service instance.
 */
package com.eldator.topschool.teacher.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.eldator.constants.Constants;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.teacher.feedback.FeedbackBean;
import com.eldator.teacher.feedback.FeedbackDBHelper;
import com.eldator.teacher.notification.NotificationBean;
import com.eldator.teacher.notification.NotificationDBHelper;
import com.eldator.teacher.profile.TeacherBean;
import com.eldator.teacher.profile.TeacherDBHelper;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.Main;

import java.util.ArrayList;

public class GCMIntentService extends IntentService {

	public static final String TAG = "GCMNotificationIntentService";
	/**
	 * Per-type counters; sendNotification reloads all three from TopschoolTeacherContext before
	 * use and writes back the two it increments, so these starting values of 1 are overwritten.
	 */
	static int countAnnValue = 1;
	static int countHWValue = 1;
	static int countSMValue = 1;
	ConfigBean configBean;
	ConfigBean configBeanForSchool;
	ConfigHelper configHelper;
	/**
	 * Large-icon candidates; the builders use only the first element, and both send methods fall
	 * back to the bundled app icon so at least one element exists.
	 */
	ArrayList<Bitmap> iconList = new ArrayList<>();
	NotificationCompat.Builder builder;
	NotificationBean notificationbean;
	NotificationDBHelper notificationhelper;
	FeedbackBean feedbackBean;
	TeacherBean teacherBean;
	TeacherDBHelper teacherDBHelper;

	String schoolName = "";

	public GCMIntentService() {
		super("GcmIntentService");
	}

	private NotificationManager mNotificationManager;

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		configBean = new ConfigBean();
		configHelper = new ConfigHelper(getApplicationContext());
		teacherBean = new TeacherBean();
		teacherDBHelper = new TeacherDBHelper(getApplicationContext());

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Only intents carrying extras are processed; send-error and deleted types are recognised
		// and dropped, and only regular messages reach the msg_type dispatch.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// send errors are ignored
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				// deleted-message notices are ignored
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Blocks this worker thread for about three seconds, one second per pass, logging
				// each pass; an interrupt only ends that pass's sleep early.
				for (int i = 0; i < 3; i++) {
					Log.i(TAG,
							"Working... " + (i + 1) + "/5 @ "
									+ SystemClock.elapsedRealtime());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}

				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());

				// Teacher record for the recipient: user_id when present, otherwise receiver_id.
				if (intent.getExtras().getString("user_id") == null)
					teacherBean = teacherDBHelper
							.fetchRecordByUserId(intent.getExtras().getString(
									"receiver_id"));
				else
					teacherBean = teacherDBHelper.fetchRecordByUserId(intent
							.getExtras().getString("user_id"));

				if (Constants.ABSENT_NOTIFICATION.equals(intent.getExtras()
						.getString("msg_type"))) {
					try {
						// Records the absence as a configuration row whose property is the date,
						// whose value defaults to "Not Mention", and whose property type is
						// user_id plus "_" plus ABSENT_RECORDS, so user "42" gets "42_" followed
						// by that constant. An exception is printed, and if it comes before
						// saveNotification no notification is saved or shown.
						String absentDate = intent.getExtras().getString(
								"absentDate");
						ConfigHelper config = new ConfigHelper(
								getApplicationContext());
						ConfigBean bean = new ConfigBean();
						bean.setProperty(absentDate);
						bean.setValue("Not Mention");// default.
						bean.setPropertyType(intent.getExtras().getString(
								"user_id")
								+ "_" + Constants.ABSENT_RECORDS);
						config.addConfiguration(bean);
						saveNotification(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (Constants.GCM_UPDATE_STAFF_DETAILS.equals(intent
						.getExtras().getString("msg_type"))) {
					// Sets a "true" flag whose property and property type are both user_id plus
					// "_" plus CALL_STAFF_UPDATE, then saves and shows the message like any other
					// notification.
					ConfigBean bean = new ConfigBean();
					bean.setProperty(intent.getExtras().getString("user_id")
							+ "_" + Constants.CALL_STAFF_UPDATE);
					bean.setValue("true");
					bean.setPropertyType(intent.getExtras().getString(
							"user_id")
							+ "_" + Constants.CALL_STAFF_UPDATE);
					configHelper.addConfiguration(bean);
					saveNotification(intent);
				} else if (Constants.GCM_GALLERY_NOTIFICATION.equals(intent
						.getExtras().getString("msg_type"))) {
					saveNotification(intent);
				} else if (Constants.FEEDBACK_REPLY_NOTIFICATION
						.equals(intent.getExtras().getString("msg_type"))) {
					// Feedback replies go to the feedback table and a feedback notification, not
					// to the notification table.
					saveFeedback(intent);
				} else {
					// Any other msg_type, including a missing one, is saved and shown as a plain
					// notification.
					saveNotification(intent);
				}

			}
			Log.i(TAG, "Received: " + extras.toString());
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GCMBroadcatReceiver.completeWakefulIntent(intent);
	}

	/**
	 * save Notification in local database
	 * @param intent
	 */
	private void saveNotification(Intent intent) {
		// Builds a NotificationBean from the extras, stores it through NotificationDBHelper and
		// then posts it; the outer catch prints any failure and stops processing at that step.
		try {
			notificationbean = new NotificationBean();
			notificationbean
					.setNotificationMessage(intent.getExtras().getString("msg"));
			// A title extra of "Exam" gives "Topschool Exam Notification".
			notificationbean.setNotificationTitle("Topschool "
					+ intent.getExtras().getString("title") + " Notification");
			String date = Utility.getDateAndTimeformat(intent.getExtras()
					.getString("createdDate"));
			notificationbean.setNotificationDate(date);
			notificationbean.setNotificationType(intent.getExtras().getString(
					"type"));
			notificationbean.setStaffId(intent.getExtras().getString("user_id"));
			String imageurl = "";
			try {
				imageurl = intent.getExtras().getString("file_attach");
			} catch (Exception e) {
				e.printStackTrace();

			}

			// A missing or empty attachment is stored as "0".
			if (imageurl != null && !"".equals(imageurl))
				notificationbean.setFileAttachment(imageurl);
			else
				notificationbean.setFileAttachment("0");

			try {
				// If id is missing or not numeric, parseInt throws before either setter runs, so
				// both fields stay unset while the bean is still saved.
				notificationbean.setIsRead(Integer.parseInt(intent.getExtras()
						.getString("id")));
				notificationbean.setReceivedDate(intent.getExtras().getString(
						"id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			notificationhelper = new NotificationDBHelper(
					getApplicationContext());
			// Stored before posting, so the record exists even when building the system
			// notification throws.
			notificationhelper.addNewAdminNotificaiton(notificationbean);
			sendNotification(notificationbean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * save feedback in local database
	 * @param intent
	 */
	private void saveFeedback(Intent intent) {
		// Fills the feedbackBean field instead of a local, because createFeedbackNotification and
		// the icon lookup read that field. The sender id comes from the "userid" extra, not
		// "user_id".
		feedbackBean = new FeedbackBean();
		feedbackBean.setFeedback_id(intent.getExtras().getString("feedback_id"));
		feedbackBean.setFeedback_user_id(intent.getExtras().getString("userid"));
		feedbackBean.setFeedback_createdDate(intent.getExtras().getString(
				"date"));
		feedbackBean.setFeedback_feedback_to(intent.getExtras().getString(
				"to_whom"));

		feedbackBean.setFeedback_receiver_id(intent.getExtras().getString(
				"receiver_id"));
		feedbackBean.setFeedback_feedback_reply(intent.getExtras().getString(
				"reply"));
		feedbackBean
				.setFeedback_subject(intent.getExtras().getString("subject"));

		feedbackBean.setFeedback_feedback_message(intent.getExtras().getString(
				"feedback"));
		feedbackBean.setFeedback_feedback_name(intent.getExtras().getString(
				"name"));
		feedbackBean.setFeedback_feedback_read_by(intent.getExtras().getString(
				"read_by"));
		feedbackBean.setFeedback_feedback_reply_to(intent.getExtras()
				.getString("reply_to"));

		FeedbackDBHelper feedbackDBHelper = new FeedbackDBHelper(
				getApplicationContext());
		// Stored through FeedbackDBHelper before the notification is posted.
		feedbackDBHelper.updateFeedback(feedbackBean);
		sendFeedbackNotification(feedbackBean);
	}

	/**
	 * The builders read the notificationbean field, which saveNotification set to the same object
	 * that is passed here.
	 */
	private void sendNotification(NotificationBean notificationbean) {
		Log.d(TAG,
				"Preparing to send notification...: "
						+ notificationbean.getNotificationMessage());
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Counters are read from the application context, which outlives this service, so repeated
		// messages keep counting across intents.
		countAnnValue = ((TopschoolTeacherContext) getApplicationContext())
				.getCountAnnValue();
		countHWValue = ((TopschoolTeacherContext) getApplicationContext())
				.getCountHWValue();
		countSMValue = ((TopschoolTeacherContext) getApplicationContext())
				.getCountSMValue();
		
		// The generated id serves only as the PendingIntent request code here; distinct request
		// codes keep each message's pending intent, with its own USER_ID extra, from being merged
		// with an earlier one.
		NotificationID generator = new NotificationID();
		int id = generator.getID();
		
		Intent notificationIntent = new Intent(this.getApplicationContext(),
				Main.class);
		notificationIntent.putExtra("USER_ID",
				notificationbean.getStaffId());
		notificationIntent.putExtra("FROM_GCM", "GCM_MESSAGE");
		// NEW_TASK is required because the activity is started from a service, not from an
		// activity.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent,
				0);

		// The staff id is mapped to a user name whose configuration row supplies the title; a
		// stored text "null" becomes "TopSchool".
		try {
			// school name is stored under property type userName_SCHOOL_AND_USERNAME
			String userName = Utility.getUserNameFromUserid(
					getApplicationContext(),
					notificationbean.getStaffId());
			 configBeanForSchool = configHelper
					.fetchRecordsByProprtyType(userName + "_"
							+ Constants.SCHOOL_AND_USERNAME);
			 if (configBeanForSchool.getValue().equals("null") || configBeanForSchool.getValue() == null) {
					 
					 configBeanForSchool.setValue("TopSchool");
				 }

			// The icon is read from the sd card under "<userName> School Icon"; when none is
			// found, or any step in this block throws, the bundled app icon is added so
			// iconList.get(0) in the builders has an element.
			iconList = Utility.getFromSdcard(userName + " School Icon",
					notificationbean.getStaffId());
			
			if (iconList.size() == 0) {
				Bitmap bit = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.topschool_app_icon);
				iconList.add(bit);
			}

		} catch (Exception e) {
			Bitmap bit = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.topschool_app_icon);
			iconList.add(bit);
		}
		NotificationCompat.Builder builder = null;
		int iicon = 0;
		// Announcements and specific messages each keep a counter. The first message (counter 1)
		// gets a full notification and the counter becomes 2; the next is built by
		// updateNotification with "2 New Toschool Messages Received" and the counter becomes 3.
		if (Constants.ANNOUNC_ADMIN_TO_STAFF
				.equals(notificationbean.getNotificationType())) {

			iicon = R.drawable.announcement_icon;
			if (countAnnValue > 1) {

				builder = updateNotification(
						R.drawable.announcement_icon, countAnnValue);
				countAnnValue = countAnnValue + 1;
				((TopschoolTeacherContext) getApplicationContext())
						.setCountAnnValue(countAnnValue);

			} else {
				builder = createNotification(R.drawable.announcement_icon);
				countAnnValue = countAnnValue + 1;
				((TopschoolTeacherContext) getApplicationContext())
						.setCountAnnValue(countAnnValue);

			}

		} else if (Constants.SPECIFIC_ADMIN_TO_STAFF
				.equals(notificationbean.getNotificationType())) {

			iicon = R.drawable.message_icon;
			if (countSMValue > 1) {

				builder = updateNotification(R.drawable.message_icon,
						countSMValue);
				countSMValue = countSMValue + 1;
				((TopschoolTeacherContext) getApplicationContext())
						.setCountSMValue(countSMValue);

			} else {

				builder = createNotification(R.drawable.message_icon);
				countSMValue = countSMValue + 1;
				((TopschoolTeacherContext) getApplicationContext())
						.setCountSMValue(countSMValue);
			}

		} else {
			// Other types get a full notification with the message icon and leave every counter
			// unchanged.
			builder = createNotification(R.drawable.message_icon);
		}

		builder.setContentIntent(contentIntent);
		// Vibrates for 2000 ms with every posted message.
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(2000);
		// The id is the small-icon resource (0 for the other types), so each type keeps a single
		// notification that later messages replace.
		mNotificationManager.notify(iicon, builder.build());
		Log.d(TAG, "Notification sent successfully.");
	}

	/**
	 * Unlike sendNotification, the generated id is also the notify id, so each reply gets its own
	 * notification instead of replacing an earlier one, and no counters are involved.
	 */
	private void sendFeedbackNotification(FeedbackBean notificationbean) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationID generator = new NotificationID();
		int id = generator.getID();
		Intent notificationIntent = new Intent(this.getApplicationContext(),
				Main.class);
		notificationIntent.putExtra("USER_ID",
				notificationbean.getFeedback_receiver_id());
		notificationIntent.putExtra("FROM_FEEDBACK", "GCM_FEEDBACK_MESSAGE");
		// CLEAR_TOP with SINGLE_TOP brings an existing Main to the front with this intent instead
		// of stacking a new copy.
		notificationIntent
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent,
				0);
		try {
			// school name is stored under property type userName_SCHOOL_AND_USERNAME
			String userName = Utility.getUserNameFromUserid(
					getApplicationContext(),
					notificationbean.getFeedback_receiver_id());
			configBeanForSchool = configHelper
					.fetchRecordsByProprtyType(userName + "_"
							+ Constants.SCHOOL_AND_USERNAME);
			 if (configBeanForSchool.getValue().equals("null") || configBeanForSchool.getValue() == null) {
	           	  
	           	  configBeanForSchool.setValue("TopSchool");  
	             }

			// The icon owner id comes from the feedbackBean field, which saveFeedback set to the
			// same object passed in.
			iconList = Utility.getFromSdcard(userName + " School Icon",
					feedbackBean.getFeedback_user_id());
			if (iconList.size() == 0) {
				Bitmap bit = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.topschool_app_icon);
				iconList.add(bit);
			}

		} catch (Exception e) {
			// On any failure a new bean holding "TopSchool" is used, so the builder's title still
			// has a school name.
			configBeanForSchool = new ConfigBean();
			configBeanForSchool.setValue("TopSchool");
			Bitmap bit = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.topschool_app_icon);
			iconList.add(bit);
		}

		NotificationCompat.Builder builder = createFeedbackNotification(R.drawable.message_icon);

		builder.setContentIntent(contentIntent);
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(2000);
		mNotificationManager.notify(id, builder.build());
		Log.d(TAG, "Notification sent successfully.");
	}

	/**
	 * Full notification for the first message of a type, with the small icon from id, the title
	 * "<school> Message", and the message text both collapsed and expanded. Reads
	 * notificationbean, configBeanForSchool and iconList, so sendNotification must set them first;
	 * the sound is the app's raw tone resource addressed by a package resource URI.
	 */
	public NotificationCompat.Builder createNotification(int id) {

		String path = "android.resource://com.eldator.topschool.teacher/" + R.raw.tone;
		Uri soundUri = Uri.parse(path);

		return new NotificationCompat.Builder(this)
				.setLargeIcon(iconList.get(0))
				.setSmallIcon(id)
				.setContentTitle(configBeanForSchool.getValue() + " Message")
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(notificationbean
										.getNotificationMessage()))
				.setAutoCancel(true)
				.setSound(soundUri)
				.setContentText(notificationbean.getNotificationMessage());

	}

	/**
	 * Same as createNotification except that the collapsed text is the running count: with count 3
	 * it reads "3 New Toschool Messages Received", while expanding still shows the latest message.
	 */
	public NotificationCompat.Builder updateNotification(int id, int count) {

		String path = "android.resource://com.eldator.topschool.teacher/" + R.raw.tone;
		Uri soundUri = Uri.parse(path);

		return new NotificationCompat.Builder(this)
				.setLargeIcon(iconList.get(0))
				.setSmallIcon(id)
				.setContentTitle(configBeanForSchool.getValue() + " Message")
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(notificationbean
										.getNotificationMessage()))
				.setAutoCancel(true)
				.setSound(soundUri)
				.setContentText(
						count + " " + "New Toschool Messages Received");

	}

	/**
	 * Feedback variant with the title "<school> Feedback": the expanded text is the subject and
	 * the collapsed text the message, both taken from the feedbackBean field set by saveFeedback.
	 */
	public NotificationCompat.Builder createFeedbackNotification(int id) {

		String path = "android.resource://com.eldator.topschool.teacher/" + R.raw.tone;
		Uri soundUri = Uri.parse(path);

		return new NotificationCompat.Builder(this)
				.setLargeIcon(iconList.get(0))
				.setSmallIcon(id)
				.setContentTitle(
						configBeanForSchool.getValue() + " Feedback")
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(feedbackBean.getFeedback_subject()))
				.setAutoCancel(true)
				.setSound(soundUri)
				.setContentText(feedbackBean.getFeedback_feedback_message());

	}
}

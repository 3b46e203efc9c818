/*
 * An activity that receives a serialized event list and a user id in its intent. It lists the
 * events with EventRemindarAdapter, posts a status-bar notification whose tap opens Main, and
 * vibrates. The notification's large icon is the stored school icon, or the app icon when there is
 * none. A per-user mute setting picks between two notification forms. userId and configHelper must
 * be set before displayNotificationOnStatusBar runs, and that method fills iconList before it
 * calls createNotification.
 */
package com.eldator.calendar;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.ListView;

import com.eldator.constants.Constants;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.Main;

import java.util.ArrayList;

public class EventRemindarDetailScreen extends Activity {

	ListView mListView;
	EventRemindarAdapter adapter;
	ArrayList<EventBean> eventList;
	ConfigBean configBean;
	ConfigHelper configHelper;
	private NotificationManager mNotificationManager;
	/**
	 * Filled in displayNotificationOnStatusBar; createNotification reads its first element as the
	 * large icon.
	 */
	ArrayList<Bitmap> iconList = new ArrayList<Bitmap>();
	String userId;
	NotificationCompat.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_layout);
		try {
			setTitle("Event Reminder");
			mListView = (ListView) findViewById(R.id.eventRemidarListView);
			Intent i = getIntent();
			eventList = new ArrayList<EventBean>();
			configBean = new ConfigBean();
			configHelper = new ConfigHelper(this);
			userId = i.getStringExtra("USER_ID");
			eventList = (ArrayList<EventBean>) i
					.getSerializableExtra("EVENT_LIST");
			// A missing EVENT_LIST extra gives null, which is replaced by an empty list; the
			// adapter is attached only when there are events.
			if (eventList == null) {
				eventList = new ArrayList<EventBean>();
			}
			if (eventList.size() > 0) {

				adapter = new EventRemindarAdapter(this, eventList);
				mListView.setAdapter(adapter);
			}
			// Runs only after userId and configHelper are set, since both are used to build the
			// notification.
			displayNotificationOnStatusBar();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // With the calls in displayNotificationOnStatusBar and, when mute reads "true", in
        // createNotification, opening this screen issues up to three 2000 ms vibrate requests.
        vibrator.vibrate(2000);
       
	}

	
	public void displayNotificationOnStatusBar() {
		try {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationID nId = new NotificationID();
			// Used both as the PendingIntent request code and as the notification id.
			int id = nId.getID();
			Intent resultIntent = new Intent(getApplicationContext(),
					Main.class);
			resultIntent.putExtra("USER_ID", userId);
			resultIntent.putExtra("FROM_CALENDAR", "CALENDAR_MESSAGE");
			resultIntent.putExtra("NotificationType", 2);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pintent = PendingIntent.getActivity(this, id,
					resultIntent, 0);
			try {
				// The user's record gives the property type used as the prefix for school-level
				// keys and for the icon name.
				ConfigBean userConfigBean = configHelper.fetchRecordsByProperty(userId);
				String hrID = userConfigBean.getPropertyType();
				ConfigBean schoolNameBean = configHelper
						.fetchRecordsByProprtyType(hrID + "_"
								+ Constants.SCHOOL_AND_USERNAME);
				if (schoolNameBean.getValue() == null
						|| schoolNameBean.getValue().equals("null")) {
					schoolNameBean.setValue("TopSchool");
				}
				// The icon is looked up by that prefix followed by " School Icon".
				iconList = Utility.getFromSdcard(hrID + " School Icon", userId);
				// Fall back to the app icon when no school icon is stored
				if (iconList.size() == 0) {
					Bitmap bitmap = BitmapFactory.decodeResource(
							this.getResources(), R.drawable.topschool_app_icon);
					iconList.add(bitmap);
				}
			} catch (Exception ex) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						this.getResources(), R.drawable.topschool_app_icon);
				iconList.add(bitmap);
			}
			NotificationCompat.Builder builder = createNotification(R.drawable.message_icon);
			builder.setContentIntent(pintent);
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        vibrator.vibrate(2000);
			mNotificationManager.notify(id, builder.build());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The mute value is read under userId + "_" + MUTE_NOTIFICATION, and a missing value counts as
	 * "true". "false" gives a notification with the large icon and no custom sound. "true" gives
	 * one with no large icon, the raw tone as its sound, and an extra vibration.
	 */
	public NotificationCompat.Builder createNotification(int icons) {
		// An android.resource URI built from a fixed package name and the raw tone's resource id.
		Uri defaultAlarm = Uri.parse("android.resource://"
				+ "com.eldator.topschool" + "/" + R.raw.tone);
		configBean = configHelper.fetchRecordsByProprtyType(userId
				+ "_" + Constants.MUTE_NOTIFICATION);
		String savedMuteNotification = configBean.getValue();
		String muteNotification = "";
		if (savedMuteNotification == null) {
			muteNotification = "true";
		} else {
			muteNotification = savedMuteNotification;
		}
		NotificationCompat.Builder builder = null;
		if (muteNotification.equals("false")) {
			builder = new NotificationCompat.Builder(this).setLargeIcon(iconList.get(0))
					.setSmallIcon(icons).setContentTitle("School Message")
					.setStyle(new NotificationCompat.BigTextStyle().bigText("School Event Remider"))
					.setAutoCancel(true).setContentText("School Calendar Event Remider");
		} else if (muteNotification.equals("true")) {
			builder = new NotificationCompat.Builder(this).setSmallIcon(icons)
					.setContentTitle("School Message")
					.setStyle(new NotificationCompat.BigTextStyle().bigText("School Event Remider"))
					.setAutoCancel(true)
					.setSound(defaultAlarm)
					.setContentText("School Calendar Event Remider");
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        vibrator.vibrate(2000);
		}
		return builder;
	}
}

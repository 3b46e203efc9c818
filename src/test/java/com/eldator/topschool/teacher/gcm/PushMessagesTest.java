/*
 * Hands push data to the app's two receiving paths after a sign-in against SchoolServer:
 * MyFcmListenerService.onMessageReceived with a RemoteMessage built from a Bundle, and
 * GCMIntentService, reached through the GCM RECEIVE broadcast or started directly. It then checks
 * what each message type leaves in NotificationDBHelper, ConfigHelper and FeedbackDBHelper for
 * staff 101. It also checks the notifications posted through the shadow NotificationManager:
 * title, text, sound and tap intent. In the first test, the tap reopens Main, which starts
 * NotificationScreen; the inbox that screen loads from the server is then read back. push() builds
 * the common payload, and open() waits for the AsyncTask serial executor before reading the
 * screen.
 */
package com.eldator.topschool.teacher.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.constants.Constants;
import com.eldator.stubs.server.NotificationActions;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.feedback.FeedbackDBHelper;
import com.eldator.teacher.menu.NotificationScreen;
import com.eldator.teacher.notification.NotificationBean;
import com.eldator.teacher.notification.NotificationDBHelper;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.notifcaiton.menu.InboxScreen;
import com.eldator.topschool.teacher.R;
import com.google.firebase.messaging.RemoteMessage;
import com.lorviza.Main;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Push messages, handed to the app's services the way the platform hands them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void aFirebaseMessageIsStoredPostedAndItsTapOpensTheLog() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        openLog(main);
        // Adds notification 40 to the server's list under key "1", so the log's later fetch
        // returns it with the same text as the push.
        NotificationActions.notifications("1").put(new JSONObject().put("id", 40).put("sender_id", "admin")
                .put("an_type", Constants.SPECIFIC_ADMIN_TO_STAFF).put("receiver_id", new JSONObject().put("0", "101"))
                .put("anntext", "Staff meeting at 3 PM today.").put("created", "2025-07-15 10:20:00").put("file_attach", ""));
        // create() gives the service a context before onMessageReceived runs; RemoteMessage takes
        // the bundle as its data.
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(push("40", Constants.SPECIFIC_ADMIN_TO_STAFF, "Staff meeting at 3 PM today.")));

        // The notification is found by the icon id R.drawable.message_icon; its title is the
        // school name followed by " Message".
        Notification posted = notifications().getNotification(R.drawable.message_icon);
        assertEquals("Green Valley High School Message", shadowOf(posted).getContentTitle().toString());
        assertEquals("Staff meeting at 3 PM today.", shadowOf(posted).getContentText().toString());
        assertEquals(Uri.parse("android.resource://com.eldator.topschool.teacher/" + R.raw.tone), posted.sound);

        // getSavedIntent gives the intent inside the PendingIntent. Launching Main with it acts as
        // the tap, and Main then starts NotificationScreen for staff 101.
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
        Main fromPush = Robolectric.buildActivity(Main.class, tapped).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent log = shadowOf(fromPush).getNextStartedActivity();
        assertEquals(NotificationScreen.class.getName(), log.getComponent().getClassName());
        assertEquals("101", log.getStringExtra("StaffID"));
        // The pushed message comes first, followed by the two messages already in the server's
        // data.
        assertEquals(List.of("Staff meeting at 3 PM today.", "Please submit the 5-A term report by Monday.",
                "School will remain closed on Friday for the annual sports meet."), inbox(open(log)));
    }

    @Test
    public void aGcmMessageThroughTheReceiverIsStoredAndPosted() throws Exception {
        Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        Context app = RuntimeEnvironment.getApplication();
        // The platform delivers a GCM message as an ordered broadcast to the app's receiver.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtras(push("41", Constants.ANNOUNC_ADMIN_TO_STAFF, "Sports day on Friday."));
        // An ordered broadcast carrying the package's category reaches the app's GCM receiver,
        // which starts GCMIntentService. handleIntent then runs that service's work synchronously
        // on the test thread.
        app.sendOrderedBroadcast(received, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();

        // Stored for staff 101 under its type, which is passed for both type arguments; the empty
        // file_attach is stored as "0".
        NotificationBean stored = new NotificationDBHelper(app).fetchAllRecordsByType("101",
                Constants.ANNOUNC_ADMIN_TO_STAFF, Constants.ANNOUNC_ADMIN_TO_STAFF).get(0);
        assertEquals("Sports day on Friday.", stored.getNotificationMessage());
        assertEquals("0", stored.getFileAttachment());
        // Announcements are posted under announcement_icon, and their tap intent carries
        // FROM_GCM="GCM_MESSAGE".
        Notification posted = notifications().getNotification(R.drawable.announcement_icon);
        assertEquals("Sports day on Friday.", shadowOf(posted).getContentText().toString());
        assertEquals(Uri.parse("android.resource://com.eldator.topschool.teacher/" + R.raw.tone), posted.sound);
        assertEquals("GCM_MESSAGE", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("FROM_GCM"));
    }

    @Test
    public void eachMessageTypeIsStoredAsTheCodeDoes() throws Exception {
        Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        Context app = RuntimeEnvironment.getApplication();
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        // An absent push stores the date as a property with the value "Not Mention", plus a row
        // typed "101_"+ABSENT_RECORDS whose property is that date.
        Bundle absent = push("42", "ABSENT_NOTIFICATION_TYPE", "Marked absent on 14-07-2025");
        absent.putString("msg_type", Constants.ABSENT_NOTIFICATION);
        absent.putString("absentDate", "14-07-2025");
        service.onMessageReceived(new RemoteMessage(absent));
        assertEquals("Not Mention", new ConfigHelper(app).fetchRecordsByProperty("14-07-2025").getValue());
        assertEquals("14-07-2025", new ConfigHelper(app).fetchRecordsByProprtyType("101_" + Constants.ABSENT_RECORDS).getProperty());

        // A staff-details update sets "101_"+CALL_STAFF_UPDATE to "true". Two notifications are
        // now stored for 101: this one and the absent one.
        Bundle update = push("43", "STAFF_UPDATE", "Your classes changed");
        update.putString("msg_type", Constants.GCM_UPDATE_STAFF_DETAILS);
        service.onMessageReceived(new RemoteMessage(update));
        assertEquals("true", new ConfigHelper(app).fetchRecordsByProprtyType("101_" + Constants.CALL_STAFF_UPDATE).getValue());
        assertEquals(2, new NotificationDBHelper(app).fetchAllRecordsByStaffId("101").size());

        // Two pushes of the same type share the message_icon id, so the second post replaces the
        // first and its text becomes a count, here 2.
        service.onMessageReceived(new RemoteMessage(push("44", Constants.SPECIFIC_ADMIN_TO_STAFF, "First")));
        service.onMessageReceived(new RemoteMessage(push("45", Constants.SPECIFIC_ADMIN_TO_STAFF, "Second")));
        assertEquals("2 New Toschool Messages Received",
                shadowOf(notifications().getNotification(R.drawable.message_icon)).getContentText().toString());

        // The feedback reply carries only receiver_id and msg_type from the usual fields. It is
        // stored as a thread entry under reply_to "76" with reply flag "1", and it brings the
        // stored count to 4.
        Bundle feedback = new Bundle();
        feedback.putString("receiver_id", "101");
        feedback.putString("msg_type", Constants.FEEDBACK_REPLY_NOTIFICATION);
        for (String[] pair : new String[][] {{"feedback_id", "77"}, {"userid", "5001"}, {"date", "2025-07-15 11:00:00"},
                {"to_whom", "staff"}, {"reply", "1"}, {"subject", "Homework"}, {"feedback", "Thank you, ma'am"},
                {"name", "Parent of Diya"}, {"read_by", "parent"}, {"reply_to", "76"}}) {
            feedback.putString(pair[0], pair[1]);
        }
        service.onMessageReceived(new RemoteMessage(feedback));
        assertEquals("Thank you, ma'am", new FeedbackDBHelper(app).fetchIndividualThread("76", "1").get(0).getFeedback_feedback_message());
        assertEquals(4, new NotificationDBHelper(app).fetchAllRecordsByStaffId("101").size());
        List<String> feedbackTaps = new ArrayList<>();
        // Feedback notifications are picked out by their "<school> Feedback" title; exactly one is
        // posted, with FROM_FEEDBACK on its tap intent and the tone as its sound.
        for (Notification posted : notifications().getAllNotifications()) {
            if ("Green Valley High School Feedback".equals(String.valueOf(shadowOf(posted).getContentTitle()))) {
                feedbackTaps.add(shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("FROM_FEEDBACK"));
                assertEquals(Uri.parse("android.resource://com.eldator.topschool.teacher/" + R.raw.tone), posted.sound);
            }
        }
        assertEquals(List.of("GCM_FEEDBACK_MESSAGE"), feedbackTaps);

        // A push whose user_id is 999 rather than the signed-in 101 is stored for neither id.
        Bundle stranger = push("46", Constants.SPECIFIC_ADMIN_TO_STAFF, "Not for this phone");
        stranger.putString("user_id", "999");
        service.onMessageReceived(new RemoteMessage(stranger));
        assertEquals(4, new NotificationDBHelper(app).fetchAllRecordsByStaffId("101").size());
        assertEquals(0, new NotificationDBHelper(app).fetchAllRecordsByStaffId("999").size());
    }

    @Test
    public void aMessageOfAnotherTypeIsPostedAsWellByBothServices() throws Exception {
        Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        // A gallery push is posted by the FCM service under id 0. A staff update sent straight to
        // GCMIntentService is likewise read back under id 0.
        Bundle gallery = push("47", Constants.GCM_GALLERY_NOTIFICATION, "New photos of the sports meet");
        gallery.putString("msg_type", Constants.GCM_GALLERY_NOTIFICATION);
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(gallery));
        assertEquals("New photos of the sports meet", shadowOf(notifications().getNotification(0)).getContentText().toString());

        Bundle update = push("48", "STAFF_UPDATE", "Your classes changed");
        update.putString("msg_type", Constants.GCM_UPDATE_STAFF_DETAILS);
        // An explicit intent starts GCMIntentService directly, without the broadcast.
        Intent received = new Intent(RuntimeEnvironment.getApplication(), GCMIntentService.class).putExtras(update);
        Robolectric.buildIntentService(GCMIntentService.class, received).create().handleIntent();
        assertEquals("Your classes changed", shadowOf(notifications().getNotification(0)).getContentText().toString());
    }

    // The data of a push as the school server sends it.
    private static Bundle push(String id, String type, String text) {
        // user_id 101 matches the signed-in staff; "type" selects the handling, and "msg" becomes
        // the stored and shown text.
        Bundle data = new Bundle();
        data.putString("user_id", "101");
        data.putString("msg", text);
        data.putString("title", "Admin");
        data.putString("createdDate", "2025-07-15 10:20:00");
        data.putString("type", type);
        data.putString("file_attach", "");
        data.putString("id", id);
        return data;
    }

    /**
     * The shadow keeps every posted notification by id, so a later post with the same id replaces
     * the earlier one.
     */
    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static NotificationScreen openLog(Main main) throws Exception {
        // The tile starts NotificationScreen, and its intent is taken and built here.
        main.findViewById(R.id.notifiation_details_Layout).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    // The log as started, after its fetch from the server.
    private static NotificationScreen open(Intent intent) throws Exception {
        NotificationScreen log = Robolectric.buildActivity(NotificationScreen.class, intent).setup().get();
        // An empty task queued on AsyncTask.SERIAL_EXECUTOR finishes only after the tasks queued
        // before it. Waiting for it (up to 20 seconds) means any background work the screen put
        // there has run, and idle then delivers its results on the main looper.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return log;
    }

    /**
     * Reads only the rows laid out as children of each InboxScreen list, that is, what is on
     * screen, and not the adapter's full contents.
     */
    private static List<String> inbox(NotificationScreen log) {
        List<String> texts = new ArrayList<>();
        for (Fragment fragment : log.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InboxScreen) {
                ListView list = fragment.getView().findViewById(R.id.notification_sent_listview);
                for (int i = 0; i < list.getChildCount(); i++) {
                    texts.add(((TextView) list.getChildAt(i).findViewById(R.id.list_item_detail_textview)).getText().toString());
                }
            }
        }
        return texts;
    }
}

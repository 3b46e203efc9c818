/*
 * Seeds the stub server through the app's own WebServiceComunicator, then opens the notification
 * log from the dashboard tile and reads the inbox and sent tabs. openLog waits for the log's
 * background fetch by queuing a marker task behind it on AsyncTask's serial executor, then idles
 * the main looper. rows reads only the laid-out rows of a tab's list. The cases check order, the
 * detail dialog, downloading and viewing an attachment, row recycling, one copy per message id, an
 * offline open, and destroying the screen while its fetch is held.
 */
package com.eldator.teacher.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.stubs.server.NotificationActions;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.topschool.notifcaiton.menu.InboxScreen;
import com.eldator.topschool.notifcaiton.menu.SentScreen;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The notification log: inbox and sent items from the server, a message in full, its attachment. */
@RunWith(RobolectricTestRunner.class)
public class NotificationScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void theLogShowsTheTeachersMessagesNewestFirstAndDownloadsAnAttachment() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        File atlas = new File(Environment.getExternalStorageDirectory(), "atlas.pdf");
        Files.write(atlas.toPath(), "map of India".getBytes(StandardCharsets.UTF_8));
        WebServiceComunicator app = new WebServiceComunicator(main);
        // The homework with its file and the message are sent through the app's own client, so the
        // log shows what the server stored from real calls.
        assertEquals(200, app.fileUploadToServer("101", new int[] {11}, "1", "Bring your atlas",
                new int[] {0, 0, 1, 1}, null, Constants.TEACHERS_HOMEWORK, atlas.getPath()));
        assertEquals("Success", app.sendNotificationtoServer("101", null, "1", "Well done in the quiz, Diya",
                new int[] {0, 0, 1, 1}, new int[] {1102}, Constants.MENU_MESSAGES, ""));
        // The attachment name stored on the server is found by its message text; name stays null
        // if no message matches.
        String name = null;
        JSONArray kept = NotificationActions.notifications("1");
        for (int i = 0; i < kept.length(); i++) {
            if ("Bring your atlas".equals(kept.getJSONObject(i).getString("anntext"))) {
                name = kept.getJSONObject(i).getString("file_attach");
            }
        }
        File downloaded = new File("/sdcard/Topschool_Docs", name);
        // Any earlier copy is removed so that the download below must actually write the file.
        downloaded.delete();

        NotificationScreen log = openLog(main);
        assertEquals(List.of("Please submit the 5-A term report by Monday.",
                "School will remain closed on Friday for the annual sports meet."), rows(log, InboxScreen.class));
        // A homework row in the sent tab appends its class and division to the text; a plain
        // message does not.
        assertEquals(List.of("Well done in the quiz, Diya", "Bring your atlas.(Class Div Name : 5-A)"), rows(log, SentScreen.class));
        ((TabLayout) log.findViewById(R.id.notification_tabs)).getTabAt(1).select();
        // Selecting tab 1 must also move the pager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) log.findViewById(R.id.pager)).getCurrentItem());

        View homework = row(log, SentScreen.class, 1);
        homework.findViewById(R.id.display_all_relative_layout).performClick();
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bring your atlas.(Class Div Name : 5-A)", dialogText(detail, R.id.notification_detail_text));
        // The detail dialog's attachment button is labelled with the stored file name.
        assertEquals(name, dialogText(detail, R.id.attachement_button_popup));
        detail.findViewById(R.id.close_popup_button).performClick();
        assertFalse(detail.isShowing());
        // Row 0 is the message without a file, so its attachment button is hidden.
        assertEquals(View.GONE, row(log, SentScreen.class, 0).findViewById(R.id.attachement_button).getVisibility());
        // Scrolling hands the row with no attachment over to the one with it.
        ListView sent = list(log, SentScreen.class);
        // Passing the hidden row as the view to reuse for position 1 checks that the adapter sets
        // the button visible again rather than keeping GONE.
        View recycled = sent.getAdapter().getView(1, row(log, SentScreen.class, 0), sent);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.attachement_button).getVisibility());

        try {
            homework.findViewById(R.id.attachement_button).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Do you want to Download the Attachment?", shadowOf(ask).getMessage().toString());
            // Confirming downloads the file and then starts a view of it typed as a PDF, with the
            // uploaded contents.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent view = Device.nextStarted(log);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.fromFile(downloaded), view.getData());
            assertEquals("application/pdf", view.getType());
            assertEquals("map of India", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));

            // On a second tap no dialog is answered, yet the view of the file already on disk
            // starts.
            homework.findViewById(R.id.attachement_button).performClick();
            assertEquals(Uri.fromFile(downloaded), shadowOf(log).getNextStartedActivity().getData());
        } finally {
            // The file and the folders above it are removed even when an assertion fails; a folder
            // is removed only once it is empty.
            downloaded.delete();
            downloaded.getParentFile().delete();
            downloaded.getParentFile().getParentFile().delete();
        }
    }

    @Test
    public void eachMessageIsKeptOnceByItsIdAndTheLogOpensOffline() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        // The first open fetches and keeps the two seeded inbox messages.
        openLog(main);
        // A new inbox message with id 90 is added on the server between two opens.
        NotificationActions.notifications("1").put(new JSONObject().put("id", 90).put("sender_id", "admin")
                .put("an_type", Constants.ANNOUNC_ADMIN_TO_STAFF).put("receiver_id", new JSONObject())
                .put("anntext", "Fire drill at noon.").put("created", "2025-07-01 08:00:00").put("file_attach", ""));
        NotificationScreen again = openLog(main);
        List<String> inbox = rows(again, InboxScreen.class);
        // The second fetch returns the old messages again, yet each appears once and the new one
        // comes first.
        assertEquals(List.of("Fire drill at noon.", "Please submit the 5-A term report by Monday.",
                "School will remain closed on Friday for the annual sports meet."), inbox);
        List<String> sent = rows(again, SentScreen.class);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked disconnected, so the third open cannot reach the server.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        NotificationScreen offline = openLog(main);
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
        // Offline, the log shows the kept lists unchanged and reports being offline in a toast.
        assertEquals(inbox, rows(offline, InboxScreen.class));
        assertEquals(sent, rows(offline, SentScreen.class));
    }

    @Test
    public void leavingTheLogWhileItFetchesClosesItsDialogAndLeavesTheFetchAlone() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        // The screen is built inside destroyedWhileItsTaskWaits, so its fetch is still waiting
        // when it is destroyed.
        destroyedWhileItsTaskWaits(() -> {
            main.findViewById(R.id.notifiation_details_Layout).performClick();
            return Robolectric.buildActivity(NotificationScreen.class, shadowOf(main).getNextStartedActivity()).setup();
        });
        NotificationScreen log = openLog(main);
        // Once released, the held fetch runs to its end without trouble, and a later open still
        // lists both inbox messages.
        assertEquals(2, rows(log, InboxScreen.class).size());
    }

    /**
     * Holds the app's background tasks back while start opens a screen whose task shows a wait
     * dialog, then destroys that screen: the dialog must close with it. The held tasks then run on.
     */
    static void destroyedWhileItsTaskWaits(Callable<ActivityController<?>> start) throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // The serial executor runs one task at a time, so the screen's fetch waits behind this
        // blocked task and keeps its wait dialog up.
        AsyncTask.SERIAL_EXECUTOR.execute(new FutureTask<>(() -> {
            left.await();
            return null;
        }));
        try {
            ActivityController<?> screen = start.call();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            // Destroying the activity must dismiss the wait dialog, although the fetch has not run
            // yet.
            screen.pause().stop().destroy();
            assertFalse(wait.isShowing());
        } finally {
            // The blocker is released in every case; otherwise the executor would stay blocked for
            // later cases.
            left.countDown();
        }
    }

    // Taps the dashboard's notifications tile and lets the log fetch from the server.
    private static NotificationScreen openLog(Main main) throws Exception {
        main.findViewById(R.id.notifiation_details_Layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationScreen.class.getName(), intent.getComponent().getClassName());
        NotificationScreen log = Robolectric.buildActivity(NotificationScreen.class, intent).setup().get();
        // The marker task queues behind the fetch on the serial executor, so when it completes the
        // fetch has finished. The 20-second limit stops a hung fetch from blocking the run.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(20, TimeUnit.SECONDS);
        // The fetch's results reach the lists through the main looper, so it is idled before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
        return log;
    }

    private static ListView list(NotificationScreen log, Class<? extends Fragment> tab) {
        for (Fragment fragment : log.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                // Both tabs use the same list id, so the fragment's class alone selects the tab.
                // If no fragment matches, null is returned.
                return fragment.getView().findViewById(R.id.notification_sent_listview);
            }
        }
        return null;
    }

    private static View row(NotificationScreen log, Class<? extends Fragment> tab, int position) {
        // getChildAt only sees laid-out rows, so a position beyond them gives null.
        return list(log, tab).getChildAt(position);
    }

    private static List<String> rows(NotificationScreen log, Class<? extends Fragment> tab) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list(log, tab);
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.list_item_detail_textview)).getText().toString());
        }
        return texts;
    }

    private static String dialogText(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

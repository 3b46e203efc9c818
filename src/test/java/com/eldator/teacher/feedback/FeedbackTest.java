/*
 * Robolectric cases for the feedback screens, reached from the dashboard tile or the drawer row
 * and checked against what SchoolServer keeps. FeedbackMainScreen holds a pager of
 * FeedbackByAdminScreen pages, and tab finds a page by its DisplyType argument, admin or staff.
 * Opening a row starts FeedbackSubThreadClass, which the cases build from the intent Main fired,
 * and in which replies are typed and sent. history asks the server through the app's own
 * WebService for the threads it now holds, so the assertions read stored data rather than the
 * screen. rows and messages flatten each list row into a pipe-joined string so that whole lists
 * compare as one value.
 */
package com.eldator.teacher.feedback;

import static com.eldator.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.eldator.Device;
import com.eldator.services.WebService;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Feedback from the dashboard tile and the drawer row, against the school server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Before
    public void runTasksInTurn() {
        // The app's AsyncTasks run their background part at once, so each step ends when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void theDrawerRowShowsTheLocalTableAndTheTileFetchesBothHistories() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        ListView drawer = (ListView) main.findViewById(R.id.profile_listview);
        // Drawer row 5 opens the feedback screen filled from the local table, which is empty, so
        // neither tab has an adapter with rows.
        drawer.performItemClick(drawer.getAdapter().getView(5, null, drawer), 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(tab(main, "admin")).isEmpty() && rows(tab(main, "staff")).isEmpty());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The tile fetches from the server instead, giving one thread in each tab.
        tapFeedbackTile(main);
        assertEquals("[Subject: school|To: admin|01 Jul 2024 09:30 AM]", rows(tab(main, "admin")).toString());
        assertEquals("[Subject: school|To: staff|02 Jul 2024 08:15 AM]", rows(tab(main, "staff")).toString());
    }

    @Test
    public void aParentThreadShowsItsSendersAndTheServerKeepsAReply() throws Exception {
        Main main = openFeedback();
        ListView parents = tab(main, "staff");
        // getNextStartedActivity returns the intent Main fired, and setup takes the thread
        // activity built from it through create, start and resume.
        parents.performItemClick(parents.getAdapter().getView(0, null, parents), 0, 0);
        FeedbackSubThreadClass thread = Robolectric.buildActivity(FeedbackSubThreadClass.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView messages = (ListView) thread.findViewById(R.id.feedback_conversation_listview);
        assertEquals("[Diya Menon|Diya will be away on Monday for a family event.|2024-07-02 08:15:00, "
                + "Anita Sharma|Noted, thank you.|2024-07-02 10:00:00, "
                + "Diya Menon|Could she get Monday's homework?|2024-07-02 10:20:00]", messages(messages).toString());

        // A send with no text adds nothing, so the thread still has its two replies.
        thread.findViewById(R.id.send_feedback_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, parentThread().getJSONArray("reply_detail").length());

        // Quotes, an apostrophe and a newline test that the text reaches the server and the screen
        // unchanged.
        String text = "Yes, I will send \"Monday's\" homework.\nBest wishes";
        for (String reply : new String[] {text, "Sent."}) {
            ((EditText) thread.findViewById(R.id.send_feedback_edittext)).setText(reply);
            thread.findViewById(R.id.send_feedback_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = messages(messages);
        // The three earlier messages plus the two replies just sent.
        assertEquals(5, shown.size());
        assertTrue(shown.get(0), shown.get(0).startsWith("Diya Menon|Diya will be away"));
        assertTrue(shown.get(3), shown.get(3).startsWith("Anita Sharma|" + text + "|"));
        JSONArray kept = parentThread().getJSONArray("reply_detail");
        // Element 2 is the first of the new replies, after the two already kept.
        assertEquals(text, kept.getJSONObject(2).getString("queries"));
        assertEquals("5005", kept.getJSONObject(2).getString("reply_to"));
        // Both new replies go to the same parent as receiver.
        for (int i = 2; i < 4; i++) {
            assertEquals("parent", kept.getJSONObject(i).getString("to_whom"));
            assertEquals("1102", kept.getJSONObject(i).getString("receiver_id"));
        }
    }

    @Test
    public void newFeedbackToTheAdminIsKeptAndListedInTheAdminTab() throws Exception {
        Main main = openFeedback();
        View form = newFeedbackForm(main);
        // Sending with no text keeps the form on screen.
        form.findViewById(R.id.feedback_send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof NewFeedbcak);

        String text = "The \"Sports Day\" page\nshows last year's dates";
        ((EditText) form.findViewById(R.id.feedback_queries_text)).setText(text);
        form.findViewById(R.id.feedback_send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FeedbackMainScreen);
        List<String> admin = rows(tab(main, "admin"));
        // The admin tab lists newest first, so the new thread is row 0 next to the seeded one.
        assertEquals(admin.toString(), 2, admin.size());
        assertTrue(admin.toString(), admin.get(0).startsWith("Subject: website|To: admin|"));
        // The pages of the screens shown before are gone with them.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof FeedbackByAdminScreen));
        // history lists threads oldest first, so the newest one is the last.
        JSONArray kept = history("getFeedbackDetails");
        JSONObject root = kept.getJSONObject(kept.length() - 1);
        assertEquals(text, root.getString("feedback"));
        assertEquals("website", root.getString("subject"));
    }

    @Test
    public void feedbackSentAsTheAppGoesToTheBackgroundShowsTheListOnReturn() throws Exception {
        ActivityController<Main> app = Robolectric.buildActivity(Main.class,
                Device.signIn("anita.sharma", "anita@123", "Green Valley High School")).setup();
        Device.idle();
        tapFeedbackTile(app.get());
        View form = newFeedbackForm(app.get());
        ((EditText) form.findViewById(R.id.feedback_queries_text)).setText("The projector in room 9 is broken");
        form.findViewById(R.id.feedback_send_button).performClick();
        // The send starts and the activity is paused, saved and stopped before the looper runs, so
        // the answer arrives while the app is in the background.
        app.pause().saveInstanceState(new Bundle()).stop();
        Device.idle();

        // Only after restart and resume does idling show the list with the new thread.
        app.restart().resume();
        Device.idle();
        assertTrue(rows(tab(app.get(), "admin")).get(0).startsWith("Subject: website|To: admin|"));
        JSONArray kept = history("getFeedbackDetails");
        assertEquals("The projector in room 9 is broken", kept.getJSONObject(kept.length() - 1).getString("feedback"));
    }

    @Test
    public void repliesInAnAdminThreadGoToTheAdmin() throws Exception {
        Main main = openFeedback();
        ListView admin = tab(main, "admin");
        // The admin list is newest first, so its last row is the oldest thread, the one history
        // lists first.
        int oldest = admin.getAdapter().getCount() - 1;
        admin.performItemClick(admin.getAdapter().getView(oldest, null, admin), oldest, 0);
        FeedbackSubThreadClass thread = Robolectric.buildActivity(FeedbackSubThreadClass.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        for (String text : new String[] {"Thank you.", "Room 14 has the same fault."}) {
            ((EditText) thread.findViewById(R.id.send_feedback_edittext)).setText(text);
            thread.findViewById(R.id.send_feedback_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONArray replies = history("getFeedbackDetails").getJSONObject(0).getJSONArray("reply_detail");
        // The thread's first message plus the two replies.
        assertEquals(3, replies.length());
        for (int i = 1; i < 3; i++) {
            assertEquals(replies.toString(), "admin", replies.getJSONObject(i).getString("to_whom"));
        }
        // The second reply answers the first: its reply_to is the first reply's feedback_id.
        assertEquals(replies.getJSONObject(1).getString("feedback_id"), replies.getJSONObject(2).getString("reply_to"));
    }

    private Main openFeedback() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        tapFeedbackTile(main);
        return main;
    }

    private static void tapFeedbackTile(Main main) {
        main.findViewById(R.id.feedback_details_Layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FeedbackMainScreen);
    }

    // The new-feedback form, opened from the shown list, its recipient and subject (website) picked.
    private static View newFeedbackForm(Main main) {
        main.findViewById(R.id.create_new_feedback_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form is the view of the fragment now in the main container.
        View form = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        ((Spinner) form.findViewById(R.id.to_feedback_spinner)).setSelection(1, false);
        ((Spinner) form.findViewById(R.id.sub_feedback_spinner)).setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    // The page of the shown screen's pager whose list is of this type.
    private ListView tab(Main main, String type) {
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        for (Fragment fragment : screen.getChildFragmentManager().getFragments()) {
            // Only pages that still have a view match, so a page kept without its view is passed
            // over.
            if (fragment instanceof FeedbackByAdminScreen && type.equals(fragment.getArguments().getString("DisplyType"))
                    && fragment.getView() != null) {
                return (ListView) fragment.getView().findViewById(R.id.feddback_main_listview);
            }
        }
        throw new AssertionError("no " + type + " tab");
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // A list whose adapter is still null counts as empty, which is how the drawer row's empty
        // tabs pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so rows off screen are
            // read too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.feedback_subject_title) + "|" + text(row, R.id.feedback_to_title) + "|"
                    + text(row, R.id.feedback_date_title));
        }
        return rows;
    }

    private static List<String> messages(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.feedback_subthread_details_title_from_to) + "|"
                    + text(row, R.id.feedback_subthread_message) + "|" + text(row, R.id.feedback_subthread_date));
        }
        return rows;
    }

    // The threads the server now holds for Anita (staff 101), as it answers the app.
    private static JSONArray history(String funName) throws Exception {
        JSONObject request = new JSONObject().put("fun_name", funName).put("u_id", "101").put("sid", "1");
        // The answer holds a feedback array whose first object maps the keys 1 to n to thread
        // arrays.
        JSONObject threads = new JSONObject(new WebService(null).callPostWebService(
                "http://topschool.example/rest/index.php/user_list.json", request)).getJSONArray("feedback").getJSONObject(0);
        JSONArray roots = new JSONArray();
        // Keys start at 1, and the root message of each thread is the first element of its array.
        for (int i = 1; i <= threads.length(); i++) {
            roots.put(threads.getJSONArray("" + i).getJSONObject(0));
        }
        return roots;
    }

    private static JSONObject parentThread() throws Exception {
        return history("getParentToStaffFeedbackDetails").getJSONObject(0);
    }
}

/*
 * Robolectric cases that drive the class test screens through Main against SchoolServer, which
 * starts once for the whole class, so every case sees the data earlier cases left behind. Each
 * case signs in with Device and reaches a screen by tapping the dashboard's class test tile and
 * then a button of its menu. It then fills the form and checks both what the screen shows and what
 * MarksActions.classTests("1") returns. Every tap is followed by idling the main looper, because
 * background results and fragment changes only land then. Cases that must ignore earlier additions
 * compare counts taken at their start, and the rotation case removes the test it adds.
 */
package com.eldator.teacher.classtest;

import static com.eldator.Device.select;
import static com.eldator.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.stubs.server.MarksActions;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.classmarks.ClassTestScreen;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Class tests from the dashboard tile, against the school server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class ClassTestMangementTest {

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
    public void aCreatedTestIsKeptAndListedWithTheTeachersOtherTests() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        // Before anything is created, the publish list holds only the test already in the server
        // data.
        fromTheTile(main, R.id.publish_test);
        assertEquals("[Grammar quiz]", names((RecyclerView) main.findViewById(R.id.recycler_view)).toString());
        // Back leaves the list for the dashboard, so the tile can be tapped afresh, and idling
        // lets that fragment change finish before the next lookup.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        fromTheTile(main, R.id.addClasstest);
        assertTrue(screen(main) instanceof AddClassTest);

        ((EditText) main.findViewById(R.id.testName)).setText("Fractions quiz");
        ((EditText) main.findViewById(R.id.outofmarks)).setText("25");
        // The date is set through the picker dialog rather than typed, so its positive button
        // fills in_date the way a user's choice would.
        main.findViewById(R.id.btn_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 6 appears as 7 in the field, in
        // day-month-year order without padding.
        picker.updateDate(2024, 6, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9-7-2024", ((EditText) main.findViewById(R.id.in_date)).getText().toString());
        // The division is chosen first because the subject spinner's entries are loaded for the
        // chosen division.
        select((Spinner) main.findViewById(R.id.selectDivision), "5-A");
        select((Spinner) main.findViewById(R.id.selectSubject), "Mathematics_42");
        // After these two taps the kept destination has sms and web set and email and app clear,
        // as asserted below.
        main.findViewById(R.id.notificaiton_as_sms_checkbox).performClick();
        main.findViewById(R.id.notificaiton_as_app_checkbox).performClick();
        main.findViewById(R.id.createTest).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Test Created..", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(main) instanceof ClassTestMangement);
        // A created test is appended, so the newest one is the last element.
        JSONArray tests = MarksActions.classTests("1");
        JSONObject kept = tests.getJSONObject(tests.length() - 1);
        // The fields are joined into one string so that a single failure shows every kept value at
        // once; the date comes back year first with zero padding, unlike the form's field.
        assertEquals("Fractions quiz|2024-07-09|25|11|42|Mathematics|101",
                kept.getString("test_name") + "|" + kept.getString("test_date") + "|" + kept.getString("out_of_marks") + "|"
                        + kept.getString("class_div") + "|" + kept.getString("subject_id") + "|" + kept.getString("subject") + "|"
                        + kept.getString("staff_id"));
        // Compared as text, so the key order of the kept object must match as well.
        assertEquals("{\"sms\":1,\"email\":0,\"web\":1,\"app\":0}", kept.getJSONObject("destination").toString());

        // After creation the menu is shown again, so its publish button is on screen without going
        // back to the tile.
        main.findViewById(R.id.publish_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Grammar quiz, Fractions quiz]", names((RecyclerView) main.findViewById(R.id.recycler_view)).toString());
    }

    @Test
    public void anIncompleteFormIsRefusedBeforeAnythingIsSent() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        // fillIn leaves division and subject unchosen, so each later refusal comes from the
        // missing choice.
        fillIn(main, "Spelling", "10", "12-7-2024");
        // Counted after the form is filled so that refused can prove no test reached the server.
        int kept = MarksActions.classTests("1").length();
        select((Spinner) main.findViewById(R.id.selectDivision), "5-A");
        // A division without a subject must be refused.
        refused(main, kept);

        // A subject of 5-A does not stay chosen for 6-B.
        select((Spinner) main.findViewById(R.id.selectSubject), "Mathematics_42");
        select((Spinner) main.findViewById(R.id.selectDivision), "6-B");
        refused(main, kept);
    }

    @Test
    public void aTestCreatedWhileThePhoneTurnsIsKept() throws Exception {
        ActivityController<Main> phone = Robolectric.buildActivity(Main.class,
                Device.signIn("anita.sharma", "anita@123", "Green Valley High School")).setup();
        Main main = phone.get();
        fillIn(main, "Map reading", "20", "15-7-2024");
        int kept = MarksActions.classTests("1").length();
        // The phone turns while the first class's subjects load, and again while the test is sent.
        Spinner division = (Spinner) main.findViewById(R.id.selectDivision);
        // Calls the listener directly with position 1, as a tap would, without running the looper,
        // so the subjects load only after the activity is rebuilt.
        division.getOnItemSelectedListener().onItemSelected(division, null, 1, 1);
        // recreate destroys the activity and builds a new one, which is why the instance is
        // fetched again from the controller.
        phone.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        main = phone.get();
        select((Spinner) main.findViewById(R.id.selectDivision), "5-A");
        select((Spinner) main.findViewById(R.id.selectSubject), "Mathematics_42");
        // The send is started but not run before the second rebuild, so its answer arrives for an
        // activity that no longer exists.
        main.findViewById(R.id.createTest).performClick();
        phone.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The rebuilt activity still shows the form, while the server holds the test at the index
        // counted before the send.
        assertTrue(screen(phone.get()) instanceof AddClassTest);
        JSONArray tests = MarksActions.classTests("1");
        assertEquals("Map reading", tests.getJSONObject(kept).getString("test_name"));
        // The other cases list the seeded tests alone.
        tests.remove(kept);
    }

    @Test
    public void fillClassTestMarksOpensTheMarksScreenOfTheTeachersTests() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        fromTheTile(main, R.id.fill_class_test_marks);

        // This tile button opens the marks screen, whose test list fills once a division is
        // chosen.
        assertTrue(screen(main) instanceof ClassTestScreen);
        select((Spinner) main.findViewById(R.id.ClassMarksSpnDivision), "5-A");
        ListView tests = (ListView) main.findViewById(R.id.classTestNameListview);
        assertEquals("Grammar quiz", text(tests.getChildAt(0), R.id.ClassTestAdapterTxtTestName));
    }

    @Test
    public void aTestTheServerCannotBeReachedForIsNotReportedCreated() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        fillIn(main, "Spelling", "10", "12-7-2024");
        select((Spinner) main.findViewById(R.id.selectDivision), "5-A");
        select((Spinner) main.findViewById(R.id.selectSubject), "Mathematics_42");
        main.findViewById(R.id.notificaiton_as_app_checkbox).performClick();
        // With the server stopped the send cannot connect; the finally block restarts it so later
        // cases and stopServer still find it running.
        SchoolServer.stop();
        try {
            main.findViewById(R.id.createTest).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            SchoolServer.start();
        }
        // The failure toast replaces the success toast of the first case.
        assertEquals("Please Try Again..", ShadowToast.getTextOfLatestToast());
    }

    // The dashboard's class test tile, then this button of its menu.
    private static void fromTheTile(Main main, int button) {
        main.findViewById(R.id.class_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // From the dashboard's tile, the new test's name, out-of marks and date.
    private static void fillIn(Main main, String name, String outOf, String date) {
        fromTheTile(main, R.id.addClasstest);
        ((EditText) main.findViewById(R.id.testName)).setText(name);
        ((EditText) main.findViewById(R.id.outofmarks)).setText(outOf);
        ((EditText) main.findViewById(R.id.in_date)).setText(date);
    }

    /**
     * The form must still be shown and the server's count unchanged after a tap of create.
     */
    private static void refused(Main main, int kept) throws Exception {
        main.findViewById(R.id.createTest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(main) instanceof AddClassTest);
        assertEquals(kept, MarksActions.classTests("1").length());
    }

    /**
     * The fragment currently in the main container, or null when none is there.
     */
    private static Object screen(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, so a list longer than the
     * screen would be cut short.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.testName)).getText().toString());
        }
        return names;
    }
}

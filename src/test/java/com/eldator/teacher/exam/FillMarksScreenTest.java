/*
 * Robolectric cases for the scholastic marks sheet, run on a tall screen so that every student's
 * row is laid out at once. openSheet reaches FillMarksScreen and chooses class, exam, subject and
 * parameter in that order, each choice loading the next spinner. The rows, mark and submit helpers
 * of MarksSheet read rows as roll|name|mark, edit one student's field and send the sheet.
 * Reopening the sheet fetches again from SchoolServer, which is how the cases check what was kept.
 * The server runs for the whole class, and a case that adds marks removes them from the server's
 * live data afterwards.
 */
package com.eldator.teacher.exam;

import static com.eldator.Device.select;
import static com.eldator.Device.text;
import static com.eldator.teacher.MarksSheet.mark;
import static com.eldator.teacher.MarksSheet.rows;
import static com.eldator.teacher.MarksSheet.submit;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.eldator.Device;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;


/** Scholastic marks from the dashboard tile, against the school server's replacement. */
// A tall phone, so that every student of a division is on screen at once.
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner.class)
public class FillMarksScreenTest {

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
    public void marksAreListedSortedEnteredAndKept() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        View screen = openSheet(main, "English");
        // The maximum shown depends on the subject: 80 here and 100 for Mathematics below.
        assertEquals("Out of Marks = 80", text(screen, R.id.max_marks));
        ListView list = (ListView) screen.findViewById(R.id.fill_marks_listview);
        // The seeded marks cover a number, a blank and the absent code AA.
        assertEquals("[1|Aarav Kulkarni|72, 2|Diya Menon|, 3|Kabir Singh|AA, 4|Sara Fernandes|]", rows(list).toString());

        // Sorting by last name puts Fernandes ahead of Kulkarni, Menon and Singh, whatever their
        // roll numbers.
        select((Spinner) screen.findViewById(R.id.sort_spinner), "Last Name");
        assertEquals("[4|Sara Fernandes|, 1|Aarav Kulkarni|72, 2|Diya Menon|, 3|Kabir Singh|AA]", rows(list).toString());
        mark(list, "Diya Menon").setText("65");
        mark(list, "Aarav Kulkarni").setText("74.5");
        // A decimal mark and the code NA are both accepted as entries.
        mark(list, "Sara Fernandes").setText("NA");
        submit(list);

        // The reopened sheet keeps the last-name order chosen before and shows the marks the
        // server now holds.
        assertEquals("[4|Sara Fernandes|NA, 1|Aarav Kulkarni|74.5, 2|Diya Menon|65, 3|Kabir Singh|AA]",
                rows((ListView) openSheet(main, "English").findViewById(R.id.fill_marks_listview)).toString());
    }

    @Test
    public void aSortOrderSavedElsewhereAndAMarkAboveTheMaximum() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        // The attendance screen keeps its sort order under the same key as this sheet.
        main.findViewById(R.id.attendence_details_Layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        select((Spinner) main.findViewById(R.id.attendance_sort_order_spinner), "Gender");
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = openSheet(main, "Mathematics");
        assertEquals("Out of Marks = 100", text(screen, R.id.max_marks));
        ListView list = (ListView) screen.findViewById(R.id.fill_marks_listview);
        // This sheet has no gender order: any saved order but roll number sorts by the last name.
        assertEquals("[4|Sara Fernandes|, 1|Aarav Kulkarni|, 2|Diya Menon|, 3|Kabir Singh|]", rows(list).toString());
        select((Spinner) screen.findViewById(R.id.sort_spinner), "Roll No");
        assertEquals("[1|Aarav Kulkarni|, 2|Diya Menon|, 3|Kabir Singh|, 4|Sara Fernandes|]", rows(list).toString());

        // 120 is above this subject's maximum of 100, and 7..5 is not a number; both get the same
        // error while still being kept in the field.
        mark(list, "Kabir Singh").setText("120");
        assertEquals("Invalid Marks", mark(list, "Kabir Singh").getError());
        mark(list, "Aarav Kulkarni").setText("7..5");
        assertEquals("Invalid Marks", mark(list, "Aarav Kulkarni").getError());
        mark(list, "Diya Menon").setText("AA");
        submit(list);
        // The server refuses the sheet: the marks stay on screen and can be sent again.
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("[1|Aarav Kulkarni|7..5, 2|Diya Menon|AA, 3|Kabir Singh|120, 4|Sara Fernandes|]", rows(list).toString());
        // The last child is the row that sends the sheet, and it stays visible so the marks can be
        // sent again.
        assertEquals(View.VISIBLE, list.getChildAt(list.getChildCount() - 1).getVisibility());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Reopening fetches from the server, and the empty marks show that nothing of the refused
        // sheet was kept.
        assertEquals("[1|Aarav Kulkarni|, 2|Diya Menon|, 3|Kabir Singh|, 4|Sara Fernandes|]",
                rows((ListView) openSheet(main, "Mathematics").findViewById(R.id.fill_marks_listview)).toString());
    }

    @Test
    public void marksSentWhileThePhoneTurnsAreKept() throws Exception {
        ActivityController<Main> phone = Robolectric.buildActivity(Main.class,
                Device.signIn("anita.sharma", "anita@123", "Green Valley High School")).setup();
        ListView list = (ListView) openSheet(phone.get(), "English").findViewById(R.id.fill_marks_listview);
        // The server's live array, so marks appended to it are visible here without another
        // request.
        JSONArray kept = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("scholastic_marks");
        int before = kept.length();
        mark(list, "Diya Menon").setText("61");
        // Taps the sending row without idling, so the send completes only after the activity has
        // been rebuilt.
        list.getChildAt(list.getChildCount() - 1).performClick();
        phone.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The new mark is appended at the index counted before the send.
        assertEquals("61", kept.getJSONObject(before).getString("marks"));
        // The other cases start from the seeded marks.
        kept.remove(before);
    }

    @Test
    public void theSheetCanBeOpenedAfterThePhoneTurnedAtEachStep() throws Exception {
        ActivityController<Main> phone = Robolectric.buildActivity(Main.class,
                Device.signIn("anita.sharma", "anita@123", "Green Valley High School")).setup();
        // Each spinner is picked and the phone turned before its load arrives; the rebuilt screen
        // then needs the earlier choices made again before the next spinner can be tried.
        phone.get().findViewById(R.id.scholastic_marks_details_Layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickAndTurn(phone, R.id.class_spinner);
        select((Spinner) phone.get().findViewById(R.id.class_spinner), "5-A");
        pickAndTurn(phone, R.id.exam_spinner);
        select((Spinner) phone.get().findViewById(R.id.class_spinner), "5-A");
        select((Spinner) phone.get().findViewById(R.id.exam_spinner), "Term 1");
        select((Spinner) phone.get().findViewById(R.id.subject_spinner), "English");
        pickAndTurn(phone, R.id.parameter_spinner);

        // openSheet finds the restored sheet already shown, so it only picks again, and the seeded
        // marks must appear as in the first case.
        assertEquals("[1|Aarav Kulkarni|72, 2|Diya Menon|, 3|Kabir Singh|AA, 4|Sara Fernandes|]",
                rows((ListView) openSheet(phone.get(), "English").findViewById(R.id.fill_marks_listview)).toString());
    }

    // Picks the spinner's first entry as a tap does, and turns the phone before what it loads arrives.
    private static void pickAndTurn(ActivityController<Main> phone, int spinner) {
        Spinner picked = (Spinner) phone.get().findViewById(spinner);
        // Position 1, as a tap would give, sent straight to the listener without running the
        // looper, so the load is still pending at the rebuild.
        picked.getOnItemSelectedListener().onItemSelected(picked, null, 1, 1);
        phone.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDivisionWithNoStudentsYetSaysSo() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        // Empties the student list of the first division in the server data; the finally block
        // puts the same array back so other cases see it unchanged.
        JSONObject division = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("divisions").getJSONObject(0);
        JSONArray students = division.getJSONArray("students");
        division.put("students", new JSONArray());
        try {
            openSheet(main, "English");
            assertEquals("Student data is not available for this parameter", ShadowToast.getTextOfLatestToast());
        } finally {
            division.put("students", students);
        }
    }

    // From the dashboard (or the reloaded screen): 5-A, Term 1, the subject, Written.
    private static View openSheet(Main main, String subject) {
        // The tile is tapped only when the sheet is not already shown, so after a rebuild the
        // restored sheet is reused.
        if (!(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FillMarksScreen)) {
            main.findViewById(R.id.scholastic_marks_details_Layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        select((Spinner) screen.findViewById(R.id.class_spinner), "5-A");
        select((Spinner) screen.findViewById(R.id.exam_spinner), "Term 1");
        select((Spinner) screen.findViewById(R.id.subject_spinner), subject);
        select((Spinner) screen.findViewById(R.id.parameter_spinner), "Written");
        return screen;
    }
}

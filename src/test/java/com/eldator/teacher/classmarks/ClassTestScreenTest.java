/*
 * Checks the class-test marks flow in Robolectric against a SchoolServer started once for the
 * class. openTest takes the dashboard tile, picks division 5-A, taps the only listed test and
 * builds the marks sheet from the intent that tap started. The shared MarksSheet helpers then
 * read, fill and submit the rows. Those helpers walk only the list's child views, so a tall screen
 * qualifier keeps every row laid out. What the server kept is checked by opening the sheet again
 * on the same Main.
 */
package com.eldator.teacher.classmarks;

import static com.eldator.Device.select;
import static com.eldator.Device.text;
import static com.eldator.teacher.MarksSheet.mark;
import static com.eldator.teacher.MarksSheet.rows;
import static com.eldator.teacher.MarksSheet.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Class-test marks from the dashboard tile, against the school server's replacement. */
// A tall phone, so that every student of a division is on screen at once.
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner.class)
public class ClassTestScreenTest {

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

    /**
     * Worked example: the sheet is out of 20 and starts with one mark, 17 on roll 2. Marks of 19
     * and 18.5 are entered, so decimals are accepted. After submit the toast shows and the sheet
     * closes, and the reopened sheet carries both new marks while the blank rows stay blank.
     */
    @Test
    public void marksOfATestAreEnteredAndKept() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        ClassFillMarksActivity sheet = openTest(main);
        assertEquals("Grammar quiz|05-07-2024|5-A|English|Out of Marks = 20", text(sheet, R.id.ClassFillActivityTxtTestName) + "|"
                + text(sheet, R.id.ClassFillActivityTxtTestDate) + "|" + text(sheet, R.id.ClassFillActivityTxtClassName) + "|"
                + text(sheet, R.id.ClassFillActivityTxtSubject) + "|" + text(sheet, R.id.ClassFillActivityMarks));
        ListView list = (ListView) sheet.findViewById(R.id.ClassFillMarksActivityListview);
        assertEquals("[1|Aarav Kulkarni|, 2|Diya Menon|17, 3|Kabir Singh|, 4|Sara Fernandes|]", rows(list).toString());

        mark(list, "Aarav Kulkarni").setText("19");
        mark(list, "Diya Menon").setText("18.5");
        submit(list);
        assertEquals("Marks uploaded successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());

        assertEquals("[1|Aarav Kulkarni|19, 2|Diya Menon|18.5, 3|Kabir Singh|, 4|Sara Fernandes|]",
                rows((ListView) openTest(main).findViewById(R.id.ClassFillMarksActivityListview)).toString());
    }

    /**
     * A mark of 21 exceeds the out-of-marks of 20, so its field shows Invalid Marks and submit is
     * refused. The sheet stays open and the submit row stays visible. The reopened sheet still
     * shows the original marks, so the valid 12 entered alongside was not kept either.
     */
    @Test
    public void aMarkAboveTheOutOfMarksIsFlaggedAndTheSheetRefused() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        ClassFillMarksActivity sheet = openTest(main);
        ListView list = (ListView) sheet.findViewById(R.id.ClassFillMarksActivityListview);
        mark(list, "Kabir Singh").setText("12");
        mark(list, "Sara Fernandes").setText("21");
        assertEquals("Invalid Marks", mark(list, "Sara Fernandes").getError());
        submit(list);

        assertFalse(sheet.isFinishing());
        assertEquals(View.VISIBLE, list.getChildAt(list.getChildCount() - 1).getVisibility());
        assertEquals("[1|Aarav Kulkarni|, 2|Diya Menon|17, 3|Kabir Singh|, 4|Sara Fernandes|]",
                rows((ListView) openTest(main).findViewById(R.id.ClassFillMarksActivityListview)).toString());
    }

    /**
     * Sorting by last name puts roll 4 first and the rest in surname order. Reopening shows the
     * same order, so the choice is kept rather than reset.
     */
    @Test
    public void aChosenSortOrderReordersTheSheetAndIsKept() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        ClassFillMarksActivity sheet = openTest(main);
        select((Spinner) sheet.findViewById(R.id.ClassFillActivitySpnSortBy), "Last Name");
        String byLastName = "[4|Sara Fernandes, 1|Aarav Kulkarni, 2|Diya Menon, 3|Kabir Singh]";
        assertEquals(byLastName, students(sheet));
        assertEquals(byLastName, students(openTest(main)));
    }

    /**
     * The first division's students are swapped for an empty array so that the empty-sheet toast
     * appears and no rows are shown. The finally block puts the original array back, because the
     * server lives for the whole class and later tests expect four students.
     */
    @Test
    public void aTestOfADivisionWithNoStudentsSaysSo() throws Exception {
        JSONObject division = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("divisions").getJSONObject(0);
        JSONArray students = division.getJSONArray("students");
        division.put("students", new JSONArray());
        try {
            ClassFillMarksActivity sheet = openTest(Device.signedIn("anita.sharma", "anita@123", "Green Valley High School"));
            assertEquals("Student data is not available for this parameter", ShadowToast.getTextOfLatestToast());
            assertEquals("[]", students(sheet));
        } finally {
            division.put("students", students);
        }
    }

    // The sheet's students as shown, roll no|name, without their marks.
    private static String students(ClassFillMarksActivity sheet) {
        // Each roll|name|mark row is cut at its last bar, so 2|name|17 becomes 2|name. An empty
        // mark leaves a trailing bar, and that bar is cut too.
        return rows((ListView) sheet.findViewById(R.id.ClassFillMarksActivityListview)).stream()
                .map(row -> row.substring(0, row.lastIndexOf('|'))).collect(Collectors.toList()).toString();
    }

    // The tile, division 5-A, then a tap on its test "Grammar quiz".
    private static ClassFillMarksActivity openTest(Main main) {
        // On a second call with the same Main the screen is already in the frame, so the tile is
        // not clicked again.
        if (!(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ClassTestScreen)) {
            main.findViewById(R.id.studentClassTestMarksLayout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        select((Spinner) main.findViewById(R.id.ClassMarksSpnDivision), "5-A");
        ListView tests = (ListView) main.findViewById(R.id.classTestNameListview);
        // Division 5-A must list exactly one test, and the tap goes to that row's inner
        // ClassTestAdapterLinearLayout view.
        assertEquals("[Grammar quiz|05-07-2024|20]", testRows(tests).toString());
        tests.getChildAt(0).findViewById(R.id.ClassTestAdapterLinearLayout).performClick();
        Intent toSheet = shadowOf(main).getNextStartedActivity();
        // Robolectric does not start the sheet by itself, so it is built from the captured intent
        // and the looper is idled before its rows are read.
        ClassFillMarksActivity sheet = Robolectric.buildActivity(ClassFillMarksActivity.class, toSheet).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    private static List<String> testRows(ListView list) {
        // Like MarksSheet.rows, this reads only the list's child views, giving name|date|out-of
        // for each test.
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.ClassTestAdapterTxtTestName) + "|" + text(row, R.id.ClassTestAdapterTxtDate) + "|"
                    + text(row, R.id.ClassTestAdapterTxtOutOfMarks));
        }
        return rows;
    }
}

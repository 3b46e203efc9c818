/*
 * Robolectric tests that sign in, tap the log sheet tile and drive the log sheet's submit and view
 * screens, plus the fees-loan form, against the stub school server. The server is started once for
 * the whole class. Robolectric does not launch activities that are started, so each test clicks a
 * view and then builds the next activity from the intent the shadow recorded. Results are checked
 * both on screen and in the JSON the stub server keeps, read through SchoolServer.data(). That
 * data carries over between tests, so the refetch test puts back the lecture it removes, and the
 * submit test reads the last kept report rather than the first.
 */
package com.eldator.teacher.logsheet;

import static com.eldator.Device.idle;
import static com.eldator.Device.pickDate;
import static com.eldator.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.context.TopschoolTeacherContext;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The log sheet, from the dashboard's tile, and the fees-loan form, against the school server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class LogSheetTest {

    /**
     * Starting the stub once per class means reports and loan requests added by one test are still
     * there for the next.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void submitsALecturesReportFromTheWeeksTabsAndTheServerKeepsIt() throws Exception {
        // After this, main shows the log sheet menu with its submit and view buttons.
        Main main = openLogSheet();
        // The submit button asks the server for the teacher's timetable. idle() lets that request
        // and its handling finish before the fragment is read.
        main.findViewById(R.id.LogSheetScreenSubmitLogSheet).performClick();
        idle();
        assertEquals("Anita Sharma", text(main, R.id.logSheetFragmentTxtName));
        // The third tab's two rows are counted before going back to the first tab. day() selects
        // the tab each time, so the pager has a fragment for it.
        ListView wednesday = day(main, 2);
        assertEquals(2, wednesday.getCount());
        ListView monday = day(main, 0);
        assertEquals(2, monday.getCount());
        // Calling the adapter's getView gives a bound row even though the list was never laid out
        // on screen.
        View first = monday.getAdapter().getView(0, null, monday);
        assertEquals("09:00 to 09:45", text(first, R.id.logSheetTimeValue));
        assertEquals("Mathematics", text(first, R.id.logSheetSubjectValue));
        assertEquals("5-A", text(first, R.id.logSheetSubjectTeacherValue));
        // Clicking the row starts the report screen, which is then built from the intent the
        // shadow recorded.
        first.findViewById(R.id.linearLayoutListItem).performClick();

        SubmitLogSheetReportActivity report = Robolectric.buildActivity(SubmitLogSheetReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView lectures = (RecyclerView) report.findViewById(R.id.SubmitLogSheetReportRecyclerView);
        // The report lists both lectures of the tapped day. The second one's subject and division
        // are checked before its three fields are filled.
        assertEquals(2, lectures.getAdapter().getItemCount());
        View second = lectures.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Science", text(second, R.id.SubmitLogSheetAdapterTxtSubject));
        assertEquals("6-B", text(second, R.id.SubmitLogSheetAdapterTxtDivision));
        ((EditText) second.findViewById(R.id.SubmitLogSheetAdapterEdtTopics)).setText("Magnets");
        ((EditText) second.findViewById(R.id.SubmitLogSheetAdapterEdtTechnical)).setText("Asked good questions");
        ((EditText) second.findViewById(R.id.SubmitLogSheetAdapterEdtProcedure)).setText("Demonstration");
        // Submitting this row posts only the second lecture, which is Science. The toast confirms
        // the upload.
        second.findViewById(R.id.logSheetReportAdapterBtnSubmit).performClick();
        idle();
        assertEquals("Log Sheet Report successfully upload", ShadowToast.getTextOfLatestToast());

        JSONArray kept = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("log_sheet_reports");
        // The test takes the last report kept, since another test in the class may have added
        // reports too.
        JSONObject lecture = kept.getJSONObject(kept.length() - 1);
        assertEquals("101", lecture.getString("staff_id"));
        // The expected date is built in the same yyyy-MM-dd form at run time, so the check does
        // not depend on the day the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), lecture.getString("date"));
        // The first tab's day is kept as "1", the same key the refetch test uses in the server's
        // timetable. The second lecture is kept as "2".
        assertEquals("1", lecture.getString("day"));
        assertEquals("2", lecture.getString("lecturename"));
        assertEquals("12", lecture.getString("classdivid"));
        assertEquals("43", lecture.getString("subject_id"));
        // These times belong to the second lecture, not the 09:00 row shown first on the tab.
        assertEquals("10:00", lecture.getString("arrive_time"));
        assertEquals("10:45", lecture.getString("departure_time"));
        assertEquals("Magnets", lecture.getString("topic_covered"));
        assertEquals("Asked good questions", lecture.getString("observation"));
        assertEquals("Demonstration", lecture.getString("methodology"));
    }

    @Test
    public void leavingWhileTheLogSheetIsAskedForOpensNothing() throws Exception {
        Main main = openLogSheet();
        // The click is made and the screen is left before the server answers. The name view then
        // does not exist, so no log sheet fragment was shown.
        Device.leaveBeforeTheAnswer(main, () -> main.findViewById(R.id.LogSheetScreenSubmitLogSheet).performClick());
        assertEquals(null, main.findViewById(R.id.logSheetFragmentTxtName));
    }

    @Test
    public void aLectureReportNeedsAllThreeFields() throws Exception {
        Main main = openLogSheet();
        main.findViewById(R.id.LogSheetScreenSubmitLogSheet).performClick();
        idle();
        ListView monday = day(main, 0);
        monday.getAdapter().getView(0, null, monday).findViewById(R.id.linearLayoutListItem).performClick();
        SubmitLogSheetReportActivity report = Robolectric.buildActivity(SubmitLogSheetReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        View first = ((RecyclerView) report.findViewById(R.id.SubmitLogSheetReportRecyclerView)).findViewHolderForAdapterPosition(0).itemView;
        // The number of kept reports is taken before the refused submit, so the later comparison
        // shows nothing reached the server.
        int kept = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("log_sheet_reports").length();
        ((EditText) first.findViewById(R.id.SubmitLogSheetAdapterEdtTopics)).setText("Fractions");
        ((EditText) first.findViewById(R.id.SubmitLogSheetAdapterEdtProcedure)).setText("Board work");
        // The observation field was left empty, which makes the form refuse even though the other
        // two are filled.
        first.findViewById(R.id.logSheetReportAdapterBtnSubmit).performClick();
        idle();
        assertEquals("Please fill all three fields", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("log_sheet_reports").length());
    }

    @Test
    public void theReportShowsWhatTheServerKeptForTheChosenDate() throws Exception {
        Main main = openLogSheet();
        // The view button starts the report viewer, which is built from the recorded intent.
        main.findViewById(R.id.LogSheetScreenViewLogSheet).performClick();
        ViewLogSheetReportActivity view = Robolectric.buildActivity(ViewLogSheetReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView reports = (RecyclerView) view.findViewById(R.id.ViewLogSheetReportRecyclerView);
        // The server has two reports for this date, so the list becomes visible with two rows.
        pickDate(view, R.id.ViewLogSheetActivityEdtDate, "14-07-2025");
        assertEquals(View.VISIBLE, reports.getVisibility());
        assertEquals(2, reports.getAdapter().getItemCount());
        View first = reports.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", text(first, R.id.ViewLogSheetReportAdapterTxtPeriod));
        assertEquals("Mathematics", text(first, R.id.ViewLogSheetReportAdapterTxtSubject));
        assertEquals("5-A", text(first, R.id.ViewLogSheetReportAdapterTxtDivision));
        // The date column shows the date in the same day-month-year form in which it was picked.
        assertEquals("14-07-2025", text(first, R.id.ViewLogSheetReportAdapterTxtDate));
        assertEquals("09:00", text(first, R.id.ViewLogSheetReportAdapterTxtArrival));
        assertEquals("Fractions: like denominators", text(first, R.id.ViewLogSheetReportAdapterTxtTopics));

        // On a date with no kept reports, the list is hidden and a toast is shown instead.
        pickDate(view, R.id.ViewLogSheetActivityEdtDate, "15-07-2025");
        assertEquals(View.GONE, reports.getVisibility());
        assertEquals("No Data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewFetchKeepsTheLecturesAsTheServerHasThemNow() throws Exception {
        Main main = openLogSheet();
        main.findViewById(R.id.LogSheetScreenSubmitLogSheet).performClick();
        idle();
        // There are two lectures on the first day before the server's timetable is changed.
        assertEquals(2, day(main, 0).getCount());
        // "101" is the signed-in teacher's staff id, as the kept reports show, and "1" is the
        // first day tab.
        JSONArray monday = SchoolServer.data().getJSONArray("schools").getJSONObject(0)
                .getJSONObject("timetable").getJSONObject("101").getJSONArray("1");
        // Removing the second lecture changes what the next fetch returns. It is put back in
        // finally so later tests still see both lectures.
        Object science = monday.remove(1);
        try {
            // Going back, then tapping the tile and the submit button again, makes a fresh fetch.
            main.onBackPressed();
            idle();
            main.findViewById(R.id.logSheetLayout).performClick();
            idle();
            main.findViewById(R.id.LogSheetScreenSubmitLogSheet).performClick();
            idle();
            // The stored log sheet for staff 101, day 1, now holds one lecture. This shows the
            // fetch replaced the earlier two rather than adding to them.
            assertEquals(1, ((TopschoolTeacherContext) main.getApplicationContext()).getUserSpecificLogSheet()
                    .get("101").get("1").size());
        } finally {
            monday.put(science);
        }
    }

    @Test
    public void theFeesLoanFormIsPrefilledAndTheServerKeepsTheRequest() throws Exception {
        // This test signs in only; it does not open the log sheet.
        Main main = signIn();
        main.findViewById(R.id.feesLoanLayout).performClick();
        // The fees-loan tile opens a start screen, and openLoanForm goes on from there to the
        // form.
        GetLoanActivity start = Robolectric.buildActivity(GetLoanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        FormGetLoanActivity form = openLoanForm(start);
        assertEquals("Anita Sharma", text(form, R.id.GetLoanFormActivityEdtName));
        assertEquals("9876500001", text(form, R.id.GetLoanFormActivityEdtContactNo));
        assertEquals("anita.sharma@greenvalley.example", text(form, R.id.GetLoanFormActivityEdtEmailId));

        EditText contact = (EditText) form.findViewById(R.id.GetLoanFormActivityEdtContactNo);
        // With one field emptied, submit is refused with a toast and the form stays open.
        contact.setText("");
        form.findViewById(R.id.GetLoanFormActivityBtnSubmit).performClick();
        idle();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());

        contact.setText("9876511111");
        // The filled form is uploaded, and the form finishes.
        form.findViewById(R.id.GetLoanFormActivityBtnSubmit).performClick();
        idle();
        assertEquals("Data upload successfully...", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The first kept request is the right one, because no other test in this class asks for a
        // loan.
        JSONObject request = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("fees_loans").getJSONObject(0);
        assertEquals("101", request.getString("user_id"));
        assertEquals("Green Valley High School", request.getString("school_name"));
        assertEquals("9876511111", request.getString("contact"));

        // A second form opened from the same start screen shows the number just submitted, not the
        // one first prefilled.
        assertEquals("9876511111", text(openLoanForm(start), R.id.GetLoanFormActivityEdtContactNo));
    }

    /**
     * The same start screen can be used more than once, as the loan test does to reopen the form.
     */
    private static FormGetLoanActivity openLoanForm(GetLoanActivity start) {
        start.findViewById(R.id.GetLoanActivityButton).performClick();
        FormGetLoanActivity form = Robolectric.buildActivity(FormGetLoanActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
        return form;
    }

    private Main openLogSheet() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.logSheetLayout).performClick();
        idle();
        return main;
    }

    // The list of a day's tab, once the tab is chosen.
    private static ListView day(Main main, int tab) {
        ((TabLayout) main.findViewById(R.id.logSheetTabs)).getTabAt(tab).select();
        // idle() lets the pager create the fragment of the tab just selected.
        idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // is how the chosen tab's fragment is found.
        return (ListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.logSheetViewPager + ":" + tab).getView()
                .findViewById(R.id.logSheetReportDisplayView);
    }

    private Main signIn() throws Exception {
        // Every test signs in as the same teacher of the same school. That teacher's staff id is
        // kept as "101" in the server's records.
        return Device.signedInWithTasksInTurn("anita.sharma", "anita@123", "Green Valley High School");
    }
}

/*
 * Exercises the assignment screens and the Teach page end to end in Robolectric, against a
 * SchoolServer started once for the class. Robolectric never launches the next activity by itself,
 * so the helpers chain screens by hand. Each hop signs in or taps a dashboard tile, takes the
 * started intent from the shadow and builds the next activity from it with setup. Tests act
 * through the views and idle, then check toasts, whether the activity is finishing, and the JSON
 * the server kept. A @Before clears FileProvider's static cache so that each test's storage
 * folders are found afresh.
 */
package com.eldator.teacher.assignment;

import static com.eldator.Device.download;
import static com.eldator.Device.idle;
import static com.eldator.Device.select;
import static com.eldator.Device.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.notification.FilePicker;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Assignments and Teach, from the dashboard's tiles, against the school server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    /**
     * sCache is read by reflection, so a FileProvider without that field makes every test here
     * fail in setup.
     */
    @Before
    public void forgetTheFoldersOfEarlierTests() {
        // FileProvider keeps the folders it found at its first use; each test has folders of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Worked example of the channel boxes: the form starts with app and web on and email off, as
     * the next test shows. Clicking email and app therefore leaves web and email on, which gives
     * destination_noti email 1, web 1, app 0 and destination web,email. The attachment comes back
     * from FilePicker as a file_path extra and is uploaded, so download must return its exact
     * bytes.
     */
    @Test
    public void createsAnAssignmentWithAFileAndTheServerKeepsIt() throws Exception {
        AssignmentTestActivity form = openForm();
        ((EditText) form.findViewById(R.id.assignmentTestActivityEdtName)).setText("Decimals practice");
        ((EditText) form.findViewById(R.id.assignmentTestActivityEdtDescription)).setText("Exercise 5.1");
        select((Spinner) form.findViewById(R.id.assignmentTestActivitySpnDivision), "5-A");
        select((Spinner) form.findViewById(R.id.assignmentTestActivitySpnSubject), "Mathematics");

        File file = new File(Environment.getExternalStorageDirectory(), "decimals.pdf");
        Files.write(file.toPath(), "decimals".getBytes(StandardCharsets.UTF_8));
        form.findViewById(R.id.assignmentTestActivityBtnAttach).performClick();
        // The attach button must open FilePicker for a result. Its reply is fed back by hand, and
        // the chosen path is echoed in the attachment label.
        Intent toPicker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(FilePicker.class.getName(), toPicker.getComponent().getClassName());
        shadowOf(form).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("file_path", file.getAbsolutePath()));
        assertEquals(file.getAbsolutePath(), text(form, R.id.assignmentTestActivityTxtAttachment));
        form.findViewById(R.id.assignmentTestActivityChkEmail).performClick();
        form.findViewById(R.id.assignmentTestActivityChkApp).performClick();

        form.findViewById(R.id.assignmentTestActivityBtnSubmit).performClick();
        idle();
        assertEquals("Assignment Created..", ShadowToast.getTextOfLatestToast());
        // Success closes the form, and isFinishing reports this right away.
        assertTrue(form.isFinishing());

        JSONArray kept = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("assignments");
        // A new assignment is appended, so it is the last entry of the school's assignments array.
        JSONObject assignment = kept.getJSONObject(kept.length() - 1);
        assertEquals("Decimals practice", assignment.getString("name"));
        assertEquals("101", assignment.getString("staff_id"));
        assertEquals("11", assignment.getString("classdiv_id"));
        assertEquals("42", assignment.getString("subject_id"));
        assertEquals("Exercise 5.1", assignment.getString("description"));
        // The kept date must equal today's date in dd-MM-yyyy, built here with the same pattern.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()), assignment.getString("date"));
        assertArrayEquals("decimals".getBytes(StandardCharsets.UTF_8), download(assignment.getString("file")));
        assertEquals("{\"email\":1,\"web\":1,\"app\":0}", assignment.getJSONObject("destination_noti").toString());
        assertEquals("web,email", assignment.getString("destination"));
    }

    /**
     * Clicking only email turns it on while app and web keep their starting state, so all three
     * channels are named, in the order app, web, email.
     */
    @Test
    public void anAssignmentOnAllThreeChannelsNamesThemAll() throws Exception {
        AssignmentTestActivity form = openForm();
        ((EditText) form.findViewById(R.id.assignmentTestActivityEdtName)).setText("Decimals practice");
        select((Spinner) form.findViewById(R.id.assignmentTestActivitySpnDivision), "5-A");
        select((Spinner) form.findViewById(R.id.assignmentTestActivitySpnSubject), "Mathematics");
        form.findViewById(R.id.assignmentTestActivityChkEmail).performClick();
        form.findViewById(R.id.assignmentTestActivityBtnSubmit).performClick();
        idle();
        JSONArray kept = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("assignments");
        assertEquals("app,web,email", kept.getJSONObject(kept.length() - 1).getString("destination"));
    }

    /**
     * Four refusals are checked in turn: name only; name with division 6-B; division and subject
     * with an empty name; then all three filled but the division set back to its Select Class
     * placeholder. Each refusal must keep the form open, and the number of kept assignments is
     * compared before and after to show that nothing was sent.
     */
    @Test
    public void theFormRefusesAMissingDivisionSubjectOrName() throws Exception {
        AssignmentTestActivity form = openForm();
        int kept = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("assignments").length();
        EditText name = (EditText) form.findViewById(R.id.assignmentTestActivityEdtName);
        name.setText("Decimals practice");
        assertRefused(form);
        select((Spinner) form.findViewById(R.id.assignmentTestActivitySpnDivision), "6-B");
        assertRefused(form);
        select((Spinner) form.findViewById(R.id.assignmentTestActivitySpnSubject), "Mathematics");
        name.setText("");
        assertRefused(form);
        name.setText("Decimals practice");
        select((Spinner) form.findViewById(R.id.assignmentTestActivitySpnDivision), "Select Class");
        assertRefused(form);
        assertEquals(kept, SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("assignments").length());
    }

    /**
     * Worked rows of the first assignment: there are four students, row 0 shows a date and a
     * remark, and on row 2 both the date and the attachment link are GONE. Row 1's attachment
     * opens a dialog listing two files. Choosing the second and confirming saves it under
     * AllStudentAssignActivity.destination and sends ACTION_VIEW. A remark typed on row 2 is kept
     * under the work entry keyed 1103.
     */
    @Test
    public void opensAnAssignmentWithEachStudentsWorkDownloadsAFileAndKeepsARemark() throws Exception {
        AllStudentAssignActivity work = openWork("Fractions worksheet");
        ListView students = (ListView) work.findViewById(R.id.allStudentActivityListView);
        assertEquals(4, students.getCount());
        View aarav = students.getAdapter().getView(0, null, students);
        assertEquals("Aarav Kulkarni", rowText(aarav, R.id.txtStudentName));
        assertEquals("12-07-2025", rowText(aarav, R.id.txtDate));
        assertEquals("Neat work", rowText(aarav, R.id.edtRemark));
        View kabir = students.getAdapter().getView(2, null, students);
        assertEquals("Kabir Singh", rowText(kabir, R.id.txtStudentName));
        assertEquals(View.GONE, kabir.findViewById(R.id.txtDate).getVisibility());
        assertEquals(View.GONE, kabir.findViewById(R.id.txtAttachment).getVisibility());

        students.getAdapter().getView(1, null, students).findViewById(R.id.txtAttachment).performClick();
        ListView files = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
        assertEquals(2, files.getCount());
        View second = files.getAdapter().getView(1, null, files);
        assertEquals("1102_fractions_p2.png", rowText(second, R.id.txtAttach));
        second.findViewById(R.id.txtAttach).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent viewer = Device.nextStarted(work);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        File saved = new File(AllStudentAssignActivity.destination, "1102_fractions_p2.png");
        // The saved file must match the server's copy byte for byte.
        assertArrayEquals(download("http://topschool.example/files/1102_fractions_p2.png"), Files.readAllBytes(saved.toPath()));
        // Once saved, the file opens from the phone.
        second.findViewById(R.id.txtAttach).performClick();
        // The second tap finds the file already on the phone and opens it through a content Uri
        // rather than a file Uri.
        assertEquals("content", shadowOf(work).getNextStartedActivity().getData().getScheme());

        ((EditText) kabir.findViewById(R.id.edtRemark)).setText("Please submit by Friday");
        kabir.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Remark Sent Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Please submit by Friday", SchoolServer.data().getJSONArray("schools").getJSONObject(0)
                .getJSONArray("assignments").getJSONObject(0).getJSONObject("work").getJSONObject("1103").getString("remarks"));
    }

    /**
     * The work entry keyed 1104 is added straight into the server's data with an empty image. The
     * fourth row's attachment link therefore stays GONE, yet a remark is still accepted. The final
     * check reads the same JSONObject that was put in here, so it sees what the server wrote into
     * that object.
     */
    @Test
    public void aSubmissionWithoutAttachmentsStillTakesARemark() throws Exception {
        JSONObject work = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("assignments")
                .getJSONObject(0).getJSONObject("work");
        work.put("1104", new JSONObject().put("cdate", "2025-07-14 08:00:00").put("image", ""));
        ListView students = (ListView) openWork("Fractions worksheet").findViewById(R.id.allStudentActivityListView);
        View sara = students.getAdapter().getView(3, null, students);
        assertEquals("Sara Fernandes", rowText(sara, R.id.txtStudentName));
        assertEquals(View.GONE, sara.findViewById(R.id.txtAttachment).getVisibility());

        ((EditText) sara.findViewById(R.id.edtRemark)).setText("Attach your working next time");
        sara.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Remark Sent Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Attach your working next time", work.getJSONObject("1104").getString("remarks"));
    }

    /**
     * A copy of the first assignment is made by a toString round trip, so the two share no
     * objects. The copy is added with id 99 and a new name, and deleting it leaves the seeded
     * assignment in place for the other tests. Success is checked three ways: one row fewer, no
     * row with that name (rowNamed returns null), and the name gone from the server's array.
     */
    @Test
    public void deletesAnAssignment() throws Exception {
        JSONArray kept = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("assignments");
        kept.put(new JSONObject(kept.getJSONObject(0).toString()).put("id", "99").put("name", "Old worksheet"));
        ViewSubmitAssignActivity assignments = openAssignments();
        RecyclerView list = (RecyclerView) assignments.findViewById(R.id.viewAssignActivityRecyclerView);
        int rows = list.getAdapter().getItemCount();
        rowNamed(assignments, "Old worksheet").findViewById(R.id.imageViewDelete).performClick();
        idle();
        assertEquals("Assignment Delete Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        assertEquals(null, rowNamed(assignments, "Old worksheet"));
        assertTrue(!kept.toString().contains("Old worksheet"));
    }

    /**
     * The Teach tile starts TeachActivity. The loaded URL is read from the shadow of the
     * activity's webView field, taking its last load.
     */
    @Test
    public void teachShowsTheSchoolsLearningPortalPage() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.TeacherTeachLayout).performClick();
        TeachActivity teach = Robolectric.buildActivity(TeachActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://lms.learning-portal.example/greenvalley?usertype=teacher&uid=101",
                shadowOf(teach.webView).getLastLoadedUrl());
    }

    /**
     * The refusal toast uses a custom view, so its text is read from tops_school_toast_text. A
     * refused form must not be finishing.
     */
    private static void assertRefused(AssignmentTestActivity form) {
        form.findViewById(R.id.assignmentTestActivityBtnSubmit).performClick();
        idle();
        assertEquals("All fields are compulsery",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tops_school_toast_text)).getText().toString());
        assertTrue(!form.isFinishing());
    }

    /**
     * The chain is sign in, the assignment tile, then the view-assignments button, and each hop
     * builds the next activity from the intent the previous one started. The final idle comes
     * before any rows are read.
     */
    private ViewSubmitAssignActivity openAssignments() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.studentAssignmentLayout).performClick();
        AssigDashBoardActivity dashboard = Robolectric.buildActivity(AssigDashBoardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        dashboard.findViewById(R.id.assignDashActivityViewAssign).performClick();
        ViewSubmitAssignActivity assignments = Robolectric.buildActivity(ViewSubmitAssignActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        idle();
        return assignments;
    }

    // Each student's work on the assignment with this name, opened from the assignments list.
    private AllStudentAssignActivity openWork(String name) throws Exception {
        // Tapping a row starts the work screen for that assignment. If rowNamed finds no row, the
        // tap fails with a NullPointerException.
        ViewSubmitAssignActivity assignments = openAssignments();
        rowNamed(assignments, name).performClick();
        AllStudentAssignActivity work = Robolectric.buildActivity(AllStudentAssignActivity.class,
                shadowOf(assignments).getNextStartedActivity()).setup().get();
        idle();
        return work;
    }

    /**
     * Every position is read through findViewHolderForAdapterPosition, so each row must be laid
     * out. A null result means that no row has that name.
     */
    private static View rowNamed(ViewSubmitAssignActivity assignments, String name) {
        RecyclerView list = (RecyclerView) assignments.findViewById(R.id.viewAssignActivityRecyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(rowText(row, R.id.txtAssignMentName))) {
                return row;
            }
        }
        return null;
    }

    /**
     * This helper also reads EditText fields, since EditText is a TextView.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * This is the same chain as openAssignments but goes through the create button, and it has no
     * idle at the end.
     */
    private AssignmentTestActivity openForm() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.studentAssignmentLayout).performClick();
        AssigDashBoardActivity dashboard = Robolectric.buildActivity(AssigDashBoardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        dashboard.findViewById(R.id.assignDashActivityCreateAssign).performClick();
        return Robolectric.buildActivity(AssignmentTestActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * Every helper signs in through this one call, so all tests act as the same user.
     */
    private Main signIn() throws Exception {
        return Device.signedInWithTasksInTurn("anita.sharma", "anita@123", "Green Valley High School");
    }
}

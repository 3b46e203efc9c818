/*
 * Drives the leave screens from the dashboard tile against the stub school server, covering:
 * applying with a file, a camera photo or a gallery picture; a refused application; leaving
 * mid-request; filtering the history by status; validation; and the day count. The helpers chain
 * signIn, openMenu, openApply or fill, then apply, and each idles the main looper after a tap so
 * that server answers and screen changes land before the next step. Every case shares one server,
 * so cases record the number of stored applications first and compare against it. One case also
 * withdraws its own application so that the seeded balances stay intact.
 */
package com.eldator.teacher.menu;

import static com.eldator.Device.pickDate;
import static com.eldator.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.stubs.server.AttendanceActions;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.notification.FilePicker;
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
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/** Applying for leave and the leave history, from the dashboard's leave tile, against the school server. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /**
     * Started once per class, so the applications stored by one case are still there for the next.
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
    public void appliesForLeaveWithAFileAndTheServerKeepsIt() throws Exception {
        Main main = openApply();
        Spinner type = (Spinner) main.findViewById(R.id.leave_type_spinner);
        // There are four entries, and position 0 is not a leave type: submitting without a
        // selection gives "Select Leave Type". Positions 1, 2 and 3 are Casual, Sick and Earned
        // Leave.
        assertEquals(4, type.getCount());
        type.setSelection(1);
        // The leave count label only updates after the looper runs the work triggered by the
        // selection.
        idle();
        // Casual Leave: 10 days, 2 approved.
        assertEquals("Leave Count : 8.0", text(main, R.id.leave_count_textview));
        pickDate(main, R.id.leave_startdate_button, "21-07-2025");
        pickDate(main, R.id.leave_end_date_button, "23-07-2025");
        ((EditText) main.findViewById(R.id.leave_reaseon_edittext)).setText("Medical appointment");

        // The file is written into Robolectric's external storage so that the file picker's list
        // contains it.
        File file = new File(Environment.getExternalStorageDirectory(), "certificate.pdf");
        Files.write(file.toPath(), "certificate".getBytes(StandardCharsets.UTF_8));
        main.findViewById(R.id.leaveApplyTxtAttach).performClick();
        // Item 2 of the attach dialog opens the file picker; items 0 and 1 open the camera and the
        // gallery, as the photo case shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent toPicker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FilePicker.class.getName(), toPicker.getComponent().getClassName());
        FilePicker picker = Robolectric.buildActivity(FilePicker.class, toPicker).setup().get();
        ListView files = picker.getListView();
        // The loop clicks only the row equal to "certificate.pdf". If no row matches, the picker
        // never finishes and the next assertion fails.
        for (int i = 0; i < files.getCount(); i++) {
            if ("certificate.pdf".equals(files.getItemAtPosition(i))) {
                shadowOf(files).performItemClick(i);
            }
        }
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities by itself, so the picker's code and
        // intent are handed back to the dashboard by hand.
        shadowOf(main).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After a file is attached, the attach label shows its absolute path in place of its
        // prompt.
        assertEquals(file.getAbsolutePath(), text(main, R.id.leaveApplyTxtAttach));

        main.findViewById(R.id.leave_Submit_button).performClick();
        idle();
        // 21 to 23 July 2025 is Monday to Wednesday with the default sessions, which gives 3.0
        // days in the toast.
        assertEquals("Your Leave Application For 3.0 Days Has Been Successfully Sent", ShadowToast.getTextOfLatestToast());
        // After a successful send, the leave menu's layout is on screen again.
        assertTrue(main.findViewById(R.id.leave_apply_menu_layout) != null);

        JSONArray leaves = AttendanceActions.leaveApplications("1");
        JSONObject leave = leaves.getJSONObject(leaves.length() - 1);
        assertEquals("101", leave.getString("staff_id"));
        // Spinner position 1 is sent as lcat_id "1".
        assertEquals("1", leave.getString("lcat_id"));
        assertEquals("21-07-2025", leave.getString("start_Date"));
        assertEquals("23-07-2025", leave.getString("end_Date"));
        assertEquals("Medical appointment", leave.getString("reason"));
        assertEquals("3.0", leave.getString("applyleavecount"));
        assertEquals("Pending", leave.getString("req_status"));
        assertEquals("certificate.pdf", leave.getJSONObject("attachment").getString("filename"));
        // The attachment travels as a filename plus Base64 data; decoding the data gives back
        // exactly the bytes written above.
        assertEquals("certificate", new String(Base64.getDecoder().decode(
                leave.getJSONObject("attachment").getString("data")), StandardCharsets.UTF_8));
    }

    @Test
    public void anApplicationTheServerRefusesIsNotReportedAsSent() throws Exception {
        // Because the server is shared, this count taken before the case lets the final assertion
        // see only what this case added.
        int kept = AttendanceActions.leaveApplications("1").length();
        Main main = openMenu();
        fill(main, "21-07-2025", "23-07-2025", 0, 1);
        // The first day moved past the last one.
        pickDate(main, R.id.leave_startdate_button, "25-07-2025");
        main.findViewById(R.id.leave_Submit_button).performClick();
        idle();
        assertEquals("There is some problem with leave application", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, AttendanceActions.leaveApplications("1").length());
        // A refused application leaves the form filled, so the reason typed by fill is still
        // there.
        assertEquals("Personal work", text(main, R.id.leave_reaseon_edittext));
    }

    @Test
    public void leavingTheLeaveScreensWhileTheServerIsAskedEndsQuietly() throws Exception {
        int kept = AttendanceActions.leaveApplications("1").length();
        Main main = openMenu();
        // The tap that opens the apply form goes through Device.leaveBeforeTheAnswer. Afterwards
        // the form's spinner must be absent, because a late answer must not put the form up.
        Device.leaveBeforeTheAnswer(main, () -> main.findViewById(R.id.leave_apply_menu_layout).performClick());
        assertEquals(null, main.findViewById(R.id.leave_type_spinner));

        // Drawer row 4 brings back the leave menu, as the day-count case also relies on.
        shadowOf((ListView) main.findViewById(R.id.profile_listview)).performItemClick(4);
        idle();
        fill(main, "21-07-2025", "21-07-2025", 0, 1);
        ((Spinner) main.findViewById(R.id.leave_type_spinner)).setSelection(2);
        idle();
        Device.leaveBeforeTheAnswer(main, () -> main.findViewById(R.id.leave_Submit_button).performClick());
        // The application still reaches the server even though the screen was left before the
        // answer.
        assertEquals(kept + 1, AttendanceActions.leaveApplications("1").length());
        // Withdrawn at the office, so that the other cases find the balances as seeded.
        AttendanceActions.leaveApplications("1").remove(kept);
    }

    @Test
    public void theHistoryShowsTheApplicationsOfTheChosenStatus() throws Exception {
        Main main = openMenu();
        main.findViewById(R.id.leave_history_menu_layout).performClick();
        idle();
        ListView list = (ListView) main.findViewById(R.id.leave_status_display_listview);
        // The unfiltered count is kept so that the Pending filter can be checked against it below.
        int all = list.getCount();
        Spinner status = (Spinner) main.findViewById(R.id.leave_status_spinner_option);
        // Passing false selects without animation. Position 2 lists the single Approved
        // application.
        status.setSelection(2, false);
        idle();
        assertEquals(1, list.getCount());
        assertEquals("Casual Leave", rowText(list, 0, R.id.leave_status_leave_type));
        assertEquals("Approved", rowText(list, 0, R.id.leave_status_applied_status));
        assertEquals("Anita Sharma", rowText(list, 0, R.id.leave_status_record_name));
        // Position 3 holds one application, whose reason and status reason are shown in their own
        // fields.
        status.setSelection(3, false);
        idle();
        assertEquals(1, list.getCount());
        assertEquals("Travel", rowText(list, 0, R.id.leave_status_applied_reason));
        assertEquals("Exams week", rowText(list, 0, R.id.txtReasonStatus));
        assertEquals("22-09-2025", rowText(list, 0, R.id.leave_status_leave_start_date));
        assertEquals("5.0", rowText(list, 0, R.id.leave_status_applied_count));
        status.setSelection(1, false);
        idle();
        // Only the two rows seen under positions 2 and 3 drop out, so every other row in the full
        // list must be Pending, as the loop checks.
        assertEquals(all - 2, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals("Pending", rowText(list, i, R.id.leave_status_applied_status));
        }
        // The first Pending row is the seeded "Fever" application, so applications added by
        // earlier cases appear after it.
        assertEquals("Fever", rowText(list, 0, R.id.leave_status_applied_reason));
    }

    @Test
    public void aMissingTypeOrReasonOrTooFewLeavesIsRefused() throws Exception {
        // None of the three refusals below may add an application on the server.
        int kept = AttendanceActions.leaveApplications("1").length();
        Main main = openApply();
        pickDate(main, R.id.leave_startdate_button, "21-07-2025");
        pickDate(main, R.id.leave_end_date_button, "22-07-2025");
        ((EditText) main.findViewById(R.id.leave_reaseon_edittext)).setText("Trip");
        main.findViewById(R.id.leave_Submit_button).performClick();
        idle();
        // No type is selected (position 0), so the submit is refused before anything is sent.
        assertEquals("Select Leave Type", ShadowToast.getTextOfLatestToast());

        ((Spinner) main.findViewById(R.id.leave_type_spinner)).setSelection(1);
        ((EditText) main.findViewById(R.id.leave_reaseon_edittext)).setText("");
        main.findViewById(R.id.leave_Submit_button).performClick();
        idle();
        // With a type chosen but an empty reason, the app shows the same "Select Leave Type" text.
        assertEquals("Select Leave Type", ShadowToast.getTextOfLatestToast());

        // Sick Leave: 8 days, 1 pending; 21 July to 1 August holds 10 working days.
        ((Spinner) main.findViewById(R.id.leave_type_spinner)).setSelection(2);
        idle();
        // The shown balance subtracts pending days as well: 8 minus 1 pending gives 7.0.
        assertEquals("Leave Count : 7.0", text(main, R.id.leave_count_textview));
        ((EditText) main.findViewById(R.id.leave_reaseon_edittext)).setText("Surgery");
        pickDate(main, R.id.leave_end_date_button, "01-08-2025");
        main.findViewById(R.id.leave_Submit_button).performClick();
        idle();
        // The span asked for is longer than the 7.0 days left, so the app refuses it locally and
        // the count below is unchanged.
        assertEquals("You Don't Have Suffient Leaves", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, AttendanceActions.leaveApplications("1").length());
    }

    @Test
    public void theDaysCountSkipSundaysAndTakeHalfDaysBySession() throws Exception {
        Main main = openMenu();
        // 26 to 28 July 2025 is Saturday, Sunday and Monday. The Sunday is skipped and the
        // Saturday counts, giving 2.0.
        assertEquals("2.0", apply(main, "26-07-2025", "28-07-2025", 0, 1));
        // A single day from session 0 to session 0 counts only half of it, giving 0.5.
        assertEquals("0.5", apply(main, "21-07-2025", "21-07-2025", 0, 0));
        // Starting in session 1 halves the first day: 0.5 plus 1 gives 1.5.
        assertEquals("1.5", apply(main, "21-07-2025", "22-07-2025", 1, 1));
        // Starting in session 1 and ending in session 0 halves both days, giving 1.0.
        assertEquals("1.0", apply(main, "21-07-2025", "22-07-2025", 1, 0));
        assertEquals("3.0", apply(main, "21-07-2025", "23-07-2025", 0, 1));
        // 14 to 18 August 2025 is Thursday to Monday: five days minus Sunday the 17th gives 4.0.
        assertEquals("4.0", apply(main, "14-08-2025", "18-08-2025", 0, 1));
        // Once the holidays are loaded (the drawer's Holidays row), a holiday is not counted either.
        ListView drawer = (ListView) main.findViewById(R.id.profile_listview);
        // Drawer row 6 loads the holidays, and row 4 returns to the leave menu.
        shadowOf(drawer).performItemClick(6);
        idle();
        shadowOf(drawer).performItemClick(4);
        idle();
        // The same span now counts 3.0, so one of its four working days is a loaded holiday.
        assertEquals("3.0", apply(main, "14-08-2025", "18-08-2025", 0, 1));
    }

    @Test
    public void aPhotoFromTheCameraOrTheGalleryIsAttached() throws Exception {
        // As on a phone, the public folders lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Main main = openApply();
        // The photo is expected in DCIM/Camera under the public folders just redirected.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        main.findViewById(R.id.leaveApplyTxtAttach).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent toCamera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        // A cancelled capture only shows the toast and attaches nothing.
        shadowOf(main).receiveResult(toCamera, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.leaveApplyTxtAttach).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        toCamera = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri output = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content URI for DCIM/Camera/101.jpg, named after the staff id 101
        // that the server records.
        assertEquals("content://com.eldator.topschool.teacher.provider/ext/DCIM/Camera/101.jpg", output.toString());
        // The result intent is null, so the app must take the path from the file it asked the
        // camera to write.
        shadowOf(main).receiveResult(toCamera, Activity.RESULT_OK, null);
        assertEquals(new File(camera, "101.jpg").getAbsolutePath(), text(main, R.id.leaveApplyTxtAttach));

        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "note.jpg");
        main.findViewById(R.id.leaveApplyTxtAttach).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent toGallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, toGallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, toGallery.getData());
        Uri chosen = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // The stub media store must be registered before the result arrives, because the app
        // resolves the picked URI to a file by querying it.
        galleryHolds(chosen, picture.getAbsolutePath());
        shadowOf(main).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(picture.getAbsolutePath(), text(main, R.id.leaveApplyTxtAttach));
    }

    // The media store, another program: the row of a picked picture gives its file.
    private static void galleryHolds(Uri picked, String path) {
        // The provider is registered under MediaStore's authority. For the picked URI its query
        // returns one row holding only the DATA column, and for any other URI an empty cursor. Its
        // other operations do nothing.
        ContentProviderController.of(new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                if (uri.equals(picked)) {
                    cursor.addRow(new Object[] {path});
                }
                return cursor;
            }
            public String getType(Uri uri) { return "image/jpeg"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        }).create(MediaStore.AUTHORITY);
    }

    // Leave menu, apply, Earned Leave, the dates and sessions, a reason, submit; the days sent.
    private String apply(Main main, String from, String to, int fromSession, int toSession) throws Exception {
        // The result is read from the last application on the server, and the toast must quote
        // that same number, so the displayed days and the sent days cannot drift apart.
        fill(main, from, to, fromSession, toSession);
        main.findViewById(R.id.leave_Submit_button).performClick();
        idle();
        JSONArray leaves = AttendanceActions.leaveApplications("1");
        String days = leaves.getJSONObject(leaves.length() - 1).getString("applyleavecount");
        assertEquals("Your Leave Application For " + days + " Days Has Been Successfully Sent",
                ShadowToast.getTextOfLatestToast());
        return days;
    }

    // Leave menu, apply, Earned Leave, the dates and sessions, a reason.
    private static void fill(Main main, String from, String to, int fromSession, int toSession) {
        // Each call starts from the leave menu, which is why apply can be called repeatedly on one
        // dashboard.
        main.findViewById(R.id.leave_apply_menu_layout).performClick();
        idle();
        ((Spinner) main.findViewById(R.id.leave_type_spinner)).setSelection(3);
        pickDate(main, R.id.leave_startdate_button, from);
        pickDate(main, R.id.leave_end_date_button, to);
        ((Spinner) main.findViewById(R.id.from_session)).setSelection(fromSession);
        ((Spinner) main.findViewById(R.id.to_session)).setSelection(toSession);
        // Lets the selections' work run before the reason is typed. Session index 0 on the start
        // means the whole first day and 1 the afternoon half; on the end, 1 means the whole last
        // day and 0 the morning half.
        idle();
        ((EditText) main.findViewById(R.id.leave_reaseon_edittext)).setText("Personal work");
    }

    private Main openApply() throws Exception {
        Main main = openMenu();
        main.findViewById(R.id.leave_apply_menu_layout).performClick();
        idle();
        return main;
    }

    private Main openMenu() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.leave_Linear_Layout).performClick();
        idle();
        return main;
    }

    private Main signIn() throws Exception {
        return Device.signedInWithTasksInTurn("anita.sharma", "anita@123", "Green Valley High School");
    }

    private static String rowText(ListView list, int row, int id) {
        // A fresh row is built from the adapter with no view to recycle, so rows not yet laid out
        // can be read as well.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    // Runs what is due on the main looper, screen changes with their fade included.
    private static void idle() {
        // Advancing the clock by a second runs delayed posts too, such as fade-outs, which a plain
        // idle would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

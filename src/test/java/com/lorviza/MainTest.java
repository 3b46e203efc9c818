/*
 * Drives Main, the signed-in activity, against SchoolServer, which runs for the whole class. Each
 * test signs in through Device to get the intent that opens Main, builds Main with Robolectric and
 * settles pending work. It then taps drawer rows, presses Back or answers dialogs. Results are
 * read from the fragment in frame_container, the next activity Main started, and what SchoolServer
 * and the local DB helpers hold afterwards. Tests that expect no dialog reset ShadowAlertDialog
 * first, so a dialog left over from earlier cannot satisfy them.
 */
package com.lorviza;

import static com.eldator.Device.idle;
import static com.eldator.Device.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.Device;
import com.eldator.calendar.EventCalenderMainScreen;
import com.eldator.constants.Constants;
import com.eldator.gallery.GalleryMainScreen;
import com.eldator.gallery.StudentAvatarScreen;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.studentVideo.StudentVideoScreen;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.exam.FillMarksScreen;
import com.eldator.teacher.feedback.FeedbackMainScreen;
import com.eldator.teacher.holidays.HolidayClass;
import com.eldator.teacher.menu.AttendancCenterScreen;
import com.eldator.teacher.menu.AttendanceRegisterScreen;
import com.eldator.teacher.menu.DashBord;
import com.eldator.teacher.menu.LeaveMenuScreen;
import com.eldator.teacher.menu.LogInScreen;
import com.eldator.teacher.menu.NotificationScreen;
import com.eldator.teacher.profile.TeacherDBHelper;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.notifcaiton.menu.OutBoxScreen;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The signed-in shell: drawer, Back, the e-mail prompt, the update checks and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        // The extras checked below expect staff id 101 for this account.
        Main main = main(Device.signIn("anita.sharma", "anita@123", "Green Valley High School"));
        // Each index is a drawer row position. A null entry is a row that must neither start an
        // activity nor change the fragment. NotificationScreen is the one entry opened as an
        // activity rather than as a fragment.
        Class<?>[] screens = {OutBoxScreen.class, NotificationScreen.class, AttendancCenterScreen.class,
                AttendanceRegisterScreen.class, LeaveMenuScreen.class, FeedbackMainScreen.class, HolidayClass.class,
                GalleryMainScreen.class, EventCalenderMainScreen.class, null, null, null, FillMarksScreen.class,
                StudentAvatarScreen.class, StudentVideoScreen.class};
        // Row 13 (StudentAvatarScreen) is left out here: its spinner listener sets the spinner's
        // own selection, which Robolectric's AbsSpinner answers with the listener again, endlessly.
        for (int row = 0; row < screens.length; row++) {
            if (row == 13) {
                continue;
            }
            // The fragment is recorded before the tap so a row that does nothing can be told apart
            // from one that reopens the same screen.
            Fragment before = screen(main);
            tapDrawerRow(main, row);
            // getNextStartedActivity removes the intent from the shadow's queue, so each row sees
            // only what its own tap started.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (screens[row] == NotificationScreen.class) {
                assertEquals(NotificationScreen.class.getName(), started.getComponent().getClassName());
                assertEquals("101", started.getStringExtra("StaffID"));
            } else if (screens[row] == null) {
                // Row 9 also belongs here: it only shows the LogOut confirmation, which starts
                // nothing until it is accepted.
                assertNull("row " + row, started);
                assertEquals("row " + row, before, screen(main));
            } else {
                assertEquals("row " + row, screens[row], screen(main).getClass());
                // Row 8, EventCalenderMainScreen, takes the id under "USERID". Every other
                // fragment row takes it under "StaffID".
                assertEquals("101", screen(main).getArguments().getString(
                        row == 8 ? "USERID" : "StaffID"));
            }
        }

        // MainLayoutActivity's content root must be a plain LinearLayout whose background is the
        // ScreenBackground colour.
        View layout = ((ViewGroup) Robolectric.buildActivity(MainLayoutActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(LinearLayout.class, layout.getClass());
        assertEquals(main.getResources().getColor(R.color.ScreenBackground), ((ColorDrawable) layout.getBackground()).getColor());
    }

    @Test
    public void backGoesToTheParentScreenAndTwiceOnTheDashboardOffersToSwitchUser() throws Exception {
        // A first account is signed in, then Main is opened for a second one from another school.
        Device.signIn("anita.sharma", "anita@123", "Green Valley High School");
        Main main = main(Device.signIn("kavita.rao", "kavita@123", "Sunrise Public School"));
        // Row 4 is LeaveMenuScreen. Its history entry replaces it with the fragment tagged
        // LEAVE_FRAGMENT.
        tapDrawerRow(main, 4);
        screen(main).getView().findViewById(R.id.leave_history_menu_layout).performClick();
        settle();
        assertEquals("LEAVE_FRAGMENT", screen(main).getTag());
        // Each Back pops one level: leave history, then LeaveMenuScreen, then DashBord.
        main.onBackPressed();
        idle();
        assertEquals(LeaveMenuScreen.class, screen(main).getClass());
        main.onBackPressed();
        idle();
        assertEquals(DashBord.class, screen(main).getClass());

        // On the dashboard, a first Back only shows the exit toast, read through the custom toast
        // view.
        main.onBackPressed();
        idle();
        assertEquals("Press BACK again for Exit", toast());
        // The clock is moved 2.1 s ahead, past the two-second window, so the next press counts as
        // a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        ShadowAlertDialog.reset();
        main.onBackPressed();
        assertNull("two seconds apart are not a double press", ShadowAlertDialog.getLatestAlertDialog());
        // This press follows at once with no time passing, so it is the double press that opens
        // Switch User.
        main.onBackPressed();
        AlertDialog switchUser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Switch User", shadowOf(switchUser).getTitle().toString());
        // Accepting starts LogInScreen and finishes Main.
        switchUser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LogInScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void emailPromptStoresAValidAddressAndRefusesAnInvalidOne() throws Exception {
        // For this account, Main opens with the e-mail prompt already showing.
        Main main = main(Device.signIn("rahul.verma", "rahul@123", "Green Valley High School"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kindly update your Email ID", shadowOf(prompt).getTitle().toString());
        EditText email = prompt.findViewById(R.id.customDialogEdtMailId);
        // "rahul.verma@" has no domain, so it is refused with a toast and the dialog stays open.
        email.setText("rahul.verma@");
        prompt.findViewById(R.id.customDialogBtnSubmit).performClick();
        assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());

        email.setText("rahul.verma@greenvalley.example");
        prompt.findViewById(R.id.customDialogBtnSubmit).performClick();
        // Lets the server call finish. The address must then be on both the server record and the
        // local teacher row for user 102.
        settle();
        assertFalse(prompt.isShowing());
        assertEquals("Email Id update successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals("rahul.verma@greenvalley.example", SchoolServer.staffRecord("rahul.verma").getString("email_id"));
        assertEquals("rahul.verma@greenvalley.example", new TeacherDBHelper(main).fetchRecordByUserId("102").getEmail_id());
    }

    @Test
    public void updateChecksOfferANewerReleaseAndADifferentStoreVersion() throws Exception {
        Intent toMain = Device.signIn("anita.sharma", "anita@123", "Green Valley High School");
        // These are the objects the server answers from. The puts below change what the next Main
        // sees, which is why the finally block restores them.
        JSONObject app = SchoolServer.data().getJSONObject("app");
        JSONObject store = SchoolServer.data().getJSONObject("play_store");
        try {
            ShadowAlertDialog.reset();
            main(toMain);
            // With the data as restored at the end (1.6.6, code 66), no dialog appears.
            assertNull("the app is up to date", ShadowAlertDialog.getLatestAlertDialog());

            // A version code of 67, above the app's 66, brings the non-cancelable "Update
            // available" dialog. Its positive button opens the new apk's URL.
            app.put("latestVersion", "1.6.7").put("latestVersionCode", 67).put("url", "http://school-app.example/downloads/teacher-1.6.7.apk");
            Main main = main(toMain);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Update available", shadowOf(update).getTitle().toString());
            assertFalse(shadowOf(update).isCancelable());
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
            assertEquals("http://school-app.example/downloads/teacher-1.6.7.apk",
                    shadowOf(main).getNextStartedActivity().getData().toString());
            // Puts the code back to 66 so the store check below runs without a release update
            // pending.
            app.put("latestVersionCode", 66);
            assertFalse(SchoolServer.updateJsonReceivedInClear());

            // A store version above (1.7.0) or below (1.5.0) 1.6.6 must both bring the dialog, so
            // any difference counts. This dialog's title is "Update Available" and it opens the
            // market page for the package.
            for (String version : new String[] {"1.7.0", "1.5.0"}) {
                store.put("com.eldator.topschool.teacher", version);
                ShadowAlertDialog.reset();
                main = main(toMain);
                update = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(version, "Update Available", shadowOf(update).getTitle().toString());
                update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
                assertEquals("market://details?id=com.eldator.topschool.teacher",
                        shadowOf(main).getNextStartedActivity().getData().toString());
            }
        } finally {
            // Runs even when an assert fails, so later tests in the class get the original server
            // data.
            app.put("latestVersion", "1.6.6").put("latestVersionCode", 66).put("url", "http://school-app.example/downloads/teacher-1.6.6.apk");
            store.put("com.eldator.topschool.teacher", "1.6.6");
        }
    }

    @Test
    public void aScreenStillLoadingWhenTheAppGoesToTheBackgroundOpensOnReturn() throws Exception {
        // The controller is kept so the lifecycle can be stepped by hand below.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class,
                Device.signIn("anita.sharma", "anita@123", "Green Valley High School")).setup();
        settle();
        Main main = controller.get();
        ListView drawer = main.findViewById(R.id.profile_listview);
        // Row 6 (HolidayClass) is tapped without settling, so its loading is still pending when
        // Main pauses, saves state and stops. After resuming, the holiday screen must still open.
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
        controller.pause().saveInstanceState(new Bundle()).stop();
        settle();
        controller.start().resume();
        idle();
        assertEquals(HolidayClass.class, screen(main).getClass());
    }

    @Test
    public void logoutRemovesTheAccountAndItsDataTellsTheServerAndOpensSignIn() throws Exception {
        Main main = main(Device.signIn("anita.sharma", "anita@123", "Green Valley High School"));
        // Before logout, the server holds a push id for the account. After logout it must be the
        // empty string.
        assertFalse(SchoolServer.staffRecord("anita.sharma").getString("gcmid").isEmpty());
        // Row 9 is logout and first asks for confirmation.
        tapDrawerRow(main, 9);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LogOut", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent toSignIn = shadowOf(main).getNextStartedActivity();
        assertEquals(LogInScreen.class.getName(), toSignIn.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TOP, with no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, toSignIn.getFlags());
        assertTrue(main.isFinishing());

        // Logout clears the stored credentials, the school-and-username entry, the teacher row
        // 101, its class assignments and the student rows.
        ConfigHelper config = new ConfigHelper(main);
        assertTrue(config.fetchAllRecordsFromPropertType(Constants.USER_CREDINTIALS).isEmpty());
        assertNull(config.fetchRecordsByProprtyType("anita.sharma_" + Constants.SCHOOL_AND_USERNAME).getValue());
        assertNull(new TeacherDBHelper(main).fetchRecordByUserId("101").getUser_id());
        assertTrue(new AssignClassDBHelper(main).fetchAllRecordsFromPropertType("101").isEmpty());
        assertTrue(new StudentDBHelper(main).fetchAllRecordsFromPropertType("11").isEmpty());
        // The server call completes only after settling, so the toast and the cleared push id are
        // checked after it.
        settle();
        assertEquals("User Logout Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", SchoolServer.staffRecord("anita.sharma").getString("gcmid"));
    }

    /**
     * setup runs create, start and resume. Settling then lets server replies and posted work reach
     * the screen before the test reads it.
     */
    private static Main main(Intent toMain) throws Exception {
        Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
        settle();
        return main;
    }

    private static void tapDrawerRow(Main main, int row) throws Exception {
        ListView drawer = main.findViewById(R.id.profile_listview);
        // The row's view is made fresh from the adapter. Position and id are both the row number.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        settle();
    }

    private static Fragment screen(Main main) {
        // frame_container holds whichever screen fragment is current, so this returns the screen
        // the drawer or Back last left.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with the custom layout is read from tops_school_toast_text. Otherwise the text
        // ShadowToast recorded is used.
        View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.tops_school_toast_text);
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view).getText().toString();
    }
}

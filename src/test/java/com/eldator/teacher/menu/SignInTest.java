/*
 * Checks password sign-in through the login screen against the stub school server, started once
 * for the class. The signIn helper fills the form, taps Log In and returns the intent the screen
 * started, or null when it started none. The tests then read the toast through the toast helper,
 * which knows the app's own toast layout. A first successful sign-in saves the account; a later
 * login screen lists it, and tapAccount logs in from that list. That list path is tested while the
 * staff record is changed on the server and put back in finally.
 */
package com.eldator.teacher.menu;

import static com.eldator.Device.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.Device;
import com.eldator.constants.Constants;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in against the school server's replacement, as a teacher does it on a new phone. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void passwordSignInOpensTheDashboardWithTheTeachersClasses() throws Exception {
        Intent toMain = signIn(Device.signInScreen(), "anita.sharma", "anita@123", "Green Valley High School");
        assertNotNull("sign-in opened nothing", toMain);
        assertEquals(Main.class.getName(), toMain.getComponent().getClassName());

        // Builds the dashboard from the sign-in intent so its extras reach it; the looper is then
        // idled so work the dashboard posts while loading the profile has run before its views are
        // read.
        Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String name = ((TextView) main.findViewById(R.id.profile_name)).getText().toString();
        assertTrue(name, name.contains("Anita"));
        String classes = ((TextView) main.findViewById(R.id.profile_classinfo)).getText().toString();
        assertTrue(classes, classes.contains("5-A") && classes.contains("6-B"));
        assertEquals("DOB: 15-03-1984", ((TextView) main.findViewById(R.id.profile_Divinfo)).getText().toString());
        assertEquals(DashBord.class, main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        // The sign-in also fills the local student store; the count checks the records it wrote
        // under that property type.
        assertEquals(4, new StudentDBHelper(main).fetchAllRecordsFromPropertType("11").size());
    }

    @Test
    public void signInRefusesAnUnlistedSchoolAnEmptyFieldAndAWrongPassword() throws Exception {
        LogInScreen signIn = Device.signInScreen();
        // A school name that only partly matches an entry in the dropdown list is refused before
        // any credentials are checked.
        assertNull(signIn(signIn, "anita.sharma", "anita@123", "Green Valley"));
        assertEquals("Incorrect School Name , Please select School Name From dropdown list...", toast());

        assertNull(signIn(signIn, "anita.sharma", "", "Green Valley High School"));
        assertEquals("All fields are compulsory ", toast());

        assertNull(signIn(signIn, "anita.sharma", "anita@124", "Green Valley High School"));
        assertEquals("Kindly Login with correct credentials !", toast());
        // None of the three refused attempts left saved credentials in the local config store.
        assertTrue(new ConfigHelper(signIn).fetchAllRecordsFromPropertType(Constants.USER_CREDINTIALS).isEmpty());
    }

    @Test
    public void savedAccountSignsInAgainUnlessBlockedOrItsPasswordChanged() throws Exception {
        // A successful sign-in saves the account, which is why the login screen built next shows
        // the saved-accounts layout.
        signIn(Device.signInScreen(), "anita.sharma", "anita@123", "Green Valley High School");
        JSONObject anita = SchoolServer.staffRecord("anita.sharma");
        try {
            LogInScreen accounts = Device.signInScreen();
            assertEquals(View.VISIBLE, accounts.findViewById(R.id.user_display_layout).getVisibility());
            // The saved account is the list's first row; the tap signs in with the saved details
            // and no typing.
            Intent toMain = tapAccount(accounts, 0);
            assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
            assertEquals("101", toMain.getStringExtra("USER_ID"));

            // The saved account is refused once the server marks it blocked, so each tap checks
            // the account against the server.
            anita.put("blocked", true);
            assertNull(tapAccount(accounts, 0));
            assertEquals("Your Account Is Block Please Contact School Admin..", toast());

            // A staff-update push (MyFcmListenerService) asks for a refresh at the next sign-in:
            // the refresh must not let a blocked account in either.
            ConfigBean staffUpdate = new ConfigBean();
            // The config key is the user id seen on the dashboard intent above, "101", followed by
            // the staff-update constant; the same string serves as property and property type.
            staffUpdate.setProperty("101_" + Constants.CALL_STAFF_UPDATE);
            staffUpdate.setValue("true");
            staffUpdate.setPropertyType("101_" + Constants.CALL_STAFF_UPDATE);
            new ConfigHelper(accounts).addConfiguration(staffUpdate);
            assertNull(tapAccount(accounts, 0));

            anita.put("blocked", false).put("password", "anita@456");
            // After a password change on the server the saved password no longer works. The screen
            // switches to the sign-in form with the username and school already filled in, so only
            // the password has to be typed again.
            assertNull(tapAccount(accounts, 0));
            assertEquals("Incorrect Password.Please Log in again...", toast());
            assertEquals(View.VISIBLE, accounts.findViewById(R.id.sign_in_layout).getVisibility());
            assertEquals("anita.sharma", ((EditText) accounts.findViewById(R.id.username_edittext)).getText().toString());
            assertEquals("Green Valley High School", ((EditText) accounts.findViewById(R.id.schoolname_edittext)).getText().toString());
        } finally {
            // Restores the server's record for the other tests that share this server.
            anita.put("blocked", false).put("password", "anita@123");
        }
    }

    /** Fills the form and taps Log In; returns the screen it opens, or null. */
    private static Intent signIn(LogInScreen signIn, String user, String password, String school) throws Exception {
        ((EditText) signIn.findViewById(R.id.username_edittext)).setText(user);
        ((EditText) signIn.findViewById(R.id.password_edittext)).setText(password);
        ((EditText) signIn.findViewById(R.id.schoolname_edittext)).setText(school);
        signIn.findViewById(R.id.sign_in_button).performClick();
        settle();
        // Null when the tap led to no new screen; the refusal tests depend on that.
        return shadowOf(signIn).getNextStartedActivity();
    }

    private static Intent tapAccount(LogInScreen signIn, int position) throws Exception {
        ListView accounts = signIn.findViewById(R.id.user_accounts_details);
        // performItemClick needs a row view, so the adapter builds one for the given position; the
        // row id passed is 0.
        accounts.performItemClick(accounts.getAdapter().getView(position, null, accounts), position, 0);
        settle();
        return shadowOf(signIn).getNextStartedActivity();
    }

    /** The text of the last toast, the app's own (TopSchoolToast) or a plain one. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's toast carries its text in its own layout; a plain toast has no such view, or
        // no view at all, so the shadow's recorded text is used instead.
        View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.tops_school_toast_text);
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view).getText().toString();
    }
}

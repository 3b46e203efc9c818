/*
 * Tests of the help form reached from the sign-in screen's menu. The form sends its request as a
 * mail through the stub mail host and reports the outcome in custom toasts. The stub school server
 * is started once for the class. Its mail_accounts entry holds the password that one test changes
 * to make the send fail, then restores in finally. Mails are read from MailServer.received(), so
 * the failing test compares against a count taken at its start.
 */
package com.eldator.teacher.menu;

import static com.eldator.Device.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.stubs.server.MailServer;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.topschool.teacher.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The support request form, opened from the sign-in screen's menu and sent as a mail. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void helpRequestIsMailedToSupportAndAnIncompleteOneIsNot() throws Exception {
        LogInScreen signIn = Device.signInScreen();
        shadowOf(signIn).clickMenuItem(R.id.app_menu_help);
        // The test checks the menu item's intent targets AppHelp before building the screen from
        // it.
        Intent toHelp = shadowOf(signIn).getNextStartedActivity();
        assertEquals(AppHelp.class.getName(), toHelp.getComponent().getClassName());
        AppHelp help = Robolectric.buildActivity(AppHelp.class, toHelp).setup().get();

        ((EditText) help.findViewById(R.id.support_school_name_textview)).setText("Green Valley High School");
        ((EditText) help.findViewById(R.id.support_username_edittext)).setText("anita.sharma");
        ((EditText) help.findViewById(R.id.support_mobile_number_edittext)).setText("9876500001");
        // The query field is still empty, so the request is refused. settle() runs pending work
        // before the check.
        help.findViewById(R.id.support_submit_button).performClick();
        settle();
        assertEquals("All fields are compulsery", toast());
        // Zero holds whichever test runs first, because the other test's mail is refused.
        assertEquals(0, MailServer.received().size());

        ((EditText) help.findViewById(R.id.support_query_edittext)).setText("Attendance does not sync");
        help.findViewById(R.id.support_submit_button).performClick();
        settle();
        List<JSONObject> mails = MailServer.received();
        assertEquals(1, mails.size());
        JSONObject mail = mails.get(0);
        assertEquals("help@company.example", mail.getString("from"));
        // Comparing the array's string form also checks the order of the three recipients.
        assertEquals("[\"help@company.example\",\"agent.one@company.example\",\"agent.two@company.example\"]",
                mail.getJSONArray("to").toString());
        assertEquals("Help Request From TopSchool Application", mail.getString("subject"));
        // The body holds the four fields, one per line. CRLF endings are turned into \n so the
        // check does not depend on how the mail transport ends lines.
        assertEquals("School Name::Green Valley High School\nUser Name::anita.sharma\nMobile Number::9876500001\n"
                + "Query::Attendance does not sync\n", mail.getString("body").replace("\r\n", "\n"));
        assertEquals("Thank you for request,Our Support excutive will contact soon !", toast());
        // After a request is sent, the query field is cleared.
        assertEquals("", ((EditText) help.findViewById(R.id.support_query_edittext)).getText().toString());
    }

    @Test
    public void aHelpRequestTheMailHostRefusesIsNotThankedForAndKept() throws Exception {
        // The test keeps the first mail account's password so it can put it back afterwards.
        JSONObject account = SchoolServer.data().getJSONArray("mail_accounts").getJSONObject(0);
        String password = account.getString("password");
        int sent = MailServer.received().size();
        LogInScreen signIn = Device.signInScreen();
        shadowOf(signIn).clickMenuItem(R.id.app_menu_help);
        AppHelp help = Robolectric.buildActivity(AppHelp.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        ((EditText) help.findViewById(R.id.support_school_name_textview)).setText("Green Valley High School");
        ((EditText) help.findViewById(R.id.support_username_edittext)).setText("anita.sharma");
        ((EditText) help.findViewById(R.id.support_mobile_number_edittext)).setText("9876500001");
        ((EditText) help.findViewById(R.id.support_query_edittext)).setText("Attendance does not sync");
        // The mail account's password changed at the mail host.
        account.put("password", "changed");
        // The password is restored in finally, so a failing click cannot leave the wrong password
        // for the other test.
        try {
            help.findViewById(R.id.support_submit_button).performClick();
            settle();
        } finally {
            account.put("password", password);
        }
        // No new mail arrived, the failure toast is shown, and the query is kept for another try.
        assertEquals(sent, MailServer.received().size());
        assertEquals("Something Went Wrong...", toast());
        assertEquals("Attendance does not sync", ((EditText) help.findViewById(R.id.support_query_edittext)).getText().toString());
    }

    private static String toast() {
        // The app's toasts use a custom view, so the text is read from that view's text field, not
        // through getTextOfLatestToast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tops_school_toast_text)).getText().toString();
    }
}

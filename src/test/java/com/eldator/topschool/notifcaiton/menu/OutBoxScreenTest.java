/*
 * Drives the notification-composing form that Main shows after a dashboard tile is clicked, with
 * SchoolServer running for the class. The tests pick a type in one spinner, tick divisions through
 * check boxes in the division spinner's drop-down rows, tick channel boxes and press next. The
 * result is either a toast, with no activity started, or an intent to the writing screen or the
 * student-specific screen that carries the staff id, the ticked division ids and a four-slot
 * channel array.
 */
package com.eldator.topschool.notifcaiton.menu;

import static com.eldator.Device.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.menu.StudentSpecificScreenActivity;
import com.eldator.teacher.menu.WriteNotificationActivity;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Composing a notification: its type, the divisions and the channels, from the dashboard tile. */
@RunWith(RobolectricTestRunner.class)
public class OutBoxScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void homeworkToTickedDivisionsOnTheChosenChannelsOpensTheWritingScreen() throws Exception {
        // Signs in and opens the form; each test starts from a fresh sign-in.
        Main main = createNotificationFromDashboard();
        // Position 1 of the type spinner is the homework type, which needs at least one division.
        choose(main, R.id.notificaiton_ann_type_spinner, 1);
        // Drop-down positions 1 and 2 are 5-A and 6-B. The label lists the ticked names in the
        // form "5-A ,6-B ".
        divisionBox(main, 1).performClick();
        divisionBox(main, 2).performClick();
        assertEquals("Selected Divs : 5-A ,6-B ", text(main, R.id.selected_div));
        main.findViewById(R.id.notificaiton_as_sms_checkbox).performClick();
        main.findViewById(R.id.notificaiton_as_web_checkbox).performClick();
        main.findViewById(R.id.notificaiton_next_screen_button).performClick();

        // The ticked divisions' ids 11 and 12 travel as DIV_ID_ARRAY; SMS together with web sets
        // the first and last of the four channel slots.
        Intent write = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteNotificationActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("101", write.getStringExtra("StaffID"));
        assertArrayEquals(new int[] {11, 12}, write.getIntArrayExtra("DIV_ID_ARRAY"));
        assertArrayEquals(new int[] {1, 0, 0, 1}, write.getIntArrayExtra("DestinationArray"));
    }

    @Test
    public void aDivisionsRowShownAgainForAnotherDivisionShowsThatOnesTick() throws Exception {
        Main main = createNotificationFromDashboard();
        choose(main, R.id.notificaiton_ann_type_spinner, 1);
        Spinner divisions = main.findViewById(R.id.notificaiton_division_spinner);
        // Row 1 (5-A) is inflated fresh and ticked. Passing that same row as convertView for
        // position 2 copies what a spinner does when it scrolls; 6-B must show unticked and 5-A
        // ticked again, so ticks are kept per position and not in the recycled view.
        View row = divisions.getAdapter().getDropDownView(1, null, divisions);
        row.findViewById(R.id.check_division).performClick();
        // Scrolling the drop-down hands the 5-A row over to 6-B, and back.
        CheckBox box = divisions.getAdapter().getDropDownView(2, row, divisions).findViewById(R.id.check_division);
        assertFalse(box.isChecked());
        assertTrue(divisions.getAdapter().getDropDownView(1, row, divisions).<CheckBox>findViewById(R.id.check_division).isChecked());
        assertEquals("Selected Divs : 5-A ", text(main, R.id.selected_div));
    }

    @Test
    public void nextNeedsATypeAChannelAndForHomeworkADivision() throws Exception {
        Main main = createNotificationFromDashboard();
        // With nothing chosen, next gives the generic toast.
        main.findViewById(R.id.notificaiton_next_screen_button).performClick();
        assertEquals("Please Select required options", ShadowToast.getTextOfLatestToast());

        // The homework type with no division ticked gives the division toast instead.
        choose(main, R.id.notificaiton_ann_type_spinner, 1);
        main.findViewById(R.id.notificaiton_next_screen_button).performClick();
        assertEquals("Select Division..", ShadowToast.getTextOfLatestToast());

        CheckBox fiveA = divisionBox(main, 1);
        // Ticking and then unticking 5-A leaves no division, which gives the same toast as never
        // ticking one.
        fiveA.performClick();
        fiveA.performClick();
        main.findViewById(R.id.notificaiton_next_screen_button).performClick();
        assertEquals("Select Division..", ShadowToast.getTextOfLatestToast());

        // The third click ticks 5-A again; even with web and app ticked, next still gives the
        // generic toast and starts nothing.
        fiveA.performClick();
        main.findViewById(R.id.notificaiton_as_web_checkbox).performClick();
        main.findViewById(R.id.notificaiton_as_app_checkbox).performClick();
        main.findViewById(R.id.notificaiton_next_screen_button).performClick();
        assertEquals("Please Select required options", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The type at position 2 leads to the student-specific screen with no division array, and
        // email alone sets only the second channel slot.
        choose(main, R.id.notificaiton_ann_type_spinner, 2);
        main.findViewById(R.id.notificaiton_as_email_checkbox).performClick();
        main.findViewById(R.id.notificaiton_next_screen_button).performClick();
        Intent students = shadowOf(main).getNextStartedActivity();
        assertEquals(StudentSpecificScreenActivity.class.getName(), students.getComponent().getClassName());
        assertArrayEquals(new int[] {0, 1, 0, 0}, students.getIntArrayExtra("DestinationArray"));
        assertNull(students.getIntArrayExtra("DIV_ID_ARRAY"));
    }

    /**
     * The tile clicked has the id timetable_details_Layout; it opens the form inside Main. After
     * idle, the type spinner must exist.
     */
    private static Main createNotificationFromDashboard() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        main.findViewById(R.id.timetable_details_Layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.notificaiton_ann_type_spinner));
        return main;
    }

    private static void choose(Main main, int spinnerId, int position) {
        // The platform's own selection (Robolectric's one-argument form reports no selected view).
        ((Spinner) main.findViewById(spinnerId)).setSelection(position, false);
        // Runs any work the selection posted, such as the item-selected callback, before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The check box of the row the division drop-down shows at this position.
    private static CheckBox divisionBox(Main main, int position) {
        // Each call inflates a fresh row that is attached to nothing. The label and the intents
        // still reflect clicks on these rows, so the ticks are recorded outside the returned view.
        Spinner divisions = main.findViewById(R.id.notificaiton_division_spinner);
        return divisions.getAdapter().getDropDownView(position, null, divisions).findViewById(R.id.check_division);
    }
}

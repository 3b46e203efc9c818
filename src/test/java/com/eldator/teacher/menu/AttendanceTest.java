/*
 * Drives the dashboard's attendance centre and absent report against the stub school server.
 * openRegister picks division, sort order and date on the centre, taps Next and builds the
 * register from the started intent. tick and assertTicked work on the register list's laid-out
 * child rows. The server keeps what each upload sends, so each test that uploads uses a date of
 * its own, and reopening a register shows what the server holds for that day.
 */
package com.eldator.teacher.menu;

import static com.eldator.Device.idle;
import static com.eldator.Device.pickDate;
import static com.eldator.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Marking attendance and the absent report, from the dashboard, against the school server. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void marksTheTickedStudentsAbsentAndTheServerKeepsThem() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.attendence_details_Layout).performClick();
        idle();
        // With the sort order at position 2, the register lists four students.
        AttendanceRegisterActivity register = openRegister(main, "16-07-2025", 2);
        ListView list = (ListView) register.findViewById(R.id.student_attendance_list);
        assertEquals(4, list.getCount());
        // Ticking rows 1 and 3 marks them absent, and the count label follows each tick.
        tick(list, 1);
        tick(list, 3);
        assertEquals("Absent Students : (2)", text(register, R.id.attendance_selected_student_count_textview));
        register.findViewById(R.id.upload_attendance_submit_button).performClick();
        idle();
        assertEquals("Attendance Uploaded Successfully", ShadowToast.getTextOfLatestToast());

        // Opening the same day again shows the absentees the server kept, ticked.
        register = openRegister(main, "16-07-2025", 2);
        list = (ListView) register.findViewById(R.id.student_attendance_list);
        assertTicked(list, false, true, false, true);
    }

    @Test
    public void aDayWithNoneAbsentThenSelectAllAndUntickOneSortedByGender() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.attendence_details_Layout).performClick();
        idle();
        // Position 3 is the sort order that the header check below shows as gender order.
        AttendanceRegisterActivity register = openRegister(main, "18-07-2025", 3);
        // Submitting with nobody ticked shows the all-present toast instead of the upload one.
        register.findViewById(R.id.upload_attendance_submit_button).performClick();
        idle();
        assertEquals("All Students Are Present,Attendence is Taken !", ShadowToast.getTextOfLatestToast());

        register = openRegister(main, "18-07-2025", 3);
        ListView list = (ListView) register.findViewById(R.id.student_attendance_list);
        // A day recorded as all present reopens with no row ticked.
        assertTicked(list, false, false, false, false);
        // Sorted by gender: the girls first, the column shows the gender.
        assertEquals("Gender", text(register, R.id.roll_no_header_txt));
        assertEquals("Diya Menon", rowText(list, 0, R.id.student_listview_item_name));
        // The gender column shows F before M, so girls are listed first.
        assertEquals("F", rowText(list, 1, R.id.student_roll_no));
        assertEquals("M", rowText(list, 2, R.id.student_roll_no));
        // Select all ticks all four rows, and unticking row 0 leaves three absent.
        register.findViewById(R.id.attendance_all_student_selected_checkbox).performClick();
        idle();
        assertEquals("Absent Students : (4)", text(register, R.id.attendance_selected_student_count_textview));
        tick(list, 0);
        assertEquals("Absent Students : (3)", text(register, R.id.attendance_selected_student_count_textview));
        register.findViewById(R.id.upload_attendance_submit_button).performClick();
        idle();
        assertEquals("Attendance Uploaded Successfully", ShadowToast.getTextOfLatestToast());

        register = openRegister(main, "18-07-2025", 3);
        list = (ListView) register.findViewById(R.id.student_attendance_list);
        // Row 0 stayed present and rows 1 to 3 were kept absent.
        assertTicked(list, false, true, true, true);

        // Select all, everyone unticked one by one, then select all off: none is absent.
        register.findViewById(R.id.attendance_all_student_selected_checkbox).performClick();
        idle();
        // With select all on, each of the four rows is unticked one by one before select all is
        // clicked off.
        for (int i = 0; i < 4; i++) {
            tick(list, i);
        }
        register.findViewById(R.id.attendance_all_student_selected_checkbox).performClick();
        idle();
        assertEquals("Absent Students : (0)", text(register, R.id.attendance_selected_student_count_textview));
        register.findViewById(R.id.upload_attendance_submit_button).performClick();
        idle();
        assertEquals("All Students Are Present,Attendence is Taken !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDayAlreadyRecordedKeepsItsAbsenteesUnlessUnticked() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.attendence_details_Layout).performClick();
        idle();
        // The server already holds rows 1 and 3 absent for this day, so they open ticked.
        AttendanceRegisterActivity register = openRegister(main, "14-07-2025", 2);
        ListView list = (ListView) register.findViewById(R.id.student_attendance_list);
        assertTicked(list, false, true, false, true);
        // Unticking row 3 and ticking row 0 leaves rows 0 and 1 absent, still two in all.
        tick(list, 3);
        tick(list, 0);
        assertEquals("Absent Students : (2)", text(register, R.id.attendance_selected_student_count_textview));
        register.findViewById(R.id.upload_attendance_submit_button).performClick();
        idle();

        // Rows 0 and 1 are ticked and row 3 is not. This shows the upload replaced the day's
        // absentees instead of adding to them.
        list = (ListView) openRegister(main, "14-07-2025", 2).findViewById(R.id.student_attendance_list);
        assertTicked(list, true, true, false, false);
        // Sent again untouched, the day keeps the same absentees.
        list.getRootView().findViewById(R.id.upload_attendance_submit_button).performClick();
        idle();
        list = (ListView) openRegister(main, "14-07-2025", 2).findViewById(R.id.student_attendance_list);
        assertTicked(list, true, true, false, false);
    }

    @Test
    public void nextWithoutADivisionOrASortOrderIsRefused() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.attendence_details_Layout).performClick();
        idle();
        // With nothing chosen, the sort order is checked first. Once it is set, the missing
        // division is reported.
        main.findViewById(R.id.attendance_next_screen_button).performClick();
        idle();
        assertEquals("Select sort order", ShadowToast.getTextOfLatestToast());
        ((Spinner) main.findViewById(R.id.attendance_sort_order_spinner)).setSelection(1);
        idle();
        main.findViewById(R.id.attendance_next_screen_button).performClick();
        idle();
        assertEquals("Select division", ShadowToast.getTextOfLatestToast());
        // Neither refused tap recorded a started activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theAbsentReportListsTheDaysAbsenteesTheServerKept() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.attendence_register_details_Layout).performClick();
        idle();
        ((Spinner) main.findViewById(R.id.attendance_register_division_spinner)).setSelection(1);
        // Position 1 is the same division that openRegister picks.
        pickDate(main, R.id.attendance_register_selected_date_button, "11-07-2025");
        main.findViewById(R.id.attendance_register_generate_button).performClick();
        Intent next = Device.nextStarted(main);
        AttendanceReportScreenActivity report = Robolectric.buildActivity(AttendanceReportScreenActivity.class, next)
                .setup().get();
        idle();
        ListView list = (ListView) report.findViewById(R.id.attendance_daywise_absent_listview);
        assertEquals(4, list.getCount());
        // Only the third student is absent that day. The name check below ties that row to the
        // student.
        String[] status = {"P", "P", "A", "P"};
        for (int i = 0; i < 4; i++) {
            assertEquals("5-A", rowText(list, i, R.id.absent_report_student_class_textview));
            // The row's name is the failure message, so a mismatch says which student failed.
            assertEquals(rowText(list, i, R.id.absent_report_student_name_textview), status[i],
                    rowText(list, i, R.id.absent_report_student_status_textview));
        }
        assertEquals("Kabir Singh", rowText(list, 2, R.id.absent_report_student_name_textview));

        // A day on which no attendance was taken.
        pickDate(main, R.id.attendance_register_selected_date_button, "10-07-2025");
        main.findViewById(R.id.attendance_register_generate_button).performClick();
        // Only setup is needed here, because the no-attendance toast comes from the report screen
        // itself.
        Robolectric.buildActivity(AttendanceReportScreenActivity.class, Device.nextStarted(main)).setup();
        assertEquals("Attendance not taken for this date", ShadowToast.getTextOfLatestToast());

        // Left while the report is asked for: no report opens.
        Device.leaveBeforeTheAnswer(main, () -> main.findViewById(R.id.attendance_register_generate_button).performClick());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    private Main signIn() throws Exception {
        return Device.signedInWithTasksInTurn("anita.sharma", "anita@123", "Green Valley High School");
    }

    // On the attendance centre: division 5-A, the sort order at that position, the date through the picker, Next.
    private AttendanceRegisterActivity openRegister(Main main, String date, int sort) throws Exception {
        ((Spinner) main.findViewById(R.id.attendance_division_spinner)).setSelection(1);
        ((Spinner) main.findViewById(R.id.attendance_sort_order_spinner)).setSelection(sort);
        pickDate(main, R.id.attendance_date_picker_button, date);
        main.findViewById(R.id.attendance_next_screen_button).performClick();
        Intent next = Device.nextStarted(main);
        // Null means the centre refused Next, for example for a missing choice.
        assertNotNull("Next opened nothing", next);
        AttendanceRegisterActivity register = Robolectric.buildActivity(AttendanceRegisterActivity.class, next)
                .setup().get();
        idle();
        return register;
    }

    private static void tick(ListView list, int row) {
        // getChildAt counts the list's current child views, so row is an index among the laid-out
        // rows, not an adapter position.
        list.getChildAt(row).findViewById(R.id.student_list_item_checkbox).performClick();
    }

    private static void assertTicked(ListView list, boolean... ticked) {
        for (int i = 0; i < ticked.length; i++) {
            // The row index is the failure message, so a mismatch names the row.
            assertEquals("row " + i, ticked[i],
                    ((CheckBox) list.getChildAt(i).findViewById(R.id.student_list_item_checkbox)).isChecked());
        }
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}

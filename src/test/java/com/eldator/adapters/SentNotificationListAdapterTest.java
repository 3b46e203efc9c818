/*
 * Checks, under Robolectric, that a reminder set on the first message of the notification log does
 * two things: it stores one note through NotesDBHelper, and it schedules one RTC_WAKEUP alarm
 * whose PendingIntent targets ActivityBroadcast and leads to ReminderActivityClass showing the
 * message. Each test gets the log from openLog, which signs in through Device, opens the log from
 * the dashboard and waits for the AsyncTask serial executor to drain so the inbox is filled from
 * SchoolServer. setReminder then walks the reminder dialog of the first inbox row in a fixed
 * order: date picker, time picker, topic field and set button, idling the main looper after each
 * picker and after setting. list finds the inbox ListView among the activity's fragments, and
 * rowText reads one laid-out row's detail text.
 */
package com.eldator.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.constants.Constants;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.menu.NotificationScreen;
import com.eldator.teacher.reminder.ActivityBroadcast;
import com.eldator.teacher.reminder.NotesBean;
import com.eldator.teacher.reminder.NotesDBHelper;
import com.eldator.teacher.reminder.ReminderActivityClass;
import com.eldator.topschool.notifcaiton.menu.InboxScreen;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** A reminder set on a message of the log, and the alarm that brings it back. */
@RunWith(RobolectricTestRunner.class)
public class SentNotificationListAdapterTest {

    /**
     * Started once for the whole class, so both tests talk to the same SchoolServer and whatever
     * it holds.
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
    public void aReminderKeepsTheNoteAndItsAlarmOpensTheNote() throws Exception {
        NotificationScreen log = openLog();
        // Months are zero-based as in Calendar, so 0 with 17:05 means 15 January 2030 at 5:05 PM;
        // the topic is not empty, so a note is kept.
        setReminder(log, 2030, 0, 15, 17, 5, "Term report");

        ArrayList<NotesBean> notes = new NotesDBHelper(log).getAllNotesDetails();
        assertEquals(1, notes.size());
        NotesBean note = notes.get(0);
        assertEquals("Please submit the 5-A term report by Monday.", note.getNotesDetails());
        assertEquals("Term report", note.getNotesTopic());
        assertEquals(Constants.MENU_HOMEWORK, note.getNotesType());
        // The date is kept as display text, the 17:05 pick shown as 05:05 PM; the time on the next
        // line keeps hour and minute unpadded, so 17:05 becomes 5:5 PM.
        assertEquals("Jan 15 '30 at 05:05 PM", note.getReminderDate());
        assertEquals("5:5 PM", note.getReminderTime());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar at = Calendar.getInstance();
        // clear() drops the seconds and milliseconds that getInstance takes from the current time,
        // so the expected value is exactly the picked minute in the default time zone.
        at.clear();
        at.set(2030, Calendar.JANUARY, 15, 17, 5);
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        // getSavedIntent reads the intent the alarm's PendingIntent wraps, which must name
        // ActivityBroadcast.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ActivityBroadcast.class.getName(), fired.getComponent().getClassName());

        // Sending the PendingIntent delivers the broadcast, and idling the main looper runs the
        // receiver, which starts the reminder activity on the application.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReminderActivityClass.class.getName(), opened.getComponent().getClassName());
        // Built from the started intent, as the system would start it.
        ReminderActivityClass reminder = Robolectric.buildActivity(ReminderActivityClass.class, opened).setup().get();
        assertEquals("Please submit the 5-A term report by Monday.",
                ((TextView) reminder.findViewById(R.id.notification_display_text)).getText().toString());

        list(log).getChildAt(0).findViewById(R.id.display_all_relative_layout).performClick();
        assertEquals("Please submit the 5-A term report by Monday.", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.notification_detail_text)).getText().toString());
        ((BaseAdapter) list(log).getAdapter()).notifyDataSetChanged();
        // Running 100 ms of the main looper after the redraw request lets the list rebind its
        // rows, so the next check sees the row after a refresh.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals("Please submit the 5-A term report by Monday.", rowText(log, 0));
    }

    @Test
    public void aSecondReminderOnAMessageMovesItsAlarmAndATopicIsNeeded() throws Exception {
        NotificationScreen log = openLog();
        // With an empty topic the set button keeps nothing: no note and no alarm.
        setReminder(log, 2030, 5, 1, 9, 30, "");
        assertEquals(0, new NotesDBHelper(log).getAllNotesDetails().size());
        assertNull(alarms().getNextScheduledAlarm());

        setReminder(log, 2030, 5, 1, 9, 30, "Report");
        // Month 5 is June; both calls target the same first row, so the note is replaced and its
        // alarm moved to 2 June 2030 at 00:15, not added beside the first.
        setReminder(log, 2030, 5, 2, 0, 15, "Report again");
        ArrayList<NotesBean> notes = new NotesDBHelper(log).getAllNotesDetails();
        assertEquals(1, notes.size());
        assertEquals("Report again", notes.get(0).getNotesTopic());
        assertEquals(1, alarms().getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.clear();
        at.set(2030, Calendar.JUNE, 2, 0, 15);
        assertEquals(at.getTimeInMillis(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    // Taps the reminder button of the first inbox row, picks the date and time and sets it.
    private static void setReminder(NotificationScreen log, int year, int month, int day, int hour, int minute,
            String topic) {
        // getChildAt counts laid-out rows, so 0 is the first visible inbox row.
        list(log).getChildAt(0).findViewById(R.id.reminder_lsit_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.activity_reminder_date_button).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each idle lets the picker's callback update the reminder dialog before the next field is
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.activity_reminder_time_button).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.reminder_text_edittext)).setText(topic);
        dialog.findViewById(R.id.activity_reminder_set_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowAlarmManager alarms() {
        // The shadow of the application's AlarmManager records every alarm set through it.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    // Signs in and taps the dashboard's notifications tile; the log fetches from the server.
    private static NotificationScreen openLog() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        main.findViewById(R.id.notifiation_details_Layout).performClick();
        NotificationScreen log = Robolectric.buildActivity(NotificationScreen.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // A no-op task queued on the serial executor runs only after the tasks queued before it,
        // so waiting on it, for at most 20 seconds, waits for the log's fetch; the idle then runs
        // the results those tasks posted to the main looper.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return log;
    }

    private static ListView list(NotificationScreen log) {
        for (Fragment fragment : log.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InboxScreen) {
                return fragment.getView().findViewById(R.id.notification_sent_listview);
            }
        }
        // Null when no InboxScreen fragment is attached.
        return null;
    }

    private static String rowText(NotificationScreen log, int position) {
        View row = list(log).getChildAt(position);
        return ((TextView) row.findViewById(R.id.list_item_detail_textview)).getText().toString();
    }
}

/*
 * Drives the event calendar against SchoolServer. The first test pages the month grid to March
 * 2035, checks which calendars a day cell names, lists a chosen day's events and narrows them by
 * ticking one calendar in the spinner's popup. The second opens the calendar from the drawer list
 * and checks three things: alarms are set for days on which coming events start, firing one opens
 * EventRemindarDetailScreen listing those events, and that screen posts a notification. Both tests
 * sign in through Device.signedInWithTasksInTurn and wait with idle, which moves the main looper's
 * clock on by one second. dayPosition finds a day of the shown month in the grid by the Date of
 * each cell.
 */
package com.eldator.calendar;

import static com.eldator.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The event calendar (dashboard tile and drawer row) and the reminders it sets. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * One SchoolServer serves both tests, so both read the same events.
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
    public void showsTheEventsOfAChosenDayInTheTickedCalendars() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.calendar_details_Layout).performClick();
        idle();
        // The grid opens on the current month, so this check follows the clock; the loop below
        // only steps forward, so it reaches March 2035 only from an earlier month.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date()),
                text(main.getWindow().getDecorView(), R.id.calender_month_textview));
        while (!text(main.getWindow().getDecorView(), R.id.calender_month_textview).equals("March 2035")) {
            main.findViewById(R.id.calender_next_button).performClick();
        }
        GridView month = (GridView) main.findViewById(R.id.calender_gridview);
        // The 8th shows the calendars of its events: the sports day and the exams.
        View eighth = month.getAdapter().getView(dayPosition(month, 8), null, month);
        ViewGroup calendars = (ViewGroup) eighth.findViewById(R.id.calender_day_event_layout);
        assertEquals(2, calendars.getChildCount());
        assertEquals("School Events", text(calendars.getChildAt(0), R.id.cal_name_textview));
        assertEquals("Examinations", text(calendars.getChildAt(1), R.id.cal_name_textview));

        // Selecting the 7th, where both events start, fills the event list under the grid.
        shadowOf(month).performItemClick(dayPosition(month, 7));
        idle();
        ListView events = (ListView) main.findViewById(R.id.calender_event_listview);
        assertEquals(2, events.getCount());
        // Passing null as convertView makes the adapter build a fresh row, so the checks do not
        // depend on what the list has laid out.
        View sports = events.getAdapter().getView(0, null, events);
        // An all-day event shows this text, trailing space included, where start and end times
        // would go.
        assertEquals("All day ", text(sports, R.id.start_and_endTime));
        assertEquals("Annual Sports Day", text(sports, R.id.event_name));
        assertEquals("Track and field events on the main ground", text(sports, R.id.event_description));
        assertEquals("School Events", text(sports, R.id.cal_title));
        assertEquals("Mid-term Exams", text(events.getAdapter().getView(1, null, events), R.id.event_name));
        assertEquals("Examinations", text(events.getAdapter().getView(1, null, events), R.id.cal_title));

        // Only Examinations ticked: the day keeps the exams alone.
        Spinner spinner = (Spinner) main.findViewById(R.id.calender_spinner);
        spinner.performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListView rows = popup.getListView();
        // Row 0 is a heading, so the calendars start at row 1 and Examinations is row 2.
        assertEquals("Select Calender", text(rows.getAdapter().getView(0, null, rows), R.id.calender_name));
        View examinations = rows.getAdapter().getView(2, null, rows);
        assertEquals("Examinations", text(examinations, R.id.calender_name));
        examinations.findViewById(R.id.check_calender).performClick();
        // A row's view reused for another calendar shows that calendar's own checkbox and tick.
        View schoolEvents = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        // The heading's view, reused for a calendar row, must show the checkbox again.
        assertEquals(View.VISIBLE, schoolEvents.findViewById(R.id.check_calender).getVisibility());
        // Reusing the ticked Examinations view for School Events must clear the tick.
        schoolEvents = rows.getAdapter().getView(1, examinations, rows);
        assertFalse(((CheckBox) schoolEvents.findViewById(R.id.check_calender)).isChecked());
        popup.dismiss();
        // The window gets its focus back as on a phone when the popup closes; getViewRootImpl is
        // hidden, so it is reached by reflection, and only after this and an idle does the list
        // show the ticked calendar's events.
        Shadow.<ShadowViewRootImpl>extract(ReflectionHelpers.callInstanceMethod(
                main.getWindow().getDecorView(), "getViewRootImpl")).callWindowFocusChanged(true);
        idle();
        events = (ListView) main.findViewById(R.id.calender_event_listview);
        assertEquals(1, events.getCount());
        assertEquals("Mid-term Exams", text(events.getAdapter().getView(0, null, events), R.id.event_name));
        // The exams go on to the 12th, the sports day ended on the 8th; the 13th has nothing.
        shadowOf(month).performItemClick(dayPosition(month, 12));
        idle();
        assertEquals(1, events.getAdapter().getCount());
        shadowOf(month).performItemClick(dayPosition(month, 13));
        idle();
        assertEquals(0, events.getAdapter().getCount());
    }

    @Test
    public void aReminderForEachDayOnWhichEventsStartListsThemAndNotifies() throws Exception {
        Main main = signIn();
        // Clicking item 8 of the drawer list opens the calendar, and after the idle its alarms are
        // already scheduled.
        shadowOf((ListView) main.findViewById(R.id.profile_listview)).performItemClick(8);
        idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Founders Day is past: no reminder. The 7th and the 20th of March 2035 are to come.
        assertEquals(2, scheduled.size());
        Calendar seventh = Calendar.getInstance();
        // clear() leaves midnight of 7 March 2035 in the default time zone, the moment the first
        // alarm must fire.
        seventh.clear();
        seventh.set(2035, Calendar.MARCH, 7);
        // peek leaves the alarm scheduled; fireAlarm then sends its PendingIntent, which starts
        // the detail screen on the application.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(seventh.getTimeInMillis(), alarm.getTriggerAtMs());

        alarms.fireAlarm(alarm);
        Intent reminder = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EventRemindarDetailScreen.class.getName(), reminder.getComponent().getClassName());
        EventRemindarDetailScreen screen = Robolectric.buildActivity(EventRemindarDetailScreen.class, reminder)
                .setup().get();
        ListView list = (ListView) screen.findViewById(R.id.eventRemidarListView);
        // Both events starting on the 7th are listed, each with its first and last day, as 07-Mar
        // To 08-Mar.
        assertEquals(2, list.getCount());
        View sports = list.getAdapter().getView(0, null, list);
        assertEquals("School Events", text(sports, R.id.remindar_calendar_name_textview));
        assertEquals("Annual Sports Day", text(sports, R.id.remindar_Event_Title_textview));
        assertEquals("07-Mar To 08-Mar", text(sports, R.id.remindar_Event_Date_textview));
        View exams = list.getAdapter().getView(1, null, list);
        assertEquals("Examinations", text(exams, R.id.remindar_calendar_name_textview));
        assertEquals("07-Mar To 12-Mar", text(exams, R.id.remindar_Event_Date_textview));

        List<Notification> posted = shadowOf((NotificationManager) screen.getSystemService(NotificationManager.class))
                .getAllNotifications();
        // Opening the detail screen posts one notification, which has a content intent for when it
        // is tapped.
        assertEquals(1, posted.size());
        assertEquals("School Message", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(posted.get(0).contentIntent);
    }

    // The grid position of a day of the shown month.
    private static int dayPosition(GridView month, int day) {
        // Cells whose Date is null are skipped; every other cell's day is formatted with pattern
        // d, which has no leading zero, and compared with the number, so the first cell showing
        // that day wins.
        for (int i = 0; i < month.getAdapter().getCount(); i++) {
            Date date = (Date) month.getAdapter().getItem(i);
            if (date != null && new SimpleDateFormat("d", Locale.US).format(date).equals(String.valueOf(day))) {
                return i;
            }
        }
        // A day missing from the grid fails the test at once.
        throw new AssertionError("no day " + day);
    }

    private Main signIn() throws Exception {
        return Device.signedInWithTasksInTurn("anita.sharma", "anita@123", "Green Valley High School");
    }

    // Runs what is due on the main looper, screen changes with their fade included.
    private static void idle() {
        // Unlike idle(), which runs only tasks already due, idleFor moves the clock on, so delayed
        // posts run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

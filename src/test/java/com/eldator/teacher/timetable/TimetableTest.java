/*
 * Drives the teacher app's timetable tile under Robolectric against SchoolServer, which is started
 * once for the class and stopped after all its tests. One test signs in at a school whose tile
 * starts the separate TimeTableclass activity and reads each weekday tab's list. The other signs
 * in at a school where the tile fills a list and a date button inside Main, then changes the date
 * through the date dialog. Every click that changes the screen is followed by idle(), so queued
 * looper work has run before any view is read.
 */
package com.eldator.teacher.timetable;

import static com.eldator.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The timetable tile: by weekday in tabs, or, in a class-wise school, for a date. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /**
     * Runs once before any test; the lecture counts, subjects, classes and times asserted below
     * all come from this server's data.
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
    public void theWeeklyTimetableShowsTheTeachersLecturesByWeekday() throws Exception {
        // Signs in at the school whose timetable tile opens a weekly screen rather than a dated
        // list.
        Main main = Device.signedInWithTasksInTurn("anita.sharma", "anita@123", "Green Valley High School");
        main.findViewById(R.id.timetable_Linear_Layout).performClick();
        // The tile starts an activity instead of changing Main, so the started intent is captured
        // and launched by hand; setup() takes it through create, start and resume.
        Intent next = Device.nextStarted(main);
        assertEquals(TimeTableclass.class.getName(), next.getComponent().getClassName());
        TimeTableclass timetable = Robolectric.buildActivity(TimeTableclass.class, next).setup().get();
        idle();
        TabLayout tabs = (TabLayout) timetable.findViewById(R.id.tabs);
        // Calendar.DAY_OF_WEEK counts Sunday=1 to Saturday=7, so (d+5)%7 turns Monday=2 into page
        // 0 and Sunday=1 into page 6; for example, Wednesday=4 gives 9%7=2.
        ViewPager pager = (ViewPager) timetable.findViewById(R.id.pager);
        // It opens on today's weekday, Monday first.
        assertEquals((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7, pager.getCurrentItem());

        // Selecting a tab moves the pager, and idle lets that page's fragment be created and its
        // list filled before it is looked up.
        tabs.getTabAt(0).select();
        idle();
        ListView monday = day(timetable, 0);
        assertEquals(2, monday.getCount());
        // A null convertView makes the adapter inflate and bind a fresh row, so the checks see its
        // own binding. The first Monday row hides the start-class button and the second shows it.
        View first = monday.getAdapter().getView(0, null, monday);
        assertEquals("09:00-09:45", text(first, R.id.timetabel_time_value));
        assertEquals("Mathematics", text(first, R.id.timetabel_subject_value));
        assertEquals("5-A", text(first, R.id.timetabel_subject_teacher_value));
        assertEquals(View.GONE, first.findViewById(R.id.timetabelStartClassBtn).getVisibility());
        View second = monday.getAdapter().getView(1, null, monday);
        assertEquals("6-B", text(second, R.id.timetabel_subject_teacher_value));
        assertEquals(View.VISIBLE, second.findViewById(R.id.timetabelStartClassBtn).getVisibility());

        // Friday's rows come in the order Science, then Mathematics.
        tabs.getTabAt(4).select();
        idle();
        assertEquals(4, pager.getCurrentItem());
        ListView friday = day(timetable, 4);
        assertEquals("Science", text(friday.getAdapter().getView(0, null, friday), R.id.timetabel_subject_value));
        assertEquals("Mathematics", text(friday.getAdapter().getView(1, null, friday), R.id.timetabel_subject_value));
        tabs.getTabAt(3).select();
        idle();
        // A weekday with no lectures gets no adapter at all, not an empty one.
        assertNull(day(timetable, 3).getAdapter());
    }

    @Test
    public void theClassTimetableShowsTodayThenThePickedDate() throws Exception {
        // Signs in at the class-wise school: the tile fills Main's own list and date button, and
        // no activity is started.
        Main main = Device.signedInWithTasksInTurn("kavita.rao", "kavita@123", "Sunrise Public School");
        main.findViewById(R.id.timetable_Linear_Layout).performClick();
        idle();
        // Locale.US keeps the digits ASCII. Before any pick the button shows the yyyy-MM-dd form;
        // a picked date shows as d-M-yyyy, such as "4-8-2025".
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        assertEquals(today, text(main.getWindow().getDecorView(), R.id.select_date_btn));
        ListView list = (ListView) main.findViewById(R.id.class_timetable_listview);
        // The array is indexed by DAY_OF_WEEK - 1: Sunday 0, Monday 2, Tuesday to Thursday 1,
        // Friday 2, Saturday 0. If today is one of the two listed holiday dates, the expected
        // count is 0 instead.
        int[] lecturesBySundayFirst = {0, 2, 1, 1, 1, 2, 0};
        boolean holiday = Arrays.asList("2025-08-15", "2025-11-05").contains(today);
        assertEquals(holiday ? 0 : lecturesBySundayFirst[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1],
                list.getAdapter().getCount());

        // Months are passed 1-based, so 8 is August; 4 August 2025 is a Monday, which has two
        // lectures.
        pickDate(main, 2025, 8, 4);
        assertEquals("4-8-2025", text(main.getWindow().getDecorView(), R.id.select_date_btn));
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Here the time is shown on three lines with "To" between the two times, unlike the weekly
        // list's "09:00-09:45".
        assertEquals("08:30\n  To\n 09:15", text(first, R.id.timetabel_time_value));
        assertEquals("Physics", text(first, R.id.timetabel_subject_value));
        assertEquals("8-C", text(first, R.id.timetabel_subject_teacher_value));
        assertEquals("Chemistry", text(list.getAdapter().getView(1, null, list), R.id.timetabel_subject_value));

        // A Friday that is a holiday, then a Sunday.
        pickDate(main, 2025, 8, 15);
        // On a holiday the list empties and a toast names the date in d-M-yyyy form.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("Timetable not set for 15-8-2025", ShadowToast.getTextOfLatestToast());
        // 17 August 2025 is a Sunday, which also leaves the list empty.
        pickDate(main, 2025, 8, 17);
        assertEquals(0, list.getAdapter().getCount());
        // 17 October 2025 is a Friday that is not a holiday, and its second lecture is Biology.
        pickDate(main, 2025, 10, 17);
        assertEquals("Biology", text(list.getAdapter().getView(1, null, list), R.id.timetabel_subject_value));

        // Left while a Sunday's timetable is asked for: nothing more is said.
        Device.leaveBeforeTheAnswer(main, () -> pickDate(main, 2025, 8, 24));
        // The latest toast is still the one for 17 August, so the answer for 24 August, which
        // arrives after leaving, raised no toast.
        assertEquals("Timetable not set for 17-8-2025", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Finds a page's fragment by the tag form "android:switcher:<pager id>:<position>", which the
     * support library's FragmentPagerAdapter gives its pages. The page must already exist, or
     * findFragmentByTag returns null.
     */
    private static ListView day(TimeTableclass timetable, int page) {
        return (ListView) timetable.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
                .findViewById(R.id.timetable_display_view);
    }

    /**
     * The 1-based month is turned into the 0-based month that updateDate expects. Clicking the
     * positive button fires the date-set callback as OK would, and idle lets the fetch and the
     * list update that follow it run.
     */
    private static void pickDate(Main main, int year, int month, int day) {
        main.findViewById(R.id.select_date_btn).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // Runs what is due on the main looper, screen changes with their fade included.
    private static void idle() {
        // Advances the main looper's clock by one second and runs everything due by then, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

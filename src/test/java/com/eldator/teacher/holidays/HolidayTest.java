/*
 * A single Robolectric case checks the holidays screen opened from drawer row 6, with SchoolServer
 * running for the class. The ExpandableListView must show one group per month, headed by month and
 * year, whose children pair a date with its occasion. It also checks that expanding a second group
 * leaves only that group open. idle runs the looper with one second of clock so that delayed work
 * such as the screen's fade is run as well.
 */
package com.eldator.teacher.holidays;

import static com.eldator.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The school's holidays, from the drawer, grouped by month. */
@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void theHolidaysAreGroupedByMonthOneMonthOpenAtATime() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        // Sign-in finishes on the default executor before background tasks are switched to run
        // inline.
        idle();
        // From here the app's background tasks run as they are started, their results on the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The shadow's click on position 6 goes through the list's item click listener as a tap
        // would.
        shadowOf((ListView) main.findViewById(R.id.profile_listview)).performItemClick(6);
        idle();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listView1);
        ExpandableListAdapter months = list.getExpandableListAdapter();
        // Each row holds the header followed by date and occasion pairs, so October's seven
        // entries make three children.
        String[][] expected = {
                {"January 2025", "26-Jan-2025", "Republic Day"},
                {"March 2025", "14-Mar-2025", "Holi"},
                {"August 2025", "15-Aug-2025", "Independence Day", "27-Aug-2025", "Ganesh Chaturthi"},
                {"October 2025", "2-Oct-2025", "Gandhi Jayanti", "20-Oct-2025", "Diwali", "21-Oct-2025", "Not Mentioned"},
                {"December 2025", "25-Dec-2025", "Christmas"}};
        assertEquals(expected.length, months.getGroupCount());
        for (int g = 0; g < expected.length; g++) {
            assertEquals(expected[g][0], text(months.getGroupView(g, false, null, list), R.id.lblListHeader));
            // (7 - 1) / 2 gives 3 for October and 1 for a month with one holiday; the header is
            // the message of a failed assertion.
            assertEquals(expected[g][0], (expected[g].length - 1) / 2, months.getChildrenCount(g));
            for (int c = 0; c < months.getChildrenCount(g); c++) {
                View row = months.getChildView(g, c, false, null, list);
                assertEquals(expected[g][1 + 2 * c], text(row, R.id.hdate));
                assertEquals(expected[g][2 + 2 * c], text(row, R.id.occasion));
            }
        }
        // Expanding group 3 collapses group 2, so only one month is open at a time.
        list.expandGroup(2);
        list.expandGroup(3);
        assertFalse(list.isGroupExpanded(2));
        assertTrue(list.isGroupExpanded(3));
    }

    // Runs what is due on the main looper, screen changes with their fade included.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

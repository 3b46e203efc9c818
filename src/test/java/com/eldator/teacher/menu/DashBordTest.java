/*
 * Tests the dashboard fragment that Main hosts. A tile tap either replaces the fragment in
 * frame_container or starts an activity carrying extras. The sync menu refreshes the local
 * databases from the stub server, and a blocked account is signed out when Main opens. main()
 * builds Main from a sign-in intent, settles and checks the dashboard is showing. tap and screen
 * work on the fragment currently in frame_container, and started checks the target of the next
 * started intent. Tests that change a staff record on the server restore it in finally.
 */
package com.eldator.teacher.menu;

import static com.eldator.Device.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.eldator.Device;
import com.eldator.calendar.EventCalenderMainScreen;
import com.eldator.constants.Constants;
import com.eldator.gallery.GalleryMainScreen;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.assignment.AssigDashBoardActivity;
import com.eldator.teacher.assignment.TeachActivity;
import com.eldator.teacher.classmarks.ClassTestScreen;
import com.eldator.teacher.classtest.ClassTestMangement;
import com.eldator.teacher.exam.FillMarksScreen;
import com.eldator.teacher.feedback.FeedbackMainScreen;
import com.eldator.teacher.logsheet.LogSheetScreen;
import com.eldator.teacher.profile.TeacherDBHelper;
import com.eldator.teacher.timetable.ClassTimeTableClass;
import com.eldator.teacher.timetable.TimeTableclass;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.notifcaiton.menu.OutBoxScreen;
import com.eldator.topschool.student.StudentDBHelper;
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

import java.util.ArrayList;
import java.util.List;

/** The dashboard: its tiles, the sync menu and the check that logs a blocked teacher out. */
@RunWith(RobolectricTestRunner.class)
public class DashBordTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        Main main = main(Device.signIn("anita.sharma", "anita@123", "Green Valley High School"));
        // tiles and screens are paired by position: each tile must show the screen at the same
        // index.
        int[] tiles = {R.id.timetable_details_Layout, R.id.attendence_details_Layout,
                R.id.attendence_register_details_Layout, R.id.leave_Linear_Layout, R.id.feedback_details_Layout,
                R.id.holiday_details_Layout, R.id.calendar_details_Layout, R.id.scholastic_marks_details_Layout,
                R.id.class_test, R.id.studentClassTestMarksLayout, R.id.logSheetLayout};
        Class<?>[] screens = {OutBoxScreen.class, AttendancCenterScreen.class, AttendanceRegisterScreen.class,
                LeaveMenuScreen.class, FeedbackMainScreen.class, GalleryMainScreen.class, EventCalenderMainScreen.class,
                FillMarksScreen.class, ClassTestMangement.class, ClassTestScreen.class, LogSheetScreen.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(main, tiles[i]);
            assertEquals(screens[i], screen(main).getClass());
            // Going back must return to the dashboard. Idling the main looper completes the
            // back-stack pop before the check.
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(DashBord.class, screen(main).getClass());
        }

        // The remaining tiles start activities instead. Their extras carry the staff id, the
        // school name, or a teach address.
        tap(main, R.id.notifiation_details_Layout);
        assertEquals("101", started(main, NotificationScreen.class).getStringExtra("StaffID"));
        tap(main, R.id.timetable_Linear_Layout);
        assertEquals("101", started(main, TimeTableclass.class).getStringExtra("StaffID"));
        tap(main, R.id.studentAssignmentLayout);
        assertEquals("Green Valley High School", started(main, AssigDashBoardActivity.class).getStringExtra("SCHOOL_NAME"));
        tap(main, R.id.TeacherTeachLayout);
        // The teach address carries the teacher user type and the staff id as uid.
        assertEquals("https://lms.learning-portal.example/greenvalley?usertype=teacher&uid=101",
                started(main, TeachActivity.class).getStringExtra("teach_url"));
        tap(main, R.id.forumAppLayout);
        assertEquals("101", started(main, ForumAppActivity.class).getStringExtra("USER_ID"));
    }

    @Test
    public void timetableTileOfAClassWiseSchoolOpensTheClassTimetable() throws Exception {
        // This school's timetable tile shows a class timetable fragment, with staff id 201 in its
        // arguments, instead of starting TimeTableclass.
        Main main = main(Device.signIn("kavita.rao", "kavita@123", "Sunrise Public School"));
        tap(main, R.id.timetable_Linear_Layout);
        assertEquals(ClassTimeTableClass.class, screen(main).getClass());
        assertEquals("201", screen(main).getArguments().getString("StaffID"));
    }

    @Test
    public void syncMenuRefreshesProfileClassesAndStudents() throws Exception {
        Main main = main(Device.signIn("anita.sharma", "anita@123", "Green Valley High School"));
        // staffRecord returns the server's own JSON for the teacher, so changes made to it show in
        // the next sync.
        JSONObject anita = SchoolServer.staffRecord("anita.sharma");
        JSONArray classes = anita.getJSONArray("classes");
        try {
            anita.put("first_name", "Anitha");
            // A third class, "13", is added to the teacher's classes on the server.
            classes.put(new JSONObject().put("id", "13").put("is_classteacher", "0"));
            shadowOf(main).clickMenuItem(R.id.sync_images);
            settle();
            assertEquals("Anitha Sharma", new TeacherDBHelper(main).getAllStudentDetails().get(0).getFirastname());
            List<String> divisions = new ArrayList<String>();
            for (AssignClassBean division : new AssignClassDBHelper(main).fetchAllRecordsFromPropertType("101")) {
                divisions.add(division.getClassDivId());
            }
            // The local classes for staff 101 now list 13 after the original two.
            assertEquals("[11, 12, 13]", divisions.toString());
            // The sync also fetched the two students of the new division.
            assertEquals(2, new StudentDBHelper(main).fetchAllRecordsFromPropertType("13").size());
        } finally {
            anita.put("first_name", "Anita");
            // Index 2 is the class appended above, since the teacher had two classes before it.
            classes.remove(2);
        }
    }

    @Test
    public void blockedTeacherIsLoggedOutWhenTheDashboardOpens() throws Exception {
        // The teacher signs in first and is blocked afterwards, so the check happens only when
        // Main opens.
        Intent toMain = Device.signIn("anita.sharma", "anita@123", "Green Valley High School");
        JSONObject anita = SchoolServer.staffRecord("anita.sharma");
        try {
            anita.put("blocked", true);
            Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
            // Opening Main starts the sign-in screen, clears the stored credentials and empties
            // the gcmid on the server.
            assertEquals(LogInScreen.class.getName(), Device.nextStarted(main).getComponent().getClassName());
            assertTrue(new ConfigHelper(main).fetchAllRecordsFromPropertType(Constants.USER_CREDINTIALS).isEmpty());
            assertEquals("", anita.getString("gcmid"));
        } finally {
            anita.put("blocked", false);
        }
    }

    private static Main main(Intent toMain) throws Exception {
        Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
        settle();
        assertEquals(DashBord.class, screen(main).getClass());
        return main;
    }

    private static void tap(Main main, int tile) throws Exception {
        // Tiles are looked up in the current fragment's view, so tap only works while that
        // fragment shows the tile.
        screen(main).getView().findViewById(tile).performClick();
        settle();
    }

    private static Fragment screen(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static Intent started(Main main, Class<?> screen) {
        // This fails with a NullPointerException if nothing was started, because the intent is
        // used without a null check.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}

/*
 * Walks the student-specific message flow from the signed-in dashboard: the create-notification
 * tile, the "Student Specific" choice, then the picking screen. That screen has a list of the
 * teacher's classes and a list of the open class's students. The helpers read rows, tick a student
 * by name, open a class by position and type into the search field, idling the main looper so list
 * updates have run. The tests check that ticks build one selection across classes, with no
 * duplicates, and that Next sends it to the writing screen as extras. The stub server is started
 * once for the class; the test that empties the teacher's classes puts them back in finally.
 */
package com.eldator.teacher.menu;

import static com.eldator.Device.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Picking the students of a student-specific message, class by class. */
@RunWith(RobolectricTestRunner.class)
public class StudentSpecificScreenActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void studentsTickedAcrossClassesGoToTheWritingScreen() throws Exception {
        StudentSpecificScreenActivity screen = studentSpecificScreen();
        // The class list shows each of the teacher's classes once, in server order; the first is
        // open by default, as the student list below shows.
        assertEquals(List.of("5-A", "6-B"), rows(screen, R.id.student_class_details_listview, R.id.spiner_listitem_textview));
        assertEquals(List.of("Aarav Kulkarni", "Diya Menon", "Kabir Singh", "Sara Fernandes"), students(screen));
        tick(screen, "Aarav Kulkarni");
        tick(screen, "Sara Fernandes");
        // The counter covers the whole selection, not only the open class.
        assertEquals("Selected : (2)", text(screen, R.id.selected_student_count_textview));

        openClass(screen, 1);
        assertEquals(List.of("Ishaan Bose", "Meera Pillai", "Rohan Das"), students(screen));
        screen.findViewById(R.id.all_student_selected_checkbox).performClick();
        // Select-all ticks the three students of the second class and keeps the two ticked in the
        // first, giving 2 + 3 = 5.
        assertEquals("Selected : (5)", text(screen, R.id.selected_student_count_textview));

        search(screen, "me");
        assertEquals(List.of("Meera Pillai"), students(screen));
        // The search narrows the list to one student who is already selected, so ticking her
        // clears her and the count drops from 5 to 4 once the search is emptied.
        tick(screen, "Meera Pillai");
        search(screen, "");
        assertEquals("Selected : (4)", text(screen, R.id.selected_student_count_textview));

        screen.findViewById(R.id.studentSpecific_next_button).performClick();
        Intent write = shadowOf(screen).getNextStartedActivity();
        assertEquals(WriteNotificationActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("101", write.getStringExtra("StaffID"));
        // The destination flags pass through from the previous screen unchanged.
        assertArrayEquals(new int[] {0, 0, 1, 1}, write.getIntArrayExtra("DestinationArray"));
        // Ids come class by class in tick order: the first class's two before the second class's
        // two; the student cleared through the search is absent.
        assertArrayEquals(new int[] {1101, 1104, 1201, 1203}, write.getIntArrayExtra("Selected_Student_Array"));
        // A student-specific message is addressed by student ids alone, so no class ids are sent.
        assertEquals(null, write.getIntArrayExtra("DIV_ID_ARRAY"));
    }

    @Test
    public void eachStudentIsSelectedOnceWhateverTheOrderOfTicks() throws Exception {
        StudentSpecificScreenActivity screen = studentSpecificScreen();
        tick(screen, "Aarav Kulkarni");
        screen.findViewById(R.id.all_student_selected_checkbox).performClick();
        // Select-all after a single tick gives 4, the class size, not 5: a student already ticked
        // is not added twice.
        assertEquals("Selected : (4)", text(screen, R.id.selected_student_count_textview));
        screen.findViewById(R.id.all_student_selected_checkbox).performClick();
        // A second select-all clears the whole class, including the student ticked by hand before
        // it.
        assertEquals("Selected : (0)", text(screen, R.id.selected_student_count_textview));

        tick(screen, "Diya Menon");
        openClass(screen, 1);
        openClass(screen, 0);
        // Ticks survive leaving a class and coming back, so this second tick clears the same
        // student instead of adding her again.
        tick(screen, "Diya Menon");
        tick(screen, "Kabir Singh");
        assertEquals("Selected : (1)", text(screen, R.id.selected_student_count_textview));
        screen.findViewById(R.id.studentSpecific_next_button).performClick();
        // Only the last tick remains, so one id is sent.
        assertArrayEquals(new int[] {1103},
                shadowOf(screen).getNextStartedActivity().getIntArrayExtra("Selected_Student_Array"));
    }

    @Test
    public void selectAllWithNoAssignedClassesLeavesNothingSelected() throws Exception {
        JSONObject anita = SchoolServer.staffRecord("anita.sharma");
        JSONArray classes = anita.getJSONArray("classes");
        try {
            // With no assigned classes the screen has nothing to list and says so in a toast.
            anita.put("classes", new JSONArray());
            StudentSpecificScreenActivity screen = studentSpecificScreen();
            assertEquals("No data to display", ShadowToast.getTextOfLatestToast());
            screen.findViewById(R.id.all_student_selected_checkbox).performClick();
            // Select-all on an empty student list must leave the count at zero.
            assertEquals("Selected : (0)", text(screen, R.id.selected_student_count_textview));
        } finally {
            anita.put("classes", classes);
        }
    }

    // Signs in, taps the create-notification tile, chooses "Student Specific" and Next.
    private static StudentSpecificScreenActivity studentSpecificScreen() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");
        main.findViewById(R.id.timetable_details_Layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) main.findViewById(R.id.notificaiton_ann_type_spinner)).setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.notificaiton_next_screen_button).performClick();
        StudentSpecificScreenActivity screen = Robolectric.buildActivity(StudentSpecificScreenActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static List<String> rows(StudentSpecificScreenActivity screen, int listId, int textId) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Reads only the child views the ListView has laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static List<String> students(StudentSpecificScreenActivity screen) {
        return rows(screen, R.id.student_classwise_details_listview, R.id.student_listview_item_name);
    }

    private static void tick(StudentSpecificScreenActivity screen, String name) {
        ListView list = screen.findViewById(R.id.student_classwise_details_listview);
        // Row index and child index agree because students() reads the same laid-out children; a
        // name not shown gives -1, getChildAt returns null and the test fails with a
        // NullPointerException.
        list.getChildAt(students(screen).indexOf(name)).findViewById(R.id.student_list_item_checkbox).performClick();
    }

    private static void openClass(StudentSpecificScreenActivity screen, int position) {
        // Goes through the list's item-click listener, as a tap on the class row does.
        shadowOf((ListView) screen.findViewById(R.id.student_class_details_listview)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Types into the action bar's search field.
    private static void search(StudentSpecificScreenActivity screen, String query) {
        MenuItem item = ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().findItem(R.id.search_students);
        // The search view only takes a query once its menu item is expanded.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

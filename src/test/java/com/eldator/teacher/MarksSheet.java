package com.eldator.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eldator.Device;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;
import java.util.List;

/** A teacher's marks sheet as shown: one row a student, the submit button last. */
public class MarksSheet {

    /** Each shown student as roll no|name|mark. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.roll_no) != null) {
                rows.add(Device.text(row, R.id.roll_no) + "|" + Device.text(row, R.id.stud_name) + "|"
                        + Device.text(row, R.id.fill_marks));
            }
        }
        return rows;
    }

    /** The mark field of the student with this name. */
    public static EditText mark(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.stud_name) != null && name.equals(Device.text(row, R.id.stud_name))) {
                return (EditText) row.findViewById(R.id.fill_marks);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Taps the submit button under the rows. */
    public static void submit(ListView list) {
        list.getChildAt(list.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

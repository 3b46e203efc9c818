/*
 * Signs a teacher in on the simulated device, taps the dashboard's forum tile and checks that the
 * started intent carries the teacher's USER_ID. It then builds the forum screen from that same
 * intent and checks its title and the message, which is the content view's first child. The stub
 * school server runs once for the whole class.
 */
package com.eldator.teacher.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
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

/** The dashboard's forum tile: no forum service is known, and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class ForumAppActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void theForumTileOpensTheForumScreenForTheTeacher() throws Exception {
        Main main = Device.signedIn("anita.sharma", "anita@123", "Green Valley High School");

        main.findViewById(R.id.forumAppLayout).performClick();
        Intent toForum = shadowOf(main).getNextStartedActivity();
        assertEquals("101", toForum.getStringExtra("USER_ID"));
        // The activity is built from the captured intent, not a fresh one, so it receives the same
        // extras the dashboard put there.
        ForumAppActivity forum = Robolectric.buildActivity(ForumAppActivity.class, toForum).setup().get();
        assertEquals("Forum", forum.getTitle().toString());
        // The message is read as child 0 of android.R.id.content, so the screen's content view
        // must itself be that TextView.
        TextView message = (TextView) ((ViewGroup) forum.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("The forum is not available yet.", message.getText().toString());
    }
}

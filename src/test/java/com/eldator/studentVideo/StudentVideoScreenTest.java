/*
 * Drives the student video screen end to end in Robolectric against SchoolServer, which runs once
 * for the whole class. Each test signs in, opens the screen from drawer row 14, picks a division
 * and a sort order through the spinners, then taps a student to start a video capture and hands
 * the screen a camera result by hand. Results are read from the latest toast, the copy written
 * under external storage, the row image compared pixel by pixel with a drawable, and the JSON the
 * server holds.
 */
package com.eldator.studentVideo;

import static com.eldator.Device.download;
import static com.eldator.Device.idle;
import static com.eldator.Device.select;
import static com.eldator.Device.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Student videos, from the drawer's row, against the school server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class StudentVideoScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    /**
     * Worked path: division 5-A sorted by roll number gives four rows, and position 1 holds the
     * student with roll (2) and the no-video image. Tapping that row must ask for
     * ACTION_VIDEO_CAPTURE. The recording is then copied into topschool_student_video and
     * uploaded, and the row switches to the video image.
     */
    @Test
    public void recordsAStudentsVideoAndTheGridMarksTheStudent() throws Exception {
        Main main = openVideos();
        select((Spinner) main.findViewById(R.id.StudentVideoScreenSpnClassDivision), "5-A");
        select((Spinner) main.findViewById(R.id.StudentVideoScreenSpnSortOrder), "Roll No,Name");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.StudentVideoScreenRecyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        View diya = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Diya Menon", text(diya, R.id.StudentVideoUploadAdpaterTxtName));
        assertEquals("(2)", text(diya, R.id.StudentVideoUploadAdpaterTxtRollNo));
        assertTrue(shows(main, diya, R.drawable.no_video));

        diya.performClick();
        // The request is taken from the shadow so that receiveResult can answer that same request.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        byte[] video = "a short recording".getBytes(StandardCharsets.UTF_8);
        File recorded = new File(Environment.getExternalStorageDirectory(), "VID_0001.mp4");
        // The file has to exist before the result arrives: the second test returns a Uri to a file
        // that was never written and gets Video capture failed.
        Files.write(recorded.toPath(), video);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        idle();

        assertEquals("Video upload successfully...", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(video, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "topschool_student_video/1102_Diya.mp4").toPath()));
        assertTrue(shows(main, grid.findViewHolderForAdapterPosition(1).itemView, R.drawable.video));
        // The server's copy sits on the first school's first division, second student. download
        // fetches it from there, so matching bytes show the upload reached the server and not just
        // the phone.
        String kept = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("divisions")
                .getJSONObject(0).getJSONArray("students").getJSONObject(1).getString("avatar_video");
        assertArrayEquals(video, download(kept));

        // Loaded again, the grid shows what the server kept.
        select((Spinner) main.findViewById(R.id.StudentVideoScreenSpnSortOrder), "First Name");
        // Under First Name, position 1 is expected to show the video image and position 2 the
        // no-video one.
        assertTrue(shows(main, grid.findViewHolderForAdapterPosition(1).itemView, R.drawable.video));
        assertTrue(shows(main, grid.findViewHolderForAdapterPosition(2).itemView, R.drawable.no_video));
    }

    /**
     * Choosing a sort order before a division only raises a toast and leaves the grid with no
     * adapter at all, which is why the check is for null and not for an empty list. With 6-B
     * sorted by Gender, the roll-number field of row 1 shows (F). A cancelled capture and a
     * capture whose file was never written each end in their own toast, and the second student of
     * the second division keeps an empty avatar_video.
     */
    @Test
    public void theListNeedsADivisionAndACancelledOrUnreadableRecordingUploadsNothing() throws Exception {
        Main main = openVideos();
        select((Spinner) main.findViewById(R.id.StudentVideoScreenSpnSortOrder), "Gender");
        assertEquals("Please Select Class Division", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.StudentVideoScreenRecyclerView);
        assertEquals(null, grid.getAdapter());

        select((Spinner) main.findViewById(R.id.StudentVideoScreenSpnClassDivision), "6-B");
        select((Spinner) main.findViewById(R.id.StudentVideoScreenSpnSortOrder), "Gender");
        View meera = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("(F)", text(meera, R.id.StudentVideoUploadAdpaterTxtRollNo));
        meera.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("User cancelled the video capture.", ShadowToast.getTextOfLatestToast());
        meera.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "VID_0002.mp4"))));
        idle();
        assertEquals("Video capture failed.", ShadowToast.getTextOfLatestToast());
        // optString gives an empty string when avatar_video is absent, so both a missing key and
        // an empty value pass.
        assertEquals("", SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("divisions")
                .getJSONObject(1).getJSONArray("students").getJSONObject(1).optString("avatar_video"));
        assertTrue(shows(main, meera, R.drawable.no_video));
    }

    /**
     * The activity is built through an ActivityController so that it can be recreated in the
     * middle of a load. The executor override runs each AsyncTask's background work on the calling
     * thread. The sort spinner's listener is called directly with position 2, and recreate then
     * tears the activity down before idle delivers what the load posted. The test passes only if
     * the frame still holds a StudentVideoScreen afterwards.
     */
    @Test
    public void videosThatArriveAfterThePhoneTurnedDoNotStopIt() throws Exception {
        ActivityController<Main> phone = Robolectric.buildActivity(Main.class,
                Device.signIn("anita.sharma", "anita@123", "Green Valley High School")).setup();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ListView drawer = (ListView) phone.get().findViewById(R.id.profile_listview);
        drawer.performItemClick(drawer.getAdapter().getView(14, null, drawer), 14, 14);
        idle();
        select((Spinner) phone.get().findViewById(R.id.StudentVideoScreenSpnClassDivision), "5-A");
        Spinner sort = (Spinner) phone.get().findViewById(R.id.StudentVideoScreenSpnSortOrder);
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 2, 2);
        phone.recreate();
        idle();

        assertTrue(phone.get().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof StudentVideoScreen);
    }

    /**
     * An ImageView exposes no resource id to compare against, so the shown bitmap is matched pixel
     * by pixel with sameAs against a freshly decoded drawable. An image that is not a
     * BitmapDrawable throws ClassCastException.
     */
    private static boolean shows(Activity activity, View row, int drawable) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.StudentVideoUploadAdpaterImg)).getDrawable()).getBitmap();
        return shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), drawable));
    }

    /**
     * These opening steps are shared: sign in, tap drawer row 14 through performItemClick using a
     * view built from the adapter, then idle before the screen's views are looked up.
     */
    private Main openVideos() throws Exception {
        Main main = Device.signedInWithTasksInTurn("anita.sharma", "anita@123", "Green Valley High School");
        ListView drawer = (ListView) main.findViewById(R.id.profile_listview);
        drawer.performItemClick(drawer.getAdapter().getView(14, null, drawer), 14, 14);
        idle();
        return main;
    }
}

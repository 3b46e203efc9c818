/*
 * Drives the student photo screen, opened from the dashboard, against SchoolServer. Choosing a
 * photo source, a class division and a sort order fills a RecyclerView of students. Tapping one
 * starts the camera or a gallery picker, the result goes on to a crop app, and the cropped JPEG is
 * uploaded, so the server's student record must serve exactly those bytes. Further tests cover a
 * phone with no crop app, the labels each sort order gives along with the need for a photo source,
 * and a screen turned while its students load. openStudents maps the public folders into external
 * storage and sets the three spinners; addApp registers an activity for an intent, jpeg makes
 * image bytes of a given size, and the @Before step empties FileProvider's static cache before
 * every test.
 */
package com.eldator.gallery;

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
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Student photos, from the dashboard's tile, against the school server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class StudentAvatarScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Before
    public void forgetTheFoldersOfEarlierTests() {
        // FileProvider keeps the folders it found at its first use; each test has folders of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void findsAStudentTakesACroppedPhotoAndTheServerKeepsIt() throws Exception {
        Main main = openStudents("Camera", "Roll No,Name");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.StudentAvatarScreenRecyclerView);
        // The 5-A division has four students.
        assertEquals(4, grid.getAdapter().getItemCount());

        AutoCompleteTextView name = (AutoCompleteTextView) main.findViewById(R.id.StudentAvatarScreenAutoCompleteTxtName);
        name.requestFocus();
        name.setText("kab");
        // Typing kab leaves one suggestion in the name adapter.
        assertEquals(1, name.getAdapter().getCount());
        // The test's window has no focus, so the suggestions are shown as a phone shows them.
        name.showDropDown();
        idle();
        name.setListSelection(0);
        // Picking suggestion 0 and completing it narrows the grid to that student.
        name.performCompletion();
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        View kabir = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kabir Singh", text(kabir, R.id.StudentPicUploadAdpaterTxtName));
        // Under the Roll No,Name order the label under a name is the roll number in brackets;
        // under Gender it is F or M.
        assertEquals("(3)", text(kabir, R.id.StudentPicUploadAdpaterTxtRollNo));

        kabir.performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 640x480 JPEG is written to DCIM/Camera under the name the screen looks for, as the
        // camera would leave it, so the next step finds a photo to crop.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/1103_Kabir.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), jpeg(640, 480));
        // The crop app is registered before the camera result arrives, so the CROP intent
        // resolves.
        addCropApp(main);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        // The screen asks for a crop 300 pixels wide and names an output file; the test writes a
        // 300x300 JPEG there, as the crop app would.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(300, crop.getIntExtra("outputX", 0));
        byte[] cropped = jpeg(300, 300);
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
        // The crop result carries an empty Intent; the upload still sends the bytes written to the
        // output file, as the last check shows.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();

        assertEquals("Profile pic updated successfully...", ShadowToast.getTextOfLatestToast());
        Bitmap shown = ((BitmapDrawable) ((ImageView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.StudentPicUploadAdpaterImg)).getDrawable()).getBitmap();
        // A width of 300 shows the grid displays the cropped image and not the 640-wide photo.
        assertEquals(300, shown.getWidth());
        // Index 2 is the third student of the division, whose record must now hold an avatar URL
        // serving exactly the cropped bytes.
        JSONObject student = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("divisions")
                .getJSONObject(0).getJSONArray("students").getJSONObject(2);
        assertArrayEquals(cropped, download(student.getString("avatar")));
    }

    @Test
    public void aPhoneWithNoCropAppDoesNotStopAtTheCrop() throws Exception {
        Main main = openStudents("Camera", "Roll No,Name");
        // As on a phone, an action that no app takes cannot be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        addApp(main, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.android.camera.Camera");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.StudentAvatarScreenRecyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The camera returns with no data, and this test writes no photo file.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();

        // The uncropped photo goes to showImage, which tells when it cannot read it.
        assertEquals("Please select different profile picture.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksAPhotoFromTheGalleryCropsItAndTheServerKeepsIt() throws Exception {
        Main main = openStudents("Gallery", "First Name");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.StudentAvatarScreenRecyclerView);
        // Position 3 is the fourth student under the First Name order.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sara.jpg");
        Files.write(picked.toPath(), jpeg(800, 600));
        addCropApp(main);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picked file reaches the crop app as a content Uri, not the file Uri the picker
        // returned.
        assertEquals("content", crop.getData().getScheme());
        File destination = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The crop output goes to the public Pictures folder under a file name for that student.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "1104_Sara.jpg"), destination);
        byte[] cropped = jpeg(300, 300);
        Files.write(destination.toPath(), cropped);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();

        assertEquals("Profile pic updated successfully...", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(cropped, download(SchoolServer.data().getJSONArray("schools").getJSONObject(0)
                .getJSONArray("divisions").getJSONObject(0).getJSONArray("students").getJSONObject(3).getString("avatar")));
    }

    @Test
    public void theSortOrderChoosesTheLabelsAndNeedsAPhotoSourceFirst() throws Exception {
        Main main = signIn();
        main.findViewById(R.id.UploadStudentAvatar_details_Layout).performClick();
        idle();
        select((Spinner) main.findViewById(R.id.StudentAvatarScreenSpnClassDivision), "5-A");
        select((Spinner) main.findViewById(R.id.StudentAvatarScreenSpnSortOrder), "Gender");
        // Choosing a sort order before a photo source only shows this toast, and no adapter is
        // set.
        assertEquals("Please Select Camera or Gallery And Class Division", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.StudentAvatarScreenRecyclerView);
        assertEquals(null, grid.getAdapter());

        select((Spinner) main.findViewById(R.id.StudentAvatarScreenSpnChoosePhoto), "Camera");
        // With a photo source set, choosing the same order again fills the grid.
        select((Spinner) main.findViewById(R.id.StudentAvatarScreenSpnSortOrder), "Gender");
        assertEquals("(F)", text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.StudentPicUploadAdpaterTxtRollNo));
        assertEquals("(M)", text(grid.findViewHolderForAdapterPosition(2).itemView, R.id.StudentPicUploadAdpaterTxtRollNo));
        select((Spinner) main.findViewById(R.id.StudentAvatarScreenSpnSortOrder), "Roll No,Name");
        // Switching back to Roll No,Name reorders the rows, so row 1 holds roll number 2.
        assertEquals("(2)", text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.StudentPicUploadAdpaterTxtRollNo));
        assertEquals("Diya Menon", text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.StudentPicUploadAdpaterTxtName));
    }

    @Test
    public void studentsThatArriveAfterThePhoneTurnedDoNotStopIt() throws Exception {
        ActivityController<Main> phone = Robolectric.buildActivity(Main.class,
                Device.signIn("anita.sharma", "anita@123", "Green Valley High School")).setup();
        // With the paused looper, an executor of Runnable::run makes each AsyncTask's background
        // work run at once on the calling thread, while its results are still posted to the main
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        phone.get().findViewById(R.id.UploadStudentAvatar_details_Layout).performClick();
        idle();
        select((Spinner) phone.get().findViewById(R.id.StudentAvatarScreenSpnChoosePhoto), "Camera");
        select((Spinner) phone.get().findViewById(R.id.StudentAvatarScreenSpnClassDivision), "5-A");
        Spinner sort = (Spinner) phone.get().findViewById(R.id.StudentAvatarScreenSpnSortOrder);
        // The listener is called directly, with no idle, so the students' load for position 2 has
        // run but its results still wait on the main looper.
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 2, 2);
        // recreate destroys the screen and builds a new one; the idle then delivers the held
        // results after the turn.
        phone.recreate();
        idle();

        // The new activity still shows the student photo screen in its frame, so the late results
        // did not end it.
        assertTrue(phone.get().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof StudentAvatarScreen);
    }

    private static void addCropApp(Main main) {
        addApp(main, new Intent("com.android.camera.action.CROP").setType("image/*"), "com.android.camera.CropImage");
    }

    private static void addApp(Main main, Intent action, String activity) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.android.camera";
        app.activityInfo.name = activity;
        // Once registered, the ResolveInfo is what the package manager returns for intents
        // matching this one.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(action, app);
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap of the given size, compressed as JPEG at quality 90.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private Main openStudents(String source, String sortOrder) throws Exception {
        Main main = signIn();
        // As on a phone, the public folders (DCIM, Pictures) are in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        main.findViewById(R.id.UploadStudentAvatar_details_Layout).performClick();
        idle();
        // The spinners are set in this order because the sort order loads students only once a
        // photo source is chosen, as the sort-order test shows.
        select((Spinner) main.findViewById(R.id.StudentAvatarScreenSpnChoosePhoto), source);
        select((Spinner) main.findViewById(R.id.StudentAvatarScreenSpnClassDivision), "5-A");
        select((Spinner) main.findViewById(R.id.StudentAvatarScreenSpnSortOrder), sortOrder);
        return main;
    }

    private Main signIn() throws Exception {
        return Device.signedInWithTasksInTurn("anita.sharma", "anita@123", "Green Valley High School");
    }
}

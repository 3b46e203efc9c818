/*
 * Exercises the notification writing screen against the stub school server, which is started once
 * for the class and keeps each notification it accepts. writeScreen builds the screen with the
 * extras the compose screens send, for staff id "101". A test then attaches a file through the
 * file picker, the gallery or the camera, typing results back through receiveResult. Submitting
 * runs the send on an AsyncTask, so finishBackgroundTasks must be called before the toast or the
 * server's list is read. lastKept and served then read back what the server kept and the file it
 * stores. The text tests show the length and language limits applied when the SMS flag is set and
 * when it is not.
 */
package com.eldator.teacher.menu;

import static com.eldator.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.eldator.Device;
import com.eldator.constants.Constants;
import com.eldator.stubs.server.NotificationActions;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.notification.FilePicker;
import com.eldator.topschool.teacher.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Writing and sending a notification, with the code's text rules and an attachment. */
@RunWith(RobolectricTestRunner.class)
public class WriteNotificationActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void homeworkWithAFileFromThePickerIsKeptByTheServerWithItsFile() throws Exception {
        Device.signIn("anita.sharma", "anita@123", "Green Valley High School");
        File file = new File(Environment.getExternalStorageDirectory(), "Maths/worksheet 3.pdf");
        // The picker lists this folder and file from external storage, so they must exist before
        // the screen opens it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "fractions worksheet".getBytes(StandardCharsets.UTF_8));
        WriteNotificationActivity write = writeScreen(new Intent().putExtra("DIV_ID_ARRAY", new int[] {11, 12})
                .putExtra("DestinationArray", new int[] {0, 1, 1, 1}));

        write.findViewById(R.id.notificaiton_upload_button).performClick();
        // The upload button starts the picker for a result; its intent is used to build the picker
        // activity.
        Intent toPicker = shadowOf(write).getNextStartedActivityForResult().intent;
        FilePicker picker = Robolectric.buildActivity(FilePicker.class, toPicker).setup().get();
        pick(picker, "Maths/");
        // The first pick opens the folder and the second chooses the file, after which the picker
        // finishes with the chosen path as its result.
        pick(picker, "worksheet 3.pdf");
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results between activities, so the picker's result is
        // handed to the writing screen by hand; the screen then shows the chosen path.
        shadowOf(write).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(file.getPath(), text(write, R.id.notification_capture_url_textview));

        ((EditText) write.findViewById(R.id.notificaiton_query_edittext)).setText("Finish \"worksheet 3\" by Monday.\nShow your working.");
        write.findViewById(R.id.notificaiton_submit_button).performClick();
        finishBackgroundTasks();
        assertEquals("File uploaded Succesfully", ShadowToast.getTextOfLatestToast());
        // After a successful send with a file the screen closes itself.
        assertTrue(write.isFinishing());

        JSONObject kept = lastKept();
        assertEquals("101", kept.getString("sender_id"));
        assertEquals(Constants.TEACHERS_HOMEWORK, kept.getString("ann_type"));
        assertEquals("Finish \"worksheet 3\" by Monday.\nShow your working.", kept.getString("anntext"));
        // The class ids become an object keyed by position, so {11, 12} is kept as
        // {"0":11,"1":12}, with the class names joined as "5-A, 6-B".
        assertEquals("{\"0\":11,\"1\":12}", kept.getJSONObject("receiver_id").toString());
        assertEquals("5-A, 6-B", kept.getString("div_name"));
        // The destination array's four flags map in order to sms, email, web and app, so {0, 1, 1,
        // 1} becomes sms 0 and the other three 1.
        assertEquals("{\"sms\":0,\"email\":1,\"web\":1,\"app\":1}", kept.getJSONObject("destination").toString());
        // The server stores the attachment under its notification id, an underscore and the file's
        // own name: with id 7 this would be "7_worksheet 3.pdf".
        assertEquals(kept.getInt("id") + "_worksheet 3.pdf", kept.getString("file_attach"));
        assertEquals("fractions worksheet", served(kept.getString("file_attach")));
    }

    @Test
    public void theTextRulesRefuseWhatTheCodeRefuses() throws Exception {
        Device.signIn("anita.sharma", "anita@123", "Green Valley High School");
        Intent toStudents = new Intent().putExtra("Selected_Student_Array", new int[] {1102, 1201})
                .putExtra("DestinationArray", new int[] {1, 0, 1, 1});
        WriteNotificationActivity sms = writeScreen(toStudents);
        EditText query = sms.findViewById(R.id.notificaiton_query_edittext);
        query.setText("x".repeat(400));
        // With the SMS flag set (first destination entry 1) the field stops taking text at 306
        // characters, so 400 typed characters keep 306.
        assertEquals(306, query.length());
        query.setText("");
        sms.findViewById(R.id.notificaiton_submit_button).performClick();
        assertEquals("Notification text should not be Empty", ShadowToast.getTextOfLatestToast());

        query.setText("गृहपाठ पूर्ण करा");
        sms.findViewById(R.id.notificaiton_submit_button).performClick();
        // Non-Latin text is refused while the language spinner is on its first entry.
        assertTrue(query.getError().toString().startsWith("Content mismatch: Other language detected."));

        ((Spinner) sms.findViewById(R.id.selectLang)).setSelection(1);
        // Each repetition is seven characters, six for the word plus a space, so 19 of them give
        // 133, over the 130 allowed for SMS in the second language.
        query.setText("गृहपाठ ".repeat(19));
        sms.findViewById(R.id.notificaiton_submit_button).performClick();
        assertEquals("SMS Character Limit Exeeds 130", query.getError().toString());
        int keptBefore = kept().length();
        finishBackgroundTasks();
        // A refused text must send nothing: the server's kept list has the same length after the
        // queued tasks have run.
        assertEquals(keptBefore, kept().length());

        query.setText("गृहपाठ पूर्ण करा");
        sms.findViewById(R.id.notificaiton_submit_button).performClick();
        finishBackgroundTasks();
        assertEquals("Notification Sent Succesfully", ShadowToast.getTextOfLatestToast());
        JSONObject kept = lastKept();
        assertEquals(Constants.MENU_MESSAGES, kept.getString("ann_type"));
        assertEquals("गृहपाठ पूर्ण करा", kept.getString("anntext"));
        assertEquals("{\"0\":1102,\"1\":1201}", kept.getJSONObject("receiver_id").toString());
        // A notification with no attachment is kept with an empty file name.
        assertEquals("", kept.getString("file_attach"));

        WriteNotificationActivity app = writeScreen(new Intent().putExtra("Selected_Student_Array", new int[] {1301})
                .putExtra("DestinationArray", new int[] {0, 0, 1, 1}));
        query = app.findViewById(R.id.notificaiton_query_edittext);
        query.setText("x".repeat(2500));
        // Without the SMS flag the limit is 2000 characters, so 2500 typed characters keep 2000.
        assertEquals(2000, query.length());
        query.setText("A student of another teacher's class");
        app.findViewById(R.id.notificaiton_submit_button).performClick();
        finishBackgroundTasks();
        // The stub server refuses a student outside this teacher's classes; the screen reports the
        // failure and stays open so the text is not lost.
        assertEquals("There is problem in sending notification", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isFinishing());
        // The one accepted send above added to the list and the refused one did not.
        assertEquals(keptBefore + 1, kept().length());

        // The 130-character limit on another script is the SMS's: a notification may run longer.
        WriteNotificationActivity notice = writeScreen(new Intent().putExtra("Selected_Student_Array", new int[] {1102})
                .putExtra("DestinationArray", new int[] {0, 0, 1, 1}));
        ((Spinner) notice.findViewById(R.id.selectLang)).setSelection(1);
        query = notice.findViewById(R.id.notificaiton_query_edittext);
        // Trimmed, the text is 132 characters: over the SMS limit, but accepted here because this
        // send has no SMS flag.
        query.setText("गृहपाठ ".repeat(19).trim());
        notice.findViewById(R.id.notificaiton_submit_button).performClick();
        finishBackgroundTasks();
        assertEquals("Notification Sent Succesfully", ShadowToast.getTextOfLatestToast());
        assertEquals("गृहपाठ ".repeat(19).trim(), lastKept().getString("anntext"));
    }

    @Test
    public void leavingTheScreenWhileItSendsClosesItsDialogAndTheMessageGoes() throws Exception {
        Device.signIn("anita.sharma", "anita@123", "Green Valley High School");
        // The lambda builds and submits a screen and returns its controller to the helper. The
        // send must still complete after that, as the toast and the server's last kept text show.
        NotificationScreenTest.destroyedWhileItsTaskWaits(() -> {
            ActivityController<WriteNotificationActivity> screen = Robolectric.buildActivity(WriteNotificationActivity.class,
                    new Intent().putExtra("StaffID", "101").putExtra("DIV_ID_ARRAY", new int[] {11})
                            .putExtra("DestinationArray", new int[] {0, 0, 1, 1})).setup();
            ((EditText) screen.get().findViewById(R.id.notificaiton_query_edittext)).setText("Sports day on Friday");
            screen.get().findViewById(R.id.notificaiton_submit_button).performClick();
            return screen;
        });
        finishBackgroundTasks();
        assertEquals("Notification Sent Succesfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Sports day on Friday", lastKept().getString("anntext"));
    }

    @Test
    public void storageIsAskedForWhenOnlyTheCameraIsAllowed() throws Exception {
        // Only the camera permission is granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WriteNotificationActivity write = writeScreen(new Intent().putExtra("DIV_ID_ARRAY", new int[] {11})
                .putExtra("DestinationArray", new int[] {0, 0, 1, 1}));
        // The screen asks for storage even though the camera was granted, and the request still
        // lists all three permissions in this order.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), List.of(shadowOf(write).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void aPictureFromTheGalleryIsTheFileSent() throws Exception {
        Device.signIn("anita.sharma", "anita@123", "Green Valley High School");
        WriteNotificationActivity write = writeScreen(new Intent().putExtra("DIV_ID_ARRAY", new int[] {11})
                .putExtra("DestinationArray", new int[] {0, 0, 1, 1}));
        // A photo on the phone: the media store names its file in the DATA column.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "chart.jpg");
        // Inserting a row makes the media store assign the photo a file path in the DATA column;
        // the file is then written there so the upload has real content.
        Uri photo = write.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String photoPath;
        try (Cursor cursor = write.getContentResolver().query(photo, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            photoPath = cursor.getString(0);
        }
        new File(photoPath).getParentFile().mkdirs();
        Files.write(Paths.get(photoPath), "chart".getBytes(StandardCharsets.UTF_8));

        write.findViewById(R.id.notificaiton_upload_Gallery_button).performClick();
        Intent toGallery = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, toGallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, toGallery.getData());
        // The gallery returns only a content Uri; the screen shows the path it finds for that Uri,
        // which must equal the DATA path read above.
        shadowOf(write).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photoPath, text(write, R.id.notification_capture_url_textview));

        ((EditText) write.findViewById(R.id.notificaiton_query_edittext)).setText("Today's chart");
        write.findViewById(R.id.notificaiton_submit_button).performClick();
        finishBackgroundTasks();
        JSONObject kept = lastKept();
        assertEquals("Today's chart", kept.getString("anntext"));
        // The stored name is the notification id, an underscore and the photo file's own name.
        assertEquals(kept.getInt("id") + "_" + new File(photoPath).getName(), kept.getString("file_attach"));
        assertEquals("chart", served(kept.getString("file_attach")));
    }

    @Test
    public void aPhotoFromTheCameraIsStoredInTheGalleryAndSent() throws Exception {
        Device.signIn("anita.sharma", "anita@123", "Green Valley High School");
        WriteNotificationActivity write = writeScreen(new Intent().putExtra("DIV_ID_ARRAY", new int[] {12})
                .putExtra("DestinationArray", new int[] {0, 0, 1, 1}));
        write.findViewById(R.id.notification_capture_image_button).performClick();
        Intent toCamera = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        // A cancelled capture leaves no photo and only shows a toast.
        shadowOf(write).receiveResult(toCamera, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());

        // The camera hands back its picture as a thumbnail in the "data" extra.
        shadowOf(write).receiveResult(toCamera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The screen writes the returned thumbnail to a file and shows its path; a non-empty file
        // proves the bitmap was saved.
        File photo = new File(text(write, R.id.notification_capture_url_textview));
        assertTrue(photo.getPath(), photo.length() > 0);

        ((EditText) write.findViewById(R.id.notificaiton_query_edittext)).setText("Our class photo");
        write.findViewById(R.id.notificaiton_submit_button).performClick();
        finishBackgroundTasks();
        JSONObject kept = lastKept();
        assertEquals(kept.getInt("id") + "_" + photo.getName(), kept.getString("file_attach"));
        // ISO-8859-1 maps each byte to one character and back, so binary image bytes compare byte
        // for byte as strings.
        assertEquals(new String(Files.readAllBytes(photo.toPath()), StandardCharsets.ISO_8859_1),
                new String(servedBytes(kept.getString("file_attach")), StandardCharsets.ISO_8859_1));
    }

    // The writing screen as the compose screens start it, for the signed-in teacher.
    private static WriteNotificationActivity writeScreen(Intent extras) {
        // A copy of the given intent gets the staff id, so callers pass only the addressing and
        // destination extras.
        return Robolectric.buildActivity(WriteNotificationActivity.class,
                new Intent(extras).putExtra("StaffID", "101")).setup().get();
    }

    private static void pick(FilePicker picker, String name) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < picker.getListAdapter().getCount(); i++) {
            names.add((String) picker.getListAdapter().getItem(i));
        }
        // Picks by the name the adapter lists, with a trailing slash for a folder, as in "Maths/".
        shadowOf(picker.getListView()).performItemClick(names.indexOf(name));
    }

    // Waits for the app's AsyncTasks (they run one after another) and then for their results.
    private static void finishBackgroundTasks() throws Exception {
        // The app's AsyncTasks run one at a time on this serial executor, so a no-op task queued
        // behind them completes only after each earlier background step has finished.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        // Fails after 20 seconds instead of hanging if a background step never ends.
        after.get(20, TimeUnit.SECONDS);
        // Runs the tasks' main-thread completion steps, which show the toasts and close the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONArray kept() throws Exception {
        // Reads the stub server's list of kept notifications afresh on each call.
        return NotificationActions.notifications("1");
    }

    private static JSONObject lastKept() throws Exception {
        // Fetches the list twice; throws if the server has kept nothing.
        return kept().getJSONObject(kept().length() - 1);
    }

    private static String served(String name) throws Exception {
        return new String(servedBytes(name), StandardCharsets.UTF_8);
    }

    private static byte[] servedBytes(String name) throws Exception {
        // Spaces in the stored name are written as %20 because URL does not encode them, so
        // "7_worksheet 3.pdf" is requested as "7_worksheet%203.pdf".
        try (InputStream in = new URL("http://topschool.example/files/" + name.replace(" ", "%20")).openStream()) {
            return in.readAllBytes();
        }
    }
}

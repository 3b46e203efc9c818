/*
 * Lets a teacher write a notification, optionally attach a file, camera photo or gallery image,
 * and send it to the recipients chosen on an earlier screen, whose staff id, division ids,
 * destination flags and student ids arrive as intent extras. When the first destination flag is 1
 * the message also goes out by SMS: the text box is capped at 306 characters and text outside the
 * Latin and punctuation blocks is held under 130. Picker results store a local file path in the
 * shared path field. On submit an AsyncTask reads that path and uploads the file when it is
 * non-empty, otherwise it posts the text alone, and closes the screen when the server reports
 * success.
 */
package com.eldator.teacher.menu;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.notification.FilePicker;
import com.eldator.teacher.notification.NotificationBean;
import com.eldator.teacher.notification.NotificationDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.StringEscapeUtils;

public class WriteNotificationActivity extends AppCompatActivity {

    //capture image from camera variable
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    public static final int MEDIA_TYPE_IMAGE = 1;

    private static String IMAGE_PARENT_DIR = ".topschool";

    /**
     * Request codes 100 (camera), 200 (file picker) and 300 (gallery) let onActivityResult tell
     * the three results apart, so they must stay distinct.
     */
    private static final int FILE_UPLOAD_REQUEST_CODE = 200;

    private static final int GALLERY_UPLOAD_REQUEST_CODE = 300;

    ProgressDialog dialog = null;

    //create class variables

    TextView charecterCountText, smsCountTextView, smsCount;

    EditText queryEditText;

    Button pushNotificationButton;

   ImageButton captureImageButton,docUploadImageButton,galleryUploadImageButton;

    TextView attachmentUrltextview;


    // string variables
    String messageText, staffId;

    /**
     * Local file path of the chosen attachment; the empty string means no attachment, and
     * SendNotificationToServer reads it in the background to choose upload or plain send. Each
     * successful pick overwrites it.
     */
    String path = "";
    
    /**
     * A null divIdArray makes the send use the MENU_MESSAGES type instead of TEACHERS_HOMEWORK.
     */
    int[] divIdArray, selectedstudentIdarray;

    /**
     * Only the first entry is read here: the value 1 switches the screen into SMS mode.
     */
    int[] destinationArray;

    /**
     * Set to "ma" when non-Latin SMS text is found at 130 or more characters. Otherwise it is "en"
     * or still null.
     */
    String marathi = null;

    Spinner selectLang;

    /**
     * Holds "ma" when the first destination flag is 1 and "en" otherwise; in this class it is only
     * written to the log.
     */
    String SMS;
    /**
     * Starts at 306 in SMS mode and drops to 130 once non-Latin text is found at 130 or more
     * characters.
     */
    int maxCharForSms;

    Uri mCapturedImageURI;

    /**
     * Kept in a field so onDestroy can reach the running task's progress dialog.
     */
    SendNotificationToServer sendNotificationToServer;

    /**
     * Reads the views and extras, then sets up the text limits and watchers for SMS or non-SMS
     * mode, the language spinner and the button listeners. The extras must be read before the SMS
     * check, which indexes destinationArray.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_notification);

        //find file upload and gallery image buttons in the layout
        docUploadImageButton   = (ImageButton) findViewById(R.id.notificaiton_upload_button);

        galleryUploadImageButton = (ImageButton) findViewById(R.id.notificaiton_upload_Gallery_button);

        smsCountTextView = (TextView) findViewById(R.id.smsCount);

        smsCount = (TextView) findViewById(R.id.smsCount_text);

        selectLang = (Spinner) findViewById(R.id.selectLang);

        //intializing the parent id class variable
        charecterCountText = (TextView) findViewById(R.id.notificaiton_query_charecter_count_textView);
        queryEditText = (EditText) findViewById(R.id.notificaiton_query_edittext);
        pushNotificationButton = (Button) findViewById(R.id.notificaiton_submit_button);
        captureImageButton = (ImageButton)findViewById(R.id.notification_capture_image_button);
        attachmentUrltextview = (TextView) findViewById(R.id.notification_capture_url_textview);

        //set the activity title
        setTitle("Write Notificaiton");

        //adding background color to the actionbar
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));

        /*
        check if device os is marshmallow api 23 or higher then get read, write and camera permission
        using askForPermission function
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist only from API 23, so older devices skip the request and
            // rely on install-time grants.
            askForPermission();

        }

        //using try catch block to catch the exceptions
        try {
            // gets the data from other activity
            Intent intent = getIntent();
            //getting staffid from the above activity
            staffId = intent.getStringExtra("StaffID");

            // A missing extra leaves the field null. destinationArray must arrive with at least
            // one entry, since its first element is read just below.
            divIdArray = intent.getIntArrayExtra("DIV_ID_ARRAY");
            destinationArray = intent.getIntArrayExtra("DestinationArray");
            selectedstudentIdarray = intent.getIntArrayExtra("Selected_Student_Array");

        } catch (Exception e) {
            //Print Stack trace when exception occur
            e.printStackTrace();
        }

        // The first destination flag decides SMS mode. For example, DestinationArray {1, 0} gives
        // "ma" and the SMS layout, while {0, 1} gives "en" and the 2000-character layout.
        if (destinationArray[0] == 1) {
            SMS = "ma";
            Log.d("log", SMS + "");

        } else {
            SMS = "en";
            Log.d("log", SMS + "");

        }


        // 306 is the hard cap built into the length filter below; later changes to maxCharForSms
        // do not rebuild that filter.
        maxCharForSms = 306;

        if (destinationArray[0] == 1) {
            smsCountTextView.setVisibility(View.VISIBLE);
            smsCount.setVisibility(View.VISIBLE);


            // LengthFilter stops typing or pasting beyond 306 characters, so the watchers never
            // see longer text.
            queryEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCharForSms)});
            queryEditText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    // From 130 characters on, every character is checked against the four allowed
                    // blocks. For example, 140 plain English characters leave marathi "en" with no
                    // error, but one Devanagari letter among them sets "ma", lowers the limit to
                    // 130 and shows the error.
                    if (s.length() >= 130) {

                        String enteredText = queryEditText.getText().toString();

                        ArrayList<Character.UnicodeBlock> validBlocks = new ArrayList<Character.UnicodeBlock>();
                        validBlocks.add(Character.UnicodeBlock.BASIC_LATIN);
                        validBlocks.add(Character.UnicodeBlock.LATIN_1_SUPPLEMENT);
                        validBlocks.add(Character.UnicodeBlock.LATIN_EXTENDED_A);
                        validBlocks.add(Character.UnicodeBlock.GENERAL_PUNCTUATION);
                        // Reset on each pass so that deleting the last non-Latin character returns
                        // the state to "en".
                        marathi = "en";

                        // The loop walks UTF-16 chars, so a character outside the Basic
                        // Multilingual Plane shows up as surrogate halves, which lie outside the
                        // allowed blocks and so count as non-Latin. A curly apostrophe sits in
                        // GENERAL_PUNCTUATION and passes.
                        for (char c : enteredText.toCharArray()) {
                            if (!validBlocks.contains(Character.UnicodeBlock.of(c))) {

                                marathi = "ma";
                                // Only the field and the error change here; the 306 filter already
                                // in place keeps working.
                                maxCharForSms = 130;
                                queryEditText.setError("SMS Character Limit Exeeds 130");
                            }
                        }

                    } else {
                        // Reached only below 130 characters, against the current maxCharForSms of
                        // 306 or 130.
                        if (s.length() >= maxCharForSms) {
                            queryEditText.setError("SMS Character Limit Exeeds");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

            });
            // Updates the live count on every keystroke and shows 2 in the SMS counter once the
            // text reaches 157 characters.
            final TextWatcher txtCharWatcher1 = new TextWatcher() {

                public void afterTextChanged(Editable s) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // on each key press, find out the totals so far
                    // and write the results


                    charecterCountText.setText(String.valueOf(s.length())
                            + "  " + "Charecter presents");
                    // At 157 characters or more the counter reads 2; below that it keeps whatever
                    // it last showed.
                    if (s.length() >= 157) {
                        smsCount.setText("2");

                    }


                }
            };
            queryEditText.addTextChangedListener(txtCharWatcher1);

        } else {

            // Without SMS the message may run to 2000 characters, enforced by the filter and
            // flagged by the watcher at exactly 2000.
            queryEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
            queryEditText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    if (s.length() >= 2000) {
                        queryEditText.setError("Notification Character Limit Exeeds");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });
            final TextWatcher txtCharWatcher2 = new TextWatcher() {

                public void afterTextChanged(Editable s) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // on each key press, find out the totals so far
                    // and write the results


                    charecterCountText.setText(String.valueOf(s.length())
                            + "  " + "Charecter presents");
                    if (s.length() >= 157) {
                        smsCount.setText("2");

                    }


                }
            };
            queryEditText.addTextChangedListener(txtCharWatcher2);

        }
        // The label "English" is matched exactly in the submit handler, so renaming it turns off
        // the English-only check.
        List<String> spinerItems = new ArrayList<String>();
        spinerItems.add("English");
        spinerItems.add("Other language");

            /*...........spinner for selct lang ...........*/
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinerItems);

        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectLang.setAdapter(dataAdapter);

        // create listener for upload button
        docUploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // FilePicker is expected to return the chosen file under the "file_path" extra, as
                // read in onActivityResult.
                Intent intent = new Intent(WriteNotificationActivity.this, FilePicker.class);
                startActivityForResult(intent, FILE_UPLOAD_REQUEST_CODE);

            }
        });

        // on click listener on galleryUploadImageButton
        
        
        galleryUploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_PICK on the external images URI returns a content URI, which
                // onActivityResult turns into a file path through the DATA column.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GALLERY_UPLOAD_REQUEST_CODE);
            }
        });

        //create listener for push notification button
        pushNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With no staff id the click does nothing at all, with no message shown.
                if (staffId != null) {

                    // With "English" selected, any character outside the four blocks stops the
                    // send with an error, whatever the destinations.
                    if (selectLang.getSelectedItem().toString().trim().equals("English")) {
                        String enteredText = queryEditText.getText().toString();

                        ArrayList<Character.UnicodeBlock> validBlocks = new ArrayList<Character.UnicodeBlock>();
                        validBlocks.add(Character.UnicodeBlock.BASIC_LATIN);
                        validBlocks.add(Character.UnicodeBlock.LATIN_1_SUPPLEMENT);
                        validBlocks.add(Character.UnicodeBlock.LATIN_EXTENDED_A);
                        validBlocks.add(Character.UnicodeBlock.GENERAL_PUNCTUATION);

                        for (char c : enteredText.toCharArray()) {
                            if (!validBlocks.contains(Character.UnicodeBlock.of(c))) {

                                // The early return leaves the text as it is so the user can fix it
                                // or switch the spinner to "Other language".
                                queryEditText.setError("Content mismatch: Other language detected. If you are sending a message in a language other than English, please select other language option.");
                                return;

                            }
                        }

                    }


                    messageText = queryEditText.getText().toString();

                    // Empty text is rejected with a toast; whitespace-only text is not empty and
                    // passes.
                    if (!messageText.equals("")) {
                        // With SMS among the destinations, a message of 130 or more characters is
                        // blocked once one character falls outside the four Latin and punctuation
                        // blocks, whatever language is selected. Other-language SMS text must stay
                        // under 130 characters.
                        if (messageText.length() >= 130 && destinationArray[0] == 1) {
                            String enteredText = queryEditText.getText().toString();

                            ArrayList<Character.UnicodeBlock> validBlocks = new ArrayList<Character.UnicodeBlock>();
                            validBlocks.add(Character.UnicodeBlock.BASIC_LATIN);
                            validBlocks.add(Character.UnicodeBlock.LATIN_1_SUPPLEMENT);
                            validBlocks.add(Character.UnicodeBlock.LATIN_EXTENDED_A);
                            validBlocks.add(Character.UnicodeBlock.GENERAL_PUNCTUATION);


                            for (char c : enteredText.toCharArray()) {
                                if (!validBlocks.contains(Character.UnicodeBlock.of(c))) {

                                    marathi = "ma";


                                    queryEditText.setError("SMS Character Limit Exeeds 130");
                                    return;

                                }
                            }
                        }
                        // The null check picks the notification type. The same divIdArray, null or
                        // not, is passed on to the task.
                        if (divIdArray == null) {

                            sendNotificationToServer = new SendNotificationToServer(WriteNotificationActivity.this, staffId, divIdArray, messageText, destinationArray, selectedstudentIdarray, Constants.MENU_MESSAGES);
                            sendNotificationToServer.execute();
                        } else {
                            sendNotificationToServer = new SendNotificationToServer(WriteNotificationActivity.this, staffId, divIdArray, messageText, destinationArray, selectedstudentIdarray, Constants.TEACHERS_HOMEWORK);
                            sendNotificationToServer.execute();
                        }


                    } else {
                        Toast.makeText(WriteNotificationActivity.this,
                                "Notification text should not be Empty", Toast.LENGTH_LONG).show();
                    }

                }


            }

        });

        // The photo is handled in onActivityResult under CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
        captureImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                captureImageFromCamera();

            }
        });


        // *........add text watcher listener to the notification query edit text field for showing the
        // character count to user........*//
        final TextWatcher txtCharWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // on each key press, find out the totals so far
                // and write the results

                charecterCountText.setText(String.valueOf(s.length())
                        + "  " + "Charecter presents");

            }
        };
        // Added in both modes after the mode-specific watchers, so it also writes the count text
        // on every change.
        queryEditText.addTextChangedListener(txtCharWatcher);
    }

    /*
    This function is overridden from the Activity
    class and receives the result of an activity started by using startActivityForResult.
    Using requestCode we check which activity returned the data
    and then on the basis of resultCode we check if the activity
    returned the RESULT_OK value.
    For a picked file, if the Intent has "file_path" in key we getPath() from the file object and get the location of
    the file in device.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // after file selection this code is called
        if (requestCode == FILE_UPLOAD_REQUEST_CODE) {

            // If the result lacks "file_path", the previous path, possibly empty, is shown again.
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("file_path")) {
                    path = (new File(data.getStringExtra("file_path"))).getPath();
                }
                attachmentUrltextview.setText(path);
            }
        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {

                try {
                    // The camera returns a small thumbnail Bitmap in the "data" extra; it is saved
                    // to the media store to get a real file that can be uploaded.
                    Bitmap thumbnailImage = (Bitmap) data.getExtras().get("data");
                    // getImageUri inserts the bitmap into MediaStore and returns the new content
                    // URI.
                    Uri tempUri = getImageUri(WriteNotificationActivity.this, thumbnailImage);
                    // The content URI is turned into a filesystem path, because the upload needs a
                    // path string.
                    path = getRealPathFromURI(WriteNotificationActivity.this, tempUri);
                    attachmentUrltextview.setText(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {

                // user cancelled Image capture
                Toast.makeText(WriteNotificationActivity.this,
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();

            } else {
                // failed to capture image
                Toast.makeText(WriteNotificationActivity.this,
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == GALLERY_UPLOAD_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The picked image URI is queried for its DATA column to read the file's path
                    // on the device.
                    Uri imageUri = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                    cursor.moveToFirst();
                    // The first row of the result holds the path; its column is found by name from
                    // the projection.
                    path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    attachmentUrltextview.setText(path);
                    // completed with getting actual file path from gallery
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Queries the content URI for the single DATA column and returns the first row's value. The
     * finally block closes the cursor on both the return and any exception path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Stores the bitmap in the device's image collection and returns a content URI for it, built
     * from the string MediaStore gives back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes the bitmap as a new image titled "Title" and returns its content URI
        // as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    @Override
    protected void onDestroy() {
        // A send still running when the screen goes is finished and reported, but its dialog
        // closes with the screen.
        if (sendNotificationToServer != null && sendNotificationToServer.dialog.isShowing()) {
            sendNotificationToServer.dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Starts the system camera. The result arrives in onActivityResult under code 100, where the
     * thumbnail in the "data" extra is what gets used.
     */
    public void captureImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /*
    Asks the user for the Write External Storage, Read External Storage
    and Camera permissions when any of them has not been granted yet.
     */
    public void askForPermission() {
        // Each check returns PERMISSION_GRANTED or PERMISSION_DENIED for the activity's context.
        int hasPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasCameraPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // The request is made when any of the three permissions is missing. Only when all three
        // are granted is nothing asked.
        if (hasPerm != PackageManager.PERMISSION_GRANTED || hasReadPerm != PackageManager.PERMISSION_GRANTED || hasCameraPerm != PackageManager.PERMISSION_GRANTED) {
            // All three permissions are requested together under request code 112, and the answer
            // arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    112);
        }
    }


    /*
    This function is used to hide the soft keyboard
     */
    public static void hideSoftKeyboard(Activity activity) {
        // The window token comes from the activity's focused view, so some view must hold focus
        // when this is called.
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
    /*
    This call back is called when the permission request made by requestPermissions
    returns. Each entry of the result array is compared with PERMISSION_GRANTED
    to know whether the permission has been granted by the user, and granted ones are logged.
     */

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The request code is not checked, so any permission result with at least three entries is
        // logged here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request returns empty arrays
        if (grantResults.length < 3 || permissions.length < 3) {
            return;
        }
        // Entries follow the order of the request: write storage, read storage, then camera.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission: "
                    + permissions[0] + "was " + grantResults[0]);
        }
        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission: "
                    + permissions[1] + "was " + grantResults[1]);
        }
        if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission: "
                    + permissions[2] + "was " + grantResults[2]);
        }
    }


    // sends the notification to the server, uploading the attachment when one is selected
    private class SendNotificationToServer extends AsyncTask<String, Void, String> {

        /**
         * Holds its own copies of the request values so the background work does not read the
         * activity fields for them; path is the exception, read straight from the activity.
         */
        int[] destinationArray;
        int[] selectedStudentIds;
        int[] divIdArray;
        String staffId;
        String messageText;
        WebServiceComunicator webServiceComunicator;
        String annTypeText;
        Context mContext;
        /**
         * Set only on the text-only route; on the upload route it stays null, so the success check
         * falls through to responseText.
         */
        String response;
        String sId;

        /**
         * Set only on the upload route; on the text-only route it stays 0, so only "Success" or
         * "Pending" count as success there.
         */
        int responseText;


        /**
         * Shown in onPreExecute and dismissed in onPostExecute, or by the activity's onDestroy if
         * the screen closes first.
         */
        ProgressDialog dialog;
        /**
         * Only stores its arguments; the school id, the web service client and the escaped text
         * are prepared in onPreExecute on the UI thread.
         */
        SendNotificationToServer(Context context, String staffId,
                                 int[] divisionId, String messageText,
                                 int[] destinationArray,
                                 int[] selectedStudentIdArray,
                                 String annTypeText) {
            this.mContext = context;
            this.staffId = staffId;
            this.divIdArray = divisionId;
            this.destinationArray = destinationArray;
            this.selectedStudentIds = selectedStudentIdArray;
            this.messageText = messageText;
            this.annTypeText = annTypeText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by back or outside touch, so the user waits until
            // onPostExecute dismisses it.
            dialog = new ProgressDialog(WriteNotificationActivity.this, R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);

            // The school id is looked up from the staff id before the background work starts and
            // is sent with every request.
            sId = Utility.getSchoolIdDetails(mContext, staffId);
            webServiceComunicator = new WebServiceComunicator(
                    mContext);

            messageText = StringEscapeUtils.escapeJava(messageText);
        }


        @Override
        protected String doInBackground(String... params) {

            // path is the outer activity's field. A non-empty path sends the file together with
            // the message through fileUploadToServer.
            if(!path.equals(""))
            {
                // The upload returns an int, which onPostExecute compares with 200.
                responseText = webServiceComunicator.fileUploadToServer(staffId,
                        divIdArray, sId,
                        messageText, destinationArray,
                        selectedStudentIds, annTypeText, path);

            }
            else
            {
                // The plain send returns the server's text, checked against "Success" and
                // "Pending".
                response = webServiceComunicator.sendNotificationtoServer(staffId,
                        divIdArray, sId,
                        messageText, destinationArray,
                        selectedStudentIds, annTypeText, path);

            }



            // The result is passed through the fields response and responseText, not through the
            // return value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed first so no dialog outlives the finish() calls below.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The constant-first equals call stays false when response is null, as it always is
            // after a file upload.
            if (("Success").equals(response)||("Pending").equals(response)) {

                Toast.makeText(WriteNotificationActivity.this, "Notification Sent Succesfully", Toast.LENGTH_SHORT).show();
                finish();

            }
            else if(responseText == 200)
            {
                // An upload status of 200 counts as success, and the screen then closes.
                Toast.makeText(WriteNotificationActivity.this, "File uploaded Succesfully", Toast.LENGTH_SHORT).show();
                // A NotificationBean is filled with the sent details, and a NotificationDBHelper
                // is created for this context.
                NotificationBean notificationDetail = new NotificationBean();
                NotificationDBHelper dataBaseObject =  null;
                dataBaseObject = new NotificationDBHelper(mContext);

                // messageText was replaced in onPreExecute, so the bean gets the escaped form of
                // the text.
                notificationDetail.setNotificationMessage(messageText);
                notificationDetail.setNotificationType(annTypeText);
                notificationDetail.setStaffId(staffId);
                notificationDetail.setNotificationDate(Utility.getCurruntDateAndTime());
                notificationDetail.setFileAttachment(path);

                // finish() closes the screen after the upload; any other outcome keeps the screen
                // and the entered text.
                finish();

            }else {
                // Reached when the text send returns anything other than "Success" or "Pending",
                // or when the upload status is not 200.
                Toast.makeText(WriteNotificationActivity.this, "There is problem in sending notification", Toast.LENGTH_SHORT).show();
            }
        }


    }
}

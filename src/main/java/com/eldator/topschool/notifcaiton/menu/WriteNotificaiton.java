/*
 * Lets a staff member compose a notification, optionally attach a picked file, gallery image or
 * camera photo, and send it through WebServiceComunicator. onCreateView reads the staff ID,
 * division IDs, destination codes and selected student IDs from the fragment arguments, sets the
 * length limits and counters of the text box, and wires the buttons. Attachments come back through
 * onActivityResult and are kept as a file path in the shared `path` field, which the background
 * task reads to choose between a file upload and a plain send. On a reported success the task pops
 * the back stack and shows OutBoxScreen in the frame container.
 */
package com.eldator.topschool.notifcaiton.menu;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.StringEscapeUtils;

public class WriteNotificaiton extends Fragment {
	
	
	EditText queryEditText;
	Button pushNotificationButton;
	String messageText;
	/**
	 * Passed unchanged to the send task; when null, the task is given Constants.MENU_MESSAGES as
	 * its type, otherwise Constants.TEACHERS_HOMEWORK.
	 */
	int[] divIdArray;
	/**
	 * Only element 0 is read here: a value of 1 turns on the SMS limits, the SMS counter views and
	 * the 130-character script check on send. onCreateView reads index 0 with no length check, so
	 * the arguments must carry a non-empty array.
	 */
	int[] destinationArray;
	int[] selectedstudentIdarray;
	String staffId;
	ImageButton captureImageButton;
	/**
	 * Each of the three request codes routes its result to its own branch of onActivityResult.
	 */
	private static final int FILE_UPLOAD_REQUEST_CODE = 200;
	private static final int GALLERY_UPLOAD_REQUEST_CODE = 300;
	ImageButton docUploadImageButton;
	ImageButton galleryUploadImageButton;
	TextView attachmentUrltextview;
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static String IMAGE_PARENT_DIR = ".topschool";

	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * Set to 306 before the input filter is built; the first SMS watcher may later lower it to
	 * 130, which changes only that watcher's comparison, not the filter already in place.
	 */
	int maxCharForSms;
	ProgressDialog dialog = null;
	/**
	 * The empty string means no attachment. onActivityResult overwrites it on each successful
	 * pick, and the send task reads it on its worker thread to pick the upload call and again in
	 * onPostExecute.
	 */
	String path = "";
	TextView charecterCountText;
	Uri mCapturedImageURI;
	TextView smsCountTextView,smsCount;
	String SMS;
    Spinner selectLang ; String marathi = null;
	/**
	 * Holds only the latest task, since each send tap replaces it, so onDestroy can close that
	 * task's dialog and cancel it.
	 */
	SendNotificationToServer sendNotificationToServer;

	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 Bundle savedInstanceState) {
	 super.onCreateView(inflater, container, savedInstanceState);
	 
	 View root = inflater.inflate(R.layout.write_notificaiton_layout, null);
	 docUploadImageButton = (ImageButton) root.findViewById(R.id.notificaiton_upload_button);
	 galleryUploadImageButton = (ImageButton) root.findViewById(R.id.notificaiton_upload_Gallery_button);
	 smsCountTextView=(TextView)root.findViewById(R.id.smsCount);
	 smsCount=(TextView) root.findViewById(R.id.smsCount_text);
	 selectLang = (Spinner) root.findViewById(R.id.selectLang);
	 charecterCountText = (TextView) root.findViewById(R.id.notificaiton_query_charecter_count_textView);
	 queryEditText = (EditText) root.findViewById(R.id.notificaiton_query_edittext);
	 pushNotificationButton = (Button) root.findViewById(R.id.notificaiton_submit_button);
	 captureImageButton = (ImageButton) root.findViewById(R.id.notification_capture_image_button);
	 attachmentUrltextview = (TextView) root.findViewById(R.id.notification_capture_url_textview);

	 getActivity().setTitle("Write Notificaiton");
	 
	 // Runtime permission requests exist from API 23 on; earlier versions grant the manifest
	 // permissions at install time.
	 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
	 askForPermission();
	 }


	 // A missing arguments Bundle throws on the first getString and is only logged, leaving all
	 // four fields null; a null staffId then makes the send button ignore taps.
	 try {
	 Bundle b = getArguments();
	 staffId = b.getString("StaffID");
	 divIdArray = b.getIntArray("DIV_ID_ARRAY");
	 destinationArray= b.getIntArray("DestinationArray");
	 selectedstudentIdarray = b.getIntArray("Selected_Student_Array");
	 } catch (Exception e) {
	 e.printStackTrace();
	 }
	 // Touching the background hides the keyboard; returning false lets the touch carry on to any
	 // other handlers.
	 if (!(root instanceof EditText)) {

	 root.setOnTouchListener(new View.OnTouchListener() {
	 @Override
	 public boolean onTouch(View v, MotionEvent ev) {
	 hideSoftKeyboard(getActivity());
	 return false;
	 }
	 });

	 }
	 if (destinationArray[0]==1 )
	 {
	 SMS = "ma";
	 Log.d("log",""+SMS);
	 }
	 else {
	 SMS = "en";
	 Log.d("log",""+SMS);
	 }
     maxCharForSms=306;
	 // For SMS destinations the filter stops input at 306 characters, two watchers are added here,
	 // and the shared counter watcher at the end of the method is added as well.
	 if(destinationArray[0]==1){
	 smsCountTextView.setVisibility(View.VISIBLE);
	 smsCount.setVisibility(View.VISIBLE);

	 queryEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxCharForSms)});;
	 queryEditText.addTextChangedListener(new TextWatcher() {
	 @Override
	 public void afterTextChanged(Editable s) {

	              // From 130 characters on, every UTF-16 unit is checked against the four blocks.
	              // Example: 140 plain Latin letters raise no error; the same text with one Greek
	              // letter sets "ma", drops maxCharForSms to 130 and shows the error. An emoji
	              // also trips it, because each of its surrogate halves falls in a surrogate
	              // block.
	              if (s.length() >= 130){
                      String textToUnicode = queryEditText.getText().toString();
                              // Any character outside these Latin blocks is treated as another script
                              List<Character.UnicodeBlock> allowedBlocks = new ArrayList<>();
                              allowedBlocks.add(UnicodeBlock.BASIC_LATIN);
                              allowedBlocks.add(UnicodeBlock.LATIN_1_SUPPLEMENT);
                              allowedBlocks.add(UnicodeBlock.LATIN_EXTENDED_A);
                              allowedBlocks.add(UnicodeBlock.GENERAL_PUNCTUATION);
                              // Reset on each pass so the result reflects only the current text;
                              // maxCharForSms is not reset, so once lowered it stays at 130 for
                              // this view.
                              marathi = "en";

                              for (char ch : textToUnicode.toCharArray()) {
                                  UnicodeBlock unicodeBlock = UnicodeBlock.of(ch);
                                  {

                                      if (!allowedBlocks.contains(unicodeBlock)) {
                                          marathi = "ma";
                                          maxCharForSms = 130;
                                          queryEditText.setError("SMS Character Limit Exeeds 130");
                                      }
                                  }
                              }
                          }
                     else if (s.length() >= maxCharForSms) {
	 queryEditText.setError("SMS Character Limit Exeeds");
	 }
	 }

	 @Override
	 public void beforeTextChanged(CharSequence s, int start, int count,
	 int after) {
	 }

	 @Override
	 public void onTextChanged(CharSequence s, int start, int before,
	 int count) {
	 }
	 });

	 // Shows the live length; once the text reaches 157 characters the SMS count reads "2". Text
	 // shorter than 157 leaves the count as it was.
	 TextWatcher t = new TextWatcher() {

	 @Override
	 public void onTextChanged(CharSequence s, int start, int before,
	 int count) {
	 charecterCountText
	 .setText(String.valueOf(s.length()
	 + "  Charecter presents"));
	 if (s.length() >= 157) {
	 smsCount
	 .setText("2");
	 }
	 }

	 @Override
	 public void beforeTextChanged(CharSequence s, int start, int count,
	 int after) {

	 }

	 @Override
	 public void afterTextChanged(Editable s) {

	 }
	 };
	 queryEditText.addTextChangedListener(t);
	 }
	 else
	 {

	 // The filter refuses input beyond 2000 characters, so the error below shows only at exactly
	 // 2000.
	 queryEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(2000)});;
	 queryEditText.addTextChangedListener(new TextWatcher() {
	 @Override
	 public void afterTextChanged(Editable s) {
	 if (s.length() >= 2000) {
	 queryEditText.setError("Notification Character Limit Exeeds");
	 }
	 }

	 @Override
	 public void beforeTextChanged(CharSequence s, int start, int count,
	 int after) {
	 }

	 @Override
	 public void onTextChanged(CharSequence s, int start, int before,
	 int count) {
	 }
	 });
	 // Same counter as in the SMS branch; the common watcher added after the buttons writes the
	 // same count text again.
	 TextWatcher t = new TextWatcher() {

	 @Override
	 public void onTextChanged(CharSequence s, int start, int before,
	 int count) {
	 charecterCountText
	 .setText(String.valueOf(s.length()
	 + "  Charecter presents"));
	 if (s.length() >= 157) {
	 smsCount
	 .setText("2");
	 }

	 }

	 @Override
	 public void beforeTextChanged(CharSequence s, int start, int count,
	 int after) {
	 }

	 @Override
	 public void afterTextChanged(Editable s) {

	 }
	 };
	 queryEditText.addTextChangedListener(t);
	 }

        // The send check compares the selected item with the literal "English", so renaming this
        // entry changes which texts get blocked.
        List<String> language = new ArrayList<>();
        language.add("English");
        language.add("Other language");

        ArrayAdapter <String>dataAdapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_spinner_item, language);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectLang.setAdapter(dataAdapter);

	 // FilePicker is expected to return the chosen file in a "file_path" extra under
	 // FILE_UPLOAD_REQUEST_CODE.
	 docUploadImageButton.setOnClickListener(new View.OnClickListener() {

	 @Override
	 public void onClick(View v) {
	 Intent i = new Intent(getActivity(), FilePicker.class);
	 startActivityForResult(i, FILE_UPLOAD_REQUEST_CODE);
	 }
	 });

	 galleryUploadImageButton.setOnClickListener(new View.OnClickListener() {

	 @Override
	 public void onClick(View v) {

	 // The returned content URI is turned into a file path through the media DATA column in
	 // onActivityResult.
	 Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	 startActivityForResult(intent, GALLERY_UPLOAD_REQUEST_CODE);
	 }
	 });

	 pushNotificationButton.setOnClickListener(new View.OnClickListener() {

	 @Override
	 public void onClick(View v) {

	 // With no staff ID a tap does nothing and shows no message.
	 if (staffId != null) {

            // With "English" selected, a single character outside the four blocks stops sending at
            // any length. "Other language" skips this check and leaves only the SMS 130-character
            // rule below.
            if (selectLang.getSelectedItem().toString().trim().equals("English")) {
                String textToUnicode = queryEditText.getText().toString();
                List<Character.UnicodeBlock> allowedBlocks = new ArrayList<>();
                allowedBlocks.add(UnicodeBlock.BASIC_LATIN);
                allowedBlocks.add(UnicodeBlock.LATIN_1_SUPPLEMENT);
                allowedBlocks.add(UnicodeBlock.LATIN_EXTENDED_A);
                allowedBlocks.add(UnicodeBlock.GENERAL_PUNCTUATION);

                for (char ch : textToUnicode.toCharArray()) {
                    UnicodeBlock unicodeBlock = UnicodeBlock.of(ch);
                    {

                        if (!allowedBlocks.contains(unicodeBlock)) {
                            queryEditText.setError("Content mismatch: Other language detected. If you are sending a message in a language other than English, please select other language option.");
                            return;
                        }
                    }
                }
            }

	 // Checks run in order: the English script check, then the empty check, then the SMS length
	 // check. An empty text passes the script loop, since it has no characters, and is stopped
	 // here.
	 messageText = queryEditText.getText().toString();
	 if (!messageText.equals("")) {

            // With SMS among the destinations, from 130 characters on, any character outside the
            // four Latin blocks stops sending, whichever language is selected. A 129-character
            // text in another script is sent; at 130 characters it is refused.
            if (messageText.length() >= 130 && destinationArray[0]==1) {
                String textToUnicode = queryEditText.getText().toString();
            List<Character.UnicodeBlock> allowedBlocks = new ArrayList<>();
            allowedBlocks.add(UnicodeBlock.BASIC_LATIN);
            allowedBlocks.add(UnicodeBlock.LATIN_1_SUPPLEMENT);
            allowedBlocks.add(UnicodeBlock.LATIN_EXTENDED_A);
            allowedBlocks.add(UnicodeBlock.GENERAL_PUNCTUATION);

            for (char ch : textToUnicode.toCharArray()) {
                UnicodeBlock unicodeBlock = UnicodeBlock.of(ch);
                {

                    if (!allowedBlocks.contains(unicodeBlock)) {
                        marathi = "ma";
                        queryEditText.setError("SMS Character Limit Exeeds 130");
                        return;
                    }
                }
            }

         }

	 // Both task variants pass divIdArray as it is; only the announcement type differs.
	 if (divIdArray == null) {
	 sendNotificationToServer = new SendNotificationToServer(
	 getActivity(), staffId, divIdArray, messageText,
	 destinationArray, selectedstudentIdarray,Constants.MENU_MESSAGES);
	 sendNotificationToServer.execute();
	 } else {
	 sendNotificationToServer = new SendNotificationToServer(
	 getActivity(), staffId, divIdArray, messageText,
	 destinationArray, selectedstudentIdarray,Constants.TEACHERS_HOMEWORK);
	 sendNotificationToServer.execute();
	 }

	 } else {
	 Toast.makeText(getActivity(),
	 "Notification text should not be Empty", Toast.LENGTH_LONG)
	 .show();
	 }
	 }
	 }
	 });
	 // The camera result comes back under CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
	 captureImageButton.setOnClickListener(new View.OnClickListener() {

	 @Override
	 public void onClick(View v) {
	 captureImageFromCamera();
	 }
	 });

	 // Added for either destination, so in both branches two watchers write the same count text on
	 // each change.
	 TextWatcher t = new TextWatcher() {

	 @Override
	 public void onTextChanged(CharSequence s, int start, int before,
	 int count) {
	 charecterCountText
	 .setText(String.valueOf(s.length()
	 + "  Charecter presents"));

	 }

	 @Override
	 public void beforeTextChanged(CharSequence s, int start, int count,
	 int after) {

	 }

	 @Override
	 public void afterTextChanged(Editable s) {

	 }
	 };
	 queryEditText.addTextChangedListener(t);

	 return root;
	 }

	 @Override
	 public void onDestroy() {
	 // A send still running when the screen goes is finished on the server, but its dialog
	 // closes with the screen and its outcome is not shown.
	 if (sendNotificationToServer != null) {
	 // The dialog is set whenever this field is, because execute runs onPreExecute on the calling
	 // thread before returning.
	 if (sendNotificationToServer.dialog.isShowing()) {
	 sendNotificationToServer.dialog.dismiss();
	 }
	 // cancel(false) lets doInBackground run to its end; AsyncTask then calls onCancelled instead
	 // of onPostExecute.
	 sendNotificationToServer.cancel(false);
	 }
	 super.onDestroy();
	 }

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 // A result without "file_path" keeps any earlier path but still writes it to the label.
	 if (requestCode == FILE_UPLOAD_REQUEST_CODE) {
	 if (resultCode == Activity.RESULT_OK) {
	 if (data.hasExtra("file_path")) {
	 File file = new File(data.getStringExtra("file_path"));
	 path = file.getPath();
	 }
	 attachmentUrltextview.setText(path);
	 }
	 } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
	 if (resultCode == Activity.RESULT_OK) {
	 try {

	 // Reads the thumbnail bitmap from the "data" extra, saves it to the media store, then
	 // resolves the new entry to a file path. Any failure is logged and leaves the earlier path in
	 // place.
	 Bitmap photo = (Bitmap) data.getExtras().get("data");
	 Uri tempUri = getImageUri(getActivity(), photo);

	 path = getRealPathFromURI(getActivity(), tempUri);
	 attachmentUrltextview.setText(path);
	 } catch (Exception e) {
	 e.printStackTrace();
	 }
	 } else if (resultCode == Activity.RESULT_CANCELED) {

	 Toast.makeText(getActivity(),
	 "User cancelled image capture", Toast.LENGTH_SHORT)
	 .show();
	 } else {

	 Toast.makeText(getActivity(), "Sorry! Failed to capture image",
	 Toast.LENGTH_SHORT).show();
	 }

	 } else if (requestCode == GALLERY_UPLOAD_REQUEST_CODE) {

	 if (resultCode == Activity.RESULT_OK) {

	 try {

	 Uri selectedImage = data.getData();
	 String[] filePathColumn = { MediaStore.Images.Media.DATA };
	 // Takes the file path from the first row of the DATA column; an exception on the way is
	 // logged and the earlier path stays.
	 Cursor cursor = getActivity().getContentResolver()
	 .query(selectedImage, filePathColumn, null, null,
	 null);
	 cursor.moveToFirst();
	 int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	 path = cursor.getString(columnIndex);
	 attachmentUrltextview.setText(path);
	 cursor.close();
	 } catch (Exception e) {
	 e.printStackTrace();
	 }
	 }
	 }
	 }

	 /**
	  * Returns the DATA column of the first row for the URI. getColumnIndexOrThrow throws
	  * IllegalArgumentException when the column is absent, and the finally block closes the cursor
	  * on both outcomes.
	  */
	 public String getRealPathFromURI(Context context, Uri contentUri) {
	 Cursor cursor = null;
	 try {
	 String[] proj = { MediaStore.Images.Media.DATA };
	 cursor = context.getContentResolver().query(contentUri, proj, null,
	 null, null);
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
	  * insertImage stores the bitmap under the title "Title" and returns its content URI as a
	  * string; when it returns null, Uri.parse throws and the caller's catch keeps the earlier
	  * path.
	  */
	 public Uri getImageUri(Context inContext, Bitmap inImage) {
	 ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	 inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	 String path = MediaStore.Images.Media.insertImage(	inContext.getContentResolver(), inImage, "Title", null);
	 return Uri.parse(path);
	 }

	 /**
	  * onActivityResult reads the taken photo from the "data" extra of the returned Intent.
	  */
	 public void captureImageFromCamera() {
	 Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	 captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
	 startActivityForResult(captureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	 }

	 public void askForPermission() {
	 int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
	 int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
	 int hasReadCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

	 // Asks unless all three permissions have been granted
	 if (hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED & hasReadExternalStoragePermission == PackageManager.PERMISSION_GRANTED & hasReadCameraPermission == PackageManager.PERMISSION_GRANTED) {

	 } else {

	 // Requests all three together, including any already granted, under request code 112.
	 ActivityCompat.requestPermissions(getActivity(),
	 new String[] {
	 Manifest.permission.WRITE_EXTERNAL_STORAGE,
	 Manifest.permission.READ_EXTERNAL_STORAGE,
	 Manifest.permission.CAMERA },
	 112);
	 }

	 }

	 /**
	  * Does nothing when no view in the activity has focus.
	  */
	 public static void hideSoftKeyboard(Activity activity) {
	 InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	 View focusedView = activity.getCurrentFocus();
	 if (focusedView != null) {
	 inputMethodManager.hideSoftInputFromWindow(focusedView
	 .getWindowToken(), 0);
	 }

	 }

	 @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	 super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	 // Results come in the order requested in askForPermission: write storage, read storage,
	 // camera.
	 if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	 // Only granted entries are logged; a denial leaves no trace and nothing else changes.
	 Log.v("TAG", "Permission: " + permissions[0] + "was " + grantResults[0]);
	 }

	 if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
	 Log.v("TAG", "Permission: " + permissions[1] + "was " + grantResults[1]);
	 }
	 if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
	 Log.v("TAG", "Permission: " + permissions[2] + "was " + grantResults[2]);
	 }
	 }

	/**
	 * One-shot AsyncTask. onPreExecute, on the UI thread, shows a blocking spinner, looks up the
	 * school ID and escapes the text; doInBackground makes one web call; onPostExecute routes on
	 * whichever result field that call set.
	 */
	private class SendNotificationToServer extends AsyncTask<String, Void, String> {
		
		Context mContext;
		String staffId;
		int[] divIdArray;
		int[] destinationArray;
		String sId;
		int selectedStudentIds[];
		/**
		 * Set only by the plain send; stays null after an upload.
		 */
		String response;
		String messageText;
		String annTypeText;
		ProgressDialog dialog;
		WebServiceComunicator webServiceComunicator;
		/**
		 * Set only by the file upload; stays 0 after a plain send.
		 */
		int responseText;

		
		
		SendNotificationToServer(Context context, String staffId,
				int[] divIdArray, String messageText,int[] destinationArray,int[] selectedStudentIds,String annTypeText) {
			this.mContext = context;
			this.staffId = staffId;
			this.divIdArray = divIdArray;
			this.destinationArray = destinationArray;
			this.selectedStudentIds=selectedStudentIds;
			this.messageText = messageText;
			this.annTypeText=annTypeText;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show() comes before setContentView because the dialog builds its own layout when it
			// is first shown, which would replace a view set earlier.
			dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);
			sId=Utility.getSchoolIdDetails(mContext, staffId);
			webServiceComunicator = new WebServiceComunicator(mContext);
			// escapeJava turns a newline into backslash-n, a quote into backslash-quote and any
			// non-ASCII character into a backslash-u escape, so "é" is sent as six ASCII
			// characters. The escaped text is also what onPostExecute stores in the bean.
			messageText = StringEscapeUtils.escapeJava(messageText);
		}

		@Override
		protected String doInBackground(String... params) {
			// An empty path means a plain send, which still receives the empty path as its last
			// argument.
			if (!path.equals("")) {
				responseText = webServiceComunicator
						.fileUploadToServer(staffId,divIdArray,sId ,messageText,destinationArray,selectedStudentIds,annTypeText,path);
				
			} else {
				response = webServiceComunicator.sendNotificationtoServer(
						staffId,divIdArray,sId ,messageText,destinationArray,selectedStudentIds,annTypeText,path);
			}
			// The outcome travels in the response and responseText fields, not in the return
			// value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// response is checked first; after an upload it is null, so the outcome falls through
			// to the responseText test. A plain send answering anything but these two strings
			// reaches the error toast.
			if ("Success".equals(response) || "Pending".equals(response) ) {
				Toast.makeText(getActivity(), "Notification Sent Succesfully", Toast.LENGTH_SHORT).show();
				         Fragment fragment = null;
						 fragment = new OutBoxScreen();
						Bundle b = new Bundle();
						b.putString("StaffID", staffId);
						fragment.setArguments(b);

						FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
						// Pops the top back-stack entry, then swaps OutBoxScreen into the
						// container without adding the swap to the back stack.
						fragmentManager.popBackStack();
						FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				         fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
				         fragmentTransaction.replace(R.id.frame_container, fragment,
						 "Back_Fragment").commit();

			} else if (responseText == 200) {
				Toast.makeText(getActivity(), "File uploaded Succesfully",Toast.LENGTH_SHORT).show();

						// Fills a bean with the escaped text, type, staff ID, current time and
						// attachment path.
						NotificationBean notificationDetail=new NotificationBean();
					 	new NotificationDBHelper(mContext);
						notificationDetail.setNotificationMessage(messageText);
						notificationDetail.setNotificationType(annTypeText);
						notificationDetail.setStaffId(staffId);
						notificationDetail.setNotificationDate(Utility.getCurruntDateAndTime());
						notificationDetail.setFileAttachment(path);
						
						Fragment fragment = null;
						 fragment = new OutBoxScreen();
						Bundle b = new Bundle();
						b.putString("StaffID", staffId);
						fragment.setArguments(b);

						FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
						fragmentManager.popBackStack();
						FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
						fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
						fragmentTransaction.replace(R.id.frame_container, fragment,
						"Back_Fragment").commit();
			} else {
				// Also reached when an upload returns any code other than 200.
				Toast.makeText(getActivity(), "There is problem in sending notification",Toast.LENGTH_SHORT).show();
			}
		}

	}

	 }

/*
 * A fragment for setting a student's profile picture. A staff member picks a class division, then
 * picks a student from that division's list, which can be narrowed by a name search. The camera
 * button goes through a permission check to a camera intent that writes into a temp file.
 * onActivityResult compresses that file, and the upload button sends the compressed file to the
 * server in an AsyncTask. The pieces communicate only through the shared fields selectedUserId
 * (set by a list click), getImageUrl (set before the camera opens) and path (set after
 * compression, cleared after a successful upload), so the student must be chosen and a photo
 * captured before the upload is accepted.
 */
package com.eldator.gallery;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iceteck.silicompressorr.SiliCompressor;
import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.adapters.StudListForProfilePicAdapter;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UploadStudProfilePics extends Fragment {
    Button uploadPicBtn;
    Spinner selectClassSpinner;
    /**
     * Class division id of the current spinner choice; onNothingSelected sets it to "Nothing"
     * rather than clearing it.
     */
    String selectedDiv = "";
    /**
     * Student id as a string, set only by a list item click. The camera button and the upload
     * button both refuse to proceed while it is null or empty.
     */
    String selectedUserId;
    ListView studentDetailsListView;
    StudentDBHelper studentDBHelper;
    ArrayList<StudentSpecificBean> studentDetailList;
    StudListForProfilePicAdapter studentAdapter;
    AssignClassDBHelper assignDBHelper;
    SearchView searView;
    String typedText;
    String staffId;
    TextView selectedPicUrl;
    ImageButton cameraImg, galleryImg;
    private ImageView imageView;
    /**
     * Path of the compressed image produced in onActivityResult; an empty value makes the upload
     * button show a toast instead of uploading, and a successful upload resets it to empty.
     */
    String path = "";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int FILE_UPLOAD_REQUEST_CODE = 200;
    private static final int GALLERY_UPLOAD_REQUEST_CODE = 300;
    /**
     * Tag passed with the runtime permission request so its result can be told apart from other
     * requests.
     */
    public static final int PERMISSION_REQUEST_CODE = 114;
    private Uri fileUri = null;
    Uri mCapturedImageURI;
    private Uri pictureUri;
    /**
     * Absolute path of the temp file the camera app writes into. createImageFile sets it before
     * the camera starts, and onActivityResult reads it later as the compression source, so it must
     * still hold the same value when the result arrives.
     */
    private String getImageUrl = "";


    public UploadStudProfilePics() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.upload_profile_pic_layout, null);
        selectClassSpinner = (Spinner) rootView.findViewById(R.id.select_class);
        studentDetailsListView = (ListView) rootView.findViewById(R.id.student_classwise_details_listview_profile);
        cameraImg = (ImageButton) rootView.findViewById(R.id.capture_image_button_profile);
        galleryImg = (ImageButton) rootView.findViewById(R.id.upload_Gallery_button_profile);
        uploadPicBtn = (Button) rootView.findViewById(R.id.upload_profile_pic);
        selectedPicUrl = (TextView) rootView.findViewById(R.id.capture_profile_pic_url);
        studentDetailsListView.setVisibility(View.GONE);
        SpinnerClassDivAdapter spinnerAdapter;
        try {
            // getArguments() may be null, in which case the exception is caught and staffId stays
            // null and is still used for the class query below.
            staffId = getArguments().getString("StaffID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        assignDBHelper = new AssignClassDBHelper(getActivity());
        // Class divisions assigned to this staff id; if the helper returns null the spinner gets
        // no adapter at all.
        ArrayList<AssignClassBean> classDivList = assignDBHelper.fetchAllRecordsFromPropertType(staffId);
        if (classDivList != null) {
            // A placeholder entry is inserted at index 0 so the spinner opens on a "Select Class"
            // prompt; the listener ignores position 0 for that reason.
            AssignClassBean div = new AssignClassBean();
            div.setClassName("Select Class");
            classDivList.add(0, div);
            spinnerAdapter = new SpinnerClassDivAdapter(getActivity(), classDivList);
            selectClassSpinner.setAdapter(spinnerAdapter);
        }
        studentDBHelper = new StudentDBHelper(getActivity());
        selectClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so choosing it leaves the current list and
                // selectedDiv untouched.
                if (position != 0) {
                    AssignClassBean div = (AssignClassBean) parent.getItemAtPosition(position);
                    selectedDiv = div.getClassDivId();
                    studentDetailsListView.setVisibility(View.VISIBLE);
                    // This list is the source for the name search below.
                    studentDetailList = studentDBHelper.fetchAllRecordsFromPropertType(selectedDiv);
                    // A fresh adapter is built for every class choice, which also discards any
                    // name filter applied to the previous list.
                    studentAdapter = new StudListForProfilePicAdapter(getActivity(), studentDetailList);
                    studentDetailsListView.setAdapter(studentAdapter);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedDiv = "Nothing";
            }
        });
        galleryImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a picker on the internal media store; its result is returned under
                // GALLERY_UPLOAD_REQUEST_CODE.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                // Start the Intent
                startActivityForResult(galleryIntent, GALLERY_UPLOAD_REQUEST_CODE);
            }
        });
        cameraImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A student has to be selected before the camera flow starts, so the captured
                // photo can be paired with that student.
                if(selectedUserId != null && !selectedUserId.equals("")) {
                    captureImageFromCameraNew();
                }else {
                    Toast.makeText(getContext(),"Please Select Student..",Toast.LENGTH_SHORT).show();
                }
            }
        });

        studentDetailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // The id is concatenated with an empty string to store it as text regardless of
                // its type.
                selectedUserId = ((StudentSpecificBean) parent.getItemAtPosition(position)).getStudentId() + "";
            }
        });

        uploadPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null test comes first so the equals calls below cannot throw; both branches
                // give the same message.
                if (selectedUserId != null) {
                    if(!selectedUserId.equals("") && !path.equals("")) {
                        // The task receives the current id and path as constructor arguments, so
                        // later changes to the fields do not affect an upload already running.
                        new uploadStudProfilePicToServer(selectedUserId, path).execute();
                    }else {
                        Toast.makeText(getActivity(),"Select user and image to proceed...",Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(),"Select user and image to proceed...",Toast.LENGTH_LONG).show();
                }

            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be invoked and the search
        // view would never be wired up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.search_students).setVisible(true);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view receives queryList, which filters the student list on
        // every change to the query text.
        searView = (SearchView) menu.findItem(R.id.search_students).getActionView();
        searView.setOnQueryTextListener(queryList);
        searView.setQueryHint("Search By Name");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /***
     * Requests the runtime permissions not yet granted, or opens the camera when all are granted
     * @return true
     */
    // Checking whether Permission is granted or not
    private boolean checkPermission() {
        // Collects every permission from getAllPermissions that is not yet granted. If none are
        // missing the camera flow starts at once; otherwise only the permission request is made
        // and the camera is not opened from this call. The returned true is ignored by the caller.
        ArrayList<String> arrPermissionNotGranted = new ArrayList();
        for (String permission : getAllPermissions()) {
            if (!(checkPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED)) {
                arrPermissionNotGranted.add(permission);
            }

        }
        if (arrPermissionNotGranted.size() == 0) {
            allPermissionGranted();
        } else {
            requestPermission(arrPermissionNotGranted.toArray(new String[arrPermissionNotGranted.size()]));
        }

        return true;
    }

    private void allPermissionGranted() {
        // The camera is launched only when the device reports a camera feature; otherwise
        // isDeviceSupportCamera shows a toast and nothing is launched.
        if (isDeviceSupportCamera()) {
            // start the image capture Intent
            invokeCamera();
        }

    }

    /***
     * Invoke the android camera intent
     */
    private void invokeCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        try {
            // createImageFile also records the file's path in getImageUrl; if it throws, the
            // method returns without starting the camera.
            file = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The authority is the package name plus ".provider", so a FileProvider with exactly that
        // authority must be declared for the app, or this call throws.
        Uri uri = FileProvider.getUriForFile(getContext(),
                getContext().getPackageName() + ".provider",
                file
        );
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        // Grants the camera app write access to the content URI so it can store the photo there;
        // setFlags replaces any flags set earlier on the intent.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // createTempFile adds random characters between the prefix and ".jpg", so the name is
        // IMG_<timestamp>_<random>.jpg and two files created within the same second still differ.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        getImageUrl = image.getAbsolutePath();
        Log.d("Get Image Url :- ",getImageUrl+"");
        return image;
    }

    /***
     * To check if device supports camera
     * @return true if device is having camera
     */
    private boolean isDeviceSupportCamera() {
        if (getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            Toast.makeText(getContext(), getResources().getString(R.string.camera_not_supported), Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /***
     * Request for permission, Called when not Granted
     * @param permission Array of permission not granted
     */
    private void requestPermission(String[] permission) {
        ActivityCompat.requestPermissions(getActivity(), permission, PERMISSION_REQUEST_CODE);
    }

    /***
     * Checks if particular permission granted or not
     * @param context Context
     * @param permission String permission
     * @return  PERMISSION_GRANTED or PERMISSION_DENIED
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public void captureImageFromCameraNew() {
        // Public entry point for the camera button; all the work happens in checkPermission.
        checkPermission();
    }

    /***
     * Callback to be invoked when image captured through camera
     * @param requestCode To identify purposes
     * @param resultCode RESULT_OK or RESULT_CANCELLED
     * @param data Data to return from activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE ){
            try {
            if (resultCode == getActivity().RESULT_OK) {
                // The compressed copy goes to an "images" folder at the external storage root;
                // mkdir creates only that last folder level.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),"images");
                // Create the storage directory if it does not exist
                if (! mediaStorageDir.exists()){
                    if (mediaStorageDir.mkdir()) {
                        Log.e("Create Directory", "Main Directory Created : " + mediaStorageDir);
                    }
                }


                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());
                File mediaFile = new File(mediaStorageDir, "IMG_"+ timeStamp + ".jpg");
                // SiliCompressor reads the camera's temp file named by getImageUrl and writes the
                // compressed image to mediaFile; the path it returns is what gets uploaded.
                String filePath = SiliCompressor.with(getContext()).compress(getImageUrl,mediaFile,true);

                // Shown in the text view so the user can see which file is ready; any exception in
                // this block is caught, leaving path unchanged.
                path = filePath;
                Log.e("CAMERA_PATH", " : " + path);
                selectedPicUrl.setText(path);
                // successfully captured the image
            } else if (resultCode == getActivity().RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
                    }catch (Exception e){e.printStackTrace();}
        }

    }

    /***
     * Returns list of All permission
     * @return String[]
     */
    private String[] getAllPermissions() {
        // The permissions checked before the camera opens: camera access and external storage
        // writes, the latter for the compressed copy saved under the storage root.
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }


    private SearchView.OnQueryTextListener queryList = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // An empty query restores the full class list with a new adapter; before any class is
            // chosen the list is null and nothing is shown.
            if (TextUtils.isEmpty(newText)) {
                studentDetailsListView.clearTextFilter();
                if (studentDetailList != null) {
                    studentAdapter = new StudListForProfilePicAdapter(getActivity(), studentDetailList);
                    studentDetailsListView.setAdapter(studentAdapter);
                }
            } else {
                try {
                    typedText = newText;
                    ArrayList<StudentSpecificBean> arrNew = new ArrayList();
                    // Case-insensitive substring match on the student name; for example the query
                    // "ANN" keeps "Joanne" because "joanne" contains "ann". If no class was chosen
                    // yet the list is null and the resulting exception is caught.
                    for (int i = 0; i < studentDetailList.size(); i++) {
                        //Constraint that matches with the letter
                        if ((studentDetailList.get(i).getStudentName().toLowerCase()).contains(newText.toLowerCase())) {
                            arrNew.add(studentDetailList.get(i));
                        }


                    }
                    // The filtered list gets its own adapter; a student id chosen earlier stays in
                    // selectedUserId even if that student is filtered out.
                    studentAdapter = new StudListForProfilePicAdapter(getActivity(), arrNew);
                    studentDetailsListView.setAdapter(studentAdapter);
                    studentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    };


    /**
     * Uploads one image for one student. onPreExecute shows a blocking dialog and resolves the
     * school id on the UI thread. doInBackground makes the web service call and keeps its raw
     * reply in the response field. onPostExecute parses that reply and updates the UI.
     */
    public class uploadStudProfilePicToServer extends AsyncTask<String, Void, String> {
        WebServiceComunicator webServiceComunicator;
        String sId;
        /**
         * Shadows the fragment's field of the same name; this copy is fixed when the task is
         * constructed.
         */
        String selectedUserId;
        String imgPath;
        String response;
        int responseText;
        ProgressDialog dialog;


        public uploadStudProfilePicToServer(String selectedUserId, String imgPath) {
            this.selectedUserId = selectedUserId;
            this.imgPath = imgPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.show();
            // The dialog cannot be cancelled, so the user cannot interact with the screen until
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            sId = Utility.getSchoolIdDetails(getActivity(),staffId);
            webServiceComunicator = new WebServiceComunicator(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {

            // The reply is stored in the response field rather than returned, so the s passed to
            // onPostExecute is always null.
            response = webServiceComunicator.uploadStudProfilePicToServer(selectedUserId, sId, imgPath,staffId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // If the fragment is no longer attached, the method returns before touching any views.
            if (getActivity() == null) {
                return;
            }
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            boolean updated = false;
            try {
                // The upload counts as successful only when the reply is a JSON object whose
                // "result" equals "Success" ignoring case; malformed JSON or a missing key raises
                // JSONException and leaves updated false.
                updated = new JSONObject(response).getString("result").equalsIgnoreCase("Success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!updated) {
                Toast.makeText(getActivity(), "Please try again..", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getActivity(), "Profile pic updated succesfully...", Toast.LENGTH_LONG).show();
            // Clearing path means a new photo must be captured before the next upload, while the
            // selected student is kept.
            path = "";
            selectedPicUrl.setText(path);
        }
    }


}

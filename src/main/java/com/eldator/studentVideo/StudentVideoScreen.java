/*
 * Lets a teacher pick a class division and a sort order, loads that class's student video records
 * from a web service in the background, and shows them in a three-column grid. A name box with
 * suggestions then narrows the grid to one student. Videos are recorded with the device camera,
 * copied to a per-student file in external storage, and the path is handed back to the grid
 * adapter for the tapped cell. The division must be chosen before the sort order, because only the
 * sort-order choice starts a fetch. captureImage must run before the camera result arrives, since
 * it stores the cell position and student id that the result handler reads.
 */
package com.eldator.studentVideo;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.VideoView;

import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.adapters.SpinnerSordOrderAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.TopSchoolToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StudentVideoScreen extends Fragment {

    public static StudentVideoScreen ActivityContext;
    List<UserName> mList;
    private UserName selectedPerson;
    /**
     * Set in onCreateView and used later by onActivityResult to show toasts and to resolve the
     * captured video through the content resolver.
     */
    static Context context;
    TopSchoolToast schoolToast;
    private Spinner spnClassDivision, spnSortOrder;
    AssignClassDBHelper assignDBHelper;
    RecyclerView recyclerView;
    StudentVideoUploadAdapter studentVideoAdapter;
    ConfigHelper configHelper;
    /**
     * "Nothing" marks that no division has been chosen yet; the sort-order listener checks for
     * this value before it starts a class fetch.
     */
    String selectedDiv = "Nothing";
    /**
     * Holds the chosen sort key, one of the Constants values from the sort spinner, or "Nothing";
     * it is passed to each new grid adapter.
     */
    String sortId = "Nothing";
    AutoCompleteTextView aTxtViewName;
    private Uri fileUri;   //Global video file uri
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private static final String VIDEO_DIRECTORY = "/topschool_student_video";
    private String currentPhotoPath = "";
    /**
     * Student id stored by captureImage, so that onActivityResult can name the copied file after
     * the student whose cell was tapped.
     */
    String iuser_id = "";
    ArrayList<String> alistName;
    ArrayList<String> alistUid;
    VideoView videoViewCurrent;
    /**
     * Grid position stored by captureImage and read back in showImage, so the new video goes to
     * the cell that started the capture.
     */
    int imagePosition;  //Current position of list of media adapter selected
    String staffId;
    private static final int BUFFER_SIZE = 2048;
    private int mVideoCurPos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Permissions are requested before any view is built, so the camera may already be granted
        // by the time a capture is started.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootview = inflater.inflate(R.layout.student_video_screen_layout, null);
        context = getActivity();
        getActivity().setTitle("Student Video");
        schoolToast = new TopSchoolToast(getActivity());
        perm();
        // If no arguments were set, getArguments() returns null and the exception is caught, so
        // staffId stays null and the division query runs with null.
        try {
            staffId = getArguments().getString("StaffID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        aTxtViewName = (AutoCompleteTextView) rootview.findViewById(R.id.StudentVideoScreenAutoCompleteTxtName);
        spnClassDivision = (Spinner) rootview.findViewById(R.id.StudentVideoScreenSpnClassDivision);
        spnSortOrder = (Spinner) rootview.findViewById(R.id.StudentVideoScreenSpnSortOrder);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.StudentVideoScreenRecyclerView);
        // Three columns per row; the grid stays hidden until a fetch returns at least one record.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This must run before any sort-order choice, because it creates configHelper, which the
        // sort-order listener uses to save the chosen sort.
        setSortOrderSpinnerValue();
        assignDBHelper = new AssignClassDBHelper(getActivity());
        ArrayList<AssignClassBean> classList = assignDBHelper.fetchAllRecordsFromPropertType(staffId);
        // A placeholder bean is put at index 0, so position 0 in the division listener means that
        // no real division is chosen; if the query returns null, the spinner gets no adapter at
        // all.
        if (classList != null) {
            AssignClassBean classBean = new AssignClassBean();
            classBean.setClassName("Select Division");
            classList.add(0, classBean);
            SpinnerClassDivAdapter spinnerClassDivAdapter = new SpinnerClassDivAdapter(getActivity(), classList);
            spnClassDivision.setAdapter(spinnerClassDivAdapter);
        }
        spnClassDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both branches reset the sort spinner to its placeholder and hide the results, so
                // the user must pick a sort order again after changing division, and that choice
                // starts the reload.
                if (position != 0) {
                    AssignClassBean classBean = (AssignClassBean) parent.getItemAtPosition(position);
                    selectedDiv = classBean.getClassDivId();
                    spnSortOrder.setSelection(0);
                    recyclerView.setVisibility(View.GONE);
                    aTxtViewName.setVisibility(View.GONE);
                } else {
                    spnSortOrder.setSelection(0);
                    recyclerView.setVisibility(View.GONE);
                    aTxtViewName.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedDiv = "Nothing";
                spnSortOrder.setSelection(0);
                recyclerView.setVisibility(View.GONE);
                aTxtViewName.setVisibility(View.GONE);
            }
        });
        spnSortOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Sort Order" placeholder. A real choice is first saved
                // per staff member under the key staffId + "_" + SORTING_ORDER_HISTORY, and only
                // then is the class list fetched.
                if (position != 0) {
                    ConfigBean selBean = (ConfigBean) parent.getItemAtPosition(position);
                    sortId = selBean.getProperty();
                    ConfigBean configBean = new ConfigBean();
                    configBean.setProperty(staffId + "_" + Constants.SORTING_ORDER_HISTORY);
                    configBean.setValue(sortId);
                    configBean.setPropertyType(staffId + "_" + Constants.SORTING_ORDER_HISTORY);
                    configHelper.addConfiguration(configBean);
                    // The old name text is cleared because the new fetch rebuilds the suggestion
                    // list for the selected class.
                    aTxtViewName.setText("");
                    if (!selectedDiv.equalsIgnoreCase("Nothing")) {
                        new getStudentDetaileForClass(getActivity(), staffId, selectedDiv).execute();
                    } else {
                        Toast.makeText(getActivity(), "Please Select Class Division", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    aTxtViewName.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                sortId = "Nothing";
                recyclerView.setVisibility(View.GONE);
                aTxtViewName.setVisibility(View.GONE);
            }
        });
        aTxtViewName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion adapter holds UserName items built by retrievePeople, so the
                // picked item carries the student id needed for the single-student query.
                selectedPerson = (UserName) parent.getItemAtPosition(position);
                String strUid = selectedPerson.getId() + "";
                Log.e("selectedPersonNAME", " : " + selectedPerson.getName());
                Log.e("selectedPersonID", " : " + selectedPerson.getId());
                Log.e("strUid", " : " + strUid);
                recyclerView.setVisibility(View.GONE);
                new getSearchByStudentDetails(getActivity(), staffId, selectedDiv, strUid).execute();
            }
        });


        return rootview;
    }

    /**
     * Fetches video records for one student of the division and replaces the grid adapter with the
     * result. The name suggestions are left as they were, so the user can pick another student
     * from the same class.
     */
    private class getSearchByStudentDetails extends AsyncTask<String, Void, String> {
        Context mContext;
        ProgressDialog dialog;
        WebServiceComunicator webServiceComm;
        String staffId;
        String divId, uid;
        ArrayList<StudentVideoData> studentVideoList;
        String sId;

        public getSearchByStudentDetails(Context mContext, String staffId, String divId, String uid) {
            this.mContext = mContext;
            this.staffId = staffId;
            this.divId = divId;
            this.uid = uid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and blocks the screen until onPostExecute dismisses
            // it. The school id is looked up here, on the UI thread, before the background call
            // needs it.
            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            webServiceComm = new WebServiceComunicator(mContext);
            //Get school Id from staff Id
            sId = Utility.getSchoolIdDetails(mContext, staffId);
        }

        @Override
        protected String doInBackground(String... params) {
            studentVideoList = webServiceComm.getStudentSearchByStudentDetails(staffId, sId, divId, uid);
            // The result is passed to onPostExecute through the studentVideoList field, not
            // through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result and an empty list are handled the same way: the grid and the name box
            // are hidden and "No Data Found" is shown.
            if (studentVideoList != null && studentVideoList.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                aTxtViewName.setVisibility(View.VISIBLE);
                studentVideoAdapter = new StudentVideoUploadAdapter(getActivity(), studentVideoList, sortId, StudentVideoScreen.this, staffId);
                recyclerView.setAdapter(studentVideoAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                aTxtViewName.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the video records for every student in a division, shows them in the grid, and
     * builds the name suggestions from the same list.
     */
    private class getStudentDetaileForClass extends AsyncTask<String, Void, String> {
        Context mContext;
        ProgressDialog dialog;
        WebServiceComunicator webServiceComm;
        String staffId;
        String divId;
        ArrayList<StudentVideoData> studentVideoList;
        String sId;

        public getStudentDetaileForClass(Context mContext, String staffId, String divId) {
            this.mContext = mContext;
            this.staffId = staffId;
            this.divId = divId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            webServiceComm = new WebServiceComunicator(mContext);
            //Get school Id from staff Id
            sId = Utility.getSchoolIdDetails(mContext, staffId);
        }

        @Override
        protected String doInBackground(String... params) {
            studentVideoList = webServiceComm.getStudentVideoListDetails(staffId, sId, divId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // If the fragment was detached while the request ran, the method returns at once, and
            // views and toasts are not touched.
            if (getActivity() == null) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (studentVideoList != null && studentVideoList.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                aTxtViewName.setVisibility(View.VISIBLE);
                studentVideoAdapter = new StudentVideoUploadAdapter(getActivity(), studentVideoList, sortId, StudentVideoScreen.this, staffId);
                recyclerView.setAdapter(studentVideoAdapter);
                // The suggestions come from the same records as the grid, so a picked name always
                // matches a student in the loaded class.
                mList = retrievePeople(studentVideoList);
                UserNameAdapter userNameAdapter = new UserNameAdapter(getActivity(), R.layout.student_video_screen_layout, R.id.lbl_name, mList);
                aTxtViewName.setAdapter(userNameAdapter);
                // Suggestions appear after a single typed character.
                aTxtViewName.setThreshold(1);
            } else {
                recyclerView.setVisibility(View.GONE);
                aTxtViewName.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Index 0 is a placeholder, and the listener ignores it. Each real entry stores its Constants
     * sort key as the property, which becomes sortId, and stores the label shown to the user as
     * its value.
     */
    public void setSortOrderSpinnerValue() {
        ArrayList<ConfigBean> sortList = new ArrayList<ConfigBean>();
        configHelper = new ConfigHelper(getActivity());
        ConfigBean configBean = new ConfigBean();
        configBean.setProperty("Select Sort Order");
        configBean.setValue("Select Sort Order");
        configBean.setPropertyType("Select Sort Order");
        sortList.add(configBean);
        ConfigBean firstNameBean = new ConfigBean();
        firstNameBean.setProperty(Constants.SORT_BY_FIRST_NAME);
        firstNameBean.setValue("First Name");
        firstNameBean.setPropertyType("First Name");
        sortList.add(firstNameBean);
        ConfigBean rollNoBean = new ConfigBean();
        rollNoBean.setProperty(Constants.SORT_BY_NAME_ROLL_NO);
        rollNoBean.setValue("Roll No,Name");
        rollNoBean.setPropertyType("Roll No,Name");
        sortList.add(rollNoBean);
        ConfigBean genderBean = new ConfigBean();
        genderBean.setProperty(Constants.SORT_BY_GENDER);
        genderBean.setValue("Gender");
        genderBean.setPropertyType("Gender");
        sortList.add(genderBean);
        SpinnerSordOrderAdapter sortOrderAdapter = new SpinnerSordOrderAdapter(getActivity(), sortList);
        spnSortOrder.setAdapter(sortOrderAdapter);
    }

    /**
     * Returns true when any network reported as WIFI or MOBILE is connected. Other network types,
     * and networks that are present but not connected, count as offline.
     */
    public boolean getInternetStatus() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
        boolean isWIFI = false;
        boolean isMobile = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    isWIFI = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    isMobile = true;
        }
        if (isWIFI || isMobile) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Storage write permission is requested only when the camera permission is missing, always
     * together with it, under request code 0.
     */
    public void perm() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permissions were requested with code 0, so only that request is handled here, and
        // only when results are present.
        if (requestCode == 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int storageResult = grantResults[1];
            }
        }
    }

    //Capture video using camera
    public void captureImage(int position, String uid) {
        // Both values are kept in fields because the camera result comes back later, in
        // onActivityResult, without them.
        imagePosition = position;
        iuser_id = uid;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // A quality value of 1 asks the camera app for high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult with code 200.
        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }


    //Handle the result of the video capture
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Capture video using camera
        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The recorded video is read from the URI that the camera app returns, then copied
                // into the app's video folder under the stored student id.
                Uri videoUri = data.getData();
                String path = getFilePathFromURI(context, videoUri, iuser_id);
                // A null path means the copy failed, and this is reported to the user the same way
                // as a failed capture.
                if (path != null) {
                    showImage(path);
                } else {
                    Toast.makeText(context, "Video capture failed.", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // User cancelled the video capture
                Toast.makeText(context, "User cancelled the video capture.", Toast.LENGTH_LONG).show();
            } else {
                // Video capture failed, advise user
                Toast.makeText(context, "Video capture failed.", Toast.LENGTH_LONG).show();
            }
        }
    }

    //Used for setting video path into adapter
    private void showImage(String path) {
        try {
            // The file path, the stored cell position and videoViewCurrent are passed to the
            // adapter. Any exception is swallowed, including the case where no grid adapter exists
            // yet.
            studentVideoAdapter.setImageInItem(imagePosition, path, videoViewCurrent);
        } catch (Exception e) {
        }
    }

    /**
     * Each record becomes first name, a space, then last name, with the student id; for example,
     * first "A" and last "B" give "A B". The order of the records is kept.
     */
    private List<UserName> retrievePeople(ArrayList<StudentVideoData> studentVideoList) {
        List<UserName> list = new ArrayList<>();
        for (int i = 0; i < studentVideoList.size(); i++) {
            list.add(new UserName(studentVideoList.get(i).getStudentFirstName() + " " + studentVideoList.get(i).getStudentLastName(), studentVideoList.get(i).getStudentId()));
        }
        return list;
    }

    /**
     * Builds the target as external storage + "/topschool_student_video/" + uid + ".mp4", e.g.
     * uid "42" gives ".../topschool_student_video/42.mp4". A new capture for the same uid
     * overwrites the earlier file. When the copy fails, null is returned instead of the path.
     */
    public static String getFilePathFromURI(Context context, Uri contentUri, String uid) {
        //copy file and send new file path
        //Create a new directory to store video
        String videoDirectoryPath = Environment.getExternalStorageDirectory() + VIDEO_DIRECTORY;
        File videoDirectory = new File(videoDirectoryPath);
        // The mkdirs result is not checked; if the folder cannot be created, the copy below fails
        // and the caller gets null.
        if (!videoDirectory.exists()) videoDirectory.mkdirs();
        File copyFile = new File(videoDirectory + File.separator + uid + ".mp4");
        if (!copy(context, contentUri, copyFile)) return null;
        return copyFile.getAbsolutePath();
    }

    /**
     * Returns true only after every byte has been copied. It returns false if the resolver gives
     * no stream or if any exception is thrown while opening or copying.
     */
    public static boolean copy(Context context, Uri srcUri, File dstFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(srcUri);
            if (inputStream == null) return false;
            OutputStream outputStream = new FileOutputStream(dstFile);
            // copystream already closes both streams in its finally block, so the close calls that
            // follow act on streams that are already closed.
            copystream(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies input to output in chunks of up to 2048 bytes and returns the total byte count. For
     * example, a 5000-byte source could arrive as 2048, 2048 and 904 bytes, giving 5000.
     */
    public static int copystream(InputStream input, OutputStream output) throws Exception, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            // The flush pushes the last partial buffer to the file. Buffered bytes would be lost
            // without it if closing failed.
            out.flush();
        } finally {
            // Closing the buffered wrappers also closes the streams passed in. Close errors are
            // only logged, so they never change the returned count.
            try {
                out.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), String.valueOf(e));
            }
            try {
                in.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), String.valueOf(e));
            }
        }
        return count;
    }

}

/*
 * Lets a teacher pick a class division, a photo source and a sort order, then loads that
 * division's students from the web service into a three-column grid where each student's profile
 * picture can be replaced. The three spinners share state through selectedDiv, iPhotoFlag and
 * sortId. Only the sort-order spinner starts a load, and only once both other choices are made. A
 * name picked in the search box reloads the grid for that one student. Replacing a picture runs
 * captureImage, then the camera or a gallery picker, then a crop activity, and finally showImage
 * hands the decoded bitmap and file path back to the grid adapter at the stored position.
 */
package com.eldator.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import com.iceteck.silicompressorr.FileUtils;
import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.adapters.SpinnerSordOrderAdapter;
import com.eldator.adapters.StudentPicUploadAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.studentVideo.UserName;
import com.eldator.studentVideo.UserNameAdapter;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.notifcaiton.menu.StudentAvatarData;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.TopSchoolToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StudentAvatarScreen extends Fragment {

    Context context;
    RecyclerView recyclerView;
    private Spinner spnClassDivision;
    /**
     * Holds the chosen division id; the literal "Nothing" means none is chosen and blocks loading
     * in the sort-order listener.
     */
    String selectedDiv = "Nothing";
    /**
     * Property of the chosen sort entry, which is passed to the grid adapter; it stays "Nothing"
     * until a real entry is picked.
     */
    String sortId = "Nothing";
    String getImageUrl = "";
    /**
     * Created in setSortOrderSpinnerValue, so that method must run before the sort-order listener
     * can save a choice.
     */
    ConfigHelper configHelper;
    AssignClassDBHelper assignDBHelper;
    private Spinner spnSortOrder;
    private Spinner spnChoosePhoto;
    String staffId;
    StudentPicUploadAdapter studentPicAdapter;
    TopSchoolToast schoolToast;

    public static final int REQUEST_CROP = 69;
    private static final int CAMERA_ACTION_PICK_REQUEST_CODE = 610;
    private static final int PICK_IMAGE_GALLERY_REQUEST_CODE = 609;
    /**
     * Position picked in the photo-source spinner: 0 for none, 1 for Camera, 2 for Gallery,
     * matching the flag values captureImage expects.
     */
    int iPhotoFlag = 0;
    /**
     * Absolute camera file path with a "file:" prefix, so Uri.parse gives a file Uri; getImageFile
     * sets it before the camera starts.
     */
    private String currentPhotoPath = "";
    /**
     * Admission number kept for the gallery path and used to name the temp file the crop writes
     * to.
     */
    private String strGalleryUid = "";
    /**
     * Where the cropped or uncropped image ends up; openCropActivity sets it and the crop result
     * reads it.
     */
    private Uri selectedImageUri = null;
    /**
     * cameraUrl is the Uri handed to the camera app; cropPictureUrl is the file Uri of the gallery
     * temp file.
     */
    private Uri cameraUrl = null, cropPictureUrl;

    /**
     * Crop extras: a 1:1 aspect ratio and a 300 by 300 output, with scaling on.
     */
    private int ASPECT_X = 1;
    private int ASPECT_Y = 1;
    private int OUT_PUT_X = 300;
    private int OUT_PUT_Y = 300;

    private boolean SCALE = true;
    /**
     * Adapter position of the student whose picture is being replaced, kept from captureImage
     * until showImage.
     */
    int imagePosition;

    AutoCompleteTextView aTxtViewName;
    List<UserName> mList;
    private UserName selectedPerson;

    /**
     * Read once when the fragment is constructed; the gallery result compares it with M to choose
     * a FileProvider Uri on N and later.
     */
    public int currentAndroidDeviceVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Inflates the layout, reads the staff id from the arguments, fills the three spinners and
     * wires their listeners; no student data is loaded here, only later from the listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.student_avatar_screen_layout, null);
        context = getActivity();
        getActivity().setTitle("Student Profile Pic");
        schoolToast = new TopSchoolToast(getActivity());
        // Requests camera and storage access up front, before any capture can start.
        perm();
        // A missing arguments bundle is caught and logged, which leaves staffId null for the
        // database and web calls below.
        try {
            staffId = getArguments().getString("StaffID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        aTxtViewName = v.findViewById(R.id.StudentAvatarScreenAutoCompleteTxtName);
        spnClassDivision = v.findViewById(R.id.StudentAvatarScreenSpnClassDivision);
        spnSortOrder = v.findViewById(R.id.StudentAvatarScreenSpnSortOrder);
        spnChoosePhoto = v.findViewById(R.id.StudentAvatarScreenSpnChoosePhoto);
        recyclerView = v.findViewById(R.id.StudentAvatarScreenRecyclerView);
        recyclerView.setHasFixedSize(true);
        // Three students per row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mGridLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // Must run before the listeners below, since it creates configHelper, which is used when a
        // sort order is chosen.
        setSortOrderSpinnerValue();

        assignDBHelper = new AssignClassDBHelper(getActivity());
        // Divisions assigned to this staff member; a null result leaves the division spinner
        // without an adapter.
        ArrayList<AssignClassBean> list = assignDBHelper.fetchAllRecordsFromPropertType(staffId);

        if (list != null) {
            // Placeholder at index 0, so position 0 in the listener means no division is chosen.
            AssignClassBean bean = new AssignClassBean();
            bean.setClassName("Select Division");
            list.add(0, bean);
            SpinnerClassDivAdapter adapter = new SpinnerClassDivAdapter(getActivity(), list);
            spnClassDivision.setAdapter(adapter);
        }

        // The index in this list becomes iPhotoFlag: 1 is Camera, 2 is Gallery, and index 0 is a
        // prompt.
        List<String> listCameraOrGallery = new ArrayList<>();
        listCameraOrGallery.add("Select Camera or Gallery");
        listCameraOrGallery.add("Camera");
        listCameraOrGallery.add("Gallery");

        ArrayAdapter<String> areasAdapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_list_item_1, listCameraOrGallery);
        spnChoosePhoto.setAdapter(areasAdapter);

        spnClassDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Any change of division resets the sort spinner and hides the grid, so the user
                // must pick a sort order again to reload. Position 0 leaves selectedDiv as it was,
                // so a division picked earlier still counts.
                if (position != 0) {
                    AssignClassBean bean = (AssignClassBean) adapterView.getItemAtPosition(position);
                    selectedDiv = bean.getClassDivId();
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a real sort order is the only trigger that loads the full division grid.
                if (position != 0) {
                    ConfigBean bean = (ConfigBean) adapterView.getItemAtPosition(position);
                    sortId = bean.getProperty();

                    ConfigBean sortOrderBean = new ConfigBean();
                    // The choice is stored with staffId, an underscore and SORTING_ORDER_HISTORY
                    // as both property and property type, so each staff member has their own key;
                    // for example staff "7" gives "7_" followed by that constant.
                    sortOrderBean.setProperty(staffId + "_" + Constants.SORTING_ORDER_HISTORY);
                    sortOrderBean.setValue(sortId);
                    sortOrderBean.setPropertyType(staffId + "_" + Constants.SORTING_ORDER_HISTORY);
                    configHelper.addConfiguration(sortOrderBean);
                    // Clears the search box so an old name does not stay while the list changes.
                    aTxtViewName.setText("");
                    // Both a photo source and a division are required; otherwise only a toast is
                    // shown and no request is made.
                    if (iPhotoFlag != 0 && !selectedDiv.equalsIgnoreCase("Nothing")) {
                        new getStudentDetaileForClass(getActivity(), staffId, selectedDiv).execute();
                    } else {
                        Toast.makeText(getActivity(), "Please Select Camera or Gallery And Class Division", Toast.LENGTH_SHORT).show();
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


        spnChoosePhoto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    // The stored flag is later passed to the grid adapter, and the sort spinner is
                    // reset so the grid is rebuilt with the new flag.
                    iPhotoFlag = position;
                    spnSortOrder.setSelection(0);
                    recyclerView.setVisibility(View.GONE);
                    aTxtViewName.setVisibility(View.GONE);
                } else {
                    iPhotoFlag = 0;
                    spnChoosePhoto.setSelection(0);
                    spnSortOrder.setSelection(0);
                    recyclerView.setVisibility(View.GONE);
                    aTxtViewName.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Clears the division but leaves the photo flag as it was.
                selectedDiv = "Nothing";
                spnSortOrder.setSelection(0);
                recyclerView.setVisibility(View.GONE);
            }
        });


        aTxtViewName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are UserName entries built by retrievePeople, so the id is the student id.
                selectedPerson = (UserName) parent.getItemAtPosition(position);
                int uid = selectedPerson.getId();
                //Get the id
                String strUid = uid + "";

                Log.e("selectedPersonNAME", " : " + selectedPerson.getName());
                Log.e("selectedPersonID", " : " + selectedPerson.getId());
                Log.e("strUid", " : " + strUid);

                // Hides the grid until the single-student result arrives.
                recyclerView.setVisibility(View.GONE);
                new getSearchByStudentDetails(getActivity(), staffId, selectedDiv, strUid).execute();
            }
        });

        return v;
    }

    /**
     * Builds the sort spinner entries: a prompt at index 0, then first name, roll number with
     * name, and gender, each keyed by a Constants value that becomes sortId. It also creates
     * configHelper as a side effect.
     */
    public void setSortOrderSpinnerValue() {
        ArrayList<ConfigBean> list = new ArrayList<>();
        configHelper = new ConfigHelper(getActivity());
        ConfigBean bean = new ConfigBean();
        bean.setProperty("Select Sort Order");
        bean.setValue("Select Sort Order");
        bean.setPropertyType("Select Sort Order");
        list.add(bean);

        ConfigBean firstNameBean = new ConfigBean();
        firstNameBean.setProperty(Constants.SORT_BY_FIRST_NAME);
        firstNameBean.setValue("First Name");
        firstNameBean.setPropertyType("First Name");
        list.add(firstNameBean);

        ConfigBean rollNoBean = new ConfigBean();
        rollNoBean.setProperty(Constants.SORT_BY_NAME_ROLL_NO);
        rollNoBean.setValue("Roll No,Name");
        rollNoBean.setPropertyType("Roll No,Name");
        list.add(rollNoBean);

        ConfigBean genderBean = new ConfigBean();
        genderBean.setProperty(Constants.SORT_BY_GENDER);
        genderBean.setValue("Gender");
        genderBean.setPropertyType("Gender");
        list.add(genderBean);

        SpinnerSordOrderAdapter adapter = new SpinnerSordOrderAdapter(getActivity(), list);
        spnSortOrder.setAdapter(adapter);
    }


    /**
     * Returns true when any network reported as WIFI or MOBILE is connected; other network types
     * are ignored, and an empty array gives false.
     */
    public boolean getInternetStatus() {
        boolean status = false;
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] activeNetwork = connec.getAllNetworkInfo();

        boolean is3g = false;
        boolean isWifi = false;

        for (NetworkInfo networkInfo : activeNetwork) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (networkInfo.isConnected())
                    isWifi = true;
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (networkInfo.isConnected())
                    is3g = true;

        }
        if (isWifi || is3g) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Loads all students of one division off the main thread. Results land in studentAvatarList,
     * not in the String result, which is always null.
     */
    private class getStudentDetaileForClass extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        Context mContext;
        String staffId, divId, sId;
        WebServiceComunicator webServiceComm;
        ArrayList<StudentAvatarData> studentAvatarList;

        public getStudentDetaileForClass(Context mContext, String staffId, String divId) {
            this.mContext = mContext;
            this.staffId = staffId;
            this.divId = divId;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            webServiceComm = new WebServiceComunicator(mContext);
            // The school id is looked up on the main thread before the background call needs it.
            sId = Utility.getSchoolIdDetails(mContext, staffId);
        }

        protected String doInBackground(String... params) {
            studentAvatarList = webServiceComm.getStudentAvatarDetails(staffId, sId, divId);
            return null;
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Stops if the fragment has been detached while the request ran, since the view
            // updates below need an activity.
            if (getActivity() == null) {
                return;
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A null list and an empty list are treated alike.
            if (studentAvatarList == null || studentAvatarList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                aTxtViewName.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT).show();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                aTxtViewName.setVisibility(View.VISIBLE);
                // A fresh adapter gets the current sortId and iPhotoFlag, so both must be set
                // before the load starts.
                studentPicAdapter = new StudentPicUploadAdapter(getActivity(), studentAvatarList, sortId, StudentAvatarScreen.this, staffId, iPhotoFlag);
                recyclerView.setAdapter(studentPicAdapter);
                // Builds the autocomplete source from the same list; with a threshold of 1,
                // suggestions appear after the first typed character.
                mList = retrievePeople(studentAvatarList);
                UserNameAdapter adapter = new UserNameAdapter(getActivity(), R.layout.student_video_screen_layout, R.id.lbl_name, mList);
                aTxtViewName.setAdapter(adapter);
                aTxtViewName.setThreshold(1);
            }

        }
    }

    /**
     * Same flow as the class load, but asks the service for one student id within the division.
     * The autocomplete adapter is left as it was, so suggestions still cover the whole division.
     */
    private class getSearchByStudentDetails extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        Context mContext;
        String staffId, divId, uid, sId;
        WebServiceComunicator webServiceComm;
        ArrayList<StudentAvatarData> studentAvatarList;

        public getSearchByStudentDetails(Context mContext, String staffId, String divId, String uid) {
            this.mContext = mContext;
            this.staffId = staffId;
            this.divId = divId;
            this.uid = uid;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            webServiceComm = new WebServiceComunicator(mContext);
            sId = Utility.getSchoolIdDetails(mContext, staffId);
        }

        protected String doInBackground(String... params) {
            studentAvatarList = webServiceComm.getStudentAvatarSearchByStudentDetails(staffId, sId, divId, uid);
            return null;
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (studentAvatarList == null || studentAvatarList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                aTxtViewName.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT).show();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                aTxtViewName.setVisibility(View.VISIBLE);
                studentPicAdapter = new StudentPicUploadAdapter(getActivity(), studentAvatarList, sortId, StudentAvatarScreen.this, staffId, iPhotoFlag);
                recyclerView.setAdapter(studentPicAdapter);
            }

        }
    }


    /**
     * Asks for camera and storage together with request code 0, but only when camera access is not
     * yet granted; storage is not checked on its own.
     */
    public void perm() {
        int PermissionCheck = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA);
        if (PermissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        boolean cameraAccepted = true, storageAccepted = true;
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }


    /**
     * Operation to open the Camera or Gallery
     *
     * @param position       ==> Adapter Position
     * @param flag           ===> 1 for Camera or 2 for Gallery
     * @param studentAdmNumber
     */
    public void captureImage(int position, int flag, String studentAdmNumber) {
        //To Store the Adapter Item Position to set the image
        imagePosition = position;
        //Open the Camera
        if (flag == 1) {
            // Flag 1 starts the camera; any other value, including 2, opens the gallery picker.
            openCamera(studentAdmNumber);
        } else {
            openImagesDocument(studentAdmNumber);
        }
    }

    /**
     * Only opens when user selects the Camera icon User
     * Operation to open the Camera
     */
    private void openCamera(String studentAdmNumber) {
        //To Launch the camera
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile;
        try {
            // The file is named after the admission number, so a new capture for the same student
            // writes to the same path.
            imageFile = getImageFile(studentAdmNumber);
            Log.e("ANCDE", " : " + imageFile.toString());
        } catch (Exception ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Please take another image", Toast.LENGTH_SHORT).show();
            return;
        }
        //To get the image Url
        Uri photoURI;
        // From Android N a file Uri cannot be handed to another app, so a FileProvider content Uri
        // is used; its authority string must match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(getActivity(),
                    "com.eldator.topschool.teacher" + ".provider",
                    imageFile);
        } else {
            photoURI = Uri.fromFile(imageFile);
        }
        // Kept in a field because onActivityResult reads it back as the crop source.
        cameraUrl = photoURI;
        Log.e("cameraUrl", " : " + cameraUrl.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, CAMERA_ACTION_PICK_REQUEST_CODE);
    }

    /**
     * Method to Open Image Document
     */
    private void openImagesDocument(String studentAdmNumber) {
        // Saved for onActivityResult, which names the crop's temp file after it.
        strGalleryUid = studentAdmNumber;
        Intent pictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pictureIntent.setType("image/*");
        pictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] mimeTypes = {"image/jpeg", "image/png"};
            pictureIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(Intent.createChooser(pictureIntent, "Select Picture"), PICK_IMAGE_GALLERY_REQUEST_CODE);
    }

    /**
     * Private method to get the Image file path
     */
    private File getImageFile(String studentAdmNumber) throws IOException {
        // Builds DCIM/Camera/<admission number>.jpg without creating the file or directory; the
        // existence check only prints. For example, number "A12" gives ".../DCIM/Camera/A12.jpg"
        // and currentPhotoPath "file:.../DCIM/Camera/A12.jpg".
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        System.out.println(file.getAbsolutePath());
        if (file.exists()) {
            System.out.println("File exists");
        } else {
            System.out.println("File not exists");
        }
        File image = new File(file.getAbsolutePath() + "/" + studentAdmNumber + ".jpg");
        currentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CAMERA_ACTION_PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The camera's output file is both the crop source, through cameraUrl, and its
            // destination, through currentPhotoPath, so the crop replaces the photo in place.
            Uri selectedUri = Uri.parse(currentPhotoPath);
            openCropActivity(cameraUrl, selectedUri);
        } else if (requestCode == PICK_IMAGE_GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                if (intent != null) {
                    // The crop writes to a new temp file in Pictures named from strGalleryUid, so
                    // the picked image itself is not overwritten.
                    File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File file = FileUtil.getInstance(context).createImageTempFile(myDir, strGalleryUid);
                    cropPictureUrl = Uri.fromFile(file);
                    // A real file path is preferred; when none is found, the image is read through
                    // the content resolver and the path of a copied entry is tried instead.
                    String mSelectedPath = FileUtil.getRealPathFromURI(context, intent.getData());
                    File pathFile;
                    if (mSelectedPath != null) {
                        pathFile = new File(mSelectedPath);
                    } else {
                        pathFile = new File(getImageUrlWithAuthority(context, intent.getData()));
                    }
                    if (pathFile.exists()) {
                        // On N and later, a FileProvider Uri is built from the app's package name
                        // plus ".provider".
                        if (currentAndroidDeviceVersion > Build.VERSION_CODES.M) {
                            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pathFile);
                            openCropActivity(uri, cropPictureUrl);
                        } else {
                            openCropActivity(Uri.fromFile(pathFile), cropPictureUrl);
                        }
                    } else {
                        // If no existing file was found, the picker's own Uri is passed to the
                        // crop unchanged.
                        openCropActivity(intent.getData(), cropPictureUrl);
                    }
                }

            } catch (Exception ex) {
                // Any failure is printed and the pick is dropped without a message to the user.
                ex.printStackTrace();
            }
        } else if (requestCode == REQUEST_CROP) {
            // Runs for every crop result code, so a cancelled crop still calls showImage on
            // whatever selectedImageUri points to.
            showImage(selectedImageUri);
        }
    }

    //region Cropping related operations
    private void openCropActivity(Uri sourceUri, Uri destinationUri) {
        // Uses the implicit crop action; how the output Uri is chosen depends on how many
        // installed activities answer it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("image/*");
        // Lists the installed activities that handle this crop action and type.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        int size = list.size();
        // With no handler, the source itself becomes the image to show; starting the crop then
        // throws ActivityNotFoundException, and the source is shown uncropped.
        if (size == 0) {
            selectedImageUri = sourceUri;
            intent.putExtra("output", sourceUri);
            try {
                startActivityForResult(intent, REQUEST_CROP);
            } catch (ActivityNotFoundException e) {
                showImage(selectedImageUri);
            }
            return;
        } else {
            // With a handler, the crop gets the source, a 1:1 ratio, a 300 by 300 output and the
            // destination Uri, and that destination is what showImage later reads.
            intent.setDataAndType(sourceUri, "image/*");
            intent.putExtra("aspectX", ASPECT_X);
            intent.putExtra("aspectY", ASPECT_Y);
            intent.putExtra("outputY", OUT_PUT_Y);
            intent.putExtra("outputX", OUT_PUT_X);
            intent.putExtra("scale", SCALE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
            selectedImageUri = destinationUri;
            if (size == 1) {
                Intent i = new Intent(intent);
                ResolveInfo res = list.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(intent, REQUEST_CROP);
            } else {
                new Intent(intent).putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toArray(new Parcelable[list.size()]));
                startActivityForResult(intent, REQUEST_CROP);
            }
        }
    }

    /**
     * Turns the result Uri into a file, decodes it, and hands the bitmap and path to the adapter
     * at imagePosition. Before KitKat the Uri is ignored and currentPhotoPath is used.
     */
    private void showImage(Uri destinationUri) {
        try {
            File file = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                file = FileUtils.getFile(getActivity(), destinationUri);
            } else {
                file = new File(Uri.parse(currentPhotoPath).getPath());
            }
            // Any error, such as an unreadable file or no adapter yet, becomes one toast asking
            // for another picture.
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
            studentPicAdapter.setImageInItem(imagePosition, bitmap, file.toString());
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Please select different profile picture.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only Uris with an authority are handled: the image is decoded, saved as a new MediaStore
     * entry, and that entry's Uri is returned as a string. Otherwise, or when the stream cannot be
     * opened, it returns null.
     */
    public String getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream is = null;
        if (uri.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return writeToTempImageAndGetPathUri(context, bmp).toString();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The input stream is closed on every path, including after an early return.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Inserts the bitmap into the MediaStore under the title "Title" and parses the path string it
     * returns into a Uri.
     */
    public static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    //endregion

    private List<UserName> retrievePeople(ArrayList<StudentAvatarData> studentAvatarList) {
        // Creates one UserName per student, named first and last name joined by a single space and
        // carrying the student id; for example, first name A and last name B give "A B". Order
        // follows the service list.
        List<UserName> people = new ArrayList<>();
        for (int i = 0; i < studentAvatarList.size(); i++) {
            people.add(new UserName(studentAvatarList.get(i).getStudentFirstName() + " " + studentAvatarList.get(i).getStudentLastName(), studentAvatarList.get(i).getStudentId()));
            Log.e("NAMEEE", " : " + studentAvatarList.get(i).getStudentFirstName() + " " + studentAvatarList.get(i).getStudentLastName());
            Log.e("USER_IDD", " : " + studentAvatarList.get(i).getStudentId());
        }
        Log.e("retrievePeople", " : " + people.size());
        return people;
    }

}

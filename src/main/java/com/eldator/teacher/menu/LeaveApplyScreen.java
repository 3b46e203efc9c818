/*
 * Lets a staff member apply for leave. It fills a leave-type spinner from stored config records
 * and collects start and end dates through one shared date-picker listener. It also takes start
 * and end sessions, a reason and an optional attachment picked by camera, gallery or file picker,
 * which comes back through onActivityResult and the shared path field. On submit it counts the
 * days in the range that are neither Sundays nor holidays, adjusts the count by session and checks
 * it against the balance. If the balance covers it, an AsyncTask posts a key-value map, then
 * replaces this screen with the leave menu.
 */
package com.eldator.teacher.menu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.adapters.SpinnerLeaveAdapter;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.notification.FilePicker;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Expects a "StaffID" string in its arguments, used to load holidays, name the camera file and
 * fill the request map.
 */
public class LeaveApplyScreen extends Fragment
{
    private Spinner leaveTypeSpinner;
    private TextView leaveCountTextview;
    private Button startDateButton,endDateButton;
    private EditText reasonEditText;
    public Button leaveSubmitButton;
    private int year;
    private int month;
    private int day;
    /**
     * Sentinel for no leave type chosen; submit refuses to send while it holds this value, and the
     * spinner listener replaces it with the chosen type id.
     */
    private String leaveTypeId = "Not-Selected";
    private String staffId;
    HashMap<String, String> leaveApply;
    String reasonValue;
    String startDate,endDate;
    String leaveType[] = {"Select One","Annual Leave","Holidays"};
    /**
     * Balance of the selected leave type, parsed from the spinner item; submit compares the
     * counted days against it.
     */
    float leave_count;
    /**
     * Date last picked in either dialog, written by the shared listener; the end-date dialog uses
     * it as its minimum, so a start date has to be picked first.
     */
    Date date;
    float sundays = 0;
    private String curruntdate;
    long tempDate = 0;
    /**
     * Holiday dates for this staff member; days found in this list are not counted toward the
     * leave total.
     */
    ArrayList<Date> holidayDates;
    DatePicker datepicker;
    ConfigHelper configHelper;
    ArrayList<ConfigBean> configList;
    ArrayList<ConfigBean> correctLeaveList;

    private Spinner fromSessionSpinner,toSessionSpinner;
    /**
     * After a date button is tapped exactly one of these is 1, telling the shared startdate
     * listener which button receives the picked date.
     */
    int flagStartdate = 0;
    int flagEndDate = 0;

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int FILE_UPLOAD_REQUEST_CODE = 200;
    private static final int GALLERY_UPLOAD_REQUEST_CODE = 300;
    Uri cameraUrl;
    private TextView txtAttach;
    /**
     * Filesystem path of the attachment, set before the camera opens and again by file or gallery
     * results, then shown in txtAttach, whose text is what gets sent.
     */
    String path = "";
    String strAttach = "";

    ArrayList<String> sessionArray = new ArrayList<>();
    /**
     * Session numbers are the spinner index plus one; these defaults match the selections 0 and 1
     * that onCreateView gives the spinners.
     */
    String fromSession = "1"; //From Leave Session Session1 and Session2
    String toSession = "2";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.leave_apply_screen,null);
        askForPermission();
        leaveTypeSpinner = (Spinner) view.findViewById(R.id.leave_type_spinner);
        leaveCountTextview = (TextView) view.findViewById(R.id.leave_count_textview);
        startDateButton = (Button) view.findViewById(R.id.leave_startdate_button);
        endDateButton = (Button) view.findViewById(R.id.leave_end_date_button);
        reasonEditText = (EditText) view.findViewById(R.id.leave_reaseon_edittext);
        leaveSubmitButton = (Button) view.findViewById(R.id.leave_Submit_button);
        fromSessionSpinner = (Spinner) view.findViewById(R.id.from_session);
        toSessionSpinner = (Spinner) view.findViewById(R.id.to_session);
        txtAttach = (TextView)view.findViewById(R.id.leaveApplyTxtAttach);

        leaveCountTextview.setText("Leave Count : 0");

        configHelper = new ConfigHelper(getActivity());
        configList = new ArrayList<>();

        // Must run after leaveTypeSpinner has been found, because it sets the adapter on that
        // spinner.
        getLeaveDetailsfromDB();


        // Dialogs first open on today; the picker listener later overwrites these fields with the
        // last chosen date.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        try
        {
            // Any exception here is only logged, so staffId, curruntdate and holidayDates can stay
            // null.
            staffId = getArguments().getString("StaffID");
            curruntdate = Utility.getCurruntDate();
            holidayDates = Utility.getHolidayList(getActivity(),staffId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        sessionArray.add("Session 1");
        sessionArray.add("Session 2");
        // One adapter serves both spinners; the end spinner starts on Session 2, so an untouched
        // form means whole days at both ends.
        ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,sessionArray);
        fromSessionSpinner.setAdapter(arrayadapter);

        toSessionSpinner.setAdapter(arrayadapter);
        toSessionSpinner.setSelection(1);

        fromSessionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                fromSession = (""+(i+1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        toSessionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                toSession = ""+(i+1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // Both date buttons share the startdate listener; the flags set right after
                    // tell it which button gets the picked date.
                    DatePickerDialog datepicker = new DatePickerDialog(getActivity(), startdate,year,month,day);
                    Calendar date = Calendar.getInstance();
                        datepicker.show();
                    datepicker.getDatePicker();
                    flagStartdate = 1;
                    flagEndDate = 0;

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        endDateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    DatePickerDialog datepicker = new DatePickerDialog(getActivity(), startdate,year,month,day);
                    Calendar date = Calendar.getInstance();
                    // The end date cannot be earlier than the selected start date
                    datepicker.getDatePicker().setMinDate(LeaveApplyScreen.this.date.getTime());
                    datepicker.show();
                    flagStartdate = 0;
                    flagEndDate = 1;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

         /*Get User Selected LeaveTypeId in Spinner */

        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the "Select One" placeholder added in getLeaveDetailsfromDB, so
                // only later positions carry a type id and balance.
                if(i!=0)
                {
                    ConfigBean configBean = (ConfigBean) adapterView.getItemAtPosition(i);
                    leaveTypeId = configBean.getPropertyType();
                    leaveCountTextview.setText("Leave Count : " + configBean.getProperty());
                    // Float.parseFloat throws if the stored balance is not numeric.
                    leave_count = Float.parseFloat(configBean.getProperty());
                }
                else if(i==0)
                {
                    leaveCountTextview.setText("Leave Count : " + 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
              leaveTypeId = "Not-Selected";

            }
        });

        leaveSubmitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                reasonValue = reasonEditText.getText().toString();
                strAttach = txtAttach.getText().toString().trim();
                // An empty reason also blocks submission, under the same message.
                if(leaveTypeId.equals("Not-Selected")|| reasonValue.equals(""))
                {
                    Toast.makeText(getActivity(), "Select Leave Type", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    startDate = startDateButton.getText().toString();
                    endDate = endDateButton.getText().toString();
                    // Must match the format the picker listener writes onto the buttons; a button
                    // still showing other text makes parse throw, and the submit ends after the
                    // stack trace is logged.
                    String pattern = "dd-MM-yyyy";
                    final Locale defaultLocale = Locale.getDefault();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,defaultLocale);
                    try
                    {
                        double totalLeaveCount = 0;
                        Date staDate = simpleDateFormat.parse(startDate);
                        Date enDate = simpleDateFormat.parse(endDate);

                        Calendar staDateCal = Calendar.getInstance();
                        Calendar enDateCal = Calendar.getInstance();

                        staDateCal.setTime(staDate);
                        enDateCal.setTime(enDate);

                        // Count days in the range, skipping Sundays and holidays
                        while (staDateCal.before(enDateCal) || staDateCal.equals(enDateCal)) {
                            int day = staDateCal.get(Calendar.DAY_OF_WEEK);
                            if (Calendar.SUNDAY != day) {
                                // Holidays are matched by Date equality against the parsed
                                // midnight of each day.
                                if(holidayDates.contains(staDateCal.getTime()))
                                {

                                }
                                else
                                {
                                    totalLeaveCount++;
                                }

                            }
                            staDateCal.add(Calendar.DATE, 1);
                        }

                        long diff = enDate.getTime() - staDate.getTime();
                        diff = (diff/(1000*60*60*24));

                        // Example: Monday to Wednesday with no holidays counts 3. Session 1 to 1,
                        // or 2 to 2, gives 2.5; Session 2 to Session 1 gives 2; Session 1 to
                        // Session 2 keeps 3.
                        if(fromSession.equals(toSession))
                            totalLeaveCount = totalLeaveCount -0.5;
                        else if(fromSession.equals("2"))
                            totalLeaveCount = totalLeaveCount -1;

                        // Equal values pass, so a request may use up the whole balance.
                        if(leave_count>=totalLeaveCount)
                        {
                            /*If leave Sufficant then Here*/
                            String leavCount= ""+totalLeaveCount;
                            // Kept in a field because onPostExecute reads the leave count back
                            // from it; the task adds a "Sid" entry before sending.
                            leaveApply =  new HashMap<>();


                            leaveApply.put("StaffId", staffId);
                            leaveApply.put("StartDate", startDate);
                            leaveApply.put("EndDate", endDate);
                            leaveApply.put("LeavTypeID", leaveTypeId);
                            leaveApply.put("Reason", reasonValue);
                            leaveApply.put("LeaveCount", leavCount);
                            leaveApply.put("FromSession", fromSession);
                            leaveApply.put("ToSession", toSession);
                            leaveApply.put("attachment", strAttach);

                            new sendLeaveApplicationToServer(getActivity(), leaveApply).execute();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "You Don't Have Suffient Leaves", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        txtAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(staffId);
            }
        });

        return view;
    }

    public void getLeaveDetailsfromDB()
    {
        // Each record is reshaped into a ConfigBean holding the type name as value, the balance as
        // property and the type id as propertyType.
        configList = configHelper.fetchAllRecordsFromPropertType("USER_LEAVE_DETAILS");
        correctLeaveList = new ArrayList<>();

        // With no records the spinner gets no adapter and leaveTypeId stays Not-Selected, so
        // submit is refused.
        if(configList.size()!=0)
        {
            // Placeholder at index 0, which the spinner listener skips.
            ConfigBean first = new ConfigBean();
            first.setValue("Select One");
            correctLeaveList.add(first);

            for(int i=0;i<configList.size();i++)
            {
                ConfigBean config = new ConfigBean();
                // Each value is read as name_balance and each property holds the type id as its
                // third underscore-separated part; fewer parts throw
                // ArrayIndexOutOfBoundsException. Example: a value of Casual_5 gives name Casual
                // and balance 5.
                String[] nameAndBalance = configList.get(i).getValue().split("_");

                if(nameAndBalance!=null)
                {
                    config.setValue(nameAndBalance[0]);
                    config.setProperty(nameAndBalance[1]);
                    config.setPropertyType(configList.get(i).getProperty().split("_")[2]);
                    correctLeaveList.add(config);
                }
            }

            SpinnerLeaveAdapter spinnerAdapter = new SpinnerLeaveAdapter(getActivity(),correctLeaveList);
            leaveTypeSpinner.setAdapter(spinnerAdapter);
        }
    }

    private void selectImage(final String staffId) {
        final CharSequence[] items = { "Take Photo", "Choose from Gallery", "Select file" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Branches on the label text, so a label in items and its string here must change
                // together.
                if (items[item].equals("Take Photo")) {
                    openCamera(staffId);
                } else if (items[item].equals("Choose from Gallery")) {
                    // The result arrives in onActivityResult under GALLERY_UPLOAD_REQUEST_CODE
                    // with a content URI to resolve.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, GALLERY_UPLOAD_REQUEST_CODE);

                } else if (items[item].equals("Select file")) {
                    Intent intent = new Intent(getActivity(), FilePicker.class);
                    startActivityForResult(intent, FILE_UPLOAD_REQUEST_CODE);
                }
            }
        });
        builder.show();
    }

    private void openCamera(String staffId) {

        File imgFile;
        Uri imageUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            imgFile = getImageFile(staffId);
            Log.e("ANCDE", " : "+imgFile.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Please take another image", Toast.LENGTH_SHORT).show();
            return;
        }
        // From Android 7 a file URI handed to another app throws FileUriExposedException, so a
        // FileProvider content URI is used; the authority must match the provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getActivity(), "com.eldator.topschool.teacher".concat(".provider"), imgFile);
        } else {
            imageUri = Uri.fromFile(imgFile);
        }
        cameraUrl = imageUri;
        Log.e("cameraUrl", " : "+cameraUrl.toString());
        // With EXTRA_OUTPUT the camera writes the full image to that file, and onActivityResult
        // shows the path set in getImageFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }


    private File getImageFile(String staffId) throws IOException {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (dir.exists())
            System.out.println("File exists");
        else
            System.out.println("File not exists");
        // The file is named after the staff id, so each capture for that staff member writes to
        // the same file.
        final File imgFile = new File(dir.getAbsolutePath() + "/" + staffId + ".jpg");
        // Set before the camera starts, because onActivityResult reads this field to show the
        // captured file.
        path = imgFile.getAbsolutePath();
        return imgFile;
    }

    /*
    * Handles the results of the file picker, camera capture and gallery pick
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_UPLOAD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Without the file_path extra, the earlier path is shown again.
                if (data.hasExtra("file_path")) {

                    path = new File(data.getStringExtra("file_path")).getPath();

                }
                txtAttach.setText(path);
            }
        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    txtAttach.setText(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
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
        } else if (requestCode == GALLERY_UPLOAD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    // The DATA column gives the filesystem path behind the picked content URI.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getActivity().getContentResolver().query(uri, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    path = c.getString(columnIndex);
                    txtAttach.setText(path);
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void askForPermission(){
        boolean externalwrite = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean externalRead = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean camera = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        // Permissions are requested only when none of the three is granted.
        if(!externalwrite && !externalRead && !camera){
            ActivityCompat.requestPermissions(getActivity(),new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 112);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Indexes follow the order of the array passed to requestPermissions: write, read, camera.
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.v("TAG","Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
        if(grantResults[1] == PackageManager.PERMISSION_GRANTED){
            Log.v("TAG","Permission: "+permissions[1]+ "was "+grantResults[1]);
        }
        if(grantResults[2] == PackageManager.PERMISSION_GRANTED){
            Log.v("TAG","Permission: "+permissions[2]+ "was "+grantResults[2]);
        }
    }

    private DatePickerDialog.OnDateSetListener startdate = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            // Storing the pick back into the fields makes the next dialog open on this date.
            LeaveApplyScreen.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;

            // cal keeps the current time of day; only the date fields are set.
            cal.set(year, month, day);
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String formattedDate = format.format(cal.getTime());

            if (flagStartdate == 1) {

                startDateButton.setText(formattedDate);
            }
            else if (flagEndDate == 1) {

                endDateButton.setText(formattedDate);
            }

            String startDatetemp = startDateButton.getText().toString();
            SimpleDateFormat startdate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());



            try
            {
                // The second assignment replaces the parsed start date, so date holds whichever
                // date was just picked, and the end-date dialog uses it as its minimum.
                date = startdate.parse(startDatetemp);
                date = cal.getTime();
            }
            catch (ParseException e) {
                e.printStackTrace();
            }


        }
    };


    /**
     * Posts the application on a background thread. The school id lookup and the dialog setup run
     * on the UI thread.
     */
    private class sendLeaveApplicationToServer extends AsyncTask<String, Void, String>
    {
        WebServiceComunicator webServiceComunicator;
        Context mContext;
        HashMap<String, String> leaveApplication;
        String leaveTypeId, reasonText, startDate, endDate;
        ProgressDialog dialog;
        String staffId;
        String sId;

        sendLeaveApplicationToServer(Context mContext, HashMap<String, String> leaveApplication)
        {
            this.mContext = mContext;
            this.leaveApplication = leaveApplication;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);

            webServiceComunicator = new WebServiceComunicator(mContext);

            // Looked up on the UI thread before the request and added to the same map under "Sid",
            // so the web service receives it with the rest.
            sId = Utility.getSchoolIdDetails(mContext,leaveApplication.get("StaffId"));
            leaveApplication.put("Sid",sId);

        }
        @Override
        protected String doInBackground(String... strings)
        {
            // The server's answer goes on to onPostExecute.
            return webServiceComunicator.sendLeaveApplicationToServer(leaveApplication);
        }
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            // Dismissed before the activity check so the progress dialog closes even when the
            // fragment has been detached.
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }

            // getActivity returns null once the fragment is detached; the task then ends with no
            // toast or navigation.
            if (getActivity() == null)
            {
                return;
            }
            // The form stays as it is when the server did not take the application.
            if (!"Success".equals(s))
            {
                Toast.makeText(getActivity(), "There is some problem with leave application", Toast.LENGTH_SHORT).show();
                return;
            }
            // leaveApply is the same map passed to this task.
            String leavCount = leaveApply.get("LeaveCount");
            Toast.makeText(getActivity(), "Your Leave Application For "+leavCount+" Days Has Been Successfully Sent", Toast.LENGTH_SHORT).show();
            // The leave menu gets the same staff id under "StaffID", the argument key this screen
            // itself reads.
            Fragment fragment = new LeaveMenuScreen();
            Bundle bundel = new Bundle();
            bundel.putString("StaffID",leaveApplication.get("StaffId"));
            fragment.setArguments(bundel);
            FragmentManager manager = getActivity().getSupportFragmentManager();
            // This screen is popped off the back stack before the leave menu replaces the contents
            // of frame_container.
            manager.popBackStack();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(R.id.frame_container, fragment, "APPLY_LEAVE").commit();
        }
    }
}

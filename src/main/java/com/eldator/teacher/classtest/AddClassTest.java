/*
 * Lets a teacher create a class test in this order: pick one of their assigned classes, pick a
 * subject loaded for that class, enter the name, maximum marks and date, choose notification
 * channels, and send the test to the server. Picking a class starts GetClassTestSubjects, which
 * calls the web service and then fills the subject spinner from config rows stored on the device.
 * The create button starts CreateClassTest only when every field is filled and both spinners hold
 * a real choice. The four checkboxes write into destinationArray, which goes along with the
 * request, and whatever the server answers, this screen is then replaced by ClassTestMangement.
 */
package com.eldator.teacher.classtest;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.exam.SpinnerExamAdapter;
import com.eldator.teacher.exam.SubjectAndParameterBean;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.TopSchoolToast;

import java.util.ArrayList;
import java.util.Calendar;

public class AddClassTest extends Fragment {

    EditText textName, SelectedDate, outofmarks;
    Button btnCreateTest;
    String staffId;
    TopSchoolToast schoolToast;
    ConfigHelper configHelper;
    ArrayList<SubjectAndParameterBean> subjectAndParameterBeanArrayList;


    Spinner SelectDivision, SelectSubject;
    private CheckBox smsCheck,emailCheck,webCheck,appCheck;
    /**
     * "Nothing" means no choice has been made yet; the create button will not send while either
     * field still holds it.
     */
    String selected_Div = "Nothing", selected_Subject = "Nothing";
    Fragment fragment;
    FragmentManager fragmentManager;
    ImageButton mDatePick;
    /**
     * Holds one flag per channel in checkbox order: sms, email, web, app, where 1 means send. Web
     * and app start at 1 because onCreateView ticks those boxes with setChecked, and setChecked
     * does not fire the click listeners that keep this array in step.
     */
    private int[] destinationArray = {0,0,1,1};
    private int mYear,mMonth,mDay;
    AssignClassDBHelper assignDBHelper;
    /**
     * Both tasks share this field, and each task's onPreExecute builds a new instance before its
     * background step uses it.
     */
    WebServiceComunicator webServiceComunicator;

     String Category[] = {"Select Type","Class Test","Assignments"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_class_test, null);

        //ini activity controls
        textName = (EditText) rootView.findViewById(R.id.testName);
        outofmarks = (EditText) rootView.findViewById(R.id.outofmarks);
        SelectDivision = (Spinner) rootView.findViewById(R.id.selectDivision);
        SelectSubject = (Spinner) rootView.findViewById(R.id.selectSubject);
        mDatePick = (ImageButton) rootView.findViewById(R.id.btn_date);
        SelectedDate = (EditText) rootView.findViewById(R.id.in_date);
        btnCreateTest = (Button) rootView.findViewById(R.id.createTest);
        smsCheck = (CheckBox)rootView.findViewById(R.id.notificaiton_as_sms_checkbox);
        emailCheck = (CheckBox)rootView.findViewById(R.id.notificaiton_as_email_checkbox);
        webCheck = (CheckBox)rootView.findViewById(R.id.notificaiton_as_web_checkbox);
        appCheck = (CheckBox)rootView.findViewById(R.id.notificaiton_as_app_checkbox);

        // With no arguments, getArguments returns null. The NullPointerException is caught and
        // staffId stays null, and that null then goes into the database lookup and both requests.
        try {
            Bundle bundle = getArguments();
            staffId = bundle.getString("StaffID");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if(!webCheck.isChecked())
        {
            webCheck.setChecked(true);
        }
        if(!appCheck.isChecked())
        {
            appCheck.setChecked(true);
        }
        schoolToast = new TopSchoolToast(getContext());




        // Click listeners, not check-change listeners, keep destinationArray in step, so only the
        // user's taps update it.
        smsCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked){

                    destinationArray[0] = 1;

                } else {

                    destinationArray[0] = 0;

                }
            }
        });
        emailCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked){

                    destinationArray[1] = 1;
                } else {

                    destinationArray[1] = 0;
                }
            }
        });
        webCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked){

                    destinationArray[2] = 1;
                } else {

                    destinationArray[2] = 0;
                }
            }
        });
        appCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked){

                    destinationArray[3] = 1;
                } else {

                    destinationArray[3] = 0;
                }
            }
        });


        // The date field and the calendar button both open the same picker.
        SelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShowDatePicker();

            }
        });

        mDatePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShowDatePicker();

            }
        });

        assignDBHelper = new AssignClassDBHelper(getActivity());
        // The class list is shown only when the helper returns one. A "Select Class" placeholder
        // is put at position 0, so the spinner starts without a real choice.
        ArrayList<AssignClassBean> asgndDivAL = assignDBHelper.fetchAllRecordsFromPropertType(staffId);

        if (asgndDivAL != null) {
            AssignClassBean classBeans = new AssignClassBean();
            classBeans.setClassName("Select Class");
            asgndDivAL.add(0,classBeans);
            SpinnerClassDivAdapter dataAdapter = new SpinnerClassDivAdapter(getActivity(), asgndDivAL);
            SelectDivision.setAdapter(dataAdapter);
        }

        subjectAndParameterBeanArrayList = new ArrayList<SubjectAndParameterBean>();



        SelectDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the placeholder, which the spinner reports on its first layout;
                // ignoring it means no request starts.
                if(i!=0){

                    AssignClassBean assignClassBean = (AssignClassBean) adapterView.getItemAtPosition(i);
                    selected_Div = assignClassBean.getClassDivId();
                    // A new class makes the subject chosen for the old class invalid, so a subject
                    // must be picked again before creating.
                    selected_Subject = "Nothing";

                    Toast.makeText(getContext(), "Selected Div :-" + assignClassBean.getClassDivId(), Toast.LENGTH_SHORT).show();

                    // Each real class choice starts its own subject request, and the subject
                    // spinner is refilled when that request finishes.
                    new GetClassTestSubjects(staffId,selected_Div).execute();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selected_Div = "Nothing";
            }
        });

        SelectSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i != 0) {
                    ConfigBean subjectDetail = (ConfigBean) adapterView.getItemAtPosition(i);
                    // The subject id is the property text before its first "_", so "42_abc" gives
                    // "42". The property must contain "_", or substring(0, -1) throws.
                    selected_Subject = subjectDetail.getProperty().substring(0, subjectDetail.getProperty().indexOf("_"));

                    Toast.makeText(getContext(), "Selected Subject :-" + subjectDetail.getValue(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selected_Subject = "Nothing";
            }
        });


        //OnClick Event for create button

        btnCreateTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String DateSelected, name, maxMarks;
                DateSelected = SelectedDate.getText().toString();
                name = textName.getText().toString();
                maxMarks = outofmarks.getText().toString();
                // All five values are required; a blank name, marks or date, or a spinner left on
                // its placeholder, shows the failure toast instead.
                if (!maxMarks.equals("") && !DateSelected.equals("") && !name.equals("") && !selected_Div.equals("Nothing") && !selected_Subject.equals("Nothing")) {
                    // Marks come first to match the task's constructor order. The activity is sent
                    // as null, and the task keeps a reference to destinationArray itself rather
                    // than a copy.
                    new CreateClassTest(maxMarks,DateSelected,name,null,selected_Subject,selected_Div,destinationArray).execute();
                } else {
                    schoolToast.showToast("All fields are compulsery", Constants.FAILURE);
                    schoolToast.show();
                }


            }
        });

        return rootView;
    }

    /**
     * Opens the picker on today's date every time, not on the date last chosen.
     */
    private void ShowDatePicker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Writes day-month-year without zero padding. monthOfYear counts from
                        // zero, so day 5 with monthOfYear 2 becomes "5-3-" followed by the year.
                        SelectedDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" +year );



                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Pops the top back-stack entry, then replaces the frame_container content with a new
     * ClassTestMangement that gets the same StaffID, fading between the two.
     */
    private void GoBack() {
        fragment = new ClassTestMangement();
        Bundle bundle = new Bundle();
        bundle.putString("StaffID", staffId);
        fragment.setArguments(bundle);
        if (fragment != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.popBackStack();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.frame_container, fragment, "Back").commit();
        }
    }

    /**
     * Returns true when any network reported as WIFI or MOBILE is connected; other network types
     * do not count.
     */
    public boolean getInternetStatus() {
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connec.getAllNetworkInfo();
        boolean wifi = false, mobile = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobile = true;
        }
        return wifi || mobile;
    }

    /**
     * Posts the new test. Whatever the outcome, a screen still shown returns the user to
     * ClassTestMangement once it finishes.
     */
    private class CreateClassTest extends AsyncTask {
        ProgressDialog dialog;
        String selectDate,outofmarks1,textName,selected_Activity,selected_Subject,selected_Div;
        int[] destination;
        public CreateClassTest(String outofmarks1,String selectDate,String textName,String selected_Activity,String selected_Subject,String selected_Div,int[] destination){
            this.selectDate= selectDate;
            this.outofmarks1 = outofmarks1;
            this.textName = textName;
            this.selected_Activity = selected_Activity;
            this.selected_Subject = selected_Subject;
            this.selected_Div = selected_Div;
            this.destination = destination;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog's title and message are replaced by dialog_spinner_layout, and its close
            // button is hidden, so the user has to wait without a way to cancel.
            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);

            dialog.show();
            dialog.setTitle("Validate LogIn");
            dialog.setMessage("Wait,Server Is validating your request...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.close_button);
            cancelBtn.setVisibility(View.GONE);

            webServiceComunicator = new WebServiceComunicator(getActivity());

        }
        @Override
        protected Object doInBackground(Object[] params) {
            // Looks up the school id for this staff member, then posts every field; the object
            // returned decides which toast appears.
            String schoolId = Utility.getSchoolIdDetails(getActivity(), staffId);

            return webServiceComunicator.createClassTest(staffId,schoolId,selectDate,textName,selected_Activity,selected_Subject,selected_Div,outofmarks1,destination);
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A screen left or turned meanwhile has no window or activity left to go back from.
            if (getActivity() == null) {
                return;
            }
            if(dialog.isShowing()){
                dialog.dismiss();
            }

            // Only a result equal to Boolean.TRUE counts as success, and both branches still go
            // back to the test list.
            if(o.equals(true)) {
                Toast.makeText(getContext(), "Test Created..", Toast.LENGTH_SHORT).show();
                GoBack();
            } else {
                Toast.makeText(getContext(), "Please Try Again..", Toast.LENGTH_SHORT).show();
                GoBack();
            }
        }
    }

    /**
     * Loads the subjects for one class. The web call runs in the background and its return value
     * is dropped; the spinner is then filled from ConfigHelper rows stored under staffId + "_" +
     * div + "_" + SUBJECT_INFO_BY_TEACHER.
     */
    private class GetClassTestSubjects extends  AsyncTask{
        ProgressDialog dialog;
        /**
         * This staffId hides the fragment's field and holds the value passed in.
         */
        String staffId,selectedDiv;
        ArrayList<ConfigBean> subjectDetails;
        public GetClassTestSubjects(String staffId,String selectedDiv){
            this.staffId= staffId;
            this.selectedDiv = selectedDiv;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);

            dialog.show();
            dialog.setTitle("Validate LogIn");
            dialog.setMessage("Wait,Server Is validating your request...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.close_button);
            cancelBtn.setVisibility(View.GONE);

            webServiceComunicator = new WebServiceComunicator(getActivity());

        }
        @Override
        protected Object doInBackground(Object[] params) {
            String schoolId = Utility.getSchoolIdDetails(getActivity(), staffId);

            webServiceComunicator.GetSubjectAssignedForTeacher(staffId,schoolId,selectedDiv);
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // getActivity returns null once the fragment is detached, so the method stops before
            // touching the dialog, ConfigHelper or the spinner.
            if (getActivity() == null) {
                return;
            }
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // Connectivity is checked only after the request has already run; with no WIFI or
            // MOBILE connection the spinner is left unchanged and a toast asks the user to check
            // the connection.
            boolean flag = getInternetStatus();

            if (flag) {
                configHelper = new ConfigHelper(getActivity());
                subjectDetails = new ArrayList<ConfigBean>();
                subjectDetails = configHelper.fetchAllRecordsFromPropertType(staffId + "_" +selectedDiv+ "_" + Constants.SUBJECT_INFO_BY_TEACHER);
                // A "Select Exam" placeholder goes first, matching the subject listener that
                // ignores position 0. When there are no rows, the spinner keeps its earlier
                // adapter and items.
                if (subjectDetails !=null  && subjectDetails.size()!=0) {

                    ConfigBean classBeans = new ConfigBean();
                    classBeans.setValue("Select Exam");
                    subjectDetails.add(0,classBeans);

                    SpinnerExamAdapter dataAdapter = new SpinnerExamAdapter(getActivity(), subjectDetails);
                    SelectSubject.setAdapter(dataAdapter);
                } else {
                    Toast.makeText(getActivity(), "Exam are not assigned to this class", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

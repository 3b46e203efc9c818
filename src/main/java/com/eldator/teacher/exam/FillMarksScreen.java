/*
 * Drives a marks-entry screen where a teacher narrows down class, exam, subject and parameter
 * through a chain of spinners, then edits and uploads marks for all students of that division. A
 * class or exam choice starts an AsyncTask that calls the web service in the background and then
 * reads the new lists from the configuration store or the application context, not from the call's
 * return value, before revealing the next spinner. Subject and parameter choices are filtered
 * locally from the subject-parameter list, and a parameter choice loads the students' marks into a
 * list sorted by a saved order. The selections, maxMarks and configHelper are fields shared by the
 * listeners and tasks, so setSortOrderSpinnerValue must run before any marks load. Submitting
 * sends the adapter's data and, on success, replaces the screen with a fresh instance.
 */
package com.eldator.teacher.exam;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.adapters.SpinnerSordOrderAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.teacher.menu.DashBord;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class FillMarksScreen extends Fragment {

    ListView fillMarksListview;
    Spinner classSpinner,examSpinner,subjectSpinner,parameterSpinner,sortSpinner;
    AssignClassDBHelper assignDBHelper;
    LinearLayout marksListHeader,marksInfo,sortLayout;
    /**
     * Each selection id starts as "Nothing" and is overwritten by its spinner listener; a task
     * copies the values it needs when it is constructed. compareParameter1/2 and roll1/roll2 are
     * scratch fields that the comparator classes write on every comparison.
     */
    String staffId,selectedDiv = "Nothing",selectedExam = "Nothing",selectedSubject = "Nothing",selectedParameter = "Nothing",maxMarks,
            compareParameter1,compareParameter2,sortId ="Nothing";
    TextView selExam,selSubject,selClass,maxMarksText;
    /**
     * One entry per subject-parameter pair, replaced by the application context's list once an
     * exam is loaded; the subject and parameter listeners filter it and look up max marks in it.
     */
    ArrayList<SubjectAndParameterBean> subjectAndParameterBeanArrayList;
    /**
     * Both lists hold "id_name" strings with a placeholder at index 0, so a spinner position is
     * also the index into the list.
     */
    ArrayList<String> subjectList,parameterList;
    /**
     * Taken from the application context and sorted in place, so the context's own list ends up in
     * the chosen order too.
     */
    ArrayList<StudScholasticMarksBean> studScholasticMarksBeanArrayList;
    WebServiceComunicator webServiceComunicator;
    /**
     * Rebuilt after every load or re-sort; the submit button reads the marks back from whichever
     * adapter is current.
     */
    StudScholasticMarksAdapter studScholasticMarksAdapter;
    Button submitMarks;
    /**
     * Created in setSortOrderSpinnerValue and reused by the sort listener and the marks task to
     * read and save the sort order.
     */
    ConfigHelper configHelper;
    int roll1,roll2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fill_marks_screen_layout, null);
        classSpinner = (Spinner) v.findViewById(R.id.class_spinner);
        examSpinner = (Spinner) v.findViewById(R.id.exam_spinner);
        subjectSpinner = (Spinner) v.findViewById(R.id.subject_spinner);
        parameterSpinner = (Spinner) v.findViewById(R.id.parameter_spinner);
        sortSpinner = (Spinner) v.findViewById(R.id.sort_spinner);
        marksListHeader = (LinearLayout) v.findViewById(R.id.marks_list_header);
        fillMarksListview = (ListView) v.findViewById(R.id.fill_marks_listview);
        maxMarksText = (TextView) v.findViewById(R.id.max_marks);
        marksInfo = (LinearLayout) v.findViewById(R.id.marks_info);
        sortLayout = (LinearLayout) v.findViewById(R.id.sort_layout);
        selExam = (TextView) v.findViewById(R.id.selected_exam);
        selSubject = (TextView) v.findViewById(R.id.selected_subject);
        selClass = (TextView) v.findViewById(R.id.selected_class);

        // At first only the class spinner shows; each later level is revealed by the task or
        // listener that fills it.
        examSpinner.setVisibility(View.GONE);
        subjectSpinner.setVisibility(View.GONE);
        parameterSpinner.setVisibility(View.GONE);
        marksListHeader.setVisibility(View.GONE);
        fillMarksListview.setVisibility(View.GONE);
        marksInfo.setVisibility(View.GONE);
        sortLayout.setVisibility(View.GONE);


        // A missing arguments bundle throws a NullPointerException here, which is caught, leaving
        // staffId null for every later lookup.
        try {
            Bundle bundle = getArguments();
            staffId = bundle.getString("StaffID");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The root view must be focusable and hold focus, or the key listener never receives the
        // back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean flag= false;
                //Back key steps back through the selection levels before asking to exit
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    // From the marks list, back restores all four spinners and hides the list, so
                    // the teacher can pick another parameter; for example with the exam and
                    // subject spinners showing, two presses hide them one at a time and a third
                    // asks to exit.
                    if(fillMarksListview.getVisibility() == View.VISIBLE)
                    {
                        subjectSpinner.setVisibility(View.VISIBLE);
                        examSpinner.setVisibility(View.VISIBLE);
                        classSpinner.setVisibility(View.VISIBLE);
                        parameterSpinner.setVisibility(View.VISIBLE);
                        marksListHeader.setVisibility(View.GONE);
                        fillMarksListview.setVisibility(View.GONE);
                        marksInfo.setVisibility(View.GONE);
                        sortLayout.setVisibility(View.GONE);

                    }else if(parameterSpinner.getVisibility() == View.VISIBLE)
                    {
                        parameterSpinner.setVisibility(View.GONE);

                    }else if(subjectSpinner.getVisibility() == View.VISIBLE)
                    {
                        subjectSpinner.setVisibility(View.GONE);

                    }else if(examSpinner.getVisibility() == View.VISIBLE)
                    {
                        examSpinner.setVisibility(View.GONE);

                    }else
                    {
                        // Only when no spinner past the class one is visible does back offer to
                        // leave for the dashboard.
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(false)
                                .setMessage("Do you really want to exit ?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Fragment fragment = null;
                                        // The dashboard takes the staff id under the key
                                        // "USER_ID", not "StaffID" as this screen does.
                                        fragment = new DashBord();

                                        Bundle bundle = new Bundle();
                                        bundle.putString("USER_ID", staffId);


                                        fragment.setArguments(bundle);
                                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                        // The top back-stack entry is popped before the dashboard
                                        // replaces the container content.
                                        fragmentManager.popBackStack();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                        fragmentTransaction.replace(R.id.frame_container, fragment, "Back_Fragment").commit();
                                    }


                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                    }

                    // Every back key-down is consumed, so the activity's own back handling never
                    // runs while this view has focus; key-ups and other keys return false and pass
                    // on.
                    flag = true;
                    return flag;
                }

                return flag;

            }
        });

        // Runs before the listeners are set: it creates configHelper and fills the sort spinner,
        // restoring the saved order.
        setSortOrderSpinnerValue();

        // The submit button is a list footer, so it appears after the last student row; it is
        // added before any adapter is set on the list.
        submitMarks = new Button(getActivity());
        submitMarks.setText("Submit");
        submitMarks.setBackgroundResource(R.drawable.background_style);
        fillMarksListview.addFooterView(submitMarks);

        //Set spinner adapter for classes list of particular teacher
        assignDBHelper = new AssignClassDBHelper(getActivity());
        // Position 0 gets a "Select Class" placeholder so that every listener can treat position 0
        // as no choice; a null result leaves the spinner without an adapter.
        ArrayList<AssignClassBean> assignedClassesList = assignDBHelper.fetchAllRecordsFromPropertType(staffId);
        if(assignedClassesList != null)
        {
            AssignClassBean assignClassBean = new AssignClassBean();
            assignClassBean.setClassName("Select Class");
            assignedClassesList.add(0, assignClassBean);
            SpinnerClassDivAdapter spinnerClassDivAdapter = new SpinnerClassDivAdapter(getActivity(),assignedClassesList);
            classSpinner.setAdapter(spinnerClassDivAdapter);
        }

        // Starts empty so the subject listener's loop has a list to scan before any exam has been
        // loaded.
        subjectAndParameterBeanArrayList = new ArrayList<SubjectAndParameterBean>();

        //Get class division id when spinner is clicked and make service call to get exam list
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Setting an adapter fires onItemSelected for position 0, so skipping the
                // placeholder keeps a request from going out when the screen opens.
                if(position != 0)
                {
                    AssignClassBean assignClassBean = (AssignClassBean)adapterView.getItemAtPosition(position);
                    selectedDiv = assignClassBean.getClassDivId();
                    selClass.setText("Class : " + assignClassBean.getClassName());
                    // Each pick starts a new task, which copies staffId and selectedDiv at this
                    // moment.
                    new getExamDetails(staffId, selectedDiv).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedDiv = "Nothing";
            }
        });

            //Get selected exam id to get all subjects and parameters from server to asiign to selected exam
        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(position != 0)
                {
                    ConfigBean configBean = (ConfigBean)adapterView.getItemAtPosition(position);
                    String property = configBean.getProperty();
                    // The exam id is the property's text before the first "_", so for example
                    // "5_term" gives "5"; the property must contain "_". The placeholder at
                    // position 0 has no property, but it never reaches this line.
                    property = property.substring(0, property.indexOf("_"));
                    selectedExam = property;
                    selExam.setText("Exam : "+configBean.getValue());

                    // The subject and parameter request also needs the division chosen earlier by
                    // the class listener.
                    new getScholasticSubParaDetails(staffId,selectedDiv,selectedExam).execute();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedExam = "Nothing";
            }
        });

        subjectList = new ArrayList<String>();
        parameterList = new ArrayList<String>();


        //Build the parameter list for the selected subject
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(position != 0)
                {
                    // Entries are "subjectId_subjectName" and split at the first "_" only, so
                    // "S3_Maths_II" shows "Maths_II" and selects id "S3".
                    selSubject.setText("Subject : "+subjectList.get(position).substring(subjectList.get(position).indexOf("_")+1));
                    selectedSubject = subjectList.get(position).substring(0,subjectList.get(position).indexOf("_"));
                    parameterList.clear();
                    // Keeps only the pairs of the chosen subject and formats each as
                    // "parameterId_parameterName" for the parameter spinner.
                    for(int i = 0; i < subjectAndParameterBeanArrayList.size(); i++)
                    {
                        if(selectedSubject.equals(subjectAndParameterBeanArrayList.get(i).getSubjectId()))
                        {
                            parameterList.add(subjectAndParameterBeanArrayList.get(i).getParameterId()+"_"+subjectAndParameterBeanArrayList.get(i).getParameter());
                        }
                    }
                    if(parameterList != null)
                    {
                        // The placeholder at index 0 keeps spinner positions equal to list
                        // indexes, as the parameter listener relies on.
                        parameterList.add(0, "Select Parameter");
                        ParameterAdapter parameterAdapter = new ParameterAdapter(getActivity(), parameterList);
                        parameterSpinner.setAdapter(parameterAdapter);
                    }
                    parameterSpinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedExam = "Nothing";
            }
        });


        //Get all subject id for parameters and fire service call for getting marks list for entire div when parmaeter is selected
        parameterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(position != 0)
                {
                    // The parameter id is the text before the first "_" of the chosen entry.
                    selectedParameter = parameterList.get(position).substring(0,parameterList.get(position).indexOf("_"));

                    // Max marks are looked up by parameter and subject together, since the same
                    // parameter id can belong to several subjects; if several pairs match, the
                    // last one wins.
                    for(int i = 0; i < subjectAndParameterBeanArrayList.size(); i++)
                    {
                        if(selectedParameter.equals(subjectAndParameterBeanArrayList.get(i).getParameterId()) &&
                                (selectedSubject.equals(subjectAndParameterBeanArrayList.get(i).getSubjectId())))
                        {
                            maxMarks = subjectAndParameterBeanArrayList.get(i).getMaxMarks();
                            maxMarksText.setText("Out of Marks = "+maxMarks);
                        }
                    }
                    // maxMarks is not passed to the task; its onPostExecute reads the field when
                    // it builds the adapter.
                    new getStudentMarksDetailsForScholastic(staffId,selectedDiv,selectedExam,selectedSubject,selectedParameter).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedExam = "Nothing";
            }
        });


        //Get marks list on the basis of sorting selected.
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the "Sort By" placeholder, so it neither saves nor re-sorts
                // anything.
                if (position != 0) {
                    ConfigBean configBean = (ConfigBean) adapterView.getItemAtPosition(position);
                    // sortId is one of the three sort constants that setSortOrderSpinnerValue put
                    // into the spinner's property fields.
                    sortId = configBean.getProperty();

                    //upadte sorting order confuigration in local database
                    ConfigBean configBean1 = new ConfigBean();
                    // Saved under the key staffId_SORTING_ORDER_HISTORY as both property and type,
                    // the same key that setSortOrderSpinnerValue and the marks task read back.
                    configBean1.setProperty(staffId+"_"+Constants.SORTING_ORDER_HISTORY);
                    configBean1.setValue(sortId);
                    configBean1.setPropertyType(staffId+"_"+Constants.SORTING_ORDER_HISTORY);
                    configHelper.addConfiguration(configBean1);

                    //get all students list from context depending on sotring id
                    studScholasticMarksBeanArrayList = ((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudScholasticMarksList();

                    // Roll number order compares numbers; any other id compares first or last
                    // names, as MyStringComparable chooses from sortId.
                    if (sortId.equals(Constants.SORT_BY_NAME_ROLL_NO))
                    {
                        //sort with roll no for integer condition
                        Collections.sort(studScholasticMarksBeanArrayList, new MyIntComparable());

                    } else {
                        //sort with name for string parameter
                        Collections.sort(studScholasticMarksBeanArrayList, new MyStringComparable(sortId));
                    }

                    //set adapter of sorted student list
                    studScholasticMarksAdapter = new StudScholasticMarksAdapter(getActivity(), studScholasticMarksBeanArrayList,fillMarksListview,maxMarks);
                    // A new adapter over the re-sorted list replaces the old one, and the submit
                    // button reads its data from the new adapter.
                    fillMarksListview.setAdapter(studScholasticMarksAdapter);


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                sortId = "Nothing";
            }
        });


        //To fire service call to update uploaded marks to server
        submitMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The data is taken at click time, so the upload sends the current adapter's beans
                // as they stand.
                ArrayList<StudScholasticMarksBean> studMarksList = studScholasticMarksAdapter.getData();
                new updateStudentMarksToServer(selectedDiv,selectedExam,selectedSubject,selectedParameter,studMarksList).execute();

            }
        });

        return v;
    }

    //*******************************ASYNCTASK METHODS******************************************************************************//

    //For fetching exam details list for selected classdiv id of a particular teacher
    private class getExamDetails extends AsyncTask<Object, Object, Object> {

        /**
         * The dialog is created in onPreExecute and dismissed in onPostExecute; configHelper here
         * is the task's own helper, not the fragment's field.
         */
        ProgressDialog dialog;
        ArrayList<ConfigBean> examDetails;
        ConfigHelper configHelper;
        String staffId,selectedDiv;

        public getExamDetails(String staffId, String selectedDiv)
        {
            this.staffId = staffId;
            this.selectedDiv = selectedDiv;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown first and its content is then replaced by a custom spinner
            // layout. With cancel disabled and the close button hidden, only onPostExecute can
            // dismiss it.
            dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
            dialog.show();
            dialog.setTitle("Validate LogIn");
            dialog.setMessage("Wait,Server Is validating your request...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView cancelLogin = (ImageView) dialog.findViewById(R.id.close_button);
            cancelLogin.setVisibility(View.GONE);


            // A new communicator is made for each task and stored in the fragment's shared field
            // for doInBackground to use.
            webServiceComunicator = new WebServiceComunicator(getActivity());

        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the main thread; the call's return value is ignored, and the exam list is
            // read from the configuration store afterwards.
            String schooId = Utility.getSchoolIdDetails(getActivity(), staffId);
            webServiceComunicator.getExamDetailsFromServer(staffId, schooId,selectedDiv);

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Once the fragment is detached, getActivity() is null and no view or toast can be
            // shown, so the task stops here without dismissing the dialog.
            if (getActivity() == null) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Connectivity is checked only after the request has finished; it decides whether the
            // stored list is read at all or an offline toast is shown.
            if(getInternetStatus())
            {
                configHelper = new ConfigHelper(getActivity());
                examDetails = new ArrayList<ConfigBean>();
                // Exams are stored per staff member and division under
                // staffId_divisionId_EXAM_DETAILS.
                examDetails = configHelper.fetchAllRecordsFromPropertType(staffId+"_"+selectedDiv+"_"+Constants.EXAM_DETAILS);

                if(examDetails != null && examDetails.size() != 0)
                {
                    ConfigBean configBean = new ConfigBean();
                    configBean.setValue("Select Exam");
                    // The placeholder has only a value and no property; the exam listener skips
                    // position 0, so its null property is never split.
                    examDetails.add(0,configBean);
                    SpinnerExamAdapter spinnerExamAdapter = new SpinnerExamAdapter(getActivity(),examDetails);
                    examSpinner.setAdapter(spinnerExamAdapter);
                    examSpinner.setVisibility(View.VISIBLE);
                }else
                {
                    Toast.makeText(getActivity(), "Exam are not assigned to this class",Toast.LENGTH_SHORT).show();
                }

            }else
            {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }


        }
    }

    //For fetching subjects and parameters related to selected exam for selected divid
    private class getScholasticSubParaDetails extends AsyncTask<Object, Object, Object> {

        /**
         * Copies of the selections taken when the exam was picked, so a later class change does
         * not alter this request.
         */
        String staffId,selectedDiv,selectedExam;
        ProgressDialog dialog;

        public getScholasticSubParaDetails(String staffId,String selectedDiv,String selectedExam)
        {
            this.staffId = staffId;
            this.selectedDiv = selectedDiv;
            this.selectedExam = selectedExam;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView cancelLogin = (ImageView) dialog.findViewById(R.id.close_button);
            cancelLogin.setVisibility(View.GONE);

            webServiceComunicator = new WebServiceComunicator(getActivity());

        }

        @Override
        protected Object doInBackground(Object... params) {
            String schooId = Utility.getSchoolIdDetails(getActivity(), staffId);
            // The return value is ignored; the subject-parameter list is read from the application
            // context in onPostExecute.
            webServiceComunicator.getScholasticSubParaDetails(staffId,schooId,selectedDiv,selectedExam);

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(getInternetStatus())
            {
                // The field is replaced by the context's list, which the subject and parameter
                // listeners then filter.
                subjectAndParameterBeanArrayList = ((TopschoolTeacherContext)getActivity().getApplicationContext()).getSubParaList();

                // Cleared first so that subjects from an earlier exam do not remain when the new
                // exam has none.
                subjectList.clear();

                if(subjectAndParameterBeanArrayList != null && subjectAndParameterBeanArrayList.size() != 0)
                {
                    for(int i = 0; i < subjectAndParameterBeanArrayList.size(); i++)
                    {
                        subjectList.add(subjectAndParameterBeanArrayList.get(i).getSubjectId()+"_"+subjectAndParameterBeanArrayList.get(i).getSubject());
                    }

                    // A subject appears once per parameter, so the HashSet drops repeats; for
                    // example pairs (S1,P1), (S1,P2), (S2,P1) leave "S1_name" and "S2_name".
                    // HashSet keeps no order, so subjects appear in no fixed order.
                    Set<String> uniqueSubject = new HashSet<String>();
                    uniqueSubject.addAll(subjectList);

                    subjectList.clear();

                    subjectList.addAll(uniqueSubject);

                    if(subjectList != null)
                    {
                        // The placeholder is added after deduplication so that it stays at
                        // position 0.
                        subjectList.add(0,"Select Subject");
                        // ParameterAdapter also serves the subject spinner, since both spinners
                        // show "id_name" strings.
                        ParameterAdapter parameterAdapter = new ParameterAdapter(getActivity(),subjectList);
                        subjectSpinner.setAdapter(parameterAdapter);
                    }

                    subjectSpinner.setVisibility(View.VISIBLE);
                }else
                {
                    Toast.makeText(getActivity(),"Subject are not assigned to this exam",Toast.LENGTH_SHORT).show();
                }

            }else
            {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    //get student details with marks depending on selected exam,subject and perticular student for particlar division
    private class getStudentMarksDetailsForScholastic extends AsyncTask<Object, Object, Object> {

        /**
         * Copies of all four selections, so later spinner changes cannot alter this request.
         */
        String staffId,selectedDiv,selectedExam,selectedSubject,selectedParameter;
        ProgressDialog dialog;
        ArrayList<StudentSpecificBean> allStudentRecords;
        StudentDBHelper studentDBHelper;



        public getStudentMarksDetailsForScholastic(String staffId,String selectedDiv,String selectedExam,String selectedSubject,String selectedParameter)
        {
            this.staffId = staffId;
            this.selectedDiv = selectedDiv;
            this.selectedExam = selectedExam;
            this.selectedSubject = selectedSubject;
            this.selectedParameter = selectedParameter;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView cancelLogin = (ImageView) dialog.findViewById(R.id.close_button);
            cancelLogin.setVisibility(View.GONE);

            webServiceComunicator = new WebServiceComunicator(getActivity());

        }

        @Override
        protected Object doInBackground(Object... params) {
            String schooId = Utility.getSchoolIdDetails(getActivity(), staffId);
            // Unlike the other calls, this one takes no staff id; the marks list is read from the
            // application context afterwards.
            webServiceComunicator.getStudentMarksDetailsForScholastic(schooId,selectedDiv,selectedExam,selectedSubject,selectedParameter);

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(getInternetStatus())
            {
                ConfigBean configBean = new ConfigBean();

                // configHelper must already exist from setSortOrderSpinnerValue. A record with a
                // null property means no order was saved, so roll number order is the default.
                configBean = configHelper.fetchRecordsByProprtyType(staffId+"_"+Constants.SORTING_ORDER_HISTORY);

                if(configBean.getProperty() != null)
                {
                    sortId = configBean.getValue();
                }else
                {
                    sortId = Constants.SORT_BY_NAME_ROLL_NO;
                }

                // Sorting here means the list opens in the teacher's saved order, not the order it
                // had in the context.
                studScholasticMarksBeanArrayList = ((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudScholasticMarksList();

                if (sortId.equals(Constants.SORT_BY_NAME_ROLL_NO))
                {
                    //sort with roll no for integer condition
                    Collections.sort(studScholasticMarksBeanArrayList, new MyIntComparable());

                } else {
                    //sort with name for string parameter
                    Collections.sort(studScholasticMarksBeanArrayList, new MyStringComparable(sortId));
                }

                // The adapter gets maxMarks as set by the parameter listener for this subject and
                // parameter.
                studScholasticMarksAdapter = new StudScholasticMarksAdapter(getActivity(), studScholasticMarksBeanArrayList,fillMarksListview,maxMarks);
                fillMarksListview.setAdapter(studScholasticMarksAdapter);

                //set visibility of all layountd in fill marks screen
                if(studScholasticMarksBeanArrayList != null && studScholasticMarksBeanArrayList.size() != 0)
                {
                    classSpinner.setVisibility(View.GONE);
                    examSpinner.setVisibility(View.GONE);
                    subjectSpinner.setVisibility(View.GONE);
                    marksListHeader.setVisibility(View.VISIBLE);
                    fillMarksListview.setVisibility(View.VISIBLE);
                    marksInfo.setVisibility(View.VISIBLE);
                    sortLayout.setVisibility(View.VISIBLE);
                }else
                {
                    Toast.makeText(getActivity(), "Student data is not available for this parameter", Toast.LENGTH_SHORT).show();
                }

            }else
            {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }


        }
    }

    //To update uploaed marks to server
    private class updateStudentMarksToServer extends AsyncTask<Object, Object, Object> {

        /**
         * staffId is not copied here; doInBackground reads the fragment's field.
         */
        String  selectedDiv,selectedExam,selectedSubject,selectedParameter;
        ProgressDialog dialog;
        /**
         * The beans taken from the adapter at the moment submit was pressed.
         */
        ArrayList<StudScholasticMarksBean> studMarksDetails;

        public updateStudentMarksToServer(String selectedDiv,String selectedExam,String selectedSubject,String selectedParameter,ArrayList<StudScholasticMarksBean> studMarksDetails)
        {
            this.selectedDiv = selectedDiv;
            this.selectedExam = selectedExam;
            this.selectedSubject = selectedSubject;
            this.selectedParameter = selectedParameter;
            this.studMarksDetails = studMarksDetails;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            // Hiding submit stops a second upload while one is running; it is shown again only if
            // the upload fails.
            submitMarks.setVisibility(View.GONE);
            ImageView cancelLogin = (ImageView) dialog.findViewById(R.id.close_button);
            cancelLogin.setVisibility(View.GONE);

            webServiceComunicator = new WebServiceComunicator(getActivity());

        }

        @Override
        protected Object doInBackground(Object... params) {
            String schooId = Utility.getSchoolIdDetails(getActivity(), staffId);
            // The returned value is handed to onPostExecute, where only the exact string "Success"
            // counts as a completed upload.
            return webServiceComunicator.updateScholasticMarks(schooId,selectedDiv,selectedExam,selectedSubject,selectedParameter,studMarksDetails);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A screen left or turned meanwhile has no window or activity left to show the outcome in.
            if (getActivity() == null) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // "Success".equals(result) also handles a null result; any other value, null included,
            // brings back the button and the connectivity toast.
            if("Success".equals(result))
            {
                Toast.makeText(getActivity(),"Marks uploaded successfully",Toast.LENGTH_SHORT).show();

                Fragment fragment = null;
                // A fresh instance with the same staff id replaces this one, so every selection
                // returns to "Nothing" and only the class spinner shows.
                fragment = new FillMarksScreen();
                Bundle bundle = new Bundle();
                bundle.putString("StaffID",staffId);
                fragment.setArguments(bundle);

                FragmentManager frgManager = getActivity().getSupportFragmentManager();
                frgManager.popBackStack();

                FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.frame_container, fragment).commit();

            }else
            {
                submitMarks.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    //*********************************OTHER METHODS**************************************************************************//

    //To check internet connectivity fro application
    public boolean getInternetStatus() {
        boolean netstatus = false;
        boolean wifiStatus = false;
        boolean mobileStatus = false;
        ConnectivityManager connectMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfo = connectMgr.getAllNetworkInfo();
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    wifiStatus = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    mobileStatus = true;
        }
        if (wifiStatus == true || mobileStatus == true)
            netstatus = true;
        return netstatus;
    }

    //Comparator methods for sorting list depending on name or roll no
    public class MyStringComparable implements Comparator<StudScholasticMarksBean>
    {
        /**
         * One of the sort constants; any value but the first-name constant sorts by the part of
         * the name after the first space.
         */
        String sortId;

        public MyStringComparable(String sortId)
        {
            this.sortId = sortId;

        }

        /**
         * Compares strings with String.compareTo, which is case-sensitive, so for example "Zed"
         * sorts before "adam". The compared parts are stored in the fragment's fields before the
         * comparison.
         */
        public int compare(StudScholasticMarksBean a, StudScholasticMarksBean b) {


            try {
                if (sortId.equals(Constants.SORT_BY_FIRST_NAME))
                {
                    // On a name without a space, the whole name is compared.
                    compareParameter1 = a.getStudName().split(" ", 2)[0];
                    compareParameter2 = b.getStudName().split(" ", 2)[0];
                }else
                {
                    // Last name means all the text after the first space, so "X Y Z" compares "Y
                    // Z"; with no space indexOf gives -1, and -1 + 1 = 0 compares the whole name.
                    compareParameter1 = a.getStudName().substring(a.getStudName().indexOf(" ") + 1);
                    compareParameter2 = b.getStudName().substring(b.getStudName().indexOf(" ") + 1);
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return compareParameter1.compareTo(compareParameter2);
        }
    }

    public class MyIntComparable implements Comparator<StudScholasticMarksBean>
    {
        /**
         * Roll numbers are parsed as ints so that "9" sorts before "10", where string order would
         * put "10" first.
         */
        public int compare(StudScholasticMarksBean a, StudScholasticMarksBean b) {

            try {
                roll1 = Integer.parseInt(a.getRollNo());
                roll2 = Integer.parseInt(b.getRollNo());
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // The difference is negative, zero or positive as Comparator needs, for example roll
            // numbers 3 and 12 give -9.
            return roll1-roll2;
        }
    }

    //To set sorting order spinner value and to fetach last selected sorting order
    public void setSortOrderSpinnerValue()
    {
        // Builds four entries, the placeholder at 0 followed by first name, last name and roll
        // number, so positions 1 to 3 match the setSelection indexes below.
        ArrayList<ConfigBean> sortingOrderList = new ArrayList<ConfigBean>();
        // This is where the fragment's configHelper field gets its value; the sort listener and
        // the marks task both use it later.
        configHelper = new ConfigHelper(getActivity());
        //Set sorting Order in dropdwon
        ConfigBean sortByPlaceholder = new ConfigBean();
        sortByPlaceholder.setProperty("Sort By");
        sortByPlaceholder.setValue("Sort By");
        sortByPlaceholder.setPropertyType("Sort By");
        sortingOrderList.add(sortByPlaceholder);

        ConfigBean sortBYFirstName = new ConfigBean();
        sortBYFirstName.setProperty(Constants.SORT_BY_FIRST_NAME);
        sortBYFirstName.setValue("First Name");
        sortBYFirstName.setPropertyType("First Name");
        sortingOrderList.add(sortBYFirstName);

        ConfigBean sortBYLastName = new ConfigBean();
        sortBYLastName.setProperty(Constants.SORT_BY_LAST_NAME);
        sortBYLastName.setValue("Last Name");
        sortBYLastName.setPropertyType("Last Name");
        sortingOrderList.add(sortBYLastName);

        ConfigBean sortBYRollNo = new ConfigBean();
        sortBYRollNo.setProperty(Constants.SORT_BY_NAME_ROLL_NO);
        sortBYRollNo.setValue("Roll No");
        sortBYRollNo.setPropertyType("Roll No");
        sortingOrderList.add(sortBYRollNo);

        SpinnerSordOrderAdapter sortOrderAdapter = new SpinnerSordOrderAdapter(getActivity(), sortingOrderList);
        sortSpinner.setAdapter(sortOrderAdapter);

        ConfigBean configBean = new ConfigBean();
        //to set last sorting order records
        configBean = configHelper.fetchRecordsByProprtyType(staffId+"_"+Constants.SORTING_ORDER_HISTORY);

        // A saved value that matches none of the three constants leaves the spinner on the
        // placeholder.
        if(configBean.getProperty() != null)
        {
            if(Constants.SORT_BY_FIRST_NAME.equals(configBean.getValue()))
            {
                sortSpinner.setSelection(1);
            }else if(Constants.SORT_BY_LAST_NAME.equals(configBean.getValue()))
            {
                sortSpinner.setSelection(2);
            }else if(Constants.SORT_BY_NAME_ROLL_NO.equals(configBean.getValue()))
            {
                sortSpinner.setSelection(3);
            }
        }

    }
}

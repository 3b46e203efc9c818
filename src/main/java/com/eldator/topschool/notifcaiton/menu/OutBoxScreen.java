/*
 * Builds a new notification from a fragment, asking for the announcement type, the target
 * divisions and which delivery channels to use (SMS, email, web, app). onCreateView reads the
 * staff id from the arguments, fills both spinners through setSpinnerAdapter, and wires checkbox
 * listeners that copy each check state into destinationArray. The next button checks the choices
 * and, depending on the type, opens StudentSpecificScreenActivity or WriteNotificationActivity
 * with the staff id, channel flags and division ids. The nested AsyncTask loads teacher details
 * from the web service, then rebuilds the division spinner and stores a config entry set to
 * "false".
 */
package com.eldator.topschool.notifcaiton.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.adapters.ListClassDivAdapter;
import com.eldator.adapters.SpinnerListItemadapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.menu.StudentSpecificScreenActivity;
import com.eldator.teacher.menu.WriteNotificationActivity;
import com.eldator.teacher.profile.TeacherBean;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

public class OutBoxScreen extends Fragment {
    /*Display Objects*/
    private Button nextScreenButton;
    /**
     * The announcement spinner sets the notification type; the division spinner lists the classes
     * assigned to this staff member.
     */
    private Spinner announcementSpinner,divisionSpinner;
    private TextView studentTitletext;
    TextView checkedtextView;

    /*CheckBox Declaration*/
    private CheckBox smsCheck,emailCheck,webCheck,appCheck;

    /*Data Member Declaration*/
    ListClassDivAdapter divisionAdapter;
    /**
     * Label of the chosen announcement type; "" means no type has been picked yet and blocks the
     * next button.
     */
    String selectedText="";
    /**
     * Holds the class-division id of the last division picked in the spinner, or "Nothing
     * Selected" when the spinner reports no selection.
     */
    String selectedDivText ="Nothing Selected";
    String staffId="";

    /**
     * Divisions ticked in the division dropdown, read from the adapter when the next button is
     * pressed.
     */
    ArrayList<AssignClassBean> selectedDivList;
    ConfigHelper configHelper;
    /**
     * One flag per channel in the order SMS, email, web, app (1 = send). It starts as {0,0,1,1} to
     * match onCreateView, which checks web and app by default; setChecked does not fire the click
     * listeners, so the array must start in step with the boxes.
     */
    private int[] destinationArray = {0,0,1,1};
    /**
     * The next button compares this against "" and against "Nothing Selected" to decide whether a
     * division is still needed.
     */
    String selectedDivString ="Nothing Selected";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is not attached to the container; the fragment manager attaches the
        // returned view.
        View rootView = inflater.inflate(R.layout.notification_outbox_screen, null);

        /*Find Display Objects*/
        nextScreenButton = (Button)rootView.findViewById(R.id.notificaiton_next_screen_button);
        announcementSpinner = (Spinner)rootView.findViewById(R.id.notificaiton_ann_type_spinner);
        divisionSpinner = (Spinner)rootView.findViewById(R.id.notificaiton_division_spinner);
        studentTitletext = (TextView) rootView.findViewById(R.id.notificaiton_division_title);
        checkedtextView =(TextView) rootView.findViewById(R.id.selected_div);

        /*Checkbox Find*/
        smsCheck = (CheckBox)rootView.findViewById(R.id.notificaiton_as_sms_checkbox);
        emailCheck = (CheckBox)rootView.findViewById(R.id.notificaiton_as_email_checkbox);
        webCheck = (CheckBox)rootView.findViewById(R.id.notificaiton_as_web_checkbox);
        appCheck = (CheckBox)rootView.findViewById(R.id.notificaiton_as_app_checkbox);

        getActivity().setTitle("Create Notification");
        // Web and app delivery start checked, matching destinationArray indexes 2 and 3.
        if(!webCheck.isChecked())
        {
            webCheck.setChecked(true);
        }

        if(!appCheck.isChecked())
        {
            appCheck.setChecked(true);
        }
        try
        {
            // With no arguments, the bundle is null and getString throws; the catch leaves staffId
            // as "", so later lookups run with an empty id.
            Bundle bundle = this.getArguments();
            staffId = bundle.getString("StaffID");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

         /*filling Announcment spinner*/
        setSpinnerAdapter();

        String schoolname = Utility.getSchoolnameByUserId(getActivity(),staffId);
        // The analytics label is the school name joined to "_Create Notification".
        Utility.sendAnalytics(getActivity().getApplicationContext(), "Notifications", schoolname+"_Create Notification","Notification View","View");


        // Each of the four click listeners writes 1 or 0 into its own slot of destinationArray:
        // SMS index 0, email 1, web 2, app 3.
        smsCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( ((CheckBox) v).isChecked()){
                    destinationArray[0] = 1;
                }else{

                    destinationArray[0] = 0;
                }

            }
        });

        emailCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( ((CheckBox) v).isChecked()){
                    destinationArray[1] = 1;
                }else{

                    destinationArray[1] = 0;
                }

            }
        });

        webCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( ((CheckBox) v).isChecked()){
                    destinationArray[2] = 1;
                }else{

                    destinationArray[2] = 0;
                }

            }
        });

        appCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( ((CheckBox) v).isChecked()){
                    destinationArray[3] = 1;
                }else{

                    destinationArray[3] = 0;
                }

            }
        });
        /*next button OnclickListener*/
        nextScreenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StringBuilder divIdTitle=new StringBuilder();
                // Throws a NullPointerException if setSpinnerAdapter got no division list, because
                // divisionAdapter is then never created.
                selectedDivList = divisionAdapter.selectedDivision;

                int divisionArray[] = null;
                // divisionArray stays null when the adapter has no selection list, and that null
                // is what goes into the Activity/Homework intent.
                if (null != selectedDivList) {
                    divisionArray = new int[selectedDivList.size()];
                    AssignClassBean assignClassBean=new AssignClassBean();
                    for (int i = 0; i < selectedDivList.size(); i++) {
                        assignClassBean=selectedDivList.get(i);
                        // Class-division ids are stored as strings and must be numeric; "12"
                        // becomes 12, while a non-numeric id throws NumberFormatException.
                        divisionArray[i] = Integer.parseInt(assignClassBean.getClassDivId());
                    }
                }

                // At least one type and at least one delivery channel are required; for example,
                // unchecking all four boxes shows the toast instead of moving on.
                if(selectedText.equals("") || selectedDivString.equals("")
                        || !(appCheck.isChecked()||smsCheck.isChecked()||webCheck.isChecked()||emailCheck.isChecked())){
                    Toast.makeText(getActivity(), "Please Select required options", Toast.LENGTH_SHORT).show();
                }else{

                    // The Student Specific path sends no division ids, because students are picked
                    // on the next screen.
                    if("Student Specific".equals(selectedText)){
                        Intent intent=new Intent (getActivity(),StudentSpecificScreenActivity.class);
                        intent.putExtra("StaffID",staffId);
                        intent.putExtra("DestinationArray", destinationArray);
                        startActivity(intent);
                    }else if("Activity/Homework".equals(selectedText)){
                        // This blocks only when nothing is marked as selected and no division is
                        // ticked; ticking two divisions gives a two-element divisionArray and
                        // opens the writer screen.
                        if(selectedDivString.equals("Nothing Selected")&& (selectedDivList ==null||selectedDivList.size()==0)){
                            Toast.makeText(getActivity(), "Select Division..", Toast.LENGTH_SHORT).show();
                        }else{
                            Intent intent=new Intent (getActivity(),WriteNotificationActivity.class);
                            intent.putExtra("StaffID",staffId);
                            intent.putExtra("DIV_ID_ARRAY", divisionArray);
                            intent.putExtra("DestinationArray", destinationArray);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        /*AnnouncementSpinner Click Listener*/

        announcementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int selIndex,
                                       long id)
            {
                // Index 0 is the "Select One" placeholder; picking it leaves selectedText at its
                // previous value rather than clearing it.
                if (selIndex == 0)
                {
                }else{

                    // The type is read from the row's text view, so it must exactly match the
                    // strings the next button compares against.
                    TextView textView = (TextView) itemView.findViewById(R.id.spiner_listitem_textview);
                    selectedText=textView.getText().toString();
                    if("Student Specific".equals(selectedText)){
                        // INVISIBLE hides the division controls but keeps their layout space, so
                        // the screen does not shift when the type changes.
                        divisionSpinner.setVisibility(View.INVISIBLE);
                        studentTitletext.setVisibility(View.INVISIBLE);
                    }else{
                        divisionSpinner.setVisibility(View.VISIBLE);
                        studentTitletext.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedText = "";
            }
        });


        /*Division spinner Click Listener*/
        divisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView,
                                       int selIndex, long id) {
                // Position 0 is the placeholder bean that setSpinnerAdapter inserts, which has no
                // class-division id.
                if(selIndex==0){

                }else{

                    AssignClassBean bean=(AssignClassBean)parent.getItemAtPosition(selIndex);
                    selectedDivText=bean.getClassDivId();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedDivText = "Nothing Selected";
            }
        });

        return rootView;
    }
    /*Adapter's for spinners*/
    private void setSpinnerAdapter() {
        // The order matters: index 0 must be the placeholder the selection listener skips, and the
        // other labels must match the checks in the next button.
        String[] Annoucment_List={"Select One","Activity/Homework","Student Specific"};
        /*Adapter for Announcement Spinner Drop Down*/
        SpinnerListItemadapter announcmentadapter=new SpinnerListItemadapter( getActivity(), Annoucment_List);
        announcementSpinner.setAdapter(announcmentadapter);

        AssignClassDBHelper classHelper=new AssignClassDBHelper(getActivity());
        configHelper=new ConfigHelper(getActivity());
        // Starts as the all-classes setting; a stored config value replaces it, and any exception
        // during the lookup (such as a missing record) keeps this default.
        String propertyType= Constants.STAFF_NOTIFICATION_SETTING_ALL_CLASS;

        try {
            ConfigBean configBean=configHelper.fetchRecordsByProprtyType(Constants.STAFF_NOTIFICATION_SETTING);
            if(configBean.getValue()!=null) {
                propertyType = configBean.getValue().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads this staff member's class divisions from the local database, filtered by the
        // property type chosen above.
        ArrayList<AssignClassBean> divisonListDb=classHelper.fetchStaffRecordsByPropertType(staffId, propertyType);

        if(divisonListDb!=null) {

            // A placeholder bean goes in at index 0 so the first spinner row reads "Select One"
            // and the listener can skip it by position.
            AssignClassBean selectBean=new AssignClassBean();
            selectBean.setClassName("Select One");
            divisonListDb.add(0,selectBean);
        /*Adapter for divisions Drop Down*/
            divisionAdapter = new ListClassDivAdapter(getActivity(),
                    divisonListDb,checkedtextView);
            divisionSpinner.setAdapter(divisionAdapter);
        }
    }


    /**
     * Runs a server fetch: onPreExecute shows a dialog that cannot be cancelled and creates the
     * helpers, doInBackground calls the web service on a worker thread, and onPostExecute runs on
     * the UI thread to dismiss the dialog and rebuild the division spinner the same way
     * setSpinnerAdapter does.
     */
    public class getTeacherInformation extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;
        FragmentManager fm;
        Fragment fragment;
        ConfigHelper configHelper;
        Context mContext; ArrayList<TeacherBean> teacherDetails;
        WebServiceComunicator webSCommunicator;
        ConfigBean configBean;
        String userId, schoolId;

        /**
         * userId and schoolId are passed to the web service in doInBackground and used to build
         * the config key in onPostExecute.
         */
        public getTeacherInformation(Context ctx, String userId, String schoolId) {
            this.mContext = ctx;
            this.userId = userId;
            this.schoolId = schoolId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
            dialog.show();
            dialog.setTitle("Validate LogIn");
            dialog.setMessage("Wait,Server Is validating your request...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Replacing the content after show swaps in the custom spinner layout, and hiding the
            // close button leaves only onPostExecute to dismiss the dialog.
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView closeButton =(ImageView)dialog.findViewById(R.id.close_button);
            closeButton.setVisibility(View.GONE);

            configHelper = new ConfigHelper(getActivity());
            webSCommunicator = new WebServiceComunicator(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            // The fetched details are kept in a field; the task's String result is always null.
            teacherDetails = webSCommunicator.getTeacherDetails(userId, schoolId);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dismiss is guarded so a dialog that is no longer showing is not dismissed again.
            if (dialog.isShowing())
                dialog.dismiss();

            String propertyType= Constants.STAFF_NOTIFICATION_SETTING_ALL_CLASS;

            try {
                ConfigBean configBean=configHelper.fetchRecordsByProprtyType(Constants.STAFF_NOTIFICATION_SETTING);
                if(configBean.getValue()!=null) {
                    propertyType = configBean.getValue().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AssignClassDBHelper classHelper=new AssignClassDBHelper(getActivity());
            // Uses the fragment's staffId, not the userId given to the task, to reload the
            // divisions.
            ArrayList<AssignClassBean> divisonListDb=classHelper.fetchStaffRecordsByPropertType(staffId, propertyType);
            if(divisonListDb!=null){
                AssignClassBean selectBean=new AssignClassBean();
                selectBean.setClassName("Select One");
                divisonListDb.add(0,selectBean);
                divisionAdapter = new ListClassDivAdapter(getActivity(),
                        divisonListDb,checkedtextView);
                divisionSpinner.setAdapter(divisionAdapter);
            }

            // Writes a config entry whose property and property type are both userId + "_" +
            // CALL_STAFF_UPDATE, with the value "false".
            ConfigBean resetStaffUpdate = new ConfigBean();
            resetStaffUpdate.setProperty(userId + "_" + Constants.CALL_STAFF_UPDATE);
            resetStaffUpdate.setValue("false");
            resetStaffUpdate.setPropertyType(userId + "_" + Constants.CALL_STAFF_UPDATE);
            configHelper.addConfiguration(resetStaffUpdate);
        }
    }
}

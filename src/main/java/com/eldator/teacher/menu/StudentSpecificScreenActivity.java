/*
 * Lets a teacher pick students from the classes assigned to them. The left list holds class
 * divisions filtered by the staff notification setting, and the right list holds the students of
 * the chosen class, starting with the first class. Picks build up across classes in a list kept on
 * the application context, TopschoolTeacherContext. The select-all box, class clicks and the
 * search box all rebuild the student adapter from that state. Next sends the selected student IDs,
 * the staff ID and the destination array to WriteNotificationActivity, clears the shared list and
 * finishes.
 */
package com.eldator.teacher.menu;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.adapters.StudentClassSpinner;
import com.eldator.adapters.StudentDisplayAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificScreen;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

public class StudentSpecificScreenActivity extends AppCompatActivity {

    private Fragment fragment = null;
    private ListView classDetailListview,studentDetailsListview;
    /**
     * Taken from the launching intent and passed on unchanged to the next screen.
     */
    int[] destinationArray;
    StudentClassSpinner divisionAdapter;
    AssignClassDBHelper assignDBHelper;
    CheckBox checkedAllStudents;
    StudentDisplayAdapter studentAdapter;
    /**
     * studentDetailList holds the students of the class shown now; the search filters from it and
     * an empty query shows it again in full.
     */
    ArrayList<StudentSpecificBean> studentDetailList,studentDetailList1,studentDetailList2;
    StudentDBHelper studentDBHelper;
    private Button studentSpecificNxt;
    String staffId;
    SearchView searView;
    private FragmentManager fragmentManager;
    String typedText,messageText,staffID;
    String[] division = {"Ist","2nd","3rd"};
    TextView selectedCountTextView;
    ConfigHelper configHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_specific_screen);

        studentSpecificNxt = (Button)findViewById(R.id.studentSpecific_next_button);
        classDetailListview = (ListView)findViewById(R.id.student_class_details_listview);
        studentDetailsListview = (ListView)findViewById(R.id.student_classwise_details_listview);
        checkedAllStudents = (CheckBox)findViewById(R.id.all_student_selected_checkbox);
        studentDetailsListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        selectedCountTextView = (TextView)findViewById(R.id.selected_student_count_textview);

        setTitle("Student Details");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));

        studentDBHelper = new StudentDBHelper(StudentSpecificScreenActivity.this);
        try
        {
            Intent intent = getIntent();
            staffId = intent.getStringExtra("StaffID");
            // Any exception here is printed and ignored, which leaves staffId and destinationArray
            // null.
            destinationArray = intent.getIntArrayExtra("DestinationArray");
        }catch (Exception e){
            e.printStackTrace();
        }

        assignDBHelper = new AssignClassDBHelper(StudentSpecificScreenActivity.this);
        configHelper = new ConfigHelper(StudentSpecificScreenActivity.this);
        // The default setting is kept when the config value is null or the lookup throws.
        String staffNotificationPermission = Constants.STAFF_NOTIFICATION_SETTING_ALL_CLASS;
        try{
            ConfigBean configBean = configHelper.fetchRecordsByProprtyType(Constants.STAFF_NOTIFICATION_SETTING);
            if(configBean.getValue() != null){
                staffNotificationPermission = configBean.getValue();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Classes are chosen by staff ID and setting value; with none, only a toast is shown and
        // studentAdapter stays null.
        ArrayList<AssignClassBean> assignClassDetailList = assignDBHelper.fetchStaffRecordsByPropertType(staffId, staffNotificationPermission);
        if (assignClassDetailList == null || assignClassDetailList.size() == 0) {
            Toast.makeText(StudentSpecificScreenActivity.this, "No data to display", Toast.LENGTH_SHORT).show();
        } else {
            SpinnerClassDivAdapter spinnerClassDivAdapter = new SpinnerClassDivAdapter(StudentSpecificScreenActivity.this, assignClassDetailList);
            classDetailListview.setAdapter(spinnerClassDivAdapter);
            // The students of the class at index 0 are shown first, matching the first row of the
            // class list.
            studentDetailList = studentDBHelper.fetchAllRecordsFromPropertType(assignClassDetailList.get(0).getClassDivId());
            studentAdapter = new StudentDisplayAdapter(StudentSpecificScreenActivity.this, studentDetailList , selectedCountTextView);
            studentDetailsListview.setAdapter(studentAdapter);

        }

        checkedAllStudents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state after the click, so true means the user
                // just ticked the box.
                boolean allStudentStatus = ((CheckBox)v).isChecked();
                // Until a class's students are shown there is nothing to select, and the count
                // label is not touched.
                if(studentAdapter == null){
                    return;
                }
                if(allStudentStatus == true){
                    // The adapter's list is changed in place; filtered lists hold the same bean
                    // objects as studentDetailList, so the marks also show there.
                    ArrayList<StudentSpecificBean> studentSpecificBeanArrayList = studentAdapter.studuentSpecifciList;
                    for(int i=0; i<studentSpecificBeanArrayList.size(); i++){
                        if(studentSpecificBeanArrayList.get(i).isStudentSelectedStatus() == false ){
                            studentSpecificBeanArrayList.get(i).setStudentSelectedStatus(true);
                        }
                    }
                    // A new adapter is set so every row redraws with its new check state.
                    studentAdapter = new StudentDisplayAdapter(StudentSpecificScreenActivity.this, studentSpecificBeanArrayList,selectedCountTextView);
                    studentDetailsListview.setAdapter(studentAdapter);
                    ArrayList<StudentSpecificBean> studentSpecificBeans = ((TopschoolTeacherContext)getApplicationContext()).getStudentDetailsList();
                        // With no shared list yet, a copy is stored, so later changes to the
                        // shared list do not change the adapter's list.
                        if(studentSpecificBeans == null || studentSpecificBeans.size() == 0 ){
                        ArrayList<StudentSpecificBean> studentBeans = new ArrayList<>();
                        studentBeans.addAll(studentSpecificBeanArrayList);
                        ((TopschoolTeacherContext)getApplicationContext()).setStudentDetailsList(studentBeans);
                    }
                    else{
                            // removeAll then addAll replaces beans already present instead of
                            // adding them twice. For example, shared [A,B] and class [B,C] become
                            // [A] and then [A,B,C]; a disjoint class is just appended.
                            if(!java.util.Collections.disjoint(studentSpecificBeans, studentSpecificBeanArrayList)){
                                studentSpecificBeans.removeAll(studentSpecificBeanArrayList);
                                studentSpecificBeans.addAll(studentSpecificBeanArrayList);
                            }
                            else{
                                studentSpecificBeans.addAll(studentSpecificBeanArrayList);
                            }
                        ((TopschoolTeacherContext)getApplicationContext()).setStudentDetailsList(studentSpecificBeans);
                    }
                }
                else
                {
                    ArrayList<StudentSpecificBean> studentSpecificBeanArrayList = studentAdapter.studuentSpecifciList;
                    for(int i=0; i<studentSpecificBeanArrayList.size(); i++){
                        if(studentSpecificBeanArrayList.get(i).isStudentSelectedStatus() == true ){
                            studentSpecificBeanArrayList.get(i).setStudentSelectedStatus(false);
                        }
                    }
                    studentAdapter = new StudentDisplayAdapter(StudentSpecificScreenActivity.this, studentSpecificBeanArrayList,selectedCountTextView);
                    studentDetailsListview.setAdapter(studentAdapter);
                    // Unticking takes this class's beans out of the shared list. For example,
                    // shared [A,B,C] and class [B,C] leave [A].
                    ArrayList<StudentSpecificBean> studentSpecificBeans = ((TopschoolTeacherContext)getApplicationContext()).getStudentDetailsList();
                    if(studentSpecificBeans == null || studentSpecificBeans.size() == 0 ){
                        ArrayList<StudentSpecificBean> studentBeans = new ArrayList<>();
                        studentBeans.addAll(studentSpecificBeanArrayList);
                        ((TopschoolTeacherContext)getApplicationContext()).setStudentDetailsList(studentBeans);
                    }
                    else
                    {
                        if(studentSpecificBeans.contains(studentSpecificBeanArrayList)){
                            studentSpecificBeans.removeAll(studentSpecificBeanArrayList);
                        }
                        else{
                            studentSpecificBeans.removeAll(studentSpecificBeanArrayList);

                        }
                        ((TopschoolTeacherContext)getApplicationContext()).setStudentDetailsList(studentSpecificBeans);
                    }
                }
                // The count is the size of the shared list across all classes, not only the class
                // shown now.
                selectedCountTextView.setText("Selected : ("+((TopschoolTeacherContext)getApplicationContext()).getStudentDetailsList().size()+")");
            }
        });
        studentSpecificNxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("The following were selected...\n");
                try {
                    // The shared list is read and then replaced with an empty one, so picks do not
                    // carry into a later visit.
                    ArrayList<StudentSpecificBean> studentSpecificBeanArrayList = ((TopschoolTeacherContext)getApplicationContext()).getStudentDetailsList();
                    ArrayList<StudentSpecificBean> studentSpecificBeans = new ArrayList<>();
                    ((TopschoolTeacherContext)getApplicationContext()).setStudentDetailsList(studentSpecificBeans);


                    // The array has one slot per shared entry; selected IDs fill it from index 0
                    // in list order, and i is the next free slot. For example, 3 entries with 2
                    // selected give [id1, id2, 0].
                    int[] studentSelectedId = new int[studentSpecificBeanArrayList.size()];
                    int i=0;
                    for (int selectedStudentIndex = 0; selectedStudentIndex<studentSpecificBeanArrayList.size(); selectedStudentIndex++){
                        StudentSpecificBean studentSpecificBean = studentSpecificBeanArrayList.get(selectedStudentIndex);
                        // Entries in the shared list whose flag is cleared are skipped.
                        if(studentSpecificBean.isStudentSelectedStatus() == true){
                            stringBuffer.append("\n"+studentSpecificBean.getStudentName());
                            studentSelectedId[i]=studentSpecificBean.getStudentId();
                            i++;
                        }
                    }
                    Toast.makeText(StudentSpecificScreenActivity.this, stringBuffer, Toast.LENGTH_LONG).show();
                    Intent studentSpecificIntent =  new Intent(StudentSpecificScreenActivity.this,WriteNotificationActivity.class);
                    studentSpecificIntent.putExtra("StaffID", staffId);
                    studentSpecificIntent.putExtra("DestinationArray",destinationArray);
                    studentSpecificIntent.putExtra("Selected_Student_Array",studentSelectedId);
                    startActivity(studentSpecificIntent);

                    // Finishing removes this screen, so Back from the writer screen does not come
                    // back here.
                    StudentSpecificScreenActivity.this.finish();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        classDetailListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int classDivIndex, long id) {
                AssignClassBean classBean = (AssignClassBean) parent.getItemAtPosition (classDivIndex);
                if(classBean != null){
                    // Select-all is cleared so it refers only to the class about to be shown;
                    // setChecked does not run the click listener.
                    if(checkedAllStudents.isChecked()){
                        checkedAllStudents.setChecked(false);
                    }
                    // getChildAt counts visible rows, not adapter positions. Row 0 turns white
                    // when the first class is chosen and gets the list style for any other choice.
                    if(classDivIndex != 0){
                        classDetailListview.getChildAt(0).setBackgroundResource(R.drawable.listview_class_listview_style);
                    }
                    else if(classDivIndex ==0){
                        classDetailListview.getChildAt(0).setBackgroundColor(Color.WHITE);
                    }
                        // Fresh beans come from the database each time; the loops below mark those
                        // whose student ID is in the shared list, so earlier picks stay visible
                        // after a class switch.
                        studentDetailList = studentDBHelper.fetchAllRecordsFromPropertType(classBean.getClassDivId());
                        if(studentDetailList != null){
                            ArrayList<StudentSpecificBean> studentSpecificBeans = ((TopschoolTeacherContext)getApplicationContext()).getStudentDetailsList();
                            if(studentSpecificBeans != null){
                                for(int s=0; s<studentSpecificBeans.size(); s++){
                                    for(int m=0; m<studentDetailList.size(); m++){
                                        if(studentSpecificBeans.get(s).getStudentId() == studentDetailList.get(m).getStudentId()){
                                            studentDetailList.get(m).setStudentSelectedStatus(true);
                                        }
                                    }
                                }
                            }
                            studentAdapter = new StudentDisplayAdapter(StudentSpecificScreenActivity.this, studentDetailList , selectedCountTextView);
                            studentDetailsListview.setAdapter(studentAdapter);
                        }
                    }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu is reused here: search is shown and image sync is hidden.
        menu.findItem(R.id.search_students).setVisible(true);
        menu.findItem(R.id.sync_images).setVisible(false);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searView = (SearchView) menu.findItem(R.id.search_students).getActionView();
        // queryList is set when the activity is constructed, so it already exists when the menu is
        // built.
        searView.setOnQueryTextListener(queryList);
        searView.setQueryHint("Search By Last Name");
        return true;
    }
/**
 * Filters only the students of the class shown now; each change builds a new adapter.
 */
private SearchView.OnQueryTextListener queryList = new SearchView.OnQueryTextListener() {

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering happens on each text
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query shows the current class's full list again.
        if (TextUtils.isEmpty(newText)) {
            studentDetailsListview.clearTextFilter();
            if (studentDetailList != null) {
                studentAdapter = new StudentDisplayAdapter(StudentSpecificScreenActivity.this, studentDetailList , selectedCountTextView);
                studentDetailsListview.setAdapter(studentAdapter);
            }
        } else
        {
            try
            {
                typedText = newText;
                String userText;
                ArrayList<StudentSpecificBean> studentSpecificListFilter = new ArrayList<StudentSpecificBean>();
                // Matching is a case-insensitive prefix test on the student name. For example,
                // "an" matches "Anand" but not "Joan".
                for (int i = 0; i < studentDetailList.size(); i++) {
                    userText = studentDetailList.get(i).getStudentName().toLowerCase();
                    if (userText.startsWith(newText.toLowerCase()))
                    {
                        studentSpecificListFilter.add(studentDetailList.get(i));
                    }
                }
                studentAdapter = new StudentDisplayAdapter (StudentSpecificScreenActivity.this, studentSpecificListFilter, selectedCountTextView);
                studentDetailsListview.setAdapter(studentAdapter);
                studentAdapter.notifyDataSetChanged();
            }
             catch (Exception e)
              {
                e.printStackTrace();
              }
        }
        // Returning true marks the change as handled.
        return true;
    }
};

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute shows a spinner dialog the user cannot cancel and, on the UI thread, loads all
     * classes assigned to the staff member and the school ID. doInBackground asks the service for
     * student details for those classes and returns null. onPostExecute closes the dialog and puts
     * a StudentSpecificScreen fragment, given the staff ID and destination array, into
     * frame_container.
     */
    private class getStudentDetaileForClass extends AsyncTask<String, Void, String> {

        Context mContext;
        String staffId;
        ProgressDialog dialog;
        AssignClassDBHelper assignHelper;
        WebServiceComunicator webServiceComm;
        ArrayList<AssignClassBean> assignClassList;
        String sId;

        public getStudentDetaileForClass(Context context, String staffId){
            mContext = context;
            this.staffId = staffId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(StudentSpecificScreenActivity.this, R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The custom layout is set after show(), so it replaces the view that the progress
            // dialog built when it was shown.
            dialog.setContentView(R.layout.dialog_spinner_layout);


            assignHelper = new AssignClassDBHelper(mContext);
            webServiceComm = new WebServiceComunicator(mContext);
            assignClassList = assignHelper.fetchAllRecordsFromPropertType(this.staffId);

            sId = Utility.getSchoolIdDetails(mContext, staffId);
        }

        @Override
        protected String doInBackground(String... staffIds) {

            webServiceComm.getClasswiseStudentDetails(staffId, sId, assignClassList);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            if(dialog.isShowing()){
                dialog.dismiss();
            }


            Fragment fragment = new StudentSpecificScreen();

            Bundle bundle = new Bundle();
            bundle.putString("StaffID", staffId);
            bundle.putIntArray("DestinationArray", destinationArray);

            fragment.setArguments(bundle);

            //Commit Transaction
            fragmentManager = getSupportFragmentManager();
            // One back stack entry is popped before the replace, so this fragment takes the place
            // of the one shown before instead of stacking on it.
            fragmentManager.popBackStack();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            // The tag "CREATE_NOTIFICATION" lets the fragment be found by tag later.
            fragmentTransaction.replace(R.id.frame_container, fragment, "CREATE_NOTIFICATION").commit();
        }

    }
}

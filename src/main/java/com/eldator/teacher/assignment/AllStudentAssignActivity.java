/*
 * Loads and shows the students' submissions for one assignment, which arrives as a JSON string in
 * the "object" extra. onCreate reads the extras, starts the background fetch, and then sets the
 * static communicator and the external storage folder path that AllImagesShowAdapter uses later
 * when an attachment is tapped. The fetch task calls the service with the class-division,
 * assignment, academic and school ids. It parses the reply's "student" array into AllStudentModel
 * objects and gives both the raw array and the models to AllstudentAdapter.
 */
package com.eldator.teacher.assignment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllStudentAssignActivity extends AppCompatActivity {

    ListView listView;
    AllStudentModel modelClass;
    String assignment_id = "";
    /**
     * These statics are read directly by AllImagesShowAdapter. destination stays "" until onCreate
     * sets it, and fileDialog is passed to the download call exactly as it stands.
     */
    static WebServiceComunicator webServiceComm;
    ArrayList<AllStudentModel> modelClassArrayList;
    AllstudentAdapter allstudentAdapter;
    JSONObject jObject;

    String strData;
    String strClassDiv;
    String strAcad;

    String userName = "";
    String staffid,schoolid;
    static ProgressDialog fileDialog;
    static String destination = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_student_assign);

        // getColor(int, Theme) exists only from API 23, so older devices keep the default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.support.v7.app.ActionBar bar = getSupportActionBar();
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ButtonBackground, null)));
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("View Assignment");

        // getIntentData must run before initializeUI, because the fetch it starts reads the ids
        // parsed here.
        getIntentData();
        initializeUI();

        // These are set after the fetch starts, which still works because the fetch result never
        // reads them. Only an attachment tap does, and that cannot happen before this method
        // returns.
        webServiceComm = new WebServiceComunicator(this);
        File folder = new File(Environment.getExternalStorageDirectory(),
                "Teacher_assignment");
        // mkdirs is attempted only once, here. If it fails, destination still names the missing
        // folder.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        destination = folder.getAbsolutePath();

    }

    /**
     * If "object" is not valid JSON, the error is printed and the ids keep their defaults:
     * assignment_id stays "" and the class-division and academic ids stay null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            strData = intent.getStringExtra("object");
            staffid = intent.getStringExtra("staffid");
            schoolid = intent.getStringExtra("schoolid");
            try {
                jObject = new JSONObject(strData);
                strClassDiv = jObject.getString("classdiv_id");
                strAcad = jObject.getString("acad_id");
                assignment_id = jObject.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void initializeUI() {
        listView = (ListView) findViewById(R.id.allStudentActivityListView);

        if (Utility.isConnectingToInternet(this)) {
            new getAllStudent(strClassDiv, assignment_id, strAcad).execute();
        } else {
            Toast.makeText(AllStudentAssignActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the Up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private class getAllStudent extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;
        String classdiv, assignment_id, acad;
        WebServiceComunicator wbsComunicator;
        String response;

        public getAllStudent(String strClassDiv, String assignment_id, String strAcad) {
            this.classdiv = strClassDiv;
            this.acad = strAcad;
            this.assignment_id = assignment_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AllStudentAssignActivity.this);
            dialog.show();
            // The spinner cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            wbsComunicator = new WebServiceComunicator(AllStudentAssignActivity.this);

        }

        @Override
        protected String doInBackground(String... params) {

            // The ids come from the activity's fields, with assignment_id taken from this task's
            // own copy. The reply is stored in the response field rather than returned, and
            // onPostExecute reads it from there.
            response = wbsComunicator.allStudentData(strClassDiv, assignment_id, strAcad, schoolid);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                JSONArray jsonArray;
                // A reply that is not a JSON object holding a "student" array ends in the catch.
                // The error is only printed and no list or message is shown.
                JSONObject jOBj = new JSONObject(response);
                jsonArray = jOBj.getJSONArray("student");
                modelClassArrayList = new ArrayList<>();
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsnObj = jsonArray.getJSONObject(i);
                        modelClass = new AllStudentModel();
                        modelClass.setName(jsnObj.getString("name"));
                        modelClass.setUser_id(jsnObj.getString("userid"));
                        // A missing cdate or remarks is stored as "", so the adapter never reads
                        // null from the models.
                        if (jsnObj.has("cdate")) {
                            modelClass.setCdate(jsnObj.getString("cdate"));
                        } else {
                            modelClass.setCdate("");
                        }
                        if (jsnObj.has("remarks")) {
                            modelClass.setRemarks(jsnObj.getString("remarks"));
                        } else {
                            modelClass.setRemarks("");
                        }

                        modelClassArrayList.add(modelClass);
                    }
                }

                if (jsonArray.length() > 0) {
                    // Model i is built from element i of the same array, so the adapter can use
                    // one index for both.
                    allstudentAdapter = new AllstudentAdapter(AllStudentAssignActivity.this, jsonArray, jObject, schoolid, listView, modelClassArrayList);
                    listView.setAdapter(allstudentAdapter);
                } else {
                    // An empty student array leaves the list without an adapter and only shows
                    // this toast.
                    Toast.makeText(AllStudentAssignActivity.this, "No Data", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}

/*
 * Shows a staff member's assignments in a single-column list. onCreate reads the staff ID and
 * school name from the launching intent and derives a school ID from the staff ID. When a network
 * is available, it then starts a background task that calls the assignment web service. The task
 * stores the raw reply in a field during doInBackground and parses it on the main thread in
 * onPostExecute, where the "assignment" array becomes the list's adapter. A non-cancelable
 * progress dialog blocks the screen while the request runs.
 */
package com.eldator.teacher.assignment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSubmitAssignActivity extends AppCompatActivity {


    /**
     * These start as empty strings; getIntentData overwrites them with the intent extras, which
     * are null when an extra is absent.
     */
    String staffId = "", schoolName = "", sId = "";
    RecyclerView recyclerView;
    ViewSubmitAssignAdapter viewSubmitAssignAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_submit_assign);

        // Resources.getColor with a theme argument exists only from API 23, so older devices keep
        // the default action bar color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ButtonBackground, null)));
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("View Assignment");

        // Must run before initializeUI, because the request started there is built from staffId
        // and sId.
        getIntentData();
        initializeUI();


    }

    private void getIntentData() {
        Intent intent = getIntent();
        if(intent != null) {
            staffId = intent.getStringExtra("StaffID");
            schoolName = intent.getStringExtra("SCHOOL_NAME");
            sId = Utility.getSchoolIdDetails(this,staffId);
        }
    }

    private void initializeUI() {

        recyclerView = (RecyclerView) findViewById(R.id.viewAssignActivityRecyclerView);
        recyclerView.setHasFixedSize(true);

        // single-column grid
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (Utility.isConnectingToInternet(this)) {
            // The IDs are copied into the task when it is constructed, so execute is called with
            // no arguments.
            new getViewAssignment(staffId,sId).execute();
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected menu item, including the home/up arrow, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }


    private class getViewAssignment extends AsyncTask< String, Void, String> {

        WebServiceComunicator wbsComunicator;
        String response;
        ProgressDialog dialog;
        String staffId;
        String school_id;

        public getViewAssignment(String staffId,String school_id) {
            this.staffId = staffId;
            this.school_id = school_id;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = new ProgressDialog(ViewSubmitAssignActivity.this);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);

            wbsComunicator = new WebServiceComunicator(ViewSubmitAssignActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {

            // The reply travels through the response field rather than the return value, so
            // onPostExecute reads the field and ignores its result argument.
            response =  wbsComunicator.viewAssignment(staffId,school_id);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(dialog.isShowing())
            {
                dialog.dismiss();
            }

            try {


                JSONObject jsonObject = new JSONObject(response);

                JSONArray jsonArray = jsonObject.getJSONArray("assignment");

                // An empty array sets no adapter and only shows a toast.
                if (jsonArray.length() > 0){
                    viewSubmitAssignAdapter = new ViewSubmitAssignAdapter(ViewSubmitAssignActivity.this,jsonArray,staffId,school_id);

                    recyclerView.setAdapter(viewSubmitAssignAdapter);

                }else {
                    Toast.makeText(ViewSubmitAssignActivity.this, "No Assignment", Toast.LENGTH_SHORT).show();
                }


            } catch (JSONException e) {
                // A reply that does not parse as a JSON object with an "assignment" array is
                // logged, and the list stays empty.
                e.printStackTrace();
            }
        }
    }
}

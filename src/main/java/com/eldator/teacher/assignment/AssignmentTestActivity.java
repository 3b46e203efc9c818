/*
 * Collects an assignment's fields and sends them to the server through WebServiceComunicator on
 * AsyncTasks. Divisions come from the local AssignClassDBHelper table for the staff id, and
 * choosing one runs GetSubjects, which refills the subject spinner from the server. The spinner
 * listeners keep selectedDiv and selectedSubject in step with the choices, and the FilePicker
 * result sets path. Submit checks the name and both choices before UploadAssignment sends
 * everything together with the staff and school ids. A "Success" reply closes the screen; any
 * other reply leaves the form filled for another try.
 */
package com.eldator.teacher.assignment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.notification.FilePicker;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.TopSchoolToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form for a new assignment: name, date, division, subject, description, an optional file and the
 * notification channels, uploaded in the background.
 */
public class AssignmentTestActivity extends AppCompatActivity {

    /**
     * Lets onActivityResult tell the FilePicker result apart from any other result delivered to
     * this activity.
     */
    private static final int FILE_UPLOAD_REQUEST_CODE = 200;

    EditText edtName, edtDate, edtDescription;
    Spinner spnDivision, spnSubject;
    CheckBox emailCheck, webCheck, appCheck;
    TextView txtAttachment;
    Button btnAttach, btnSubmit;
    TopSchoolToast schoolToast;
    /**
     * Staff id from the launching intent and the school id derived from it; both go with every
     * server request below.
     */
    String strStaffId, sId;
    /**
     * "Nothing" means no real spinner choice has been made.
     */
    String selectedDiv = "Nothing", selectedSubject = "Nothing";
    /**
     * Empty until a file is picked; an empty path uploads no file.
     */
    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_test);

        // The getColor overload taking a Theme exists from API 23, so older devices keep the
        // default action bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ButtonBackground, null)));
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Create Assignment");

        strStaffId = getIntent().getStringExtra("StaffID");
        sId = Utility.getSchoolIdDetails(this, strStaffId);
        schoolToast = new TopSchoolToast(this);

        edtName = (EditText) findViewById(R.id.assignmentTestActivityEdtName);
        edtDate = (EditText) findViewById(R.id.assignmentTestActivityEdtDate);
        edtDescription = (EditText) findViewById(R.id.assignmentTestActivityEdtDescription);
        spnDivision = (Spinner) findViewById(R.id.assignmentTestActivitySpnDivision);
        spnSubject = (Spinner) findViewById(R.id.assignmentTestActivitySpnSubject);
        emailCheck = (CheckBox) findViewById(R.id.assignmentTestActivityChkEmail);
        webCheck = (CheckBox) findViewById(R.id.assignmentTestActivityChkWeb);
        appCheck = (CheckBox) findViewById(R.id.assignmentTestActivityChkApp);
        txtAttachment = (TextView) findViewById(R.id.assignmentTestActivityTxtAttachment);
        btnAttach = (Button) findViewById(R.id.assignmentTestActivityBtnAttach);
        btnSubmit = (Button) findViewById(R.id.assignmentTestActivityBtnSubmit);

        // Pre-fills today's date as two-digit day, two-digit month and four-digit year, the same
        // pattern the picker writes back.
        edtDate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime()));
        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date currently in the field.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(AssignmentTestActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar.MONTH, so it passes straight
                        // into set without adjustment.
                        cal.set(year, monthOfYear, dayOfMonth);
                        edtDate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(cal.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Adds a "Select Class" entry at position 0 so that position 0 means no choice. When the
        // helper returns null, no adapter is set and selectedDiv stays "Nothing".
        ArrayList<AssignClassBean> asgndDivAL = new AssignClassDBHelper(this).fetchAllRecordsFromPropertType(strStaffId);
        if (asgndDivAL != null) {
            AssignClassBean classBean = new AssignClassBean();
            classBean.setClassName("Select Class");
            asgndDivAL.add(0, classBean);
            spnDivision.setAdapter(new SpinnerClassDivAdapter(this, asgndDivAL));
        }

        spnDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    selectedDiv = ((AssignClassBean) adapterView.getItemAtPosition(i)).getClassDivId();
                    // Each real division choice fetches its subjects again and replaces the
                    // subject spinner's adapter.
                    new GetSubjects(selectedDiv).execute();
                } else {
                    selectedDiv = "Nothing";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedDiv = "Nothing";
            }
        });

        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select One" placeholder, which has no subject id.
                if (i != 0) {
                    selectedSubject = ((AssignSubject) adapterView.getItemAtPosition(i)).getSubjectId();
                } else {
                    selectedSubject = "Nothing";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedSubject = "Nothing";
            }
        });

        btnAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FilePicker reports the chosen file through the "file_path" extra, read in
                // onActivityResult.
                startActivityForResult(new Intent(AssignmentTestActivity.this, FilePicker.class), FILE_UPLOAD_REQUEST_CODE);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtName.getText().toString();
                // Only the name and the two spinner choices are required; date, description,
                // attachment and channels may be left as they are.
                if (!name.equals("") && !selectedDiv.equals("Nothing") && !selectedSubject.equals("Nothing")) {
                    // Channel order is email, web, app.
                    int[] destinationArray = {emailCheck.isChecked() ? 1 : 0, webCheck.isChecked() ? 1 : 0, appCheck.isChecked() ? 1 : 0};
                    // Field values are captured at the moment of the click, but path is read
                    // later, on the background thread, when the upload runs.
                    new UploadAssignment(edtDate.getText().toString(), name, selectedDiv, selectedSubject, destinationArray,
                            edtDescription.getText().toString()).execute();
                } else {
                    schoolToast.showToast("All fields are compulsery", Constants.FAILURE);
                    schoolToast.show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier path and label unchanged.
        if (requestCode == FILE_UPLOAD_REQUEST_CODE && resultCode == RESULT_OK) {
            // Without the extra, path keeps its previous value and the label shows that value
            // again.
            if (data.hasExtra("file_path")) {
                path = (new File(data.getStringExtra("file_path"))).getPath();
            }
            txtAttachment.setText(path);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the subjects of one division into the subject spinner, with "Select One" at 0.
     */
    private class GetSubjects extends AsyncTask<String, Void, String> {

        /**
         * Division id whose subjects are requested, fixed when the task is created.
         */
        String classDiv;
        ProgressDialog dialog;
        WebServiceComunicator webServiceComunicator;

        GetSubjects(String classDiv) {
            this.classDiv = classDiv;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by Back or by touching outside, so the form stays
            // blocked until the reply arrives and the dialog is dismissed.
            dialog = new ProgressDialog(AssignmentTestActivity.this, R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            webServiceComunicator = new WebServiceComunicator(AssignmentTestActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            // The network call runs off the main thread; its raw reply string goes to
            // onPostExecute.
            return webServiceComunicator.getSubjectName(strStaffId, classDiv, sId);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The placeholder goes first so that the listener's position 0 maps to no subject.
            ArrayList<AssignSubject> subjects = new ArrayList<AssignSubject>();
            AssignSubject selectOne = new AssignSubject();
            selectOne.setSubject("Select One");
            subjects.add(selectOne);
            try {
                // Expects an object whose "result" array holds subject_id and subject pairs. A
                // parse error, including one from a null reply, stops the loop and keeps the rows
                // read so far.
                JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    AssignSubject assignSubject = new AssignSubject();
                    assignSubject.setSubjectId(jsonArray.getJSONObject(i).getString("subject_id"));
                    assignSubject.setSubject(jsonArray.getJSONObject(i).getString("subject"));
                    subjects.add(assignSubject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Size 1 means only the placeholder is present. The spinner is still reset, so an
            // earlier division's subjects disappear.
            if (subjects.size() == 1) {
                Toast.makeText(AssignmentTestActivity.this, "Subjects are not assigned to this class", Toast.LENGTH_SHORT).show();
            }
            spnSubject.setAdapter(new SpinnerSubjectAdapter(AssignmentTestActivity.this, subjects));
        }
    }

    private class UploadAssignment extends AsyncTask<String, Void, String> {

        String date, name, classDiv, subjectId, description;
        int[] destinationArray;
        ProgressDialog dialog;
        WebServiceComunicator webServiceComunicator;

        UploadAssignment(String date, String name, String classDiv, String subjectId, int[] destinationArray, String description) {
            this.date = date;
            this.name = name;
            this.classDiv = classDiv;
            this.subjectId = subjectId;
            this.destinationArray = destinationArray;
            this.description = description;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AssignmentTestActivity.this, R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            webServiceComunicator = new WebServiceComunicator(AssignmentTestActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty path, the value before any file is picked, uploads no file.
            return webServiceComunicator.uploadAssignment(date, name, classDiv, subjectId, path, destinationArray, strStaffId, sId, description);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Only the exact reply "Success" counts; a null or any other reply falls to the retry
            // message and keeps the form.
            if ("Success".equals(response)) {
                Toast.makeText(AssignmentTestActivity.this, "Assignment Created..", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(AssignmentTestActivity.this, "Please Try Again..", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

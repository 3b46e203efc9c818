/*
 * Loan request form for a staff member. onCreate reads the staff ID and school name from the
 * intent, looks up the school id and wires the form. If a network is up, it runs getData to
 * prefill name, contact and email from the server. Pressing submit reads the three fields and runs
 * uploadLoanFeesData, which closes the activity on a success reply. Both tasks show a
 * non-cancelable spinner dialog while the web call runs and parse the reply on the UI thread.
 */
package com.eldator.teacher.logsheet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormGetLoanActivity extends AppCompatActivity {
    EditText edtName, edtContactNo, edtEmailId;
    Button btnSubmit;
    /**
     * Filled from the edit texts on each submit click, and empty strings until then.
     */
    String strName = "";
    String strContactNo = "";
    String strEmailId = "";
    String userId;
    String schoolName;
    /**
     * School id derived from userId in getIntentData. It stays null if there was no intent.
     */
    String sid;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_get_loan);

        // context must be set before getInternetStatus runs below, because that method asks
        // context for the connectivity service.
        context = FormGetLoanActivity.this;
        getIntentData();
        initializeUI();

        if (getInternetStatus()) {
            // With no connection the form is left empty and nothing is retried, but the user can
            // still type the fields by hand.
            new getData(userId, sid).execute();
        } else {
            Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    private void initializeUI() {
        edtName = (EditText) findViewById(R.id.GetLoanFormActivityEdtName);
        edtContactNo = (EditText) findViewById(R.id.GetLoanFormActivityEdtContactNo);
        edtEmailId = (EditText) findViewById(R.id.GetLoanFormActivityEdtEmailId);

        btnSubmit = (Button) findViewById(R.id.GetLoanFormActivityBtnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strName = edtName.getText().toString();
                strContactNo = edtContactNo.getText().toString();
                strEmailId = edtEmailId.getText().toString();

                // Connectivity is checked before the empty-field check, so an offline user sees
                // the connection message even with blank fields.
                if (getInternetStatus()) {
                    // Only exact empty strings are rejected, so whitespace-only input passes.
                    if (strName.equals("") || strContactNo.equals("") || strEmailId.equals("")) {
                        Toast.makeText(context, "Please fill all fields", Toast.LENGTH_SHORT).show();
                    } else {
                        new uploadLoanFeesData(strName, strContactNo, strEmailId, userId, sid, schoolName).execute();
                    }
                } else {
                    Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("StaffID");
            schoolName = intent.getStringExtra("SCHOOL_NAME");

            // The school id is looked up from the staff ID alone, and a null staff ID is passed to
            // the lookup as it is.
            sid = Utility.getSchoolIdDetails(getApplicationContext(), userId);
        }
    }

    /**
     * Returns true when any network reported as WIFI or MOBILE is connected. Other network types
     * are ignored, and an empty network list gives false.
     */
    public boolean getInternetStatus() {
        boolean status = false;
        boolean wifiStatus = false;
        boolean mobileStatus = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info[] = manager.getAllNetworkInfo();
        for (NetworkInfo network : info) {
            if (network.getTypeName().equalsIgnoreCase("WIFI")) {
                if (network.isConnected())
                    wifiStatus = true;
            }
            if (network.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (network.isConnected())
                    mobileStatus = true;
            }
        }
        if (wifiStatus || mobileStatus) {
            status = true;
        }
        return status;
    }

    /**
     * Fetches the saved loan details for userId and schoolId and writes them into the three edit
     * texts.
     */
    private class getData extends AsyncTask<String, Void, String> {
        WebServiceComunicator wbsComunicator;
        String userId;
        String schoolId;
        String response;
        ProgressDialog dialog;

        public getData(String userId, String schoolId) {
            this.userId = userId;
            this.schoolId = schoolId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            wbsComunicator = new WebServiceComunicator(context);
        }

        @Override
        protected String doInBackground(String... strings) {

            // The reply is kept in the response field and the task result is null. onPostExecute
            // reads the field instead of its parameter.
            response = wbsComunicator.getLoanData(userId, schoolId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                // Expects a JSON array whose first object has a "result" string. That string is
                // either "fail" in any case or the text of another JSON array, whose first object
                // supplies name, contact and email. A malformed reply only prints a stack trace
                // and leaves the fields as they were.
                JSONArray jsonArray = new JSONArray(response);
                String getResult = jsonArray.getJSONObject(0).getString("result");
                Log.e("1111111", " : " + getResult);

                if (!getResult.equalsIgnoreCase("fail")) {
                    JSONArray jsonArrayGetData = new JSONArray(getResult);
                    Log.e("2222222", " : " + jsonArrayGetData.toString());

                    edtName.setText(jsonArrayGetData.getJSONObject(0).getString("name"));
                    edtContactNo.setText(jsonArrayGetData.getJSONObject(0).getString("contact"));
                    edtEmailId.setText(jsonArrayGetData.getJSONObject(0).getString("email"));
                } else {
                    Toast.makeText(context, "Your data not found", Toast.LENGTH_LONG).show();
                    edtName.setText("");
                    edtContactNo.setText("");
                    edtEmailId.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the entered name, contact and email together with the staff ID, school id and school
     * name.
     */
    private class uploadLoanFeesData extends AsyncTask<String, Void, String> {
        WebServiceComunicator wbsComunicator;

        String name, contactNo, emailId, userId, schoolId, schoolName, response;

        ProgressDialog dialog;

        public uploadLoanFeesData(String name, String contactNo, String emailId, String userId, String schoolId, String schoolName) {
            this.name = name;
            this.contactNo = contactNo;
            this.emailId = emailId;
            this.userId = userId;
            this.schoolId = schoolId;
            this.schoolName = schoolName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            wbsComunicator = new WebServiceComunicator(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            response = wbsComunicator.sendGetLoanData(name, contactNo, emailId, userId, schoolId, schoolName);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                // Unlike the getData reply, this one is a single JSON object. A "result" of
                // "Success", in any case, closes the form. Any other value keeps it open for
                // another try.
                JSONObject jsonObject = new JSONObject(response);
                String strResult = jsonObject.getString("result");

                if (strResult.equalsIgnoreCase("Success")) {
                    Toast.makeText(context, "Data upload successfully...", Toast.LENGTH_LONG).show();
                    FormGetLoanActivity.this.finish();
                } else {
                    Toast.makeText(context, "Please try again..", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}

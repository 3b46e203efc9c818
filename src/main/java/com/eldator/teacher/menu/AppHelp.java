/*
 * Collects a support request (name, school, mobile number and query) and sends it as an email.
 * School names for the autocomplete field come from the application-wide cache. When the cache is
 * empty they come from the configuration store instead, and the loaded list is put back into the
 * cache. Submitting with any field empty only highlights the empty fields and shows a failure
 * toast. Otherwise a background task sends the mail behind a non-cancellable spinner and clears
 * the form on success. Pressing back also opens the login screen.
 */
package com.eldator.teacher.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.eldator.constants.Constants;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.teacher.mail.MailSender;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.TopSchoolToast;

import java.util.ArrayList;

public class AppHelp extends AppCompatActivity {
    private Button submitQuery;
    private EditText userName, mobileNumber, queryEditText;
    private AutoCompleteTextView schoolDetailsList;
    /**
     * Starts empty and is replaced only when the school list is non-null.
     */
    String[] schoolnameslist = {};
    TopSchoolToast schoolToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_support_layout);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"white\">Support On Request</font>"));

        schoolDetailsList = (AutoCompleteTextView) findViewById(R.id.support_school_name_textview);
        userName = (EditText) findViewById(R.id.support_username_edittext);
        mobileNumber = (EditText) findViewById(R.id.support_mobile_number_edittext);
        queryEditText = (EditText) findViewById(R.id.support_query_edittext);
        submitQuery = (Button) findViewById(R.id.support_submit_button);
        schoolToast = new TopSchoolToast(getApplicationContext());


        // School name suggestions: cached list, else loaded from configuration
        ArrayList<ConfigBean> schoolnamesList = new ArrayList<>();
        try {
            // The cast needs the application object to be TopschoolTeacherContext. Any exception
            // here, a failed cast included, is only printed and leaves the empty list from above
            // in place, so the field gets no suggestions.
            schoolnamesList = ((TopschoolTeacherContext) getApplicationContext()).getSchoolnameList();
            // Both a null cache and an empty cache trigger a load, and the loaded result is cached
            // even when it is itself empty.
            if (schoolnamesList == null || schoolnamesList.size() == 0) {
                schoolnamesList = new ConfigHelper(getApplicationContext()).fetchAllRecordsFromPropertType(Constants.TOPSCHOOL_SCHOOL_NAMES);
                ((TopschoolTeacherContext) getApplicationContext()).setSchoolnameList(schoolnamesList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null only when the configuration load returned null; in that case no adapter is set.
        if (schoolnamesList != null) {
            schoolnameslist = Utility.getSchoolNameList(schoolnamesList);
            ArrayAdapter schoolnameadarpter = new ArrayAdapter(this, android.R.layout.select_dialog_item, schoolnameslist);
            // Suggestions appear once two characters have been typed.
            schoolDetailsList.setThreshold(2);
            schoolDetailsList.setAdapter(schoolnameadarpter);
        }

        submitQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userNameText = userName.getText().toString();
                String schoolName = schoolDetailsList.getText().toString();
                String mobileNumberText = mobileNumber.getText().toString();
                String qeryDetails = queryEditText.getText().toString();
                // Only the empty string counts as missing, so input made only of spaces passes.
                if (!userNameText.equals("") && !qeryDetails.equals("") && !schoolName.equals("") && !mobileNumberText.equals("")) {
                    new sendEmailForFeedback(userNameText, schoolName, mobileNumberText, qeryDetails).execute();
                } else {
                    // Each empty field gets the highlight drawable on its own. Filled fields are
                    // left as they are.
                    if (userNameText.equals(""))
                        userName.setBackgroundResource(R.drawable.editetext_focus_style);
                    if (qeryDetails.equals(""))
                        queryEditText.setBackgroundResource(R.drawable.editetext_focus_style);
                    if (schoolName.equals(""))
                        schoolDetailsList.setBackgroundResource(R.drawable.editetext_focus_style);
                    if (mobileNumberText.equals(""))
                        mobileNumber.setBackgroundResource(R.drawable.editetext_focus_style);
                    schoolToast.showToast("All fields are compulsery", Constants.FAILURE);
                    schoolToast.show();

                }

            }
        });
    }

    /**
     * Sends the request mail off the UI thread. doInBackground returns null on success or the
     * exception text on failure, and onPostExecute picks its toast from that.
     */
    private class sendEmailForFeedback extends AsyncTask<String, Void, String> {
        String userNameText;
        String schoolName;
        String mobileNumberText;
        String qeryDetails;
        ProgressDialog dialog;
        MailSender mailSender;

        /**
         * The values are captured at click time, so edits made during the send do not change the
         * mail.
         */
        public sendEmailForFeedback(String userNameText, String schoolName, String mobileNumberText, String qeryDetails) {
            this.userNameText = userNameText;
            this.schoolName = schoolName;
            this.mobileNumberText = mobileNumberText;
            this.qeryDetails = qeryDetails;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AppHelp.this, R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Set after show() because the progress dialog builds its own content when first
            // shown, which would replace a layout set earlier.
            dialog.setContentView(R.layout.dialog_spinner_layout);
        }

        @Override
        protected String doInBackground(String... strings) {

            // Runs on the background thread because sending mail uses the network. A failure is
            // logged and handed on to onPostExecute.
            try {
                mailSender = new MailSender("mailer@company.example", "PASSWORD_PLACEHOLDER");
                // The subject is fixed. The body puts each field on its own line as label::value,
                // in the order school, user, mobile number, query.
                mailSender.sendMail("Help Request From TopSchool Application",
                        "School Name::" + schoolName + "\nUser Name::" + userNameText + "\nMobile Number::" + mobileNumberText + "\nQuery::" + qeryDetails + "\n",
                        "help@company.example",
                        "help@company.example,agent.one@company.example,agent.two@company.example");
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // The fields are cleared and the thank-you toast is shown only when the mail was sent
            // and the dialog is still showing; a failed mail keeps the form.
            if (dialog.isShowing()) {
                dialog.dismiss();
                if (error != null) {
                    schoolToast.showToast("Something Went Wrong...", Constants.FAILURE);
                    schoolToast.show();
                    return;
                }
                schoolToast.showToast("Thank you for request,Our Support excutive will contact soon !", Constants.FAILURE);
                schoolToast.show();
                queryEditText.setText("");
                schoolDetailsList.setText("");
                queryEditText.setText("");
                mobileNumber.setText("");
                userName.setText("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling finishes this activity, and then the login screen is started
        // as a new activity.
        startActivity(new Intent(this, LogInScreen.class));
    }
}

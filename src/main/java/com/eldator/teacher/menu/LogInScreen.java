/*
 * Runs the teacher login screen with two modes on one form: username and password, or school name
 * and mobile number for an OTP. Saved accounts are shown as a list, and tapping one checks it
 * against the server again. Each network step runs in an AsyncTask inner class, and a successful
 * step starts the next one. For a password login the chain is validateLogIn, then
 * getTeacherInformation, then getStudentDetaileForClass, which opens Main. The tasks share the
 * activity's fields (configHelper, configBean, webSCommunicator and the school name lists), and
 * they keep small flags in the ConfigHelper store that decide which steps later logins repeat.
 */
package com.eldator.teacher.menu;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldator.adapters.UserDisplayAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.teacher.profile.TeacherBean;
import com.eldator.teacher.profile.TeacherDBHelper;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.Main;
import com.lorviza.TopSchoolToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

/**
 * The inner tasks read and replace several of these fields, so a field set here can be replaced by
 * a task that finishes later. One example is configHelper, which onCreate, the account click
 * handler and syncSchoolNamesOnLogin all assign again.
 */
public class LogInScreen extends AppCompatActivity {
    EditText usernameEditText,passwordEditText,mobileNoEdittext;
    AutoCompleteTextView schoolNameEditText;
    Button signinButton;
    /**
     * Each of validateLogIn, ValidateUserFromServer and getTeacherInformation puts a new
     * communicator here in onPreExecute and uses it in doInBackground, so one shared instance
     * serves whichever task started last.
     */
    WebServiceComunicator webSCommunicator;
    ConfigHelper configHelper;
    TopSchoolToast schoolToast;
    /**
     * Holds the GCM_ID_DETAILS record fetched when sign-in is clicked. GetOTP reads its value as
     * the gcmId, and getStudentDetaileForClass checks it for null to choose its welcome text.
     */
    ConfigBean configBean;
    String gcmId,deviceID=null;
    TextView alreadyHaveOtp,mobileNotextiew;
    String FROM_OTP_SCREEN=null,ALREADY_OTP=null;
    TeacherDBHelper studentHelper;
    TeacherBean studentBean;
    /**
     * Saved USER_CREDINTIALS records, one per account, each with property set to the username and
     * value set to the password, as written by validateLogIn.
     */
    ArrayList<ConfigBean> userList;
    UserDisplayAdapter userAdapter;
    ListView userDisplayList;
    Button addNewAccount,cancelButton;
    LinearLayout newUserDisplay,userDisplayLayout,listViewIfMoreThan3Users;
    /**
     * Weak handle to the OTP task's progress dialog, which ValidateLogInViaOTP reads back in
     * onPostExecute to dismiss it.
     */
    WeakReference dialogRefrence;
    ImageView school_name_sync;
    ArrayList<ConfigBean> schoolNames ;
    ArrayList<String> schoolList;
    /**
     * Plain school names used both as autocomplete items and for the exact-match check on sign-in.
     * It starts empty, so until names are loaded every typed school is rejected.
     */
    String schoolnameslist[] = new String[0];
    private FirebaseAnalytics mFirebaseAnalytics;
    Animation scaleAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen_layout);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"white\">TopSchool</font>"));
        getSupportActionBar().setIcon(R.drawable.topschool_app_icon);
        // Records that the splash screen has been shown before any view is bound, so the flag is
        // set even if later setup throws.
        setFlsgToShowSplashScreenOnce();
        usernameEditText = (EditText) findViewById(R.id.username_edittext);
        passwordEditText = (EditText) findViewById(R.id.password_edittext);
        passwordEditText.setTypeface(Typeface.DEFAULT);
        schoolNameEditText = (AutoCompleteTextView) findViewById(R.id.schoolname_edittext);
        mobileNoEdittext = (EditText) findViewById(R.id.mobile_no_edittext);
        signinButton = (Button) findViewById(R.id.sign_in_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        mobileNotextiew = (TextView) findViewById(R.id.mobile_no_text);
        addNewAccount = (Button) findViewById(R.id.add_new_user_account);
        newUserDisplay = (LinearLayout) findViewById(R.id.sign_in_layout);
        userDisplayLayout = (LinearLayout) findViewById(R.id.user_display_layout);
        userDisplayList = (ListView) findViewById(R.id.user_accounts_details);
        school_name_sync = (ImageView) findViewById(R.id.school_name_sync);
        listViewIfMoreThan3Users = (LinearLayout) findViewById(R.id.listViewIfMoreThan3Users);
        alreadyHaveOtp = (TextView) findViewById(R.id.already_hv_otp_btn);
        // This scale animation plays on the saved-account row that was tapped.
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scale);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        schoolNames = new ArrayList<>();
        try {
            // Tries the application-wide cache first. Only when it is empty does it read
            // TOPSCHOOL_SCHOOL_NAMES from the config store and fill the cache, so other screens
            // can skip that read. Any exception is logged, and schoolNames keeps whatever was last
            // assigned.
            schoolNames = ((TopschoolTeacherContext)getApplicationContext()).getSchoolnameList();
            if(schoolNames.size()==0||schoolNames==null) {
                configHelper = new ConfigHelper(getApplicationContext());
                schoolNames = configHelper.fetchAllRecordsFromPropertType(Constants.TOPSCHOOL_SCHOOL_NAMES);
                ((TopschoolTeacherContext) getApplicationContext()).setSchoolnameList(schoolNames);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        if (schoolNames != null) {
            schoolnameslist = Utility.getSchoolNameList(schoolNames);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_autocomplete, R.id.autoCompleteItem, schoolnameslist);
            // Suggestions appear once two characters are typed, for example after "Sa" but not
            // after "S".
            schoolNameEditText.setThreshold(2);
            schoolNameEditText.setAdapter(adapter);

        }
        schoolToast = new TopSchoolToast(getApplicationContext());

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));
        configHelper = new ConfigHelper(getApplicationContext());
        // The device's ANDROID_ID is sent as deviceId with the OTP request in GetOTP.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        userList = new ArrayList<>();
        userList = configHelper.fetchAllRecordsFromPropertType(Constants.USER_CREDINTIALS);
        // With no saved account, the sign-in form is shown. Otherwise the account list is shown
        // and the form stays hidden until "add new account" is pressed.
        if(userList == null ||userList.size()==0){
            userDisplayLayout.setVisibility(View.GONE);
            newUserDisplay.setVisibility(View.VISIBLE);
        }else{
            // The fixed height applies only from three accounts up. With three saved accounts the
            // container becomes 450 pixels high and the list scrolls inside it, while one or two
            // accounts keep the layout's own height.
            if(userList.size()>2){
                ViewGroup.LayoutParams param = listViewIfMoreThan3Users.getLayoutParams();
                param.height = 450;
                listViewIfMoreThan3Users.setLayoutParams(param);
            }
            userDisplayLayout.setVisibility(View.VISIBLE);
            newUserDisplay.setVisibility(View.GONE);
            userAdapter = new UserDisplayAdapter(getApplicationContext(),userList);
            userDisplayList.setAdapter(userAdapter);
        }
        if(ALREADY_OTP!=null&&ALREADY_OTP.equals("ALREADY_OTP")){
            alreadyHaveOtp.setVisibility(View.VISIBLE);
        }
        // Opens the OTP entry screen with no mobile number or school extras, unlike the path
        // through ValidateLogInViaOTP.
        alreadyHaveOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogInScreen.this,LogInUsingOTPScreen.class);
                startActivity(intent);
            }
        });
        addNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newUserLogIn();
            }
        });
        userDisplayList.setNestedScrollingEnabled(true);
        // Stops the enclosing scroll container from taking over drags that start on the list, so
        // the account list scrolls on its own.
        userDisplayList.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Keep disallowing ScrollView from intercepting touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
        userDisplayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.startAnimation(scaleAnimation);
                ConfigBean userIdargs = null;
                ConfigBean schoolNameBean = null;
                try{
                    // Each row is a saved credentials record (property is the username, value is
                    // the password). Looking up the record whose property type is that username
                    // returns the one validateLogIn stored with the user id as its value.
                    schoolNameBean = (ConfigBean)parent.getItemAtPosition(position);
                    userIdargs = new ConfigBean();
                    configHelper = new ConfigHelper(getApplicationContext());
                    userIdargs =  configHelper.fetchRecordsByProprtyType(schoolNameBean.getProperty());
                    studentHelper = new TeacherDBHelper(getApplicationContext());
                    studentBean = new TeacherBean();
                    // Loads the locally stored teacher profile for that user id, and the branch
                    // below depends on it.
                    studentBean = studentHelper.fetchRecordByUserId(userIdargs.getValue());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A profile with a first name is checked again with the server. A profile without
                // a user id is also sent to the server. Any other profile opens Main directly with
                // a toast asking the user to sign in again.
                if(studentBean!=null&&studentBean.getFirastname()!=null) {
                    String schoolId = Utility.getSchoolIdDetails(getApplicationContext(),userIdargs.getValue());
                    // The arguments follow the constructor's order: context, username, password,
                    // user id, school id.
                    new ValidateUserFromServer(LogInScreen.this, schoolNameBean.getProperty(), schoolNameBean.getValue(), userIdargs.getValue(), schoolId).execute();

                }else if(studentBean.getUser_id()==null){
                    String schoolId = Utility.getSchoolIdDetails(getApplicationContext(),userIdargs.getValue());
                    new ValidateUserFromServer(LogInScreen.this, schoolNameBean.getProperty(), schoolNameBean.getValue(), userIdargs.getValue(), schoolId).execute();

                }else{
                    Intent intent = new Intent(LogInScreen.this, Main.class);
                    intent.putExtra("USER_ID", userIdargs.getValue());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(),"user is not register successfully.Please sign in again with same credentials !", Toast.LENGTH_SHORT).show();
                }

            }
        });
        signinButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                String username = usernameEditText.getText().toString();
                String schoolname = schoolNameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                String mobileNo = mobileNoEdittext.getText().toString();
                if (Arrays.asList(schoolnameslist).contains(schoolname)) {
                    // The mode comes from the button label, which the cancel button switches
                    // between "Get OTP" and "Log In".
                    if (signinButton.getText().toString().equals("Get OTP")) {
                        configBean = new ConfigBean();
                        // Fetched before GetOTP is called, because GetOTP reads
                        // configBean.getValue() as the GCM id.
                        configBean = configHelper.fetchRecordsByProprtyType(Constants.GCM_ID_DETAILS);
                        if (!schoolname.equals("") && !mobileNo.equals("")) {
                            boolean isconnected = getInternetStatus();
                            if(isconnected){
                                try {
                                    // getCurrentFocus() returns null when no view has focus. The
                                    // catch keeps that case from stopping the OTP request that
                                    // follows.
                                    InputMethodManager inputManager = (InputMethodManager)
                                            getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                                GetOTP(mobileNo, schoolname);
                            }else{
                                schoolToast.showToast("Check Internet Connection", Constants.FAILURE);
                                schoolToast.show();
                            }

                        } else {
                            // Each empty field is highlighted on its own before the shared "all
                            // fields" toast is shown.
                            if(schoolname.equals("")){
                                schoolNameEditText.setBackgroundResource(R.drawable.editetext_focus_style);
                            }
                            if(mobileNo.equals("")){
                                mobileNoEdittext.setBackgroundResource(R.drawable.editetext_focus_style);
                            }
                            schoolToast.showToast("All fields are compulsory ", Constants.FAILURE);
                            schoolToast.show();
                        }
                    } else {
                        configBean = new ConfigBean();
                        configBean = configHelper.fetchRecordsByProprtyType(Constants.GCM_ID_DETAILS);

                        // This mode needs only username, password and school. The mobile number is
                        // passed on even when it is empty.
                        if (!username.equals("") && !password.equals("") && !schoolname.equals("")) {
                            boolean isconnected = getInternetStatus();
                            if(isconnected){
                                // The stored GCM id is passed in, and the two fields are passed so
                                // the task can highlight them when the credentials are rejected.
                                new validateLogIn(username, password, schoolname, mobileNo, configBean.getValue(), usernameEditText, passwordEditText).execute();
                            }else{
                                schoolToast.showToast("Check Internet Connection", Constants.FAILURE);
                                schoolToast.show();
                            }

                        } else {
                            if(username.equals("")){
                                usernameEditText.setBackgroundResource(R.drawable.editetext_focus_style);
                            }
                            if(password.equals("")){
                                passwordEditText.setBackgroundResource(R.drawable.editetext_focus_style);
                            }
                            if(schoolname.equals("")){
                                schoolNameEditText.setBackgroundResource(R.drawable.editetext_focus_style);
                            }
                            if(mobileNo.equals("")){
                                mobileNoEdittext.setBackgroundResource(R.drawable.editetext_focus_style);
                            }
                            schoolToast.showToast("All fields are compulsory ", Constants.FAILURE);
                            schoolToast.show();
                        }
                    }
                }else {
                    schoolNameEditText.setBackgroundResource(R.drawable.editetext_focus_style);
                    schoolToast.showToast("Incorrect School Name , Please select School Name From dropdown list...", Constants.FAILURE);
                    schoolToast.show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Switches modes by the button's own label. OTP mode shows school and mobile,
                // hides username and password, and hides the school sync icon. The other branch
                // restores password mode.
                if (cancelButton.getText().toString().equals("Log in with OTP")) {
                    usernameEditText.setVisibility(View.GONE);
                    passwordEditText.setVisibility(View.GONE);
                    cancelButton.setText("Log in with Username");
                    schoolNameEditText.setVisibility(View.VISIBLE);
                    mobileNoEdittext.setVisibility(View.VISIBLE);
                    signinButton.setText("Get OTP");
                    school_name_sync.setVisibility(View.GONE);

                } else {
                    usernameEditText.setVisibility(View.VISIBLE);
                    passwordEditText.setVisibility(View.VISIBLE);
                    cancelButton.setText("Log in with OTP");
                    schoolNameEditText.setVisibility(View.VISIBLE);
                    mobileNoEdittext.setVisibility(View.GONE);
                    signinButton.setText("Log In");
                    school_name_sync.setVisibility(View.VISIBLE);
                }
            }
        });

        school_name_sync.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Reloads the school names and rebuilds the autocomplete adapter when the task
                // completes.
                new syncSchoolNamesOnLogin(getApplicationContext()).execute();
                Toast.makeText(getApplicationContext(),"Getting School names",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * finish() after the default back handling closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
    public void LoginWithOTP(){
        usernameEditText.getText().toString();
        String schoolname = schoolNameEditText.getText().toString();
        passwordEditText.getText().toString();
        mobileNoEdittext.getText().toString();
        Arrays.asList(schoolnameslist).contains(schoolname);
    }
    /**
     * Sends the typed credentials. A response other than empty or the literal "null" is the user
     * id, which is saved as several config records before getTeacherInformation starts.
     */
    public class validateLogIn extends AsyncTask<String,Void,String>{
        ProgressDialog dialog;
        String userName,password,schoolName,mobileNo,gcmId;
        ConfigBean configBean;
        ConfigHelper configHelper;
        EditText userNameEditetext,passwordEditetext;
        /**
         * Starts empty, so a JSONException in doInBackground leaves it empty and onPostExecute
         * takes the failure branch.
         */
        String respons = "";
        public validateLogIn(String userName,String password,String schoolName,String mobileNo,String gcmId,EditText userNameEditetext,EditText passwordEditetext){
            this.userName = userName;
            this.password = password;
            this.schoolName = schoolName;
            this.mobileNo =mobileNo;
            this.gcmId = gcmId;
            this.userNameEditetext = userNameEditetext;
            this.passwordEditetext = passwordEditetext;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LogInScreen.this,R.style.MyTheme);
            dialog.show();
            // The dialog cannot be dismissed by back or an outside touch, and its close button is
            // hidden, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView imageView = (ImageView)dialog.findViewById(R.id.close_button);
            imageView.setVisibility(View.GONE);
            webSCommunicator = new WebServiceComunicator(getApplicationContext());
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                respons = webSCommunicator.validateSignInDetails(
                        Constants.LOGIN_FUNCTION_NAME,schoolName,mobileNo,gcmId,userName,password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The server reply is kept in the respons field rather than returned, and
            // onPostExecute reads that field on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
                // There are three outcomes: an empty reply and the literal string "null" both show
                // the wrong-credentials toast, and any other value is taken as the user id.
                if(respons!=null &&respons!="") {
                    if(!respons.equals("null")) {
                        configHelper = new ConfigHelper(getApplicationContext());
                        configBean = new ConfigBean();
                        // Stores the mobile number as property and the school as value under the
                        // type userId_userName. For example, reply "57" and user "t01" give type
                        // "57_t01". ValidateUserFromServer reads this record back to fill the form
                        // again after a "false" reply.
                        configBean.setProperty(mobileNo);
                        configBean.setValue(schoolName);
                        configBean.setPropertyType(respons+ "_" + userName);
                        configHelper.addConfiguration(configBean);

                        // A single USER_ID record holds the id of the user who logged in most
                        // recently.
                        configBean = new ConfigBean();
                        configBean.setProperty(Constants.USER_ID);
                        configBean.setPropertyType(Constants.USER_ID);
                        configBean.setValue(respons);
                        configHelper.addConfiguration(configBean);
                        // This credentials record is what the account list shows the next time
                        // onCreate runs.
                        configBean = new ConfigBean();
                        configBean.setProperty(userName);
                        configBean.setValue(password);
                        configBean.setPropertyType(Constants.USER_CREDINTIALS);
                        configHelper.addConfiguration(configBean);

                        // Links the username to its school under a key built from the username.
                        configBean = new ConfigBean();
                        configBean.setProperty(userName + "_" + Constants.SCHOOL_AND_USERNAME);
                        configBean.setValue(schoolName);
                        configBean.setPropertyType(userName + "_" + Constants.SCHOOL_AND_USERNAME);
                        configHelper.addConfiguration(configBean);
                        configBean = new ConfigBean();
                        configBean.setProperty(respons);
                        configBean.setValue(respons);
                        configBean.setPropertyType(userName);
                        configHelper.addConfiguration(configBean);
                        // The school id is resolved from the new user id before the teacher
                        // details request that needs it.
                        String schoolId = Utility.getSchoolIdDetails(getApplicationContext(),respons);
                        Utility.getSchoolIconKey(getApplicationContext(), respons);
                        // Continues the chain. Its dialog shows while teacher details load, and on
                        // success it starts the student fetch that ends in Main.
                        new getTeacherInformation(getApplicationContext(), respons, schoolId, dialog).execute();

                     }else {
                        userNameEditetext.setBackgroundResource(R.drawable.editetext_focus_style);
                        passwordEditetext.setBackgroundResource(R.drawable.editetext_focus_style);
                        schoolToast.showToast("Kindly Login with correct credentials !", Constants.FAILURE);
                        schoolToast.show();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }else {
                    schoolToast.showToast("Kindly Login with correct credentials !", Constants.FAILURE);
                    schoolToast.show();
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.log_in_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The help item opens AppHelp with a slide transition. Other items go to the default
        // handling.
        if (id == R.id.app_menu_help) {
            Intent intent = new Intent(getApplicationContext(),AppHelp.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Switches from the saved-account list to the empty sign-in form.
     */
    public void newUserLogIn() {
        userDisplayLayout.setVisibility(View.GONE);
        newUserDisplay.setVisibility(View.VISIBLE);
    }

    /**
     * Requires configBean to be set first, because its value is sent as the GCM id. The sign-in
     * click handler fetches it just before the call.
     */
    public void GetOTP(String mobileNo, String schoolname) {
        new ValidateLogInViaOTP(mobileNo,configBean.getValue(),schoolname,deviceID).execute();
    }

    /**
     * Shows the form already filled for a saved account whose password the server rejected. The
     * school and mobile come from the userId_username record.
     */
    public void newUserLogIn(String schoolName,String userName,String mobileNo){
        userDisplayLayout.setVisibility(View.GONE);
        newUserDisplay.setVisibility(View.VISIBLE);
        usernameEditText.setText(userName);
        schoolNameEditText.setText(schoolName);
        mobileNoEdittext.setText(mobileNo);
    }
    /**
     * Returns true when both READ_SMS and RECEIVE_SMS are granted. Otherwise it requests them,
     * first showing a rationale dialog if the system asks for one, and returns false.
     */
    private boolean requestPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_SMS)
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                    == PackageManager.PERMISSION_GRANTED
                    ) {
                // SMS permissions are already granted
                return true;
            } else {
                // Permission is missing and must be requested.
                if (ActivityCompat.shouldShowRequestPermissionRationale( this,
                        Manifest.permission.READ_SMS)
                       ) {
                    // Provide an additional rationale to the user. This would happen if the user denied the
                    // request previously, but didn't check the "Don't ask again" checkbox.
                    AlertDialog alertDialog = new AlertDialog.Builder(LogInScreen.this)
                            .create();

// Setting Dialog Title
                    alertDialog.setTitle("SMS Permission");

// Setting Dialog Message
                    alertDialog.setMessage("SMS read permission required to read OTP please allow application to read sms");


// Setting OK Button
                    alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Both request paths use code 6, so a result handler can tell this SMS
                            // request apart by that code.
                            ActivityCompat.requestPermissions( LogInScreen.this, new String[] {
                                    Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS },
                                    6);
                        }
                    });


// Showing Alert Message
                    alertDialog.show();

                } else {
                    // SMS permissions have not been granted yet. Request them directly.
                    ActivityCompat.requestPermissions( this, new String[] {
                            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS },
                            6);
                }

                // Returns false while the request is pending, because the user's answer arrives
                // later through the permission result callback.
                return  false;
            }

        }else{
            // Below Android 6.0 permissions are granted at install, so no runtime check is needed.
            return true;
        }
    }
    /**
     * Checks a saved account's credentials with the server and then decides, from flags in the
     * config store, whether to resync school names, reload students, reload the teacher profile or
     * open Main directly.
     */
    private class ValidateUserFromServer extends AsyncTask<String,Void,String>{
        Context mContext;
        String userId,username,password,schoolId;
        ProgressDialog dialog;
        ConfigHelper configHelper;
        String result;

        public ValidateUserFromServer(Context mContext,String username,String password,String userId,String schoolId) {
            this.mContext = mContext;
            this.userId = userId;
            this.username = username;
            this.password = password;
            this.schoolId = schoolId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back inside the dialog dismisses it and cancels the task. A cancelled AsyncTask
            // calls onCancelled instead of onPostExecute, so none of the follow-up steps run.
            dialog = new ProgressDialog(LogInScreen.this,R.style.MyTheme){
                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    ValidateUserFromServer.this.dialog.dismiss();
                    ValidateUserFromServer.this.cancel(true);
                }
            };
            dialog.show();
            // This stops the default cancel on back, but the onBackPressed override above still
            // runs.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView imageView = (ImageView)dialog.findViewById(R.id.close_button);
            imageView.setClickable(true);
            imageView.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button switches the current Wi-Fi or mobile data connection off
                    // and turns it back on after 100 ms, then dismisses the dialog. The task
                    // itself keeps running.
                    String networkType = Utility.getInternetStatus(getApplicationContext());
                    if("WIFI".equals(networkType)){
                        Utility.enablewifiForDevice(getApplicationContext(),false);
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                Utility.enablewifiForDevice(getApplicationContext(),true);
                            }
                        },100);
                    }else if("MOBILE".equals(networkType)){
                        Utility.enableMobileDatForDevice(getApplicationContext(),false);
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                Utility.enableMobileDatForDevice(getApplicationContext(),true);
                            }
                        },100);
                    }
                    dialog.dismiss();
                }
            });
            configHelper = new ConfigHelper(getApplicationContext());
            webSCommunicator = new WebServiceComunicator(getApplicationContext());
        }

        @Override
        protected String doInBackground(String... params) {
            // The reply is a status string, which onPostExecute compares with "true", "false" and
            // "block".
            result = webSCommunicator.sendUserLoginDetails(username,password,schoolId,userId);
            return result;
        }

        @Override
        protected void onPostExecute(String loginStatus) {
            super.onPostExecute(loginStatus);
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            try{
                ConfigBean configBean = new ConfigBean();
                // When this school has no classes flag stored, the school names are synced again.
                configBean = configHelper.fetchRecordsByProprtyType(schoolId+ "_" + Constants.CLASSES_FLAG);
                if(configBean.getValue()==null){
                    new syncSchoolNamesOnLogin(getApplicationContext()).execute();
                }

                configBean = new ConfigBean();
                // This uses a property lookup, which matches how getStudentDetaileForClass writes
                // the flag (same key for property and type). With no flag, old division data is
                // cleared and students are fetched again, and that task ends by opening Main.
                configBean = configHelper.fetchRecordsByProperty(userId+ "_" + Constants.STUD_SORT_FLAG);
                if(configBean.getValue()==null){
                    StudentDBHelper studentDBHelper = new StudentDBHelper(mContext);
                    studentDBHelper.deleteDivDetails(userId);
                    new getStudentDetaileForClass(mContext,userId).execute();
                }

                configBean = new ConfigBean();
                // getTeacherInformation sets this flag to "false" after each run. A stored "true"
                // together with a "true" login forces a full local reload.
                configBean = configHelper.fetchRecordsByProprtyType(userId+ "_" + Constants.CALL_STAFF_UPDATE);
                if(configBean.getValue()!=null){
                    // Deletes the staff profile, division details and class assignments for this
                    // user before fetching them again, so old rows are not mixed with new ones.
                    if(configBean.getValue().equals("true") && "true".equals(loginStatus)){
                        try {
                            TeacherDBHelper teacherHelper = new TeacherDBHelper(mContext);
                            AssignClassDBHelper assignHelper = new AssignClassDBHelper(mContext);
                            StudentDBHelper studentDBHelper = new StudentDBHelper(mContext);
                            teacherHelper.deleteSatffProfile(userId);
                            studentDBHelper.deleteDivDetails(userId);
                            assignHelper.deleteAllDivRecordsFromUserId(userId);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        new getTeacherInformation(mContext,userId,schoolId,dialog).execute();

                    }else{
                        // With the flag present but not triggering a reload, a "true" login still
                        // reloads the teacher details, and that chain ends in Main.
                        if("true".equals(loginStatus)){
                            new getTeacherInformation(mContext,userId,schoolId,dialog).execute();
                        }else if("block".equals(loginStatus)){
                            schoolToast.showToast(
                                    "Your Account Is Block Please Contact School Admin..", Constants
                                            .FAILURE);
                            schoolToast.show();
                        }else if("false".equals(loginStatus)){
                            // Reads the userId_username record saved by validateLogIn (value is
                            // the school, property is the mobile number) to fill the form for
                            // another attempt.
                            ConfigBean accountBean = configHelper.fetchRecordsByProprtyType(userId+ "_" + username);
                            newUserLogIn(accountBean.getValue(),username,accountBean.getProperty());
                            Toast.makeText(getApplicationContext(),"Incorrect Password.Please Log in again..." , Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getApplicationContext(),"Please Check Internet Connection...",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // With no update flag stored, a valid login goes straight to Main without
                    // fetching the teacher again.
                    if("true".equals(loginStatus)){
                        Intent intent = new Intent(LogInScreen.this, Main.class);
                        intent.putExtra("USER_ID", userId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }else if("false".equals(loginStatus)){
                        ConfigBean accountBean = configHelper.fetchRecordsByProprtyType(userId+ "_" + username);
                        newUserLogIn(accountBean.getValue(),username,accountBean.getProperty());
                        Toast.makeText(getApplicationContext(),"Incorrect Password.Please Log in again..." , Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(),"Please Check Internt Connection...",Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                // An exception from any of these lookups is logged and the screen stays as it is.
                e.printStackTrace();
            }

        }

    }
/**
 * Asks the server to send an OTP for a school and mobile number. Unless the reply is "false" or
 * "block", it opens the OTP entry screen with both values.
 */
public class ValidateLogInViaOTP extends AsyncTask<String,Void,String>{
    String mobileNo,gcmId,deviceId,respons,schoolName;
    WebServiceComunicator webservicecommunicator;
    ProgressDialog dialog;

    public ValidateLogInViaOTP(String mobileNo,String gcmId,String schooName,String deviceId){
        this.mobileNo = mobileNo;
        this.gcmId = gcmId;
        this.deviceId = deviceId;
        this.schoolName = schooName;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        webservicecommunicator = new WebServiceComunicator(getApplicationContext());
        dialog = new ProgressDialog(LogInScreen.this);
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is also kept through the activity's weak reference, which onPostExecute uses
        // to dismiss it.
        dialogRefrence = new WeakReference(dialog);
        dialog.show();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected String doInBackground(String... params) {
        // The reply is stored in respons for onPostExecute, and the task's own result stays null.
        respons = webservicecommunicator.validateLogInDetailsByOTP(Constants.LOGIN_USER_BY_OTP,
                schoolName, gcmId, mobileNo, deviceId);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            dialog = (ProgressDialog)dialogRefrence.get();
            if (dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "false" marks the number as unregistered and "block" as a blocked user, both shown as
        // errors on the mobile field. Any other reply, including null, moves on to OTP entry.
        if("false".equals(respons)){
            mobileNoEdittext.setError("Enter Registered Mobile Number ");
        }else if("block".equals(respons)){
            mobileNoEdittext.setError("User is blocked please contact school for details");
        }else{
            Intent intnt = new Intent(LogInScreen.this, LogInUsingOTPScreen.class);
            intnt.putExtra("MOBILE_NO", mobileNo);
            intnt.putExtra("SCHOOL_NAME", schoolName);
            startActivity(intnt);
        }

        // After every reply, including the error cases, the resend flag is stored as "false".
        ConfigBean resendFlag = new ConfigBean();
        ConfigHelper configHelper1 = new ConfigHelper(LogInScreen.this);
        resendFlag.setProperty(Constants.RESEND_OTP_FLAG);
        resendFlag.setValue("false");
        resendFlag.setPropertyType(Constants.RESEND_OTP_FLAG);
        configHelper1.addConfiguration(resendFlag);

    }
}

    /**
     * Returns true if any network whose type name is WIFI or MOBILE, ignoring case, reports
     * connected. Other network types are not counted.
     */
    public boolean getInternetStatus() {
        boolean val=false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
        boolean wifi = false;
        boolean mobileData = false;
        for (NetworkInfo info : networks) {
            if (info.getTypeName().equalsIgnoreCase("WIFI")) if (info.isConnected()) wifi =
                    true;
            if (info.getTypeName().equalsIgnoreCase("MOBILE")) if (info.isConnected())
                mobileData = true;
        }
        if (wifi || mobileData) {
            val = true;
        }
        // Returns a boolean true if you are connected else, it will return a false.
        return val;
    }

    /**
     * Stores the SPLASH_SCREEN_SHOWN value on the first run.
     */
    public void setFlsgToShowSplashScreenOnce() {
        ConfigHelper configHelper = new ConfigHelper(getApplicationContext());
        ConfigBean splashFlag = configHelper.fetchRecordsByProperty(Constants
                .SPLASH_SCREEN_FLAG);
        // The record is written only when it is missing or has no value, so an existing flag is
        // never overwritten.
        if (splashFlag == null || splashFlag.getValue() == null) {
            ConfigBean newSplashFlag = new ConfigBean();
            newSplashFlag.setProperty(Constants.SPLASH_SCREEN_FLAG);
            newSplashFlag.setValue(Constants.SPLASH_SCREEN_SHOWN);
            newSplashFlag.setPropertyType(Constants.SPLASH_SCREEN_FLAG);
            configHelper.addConfiguration(newSplashFlag);
        }

    }
    /**
     * Downloads students for the staff member's assigned classes, sets the student sort flag,
     * shows a welcome toast and opens Main. Every successful login path ends here.
     */
    private class getStudentDetaileForClass extends AsyncTask<String,Void,String>{
        Context mContext;
        String staffId;
        WebServiceComunicator webServiceComm;
        ArrayList<AssignClassBean> assignClassList ;
        AssignClassDBHelper assignHelper;
        ProgressDialog dialog;
        String sId;

        public getStudentDetaileForClass(Context mContext,String staffId) {
            this.mContext = mContext;
            this.staffId = staffId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(LogInScreen.this,R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            assignHelper = new AssignClassDBHelper(mContext);
            webServiceComm = new WebServiceComunicator(mContext);
            // The class assignments and school id are read on the UI thread before the request,
            // and doInBackground uses them.
            assignClassList = assignHelper.fetchAllRecordsFromPropertType(staffId);
            sId = Utility.getSchoolIdDetails(mContext,staffId);
        }

        @Override
        protected String doInBackground(String... params) {
            // The call's return value is ignored here, and the task continues to Main whatever
            // happened.
            webServiceComm.getClasswiseStudentDetails(staffId,sId,assignClassList);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(dialog.isShowing()){
                dialog.dismiss();
            }

            // Setting the flag to "true" makes ValidateUserFromServer skip the student reload on
            // later logins.
            ConfigBean configBean1 = new ConfigBean();
            configBean1.setProperty(staffId + "_" +  Constants.STUD_SORT_FLAG);
            configBean1.setValue("true");
            configBean1.setPropertyType(staffId + "_" +Constants.STUD_SORT_FLAG);
            // configHelper and configBean here are the activity's fields, not fields of this task.
            configHelper.addConfiguration(configBean1);

            // The two branches differ only in the welcome text, and both pass staffId to the
            // toast.
            if (configBean != null) {
                schoolToast.showToast("Welcome User", Constants.SUCESS,staffId);
                schoolToast.show();
            } else {
                schoolToast.showToast("Welcome user!", Constants.SUCESS,staffId);
                schoolToast.show();
            }

            // Main receives the logged-in user id as the USER_ID extra, as on the other paths into
            // Main.
            Intent intent = new Intent(LogInScreen.this, Main.class);
            intent.putExtra("USER_ID", staffId);

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    /**
     * Fetches the teacher's details. It creates its own progress dialog in onPreExecute, and on
     * success it starts getStudentDetaileForClass.
     */
    public class getTeacherInformation extends AsyncTask<String,Void,String>{

        Context mContext;
        ArrayList<TeacherBean> teacherDetails;
        FragmentManager fm;
        Fragment fragment;
        String userId,schoolId;
        ProgressDialog dialog;
        ConfigHelper configHelper;
        ConfigBean configBean;

        public getTeacherInformation(Context mContext,String userId,String schoolId,ProgressDialog dialog){
            this.mContext = mContext;
            this.userId = userId;
            this.schoolId = schoolId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LogInScreen.this,R.style.MyTheme);
            dialog.show();
            dialog.setTitle("Validate LogIn");
            dialog.setMessage("Wait,Server Is validating your request...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView imageView = (ImageView)dialog.findViewById(R.id.close_button);
            imageView.setVisibility(View.GONE);
            configHelper = new ConfigHelper(getApplicationContext());
            webSCommunicator = new WebServiceComunicator(getApplicationContext());
        }

        @Override
        protected String doInBackground(String... params) {
            // Uses the activity-level communicator that onPreExecute just replaced.
            teacherDetails = webSCommunicator.getTeacherDetails(userId,schoolId);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // Resets the staff update flag to "false" whatever the fetch returned.
            ConfigBean configBean = new ConfigBean();
            configBean.setProperty(userId + "_" + Constants.CALL_STAFF_UPDATE);
            configBean.setValue("false");
            configBean.setPropertyType(userId + "_" + Constants.CALL_STAFF_UPDATE);
            configHelper.addConfiguration(configBean);
            // When no details come back, the chain stops here and the login screen stays open.
            if(teacherDetails!=null) {
                new getStudentDetaileForClass(mContext,userId).execute();
            }


        }
    }
    /**
     * Requests the school names from the server, then reloads them from the config store and
     * rebuilds the cache and the autocomplete adapter.
     */
    public class syncSchoolNamesOnLogin extends AsyncTask<String,Void,String>{
        String configlist;
        ProgressDialog dialog;

        WebServiceComunicator webservicecommunicator;
        Context mContext;

        public syncSchoolNamesOnLogin(Context context){

            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            webservicecommunicator = new WebServiceComunicator(mContext);
            dialog = new ProgressDialog(LogInScreen.this, R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);

        }

        @Override
        protected String doInBackground(String... params) {
            // The reply is kept in configlist, and onPostExecute reads the names from the config
            // store instead.
            configlist = webservicecommunicator.getSchoolNameForLogin();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            configHelper = new ConfigHelper(getApplicationContext());
            // The application cache is set to whatever the store returns, even null. The adapter
            // and the match list change only when the result is not null.
            schoolNames = configHelper.fetchAllRecordsFromPropertType(Constants.TOPSCHOOL_SCHOOL_NAMES);
            ((TopschoolTeacherContext) getApplicationContext()).setSchoolnameList(schoolNames);
            if (schoolNames != null) {
                schoolnameslist = Utility.getSchoolNameList(schoolNames);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.custom_autocomplete, R.id.autoCompleteItem, schoolnameslist);
                // The same two-character threshold as in onCreate is applied again to the new
                // adapter.
                schoolNameEditText.setThreshold(2);
                schoolNameEditText.setAdapter(adapter);

            }
        }
    }
}

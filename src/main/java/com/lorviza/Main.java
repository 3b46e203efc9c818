/*
 * Runs the main screen for a staff user whose id arrives as the USER_ID intent extra: a navigation
 * drawer beside a fragment container. onCreate fills the drawer header from the local teacher and
 * class tables, asks for an email address when the stored one is missing or a placeholder, and
 * shows the dashboard or the notification screen. It also starts two update checks. Drawer clicks
 * and internal codes go through displayScreen, which either swaps the fragment at once or starts
 * getMenuDetailFromServer to fetch data first. onBackPressed maps each sub-screen to its parent
 * screen and handles exit with a two-second double-press window. Logout clears local records
 * before sendLogoutdetails reports the logout to the server.
 */
package com.lorviza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.eldator.calendar.EventCalenderMainScreen;
import com.eldator.constants.Constants;
import com.eldator.gallery.GalleryMainScreen;
import com.eldator.gallery.StudentAvatarScreen;
import com.eldator.services.WebServiceComunicator;
import com.eldator.studentVideo.StudentVideoScreen;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.teacher.drawer.DrawerCustomAdapter;
import com.eldator.teacher.drawer.DrawerItem;
import com.eldator.teacher.exam.FillMarksScreen;
import com.eldator.teacher.feedback.FeedbackMainScreen;
import com.eldator.teacher.holidays.HolidayClass;
import com.eldator.teacher.menu.AttendancCenterScreen;
import com.eldator.teacher.menu.AttendanceRegisterScreen;
import com.eldator.teacher.menu.DashBord;
import com.eldator.teacher.menu.LeaveMenuScreen;
import com.eldator.teacher.menu.LogInScreen;
import com.eldator.teacher.menu.NotificationScreen;
import com.eldator.teacher.notification.NotificationDBHelper;
import com.eldator.teacher.profile.TeacherBean;
import com.eldator.teacher.profile.TeacherDBHelper;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.notifcaiton.menu.OutBoxScreen;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Main extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Both titles start as the activity title. They are overwritten wherever the bar is given the
     * school name header.
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    List<DrawerItem> dataList;
    DrawerCustomAdapter adapter;
    LinearLayout drawerll;
    TextView profilename,studentMobileNo,studentClass,studentDiv,studentAcdemics;
    private ImageView profilePic;
    /**
     * Created with the application context in onCreate and then replaced by a user-specific
     * instance once userId is known.
     */
    TopSchoolToast schoolToast;
    /**
     * Used only when coming back from the gallery. displayScreen and onBackPressed use their own
     * local fragments instead.
     */
    Fragment fragment = null;
    ConfigHelper confighelper;
    ConfigBean configBean;
    /**
     * Set by a first back press on the dashboard and cleared 2000 ms later by a posted Runnable. A
     * second press while it is true leads to the exit path.
     */
    private boolean dobleBackPress = false;
    int updateFlag = 0;
    /**
     * Holds the FROM_GCM extra. "GCM_MESSAGE" opens notifications on first creation and
     * "Gallery_Back" reopens the gallery; any other value, including null, changes nothing.
     */
    String fromGCM = "", fromFeedback = "", fromHelp = "";
    /**
     * The staff id every screen receives as its StaffID or USER_ID argument. It stays null when
     * the intent has no USER_ID extra.
     */
    String userId;
    /**
     * strMailId holds the stored email checked in onCreate. strEid and sId hold the typed address
     * and the school id from the email dialog's submit handler.
     */
    String strMailId = "";
    String strEid = "";
    String sId = "";
    /**
     * The school name resolved from userId. It is shown in white in the action bar by onCreate, by
     * both drawer callbacks and by onBackPressed.
     */
    String schoolname_header;
    HashMap<String, Bitmap> userProfilePicHashMap;
    ArrayList<TeacherBean> teacherDetails;
    ConfigBean configbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Turns the home button into the drawer indicator. onOptionsItemSelected reacts to its
        // android.R.id.home clicks.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));
        dataList = new ArrayList<DrawerItem>();
        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.profile_listview);
        schoolToast = new TopSchoolToast(getApplicationContext());
        confighelper = new ConfigHelper(getApplicationContext());
        drawerll = (LinearLayout) findViewById(R.id.drawerll);
        profilename = (TextView)findViewById(R.id.profile_name);
        studentMobileNo = (TextView)findViewById(R.id.profile_mobileinfo);
        studentClass = (TextView)findViewById(R.id.profile_classinfo);
        studentDiv = (TextView)findViewById(R.id.profile_Divinfo);
        studentAcdemics = (TextView)findViewById(R.id.profile_Acdemicsinfo);
        profilePic = (ImageView) findViewById(R.id.student_profile_pic);
        Intent intent = getIntent();
        try {
            userId = intent.getStringExtra("USER_ID");
            Log.d("main staff id :_",""+userId);
            // The FROM_GCM read has its own try, so a failure there keeps fromGCM at "" and the
            // school name lookup below still runs.
            try {
                fromGCM = intent.getStringExtra("FROM_GCM");
            } catch (Exception e) {
                e.printStackTrace();
            }
            schoolToast = new TopSchoolToast(getApplicationContext(), userId);
            schoolname_header = Utility.getSchoolnameByUserId(getApplicationContext(), userId);
            // The name is wrapped in a font tag and passed through Html.fromHtml so the title
            // renders white.
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + schoolname_header + "</font>"));
        }catch (Exception e){
            e.printStackTrace();
        }

        TeacherDBHelper teacherDBHelper = new TeacherDBHelper(getApplicationContext());
        // A blank bean is the fallback if the lookup throws, so the header is still filled with
        // empty values. A lookup that returns null skips the whole header block instead.
        TeacherBean teacherBean = new TeacherBean();
        try {
            teacherBean = teacherDBHelper.fetchRecordByUserId(userId);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(teacherBean != null) {
            getSupportActionBar().setIcon(R.drawable.topschool_app_icon);
            AssignClassDBHelper assignClassDBHelper = new AssignClassDBHelper(getApplicationContext());
            ArrayList<AssignClassBean> record = assignClassDBHelper.fetchAllRecordsFromPropertType(userId);
            String classNames = "";
            // Joins class names with a trailing comma. For example, classes "5A" and "6B" give
            // "5A,6B,".
            for (int i = 0; i < record.size(); i++) {
                classNames += record.get(i).getClassName() + ",";
            }
            profilename.setText("Name: " +teacherBean.getFirastname());
            String mobNo = teacherBean.getMobileNo();
            if (mobNo == null)
                mobNo = "";

            studentMobileNo.setText("Mob: " + mobNo);
            // The values from getDivName and getAcademicsDetails both go through
            // Utility.changeDateFormat and are shown under the DOB and Joining Date labels.
            String divname = Utility.changeDateFormat(teacherBean.getDivName());
            String acdemics = Utility.changeDateFormat(teacherBean.getAcademicsDetails());
            if (divname == null) {
                divname = "";
            }
            studentDiv.setText("DOB: " + divname);
            studentClass.setText("Class: " + classNames);
            studentAcdemics.setText("Joining Date: " + acdemics);
            String strEmailuserId = teacherBean.getEmail_id();
            strMailId = strEmailuserId;
            // The null check comes first so the trim and contains calls never run on null. A blank
            // address or one containing the placeholder substring also opens the email prompt.
            if (strEmailuserId == null
                    || strEmailuserId.trim().equalsIgnoreCase("")
                    || strMailId.contains("@example-vendor")) {

                showDialog();
            }
        }
        // The adapter shows this default list, and a click passes the raw row position to
        // displayScreen. The order of this list therefore decides which case handles each row.
        dataList = Utility.getDefaultmenuList();
        confighelper = new ConfigHelper(getApplicationContext());
        configBean = new ConfigBean();
        //get the Adapter for the drawer list view
        adapter = new DrawerCustomAdapter(this, R.layout.drawer_list_item,
                dataList);
        //Set the Adapter for the list view
        mDrawerList.setAdapter(adapter);
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        //set the custom drawertoggle
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            // The first setTitle is replaced at once by the coloured school name, so the bar shows
            // the header whether the drawer is open or closed.
            @Override
            public void onDrawerClosed(View view) {

                getSupportActionBar().setTitle(mTitle);
                getSupportActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + schoolname_header + "</font>"));
                invalidateOptionsMenu();
                // Re-syncing after the drawer closes keeps the indicator in step with the drawer's
                // state.
                mDrawerToggle.syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                getSupportActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + schoolname_header + "</font>"));
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Runs only on first creation. On recreation the fragment manager restores the screen that
        // was showing, so a second screen is not stacked on top.
        if (savedInstanceState == null) {

            if("GCM_MESSAGE".equals(fromGCM)){
                displayScreen(-2);
            }else {
                // The dashboard opens only when a credentials record exists and its property type
                // matches. Otherwise the container stays empty until a drawer item is chosen.
                configBean = confighelper.fetchRecordsByProprtyType(Constants.USER_CREDINTIALS);
                if(Constants.USER_CREDINTIALS.equals(configBean.getPropertyType())) {
                    displayScreen(-1);
                }
            }
        }

        // Unlike the block above, this runs even when state is restored. Returning from the
        // gallery always rebuilds GalleryMainScreen for the same user.
        if(fromGCM !=null && fromGCM.equals("Gallery_Back")){
            fragment = new GalleryMainScreen();
            Bundle args = new Bundle();
            args.putString("StaffID", userId);
            fragment.setArguments(args);
            if (fragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                fm.popBackStack();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.frame_container, fragment).commit();
            }
        }

        Log.d("before wifi check", "Checked log");

        // Utility's network status must be WIFI or MOBILE before the library's updater reads its
        // JSON config. setCancelable(false) keeps its dialog from being dismissed.
        if("WIFI".equals(Utility.getInternetStatus(Main.this))
                || "MOBILE".equals(Utility.getInternetStatus(Main.this))){

            new AppUpdater(this)
                    .setUpdateFrom(UpdateFrom.JSON)
                    .setUpdateJSON("https://school-app.example/plugins/restapi/staff_list/teacher_config.json")
                    .setButtonDoNotShowAgainClickListener(null)
                    .setIcon(R.drawable.topschool_app_icon) // Notification icon
                    .setCancelable(false)                   // Dialog could not be dismiss
                    .start();
        }
        // A second, separate check compares the installed version with the store listing. When
        // offline, isConnectingToInternet shows a toast and this check is skipped.
        if(isConnectingToInternet(Main.this)){
            forceUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        setTitle(schoolname_header);
        // An open drawer takes the back press, which closes it and does nothing else.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            mDrawerLayout.closeDrawers();
        } else {
            Fragment currentFragmentCreatedNotification = getSupportFragmentManager().findFragmentByTag("CREATE_NOTIFICATION");
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            ArrayList<StudentSpecificBean> list = new ArrayList<StudentSpecificBean>();
            ((TopschoolTeacherContext) getApplicationContext().getApplicationContext()).setStudentDetailsList(list);
            Fragment fragment;
            // A notification being composed leads back to the outbox. Otherwise the checks below
            // route attendance marking, the attendance report and leave details to their menu
            // screens, and anything else to the dashboard.
            if (currentFragmentCreatedNotification != null) {
                FragmentManager fm = getSupportFragmentManager();
                fragment = new OutBoxScreen();
                Bundle args = new Bundle();
                args.putString("StaffID", userId);
                fragment.setArguments(args);
                if (fragment != null) {
                    fm = getSupportFragmentManager();
                    fm.popBackStack();
                    fm.beginTransaction().replace(R.id.frame_container, fragment, "Back_Fragment").commit();
                }
            } else {
                Fragment currentFragmentMarkAttendance = getSupportFragmentManager().findFragmentByTag("Attendance_Register");
                Fragment currentFragmentAttendanceReport = getSupportFragmentManager().findFragmentByTag("Attendance_Report");
                Fragment currentFragmentLeaveDetails = getSupportFragmentManager().findFragmentByTag("LEAVE_FRAGMENT");
                if (currentFragmentMarkAttendance != null) {
                    fragment = new AttendancCenterScreen();
                    Bundle args = new Bundle();
                    args.putString("StaffID", userId);
                    fragment.setArguments(args);
                } else if (currentFragmentAttendanceReport != null) {
                    ((TopschoolTeacherContext) getApplicationContext().getApplicationContext()).setAbsentReportList(list);
                    fragment = new AttendanceRegisterScreen();
                    Bundle args = new Bundle();
                    args.putString("StaffID", userId);
                    fragment.setArguments(args);
                } else if (currentFragmentLeaveDetails != null) {
                    fragment = new LeaveMenuScreen();
                    Bundle args = new Bundle();
                    args.putString("StaffID", userId);
                    fragment.setArguments(args);
                } else {
                    setTitle(schoolname_header);
                    fragment = new DashBord();
                    Bundle args = new Bundle();
                    args.putString("USER_ID", userId);
                    fragment.setArguments(args);
                }
                // Popping first and then replacing keeps the container holding a single root
                // screen under the tag "Back_Fragment".
                FragmentManager fm = getSupportFragmentManager();
                fm.popBackStack();
                fm.beginTransaction().replace(R.id.frame_container, fragment, "Back_Fragment").commit();
            }

            // Reached only when the previous press armed the flag within 2000 ms. With more than
            // one stored login the user may switch accounts; with zero or one the app finishes and
            // the process exits.
            if (dobleBackPress) {
                ArrayList<ConfigBean> configlist = confighelper.fetchAllRecordsFromPropertType(Constants.USER_CREDINTIALS);
                if (configlist != null) {
                    if (configlist.size() > 1) {
                        new AlertDialog.Builder(this)
                                .setTitle("Switch User")
                                .setMessage("Do you want to Switch User ?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent(getApplicationContext(),
                                                LogInScreen.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    }
                                })
                                .setNegativeButton("No,EXIT",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        finish();

                                    }

                                }).show();
                    } else {
                        finish();
                        System.exit(0);
                    }
                }
                // Returning here skips posting another reset Runnable while the exit dialog or
                // shutdown is in progress.
                return;
            } else {
                // currentFragment was read before the replacement above, so the check is against
                // the screen the user pressed back on. Only the dashboard arms the double-press
                // exit.
                if (currentFragment != null) {
                    String classname = currentFragment.getClass().getSimpleName();
                    if (classname.equals("DashBord") ) {
                        this.dobleBackPress = true;
                        schoolToast.showToast("Press BACK again for Exit", Constants.SUCESS);
                        schoolToast.show();
                    }
                }
            }
            // Posted on every non-exit press. The flag drops 2000 ms after the press, so a second
            // press must come within that window.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    dobleBackPress = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(drawerll);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the restored state is applied makes the indicator match whether the drawer
        // is open.
        mDrawerToggle.syncState();
    }

    /**
     * Overridden so every title, including the ones set by onBackPressed, is stored in mTitle and
     * shown as white HTML text.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + mTitle + "</font>"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The row position goes to displayScreen unchanged, so row 0 opens the outbox, row 9
            // logs out, and so on.
            displayScreen(position);
        }
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    public void displayScreen(int position) {

        // Negative codes are internal: -1 is the dashboard, -2 the notification activity, -3 does
        // nothing. Cases that start an activity, a dialog or a server fetch leave fragment null,
        // so the swap at the end is skipped.
        Fragment fragment = null;
        switch (position) {
            case -1:
                fragment = new DashBord();
                Bundle args1 = new Bundle();
                args1.putString("USER_ID", userId);
                fragment.setArguments(args1);
                break;
            case -2:
                // Opens NotificationScreen as a separate activity with no transition animation.
                // Case 1 does the same thing from the drawer.
                Intent intent = new Intent(getApplicationContext(), NotificationScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("StaffID", userId);
                startActivity(intent);
                break;
            case -3:
                break;
            case 0:
                fragment = new OutBoxScreen( );
                Bundle args0 = new Bundle();
                args0.putString("StaffID", userId);
                fragment.setArguments(args0);
                break;
            case 1:
                Intent intentNoteScreen = new Intent(getApplicationContext(), NotificationScreen.class);
                intentNoteScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intentNoteScreen.putExtra("StaffID", userId);
                startActivity(intentNoteScreen);
                break;
            case 2:
                fragment = new AttendancCenterScreen();
                Bundle args2 = new Bundle();
                args2.putString("StaffID", userId);
                fragment.setArguments(args2);
                break;
            case 3:
                fragment = new OutBoxScreen();
                //if staffid is not null then go head
                if (userId != null) {
                    fragment = new AttendanceRegisterScreen();
                    Bundle args3 = new Bundle();
                    args3.putString("StaffID", userId);
                    fragment.setArguments(args3);
                } else {
                    schoolToast.showToast("Something Went Wrong...", Constants.FAILURE, userId);
                    schoolToast.show();
                }
                break;
            case 4:
                fragment = new LeaveMenuScreen();
                Bundle args4 = new Bundle();
                args4.putString("StaffID", userId);
                fragment.setArguments(args4);
                break;
            case 5:
                fragment = new FeedbackMainScreen();
                Bundle args = new Bundle();
                args.putString("StaffID", userId);
                fragment.setArguments(args);
                break;
            case 6:
                //if staffid is not null then go head
                if (userId != null) {
                    // The fetch replaces the fragment itself in onPostExecute. The drawer is
                    // closed right away here and again when the fetch finishes.
                    new getMenuDetailFromServer(userId, Constants.HOLIDAY_DETAILS, getApplicationContext()).execute();
                    mDrawerLayout.closeDrawer(drawerll);
                } else {
                    schoolToast.showToast("Something Went Wrong...", Constants.FAILURE);
                    schoolToast.show();
                }
                break;
            case 7:
                //if staffid is not null then go ahead..
                if (userId != null) {
                    new getMenuDetailFromServer(userId, Constants.GALEERY_DETAILS, getApplicationContext()).execute();
                } else {
                    schoolToast.showToast("Problem with loading gallery...", Constants.FAILURE);
                    schoolToast.show();
                }
                break;
            case 8:
                //if staffid is not null then go ahead..
                if (userId != null) {
                    new getMenuDetailFromServer(userId, Constants.CALENDAR_DETAILS, getApplicationContext()).execute();
                } else {
                    schoolToast.showToast("Problem with loading calendar...", Constants.FAILURE);
                    schoolToast.show();
                }
                break;
            case 9:
                // Local data is cleared only after the user confirms. No is a no-op and leaves the
                // session untouched.
                new AlertDialog.Builder(this)
                        .setTitle("LogOut")
                        .setMessage("Do you really want to Complete Logout?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ConfigHelper configHelper = new ConfigHelper(getApplicationContext());
                                try {
                                    //step 1: fetch the stored login property of this user
                                    String loggedinUserId = configHelper.fetchPropertyValueByProprty(userId);
                                    ConfigBean userBean = configHelper.fetchRecordsByProprtyType(loggedinUserId);
                                    //step 2: remove that record from database
                                    configHelper.deleteRecord(userBean.getPropertyType());

                                    //step 2:fetch userId and School Id and remove records
                                    configHelper.deleteRecordByPropertyTyape(userId + "_" + loggedinUserId);
                                    configHelper.deleteRecordByPropertyTyape(loggedinUserId+"_"+Constants.SCHOOL_AND_USERNAME);
                                    //step 3: Remove the staff, division and assigned class data from database
                                    new NotificationDBHelper(getApplicationContext());
                                    TeacherDBHelper teacherDBHelper = new TeacherDBHelper(Main.this);
                                    StudentDBHelper studentDBHelper = new StudentDBHelper(Main.this);
                                    AssignClassDBHelper assignClassDBHelper = new AssignClassDBHelper(Main.this);
                                    teacherDBHelper.deleteSatffProfile(userId);
                                    studentDBHelper.deleteDivDetails(userId);
                                    assignClassDBHelper.deleteAllDivRecordsFromUserId(userId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(getApplicationContext(), "Logout Successfully", Toast.LENGTH_SHORT).show();

                                // after delete all the values get gcm id from data base and make server call to send values
                                configBean = new ConfigBean();
                                // The GCM id is read after the user rows are deleted. It goes to
                                // the server together with the user id.
                                configBean = configHelper.fetchRecordsByProprtyType(Constants.GCM_ID_DETAILS);
                                Intent intent = new Intent(getApplicationContext(), LogInScreen.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // The activity finishes before the logout call starts. The task
                                // uses the application context, so its result toast can still
                                // appear after the screen is gone.
                                finish();
                                new sendLogoutdetails(userId, configBean.getValue()).execute();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
            case 10:


                break;
            case 11:

                break;

            case 12:
                fragment = new FillMarksScreen();
                Bundle args12 = new Bundle();
                args12.putString("StaffID", userId);
                fragment.setArguments(args12);
                break;

            case 13:

                fragment = new StudentAvatarScreen();
                Bundle args13 = new Bundle();
                args13.putString("StaffID", userId);
                fragment.setArguments(args13);
                break;
            case 14:

                fragment = new StudentVideoScreen();
                Bundle args14 = new Bundle();
                args14.putString("StaffID", userId);
                fragment.setArguments(args14);
                break;

            default:
                break;
        }

        // Only direct fragment cases reach here. The back stack is popped, the container is
        // replaced under the tag "Dashboard", row 0 is checked whatever the position was, and the
        // drawer closes.
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack();
            fm.beginTransaction().replace(R.id.frame_container, fragment, "Dashboard").commit();
            // update selected item, then close the drawer
            mDrawerList.setItemChecked(0, true);
            mDrawerList.setSelection(0);
            mDrawerLayout.closeDrawer(drawerll);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Both menu items are inflated but hidden on this screen.
        menu.findItem(R.id.sync_images).setVisible(false);
        menu.findItem(R.id.search_students).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button toggles the drawer in either direction. The call still falls through to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(drawerll))
                mDrawerLayout.closeDrawer(drawerll);
            else
                mDrawerLayout.openDrawer(drawerll);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a blocking spinner, calls the web service that matches type on a worker thread, then
     * opens the matching screen. Types other than holiday, gallery and calendar fetch nothing and
     * change no screen.
     */
    public class getMenuDetailFromServer extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        WebServiceComunicator wsCommunicator;
        String user_Id = "",type = "",schoolId = "",response = "";
        Fragment fragment;
        FragmentManager fragmentManager;
        Context mContext;

        public getMenuDetailFromServer(String user_id,String Type,Context context) {
            this.user_Id = user_id;
            this.type = Type;
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Main.this, R.style.MyTheme);
            dialog.show();
            dialog.setTitle("Details");
            dialog.setMessage("Wait,getting details from server");

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
            closeButton.setClickable(true);
            // The close button turns off whichever connection is active, turns it back on 100 ms
            // later, and dismisses the spinner. The background call keeps running, and its result
            // still swaps the screen.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String statusWifiData = Utility
                            .getInternetStatus(mContext);


                    if ("WIFI".equals(statusWifiData)) {

                        Utility.enablewifiForDevice(
                                mContext, false);

                        Handler handler = new Handler();
                        handler.postDelayed(
                                new Runnable() {

                                    public void run() {

                                        Utility.enablewifiForDevice(
                                                mContext, true);
                                    }
                                }, 100);

                    } else if ("MOBILE".equals(statusWifiData)) {

                        Utility.enableMobileDatForDevice(
                                mContext, false);

                        Handler handler = new Handler();
                        handler.postDelayed(
                                new Runnable() {

                                    public void run() {

                                        Utility.enableMobileDatForDevice(
                                                mContext, true);
                                    }
                                }, 100);
                    }

                    dialog.dismiss();
                }
            });
            wsCommunicator = new WebServiceComunicator(getApplicationContext());
            // The school id is looked up on the UI thread before doInBackground, which only reads
            // it.
            schoolId = Utility.getSchoolIdDetails(mContext, user_Id);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The result is always null. The calendar call takes the user id before the school id,
            // unlike the other two calls.
            if (Constants.HOLIDAY_DETAILS.equals(type)) {
                wsCommunicator.getHolidayDetailsFromServer(schoolId,user_Id);
            } else if (Constants.GALEERY_DETAILS.equals(type)) {
                wsCommunicator.getAlbumDetailsFromServer(schoolId,user_Id);
            }else if(type.equals(Constants.CALENDAR_DETAILS)) {
                wsCommunicator.getCalederEventDetails(user_Id,schoolId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The check covers the case where the close button already dismissed the spinner.
            if (dialog.isShowing())
                dialog.dismiss();
            if (Constants.HOLIDAY_DETAILS.equals(type)) {
                fragment = new HolidayClass();
                Bundle args = new Bundle();
                args.putString("StaffID", user_Id);
                fragment.setArguments(args);
            } else if (Constants.GALEERY_DETAILS.equals(type)) {
                fragment = new GalleryMainScreen();
                Bundle args = new Bundle();
                args.putString("StaffID", user_Id);
                fragment.setArguments(args);
            }else if(type.equals(Constants.CALENDAR_DETAILS)){
                fragment = new EventCalenderMainScreen();
                Bundle args = new Bundle();
                // The calendar screen reads its id under "USERID", not "StaffID".
                args.putString("USERID", user_Id);
                fragment.setArguments(args);
            }
            if (fragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                // The task may finish after the activity has saved its state. Popping is skipped
                // then, and commitAllowingStateLoss lets the replace go through where a plain
                // commit would throw.
                if (!fm.isStateSaved()) {
                    fm.popBackStack();
                }
                fm.beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
                mDrawerLayout.closeDrawer(drawerll);
            }
        }
    }

    private class sendLogoutdetails extends AsyncTask<String, Void, String> {
        String userId;
        String gcmId;
        String response;
        ProgressDialog dialog;
        WebServiceComunicator webSCommunicator;
        String schoolId = "";

        public sendLogoutdetails(String Id, String gcmValue) {
            this.userId = Id;
            this.gcmId = gcmValue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            schoolId = Utility.getSchoolIdDetails(getApplicationContext(), userId);
            webSCommunicator = new WebServiceComunicator(getApplicationContext());
        }

        @Override
        protected String doInBackground(String... params) {
            response = webSCommunicator.sendlogoutdetails(userId, gcmId,schoolId);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the exact string "true" counts as success. A null or any other response shows
            // the failure toast.
            if ("true".equals(response)) {
                Toast.makeText(getApplicationContext(),"User Logout Successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),"Problem in User Logout......", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the installed versionName and starts the store-page comparison in the background.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, this).execute();
    }


    /**
     * Fetches this package's public store listing with a 10-second timeout and compares its
     * version text to the installed one.
     */
    public class ForceUpdateAsync extends AsyncTask<String, String, String> {

        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en")
                        .timeout(10000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // For every element whose own text contains "Current Version", each sibling's
                    // text is assigned in turn. The last sibling visited becomes latestVersion.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                latestVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null when the page fails to load or no matching label is found, and onPostExecute
            // then shows nothing.
            return latestVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            // Any case-insensitive difference triggers the prompt. For example, installed "1.4"
            // against listed "1.5" shows it, while "1.5" against "1.5" does not. The prompt is
            // skipped for a SplashScreen context or a finishing activity.
            if (latestVersion != null) {
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                    if (!(context instanceof SplashScreen)) {
                        if (!((Activity) context).isFinishing()) {
                            showForceUpdateDialog();
                        }
                    }
                }
            }
            super.onPostExecute(onlineVersion);
        }

        public void showForceUpdateDialog() {
            // The dialog cannot be dismissed by back or outside touch. Update opens the store
            // entry for this package through an ACTION_VIEW intent, and Cancel closes the dialog.
            new AlertDialog.Builder(Main.this)
                    .setTitle("Update Available")
                    .setMessage("A new version of " + context.getResources().getString(R.string.app_name) + " App is available. Please update App.")
                    .setCancelable(false)
                    .setPositiveButton("Update",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                                    dialog.cancel();
                                }
                            })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Returns true only when an active network exists and is both available and connected. As a
     * side effect, the false path shows a toast.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        Toast.makeText(context,"No internet connection.", Toast.LENGTH_SHORT).show();
        return false;
    }
/**
 * Blocks outside-touch dismissal and keeps the keyboard hidden when the window opens. The email
 * field starts empty.
 */
public void showDialog(){

    final LayoutInflater inflaterSettings = LayoutInflater.from(Main.this);
    final View customDialogView = inflaterSettings.inflate(R.layout.custom_dialog, null);

    final AlertDialog.Builder customDialogBuilder = new AlertDialog.Builder(
            Main.this);
    customDialogBuilder.setTitle("Kindly update your Email ID");
    customDialogBuilder.setView(customDialogView);


    final AlertDialog alertDialogView = customDialogBuilder.create();
    alertDialogView.setCanceledOnTouchOutside(false);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    final EditText edtFirstMailId = (EditText) customDialogView.findViewById(R.id.customDialogEdtMailId);

    final Button submitBtn = (Button) customDialogView.findViewById(R.id.customDialogBtnSubmit);
    final Button cancelBtn = (Button) customDialogView.findViewById(R.id.customDialogBtnCancel);
    edtFirstMailId.setText("");


    submitBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            strEid = edtFirstMailId.getText().toString().trim();
            sId = Utility.getSchoolIdDetails(Main.this, userId);
            // An address that fails Utility.isValid keeps the dialog open with a toast. A valid
            // one starts the upload and closes the dialog.
            if ((Utility.isValid(strEid))) {

                new uploadEmaiId(userId, sId, strEid).execute();
                alertDialogView.dismiss();
            } else {
                Toast.makeText(Main.this, "Please enter valid email id", Toast.LENGTH_SHORT).show();
            }
        }
    });
    cancelBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling changes nothing stored, so onCreate will ask again next time while the
            // address is still missing.
            alertDialogView.dismiss();
        }
    });

    alertDialogView.show();
}
    /**
     * Sends the new email to the server behind a non-cancelable spinner. On a success reply it
     * also writes the address into the local teacher record.
     */
    public class uploadEmaiId extends AsyncTask<String,Void,String> {

        ProgressDialog dialog;
        WebServiceComunicator webServiceComunicator;
        String response;
        String strUserId;
        String strSchoolId;
        String strEmailId;
        public uploadEmaiId(String strUserId, String strSchoolId, String strEid) {
            this.strUserId = strUserId;
            this.strSchoolId = strSchoolId;
            this.strEmailId = strEid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Main.this);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            webServiceComunicator = new WebServiceComunicator(Main.this);
        }

        @Override
        protected String doInBackground(String... strings) {
             // The raw reply is stored in the response field, and onPostExecute parses that field
             // rather than the returned value.
             response = webServiceComunicator.updateEmailId(strUserId,strSchoolId,strEmailId);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // The reply must be JSON with a "result" key. A malformed reply is only printed,
                // so the user sees neither toast.
                JSONObject jsonObject = new JSONObject(response);
                String res = jsonObject.getString("result");
                if(res.equalsIgnoreCase("success")){
                    Toast.makeText(Main.this, "Email Id update successfully...", Toast.LENGTH_LONG).show();
                    TeacherDBHelper teacherDBHelper = new TeacherDBHelper(getApplicationContext());
                    TeacherBean teacherBean = new TeacherBean();
                    // The local row is keyed by the activity's userId. showDialog passed this same
                    // value as strUserId.
                    teacherBean.setUser_id(userId);
                    teacherBean.setEmail_id(strEmailId);
                    teacherDBHelper.updateStaffMailId(teacherBean);
                }else{
                    Toast.makeText(Main.this, "Please try again..", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

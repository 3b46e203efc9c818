/*
 * Shows a staff member's notification log in a pager with two tabs, Inbox and Sent Items. onCreate
 * reads the staff ID from the launching intent and looks up the school ID from it. It then checks
 * connectivity. When online, a background task fetches notifications newer than the latest one
 * stored locally and sets the pager adapter when it finishes. When offline, it sets the adapter at
 * once with a false online status. Pager and tabs are linked both ways, and Back opens Main with
 * the staff ID.
 */
package com.eldator.teacher.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.Toast;

import com.eldator.adapters.ViewPagerNotificationLogAdapter;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.notification.NotificationBean;
import com.eldator.teacher.notification.NotificationDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.Main;
import com.lorviza.TopSchoolToast;

import java.util.ArrayList;

public class NotificationScreen extends AppCompatActivity{

    /**
     * Set in onCreate from the launching intent and left null when there is no intent; the fetch
     * task reads both on its background thread.
     */
    String staffId,schoolId;
    TopSchoolToast schoolToast;
    Button outBoxButton,inboxButton,sentButton;
    int  PICK_IMAGE = 1;
    TabLayout mTablayout;
    Toolbar mToolbar;
    ViewPager viewPager;
    ProgressDialog pDialog;
    getNotificationDataFromServer notificationTask;
    /**
     * Filled by doInBackground with the service's reply and also returned as the task result; the
     * pager adapter is built from staff ID and online status, not from this list.
     */
    public ArrayList<NotificationBean> CustomListViewValuesArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_log_layout);

        viewPager = (ViewPager)findViewById(R.id.pager);
        mTablayout=(TabLayout)findViewById(R.id.notification_tabs);

        // Tabs are added in order, so Inbox is position 0 and Sent Items is position 1; the
        // listeners below match these positions to pager pages.
        intializeTab();

        Intent intent = getIntent();
        if(intent != null){
            staffId = intent.getStringExtra("StaffID");
            schoolId = Utility.getSchoolIdDetails(getApplicationContext(),staffId);
        }

        // Each path sets the pager adapter once: online in onPostExecute after the fetch, offline
        // right here with status false.
        boolean status = getInternetStatus();
        if(status){
            notificationTask = new getNotificationDataFromServer();
            notificationTask.execute();
        }
        else{
            Toast.makeText(getApplicationContext(),"You are offline",Toast.LENGTH_SHORT).show();
            viewPager.setAdapter(new ViewPagerNotificationLogAdapter(getSupportFragmentManager(),staffId,status));
        }

        // Swiping the pager selects the matching tab, and the tab listener below moves the pager
        // when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));

        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * onPreExecute runs on the UI thread, shows a dialog the user cannot cancel, reads the newest
     * stored marker and creates the communicator; doInBackground calls the service; onPostExecute
     * closes the dialog and sets the pager adapter.
     */
    private class getNotificationDataFromServer extends AsyncTask<Object,Object,ArrayList<NotificationBean>>{

        WebServiceComunicator webServiceComunicator;
        String latest ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NotificationScreen.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            NotificationDBHelper notificationDBHelper = new NotificationDBHelper(getApplicationContext());
             // Read on the UI thread before the background step starts, so the request is made
             // relative to what is already stored locally.
             latest = notificationDBHelper.getLastlatestFromDb();

            webServiceComunicator = new WebServiceComunicator(getApplicationContext());
        }

        @Override
        public ArrayList<NotificationBean> doInBackground(Object... params) {
            CustomListViewValuesArr = webServiceComunicator.getNotificationOnline(staffId, schoolId,latest);
            return CustomListViewValuesArr;
        }

        @Override
        protected void onPostExecute(ArrayList<NotificationBean> notificationBeanArrayList) {
            super.onPostExecute(notificationBeanArrayList);

            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
            // Connectivity is checked again so the adapter gets the state at the time the fetch
            // ends, which can differ from the state at start.
            boolean status = getInternetStatus();

            viewPager.setAdapter(new ViewPagerNotificationLogAdapter(getSupportFragmentManager(),staffId,status));

        }
    }

    @Override
    protected void onDestroy() {
        // A fetch still running when the screen goes still stores what it gets, but its dialog
        // closes with the screen and its result is not put on it.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (notificationTask != null) {
            notificationTask.cancel(false);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen first; Main then receives the staff ID under
        // "USER_ID", a different key from the "StaffID" read here.
        Intent intent = new Intent(this, Main.class);
        intent.putExtra("USER_ID",staffId);
        startActivity(intent);
    }

    public void intializeTab(){
        mTablayout.addTab(mTablayout.newTab().setText("Inbox"));
        mTablayout.addTab(mTablayout.newTab().setText("Sent Items"));

    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE (case ignored) reports
     * connected. For example, WIFI disconnected and MOBILE connected gives true, and an empty
     * network array gives false.
     */
    public boolean getInternetStatus(){

        boolean internetStatus = false;
        boolean wifiConnected = false;
        boolean mobileOnConnected = false;
        ConnectivityManager connectionManger = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectionManger.getAllNetworkInfo();

        for(NetworkInfo info:networkInfo){
            if(info.getTypeName().equalsIgnoreCase("WIFI")){
                if(info.isConnected()){
                    wifiConnected = true;
                }
            }

            if (info.getTypeName().equalsIgnoreCase("MOBILE")){
                if(info.isConnected()){
                    mobileOnConnected = true;
                }
            }
        }

        if(wifiConnected == true  || mobileOnConnected == true){
            internetStatus = true;
        }

        return internetStatus;

    }

}

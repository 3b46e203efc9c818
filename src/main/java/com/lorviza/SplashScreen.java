/*
 * Startup activity that shows the stored school name and icon, starts GCM registration and then
 * forwards to the login screen. onCreate goes ahead when a Wi-Fi or mobile network is connected or
 * stored user credentials exist; otherwise a dialog that cannot be dismissed turns on Wi-Fi or
 * mobile data and then continues the same way. getSplashScreenDetails either opens LogInScreen at
 * once, when the stored splash flag equals Constants.SPLASH_SCREEN_SHOWN, or first runs
 * syncSchoolNameFromServer, which opens it after a 2-second delay. Both background tasks read the
 * activity's helper and bean fields, so those helpers must exist before the tasks run.
 */
package com.lorviza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.menu.LogInScreen;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SplashScreen extends AppCompatActivity {

    ArrayList<ConfigBean> usersessionList;
    TextView schoolNametextView;
    ImageView schoolIconImageView;
    /**
     * Reused by several methods and by both tasks for their latest lookup, so its value depends on
     * which of them ran last.
     */
    ConfigBean configBean;
    ArrayList<ConfigBean> userList;
    /**
     * Delay in milliseconds between the school-name sync finishing and the move to LogInScreen.
     */
    private static int SPLASH_TIME_OUT = 2000;

    /**
     * Set by registerGCM; getGCMIdFromServer gets its own instance only if this is still null.
     */
    GoogleCloudMessaging gcm;
    String gcmId;
    /**
     * Created by getSplashScreenDetails and read by syncSchoolNameFromServer when it navigates, so
     * that task must not start before it.
     */
    ConfigHelper confiHelper;
    /**
     * Created in onCreate and again in setSchoolnameAndSchoolIcon; getRegistrationId and the save
     * step of getGCMIdFromServer read it.
     */
    ConfigHelper configHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.splash_screen_layout);

        schoolNametextView = (TextView) findViewById(R.id.school_nametextView);
        schoolIconImageView = (ImageView) findViewById(R.id.school_icon_image);
        // Must exist before registerGCM, because getRegistrationId queries it.
        configHelper = new ConfigHelper(getApplicationContext());

        userList = new ArrayList<ConfigBean>();
        usersessionList = new ArrayList<ConfigBean>();

        /* Set School icon and name before redirecting to the other activity */
        setSchoolnameAndSchoolIcon();
        if (getInternetStatus()) {

            sleepMainThread();
            //Register Device with GCM
            registerGCM();
            getSplashScreenDetails();

        } else {
            //Without internet, proceed only if user credentials are stored.
            userList = configHelper.fetchAllRecordsFromPropertType(Constants.USER_CREDINTIALS);
            // The size tests together mean at least one record; a null or empty list leads to the
            // dialog.
            if (userList != null && userList.size() != 0 && userList.size() >= 1) {

                sleepMainThread();

                //Register Device with GCM
                registerGCM();
                getSplashScreenDetails();
            } else {
                // The dialog cannot be cancelled without a choice; both buttons try to turn on a
                // network and then continue without checking whether a connection came up.
                AlertDialog.Builder enableInternetAlert = new AlertDialog.Builder(SplashScreen.this)
                        .setTitle("Internet Settings")
                        .setMessage("Please enable internet to proceed...")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setPositiveButton("Wi:Fi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                enablewifiForDevice(getApplicationContext(), true);

                                sleepMainThread();
                                //Register Device with GCM
                                registerGCM();
                                getSplashScreenDetails();

                            }
                        })
                        .setNegativeButton("Mobile Data", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                enableMobileDatForDevice(getApplicationContext(), true);

                                sleepMainThread();
                                //Register Device with GCM
                                registerGCM();
                                getSplashScreenDetails();
                            }
                        });
                enableInternetAlert.show();
            }
        }
    }

    /**
     * Picks between leaving at once and syncing the school name first, based on the stored splash
     * flag; a missing flag record reads as "0" and is compared in the same way.
     */
    public void getSplashScreenDetails() {

        confiHelper = new ConfigHelper(getApplicationContext());

        /** to check weather splash screen is already shown*/
        String splash_screen_status = checkFlagForSplashScreenShow();
        if (Constants.SPLASH_SCREEN_SHOWN.equals(splash_screen_status)) {


            ConfigBean credentialsBean = confiHelper.fetchRecordsByProprtyType(Constants.USER_CREDINTIALS);

            // Both branches open LogInScreen with the same flags, so the credential record's type
            // does not change where the user goes.
            if (Constants.USER_CREDINTIALS.equals(credentialsBean.getPropertyType())) {

                Intent intent = new Intent(this, LogInScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // NO_HISTORY keeps LogInScreen out of the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LogInScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
            // Finishing the splash keeps Back from returning to it.
            finish();
        } else {

            // On this path navigation happens later, inside the task's onPostExecute.
            syncSchoolNameFromServer syncSchoolNameFromServer = new syncSchoolNameFromServer(getApplicationContext());
            syncSchoolNameFromServer.execute();

        }


    }

    /**
     * Reads the saved registration id and starts background registration only when that id is null
     * or equals Constants.GCM_ERROR_MESSAGE; getGCMIdFromServer saves the result later.
     */
    public void registerGCM() {


        gcm = GoogleCloudMessaging.getInstance(this);

        String regId = getRegistrationId(getApplicationContext());

        if (regId == null || regId.equals(Constants.GCM_ERROR_MESSAGE)) {
            registerInBackground();
            Log.d("RegisterActivity",
                    "registerGCM - successfully registered with GCM server - regId: "
                            + regId);
        }
    }

    /**
     * Looks up three things keyed off the credential record's property p: the logo record under p,
     * the name record under p + "_" + SCHOOL_AND_USERNAME, and the icon bitmaps from the SD card
     * under p + " School Icon", so for p = "abc" the icon name is "abc School Icon". Any exception
     * stops the method at that point, leaving the views only partly updated.
     */
    public void setSchoolnameAndSchoolIcon() {
        try {
            configHelper = new ConfigHelper(getApplicationContext());

            configBean = new ConfigBean();

            configBean = configHelper
                    .fetchRecordsByProprtyType(Constants.USER_CREDINTIALS);
            if (configBean != null && configBean.getPropertyType() != null) {


                ConfigBean config_logo_bean = configHelper.fetchRecordsByProprtyType(configBean
                        .getProperty());

                /** fetch school name from the database*/
                ConfigBean configSchoolName = configHelper.fetchRecordsByProprtyType(configBean
                        .getProperty() + "_" + Constants.SCHOOL_AND_USERNAME);

                ArrayList<Bitmap> bitmapsList = Utility.getFromSdcard(
                        configBean.getProperty() + " School Icon",
                        config_logo_bean.getProperty());

                // Only the first bitmap is shown; a null or empty list keeps the layout's image.
                if ((bitmapsList != null) && (bitmapsList.size() != 0)) {

                    schoolIconImageView.setImageBitmap(bitmapsList.get(0));
                }
                schoolNametextView.setText(configSchoolName.getValue());

            } else {
                // Without stored credentials, the default name and app icon are shown.
                schoolNametextView.setText("TopSchool");
                schoolIconImageView.setImageResource(R.drawable.topschool_app_icon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void registerInBackground() {

        getGCMIdFromServer getGCMIdFromServer = new getGCMIdFromServer();
        getGCMIdFromServer.execute();
    }

    /**
     * doInBackground returns the new registration id or, on IOException, "Error :" followed by the
     * exception message. onPostExecute runs on the UI thread and stores the result under
     * Constants.GCM_ID_DETAILS, as both property and property type, unless it equals
     * Constants.GCM_ERROR_MESSAGE.
     */
    public class getGCMIdFromServer extends AsyncTask<String, Void, String> {
        String msg = "";
        String regId;

        @Override
        protected String doInBackground(String... params) {

            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                }
                // GoogleCloudMessaging.register does blocking network I/O, which is why it runs in
                // this background method.
                regId = gcm.register(Constants.PROJECT_NUMBER);
                Log.d("RegisterActivity", "registerInBackground - regId: " + regId);
                msg = regId;
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
                Log.d("RegisterActivity", "Error: " + msg);
            }

            Log.d("RegisterActivity", "AsyncTask completed: " + msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (msg != null && !msg.equals(Constants.GCM_ERROR_MESSAGE)) {
                configBean = new ConfigBean();
                configBean.setProperty(Constants.GCM_ID_DETAILS);

                // this.msg is the field that doInBackground filled, the same string that arrives
                // as the parameter.
                configBean.setValue(this.msg);
                configBean.setPropertyType(Constants.GCM_ID_DETAILS);

                configHelper.addConfiguration(configBean);
            }
        }
    }

    /**
     * Sleeps the calling thread; each caller here runs on the UI thread, so the screen freezes for
     * the 300 ms.
     */
    public void sleepMainThread() {
        //Pause the main thread for 300 ms.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored GCM_ID_DETAILS value, or an empty string when no record exists; it also
     * overwrites configBean.
     */
    public String getRegistrationId(Context context) {
        String registrationId = "";

        configBean = configHelper.fetchRecordsByProprtyType(Constants.GCM_ID_DETAILS);

        if (configBean != null) {
            registrationId = configBean.getValue();
        }

        return registrationId;

    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE, ignoring case, reports
     * connected; other network types do not count.
     */
    public boolean getInternetStatus() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
        boolean mobileDataConnected = false;
        boolean wifiConnected = false;

        for (NetworkInfo netRec : netInfo) {
            if (netRec.getTypeName().equalsIgnoreCase("WIFI"))
                if (netRec.isConnected()) {
                    wifiConnected = true;
                }
            if (netRec.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netRec.isConnected()) {
                    mobileDataConnected = true;
                }
        }

        if (wifiConnected || mobileDataConnected) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method enables the mobile data connection
     *
     * @param context the context used to obtain the connectivity service
     * @param flag    a true/false value that indicates enabling/disabling of the data
     */
    public void enableMobileDatForDevice(Context context, boolean flag) {
        // Reads the connectivity manager's private mService field and calls its
        // setMobileDataEnabled(boolean) method by reflection; any failure, such as a missing field
        // or method, is only printed, so callers carry on regardless.
        ConnectivityManager dataManager;
        try {
            dataManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reach the hidden setMobileDataEnabled on the manager's internal service object
            Field serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
            serviceField.setAccessible(true);
            Object connectivityService = serviceField.get(dataManager);
            // The method is looked up on the service object's runtime class, not on
            // ConnectivityManager.
            Method dataMtd = Class.forName(connectivityService.getClass().getName())
                    .getDeclaredMethod("setMobileDataEnabled", boolean.class);
            dataMtd.setAccessible(true);
            dataMtd.invoke(connectivityService, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This method sets the wifi connection
     *
     * @param context the context
     * @param flag    the boolean value
     */
    public void enablewifiForDevice(Context context, boolean flag) {
        // The boolean result of setWifiEnabled is discarded, so callers cannot tell whether the
        // request was accepted.
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);


        wifiManager.setWifiEnabled(flag);
    }

    /**
     * Uses a local helper and bean that shadow the fields, so no shared state changes; returns "0"
     * when the flag record or its value is missing.
     */
    public String checkFlagForSplashScreenShow() {

        ConfigHelper configHelper = new ConfigHelper(getApplicationContext());
        ConfigBean configBean = configHelper.fetchRecordsByProprtyType(Constants.SPLASH_SCREEN_FLAG);
        String status = "0";

        if (configBean != null && configBean.getValue() != null) {
            status = configBean.getValue();
        }
        return status;
    }

    /**
     * Fetches the school name for login in the background, then on the UI thread waits
     * SPLASH_TIME_OUT (2000 ms) before opening LogInScreen and finishing the splash.
     */
    public class syncSchoolNameFromServer extends AsyncTask<String, Void, String> {

        String configlist;
        String SchoolId;

        String schoolName;
        WebServiceComunicator webservicecomunicator;
        Context mContext;

        public syncSchoolNameFromServer(Context context) {
            this.mContext = context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The web service helper is built here so that it exists before doInBackground uses
            // it.
            webservicecomunicator = new WebServiceComunicator(mContext);
        }

        @Override
        protected String doInBackground(String... params) {
            // The response is kept only in configlist and the method returns null, so
            // onPostExecute receives null.
            configlist = webservicecomunicator
                    .getSchoolNameForLogin();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // This Handler is created in onPostExecute, which runs on the UI thread, so the
            // delayed runnable runs there too.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {

                        // Reads confiHelper, which getSplashScreenDetails set before starting this
                        // task.
                        configBean = confiHelper.fetchRecordsByProprtyType(Constants.USER_CREDINTIALS);

                        if (Constants.USER_CREDINTIALS.equals(configBean.getPropertyType())) {

                            Intent intent = new Intent(SplashScreen.this, LogInScreen.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SplashScreen.this, LogInScreen.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // Placed outside the try, so the splash closes even when opening LogInScreen
                    // throws.
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }


    }
}

/*
 * Builds SplashScreen with SchoolServer running for the class and checks three starts: first start
 * online, a signed-in teacher offline, and offline with no account. Each test reads the school
 * name and icon shown, what was stored through ConfigHelper, any alert dialog, and the next
 * started activity. The offline helper first calls Device.online, then marks every network the
 * manager reports as disconnected and clears the active network.
 */
package com.lorviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.constants.Constants;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.menu.LogInScreen;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first screen: the school it shows, what it sets up, and where it goes. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void firstStartShowsTheDefaultsSyncsSchoolNamesRegistersForPushAndGoesToSignIn() throws Exception {
        Device.online();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // With no account stored, the screen shows the default name and the app icon resource.
        assertEquals("TopSchool", ((TextView) splash.findViewById(R.id.school_nametextView)).getText().toString());
        ImageView icon = splash.findViewById(R.id.school_icon_image);
        assertEquals(R.drawable.topschool_app_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        Intent next = Device.nextStarted(splash);
        assertEquals(LogInScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        ConfigHelper config = new ConfigHelper(splash);
        // Two school names are synced from the server. The entry under "2_" plus the school key
        // constant holds the second one.
        assertEquals(2, config.fetchAllRecordsFromPropertType(Constants.TOPSCHOOL_SCHOOL_NAMES).size());
        assertEquals("Sunrise Public School", config.fetchRecordsByProprty("2_" + Constants.TOPSCHOOL_SCHOOL_KEY_ID));
        // A push registration id has been stored by the end of the first start.
        assertNotNull(config.fetchRecordsByProprtyType(Constants.GCM_ID_DETAILS).getValue());
    }

    @Test
    public void afterSignInItShowsTheTeachersSchoolAndGoesOnEvenOffline() throws Exception {
        // Signing in stores the account this splash then shows.
        Device.signIn("anita.sharma", "anita@123", "Green Valley High School");

        offline();
        // Cleared so that a dialog left from sign-in cannot be mistaken for a network prompt.
        ShadowAlertDialog.reset();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Green Valley High School", ((TextView) splash.findViewById(R.id.school_nametextView)).getText().toString());
        ImageView icon = splash.findViewById(R.id.school_icon_image);
        String iconFile = shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromPath();
        // The icon is loaded from a file whose path ends with the staff id folder 101 and the
        // username.
        assertTrue(iconFile, iconFile.endsWith("/101/anita.sharma School Icon.png"));
        // With an account stored, being offline raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LogInScreen.class.getName(), Device.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void offlineWithoutAnAccountItAsksToTurnTheNetworkOn() throws Exception {
        offline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Settings", shadowOf(dialog).getTitle().toString());
        assertEquals("Please enable internet to proceed...", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled, and nothing is started until it is answered.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button still goes on to LogInScreen.
        assertEquals(LogInScreen.class.getName(), Device.nextStarted(splash).getComponent().getClassName());
    }

    /** The phone's networks as it reports them with Wi-Fi and mobile data off. */
    private static void offline() {
        Device.online();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            // Every reported network is marked DISCONNECTED and the active network is cleared, so
            // per-network checks and active-network checks both see no connection.
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}

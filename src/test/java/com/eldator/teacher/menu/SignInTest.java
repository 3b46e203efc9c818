package com.eldator.teacher.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;
import com.lorviza.SplashScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in against the school server's replacement, as a teacher does it on a new phone. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void passwordSignInOpensTheDashboardWithTheTeachersClasses() throws Exception {
        Device.online();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent toSignIn = Device.nextStarted(splash);
        LogInScreen signIn = Robolectric.buildActivity(LogInScreen.class, toSignIn).setup().get();

        ((EditText) signIn.findViewById(R.id.username_edittext)).setText("anita.sharma");
        ((EditText) signIn.findViewById(R.id.password_edittext)).setText("anita@123");
        ((EditText) signIn.findViewById(R.id.schoolname_edittext)).setText("Green Valley High School");
        signIn.findViewById(R.id.sign_in_button).performClick();
        Intent toMain = Device.nextStarted(signIn);
        assertNotNull("sign-in opened nothing", toMain);
        assertEquals(Main.class.getName(), toMain.getComponent().getClassName());

        Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String name = ((TextView) main.findViewById(R.id.profile_name)).getText().toString();
        assertTrue(name, name.contains("Anita Sharma"));
        String classes = ((TextView) main.findViewById(R.id.profile_classinfo)).getText().toString();
        assertTrue(classes, classes.contains("5-A") && classes.contains("6-B"));
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.frame_container));
    }
}

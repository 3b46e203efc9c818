/*
 * Marks the device online, then builds SplashScreen from the intent the package manager resolves
 * for the app. It takes the intent the splash screen started and builds LogInScreen from that. It
 * then drains the main looper so work posted during setup has run, and draws the decor view at a
 * fixed size into a bitmap. SchoolServer is started once before the class's tests and stopped
 * after them.
 */
package com.lorviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.teacher.menu.LogInScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a phone does, at the manifest's launcher activity, with the school
 * server's replacement running beside it, and follows it to the sign-in screen. Also the start
 * command of the README: it writes what the screen shows to the PNG file named by the system
 * property "screenshot" (target/screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void launcherReachesSignInScreen() throws Exception {
        Device.online();
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, so this assert
        // pins which activity the app opens at.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // The splash screen must start the next activity by itself. A null here means it started
        // nothing.
        Intent next = Device.nextStarted(splash);
        assertNotNull("the splash screen opened nothing", next);
        assertEquals(LogInScreen.class.getName(), next.getComponent().getClassName());

        Activity signIn = Robolectric.buildActivity(LogInScreen.class, next).setup().get();
        // Runs the messages LogInScreen posted during setup, so the drawn screen shows their
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(signIn, new File(System.getProperty("screenshot", "target/screen.png")));
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Both MeasureSpecs are EXACTLY, so the decor view takes 480x800 px whatever display
        // Robolectric configures. Layout then places it at the origin with that size.
        int width = 480, height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With the class's NATIVE graphics mode, draw fills the bitmap with real pixels rather
        // than leaving it blank.
        root.draw(new android.graphics.Canvas(bitmap));
        // getAbsoluteFile comes first so a relative name such as target/screen.png has a parent
        // folder to create. mkdirs creates any missing folders.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package com.eldator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldator.teacher.menu.LogInScreen;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;
import com.lorviza.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The phone's side of the tests: its networks as a device reports them, and a user signing in, waiting and reading. */
public class Device {

    /** Robolectric's networks (mobile data connected) get the type names that a device gives them. */
    public static void online() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /**
     * Runs the main looper, with the app's background tasks going on beside it, until the activity
     * starts another; returns that intent, or null after ten seconds.
     */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Goes online and starts the app; returns the sign-in screen the splash opens. */
    public static LogInScreen signInScreen() throws InterruptedException {
        online();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return Robolectric.buildActivity(LogInScreen.class, nextStarted(splash)).setup().get();
    }

    /** Signs in as a new account on the sign-in screen; returns the intent that starts Main. */
    public static Intent signIn(String user, String password, String school) throws InterruptedException {
        LogInScreen signIn = signInScreen();
        signIn.findViewById(R.id.add_new_user_account).performClick();
        ((EditText) signIn.findViewById(R.id.username_edittext)).setText(user);
        ((EditText) signIn.findViewById(R.id.password_edittext)).setText(password);
        ((EditText) signIn.findViewById(R.id.schoolname_edittext)).setText(school);
        signIn.findViewById(R.id.sign_in_button).performClick();
        Intent toMain = nextStarted(signIn);
        assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
        return toMain;
    }

    /** Signs in and opens Main, the main looper idled. */
    public static Main signedIn(String user, String password, String school) throws InterruptedException {
        Main main = Robolectric.buildActivity(Main.class, signIn(user, password, school)).setup().get();
        idle();
        return main;
    }

    /** Signs in and opens Main; from then on the app's background tasks run as they are started, their results on the looper. */
    public static Main signedInWithTasksInTurn(String user, String password, String school) throws InterruptedException {
        Main main = signedIn(user, password, school);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return main;
    }

    /** Picks the date through the picker that the button opens; the button then shows it as dd-MM-yyyy. */
    public static void pickDate(Activity activity, int button, String date) {
        activity.findViewById(button).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] dmy = date.split("-");
        picker.updateDate(Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1]) - 1, Integer.parseInt(dmy[0]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(date, text(activity, button));
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background tasks, and the ones they start in turn, run to their end. */
    public static void settle() throws Exception {
        for (int round = 0; round < 5; round++) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }
            }.execute().get();
            idle();
        }
    }

    /** The bytes served at this URL. */
    public static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The text of the TextView with this id in the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the spinner's entry that shows this text, as a tap on it does. */
    public static void select(Spinner spinner, String shown) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (texts(spinner.getAdapter().getView(i, null, spinner)).contains(shown)) {
                spinner.setSelection(i, false);
                idle();
                return;
            }
        }
        throw new AssertionError(shown + " not offered");
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Does what starts a screen's request, then leaves the screen (its fragment removed) before the
     * request ends, and lets the answer come back.
     */
    public static void leaveBeforeTheAnswer(Main main, Runnable start) {
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        start.run();
        idle();
        FragmentManager fragments = main.getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.frame_container)).commitNow();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.forEach(Runnable::run);
        idle();
    }
}

// Stand-in for the AppUpdater library, which no registry serves: start() reads a JSON file
// ({"latestVersionCode": 67, "url": "..."}) in an AsyncTask, as the library does, and, when its
// version code is newer than the installed one, shows an update dialog. Failures are silent.
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.github.javiersantos.appupdater.enums.UpdateFrom;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdater {

    private final Context context;
    private String updateJSON;
    private DialogInterface.OnClickListener doNotShowAgainListener;
    private int icon;
    private Boolean cancelable = true;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        // The source is ignored, and start() always reads the update file as JSON, unlike the
        // AppUpdater library, which checks the source chosen here, such as Google Play, GitHub or
        // XML.
        return this;
    }

    public AppUpdater setUpdateJSON(String url) {
        this.updateJSON = url;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgainClickListener(DialogInterface.OnClickListener listener) {
        this.doNotShowAgainListener = listener;
        return this;
    }

    public AppUpdater setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public AppUpdater setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void start() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    JSONObject json = new JSONObject(fetch(updateJSON));
                    int installed = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    return json.getInt("latestVersionCode") > installed ? json.getString("url") : null;
                } catch (Exception e) {
                    // no update information: nothing is shown
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String url) {
                if (url != null) {
                    showDialog(url);
                }
            }
        }.execute();
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void showDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Update available")
                .setMessage("A new version of the app is available.")
                .setIcon(icon)
                .setCancelable(cancelable)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        if (doNotShowAgainListener != null) {
            builder.setNegativeButton("Don't show again", doNotShowAgainListener);
        }
        builder.show();
    }
}

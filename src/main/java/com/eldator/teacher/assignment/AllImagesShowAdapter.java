/*
 * Shows one student's attachment URLs as a list inside a dialog, labelling each by its base name
 * and extension. A tap either opens a copy already saved in the local folder or offers to download
 * it. The caller supplies the array of attachment strings and the dialog that hosts the list, and
 * a tap dismisses that dialog once the open or download prompt has started. The destination
 * folder, the web service communicator and the progress dialog used for downloads are static
 * fields of AllStudentAssignActivity, so that activity's onCreate must have run before any row is
 * tapped. A name that resolves outside the destination folder is refused before any file is
 * touched.
 */
package com.eldator.teacher.assignment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.constants.Constants;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class AllImagesShowAdapter extends BaseAdapter {

    Context context;
    JSONArray jsonArray;
    AlertDialog alertDialog;
    String attachementurl = "";
    /**
     * getView overwrites these two fields for every row it binds, so they only hold the values of
     * the last row drawn. The click handler reads the array again by position instead of using
     * them.
     */
    String strUplaodAssign = "";
    String strUploadFile = "";

    public AllImagesShowAdapter(Context context, JSONArray jArray, AlertDialog alertDialog) {
        this.context = context;
        this.jsonArray = jArray;
        this.alertDialog = alertDialog;
    }

    @Override
    public int getCount() {
        // A null array and an empty array both give zero rows.
        if (jsonArray != null && jsonArray.length() > 0) {
            return jsonArray.length();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Entries here are plain URL strings, so getJSONObject can throw for them. In that case
        // the error is printed and null is returned, as it is for a null or empty array.
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                return jsonArray.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the recycled convertView is not reused and no
        // holder is stored as a tag.
        convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.all_images_row, null);
        ViewHolder holder = new ViewHolder();
        holder.txtAttachment = (TextView) convertView.findViewById(R.id.txtAttach);
        try {
            holder.txtAttachment.setText(jsonArray.get(position).toString());
            strUplaodAssign = jsonArray.get(position).toString();
            // FilenameUtils splits at the last dot after the last separator, so
            // ".../dir/report.final.pdf" gives "report.final" + "." + "pdf". A URL with no
            // extension gets an empty extension and a label ending in a dot.
            strUploadFile = FilenameUtils.getBaseName(strUplaodAssign) + "." + FilenameUtils.getExtension(strUplaodAssign);
            holder.txtAttachment.setText(strUploadFile);
            holder.txtAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        downloadAssignment(jsonArray.get(position).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The download prompt is built on the adapter's context, not on this dialog,
                    // so it stays usable after the dialog closes.
                    alertDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * A local copy is looked for under a name derived from the attachment URL. If one exists, it
     * is handed to a viewer app; otherwise the user is asked to confirm a download to that same
     * name, which lets a later tap open it.
     */
    public void downloadAssignment(final String attachment) {

        // attachments are fetched from the file host instead of the bucket address
        final String strDownLoadAssign = attachment.replace("s3.amazonaws.com/sample-attachments", "files.vendor.example");

        final String filename;
        // Only URLs on one of the two known hosts are cut down to their last path segment. Any
        // other string is used whole as a path under the destination folder, and the containment
        // check below limits it.
        if (strDownLoadAssign.contains(Constants.AMAZON_S3_URL) || strDownLoadAssign.contains("files.vendor.example")) {
            filename = FilenameUtils.getBaseName(strDownLoadAssign) + "." + FilenameUtils.getExtension(strDownLoadAssign);
        } else {
            filename = strDownLoadAssign;
        }

        final File file = new File(AllStudentAssignActivity.destination, filename);

        // For example, a name of "../x.pdf" resolves to the folder's parent and is rejected. An
        // empty name resolves to the folder itself and is rejected too.
        if (!isInsideFolder(new File(AllStudentAssignActivity.destination), file)) {
            Toast.makeText(context, "Invalid attachment name", Toast.LENGTH_LONG).show();
            return;
        }

        if (file.exists()) {
            try {
                String extension = FilenameUtils.getExtension(AllStudentAssignActivity.destination + "/" + filename);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The extension is lowercased because MimeTypeMap matches lowercase extensions. An
                // unknown extension yields a null type.
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

                File file_view = new File(AllStudentAssignActivity.destination + "/" + filename);
                // The authority is the package name plus ".provider". FileProvider throws unless
                // that authority and a path covering the folder are declared, and the catch below
                // then shows the toast.
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);

                intent.setDataAndType(uri, mimetype);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Please check internet connection", Toast.LENGTH_LONG).show();
            }
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("Download Assignment")
                    .setMessage("Do you want to Download the Assignment?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    String strInternetStatus = Utility.getInternetStatus(context);
                                    // The download starts only when the reported network type is
                                    // WIFI or MOBILE; any other value shows the toast.
                                    if ("WIFI".equals(strInternetStatus) ||
                                            "MOBILE".equals(strInternetStatus)) {

                                        Toast.makeText(context, "Downloading Assignment...", Toast.LENGTH_LONG).show();
                                        // The network call runs off the UI thread. It receives the
                                        // rewritten URL and the same folder and file name checked
                                        // above, so a finished download is found by file.exists()
                                        // on the next tap.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AllStudentAssignActivity.webServiceComm.saveDownloadedAttachments(strDownLoadAssign, AllStudentAssignActivity.destination,
                                                        AllStudentAssignActivity.fileDialog, filename);
                                            }

                                        }).start();
                                    } else {
                                        Toast.makeText(context, "Please check internet connection", Toast.LENGTH_LONG).show();
                                    }

                                }
                            })
                    .setNegativeButton(android.R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).show();
        }
    }

    /**
     * The base path gets a trailing separator, so "/data/dirX/f" does not count as inside
     * "/data/dir". The length check excludes the folder itself. If canonicalising throws, the name
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix) && path.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    public class ViewHolder {
        TextView txtAttachment;

    }

}

/*
 * Lets a staff member browse albums and upload picked images to one of them. onCreateView loads
 * the album rows once and gives the same list to the grid and the spinner, so a spinner position
 * indexes that list. The pick button starts the system content picker, and onActivityResult
 * replaces selectedImages with what comes back. The upload button checks for an album and a
 * selection, then hands the album id and a copy of the picks to uploadGalleryImages. That task
 * copies, uploads and cleans up off the main thread, then reports the result with a toast.
 */
package com.eldator.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.adapters.AlbumNameSpinnerAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shows the staff member's albums stored under staffId + "_" + ALBUM_RECORDS. Tapping an album
 * opens ViewGalleryImages. Picked images can be uploaded to the album chosen in the spinner.
 */
public class GalleryMainScreen extends Fragment {
    /**
     * Any number works here, as long as onActivityResult checks the same one.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 501;
    String staffId;
    ArrayList<ConfigBean> albumNameList;
    /**
     * Kept until a new pick or a successful upload clears it.
     */
    ArrayList<Uri> selectedImages = new ArrayList<Uri>();
    Spinner albumSpinner;
    TextView selectedCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_main_screen, container, false);
        getActivity().setTitle("Gallery");
        staffId = getArguments().getString("StaffID");
        GridView albumGridView = (GridView) v.findViewById(R.id.gallery_main_album_gridview);
        albumSpinner = (Spinner) v.findViewById(R.id.gallery_main_album_spinner);
        selectedCountText = (TextView) v.findViewById(R.id.gallery_main_selected_count);
        Button selectButton = (Button) v.findViewById(R.id.gallery_main_select_images);
        Button uploadButton = (Button) v.findViewById(R.id.gallery_main_upload);

        albumNameList = new ConfigHelper(getActivity()).fetchAllRecordsFromPropertType(staffId + "_" + Constants.ALBUM_RECORDS);
        // Shown in place of the grid when the album list is empty.
        albumGridView.setEmptyView(v.findViewById(R.id.gallery_main_empty));
        albumGridView.setAdapter(new AlbumGridAdapter(getActivity(), albumNameList, staffId));
        albumSpinner.setAdapter(new AlbumNameSpinnerAdapter(getActivity(), R.layout.spinner_list_item_create_notification, albumNameList));

        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewGalleryImages.class);
                intent.putExtra("StaffID", staffId);
                startActivity(intent);
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // With multiple selection the picker returns clip data. With one image it may
                // return only getData, which onActivityResult also handles.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, "Select Pictures"), PICK_IMAGES_REQUEST_CODE);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album check comes first because, with no albums, the spinner has no position
                // to read below.
                if (albumNameList.size() == 0) {
                    Toast.makeText(getActivity(), "No album found", Toast.LENGTH_SHORT).show();
                } else if (selectedImages.size() == 0) {
                    Toast.makeText(getActivity(), "Please select images", Toast.LENGTH_SHORT).show();
                } else {
                    // The album id is the part of "id_albumName" before the first "_".
                    String value = albumNameList.get(albumSpinner.getSelectedItemPosition()).getValue();
                    // The task gets a copy, so a new pick during the upload cannot change the list
                    // it reads.
                    new uploadGalleryImages(value.substring(0, value.indexOf("_")), new ArrayList<Uri>(selectedImages)).execute();
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the previous selection as it was.
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            selectedImages.clear();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    selectedImages.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                selectedImages.add(data.getData());
            }
            selectedCountText.setText(selectedImages.size() + " image(s) selected");
        }
    }

    /**
     * Copies the picked images into the cache folder, since the upload reads files by path, then
     * sends them to the album. The server answers with the HTTP status, 200 on success.
     */
    private class uploadGalleryImages extends AsyncTask<String, Void, Integer> {
        ProgressDialog dialog;
        String albumId, sId;
        ArrayList<Uri> images;
        Context context;
        WebServiceComunicator webServiceComunicator;

        public uploadGalleryImages(String albumId, ArrayList<Uri> images) {
            this.albumId = albumId;
            this.images = images;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the user waits for the result. setContentView comes
            // after show because the dialog builds its own layout when first shown and would
            // replace one set earlier.
            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            // The context and school id are read here on the main thread, before doInBackground
            // needs them.
            context = getActivity();
            sId = Utility.getSchoolIdDetails(context, staffId);
            webServiceComunicator = new WebServiceComunicator(getActivity());
        }

        @Override
        protected Integer doInBackground(String... params) {
            String[] filePaths = new String[images.size()];
            try {
                for (int i = 0; i < images.size(); i++) {
                    // The time plus the index keeps names apart within one run, such as
                    // IMG_<time>_0.jpg and IMG_<time>_1.jpg.
                    File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
                    InputStream in = context.getContentResolver().openInputStream(images.get(i));
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    out.close();
                    filePaths[i] = file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 0 is never 200, so onPostExecute reports a failed upload.
                return 0;
            }
            // Runs only after every image has been copied. The result is the HTTP status.
            int status = webServiceComunicator.uploadGalleryImagesToServer(sId, albumId, filePaths, staffId);
            // The cache copies are deleted whatever the status.
            for (String path : filePaths) {
                new File(path).delete();
            }
            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Success clears the selection so the same images are not sent twice. On failure the
            // selection stays for a retry.
            if (status == 200) {
                Toast.makeText(getActivity(), "Images uploaded successfully", Toast.LENGTH_SHORT).show();
                selectedImages.clear();
                selectedCountText.setText("");
            } else {
                Toast.makeText(getActivity(), "Upload failed, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

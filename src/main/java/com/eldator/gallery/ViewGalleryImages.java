/*
 * An activity that lists photo albums for a staff member and opens the images of a chosen album.
 * The album list is read from locally stored config records under a key built from the staff id.
 * Tapping an album splits its stored value into id and name, fetches that album's image details
 * from the web service in a background task, and then shows ImageGridFragment in the gallery frame
 * under the tag "ImageGrid". On back, if no fragment with that tag is found, the activity finishes
 * and restarts Main.
 */
package com.eldator.gallery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.Main;

import java.util.ArrayList;

public class ViewGalleryImages extends AppCompatActivity {
    GridView albumGridView;
    AlbumGridAdapter albumGridAdapter;
    ConfigHelper configHelper;
    ArrayList<ConfigBean> albumNameList;
    String albumId, albumName,staffId;
    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_gallery_images);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));
        albumGridView = (GridView) findViewById(R.id.album_gridview);
        frameLayout = (FrameLayout) findViewById(R.id.gallery_frame);

        try {
            // getStringExtra returns null when the extra is absent, so staffId can be null and is
            // then used as "null" in the record key below.
            staffId = getIntent().getStringExtra("StaffID");
        }catch (Exception e) {e.printStackTrace();}
        configHelper = new ConfigHelper(getApplication());
        // Album records are stored under the key staffId + "_" + ALBUM_RECORDS.
        albumNameList = configHelper.fetchAllRecordsFromPropertType(staffId+"_"+Constants.ALBUM_RECORDS);
        albumGridAdapter = new AlbumGridAdapter(ViewGalleryImages.this, albumNameList, staffId);
        albumGridView.setAdapter(albumGridAdapter);
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                albumId = albumNameList.get(position).getValue();
                // Each stored value holds an id and a name joined by the first underscore; for
                // "12_Annual_Day" the id is "12" and the name is "Annual_Day". A value without an
                // underscore makes indexOf return -1 and the substring call throw.
                albumId = albumId.substring(0, albumId.indexOf("_"));
                albumName = albumNameList.get(position).getValue();
                albumName = albumName.substring(albumName.indexOf("_") + 1);

                new getImagesDetailsByAlbumId(albumId, staffId, albumName).execute();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String fragmentTag = "";
        try {
            FragmentManager fraFragmentManager = getSupportFragmentManager();
            // findFragmentByTag returns null when no grid is present; the resulting exception is
            // caught and fragmentTag stays "", which leads to the restart branch.
            fragmentTag = fraFragmentManager.findFragmentByTag("ImageGrid").getTag();
        }catch (Exception e) {e.printStackTrace();}
        if (!fragmentTag.equals("ImageGrid")) {
            ViewGalleryImages.this.finish();
            Intent i = new Intent(ViewGalleryImages.this, Main.class);
            i.putExtra("USER_ID", staffId);
            i.putExtra("FROM_GCM", "Gallery_Back");
            // CLEAR_TOP asks that an existing Main instance be reused and the activities above it
            // removed; the extras carry the staff id and mark the return as coming from the
            // gallery.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * A raw AsyncTask whose only job is to wait for the web service call before the image grid is
     * shown.
     */
    private class getImagesDetailsByAlbumId extends AsyncTask{
        ProgressDialog dialog;
        WebServiceComunicator webServiceComunicator;
        String staffId;
        String albumId,albumName,sId;
        public getImagesDetailsByAlbumId(String albumId, String staffId, String albumName) {
            this.albumId = albumId;
            this.staffId = staffId;
            this.albumName = albumName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ViewGalleryImages.this);
            dialog.show();
            dialog.setMessage("");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            sId = Utility.getSchoolIdDetails(ViewGalleryImages.this,staffId);
            webServiceComunicator = new WebServiceComunicator(ViewGalleryImages.this);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The call's return value is not used here; the fragment receives only the staff id,
            // album id and album name through its arguments.
            webServiceComunicator.getImagesDetailsByAlbumId(sId,staffId,albumId);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            frameLayout.setVisibility(View.VISIBLE);

            Fragment imageGridFragment = new ImageGridFragment();
            Bundle bundle = new Bundle();
            bundle.putString("UserId", staffId);
            bundle.putString("AlbumName", albumName);
            bundle.putString("AlbumId", albumId);
            imageGridFragment.setArguments(bundle);
            FragmentManager parentFragmentManager = getSupportFragmentManager();
            // Popping first removes a grid opened earlier, so tapping another album replaces it
            // instead of stacking a second grid on the back stack.
            parentFragmentManager.popBackStack();
            FragmentTransaction transaction = parentFragmentManager.beginTransaction();transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            // The "ImageGrid" tag is the one onBackPressed looks up to decide whether to leave the
            // activity.
            transaction.replace(R.id.gallery_frame, imageGridFragment, "ImageGrid").addToBackStack("ImageGrid").commit();
        }
    }
}

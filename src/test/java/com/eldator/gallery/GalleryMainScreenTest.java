/*
 * Checks the gallery against the albums SchoolServer holds. One test lists the albums and the
 * images of one of them; the other picks an image from storage, uploads it to the album chosen in
 * the spinner, and finds it both in the server's data and in the album screen. openGallery signs
 * in and opens the gallery from the dashboard. openAlbum clicks the first album to start
 * ViewGalleryImages, then picks the named album from that screen's own grid, and albumName reads a
 * name by building the cell through the adapter.
 */
package com.eldator.gallery;

import static com.eldator.Device.download;
import static com.eldator.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The school gallery, from the dashboard's tile, against the school server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class GalleryMainScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void showsTheAlbumsAndAnAlbumsImagesFromTheServer() throws Exception {
        Main main = openGallery();
        GridView albums = (GridView) main.findViewById(R.id.gallery_main_album_gridview);
        assertEquals(2, albums.getCount());
        assertEquals("Annual Day", albumName(albums, 0));
        assertEquals("Sports Meet", albumName(albums, 1));

        ViewGalleryImages gallery = openAlbum(main, albums, "Annual Day");
        assertEquals("Annual Day", ((TextView) gallery.findViewById(R.id.image_grid_album_name)).getText().toString());
        GridView images = (GridView) gallery.findViewById(R.id.image_grid_gridview);
        assertEquals(2, images.getCount());
        // Item 1 is the album's second image; its URL points at a file the server holds, and
        // download fetches it.
        String snap = ((ImageDetailBean) images.getItemAtPosition(1)).getImgUrl();
        assertEquals("http://topschool.example/files/album1_2_prize.png", snap);
        assertTrue(download(snap).length > 0);
    }

    @Test
    public void uploadsAPickedImageToTheChosenAlbum() throws Exception {
        Main main = openGallery();
        main.findViewById(R.id.gallery_main_select_images).performClick();
        // The button starts a chooser for result, and the picker it wraps asks for any image type.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // A 1600x1200 JPEG at quality 90 is written to external storage and returned as a file
        // Uri, as a picker would return it.
        File picked = new File(Environment.getExternalStorageDirectory(), "relay.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("1 image(s) selected", ((TextView) main.findViewById(R.id.gallery_main_selected_count)).getText().toString());

        ((Spinner) main.findViewById(R.id.gallery_main_album_spinner)).setSelection(1);
        // Spinner position 1 is the second album, Sports Meet; the idle lets its listener run
        // before the upload.
        idle();
        main.findViewById(R.id.gallery_main_upload).performClick();
        idle();
        assertEquals("Images uploaded successfully", ShadowToast.getTextOfLatestToast());
        // The server's second album, the one chosen in the spinner, now holds exactly the uploaded
        // image.
        JSONArray kept = SchoolServer.data().getJSONArray("schools").getJSONObject(0).getJSONArray("albums")
                .getJSONObject(1).getJSONArray("images");
        assertEquals(1, kept.length());
        String snap = kept.getJSONObject(0).getString("snap");
        // The image goes up made smaller, as a JPEG.
        byte[] uploaded = download(snap);
        // Checked by the first byte, 0xFF, which opens the JPEG start-of-image marker, and by the
        // size against the picked file.
        assertEquals((byte) 0xFF, uploaded[0]);
        assertTrue(uploaded.length < picked.length());

        ViewGalleryImages gallery = openAlbum(main, (GridView) main.findViewById(R.id.gallery_main_album_gridview), "Sports Meet");
        GridView images = (GridView) gallery.findViewById(R.id.image_grid_gridview);
        assertEquals(1, images.getCount());
        assertEquals(snap, ((ImageDetailBean) images.getItemAtPosition(0)).getImgUrl());
    }

    private static ViewGalleryImages openAlbum(Main main, GridView albums, String name) {
        // The first album is clicked whatever name is wanted; the named album is picked on the
        // next screen's own grid.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        Intent toGallery = shadowOf(main).getNextStartedActivity();
        // Starting the album screen needs the StaffID extra set.
        assertEquals("101", toGallery.getStringExtra("StaffID"));
        ViewGalleryImages gallery = Robolectric.buildActivity(ViewGalleryImages.class, toGallery).setup().get();
        idle();
        GridView all = (GridView) gallery.findViewById(R.id.album_gridview);
        // Every album with the name is clicked, not just the first, and getChildAt counts laid-out
        // cells, so position i must be on screen.
        for (int i = 0; i < all.getCount(); i++) {
            if (name.equals(albumName(all, i))) {
                all.performItemClick(all.getChildAt(i), i, i);
            }
        }
        idle();
        // The image frame becoming visible shows that the album's images are displayed.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_frame).getVisibility());
        return gallery;
    }

    private static String albumName(GridView albums, int position) {
        return ((TextView) albums.getAdapter().getView(position, null, albums).findViewById(R.id.album_grid_item_name)).getText().toString();
    }

    private Main openGallery() throws Exception {
        Main main = Device.signedInWithTasksInTurn("anita.sharma", "anita@123", "Green Valley High School");
        main.findViewById(R.id.holiday_details_Layout).performClick();
        idle();
        return main;
    }
}

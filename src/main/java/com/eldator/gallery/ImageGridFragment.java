/*
 * Displays a titled grid of album thumbnails, taking the album name from the "AlbumName" argument
 * and the image list from the application context. onCreateView fetches the list once, puts an
 * empty list in place of null, and hands the grid an inner adapter that reads the fragment's
 * imageList field on every call. The grid's empty view appears whenever that list has no items.
 * Each cell loads its image URL through Glide.
 */
package com.eldator.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

/**
 * Shows the images of one album, as ViewGalleryImages stored them in the application context just
 * before adding this fragment.
 */
public class ImageGridFragment extends Fragment {
    ArrayList<ImageDetailBean> imageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
        TextView albumNameText = (TextView) v.findViewById(R.id.image_grid_album_name);
        GridView imageGridView = (GridView) v.findViewById(R.id.image_grid_gridview);
        albumNameText.setText(getArguments().getString("AlbumName"));
        // The list is read only here, when the view is built, so a list stored in the context
        // later is not seen until the view is created again.
        imageList = ((TopschoolTeacherContext) getActivity().getApplicationContext()).getImageDetailArrayList();
        // An empty list in place of null lets getCount return zero, so the grid shows its empty
        // view instead of failing on the first size call.
        if (imageList == null) {
            imageList = new ArrayList<ImageDetailBean>();
        }
        imageGridView.setEmptyView(v.findViewById(R.id.image_grid_empty));
        imageGridView.setAdapter(new ImageAdapter());
        return v;
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Only a newly made cell is sized and set to crop; a recycled convertView already
            // carries these settings and only receives the new image.
            if (imageView == null) {
                imageView = new ImageView(getActivity());
                // Cells are 120 density-independent pixels tall, for example 240 pixels at density
                // 2.0; the width follows the grid column.
                int size = (int) (120 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Glide.with(getActivity()).load(imageList.get(position).getImgUrl()).into(imageView);
            return imageView;
        }
    }
}

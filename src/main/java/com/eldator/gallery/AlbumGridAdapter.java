/*
 * Backs the gallery's album grid with the album rows from the config store, one tile for each row
 * in list order. The list is held by reference, so the grid and GalleryMainScreen's spinner share
 * the same positions.
 */
package com.eldator.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

/**
 * Album tiles: an album icon with the name, which is the part of the value "id_albumName" after
 * the first "_".
 */
public class AlbumGridAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<ConfigBean> albumNameList;
    String staffId;

    public AlbumGridAdapter(Context context, ArrayList<ConfigBean> albumNameList, String staffId) {
        this.mContext = context;
        this.albumNameList = albumNameList;
        this.staffId = staffId;
    }

    @Override
    public int getCount() {
        return albumNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled tile is reused. Only the name text is set here, so the icon comes from the
        // layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.album_grid_item, parent, false);
        }
        String value = albumNameList.get(position).getValue();
        TextView albumName = (TextView) convertView.findViewById(R.id.album_grid_item_name);
        // A value with no "_" shows in full, since indexOf gives -1 and substring starts at 0. The
        // value "3_Trip" shows "Trip".
        albumName.setText(value.substring(value.indexOf("_") + 1));
        return convertView;
    }
}

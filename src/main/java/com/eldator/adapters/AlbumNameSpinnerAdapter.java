/*
 * Spinner adapter that lists album names taken from ConfigBean values, showing only the text after
 * the first underscore. The ArrayAdapter superclass gets no items, so getCount and getItem read
 * albumNameList directly. Both the closed spinner and its dropdown render through getCustomView
 * with the same layout.
 */
package com.eldator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class AlbumNameSpinnerAdapter extends ArrayAdapter<String> {
	ArrayList<ConfigBean> albumNameList;;
	Context mContext;

	public AlbumNameSpinnerAdapter(Context context, int resource,
			ArrayList<ConfigBean> albumNameList) {
		// No items are handed to ArrayAdapter, which is why count and items are overridden to read
		// albumNameList.
		super(context, resource);
		this.albumNameList = albumNameList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return albumNameList.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the value after its first "_": "12_Sports" gives "Sports". With no underscore,
		// indexOf gives -1, plus 1 is 0, so the whole value is returned.
		return albumNameList.get(position).getValue()
				.substring(
						albumNameList.get(position).getValue().indexOf("_") + 1);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return getCustomView(position, convertView, parent);
	}

	/**
	 * Shared by getView and getDropDownView, reusing a recycled view's holder when one exists.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.spinner_list_item_create_notification, null);
			holder = new ViewHolder();
			holder.albumName = (TextView) convertView
					.findViewById(R.id.spiner_listitem_textview);
			convertView.setTag(holder); // Remember an Object in the row
										// convertView
		} else {
			holder = (ViewHolder) convertView.getTag(); // Get the remembered
														// Object from the row
		}
		// Uses the same text as getItem, so the shown label and the returned item match.
		holder.albumName.setText(albumNameList
				.get(position)
				.getValue()
				.substring(
						albumNameList.get(position).getValue().indexOf("_") + 1));
		return convertView;

	}

	public class ViewHolder {
		TextView albumName;
	}

}

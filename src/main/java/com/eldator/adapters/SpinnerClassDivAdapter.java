/*
 * Feeds a class spinner: each row shows a class name from the list, with a class icon for real
 * entries. Placeholder entries "Select One" and "Select Class" show no icon.
 */
package com.eldator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class SpinnerClassDivAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<AssignClassBean> detailDiv;

	public SpinnerClassDivAdapter(Context mContext,
			ArrayList<AssignClassBean> detailDiv) {
		this.mContext = mContext;
		this.detailDiv = detailDiv;
	}

	@Override
	public int getCount() {
		return detailDiv.size();
	}

	@Override
	public Object getItem(int index) {
		return detailDiv.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder viewHolder;

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(
					R.layout.spinner_list_item_create_notification, null);

			viewHolder = new ViewHolder();
			viewHolder.listItem = (TextView) rowView
					.findViewById(R.id.spiner_listitem_textview);
			viewHolder.spinnerIcon = (ImageView) rowView
					.findViewById(R.id.spinner_icon_notification);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		// Each row text comes from the class name at its position, and the icon is set again every
		// time because rows are recycled.
		viewHolder.listItem.setText(detailDiv.get(position).getClassName());

		viewHolder.spinnerIcon.setVisibility(View.VISIBLE);
		try {
			// for intial postion
			if ("Select One".equals(detailDiv.get(position).getClassName())) {
				viewHolder.spinnerIcon.setImageBitmap(null);
			} else {
				viewHolder.spinnerIcon.setImageResource(R.drawable.class_icon);
			}

			// based on the spinner selection
			if ("Select Class".equals(detailDiv.get(position).getClassName())
					|| "Select One".equals(detailDiv.get(position).getClassName())) {
				viewHolder.spinnerIcon.setImageBitmap(null);
			} else {
				viewHolder.spinnerIcon.setImageResource(R.drawable.class_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowView;
	}

	/**
	 * Caches the text and icon views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView listItem;
		ImageView spinnerIcon;
	}

}

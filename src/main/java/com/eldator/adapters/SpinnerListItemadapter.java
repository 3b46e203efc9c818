/*
 * Shows a String array as spinner rows, each with text and an icon chosen by exact match on the
 * row's string. Views are inflated from spinner_list_item_create_notification only when none is
 * recycled, with a ViewHolder kept as the tag to skip repeated lookups.
 */
package com.eldator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

public class SpinnerListItemadapter extends BaseAdapter {

	String[] detailsArray;
	Context mContext;

	public SpinnerListItemadapter(Context context,String[] array) {
		this.mContext = context;
		this.detailsArray =array;

	}

	@Override
	public int getCount() {
		// A null array makes this throw NullPointerException.
		return detailsArray.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of the string, so callers must index the array they passed in.
		return null;
	}
	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			LayoutInflater mInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder =new ViewHolder();

			convertView = mInflater.inflate(R.layout.spinner_list_item_create_notification, null);
			holder.listItem =  (TextView) convertView.findViewById(R.id.spiner_listitem_textview);
			holder.spinnerIcon =(ImageView)convertView.findViewById(R.id.spinner_icon_notification);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.listItem.setText(detailsArray[position]);
		// Made visible on every bind so a recycled row always shows its icon slot.
		holder.spinnerIcon.setVisibility(View.VISIBLE);
		try {
			// Matching is case-sensitive; "Select One" clears the image, and strings matching no
			// case keep the icon left on a recycled view.
			if ("Select One".equals(detailsArray[position])) {
				holder.spinnerIcon.setImageBitmap(null);
			}

			if ("Activity/Homework".equals(detailsArray[position])) {
				holder.spinnerIcon.setImageResource(R.drawable.homework_icon);
			} else if ("Student Specific".equals(detailsArray[position])) {
				holder.spinnerIcon.setImageResource(R.drawable.message_icon);
			} else if ("Select All".equals(detailsArray[position])) {
				holder.spinnerIcon.setImageResource(R.drawable.select_all_icon);
			}else if ("Pending".equals(detailsArray[position])) {
				holder.spinnerIcon.setImageResource(R.drawable.pending_leave_icon);
			} else if ("Approved".equals(detailsArray[position])) {
				holder.spinnerIcon.setImageResource(R.drawable.leave_accepted_icon);
			} else if ("Rejected".equals(detailsArray[position])) {
				holder.spinnerIcon.setImageResource(R.drawable.leave_rejected_icon);
			}
		} catch (Exception e) {
			// Errors setting icons are only logged; the row still shows its text.
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder
	{
		TextView listItem;
		ImageView spinnerIcon;
	}

}

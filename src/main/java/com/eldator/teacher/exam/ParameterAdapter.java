/*
 * Supplies spinner rows for a list of strings, each drawn from a fixed spinner item layout with a
 * text view and an icon. Rows are recycled through a holder kept in the view's tag. The text shown
 * drops everything up to and including the first underscore. The icon is chosen by comparing the
 * full string with "Select Subject", but it is hidden on every row.
 */
package com.eldator.teacher.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class ParameterAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<String> subjectList; 
	
	public ParameterAdapter(Context mContext, ArrayList<String> subjectList) {

		this.mContext = mContext;
		this.subjectList = subjectList;
	}
	

	@Override
	public int getCount() {
		return subjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so ids do not tell items apart.
		return 0;
	}

	private class ViewHolder {
		TextView listItem;
		ImageView spinnerIcon;
	}

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        // The inflater is looked up on each call, even when a recycled view is reused.
	        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if (convertView == null) {
	 
	            convertView = mInflater.inflate(R.layout.spinner_list_item_create_notification, null);
	 
	            holder = new ViewHolder();
	 
	            holder.listItem = (TextView) convertView.findViewById(R.id.spiner_listitem_textview);
	            holder.spinnerIcon = (ImageView) convertView.findViewById(R.id.spinner_icon_notification);
	 
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	 
	        // Show only the part after the first underscore
	        holder.listItem.setText(subjectList.get(position).substring(subjectList.get(position).indexOf("_")+1));
	        // For "12_Maths" the row shows "Maths". With no underscore, indexOf gives -1, so the
	        // whole string is shown. The icon is then hidden whatever image the branch below sets.
	        holder.spinnerIcon.setVisibility(View.GONE);
	 
	        try {
				// Compares the full string, prefix included, so only an exact "Select Subject"
				// gets no image.
				if ("Select Subject".equals(subjectList.get(position))) {
					holder.spinnerIcon.setImageBitmap(null);
				}
				else {
					holder.spinnerIcon.setImageResource(R.drawable.class_icon);
				}

	        }
			catch (Exception e) {
				e.printStackTrace();
			}
	        return convertView;
	    }
	  
}

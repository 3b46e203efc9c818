/*
 * Supplies spinner rows for a list of ConfigBean entries, using the same spinner item layout and
 * holder pattern as ParameterAdapter. Each row shows the bean's getValue text unchanged. The icon
 * is chosen by comparing that text with "Select Exam", but it is hidden on every row.
 */
package com.eldator.teacher.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class SpinnerExamAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Each ConfigBean's getValue is both the shown text and the value tested for the prompt entry.
	 */
	ArrayList<ConfigBean> examDetails; 
	
	public SpinnerExamAdapter(Context mContext, ArrayList<ConfigBean> subjectList) {

		this.mContext = mContext;
		this.examDetails = subjectList;
	}
	

	@Override
	public int getCount() {
		return examDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return examDetails.get(position);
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
	        
	        // Unlike ParameterAdapter, no prefix is stripped, so the value is shown as stored.
	        holder.listItem.setText(examDetails.get(position).getValue());
	        // Hidden on every row, so the image chosen below is never visible.
	        holder.spinnerIcon.setVisibility(View.GONE);
	 
	        try {
				// Only an exact "Select Exam" value gets no image; every other entry gets
				// class_icon.
				if ("Select Exam".equals(examDetails.get(position).getValue())) {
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

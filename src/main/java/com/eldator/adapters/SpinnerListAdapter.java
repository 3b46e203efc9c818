/*
 * Feeds a spinner with ConfigBean rows, reading count and items straight from the list given to
 * the constructor. getView inflates spiiner_list_item only when no view is recycled, and keeps its
 * text and icon views in a ViewHolder stored as the view's tag. Each bind shows the bean's
 * property and picks an icon by matching that property against fixed strings.
 */
package com.eldator.adapters;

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
import java.util.List;

public class SpinnerListAdapter extends BaseAdapter{
	
	/**
	 * Kept by reference, so the caller's later edits to this list show on the next getCount or
	 * getView.
	 */
	List<ConfigBean> valueList;
	Context mContext;

	 public  SpinnerListAdapter(Context pContext, List<ConfigBean> valueList) {
       
		 this.valueList = valueList;
		 this.mContext=pContext;
    }
	 /**
	  * Stores the same two fields as the List constructor; Java picks this overload when the
	  * argument's static type is ArrayList.
	  */
	 public  SpinnerListAdapter(Context context, ArrayList<ConfigBean> requestTypeList) {
			 
		 this.valueList = requestTypeList;
		 this.mContext=context;
}
	@Override
	public int getCount() {
		return valueList.size();
	}

	@Override
	public Object getItem(int position) {
		return valueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {

			LayoutInflater mInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder =new ViewHolder();

			convertView = mInflater.inflate(R.layout.spiiner_list_item, null);

			holder.itemText =  (TextView) convertView.findViewById(R.id.spinner_text_details);
			holder.spinnerIcon =(ImageView)convertView.findViewById(R.id.spinner_icon);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemText.setText(valueList.get(position).getProperty());
		try {
			// The placeholder row gets no image; a property matching none of the strings here
			// keeps the icon the recycled view last showed.
			if ("Select one".equals(valueList.get(position).getProperty())) {
				holder.spinnerIcon.setImageBitmap(null);
			}

			if ("School".equals(valueList.get(position).getProperty())) {
				holder.spinnerIcon.setImageResource(R.drawable.schoolfeddback_icon);
			} else if ("Web Site".equals(valueList.get(position).getProperty())) {
				holder.spinnerIcon.setImageResource(R.drawable.webportal_icon);
			} else if ("Parents Portal".equals(valueList.get(position)
					.getProperty())) {
				holder.spinnerIcon
						.setImageResource(R.drawable.parentfeedback_icon);
			} else if ("Other".equals(valueList.get(position).getProperty())) {
				holder.spinnerIcon.setImageResource(R.drawable.otherfeedback_icon);
			}
			else if ("Admin".equals(valueList.get(position).getProperty())) {
				holder.spinnerIcon
						.setImageResource(R.drawable.adminfeedback_icon);
			}
			else if ("Teacher".equals(valueList.get(position).getProperty())) {
				// Teacher reuses the school icon.
				holder.spinnerIcon.setImageResource(R.drawable.schoolfeddback_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView itemText;
		ImageView spinnerIcon;
	}

}

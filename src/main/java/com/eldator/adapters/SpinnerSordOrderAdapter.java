/*
 * Shows ConfigBean values as text-only spinner rows, reusing the notification spinner layout with
 * its icon cleared. Count and items come straight from the list passed in, and each recycled view
 * keeps its ViewHolder as the tag.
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

public class SpinnerSordOrderAdapter extends BaseAdapter{
	
	Context mContext;
	/**
	 * Held by reference; the caller's changes show on the next redraw.
	 */
	ArrayList<ConfigBean> configList;
	
	public SpinnerSordOrderAdapter(Context context,ArrayList<ConfigBean> configListD) {
		
		mContext =context;
		configList=configListD;
	}
	
	
	@Override
	public int getCount() {
		
		return configList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return configList.get(position);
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
			convertView = mInflater.inflate(R.layout.spinner_list_item_create_notification, null);
			holder.imgIcon=(ImageView)convertView.findViewById(R.id.spinner_icon_notification);
			holder.mTextView=(TextView)convertView.findViewById(R.id.spiner_listitem_textview);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cleared on every bind, so the shared layout's icon never shows here.
		holder.imgIcon.setImageBitmap(null);
		// Shows getValue, while SpinnerListAdapter shows getProperty of the same bean type.
		holder.mTextView.setText(configList.get(position).getValue());
		
     return convertView;
	}
	
	class ViewHolder
		{
			TextView mTextView;
			ImageView imgIcon;
		}

}

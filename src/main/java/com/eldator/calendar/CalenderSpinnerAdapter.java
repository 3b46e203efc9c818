/*
 * Supplies the rows of a spinner of calendar entries, each row a name label plus a checkbox, and
 * keeps the ticked entries in selectedCalender. A click listener changes that list when a box is
 * ticked or unticked. It reads the row's ConfigBean from the checkbox tag, which getView sets on
 * every call. Each bind then restores the box from the list, so recycled rows show the right
 * state, and the entry whose value is "Select Calender" gets no checkbox.
 */
package com.eldator.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class CalenderSpinnerAdapter extends BaseAdapter{
	
	Context mContext;
	/**
	 * Starts null and is created on the first tick; holds the ConfigBean objects currently ticked,
	 * matched by contains and remove.
	 */
	ArrayList<ConfigBean> selectedCalender;
	ArrayList<ConfigBean> calenderList;
	
	public CalenderSpinnerAdapter(Context context , ArrayList<ConfigBean> calenderArray) {
		this.mContext=context;
		this.calenderList=calenderArray;
	}
	
	public class ViewHolder
	{
		TextView calenderName ;
		CheckBox checkBox;
	}
	
	@Override
	public int getCount() {
		return calenderList.size();
	}

	@Override
	public Object getItem(int position) {
		return calenderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) 
		{
			LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.calender_spinner_adapter_layout,null);
			holder.calenderName=(TextView)convertView.findViewById(R.id.calender_name);
			holder.checkBox=(CheckBox)convertView.findViewById(R.id.check_calender);
			convertView.setTag(holder);
			// The listener is attached only when a row is inflated, so it reads the bean from the
			// tag rather than from pos and stays correct after the view is rebound to another
			// position.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb=(CheckBox)v;
					ConfigBean beanCheck=(ConfigBean)cb.getTag();
					if(cb.isChecked())
					{
						
						// A null or empty list is replaced by a new one before adding; unticking
						// removes only when the list already has entries.
						if(selectedCalender!=null&&selectedCalender.size()!=0)
						{
							if(cb.isChecked())
							{
								selectedCalender.add(beanCheck);
							}
							else
							{
								selectedCalender.remove(beanCheck);
							}
						}
						else
						{
							selectedCalender=new ArrayList<ConfigBean>();
							if(cb.isChecked())
							{
								selectedCalender.add(beanCheck);
							}
							else
							{
								selectedCalender.remove(beanCheck);
							}
						}
					}
					else
					{
						if(selectedCalender!=null&&selectedCalender.size()!=0)
						{
						selectedCalender.remove(beanCheck);
						}
					}
				}
			});
			// On first inflation, a box that is already checked adds the entry at pos, except
			// position 0.
			if(holder.checkBox.isChecked())
			{
				if(selectedCalender!=null&&selectedCalender.size()!=0)
				{
					if(pos!=0)
					{
						selectedCalender.add(calenderList.get(pos));
					}
				}
				else
				{
					selectedCalender=new ArrayList<ConfigBean>();
					if(pos!=0)
					{
						selectedCalender.add(calenderList.get(pos));
					}
				}
			}
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		ConfigBean bean=calenderList.get(pos);
		holder.calenderName.setText(calenderList.get(pos).getValue());
		// The entry labelled exactly "Select Calender" acts as a heading, so its checkbox is
		// hidden.
		if(calenderList.get(pos).getValue().equals("Select Calender"))
		{
			holder.checkBox.setVisibility(View.GONE);
		}
		else
		{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		// A recycled row shows this calendar's own tick.
		holder.checkBox.setChecked(selectedCalender!=null&&selectedCalender.contains(bean));
		// The tag must be reset on every bind, because the shared listener takes its bean from
		// here.
		holder.checkBox.setTag(bean);
		return convertView;
	}

}

/*
 * Lists students by full name using studlist_profilepic_adapter_layout, reading count and rows
 * straight from the list given to the constructor. Views are inflated only when none is recycled,
 * with a ViewHolder as tag holding the single name view.
 */
package com.eldator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class StudListForProfilePicAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Public and held by reference, so outside code may replace or edit it; changes appear on the
	 * next redraw.
	 */
	public ArrayList<StudentSpecificBean> studuentSpecifciList;
	public ArrayList<StudentSpecificBean> selectedStudentList;
	public int selectedItemPosition = -1;
	
	
	public StudListForProfilePicAdapter(Context context,ArrayList<StudentSpecificBean> profilePicNameList) {

		mContext =context;
		studuentSpecifciList=profilePicNameList;

	}

	@Override
	public int getCount() {
		return studuentSpecifciList.size();
	}

	@Override
	public Object getItem(int position) {

		return studuentSpecifciList.get(position);

	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		final ViewHolder holder;
		
		if (convertView == null)
		{

			LayoutInflater mInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			holder =new ViewHolder();
			convertView = mInflater.inflate(R.layout.studlist_profilepic_adapter_layout, null);
			holder.studentNameTextView =  (TextView) convertView.findViewById(R.id.student_listview_item_name_profile);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		StudentSpecificBean  bean =studuentSpecifciList.get(position);
		// First and last name are joined with one space; Java string concatenation prints a null
		// part as "null".
		holder.studentNameTextView.setText(bean.getStudentFirstName()+" "+ bean.getStudentLastName()) ;

		
		return convertView;
	}
	
	

	
	public class ViewHolder
	{
		TextView studentNameTextView;
	}
}

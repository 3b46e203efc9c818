/*
 * Lists students with checkboxes for selection, the selected set living in the application context
 * through getStudentDetailsList and setStudentDetailsList. getView binds name and check state and
 * hides the roll number view. The click listener, attached once per inflated view, flips the
 * bean's selected state, updates the shared list and rewrites the counter label.
 */
package com.eldator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class StudentDisplayAdapter extends BaseAdapter {

	Context mContext;
	public ArrayList<StudentSpecificBean> studuentSpecifciList;
	/**
	 * Null until the first click, then it points at the list returned by getStudentDetailsList.
	 */
	public ArrayList<StudentSpecificBean> selectedStudentList;
	boolean[] itemCheckedList;
	String[] studentName;
	TextView selectedCounttextView;

	
	public StudentDisplayAdapter(Context context,
			ArrayList<StudentSpecificBean> studentSpecificList,TextView SelectedCount) {

		mContext = context;
		studuentSpecifciList = studentSpecificList;
		this.selectedCounttextView = SelectedCount;
	}

	public int getCount() {
		return studuentSpecifciList.size();
	}

	public Object getItem(int position) {

		return studuentSpecifciList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			LayoutInflater mInflater =(LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.student_listview_item_layout, null);
			holder.studentNameTextView = (TextView) convertView.findViewById(R.id.student_listview_item_name);
			holder.studnetCheck = (CheckBox) convertView.findViewById(R.id.student_list_item_checkbox);
			holder.rollNoText=(TextView) convertView.findViewById(R.id.student_roll_no);
			convertView.setTag(holder);

			 // The bean comes from the checkbox tag, which getView resets on every bind, so a
			 // recycled row toggles its current student.
			 holder.studnetCheck.setOnClickListener(new View.OnClickListener() {

			      @Override
			      public void onClick(View v) {
			    	 
			    	  CheckBox cBox = (CheckBox) v;
			    	  StudentSpecificBean bean = (StudentSpecificBean) cBox
			    			  .getTag();
			    	  // A selected bean always turns off; an unselected one takes the checkbox's
			    	  // new state, so a tick selects it.
			    	  if(bean.isStudentSelectedStatus()) {
			    		  bean.setStudentSelectedStatus(false);
			    	  }
			    	  else {
			    		  bean.setStudentSelectedStatus(cBox.isChecked());
			    	  }
			    	 selectedStudentList = ((TopschoolTeacherContext)mContext.getApplicationContext()).getStudentDetailsList();

			    	  
			    	  // When the shared list is null or empty a new list replaces it; removing
			    	  // from that new list has no effect.
			    	  if(selectedStudentList!=null&&selectedStudentList.size()!=0)
			    	  {
			    		  if(bean.isStudentSelectedStatus()) {
			    			  selectedStudentList.add(bean);
			    		  }
			    		  else {
			    			  selectedStudentList.remove(bean);
			    	  }
			    		  ((TopschoolTeacherContext)mContext.getApplicationContext()).setStudentDetailsList(selectedStudentList);
			    	   }
			    	  else {
			    		  selectedStudentList=new ArrayList<StudentSpecificBean>();
				    	  if(bean.isStudentSelectedStatus()) {
				    		  selectedStudentList.add(bean);
				    	  }
				    	  else {
				    		  selectedStudentList.remove(bean);
				    	  }
				    	  ((TopschoolTeacherContext)mContext.getApplicationContext()).setStudentDetailsList(selectedStudentList);
			    	  }
			    	 
			    	  // The label shows the size of the list now returned by
			    	  // getStudentDetailsList, e.g. "Selected : (3)".
			    	  selectedCounttextView.setText("Selected : (" +((TopschoolTeacherContext)mContext.getApplicationContext()).getStudentDetailsList().size()+")");
			     }
			    });
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StudentSpecificBean bean =studuentSpecifciList.get(position);
		
		holder.studentNameTextView.setText(bean.getStudentName()) ;
		// Checked state comes from the bean, not the view, so recycled rows never carry a stale
		// tick.
		holder.studnetCheck.setChecked(bean.isStudentSelectedStatus());
		// Hidden on every bind because this list shows no roll numbers.
		holder.rollNoText.setVisibility(View.GONE);
		
		holder.studnetCheck.setTag(bean);

		return convertView;
	}

	private class ViewHolder
	{
		TextView studentNameTextView;
		CheckBox studnetCheck;
	    TextView rollNoText;
		
	}
}

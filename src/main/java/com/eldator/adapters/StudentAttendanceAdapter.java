/*
 * Lists students with a checkbox to mark them absent, sharing the marked set through the
 * application context's getStudentAttendacnceList and setStudentAttendacnceList. On binding,
 * getView pre-marks students whose ids appear in absentStudentList and labels each row by sortId.
 * The checkbox listener, set once per inflated view, flips the bean's selected state, updates the
 * shared list and refreshes the counter TextView. The application context must be a
 * TopschoolTeacherContext, or the casts throw.
 */
package com.eldator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldator.constants.Constants;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class StudentAttendanceAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Starts empty; after the first click it is replaced by the list from
	 * getStudentAttendacnceList, so later pre-marks in getView add to that list.
	 */
	public ArrayList<StudentSpecificBean> selectedStudentList=new ArrayList<StudentSpecificBean>();;
	public ArrayList<StudentSpecificBean> studuentSpecifciList;
	boolean[] itemCheckedList;
	String[] studentName;
	private TextView studentSelectedText;
	/**
	 * Student ids as strings; entries are removed as they are matched, so the caller's list
	 * shrinks while rows bind.
	 */
	ArrayList<String> absentStudentList;
	String sortId;


	public StudentAttendanceAdapter(Context context,
			ArrayList<StudentSpecificBean> studentSpecificList,TextView SelectedCount,ArrayList<String> absentStudentList,String sortId) {

		mContext = context;
		studuentSpecifciList = studentSpecificList;
		this.studentSelectedText = SelectedCount;
		this.absentStudentList=absentStudentList;
		this.sortId=sortId;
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
			holder.studentRollNoTextview= (TextView) convertView.findViewById(R.id.student_roll_no);
			convertView.setTag(holder);

			 // Attached only when inflating; the bean is read from the checkbox tag, which is
			 // reset on every bind, so a recycled row acts on its current student.
			 holder.studnetCheck.setOnClickListener(new View.OnClickListener() {

			      @Override
			      public void onClick(View v) {
			    	 
			    	  CheckBox cBox = (CheckBox) v;
			    	  StudentSpecificBean bean = (StudentSpecificBean) cBox
			    			  .getTag();
			    	  // Example: an unmarked student is ticked, isChecked is true, so the bean
			    	  // becomes selected and is added; a marked student always becomes unselected.
			    	  if(bean.isStudentSelectedStatus()) {
			    		  bean.setStudentSelectedStatus(false);
			    	  }
			    	  else {
			    		  bean.setStudentSelectedStatus(cBox.isChecked());
			    	  }
			    	  selectedStudentList=((TopschoolTeacherContext)mContext.getApplicationContext()).getStudentAttendacnceList();
			    	  // A null or empty shared list is replaced by a new one, so the first mark
			    	  // starts a fresh list.
			    	  if(selectedStudentList!=null&&selectedStudentList.size()!=0)
			    	  {
			    		  if(bean.isStudentSelectedStatus()) {
			    			  selectedStudentList.add(bean);
			    		  }
			    		  else {
			    			  selectedStudentList.remove(bean);
			    	  }
			    		  ((TopschoolTeacherContext)mContext.getApplicationContext()).setStudentAttendacnceList(selectedStudentList);
			    	   }
			    	  else {
			    		  selectedStudentList=new ArrayList<StudentSpecificBean>();
				    	  if(bean.isStudentSelectedStatus()) {
				    		  selectedStudentList.add(bean);
				    	  }
				    	  else {
				    		  selectedStudentList.remove(bean);
				    	  }
				    	  ((TopschoolTeacherContext)mContext.getApplicationContext()).setStudentAttendacnceList(selectedStudentList);
			    	  }
			    	 
			    	  studentSelectedText.setText("Absent Students : (" +((TopschoolTeacherContext)mContext.getApplicationContext()).getStudentAttendacnceList().size()+")");
			     }
			    });
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StudentSpecificBean bean =studuentSpecifciList.get(position);

		if(absentStudentList!=null)
		{
	         // remove returns true only the first time an id is found, so each pre-absent student
	         // is marked and added once even if its row binds again.
	         if (absentStudentList.remove(String.valueOf(bean.getStudentId())))
	         {
	        	 bean.setStudentSelectedStatus(true);
	        	 selectedStudentList.add(bean);
	        	 ((TopschoolTeacherContext)mContext.getApplicationContext()).setStudentAttendacnceList(selectedStudentList);
	         }
		}
		// sortId must be non-null. Only first-name sort shows first and last joined; other sorts
		// use getStudentName.
		if(sortId.equals(Constants.SORT_BY_FIRST_NAME)){
		holder.studentNameTextView.setText(bean.getStudentFirstName()+" "+ bean.getStudentLastName()) ;
		}else{
			holder.studentNameTextView.setText(bean.getStudentName()) ;
		}
		
		if(sortId.equals(Constants.SORT_BY_NAME_ROLL_NO)){
			holder.studentRollNoTextview.setText(bean.getStudentRollNo()) ;
		}else if(sortId.equals(Constants.SORT_BY_GENDER )){
			// Gender sort shows the uppercased first letter, e.g. "female" gives "F"; an empty
			// gender string makes substring throw.
			holder.studentRollNoTextview.setText(bean.getStudentGender().substring(0, 1).toUpperCase()) ;
		}else{
			holder.studentRollNoTextview.setText(bean.getStudentRollNo()) ;
		}
		holder.studnetCheck.setChecked(bean.isStudentSelectedStatus());
		holder.studnetCheck.setTag(bean);

		return convertView;
	}

	private class ViewHolder
	{
		TextView studentNameTextView;
		TextView studentRollNoTextview;
		CheckBox studnetCheck;
		TextView headerTextView;
	}
}

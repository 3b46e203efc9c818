/*
 * Lists students with a roll number, a name and an editable marks field, and writes each edit back
 * into the matching StudScholasticMarksBean in the shared list. Stored marks of "null", "0.99" and
 * "0.98" are shown as an empty field, "NA" and "AA". getData maps the last two back and returns
 * new beans, holding only id, user id and marks, for rows whose marks are not empty. Every
 * position is its own view type, so a row view is reused only for its own position.
 */
package com.eldator.teacher.exam;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class StudScholasticMarksAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * The caller's list. Typed marks are written into these beans directly, so the caller sees
	 * them even without calling getData.
	 */
	public ArrayList<StudScholasticMarksBean> studScholasticMarksBeanArrayList;
	/**
	 * Holds the bean most recently built by getData. Each row gets a fresh instance.
	 */
	StudScholasticMarksBean studScholasticMarksBean;
	/**
	 * Rebuilt from scratch on each getData call.
	 */
	public ArrayList<StudScholasticMarksBean> updateMarksArrayList;
	/**
	 * Used only to move the selection to a row whose marks field changes focus.
	 */
	ListView listView;
	/**
	 * Upper limit for marks, parsed as a float on each digit-led edit. If it does not parse, every
	 * such edit shows the error.
	 */
	String maxMarks;

	public StudScholasticMarksAdapter(Context mContext, ArrayList<StudScholasticMarksBean> arrayList,ListView listView,String maxMarks) {
		super();
		this.mContext = mContext;
		this.studScholasticMarksBeanArrayList  = arrayList ;
		this.listView=listView;
		this.maxMarks=maxMarks;
	}

	@Override
	public int getCount() {
		return studScholasticMarksBeanArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return studScholasticMarksBeanArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every row.
		return 0;
	}

	/**
	 * Each position is its own view type. A recycled view is therefore handed back only to the
	 * same position, so a row's EditText and its listeners stay with one student. An empty list
	 * still has one view type, as a list view needs.
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, getCount());
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}
	
	public class ViewHolder{
		TextView rollNo,studName;
		 public EditText fillMarks;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.stud_scholastic_marks_adapter_layout,  null);
			holder = new ViewHolder();
			holder.rollNo =(TextView)convertView.findViewById(R.id.roll_no);
			holder.studName =(TextView)convertView.findViewById(R.id.stud_name);
			holder.fillMarks =(EditText)convertView.findViewById(R.id.fill_marks);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rollNo.setText(studScholasticMarksBeanArrayList.get(position).getRollNo());
		holder.studName.setText(studScholasticMarksBeanArrayList.get(position).getStudName());

    		// 0.99 and 0.98 are stored codes for "NA" and "AA"
    		if (studScholasticMarksBeanArrayList.get(position).getMarks().equals("null"))
        	{
            	// The string "null" shows as an empty field. getMarks must not return a real null,
            	// because equals is called on its result.
            	holder.fillMarks.setText("");
        	}
            else if (studScholasticMarksBeanArrayList.get(position).getMarks().equals("0.99"))
            {
                holder.fillMarks.setText("NA");
            }
            else if (studScholasticMarksBeanArrayList.get(position).getMarks().equals("0.98"))
            {
                holder.fillMarks.setText("AA");
            }
            else
                holder.fillMarks.setText(studScholasticMarksBeanArrayList.get(position).getMarks());
    		
    		// Single line is the normal state. The watcher turns it off while an over-limit value
    		// shows its error.
    		holder.fillMarks.setSingleLine(true);
			final ViewHolder viewHolder = holder;
   		// Each edit stores the raw text in the bean at this position. Typing "NA" stores "NA",
   		// which getData later turns into "0.99".
   		holder.fillMarks.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	studScholasticMarksBeanArrayList.get(position).setMarks(s.toString());
				// Keeps the cursor at the end of the text after each change.
				viewHolder.fillMarks.setSelection(viewHolder.fillMarks.getText().length());
				  // Empty text is stored but not checked. getData later skips such rows.
				  if(!s.toString().equals(""))
				  {
					  // The whole text is compared with maxMarks only while it starts with a
					  // digit, so "NA" and "AA" are never parsed. With maxMarks "50", typing "55"
					  // or "5..5" sets the "Invalid Marks" error, but the value is still stored.
					  for (int i = 0; i < s.length(); i++) 
				       {
				         if (Character.isDigit(s.charAt(i)))
				         {
				        	 try {
				        	 if(Float.parseFloat(s.toString()) > Float.parseFloat(maxMarks)) 
									{
										viewHolder.fillMarks.setError("Invalid Marks");
										viewHolder.fillMarks.setSingleLine(false);
									} 
				        	 else
				        	 {
				        		 viewHolder.fillMarks.setSingleLine(true);	
				        	 }
				        	 } catch (NumberFormatException e) {
				        		 // Reached when the text has a leading digit but is not a float,
				        		 // such as "5a", or when maxMarks itself cannot be parsed.
				        		 viewHolder.fillMarks.setError("Invalid Marks");
				        	 }
				         }
				         else break;
				       }
					  }
				  }
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count, int after) { 
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });	
    	
    	// Puts the cursor after the text set above when the row is bound.
    	holder.fillMarks.setSelection(holder.fillMarks.getText().length());
    	
		// A final copy for the focus listener. It holds the same value as position.
		final int row = position;
		holder.fillMarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, since hasFocus is not checked.
				listView.setSelection(row);
				
			}
		});

		return convertView;
	}
	
	public ArrayList<StudScholasticMarksBean> getData() {
		ViewHolder holder;
	     holder = new  ViewHolder();
	     updateMarksArrayList = new ArrayList<StudScholasticMarksBean>();
	     // Rows with empty marks are left out, so the result can be shorter than the list and its
	     // indexes need not match list positions.
	     for(int row=0; row < studScholasticMarksBeanArrayList.size(); row++){
	    	 // getMarks must not be null here, or equals throws.
	    	 if(!studScholasticMarksBeanArrayList.get(row).getMarks().equals(""))
	    	 {
	    	 	studScholasticMarksBean = new StudScholasticMarksBean();
	    	 	studScholasticMarksBean.setId(studScholasticMarksBeanArrayList.get(row).getId());
	    	 	studScholasticMarksBean.setUserId(studScholasticMarksBeanArrayList.get(row).getUserId());
                // Reverses the display mapping in getView: "NA" becomes "0.99" and "AA" becomes
                // "0.98". Any other text, over-limit values included, passes through unchanged.
                if(studScholasticMarksBeanArrayList.get(row).getMarks().equals("NA"))
                    studScholasticMarksBean.setMarks("0.99");
                else if(studScholasticMarksBeanArrayList.get(row).getMarks().equals("AA"))
                    studScholasticMarksBean.setMarks("0.98");
                else {
                    studScholasticMarksBean.setMarks(studScholasticMarksBeanArrayList.get(row).getMarks());
                }
	    	 	updateMarksArrayList.add(studScholasticMarksBean);
	    	 }
	     }
	     return updateMarksArrayList;
	}

    
	
}

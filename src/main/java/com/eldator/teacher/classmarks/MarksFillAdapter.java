/*
 * Shows one editable row per student for entering test marks, and writes each edit straight back
 * into that student's bean in the list passed to the constructor. getView fills in the roll
 * number, name and marks field, shows the marks values "null", "9999" and "9998" as a blank field,
 * and flags any value above maxMarks. getData later turns the same list into new beans that carry
 * only id, user id and marks, ready for saving. The ListView passed to the constructor scrolls to
 * a row whenever that row's marks field gains or loses focus.
 */
package com.eldator.teacher.classmarks;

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

public class MarksFillAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The constructor stores the caller's list itself, not a copy, so text typed in any row
     * changes the caller's beans too.
     */
    public ArrayList<ClassTestMarksBean> weeklyMarksBeanArrayList;
    /**
     * Only getData writes this list, and it builds a new one on every call.
     */
    public ArrayList<ClassTestMarksBean> updateMarksArrayList;
    ClassTestMarksBean classTestMarksBean ;
    ListView listView;
    /**
     * The upper limit is kept as text and parsed with Float.parseFloat each time a mark is typed,
     * so it must hold a number string.
     */
    String maxMarks;

    public MarksFillAdapter(Context context,ArrayList<ClassTestMarksBean> weeklyMarksBeanArrayList, ListView list, String maxMarks ) {
        mContext = context;
        this.weeklyMarksBeanArrayList = weeklyMarksBeanArrayList;
        listView = list;
        this.maxMarks = maxMarks;
    }

    @Override
    public int getCount() {
        return weeklyMarksBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return weeklyMarksBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position alone.
        return 0;
    }

    /**
     * Giving every position its own view type means ListView only hands a row its own earlier view
     * as convertView. Because of that, the TextWatcher and position captured in getView never
     * write into another student's bean. A list needs at least one view type, even with no
     * students.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }



    @Override
    public View getView( final int position, View convertView, final ViewGroup parent) {

        final ViewHolder viewHolder;
        // With no view to reuse, this inflates the row layout and stores its three child views in
        // a ViewHolder tag, so later calls skip findViewById.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.stud_scholastic_marks_adapter_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.rollNo = (TextView) convertView.findViewById(R.id.roll_no);
            viewHolder.studName = (TextView) convertView.findViewById(R.id.stud_name);
            viewHolder.fillMarks = (EditText) convertView.findViewById(R.id.fill_marks);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.rollNo.setText(weeklyMarksBeanArrayList.get(position).getRollNo());
        viewHolder.studName.setText(weeklyMarksBeanArrayList.get(position).getStudName());
        // These three marks values show as an empty field; any other text appears as it is.
        if(weeklyMarksBeanArrayList.get(position).getMarks().equals("null")){
            viewHolder.fillMarks.setText("");
        } else if(weeklyMarksBeanArrayList.get(position).getMarks().equals("9999")){
            viewHolder.fillMarks.setText("");
        } else if(weeklyMarksBeanArrayList.get(position).getMarks().equals("9998")){
            viewHolder.fillMarks.setText("");
        } else {
            viewHolder.fillMarks.setText(weeklyMarksBeanArrayList.get(position).getMarks());
        }

        viewHolder.fillMarks.setSingleLine(true);
        // Each edit is stored in the bean at this row's position, so the list, not the view, holds
        // the value and getData still sees it after the row scrolls away.
        viewHolder.fillMarks.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                weeklyMarksBeanArrayList.get(position).setMarks(s.toString());
                // Moves the cursor to the end of the text after every change.
                viewHolder.fillMarks.setSelection(viewHolder.fillMarks.getText().length());
                // The range check runs only when the text starts with a digit. It repeats once for
                // each leading digit and stops at the first non-digit. With maxMarks "10", typing
                // "15" parses 15.0 > 10.0 on both digits and sets "Invalid Marks", while "8"
                // passes.
                if (!s.toString().equals("")) {
                    for (int i = 0; i < s.length(); i++) {
                        if (Character.isDigit(s.charAt(i))) {
                            if (Float.parseFloat(s.toString()) > Float.parseFloat(maxMarks)) {
                                viewHolder.fillMarks.setError("Invalid Marks");
                                // An over-limit value also lets the field wrap onto several lines;
                                // a valid value sets it back to one line.
                                viewHolder.fillMarks.setSingleLine(false);
                            } else{
                                viewHolder.fillMarks.setSingleLine(true);
                            }
                        }
                        else
                            break;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Places the cursor after any mark that was filled in beforehand.
        viewHolder.fillMarks.setSelection(viewHolder.fillMarks.getText().length());

        viewHolder.fillMarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolls the list to this row both when the field gains focus and when it loses
                // it.
                listView.setSelection(position);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        TextView rollNo;
        TextView studName;
        public EditText fillMarks;
    }

    /**
     * Rows whose marks text is empty are left out. "9999" and "9998" are sent as empty marks, and
     * a row holding "null" is sent with "null" as its text. Each call returns a new list of new
     * beans, so changing them leaves the adapter's rows untouched.
     */
    public ArrayList<ClassTestMarksBean> getData() {
        ViewHolder viewHolder = new ViewHolder();
        updateMarksArrayList = new ArrayList<>();
        for (int i = 0; i < weeklyMarksBeanArrayList.size(); i++) {
            if (!weeklyMarksBeanArrayList.get(i).getMarks().equals("")){
                classTestMarksBean = new ClassTestMarksBean();
                classTestMarksBean.setId(weeklyMarksBeanArrayList.get(i).getId());
                classTestMarksBean.setUserId(weeklyMarksBeanArrayList.get(i).getUserId());

                if(weeklyMarksBeanArrayList.get(i).getMarks().equals("9999")){
                    classTestMarksBean.setMarks("");
                }  else if(weeklyMarksBeanArrayList.get(i).getMarks().equals("9998")){
                    classTestMarksBean.setMarks("");
                } else {
                    classTestMarksBean.setMarks(weeklyMarksBeanArrayList.get(i).getMarks());
                }
                updateMarksArrayList.add(classTestMarksBean);
            }
        }
        return updateMarksArrayList;
    }
}

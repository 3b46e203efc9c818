/*
 * Binds ClassesTimeTableBean rows to timetable_list_item views that show the time slot, subject
 * and division name. Inflated rows are reused through a ViewHolder stored in the view tag. Any
 * text that contains "null" anywhere is shown as empty.
 */
package com.eldator.teacher.timetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class ClassTimeTableListAdapter extends BaseAdapter {

    /**
     * The list is held by reference, not copied; getCount and getView read it directly.
     */
    ArrayList<ClassesTimeTableBean> classesTimeTableBeanArrayList;
    Context mContext;
    public ClassTimeTableListAdapter(Context context, ArrayList<ClassesTimeTableBean> classesTimeTableBeanArrayList) {

        mContext = context;
        this.classesTimeTableBeanArrayList =classesTimeTableBeanArrayList;
    }

    @Override
    public int getCount() {
        return classesTimeTableBeanArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return classesTimeTableBeanArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // Only a new row is inflated and has its three TextViews looked up; a recycled row carries
        // its holder in the tag.
        if (null == convertView) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.timetable_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.timetabel_time_value);
            viewHolder.subject = (TextView) convertView.findViewById(R.id.timetabel_subject_value);
            viewHolder.divName = (TextView) convertView.findViewById(R.id.timetabel_subject_teacher_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String timeSlot = classesTimeTableBeanArrayList.get(i).getTimeSlot();
        // A slot whose text contains "null" anywhere is shown blank.
        if(timeSlot.contains("null")){
            viewHolder.timeText.setText("");
        }else {
            // Splits at the first hyphen into three lines: "09:00-09:45" gives "09:00", then "
            // To", then " 09:45", because the hyphen kept in the second part is turned into a
            // space. A slot without a hyphen is shown unchanged.
            int index = timeSlot.indexOf("-");
            if (index != -1) {
                String start = timeSlot.substring(0, index);
                String end = timeSlot.substring(index, timeSlot.length()).replace("-", " ");
                viewHolder.timeText.setText(start + "\n" + "  To" + "\n" + end);

            } else {
                viewHolder.timeText.setText(classesTimeTableBeanArrayList.get(i).getTimeSlot());
            }
        }

        // The subject gets the same "null" check, and getSubject must return non-null text or
        // contains throws.
        if(classesTimeTableBeanArrayList.get(i).getSubject().contains("null")){
            viewHolder.subject.setText("");
        }else {
            viewHolder.subject.setText(classesTimeTableBeanArrayList.get(i).getSubject());
        }

        classesTimeTableBeanArrayList.get(i).getSubject().contains("null");


        // The division name follows the same rule and fills the third text field.
        String strDivName = classesTimeTableBeanArrayList.get(i).getDivName();
        if(strDivName.contains("null")){
            viewHolder.divName.setText("");
        }else {
            viewHolder.divName.setText(strDivName);
        }


        return convertView;
    }



    /**
     * Caches the row's three TextViews so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView timeText;
        TextView subject;
        TextView divName;

    }
}

/*
 * Binds a day's TimetableBean rows to timetable_list_item views showing time, subject and class
 * name, plus a start-class button when the meeting id contains "http". Tapping the button opens
 * that meeting id with an ACTION_VIEW intent and shows a short toast. Rows are reused through a
 * ViewHolder kept in the view tag.
 */
package com.eldator.teacher.timetable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class TimetableListAdapter extends BaseAdapter {
     Context mContext ;
    /**
     * Held by reference and not copied; DayTimeTable only passes a non-null, non-empty list.
     */
    ArrayList<TimetableBean> dayTimeTableBean;
    String strMeeting_id = "";

    public TimetableListAdapter(Context mContext,
                                ArrayList<TimetableBean> dayTimeTableBean) {
        this.mContext = mContext;
        this.dayTimeTableBean = dayTimeTableBean;
    }
    @Override
    public int getCount() {
        return dayTimeTableBean.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // New rows are inflated from the same layout that ClassTimeTableListAdapter uses, and this
        // layout also holds the start button.
        if (null == convertView) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(
                    R.layout.timetable_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.timetabel_time_value);
            viewHolder.subjecText = (TextView) convertView.findViewById(R.id.timetabel_subject_value);
            viewHolder.teacherText = (TextView) convertView.findViewById(R.id.timetabel_subject_teacher_value);
            viewHolder.btnStartClass = (Button) convertView.findViewById(R.id.timetabelStartClassBtn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.timeText.setText(dayTimeTableBean.get(position).getTimeValue());
        viewHolder.subjecText.setText(dayTimeTableBean.get(position).getSubjectValu());
        viewHolder.teacherText.setText(dayTimeTableBean.get(position).getClassName());

        strMeeting_id = dayTimeTableBean.get(position).getMeeting_id();


        // Visibility is set in both branches because a recycled row keeps the visibility of the
        // row it last showed; getMeeting_id must not return null here.
        if (dayTimeTableBean.get(position).getMeeting_id().contains("http")) {
            viewHolder.btnStartClass.setVisibility(View.VISIBLE);

        }else {
            viewHolder.btnStartClass.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so that it captures this position; it reads the
        // meeting id when clicked and starts the activity from mContext, which DayTimeTable passes
        // as its activity.
        viewHolder.btnStartClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dayTimeTableBean.get(position).getMeeting_id()));
                mContext. startActivity(browserIntent);

                Toast.makeText(mContext,"Start Class", Toast.LENGTH_SHORT).show();

            }
        });

        return convertView;
    }



    private class ViewHolder {
        TextView timeText;
        TextView subjecText;
        TextView teacherText;
        Button btnStartClass;
    }
}

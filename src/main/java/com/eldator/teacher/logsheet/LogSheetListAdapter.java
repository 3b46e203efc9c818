/*
 * Lists one day's lectures from LogSheetBean items, showing time, subject name and division name
 * in each row. Tapping any row turns the whole day's list, not only the tapped row, into a JSON
 * array in which every object also carries the user ID and day response given to the constructor.
 * That array is passed as a string extra named "array" to SubmitLogSheetReportActivity. getItem
 * returns null and getItemId returns 0 for every position.
 */
package com.eldator.teacher.logsheet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogSheetListAdapter extends BaseAdapter {

    Context mContext;
    /**
     * getCount returns its size, so the list must not be null.
     */
    ArrayList<LogSheetBean> dayLogSheetBean;
    /**
     * Copied into every JSON object built on a tap; SubmitLogSheetAdapter sends day_response as
     * the "day" field and uses user_id as the staff ID.
     */
    String user_id, day_response;

    public LogSheetListAdapter(Context context, ArrayList<LogSheetBean> dayLogSheetBean, String user_id, String day_response) {
        mContext = context;
        this.dayLogSheetBean = dayLogSheetBean;
        this.user_id = user_id;
        this.day_response = day_response;
    }


    @Override
    public int getCount() {
        return dayLogSheetBean.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The click listener is attached only when a row is first inflated; since it reads the
        // whole list and not the position, recycled rows still send the same data.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.log_sheet_list_item, null);
            holder = new ViewHolder();

            holder.llListItem = (LinearLayout) convertView.findViewById(R.id.linearLayoutListItem);
            holder.txtTime = (TextView) convertView.findViewById(R.id.logSheetTimeValue);
            holder.txtSubject = (TextView) convertView.findViewById(R.id.logSheetSubjectValue);
            holder.txtTeacher = (TextView) convertView.findViewById(R.id.logSheetSubjectTeacherValue);
            convertView.setTag(holder);
            holder.llListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keys match those SubmitLogSheetAdapter reads; for example, a day with three
                    // lectures gives a three-element array and the submit screen shows three rows.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        for (int na = 0; na < dayLogSheetBean.size(); na++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("user_id",user_id);
                            jsonObject.put("day_response",day_response);
                            jsonObject.put("time", dayLogSheetBean.get(na).getTime());
                            jsonObject.put("subject_name", dayLogSheetBean.get(na).getSubject_name());
                            jsonObject.put("class_name", dayLogSheetBean.get(na).getDiv_name());
                            jsonObject.put("subject_id", dayLogSheetBean.get(na).getSubject_id());
                            jsonObject.put("class_div_id", dayLogSheetBean.get(na).getClass_div_id());
                            jsonObject.put("lecture_name", dayLogSheetBean.get(na).getLecture_name());
                            jsonArray.put(jsonObject);
                        }
                        Intent intent=new Intent(mContext, SubmitLogSheetReportActivity.class);
                        // Sent as text, so the receiving activity must parse it back into a
                        // JSONArray.
                        intent.putExtra("array",jsonArray.toString());
                        mContext.startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtTime.setText(dayLogSheetBean.get(position).getTime());
        holder.txtSubject.setText(dayLogSheetBean.get(position).getSubject_name());
        // The third column shows the division name, the same value stored under "class_name" in
        // the JSON.
        holder.txtTeacher.setText(dayLogSheetBean.get(position).getDiv_name());

        return convertView;
    }

    /**
     * Kept in the row's tag so the child views are looked up once per inflated row.
     */
    private class ViewHolder {
        LinearLayout llListItem;
        TextView txtTime, txtSubject, txtTeacher;
    }
}

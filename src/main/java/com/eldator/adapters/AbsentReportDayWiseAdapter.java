/*
 * Shows one row per entry of studentDetailList with the student's name, the shared divName and a
 * status mark. The mark starts as "P" and becomes "A" when that student's id also appears in
 * studentList. Rows are recycled: the first inflation stores a ViewHolder in the view's tag, and
 * later calls reuse it.
 */
package com.eldator.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class AbsentReportDayWiseAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Entries whose ids turn a row's mark into "A"; only their ids are read.
     */
    ArrayList<StudentSpecificBean> studentList;
    /**
     * Sets the number and order of rows.
     */
    ArrayList<StudentSpecificBean> studentDetailList;
    /**
     * Shown unchanged in every row.
     */
    String divName;

    public AbsentReportDayWiseAdapter(Context mContext, ArrayList<StudentSpecificBean> studentList, ArrayList<StudentSpecificBean> studentDetailList,String divName) {
        this.mContext = mContext;
        this.studentList = studentList;
        this.studentDetailList = studentDetailList;
        this.divName = divName;
    }

    @Override
    public int getCount() {
        // The row count comes only from the detail list, so studentList may be empty or of any
        // size without changing how many rows appear.
        return studentDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return studentDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is recycled; the holder kept in its tag spares later
        // calls the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.absent_daywise_report_list_item, null);
            holder = new ViewHolder();
            holder.studentName = (TextView)convertView.findViewById(R.id.absent_report_student_name_textview);
            holder.studentClass = (TextView)convertView.findViewById(R.id.absent_report_student_class_textview);
            holder.attendanceStatus = (TextView)convertView.findViewById(R.id.absent_report_student_status_textview);
            convertView.setTag(holder); // Remember an Object in the row convertView
        } else {
            holder = (ViewHolder) convertView.getTag(); // Get the remembered Object from the row convertView
        }
        holder.studentName.setText(studentDetailList.get(position).getStudentName());
        holder.studentClass.setText(divName);
        // The mark and color are reset on every call because a recycled view may still show "A"
        // from the row it showed before.
        holder.attendanceStatus.setText("P");
        holder.attendanceStatus.setTextColor(Color.parseColor("#0B610B"));
        // Each row scans all of studentList with no early exit, so duplicate ids just apply the
        // same values again. Example: detail ids 1, 2, 3 with studentList ids {2} give rows P, A,
        // P.
        if (studentList.size() != 0)
            for (int count = 0; count < studentList.size(); count++) {
                if (studentDetailList.get(position).getStudentId() == studentList.get(count).getStudentId()) {
                    holder.attendanceStatus.setText("A");
                    holder.attendanceStatus.setTextColor(Color.parseColor("#FE2E2E"));
                }
            }

        return convertView;
    }
    private class ViewHolder {
        TextView studentName;
        TextView studentClass;
        TextView attendanceStatus;
    }
}

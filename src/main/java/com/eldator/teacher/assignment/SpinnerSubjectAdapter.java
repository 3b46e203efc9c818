/*
 * Turns a list of AssignSubject entries into row views for an Android AdapterView, showing each
 * entry's subject text in a recycled layout that holds a text view and an icon. The caller's list
 * is kept by reference, so getCount and getItem follow any later changes to it. BaseAdapter's
 * default drop-down view reuses getView, so the open and closed states use the same row.
 */
package com.eldator.teacher.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class SpinnerSubjectAdapter extends BaseAdapter {


    /**
     * Held by reference, not copied; positions passed to getItem and getView index straight into
     * it.
     */
    ArrayList<AssignSubject> subjects;
    Context mContext;



    public SpinnerSubjectAdapter(Context context, ArrayList<AssignSubject> subjects) {
        this.mContext = context;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so a new one is inflated and its
        // child views are looked up once and cached in a tag holder; recycled rows skip that
        // lookup.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.spinner_list_item_create_notification, null);
            holder = new ViewHolder();
            holder.listItem = (TextView) convertView.findViewById(R.id.spiner_listitem_textview);
            holder.spinnerIcon = (ImageView) convertView.findViewById(R.id.spinner_icon_notification);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if ("Select One".equals(subjects.get(position).getSubject())) {
        }
        holder.listItem.setText(subjects.get(position).getSubject());
        // The icon is hidden for every row here, whatever image the checks below assign.
        holder.spinnerIcon.setVisibility(View.GONE);

        try {
            // Placeholder labels such as "Select One" and "Select Class" are matched by exact,
            // case-sensitive text.
            if ("Select One".equals(subjects.get(position).getSubject())){
                holder.spinnerIcon.setImageBitmap(null);
            }else {
                holder.spinnerIcon.setImageResource(R.drawable.class_icon);
            }
            if ("Select Class".equals(subjects.get(position).getSubject())){
                holder.spinnerIcon.setImageBitmap(null);
            }else {
                holder.spinnerIcon.setImageResource(R.drawable.class_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        TextView listItem;
        ImageView spinnerIcon;
    }
}

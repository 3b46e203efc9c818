/*
 * Feeds a Spinner from a list of AssignClassBean rows, each shown as its class name in the
 * platform's simple_spinner_item layout. The list is held by reference, not copied, so later
 * changes to it show after notifyDataSetChanged.
 */
package com.eldator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.teacher.assignclasses.AssignClassBean;

import java.util.ArrayList;

/**
 * Spinner adapter that shows the class names of AssignClassBean rows as plain text.
 */
public class StudentClassSpinner extends BaseAdapter {
	Context mContext;
	ArrayList<AssignClassBean> classList;

	public StudentClassSpinner(Context mContext, ArrayList<AssignClassBean> classList) {
		this.mContext = mContext;
		this.classList = classList;
	}

	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public Object getItem(int index) {
		return classList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * There is no getDropDownView override, so BaseAdapter builds the rows of the open list with
	 * this method too.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. The platform simple_spinner_item layout is a single TextView,
		// which the cast below relies on.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_spinner_item, parent, false);
		}
		((TextView) convertView).setText(classList.get(position).getClassName());
		return convertView;
	}
}

/*
 * Shows class/division entries as checkable rows. Each row's checkbox carries its AssignClassBean
 * in its tag. The click listener adds or removes that bean in the public selectedDivision list,
 * then rewrites the given TextView with the selected class names. On every bind, getView derives
 * the checkbox state from membership in selectedDivision. An entry named "Select One" gets no icon
 * and no checkbox. selectedDivision stays null until the first checkbox is checked.
 */
package com.eldator.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

/**
 * Adapter to load the class and division details for the teacher
 * 
 */
public class ListClassDivAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Null until the first check; public so callers can read the chosen beans.
	 */
	public ArrayList<AssignClassBean> selectedDivision;
	/**
	 * Source of rows, in display order.
	 */
	public ArrayList<AssignClassBean> detailDiv;
	/**
	 * External TextView that receives the summary of selected classes after each click.
	 */
	TextView textView;

	public ListClassDivAdapter(Context mContext,
			ArrayList<AssignClassBean> detailDiv, TextView textView) {
		// initialing the all data objects
		this.mContext = mContext;
		this.detailDiv = detailDiv;
		this.textView = textView;
	}

	@Override
	public int getCount() {
		return detailDiv.size();
	}

	@Override
	public Object getItem(int position) {

		return detailDiv.get(position); // returns the perticular postion from
										// the division list
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.list_item_create_notification, null);
			holder = new ViewHolder();
			holder.listItem = (TextView) convertView
					.findViewById(R.id.spiner_listitem_textview);
			holder.spinnerIcon = (ImageView) convertView
					.findViewById(R.id.spinner_icon_notification);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_division);
			convertView.setTag(holder); // Remember an Object in the row
										// convertView
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				// The listener is attached once per inflated view and reads the bean from the tag
				// at click time, so it acts on whatever row the recycled view shows now.
				@Override
				public void onClick(View view) {

					CheckBox checkBox = (CheckBox) view;
					AssignClassBean assignDivBean = (AssignClassBean) checkBox
							.getTag();
					// onClick runs after the box has toggled, so isChecked gives the new state.
					if (checkBox.isChecked()) {
						// A null or empty list is replaced by a new list before the bean is added.
						if (selectedDivision == null
								|| selectedDivision.size() == 0) {
							selectedDivision = new ArrayList<AssignClassBean>();

							if (checkBox.isChecked()) {
								selectedDivision.add(assignDivBean);
							} else {
								selectedDivision.remove(assignDivBean);

							}

						} else if (selectedDivision != null
								&& selectedDivision.size() != 0) {
							if (checkBox.isChecked()) {
								selectedDivision.add(assignDivBean);
							} else {
								assignDivBean.setDiv_select_flag(false);
								selectedDivision.remove(assignDivBean);

							}
						}

					} else if (selectedDivision != null
							&& selectedDivision.size() != 0) {
						// Unchecking clears the bean's flag and removes it; with no list or an
						// empty one nothing changes.
						assignDivBean.setDiv_select_flag(false);
						selectedDivision.remove(assignDivBean);
					}

					// Joins names with " ," and drops the last character: 5A and 5B give "Selected
					// Divs : 5A ,5B ". A null list or an empty builder throws here, and the catch
					// leaves the text as it was.
					try {
						StringBuilder builder = new StringBuilder();

						for (AssignClassBean elem : selectedDivision) {

							builder.append(elem.getClassName() + " ,");
						}
						textView.setText("Selected Divs : "
								+ builder.toString().substring(
										0,
										builder.toString().length() - 1));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		} else {
			holder = (ViewHolder) convertView.getTag(); // Get the remembered Object from the row convertView
		}

		if (!"Select One".equals(detailDiv.get(position).getClassName())
				&& position == 0) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.checkBox.setVisibility(View.GONE);
		}

		// Icon and checkbox are made visible on every bind so a recycled view that last showed
		// "Select One" shows them again.
		holder.listItem.setText(detailDiv.get(position).getClassName());
		holder.spinnerIcon.setVisibility(View.VISIBLE);
		holder.checkBox.setVisibility(View.VISIBLE);

		try {
			// The "Select One" entry gets no icon and no checkbox, so it cannot be selected.
			if ("Select One".equals(detailDiv.get(position).getClassName())) {
				holder.spinnerIcon.setImageBitmap(null);
				holder.checkBox.setVisibility(View.GONE);

			} else {
				holder.spinnerIcon.setImageResource(R.drawable.class_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		AssignClassBean assignClassBean = detailDiv.get(position);
		// setChecked does not fire the OnClickListener, so restoring the state from list
		// membership leaves selectedDivision unchanged.
		holder.checkBox.setChecked(selectedDivision != null
				&& selectedDivision.contains(assignClassBean));
		// The tag is reset on every bind so the listener sees this position's bean.
		holder.checkBox.setTag(assignClassBean);
		return convertView;

	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	private class ViewHolder {
		TextView listItem;
		ImageView spinnerIcon;
		CheckBox checkBox;
	}

}

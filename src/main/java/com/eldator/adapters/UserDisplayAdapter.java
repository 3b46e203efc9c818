/*
 * Backs a ListView where each row shows a config entry's property as the user name and a school
 * name looked up from stored configuration. Rows are recycled through a ViewHolder kept in the
 * view's tag. The school lookup runs again on every getView call.
 */
package com.eldator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldator.constants.Constants;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class UserDisplayAdapter extends BaseAdapter {

	private Context mContext;
	ConfigHelper configHelper;
	private ArrayList<ConfigBean> configList;
	ConfigBean configBean;

	// Constructor
	public UserDisplayAdapter(Context c, ArrayList<ConfigBean> listConfig) {
		mContext = c;
		configList = listConfig;
		configHelper = new ConfigHelper(c);
	}

	public int getCount() {
		return configList.size();
	}

	public Object getItem(int position) {
		return configList.get(position);
	}

	/**
	 * Every row reports id 0, so item ids never tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	// create a row showing the user name and its school
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		// Inflation and findViewById happen only for a fresh row; a recycled row brings its holder
		// back from the tag.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.user_list_item, null);
			holder = new ViewHolder();
			holder.userNametext = (TextView) row
					.findViewById(R.id.username_textview);
			holder.schoolNametext = (TextView) row
					.findViewById(R.id.schoolname_textview);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		holder.userNametext.setText(configList.get(position).getProperty());
		// The key is the property plus "_" plus the constant, so property "p" looks up "p_"
		// followed by SCHOOL_AND_USERNAME.
		configBean = configHelper.fetchRecordsByProprtyType(configList
				.get(position).getProperty() + "_" + Constants.SCHOOL_AND_USERNAME);
		if (configBean != null) {
			holder.schoolNametext.setText(configBean.getValue());
		} else {
			// Clearing the text keeps a recycled row from showing the previous row's school.
			holder.schoolNametext.setText("");
		}
		return row;
	}

	private class ViewHolder {
		TextView userNametext, schoolNametext;
	}

}

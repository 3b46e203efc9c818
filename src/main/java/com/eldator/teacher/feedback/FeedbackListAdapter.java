/*
 * Feeds a ListView with one row per FeedbackBean, showing subject, recipient, a formatted date and
 * an icon chosen from the subject. Inflated rows are reused, with their child views cached in a
 * ViewHolder kept as the row's tag. The list is kept by reference, so later changes to it reach
 * the adapter.
 */
package com.eldator.teacher.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

public class FeedbackListAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<FeedbackBean> mainThreadList;
	
	public FeedbackListAdapter(Context context,ArrayList<FeedbackBean> mainThreadList){
		mContext = context;
		this.mainThreadList = mainThreadList;
	}
	

	@Override
	public int getCount() {
		return mainThreadList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mainThreadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every item reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and the four findViewById lookups happen only for a new row; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.feedback_list_item, null);

			holder = new ViewHolder();
			holder.subjectText = (TextView) convertView
					.findViewById(R.id.feedback_subject_title);
			holder.feedbackToText = (TextView) convertView
					.findViewById(R.id.feedback_to_title);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.feedback_date_title);
			holder.display_picture = (ImageView) convertView.findViewById(R.id.feedback_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.subjectText
				.setText("Subject: "+ mainThreadList.get(position).getFeedback_subject());
		holder.feedbackToText.setText("To: "+mainThreadList.get(position).getFeedback_feedback_to()
				);
		
		
		String date = mainThreadList.get(position).getFeedback_createdDate();
		// The stored creation date is reformatted by Utility.changeDateForFeedBack before display.
		String displaydate = Utility.changeDateForFeedBack(date);
	
		holder.dateText.setText(displaydate);
		// Only four subject values set an icon; any other subject sets none, so a recycled row
		// keeps the icon of the item it last showed.
		if ("school".equals(mainThreadList.get(position).getFeedback_subject())) {
            holder.display_picture.setImageResource(R.drawable.schoolfeddback_icon);
        } else if ("parentportal".equals(mainThreadList.get(position).getFeedback_subject())) {
        	holder.display_picture.setImageResource(R.drawable.parentfeedback_icon);
        } else if ("other".equals(mainThreadList.get(position).getFeedback_subject())) {
        	holder.display_picture.setImageResource(R.drawable.otherfeedback_icon);
        }else if ("website".equals(mainThreadList.get(position).getFeedback_subject())) {
        	holder.display_picture.setImageResource(R.drawable.webportal_icon);
        }
		
	return convertView;
	}
	/**
	 * Holds one row's views so that getView need not search the layout again when the row is
	 * reused.
	 */
	public class ViewHolder {
		TextView subjectText, feedbackToText,dateText;
		ImageView display_picture;
	}

}

/*
 * Shows the main feedback threads for one staff member as a list and opens a thread's detail
 * screen on tap. onCreateView reads "StaffID" and "DisplyType" from the fragment arguments. When
 * the type is "admin" or "staff", it loads threads with reply flag "0" through FeedbackDBHelper,
 * reverses them and binds them to a FeedbackListAdapter. A tapped row's bean fields, with the
 * staff id and type, travel as intent extras to FeedbackSubThreadClass.
 */
package com.eldator.teacher.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldator.topschool.teacher.R;

import java.util.ArrayList;
import java.util.Collections;

public class FeedbackByAdminScreen extends Fragment{

	Fragment fragment = null;
	FragmentManager fragmentMangaeger;
	String staffId, type;
	ListView feedbackListview;
	FeedbackListAdapter feedbackListAdapter;
	ArrayList<FeedbackBean> allFeedbackList;
	private FeedbackDBHelper feedbackHelper;
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.feedback_display_by_type_screen, null);

		feedbackListview = (ListView) rootView.findViewById(R.id.feddback_main_listview);
		// Missing arguments are caught here, leaving staffId, type and feedbackHelper null. The
		// type checks below then skip loading, and the list gets no adapter.
		try {
			
			Bundle bundle = this.getArguments();
			staffId = bundle.getString("StaffID");
			type = bundle.getString("DisplyType");
			feedbackHelper=new FeedbackDBHelper(getActivity());

		}catch(Exception e) {
			e.printStackTrace();
		}

		// Both accepted types make the same call. type is passed through, so the helper decides
		// what each type selects.
		if("admin".equals(type)) {
			allFeedbackList=feedbackHelper.fetchAllMainThread("0", staffId, type);
			// Reverses the helper's order in place, so its last row shows first.
			Collections.reverse(allFeedbackList);
		}else if("staff".equals(type)) {
			allFeedbackList=feedbackHelper.fetchAllMainThread("0", staffId, type);
			Collections.reverse(allFeedbackList);
		}
		// Any other type leaves the list null and the ListView empty.
		if (allFeedbackList!=null) {

			feedbackListAdapter=new FeedbackListAdapter(getActivity(), allFeedbackList);
			feedbackListview.setAdapter(feedbackListAdapter);

		}
		feedbackListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Read through the adapter at the tapped position, so it matches the reversed
				// order shown.
				FeedbackBean bean = (FeedbackBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),FeedbackSubThreadClass.class);
				intent.putExtra("UserId", staffId);
				intent.putExtra("Feedback_Id", bean.getFeedback_id());
				intent.putExtra("Feedback_Message", bean.getFeedback_feedback_message());
				intent.putExtra("Feedback_Date",bean.getFeedback_createdDate());
				// Sends the display type, not the bean's own feedback_to field, as Feedback_To.
				intent.putExtra("Feedback_To",type);
				intent.putExtra("Feedback_SenderId",bean.getFeedback_user_id());
				intent.putExtra("Feedback_Read_By",bean.getFeedback_feedback_read_by());
				startActivity(intent);
			}
		});
		return rootView;

	}

}

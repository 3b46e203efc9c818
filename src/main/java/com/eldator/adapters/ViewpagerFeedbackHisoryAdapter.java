/*
 * Supplies a two-tab pager of feedback history in which both pages are FeedbackByAdminScreen. The
 * pages differ only by the "DisplyType" argument, "admin" or "staff", and each is passed the staff
 * id under "StaffID". Tab titles come from the array by position.
 */
package com.eldator.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldator.teacher.feedback.FeedbackByAdminScreen;

public class ViewpagerFeedbackHisoryAdapter extends FragmentStatePagerAdapter {

	/**
	 * Must match the title array and the getItem cases, since getItem returns null for other
	 * positions.
	 */
	int page_count = 2;
	// tab titles
	private String[] tabtitles = new String[] { "Feedback By Admin",
			"Feedback By Parents" };
	Context context;
	Fragment fragment;
	FragmentManager fragmentManager;
	FeedbackByAdminScreen feedbackByAdmin, feedbackByTeacher;
	String staffId;

	public ViewpagerFeedbackHisoryAdapter(FragmentManager fm, String staffId) {
		super(fm);
		fragmentManager = fm;
		this.staffId = staffId;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {

		case 0:
			feedbackByAdmin = new FeedbackByAdminScreen();
			Bundle bundle = new Bundle();
			bundle.putString("StaffID", staffId);
			bundle.putString("DisplyType", "admin");
			feedbackByAdmin.setArguments(bundle);
			return feedbackByAdmin;
		case 1:
			feedbackByTeacher = new FeedbackByAdminScreen();
			Bundle bundle1 = new Bundle();
			bundle1.putString("StaffID", staffId);
			// The "Feedback By Parents" tab is the one given display type "staff".
			bundle1.putString("DisplyType", "staff");
			feedbackByTeacher.setArguments(bundle1);
			return feedbackByTeacher;
		}

		return null;
	}

	@Override
	public int getCount() {
		return page_count;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return tabtitles[position];
	}

}

/*
 * Supplies a two-tab pager of "Inbox" and "Sent Items". Each tab is a newly built fragment that
 * receives the staff id under the "StaffID" argument key. The pager calls getItem when it needs a
 * page, getCount fixes the number of pages, and getPageTitle labels each tab from the array by
 * position.
 */
package com.eldator.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldator.teacher.notification.NotificationBean;
import com.eldator.topschool.notifcaiton.menu.InboxScreen;
import com.eldator.topschool.notifcaiton.menu.SentScreen;
import com.lorviza.TopSchoolToast;

import java.util.ArrayList;

public class ViewPagerNotificationLogAdapter extends FragmentStatePagerAdapter {

	public ViewPagerNotificationLogAdapter(FragmentManager fm, String staffId, boolean isnetConn) {
		super(fm);
		fragmentManager = fm;
		this.staffId = staffId;
		this.netConn = isnetConn;
	}

	/**
	 * Must match the length of tabtitles and the cases in getItem; getItem returns null for any
	 * position other than 0 or 1.
	 */
	int page_count = 2;
	// tab titles
	private String[] tabtitles = new String[] { "Inbox", "Sent Items" };
	Context context;
	Fragment fragment;
	FragmentManager fragmentManager;

	InboxScreen inoboxFragment;
	SentScreen sentnboxFragment;
	ArrayList<NotificationBean> ListOfNotifications;
	TopSchoolToast schoolToast;
	Boolean netConn;
	String staffId;

	@Override
	public Fragment getItem(int position) {
		switch (position) {

		case 0:
			// A new fragment is built on each call, and the field holds only the most recently
			// created one.
			inoboxFragment = new InboxScreen();
			Bundle bundle = new Bundle();
			// Both tabs read the staff id under the same "StaffID" key.
			bundle.putString("StaffID", staffId);
			inoboxFragment.setArguments(bundle);
			return inoboxFragment;
		case 1:
			sentnboxFragment = new SentScreen();
			Bundle sentbundle = new Bundle();
			sentbundle.putString("StaffID", staffId);
			sentnboxFragment.setArguments(sentbundle);
			return sentnboxFragment;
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

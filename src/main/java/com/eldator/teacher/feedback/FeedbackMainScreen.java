/*
 * Fragment with two tabs, admin feedback and parent feedback, each matched to a page of a
 * ViewPager whose pages come from ViewpagerFeedbackHisoryAdapter built with the staff id.
 * Listeners keep tab and page in step both ways: swiping selects the tab and tapping a tab moves
 * the pager. The button swaps the activity's frame_container for a NewFeedbcak fragment, passing
 * the same staff id on as an argument.
 */
package com.eldator.teacher.feedback;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.eldator.adapters.ViewpagerFeedbackHisoryAdapter;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class FeedbackMainScreen extends Fragment {
	private Button createNewFeedback;
	ArrayList<FeedbackBean> allFeedbackList;
	private FeedbackDBHelper feedbackHelper;
	FeedbackListAdapter feedbackListAdapter;
	ListView feedbackListview;
	FragmentManager fragmentMangaeger;
	String staffId;
	Fragment fragment = null;
	TabLayout mTablayout;
	Toolbar mToolbar;
	ViewPager viewPager;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

            super.onCreateView(inflater, container, savedInstanceState);
            View rootView = inflater.inflate(R.layout.feedback_main_display_layout,
                            null);
            viewPager=(ViewPager)rootView.findViewById(R.id.pager);
            createNewFeedback = (Button) rootView
				.findViewById(R.id.create_new_feedback_button);
            mTablayout=(TabLayout)rootView.findViewById(R.id.feedback_tabs);
            // Tabs are added before the pager is wired, so tab positions 0 and 1 line up with
            // pages 0 and 1.
            intializeTab();
            
            // If the fragment was created without arguments, the exception is caught and staffId
            // stays null, and that null is handed to the pager adapter and to the new feedback
            // screen.
            try{
               staffId = getArguments().getString("StaffID");
            }catch (Exception e){
                e.printStackTrace();
            }

            ViewpagerFeedbackHisoryAdapter adapter=new ViewpagerFeedbackHisoryAdapter(getChildFragmentManager(),staffId);
            viewPager.setAdapter(adapter);
            // Page swipes update the selected tab; the listener below does the reverse for taps.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
            mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The tab's position is used directly as the page index.
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        createNewFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				displayNewFeedbackScreen();
			}
		});
       
            return rootView;
    }
	/**
	 * Builds the new feedback fragment with a "StaffID" argument so it receives the same staff id
	 * as this screen.
	 */
	public void displayNewFeedbackScreen() {

		fragment = new NewFeedbcak();
		Bundle data = new Bundle();
		data.putString("StaffID", staffId);
		fragment.setArguments(data);
			if (fragment != null) {
				fragmentMangaeger = getActivity().getSupportFragmentManager();
				// The top back stack entry is popped before the replace, so this screen is taken
				// off rather than stacked under the new one.
				fragmentMangaeger.popBackStack();
				
				FragmentTransaction fragmentTransaction = fragmentMangaeger
						.beginTransaction();
				// Fade in and out are applied to the replace that follows.
				fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				fragmentTransaction
						.replace(R.id.frame_container, fragment, "Back_Fragment")
						.commit();
			}
		}
	public void intializeTab()
	{
		mTablayout.addTab(mTablayout.newTab().setText("Feedback By Admin"));
		mTablayout.addTab(mTablayout.newTab().setText("Feedback By Parents"));
	}
}

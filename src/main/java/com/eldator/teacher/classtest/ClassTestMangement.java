/*
 * Shows three buttons, and each one swaps in another class-test screen and passes on the staff id
 * this fragment received. The id is read once from the arguments when the view is built, and the
 * click listeners capture it. If the arguments are missing, the exception is printed and the id
 * stays null, and null is passed on as is. Every button pops the top back-stack entry and then
 * replaces the frame_container content, tagging the new fragment "Back".
 */
package com.eldator.teacher.classtest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldator.teacher.classmarks.ClassTestScreen;
import com.eldator.topschool.teacher.R;

public class ClassTestMangement extends Fragment
{
	Button mbtnaddClassTest, mbtnPublishTest, mbtnFillClasstestMarks;
	/**
	 * Holds the most recently created target fragment; each click overwrites it.
	 */
	Fragment fragment;
	FragmentManager fragmentManager;
	String staffId;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_class_test_mangement, null);

		mbtnaddClassTest = (Button) rootView.findViewById(R.id.addClasstest);
		mbtnPublishTest = (Button) rootView.findViewById(R.id.publish_test);
		mbtnFillClasstestMarks = (Button) rootView.findViewById(R.id.fill_class_test_marks);


		try
		{
			Bundle bundle = getArguments();

			staffId = bundle.getString("StaffID");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		mbtnaddClassTest.setOnClickListener(new Button.OnClickListener()
		{


			@Override
			public void onClick(View v)
			{
				fragment = new AddClassTest();
				// The new screen gets the same StaffID key this fragment read, so the id flows on
				// unchanged.
				Bundle bundle = new Bundle();
				bundle.putString("StaffID", staffId);
				fragment.setArguments(bundle);
				if (fragment != null)
				{
					// popBackStack is asynchronous and is only queued here. The replace is
					// committed without addToBackStack, so this transaction adds no back-stack
					// entry of its own.
					fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.popBackStack();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

					fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
					fragmentTransaction.replace(R.id.frame_container, fragment, "Back").commit();
				}
			}
		});
		
		
		mbtnPublishTest.setOnClickListener(new Button.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				fragment = new ViewPublishTest();
				Bundle bundle = new Bundle();
				bundle.putString("StaffID", staffId);
				fragment.setArguments(bundle);
				if (fragment != null)
				{
					fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.popBackStack();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

					fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
					fragmentTransaction.replace(R.id.frame_container, fragment, "Back").commit();
				}
				
			}
		});
		
		mbtnFillClasstestMarks.setOnClickListener(new Button.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				fragment = new ClassTestScreen();
				Bundle bundle = new Bundle();
				bundle.putString("StaffID", staffId);
				fragment.setArguments(bundle);
				if (fragment != null)
				{
					// Unlike the other two buttons, this transition sets no fade animation.
					fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.popBackStack();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.frame_container, fragment, "Back").commit();
				}
			}
		});
		
		return rootView;
	}

}

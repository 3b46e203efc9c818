/*
 * Binds a list of ClassTestBean objects to a RecyclerView and shows only each test's name, in a
 * row inflated from list_publish_test_view. The adapter keeps the caller's list by reference, so
 * changes the caller makes to that list show once the adapter is notified.
 */
package com.eldator.teacher.classtest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

import java.util.ArrayList;

public class PublishTestAdapter extends RecyclerView.Adapter<PublishTestAdapter.ViewHolder>
{

	Context mContext;
	ArrayList<ClassTestBean> classTestList;

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		private TextView testname;

		public ViewHolder(View view)
		{
			super(view);

			testname = (TextView) view.findViewById(R.id.testName);
		}
	}

	public PublishTestAdapter(Context context, ArrayList<ClassTestBean> list_publish_test)
	{
		this.classTestList = list_publish_test;
		mContext = context;
	}


	@Override
	public PublishTestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i)
	{
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_publish_test_view, null);

		ViewHolder viewHolder = new ViewHolder(itemView);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(PublishTestAdapter.ViewHolder holder, int i)
	{

		ClassTestBean mClassTestBean = classTestList.get(i);
		holder.testname.setText(mClassTestBean.getTest_name());
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as empty, so the adapter can be built before any data exists.
		return classTestList == null ? 0 : classTestList.size();
	}

}

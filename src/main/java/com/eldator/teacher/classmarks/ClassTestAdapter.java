/*
 * Lists a division's class tests from a JSON array, one row per element showing its date, name and
 * out-of-marks. Tapping a row opens ClassFillMarksActivity with the staff id and that row's whole
 * JSON object as text under "array", which that activity parses.
 */
package com.eldator.teacher.classmarks;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassTestAdapter extends BaseAdapter{

	Context context;
	JSONArray jsonArray;
	String staffId = "";

	public ClassTestAdapter(Context ctx, JSONArray classTests, String staffId) {
		this.context = ctx;
		this.jsonArray = classTests;
		this.staffId=staffId;
	}

	@Override
	public int getCount() {
		// A null or empty array gives zero rows.
		if (jsonArray != null && jsonArray.length() > 0) {
			return jsonArray.length();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				return jsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and the passed-in view is not reused; the holder
		// lives only for this call.
		view = inflater.inflate(R.layout.class_test_list, null);
		ViewHolder holder = new ViewHolder();

		holder.txtDate = (TextView) view.findViewById(R.id.ClassTestAdapterTxtDate);
		holder.txtTestName = (TextView) view.findViewById(R.id.ClassTestAdapterTxtTestName);
		holder.txtOutOfMarks = (TextView) view
				.findViewById(R.id.ClassTestAdapterTxtOutOfMarks);
		holder.llayout = (LinearLayout) view
				.findViewById(R.id.ClassTestAdapterLinearLayout);

		// If a key is missing, the texts set before it stay filled and the click listener is never
		// attached, so that row does nothing when tapped.
		try {
			holder.txtDate.setText(Utility.changeDateFormat(jsonArray
					.getJSONObject(position).getString("test_date")));
			holder.txtTestName.setText(jsonArray.getJSONObject(position)
					.getString("test_name"));
			holder.txtOutOfMarks.setText(jsonArray.getJSONObject(position)
					.getString("out_of_marks"));

			holder.llayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent fillActivity = new Intent(context,
								ClassFillMarksActivity.class);
						fillActivity.putExtra("staff_id", staffId);
						// The row's object is passed as JSON text because the receiving activity
						// rebuilds it with new JSONObject.
						fillActivity.putExtra("array",jsonArray.get(position).toString());
						context.startActivity(fillActivity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}

	public class ViewHolder {
		TextView txtDate, txtTestName, txtOutOfMarks;
		LinearLayout llayout;
	}
}

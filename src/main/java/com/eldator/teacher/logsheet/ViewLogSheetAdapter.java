/*
 * Shows log sheet entries in a RecyclerView, one row per element of the JSON array passed in. Each
 * row's text views get that entry's lecture, subject, class, topic, observation, methodology,
 * date, arrival time and departure time. The row count comes straight from the array, and
 * onBindViewHolder reads the entry at the bound position every time, so the adapter keeps no data
 * of its own. Dates are turned from year-month-day into day-month-year by dateReverse before
 * display.
 */
package com.eldator.teacher.logsheet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewLogSheetAdapter extends RecyclerView.Adapter<ViewLogSheetAdapter.MyViewHolder> {
    Context mContext;
    /**
     * Entries shown by the list. Each element must be a JSON object holding every string key that
     * onBindViewHolder reads.
     */
    JSONArray array;
    JSONObject object;
    String[] time;
    JSONArray jsonArray;
    String timeStamp, staffId;

    public ViewLogSheetAdapter(Context context, JSONArray array) {
        this.mContext = context;
        this.array = array;
    }

    @Override
    public int getItemCount() {
        // One row per array element, so an empty array gives an empty list.
        return array.length();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout parameters on the item layout's root are not applied
        // against the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_log_sheet_item, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A missing key throws JSONException, which is only printed. Views set before the failing
        // key keep their new text, and the rest keep whatever the recycled holder showed before.
        try {
            holder.txtPeriod.setText(array.getJSONObject(position).getString("lecturename"));
            holder.txtSubject.setText(array.getJSONObject(position).getString("subject"));
            holder.txtDivision.setText(array.getJSONObject(position).getString("class_name"));
            holder.txtTopics.setText(array.getJSONObject(position).getString("topic_covered"));
            holder.txtTechnical.setText(array.getJSONObject(position).getString("observation"));
            holder.txtProcedure.setText(array.getJSONObject(position).getString("methodology"));
            holder.txtDate.setText(dateReverse(array.getJSONObject(position).getString("date")));
            holder.txtArrival.setText(array.getJSONObject(position).getString("arrive_time"));
            holder.txtDeparture.setText(array.getJSONObject(position).getString("departure_time"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the input as yyyy-MM-dd and formats it as dd-MM-yyyy, or returns null when parsing
     * fails. Both formatters use the default locale and are built on each call. The parser is
     * lenient by default, so an out-of-range month or day rolls into the next month or year rather
     * than failing.
     */
    public String dateReverse(String date) {

        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfDestination = new SimpleDateFormat("dd-MM-yyyy");

        java.util.Date dateOne = null;
        String reverseDate = null;

        try {
            dateOne = sdfSource.parse(date);

            reverseDate = sdfDestination.format(dateOne);
            return reverseDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reverseDate;

    }


    @Override
    public long getItemId(int position) {
        // Row ids are the row positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports a distinct view type, so a holder is only reused for the same
        // position. onCreateViewHolder ignores the type and builds the same layout for every one.
        return position;
    }

    /**
     * Holds the nine text views, looked up once from the inflated row so binding does not search
     * the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtPeriod, txtSubject, txtDivision, txtTopics, txtTechnical, txtProcedure, txtDate, txtArrival, txtDeparture;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtPeriod = (TextView) itemView.findViewById(R.id.ViewLogSheetReportAdapterTxtPeriod);
            txtSubject = (TextView) itemView.findViewById(R.id.ViewLogSheetReportAdapterTxtSubject);
            txtDivision = (TextView) itemView.findViewById(R.id.ViewLogSheetReportAdapterTxtDivision);
            txtTopics = (TextView) itemView.findViewById(R.id.ViewLogSheetReportAdapterTxtTopics);
            txtTechnical = (TextView) itemView.findViewById(R.id.ViewLogSheetReportAdapterTxtTechnical);
            txtProcedure = (TextView) itemView.findViewById(R.id.ViewLogSheetReportAdapterTxtProcedure);
            txtDate = (TextView) itemView.findViewById(R.id.ViewLogSheetReportAdapterTxtDate);
            txtArrival = (TextView) itemView.findViewById(R.id.ViewLogSheetReportAdapterTxtArrival);
            txtDeparture = (TextView) itemView.findViewById(R.id.ViewLogSheetReportAdapterTxtDeparture);

        }
    }
}

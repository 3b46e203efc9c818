/*
 * Lists the lectures from the JSON array built by LogSheetListAdapter, each row with time,
 * subject, division, three text fields and a submit button. On submit with all three fields
 * filled, it builds a one-element JSON array with staff ID, date, class division, subject, day,
 * lecture name, arrival and departure times split from "time", and the three texts. uploadLogSheet
 * sends that array and shows a toast when the server replies "success". The date comes from
 * LogSheetFragment.edtDate at bind time, reordered to year-month-day.
 */
package com.eldator.teacher.logsheet;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitLogSheetAdapter extends RecyclerView.Adapter<SubmitLogSheetAdapter.MyViewHolder>
{
    Context mContext;
    JSONArray array;
    /**
     * Overwritten on every bind, so they hold the values of the most recently bound row;
     * uploadLogSheet reads staffId for the school-ID lookup.
     */
    String staffId, timeStamp;
    String[] time;
    /**
     * Shared by all rows and rebuilt on each submit.
     */
    JSONArray jsonArray;
    JSONObject object;
    public SubmitLogSheetAdapter(Context context, JSONArray array)
    {
        mContext=context;
        this.array=array;
    }

    @Override
    public int getItemCount()
    {
        return array.length();
    }

    @Override
    public int getItemViewType(int position)
    {
        // A separate view type per position means a holder is never rebound to another position,
        // so text typed in one row stays with that row.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.submit_logsheet_item_list, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final  int position)
    {
        try
        {
            holder.txtTime.setText(array.getJSONObject(position).getString("time"));
            holder.txtSubject.setText(array.getJSONObject(position).getString("subject_name"));
            holder.txtDivision.setText(array.getJSONObject(position).getString("class_name"));
            // Every element carries the same user_id from LogSheetListAdapter, so the last-bound
            // value matches each row.
            staffId=array.getJSONObject(position).getString("user_id");
            // Read once at bind time, so the upload sends the date shown when the row was bound.
            timeStamp=dateReverse(LogSheetFragment.edtDate.getText().toString());

            holder.btnSubmit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    try
                    {
                        String topics = holder.edtTopics.getText().toString();
                        String technical = holder.edtTechnical.getText().toString();
                        String procedure = holder.edtProcedure.getText().toString();
                        // Only empty fields are rejected; a field holding only spaces counts as
                        // filled.
                        if (!topics.equals("")&& !technical.equals("")&& !procedure.equals(""))

                        {
                            jsonArray=new JSONArray();
                            object=new JSONObject();
                            // Expects "start to end"; for example "10:00 to 10:45" gives
                            // arrive_time "10:00" and departure_time "10:45". Without " to " there
                            // is no second element, the exception is caught below and nothing is
                            // uploaded.
                            time=array.getJSONObject(position).getString("time").split(" to ");
                            object.put("staff_id",array.getJSONObject(position).getString("user_id"));
                            object.put("date",timeStamp);
                            object.put("classdivid",array.getJSONObject(position).getString("class_div_id"));
                            object.put("subject_id",array.getJSONObject(position).getString("subject_id"));
                            object.put("day",array.getJSONObject(position).getString("day_response"));
                            object.put("lecturename",array.getJSONObject(position).getString("lecture_name"));
                            object.put("arrive_time",time[0]);
                            object.put("departure_time",time[1]);
                            object.put("topic_covered",topics);
                            object.put("observation",technical);
                            object.put("methodology",procedure);
                            jsonArray.put(object);
                            // Each submit uploads just this one lecture.
                            new uploadLogSheet(jsonArray).execute();
                        }
                        else
                        {
                            Toast.makeText(mContext,"Please fill all three fields",Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public class uploadLogSheet extends AsyncTask<String, Void, String>
    {
        JSONArray array;
        WebServiceComunicator webServiceComunicator;
        ProgressDialog dialog;
        String sId,response;



        public uploadLogSheet(JSONArray array)
        {
            this.array=array;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = new ProgressDialog(mContext,R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);

            // Uses the adapter's staffId from the last bind.
            sId=Utility.getSchoolIdDetails(mContext, staffId);
            webServiceComunicator = new WebServiceComunicator(mContext);


        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Kept in a field because doInBackground returns null, so onPostExecute reads the
            // field rather than its parameter.
            response=webServiceComunicator.uploadLogSheetData(array,sId);
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }

            try
            {
                // Only "success", ignoring case and surrounding spaces, shows a toast; any other
                // reply shows nothing, and a null reply throws inside the try and is only logged.
                if(response.toString().trim().equalsIgnoreCase("success"))
                {
                    Toast.makeText(mContext,"Log Sheet Report successfully upload",Toast.LENGTH_LONG).show();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reorders dd-MM-yyyy into yyyy-MM-dd; input that does not parse returns null, which is then
     * sent as the upload date.
     */
    public String dateReverse(String date)
    {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date newDate=null;
        String output=null;
        try
        {
            newDate = inputFormat.parse(date);
            output = outputFormat.format(newDate);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Holds the row's views so onBindViewHolder can fill them and read the typed text on submit.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtTime, txtSubject, txtDivision;
        EditText edtTopics,edtTechnical,edtProcedure;
        Button btnSubmit;
        public MyViewHolder(View itemView)
        {
            super(itemView);
            txtTime = (TextView) itemView.findViewById(R.id.SubmitLogSheetAdapterTxtTime);
            txtSubject = (TextView) itemView.findViewById(R.id.SubmitLogSheetAdapterTxtSubject);
            txtDivision = (TextView) itemView.findViewById(R.id.SubmitLogSheetAdapterTxtDivision);
            btnSubmit=(Button)itemView.findViewById(R.id.logSheetReportAdapterBtnSubmit);
            edtTopics=(EditText)itemView.findViewById(R.id.SubmitLogSheetAdapterEdtTopics);
            edtTechnical=(EditText)itemView.findViewById(R.id.SubmitLogSheetAdapterEdtTechnical);
            edtProcedure=(EditText)itemView.findViewById(R.id.SubmitLogSheetAdapterEdtProcedure);

        }
    }
}

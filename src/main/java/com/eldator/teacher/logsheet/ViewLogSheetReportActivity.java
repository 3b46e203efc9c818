/*
 * Shows one staff member's log sheet for a chosen day. On start, the date field holds today's date
 * as dd-MM-yyyy and a background task fetches that day's report. Picking another date in the
 * dialog rewrites the field and starts a new fetch. The task shows a non-cancellable spinner and
 * asks the web service for the report, using the staff id from the launching intent and the school
 * id looked up for it. It then either puts the returned log_sheet_report array into a fresh
 * ViewLogSheetAdapter, or hides the list and shows a toast when the array is empty.
 */
package com.eldator.teacher.logsheet;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewLogSheetReportActivity extends AppCompatActivity {

    Context context;
    RecyclerView recyclerView;
    EditText edtDate;
    DatePickerDialog picker;
    /**
     * strDate is the date last requested, always in dd-MM-yyyy form. strStaffId comes from the
     * StaffID intent extra.
     */
    String strDate, strStaffId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_log_sheet_report);
        context = this;
        setTitle("Log Sheet Report");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // The current time, formatted in the default locale, gives the first report date.
        Timestamp stamp = new Timestamp(System.currentTimeMillis());
        strDate = simpleDateFormat.format(stamp);
        try {
            strStaffId = getIntent().getStringExtra("StaffID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initializUI();
    }

    private void initializUI() {
        recyclerView = (RecyclerView) findViewById(R.id.ViewLogSheetReportRecyclerView);
        edtDate = (EditText) findViewById(R.id.ViewLogSheetActivityEdtDate);

        edtDate.setText(strDate);
        // The first fetch starts before the layout manager is set below. That is fine because
        // onPostExecute, which attaches the adapter, runs on the UI thread only after onCreate has
        // returned.
        new getLogSheetReport(context, strStaffId, strDate).execute();


        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date every time, not on the date currently in the
                // field.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(ViewLogSheetReportActivity.this.context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                        cal.set(Calendar.YEAR, year);
                        // monthOfYear is zero-based like Calendar.MONTH, so it is set without
                        // adjustment.
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.DATE, dayOfMonth);

                        Log.e("edtDate", " : " + sdf.format(cal.getTime()));
                        edtDate.setText(sdf.format(cal.getTime()));

                        // Read back from the field so strDate holds exactly the text shown.
                        strDate = edtDate.getText().toString();

                        // Each pick starts a new task, which replaces the list's adapter when it
                        // finishes.
                        new getLogSheetReport(ViewLogSheetReportActivity.this.context, strStaffId, strDate).execute();
                    }
                }, year, month, day);
                picker.show();

            }
        });

        // Item changes do not alter the RecyclerView's own size, so it can skip a full relayout on
        // adapter updates.
        recyclerView.setHasFixedSize(true);
        // A grid with one column lays the rows out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }


    /**
     * Fetches and shows one day's report. The response is kept in the strResult field rather than
     * returned, so doInBackground returns null and onPostExecute reads the field instead.
     */
    private class getLogSheetReport extends AsyncTask<String, Void, String> {

        String strResult = "", date, staffId, sId;
        Context mContext;
        WebServiceComunicator webServiceComm;
        JSONArray jsonArray;
        JSONObject jsonObject;
        ProgressDialog dialog;

        /**
         * The context passed here is used only for the web service communicator and the school id
         * lookup. The dialog and the adapter use the activity's own context.
         */
        public getLogSheetReport(Context context, String strStaffId, String date) {
            this.mContext = context;
            this.staffId = strStaffId;
            this.date = date;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(ViewLogSheetReportActivity.this.context, R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // setContentView comes after show() because the progress dialog builds its own content
            // when first shown, which would replace a layout set earlier.
            dialog.setContentView(R.layout.dialog_spinner_layout);

            webServiceComm = new WebServiceComunicator(mContext);
            // The school id is looked up from the staff id on the UI thread, before the background
            // work starts.
            sId = Utility.getSchoolIdDetails(mContext, staffId);

        }

        @Override
        protected String doInBackground(String... params) {

            // The network call runs off the UI thread, with the staff id, school id and dd-MM-yyyy
            // date passed in that order.
            strResult = webServiceComm.getViewLogSheetReport(staffId, sId, date);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first, so the spinner goes away even if parsing below fails.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // A non-JSON response, or one without log_sheet_report, throws JSONException. The
                // exception is only printed, so the list stays as it was and no toast is shown.
                jsonObject = new JSONObject(strResult);
                jsonArray = new JSONArray();
                jsonArray = jsonObject.getJSONArray("log_sheet_report");

                if (jsonArray.length() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is built for each response and replaces any previous one.
                    ViewLogSheetAdapter viewLogSheetAdapter = new ViewLogSheetAdapter(context, jsonArray);
                    recyclerView.setAdapter(viewLogSheetAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(context, "No Data found", Toast.LENGTH_SHORT).show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}

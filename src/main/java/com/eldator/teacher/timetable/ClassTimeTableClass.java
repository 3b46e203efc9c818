/*
 * Shows a staff member's class timetable for one date, fetched from a web service. onCreateView
 * reads the staff id from the fragment arguments, labels the date button with today's date and
 * starts a getTimetbaleData task for it. Picking another date in the DatePickerDialog starts a new
 * task for that date. Each task shows a blocking progress dialog in onPreExecute, fetches the list
 * off the main thread in doInBackground, and in onPostExecute dismisses the dialog and binds the
 * list to a new ClassTimeTableListAdapter. The progress dialog is kept in a fragment field that
 * the task writes and reads.
 */
package com.eldator.teacher.timetable;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ClassTimeTableClass extends Fragment {


    ListView classTimetablelistview;
    ClassTimeTableListAdapter classTimeTableListAdapter;
    /**
     * Progress dialog of the running fetch; it is created in onPreExecute and dismissed in
     * onPostExecute or by its close button.
     */
    ProgressDialog dialog;
    /**
     * Staff id from the "StaffID" argument; it stays null when no arguments were set, because the
     * exception is only logged.
     */
    String staffId;
    Button seletctDateBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.class_timetable_layout, null);
        seletctDateBtn = (Button) v.findViewById(R.id.select_date_btn);
        classTimetablelistview = (ListView) v.findViewById(R.id.class_timetable_listview);
        // getArguments returns null when no arguments were set, and the NullPointerException from
        // getString is caught here, leaving staffId null.
        try {
            Bundle bundle = this.getArguments();
            staffId = bundle.getString("StaffID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Today's date as zero-padded yyyy-MM-dd, so month 3 and day 2 come out as 03 and 02; the
        // same text is the button label and the first request date.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strDate = simpleDateFormat.format(calendar.getTime());
        seletctDateBtn.setText(strDate);
        // The first fetch runs as soon as the view is built, before any date is picked.
        new getTimetbaleData(staffId, strDate).execute();
        seletctDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today's date, not on the date last chosen.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        selectDate, year, month, day);
                datePickerDialog.show();

            }
        });
        return v;
    }

    /**
     * Callback for the date picker; monthOfYear is zero-based, hence the +1 in both strings.
     */
    private DatePickerDialog.OnDateSetListener selectDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // The label is day-month-year and the request is year-month-day, and neither is
            // zero-padded: day 5 of month index 0 in year Y gives label 5-1-Y and request Y-1-5.
            seletctDateBtn.setText((dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year);
            String selectedDate = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
            new getTimetbaleData(staffId, selectedDate).execute();
        }
    };

    /**
     * One fetch for a staff id and a date; the result is stored in classesTimeTableBeanArrayList,
     * which starts empty and is replaced by whatever the service returns, including null.
     */
    public class getTimetbaleData extends AsyncTask<String, Void, String> {

        WebServiceComunicator webServiceComunicator;
        ArrayList<ClassesTimeTableBean> classesTimeTableBeanArrayList = new ArrayList<ClassesTimeTableBean>();
        /**
         * sId is the school id looked up from staff_id in onPreExecute.
         */
        String staff_id, date, sId;

        public getTimetbaleData(String staff_id, String date) {

            this.staff_id = staff_id;
            this.date = date;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            // Back presses and outside touches cannot close the dialog; only the close button or
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            ImageView close = (ImageView) dialog.findViewById(R.id.close_button);
            close.setClickable(true);
            // Close button: when Utility.getInternetStatus returns "WIFI" or "MOBILE", the
            // matching Utility toggle is called with false and, 100 ms later through a Handler,
            // with true. For any other status only the dialog is dismissed. The background fetch
            // is not cancelled in any case.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String internetType = Utility.getInternetStatus(getActivity());
                    if ("WIFI".equals(internetType)) {
                        Utility.enablewifiForDevice(getActivity(), false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utility.enablewifiForDevice(getActivity(), true);
                            }
                        }, 100);
                    } else if ("MOBILE".equals(internetType)) {
                        Utility.enableMobileDatForDevice(getActivity(), false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utility.enableMobileDatForDevice(getActivity(), true);
                            }
                        }, 100);
                    }

                    dialog.dismiss();
                }
            });
            // The service object and school id are created here on the main thread, so
            // doInBackground only makes the service call.
            webServiceComunicator = new WebServiceComunicator(getActivity());
            sId = Utility.getSchoolIdDetails(getActivity(), staff_id);

        }

        @Override
        protected String doInBackground(String... params) {

            // The school id was looked up from the same staff id used for the request.
            classesTimeTableBeanArrayList = webServiceComunicator.getTimeTableDetailsForClasses(staff_id, date, sId);
            // The result is kept in the field rather than returned, so onPostExecute receives null
            // and reads the field.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Stops when the fragment is no longer attached, because the toast and adapter need
            // the activity as context.
            if (getActivity() == null) {
                return;
            }

            // For a null or empty result, a long toast names the date taken from the button label.
            // The list still gets a new adapter so that rows from an earlier date no longer show.
            if (classesTimeTableBeanArrayList == null || classesTimeTableBeanArrayList.size() == 0) {


                Toast.makeText(getActivity(), "Timetable not set for " + seletctDateBtn.getText().toString(), Toast.LENGTH_LONG).show();
                classTimeTableListAdapter = new ClassTimeTableListAdapter(getActivity(), classesTimeTableBeanArrayList);
                classTimetablelistview.setAdapter(classTimeTableListAdapter);


            } else {

                classTimeTableListAdapter = new ClassTimeTableListAdapter(getActivity(), classesTimeTableBeanArrayList);
                classTimetablelistview.setAdapter(classTimeTableListAdapter);

            }
        }
    }
}

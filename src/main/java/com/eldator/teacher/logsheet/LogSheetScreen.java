/*
 * Menu fragment with two entries for a staff member. Submit runs getDetailsFromServer with the
 * LOG_SHEET type, which shows a blocking spinner, calls WebServiceComunicator.getLogSheetDetails
 * on a background thread and then puts LogSheetFragment, given the same staff ID, into
 * frame_container. View opens ViewLogSheetReportActivity with the staff ID as an extra. The task
 * always returns null, so what happens after it is chosen only from its type and callType.
 */
package com.eldator.teacher.logsheet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

public class LogSheetScreen extends Fragment
{
    private LinearLayout submitLogSheet,viewLogSheet;
    String staffId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container,savedInstanceState);
        View view=inflater.inflate(R.layout.log_sheet_screen,null);
        submitLogSheet=(LinearLayout)view.findViewById(R.id.LogSheetScreenSubmitLogSheet);
        viewLogSheet=(LinearLayout)view.findViewById(R.id.LogSheetScreenViewLogSheet);
        try
        {
            // Without arguments the exception is caught and staffId stays null; both entries still
            // pass it on.
            staffId=getArguments().getString("StaffID");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        submitLogSheet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // callType matters only in the FEEDBACK_MENU branches, so with LOG_SHEET only the
                // log-sheet fetch and the switch to LogSheetFragment run.
                new getDetailsFromServer(getActivity(),staffId, Constants.LOG_SHEET,"admin").execute();
            }
        });

        viewLogSheet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i=new Intent(getActivity(), ViewLogSheetReportActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("StaffID",staffId);
                startActivity(i);
            }
        });
        return view;
    }

    /**
     * Only Constants.LOG_SHEET gives a fragment; any other name leaves fragment null and the
     * method does nothing.
     */
    public void displayDashBordMenu(String menuName)
    {
        Fragment fragment = null;
        if (menuName.equals(Constants.LOG_SHEET))
        {
            fragment = new LogSheetFragment();
            Bundle bundle = new Bundle();
            bundle.putString("StaffID",staffId);
            fragment.setArguments(bundle);
        }

        if (fragment != null)
        {
            FragmentManager fragmentMangaeger = getActivity().getSupportFragmentManager();
            // Removes the top back-stack entry before the replace; the replace itself is not added
            // to the back stack.
            fragmentMangaeger.popBackStack();
            FragmentTransaction transaction = fragmentMangaeger.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(R.id.frame_container, fragment, "LogSheet").commit();
        }
    }

    /**
     * Runs the network call off the UI thread and takes the next step on completion, keyed by type
     * and callType.
     */
    private class getDetailsFromServer extends AsyncTask<String, Void, String>
    {

        Context mContext;
        /**
         * Uses the staff ID given to the constructor rather than the fragment's field.
         */
        String staffId;
        ProgressDialog dialog;
        String type;
        Fragment fragment;
        FragmentManager fragmentMangaeger;
        String callType;
        String sId;
        WebServiceComunicator webServiceComunicator;
        public getDetailsFromServer(Context context, String staffId, String type, String callType)
        {
            super();
            mContext = context;
            this.type = type;
            this.staffId = staffId;
            this.callType = callType;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // setContentView follows show because a ProgressDialog builds its own default layout
            // when first shown, which would replace a custom layout set earlier.
            dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            // The school ID is looked up from the staff ID on the UI thread, before the background
            // call needs it.
            sId=Utility.getSchoolIdDetails(mContext, staffId);
            webServiceComunicator = new WebServiceComunicator(mContext);

        }

        /**
         * Main execution method for communicate to sever.
         */
        @Override
        protected String doInBackground(String... params)
        {
            // For FEEDBACK_MENU, "admin" and "staff" make the same call with callType passed
            // through; any other callType makes no call.
            if (Constants.FEEDBACK_MENU.equals(type))
            {
                if ("admin".equals(callType))
                {
                    webServiceComunicator.getFeedbackHistory(staffId, sId,callType);
                }
                else if("staff".equals(callType))
                {
                    // Must be from staff side.
                    webServiceComunicator.getFeedbackHistory(staffId, sId,callType);
                }
            }

            if (type.equals(Constants.LOG_SHEET))
            {
                webServiceComunicator.getLogSheetDetails(staffId,sId);
            }
            // Always null; the service calls' results are not returned through the task.
            return null;
        }

        /**
         * Function that called when background task completed.
         */
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Dismissed before the activity check so the spinner is not left showing if the
            // fragment has been detached.
            if (dialog != null)
            {
                dialog.dismiss();
            }
            // A detached fragment has no activity, so it stops before using the fragment manager.
            if (getActivity() == null)
            {
                return;
            }
            if (Constants.FEEDBACK_MENU.equals(type))
            {
                if ("staff".equals(callType))
                {
                    displayDashBordMenu(type);
                }
                else if ("admin".equals(callType))
                {
                    // The feedback path makes two fetches in order, first with "admin" then with
                    // "staff", and only the second reaches displayDashBordMenu.
                    new getDetailsFromServer(getActivity(),staffId, Constants.FEEDBACK_MENU,"staff").execute();
                }
            }
            else if (type.equals(Constants.LOG_SHEET))
            {
                displayDashBordMenu(Constants.LOG_SHEET);
            }
        }
    }
}

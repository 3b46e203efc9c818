/*
 * Binds a JSON array of assignments to a RecyclerView, one row per element showing its "name".
 * Tapping a row opens AllStudentAssignActivity with that element serialized as JSON text, plus the
 * staff and school IDs. Tapping the row's delete icon sends a delete request for the element's
 * "id" in a background task. Only when the service answers exactly "Success" does the task remove
 * the element from the shared array and notify the view, so the array and the list keep the same
 * length.
 */
package com.eldator.teacher.assignment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewSubmitAssignAdapter extends RecyclerView.Adapter<ViewSubmitAssignAdapter.MyViewHolder> {


    /**
     * This is the caller's array instance; removeRow changes it in place, so getItemCount and
     * later lookups see the shortened array.
     */
    JSONArray jsonArray;
    Context mContext;
    String staffid, schoolid;

    public ViewSubmitAssignAdapter(Context mContext, JSONArray jsonArray, String staffid, String schoolid) {
        this.mContext = mContext;
        this.jsonArray = jsonArray;
        this.staffid = staffid;
        this.schoolid = schoolid;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_submit_assign_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {
            holder.txtName.setText(jsonArray.getJSONObject(position).getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Listeners are reattached on every bind and read the holder's position at click time
        // rather than the bind argument, so a row that has moved after a removal still opens its
        // own element.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, AllStudentAssignActivity.class);
                    // The element is sent as JSON text, so the receiving activity has to parse it
                    // back into an object.
                    intent.putExtra("object", jsonArray.getJSONObject(holder.getAdapterPosition()).toString());
                    intent.putExtra("staffid", staffid);
                    intent.putExtra("schoolid", schoolid);
                    mContext.startActivity(intent);
                } catch (JSONException e) {}
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Utility.isConnectingToInternet(mContext)) {
                        // rows shift after a removal, so use the current position
                        int currentPosition = holder.getAdapterPosition();
                        String assignID = jsonArray.getJSONObject(currentPosition).getString("id");
                        // The third argument is passed to the service as the delete flag, and the
                        // position travels with the task so the row can be removed once the reply
                        // arrives.
                        new deleteAssignment(assignID,schoolid,1,currentPosition).execute();
                    } else {
                        Toast.makeText(mContext, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {}
            }
        });
    }

    // Removes a deleted assignment from the list
    public void removeRow(int position){

        // JSONArray.remove(int) exists from API 19 and shifts later elements down by one; for
        // example, removing index 2 of 5 makes old index 3 the new index 2.
        jsonArray.remove(position);

        // Notifying only the removed position animates that row out and renumbers the rows below
        // without rebinding them, which is why the click handlers look up the current adapter
        // position.
        notifyItemRemoved(position);

    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {

        TextView txtName;
        ImageView imgDelete;


        /**
         * Child views are found once per holder and reused on each bind.
         */
        public MyViewHolder(View itemView){
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtAssignMentName);
            imgDelete = (ImageView) itemView.findViewById(R.id.imageViewDelete);

        }
    }

    private class deleteAssignment extends AsyncTask< String, Void, String> {

        WebServiceComunicator wbsComunicator;
        String response;
        ProgressDialog dialog;
        String  assignmentId,school_id;
        int delete,pos;

        public deleteAssignment(String assignmentId, String school_id, int delete,int pos) {
            this.assignmentId = assignmentId;
            this.school_id = school_id;
            this.delete = delete;
            this.pos = pos;

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = new ProgressDialog(mContext);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);

            wbsComunicator = new WebServiceComunicator(mContext);
        }

        @Override
        protected String doInBackground(String... params) {

            response =  wbsComunicator.deleteAssignment(assignmentId,school_id,delete);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(dialog.isShowing())
            {
                dialog.dismiss();
            }

            try {

                // The match is exact and case-sensitive, so any other reply, including null, keeps
                // the row and shows the failure toast.
                if ("Success".equals(response)){
                    Toast.makeText(mContext, "Assignment Delete Successfully", Toast.LENGTH_SHORT).show();
                    removeRow(pos);
                }else {
                    Toast.makeText(mContext, "There is problem in delete assignment", Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

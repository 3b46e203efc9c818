/*
 * Shows one row per student in a RecyclerView, with the student's name, a roll number or gender
 * tag, and an icon telling whether a video is attached, and uploads a chosen video for a student.
 * onBindViewHolder records each row's position on its StudentVideoData, and a click passes that
 * position and an image name to StudentVideoScreen.captureImage. setImageInItem takes a position
 * and a file path, stores the path on that student, redraws the list and starts an uploadVideoFile
 * task. That task shows a blocking spinner on the UI thread, calls WebServiceComunicator in the
 * background and reports the server's result field as a toast.
 */
package com.eldator.studentVideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentVideoUploadAdapter extends RecyclerView.Adapter<StudentVideoUploadAdapter.MyViewHolder> {
    StudentVideoScreen frag;
    /**
     * Rows shown by the adapter; the constructor replaces this with the caller's list reference,
     * so changes made by either side are shared.
     */
    public ArrayList<StudentVideoData> studentVideoList = new ArrayList<>();
    Context mContext;
    String staffId;
    String sortId;
    int iFlag;
    /**
     * Student id of the last video passed to setImageInItem, kept as a string for the upload call.
     */
    String selectedUserId;

    /**
     * sortId chooses how names and the bracketed tag are drawn and must not be null, since
     * onBindViewHolder calls equals on it.
     */
    public StudentVideoUploadAdapter(Context mContext, ArrayList<StudentVideoData> videoUploadList, String sortId, StudentVideoScreen frag, String staffId) {
        this.mContext = mContext;
        this.studentVideoList = videoUploadList;
        this.sortId = sortId;
        this.frag = frag;
        this.staffId = staffId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_video_upload_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final StudentVideoData studentBean = studentVideoList.get(position);
        // Stores the position on the bean so the click listener below reads the index from the
        // bean's latest bind at click time, not a value captured here.
        studentBean.setListItemPosition(position);

        // First-name sorting shows first and last name joined by a space; every other sort uses
        // the single stored name.
        if (sortId.equals(Constants.SORT_BY_FIRST_NAME)) {
            holder.txtStudentName.setText(studentBean.getStudentFirstName() + " " + studentBean.getStudentLastName());
        } else {
            holder.txtStudentName.setText(studentBean.getStudentName());
        }
        // Roll-number sort and any unknown sort show the roll number in brackets; gender sort
        // shows the upper-cased first letter, so "female" gives "(F)", and a blank gender gives
        // "(NA)". The gender must not be null.
        if (sortId.equals(Constants.SORT_BY_NAME_ROLL_NO)) {
            holder.txtRollNo.setText("(" + studentBean.getStudentRollNo() + ")");
        } else if (sortId.equals(Constants.SORT_BY_GENDER)) {
            if (!studentBean.getStudentGender().trim().equalsIgnoreCase("")) {
                holder.txtRollNo.setText("("+studentBean.getStudentGender().substring(0, 1).toUpperCase() + ")");
            } else {
                holder.txtRollNo.setText("(NA)");
            }
        } else {
            holder.txtRollNo.setText("(" + studentBean.getStudentRollNo() + ")");
        }

        // A video path counts as present unless it is blank or the literal text "null"; whether it
        // is a web URL or a local path, the row gets the video icon.
        if (!studentBean.getStrVideo().trim().equalsIgnoreCase("") && !studentBean.getStrVideo().trim().equalsIgnoreCase("null")) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video);

            if (studentBean.getStrVideo().contains("http")) {
                holder.imgStudent.setImageBitmap(bitmap);
            } else {
                holder.imgStudent.setImageBitmap(bitmap);
            }

        } else {
            // With no usable video path, the haveImage flag picks the no-video or video icon, and
            // the video name label shows the path text as stored.
            if (studentBean.isHaveImage() == false) {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_video);
                holder.imgStudent.setImageBitmap(bitmap);
                holder.txtVideoName.setText(studentBean.getStrVideo());
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video);
                holder.imgStudent.setImageBitmap(bitmap);
                holder.txtVideoName.setText(studentBean.getStrVideo());
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The image name joins student id and first name with an underscore, so id 42 and
                // first name Sam give "42_Sam".
                String imageName = studentBean.getStudentId() + "_" + studentBean.getStudentFirstName();
                frag.captureImage(studentBean.getListItemPosition(), imageName);
            }
        });

    }

    /**
     * position must index studentVideoList. The bean is marked as having a video and its avatar
     * cleared before the redraw, so the row switches to the video icon at once, while the upload
     * itself runs afterwards on a background task.
     */
    public void setImageInItem(int position, String tempFile, VideoView videoView) {
        StudentVideoData studentBean = studentVideoList.get(position);
        studentBean.setStrVideo(tempFile);
        studentBean.setStrAvatar("");
        studentBean.setHaveImage(true);
        notifyDataSetChanged();
        selectedUserId = String.valueOf(studentBean.getStudentId());
        uploadVideoFile uploadFile = new uploadVideoFile(selectedUserId, tempFile);
        uploadFile.execute();
    }

    @Override
    public int getItemCount() {
        return studentVideoList.size();
    }

    /**
     * One-shot upload of a single video file for one student; AsyncTask runs onPreExecute and
     * onPostExecute on the UI thread and doInBackground on a worker thread.
     */
    public class uploadVideoFile extends AsyncTask<String, Void, String> {
        String selectedUserId, sId;

        WebServiceComunicator webServiceComunicator;
        ProgressDialog dialog;
        String response;
        String videoPath;


        public uploadVideoFile(String selectedUserId, String Path) {
            this.selectedUserId = selectedUserId;
            this.videoPath = Path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(mContext, R.style.MyTheme);
            dialog.show();
            // The user cannot dismiss the spinner with the back key or a touch outside it; only
            // onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_spinner_layout);
            // The school id and the web service client are set up here on the UI thread, before
            // doInBackground uses them.
            sId = Utility.getSchoolIdDetails(mContext, staffId);
            webServiceComunicator = new WebServiceComunicator(mContext);
        }

        @Override
        protected String doInBackground(String... params) {
            // The server reply is kept in the response field rather than returned, so
            // onPostExecute reads that field and ignores its own argument.
            response = webServiceComunicator.uploadVideoToServer(selectedUserId, sId, videoPath, staffId);
            return null;
        }

        @Override
        protected void onPostExecute(String destinationPath) {
            super.onPostExecute(destinationPath);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            String result = "";
            try {
                // The reply must be JSON with a result field: "Success" in any case shows the
                // success toast, any other value asks the user to retry, and a parse failure is
                // only printed, with no toast.
                JSONObject jobj = new JSONObject(response);
                result = jobj.getString("result");
                if (result.equalsIgnoreCase("Success")) {
                    Toast.makeText(mContext, "Video upload successfully...", Toast.LENGTH_LONG).show();
                    videoPath = "";
                } else {
                    Toast.makeText(mContext, "Please try again..", Toast.LENGTH_LONG).show();
                    videoPath = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the row's icon and three labels once per inflated row, so binding only has to set
     * their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgStudent;
        TextView txtVideoName, txtStudentName, txtRollNo;
        VideoView videoPlay;

        public MyViewHolder(View view) {
            super(view);
            imgStudent = (ImageView) view.findViewById(R.id.StudentVideoUploadAdpaterImg);
            txtVideoName = (TextView) view.findViewById(R.id.StudentVideoUploadAdpaterTxtVideoName);
            txtStudentName = (TextView) view.findViewById(R.id.StudentVideoUploadAdpaterTxtName);
            txtRollNo = (TextView) view.findViewById(R.id.StudentVideoUploadAdpaterTxtRollNo);
        }
    }
}

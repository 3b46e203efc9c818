/*
 * Shows a list of students with a name, a bracketed roll number or gender initial, and an avatar,
 * and lets a tap on a row ask StudentAvatarScreen to capture a new picture for that student. The
 * screen then hands the resulting bitmap and file path back through setImageInItem. That method
 * stores the bitmap on the student's data, clears its avatar URL so the next bind shows the
 * bitmap, refreshes the list and starts an upload task. The task shows a blocking spinner on the
 * UI thread, uploads on a background thread, then reads the JSON "result" field to toast either
 * success or a retry message.
 */
package com.eldator.adapters;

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

import com.bumptech.glide.Glide;
import com.eldator.constants.Constants;
import com.eldator.gallery.StudentAvatarScreen;
import com.eldator.services.WebServiceComunicator;
import com.eldator.topschool.notifcaiton.menu.StudentAvatarData;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentPicUploadAdapter extends RecyclerView.Adapter<StudentPicUploadAdapter.MyViewHolder>
{
	Context mContext;
	/**
	 * Chooses both the name format and the bracketed label shown beside the name.
	 */
	String sortId;
	/**
	 * Zero turns off tap-to-capture; any other value is passed on to captureImage.
	 */
	int iFlag;
	public ArrayList<StudentAvatarData> studentAvatarList = new ArrayList<StudentAvatarData>();
	StudentAvatarScreen frag;
	String staffId,selectedUserId;

	public StudentPicUploadAdapter(Context context,ArrayList<StudentAvatarData> studentList,String sortTag,StudentAvatarScreen frag,String strStaffId,int iFlag)
	{
		this.mContext=context;
		// Keeps the caller's list reference itself, so rows and upload lookups index into that
		// same list.
		this.studentAvatarList=studentList;
		this.sortId=sortTag;
		this.frag=frag;
		this.staffId=strStaffId;
		this.iFlag=iFlag;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// create a new view
		View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_upload_list, parent,false);
		MyViewHolder  holder = new MyViewHolder(itemview);

		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder,final int position)
	{
		final StudentAvatarData studentBean=studentAvatarList.get(position);
		// The position is stored on the bean so the click listener reports the row index, which
		// setImageInItem later uses to find this same bean.
		studentBean.setListItemPosition(position);

		if(sortId.equals(Constants.SORT_BY_FIRST_NAME))
		{
			holder.txtStudentName.setText(studentBean.getStudentFirstName()+" "+studentBean.getStudentLastName());
		}
		else
		{
			holder.txtStudentName.setText(studentBean.getStudentName());
		}

		// The roll number is shown for roll sort and for any unrecognised sort; gender sort shows
		// the first letter upper-cased, so "female" becomes "(F)", and a blank or all-space gender
		// becomes "(NA)".
		if (sortId.equals(Constants.SORT_BY_NAME_ROLL_NO)) {

			holder.txtRollNo.setText("(" + studentBean.getStudentRollNo() + ")");
		} else if (sortId.equals(Constants.SORT_BY_GENDER)) {
			if (!studentBean.getStudentGender().trim()
					.equalsIgnoreCase("")) {
				holder.txtRollNo.setText("("
						+ studentBean.getStudentGender()
						.substring(0, 1).toUpperCase()
						+ ")");
			} else {
				holder.txtRollNo.setText("(NA)");
			}
		} else {
			holder.txtRollNo.setText("("+studentBean.getStudentRollNo()+")");
		}

		// A non-blank avatar string other than the literal "null" is a URL for Glide when it
		// contains "http", otherwise the in-memory bitmap is used; with no avatar string the
		// haveImage flag chooses between that bitmap and the default drawable.
		if(!studentBean.getStrAvatar().trim().equalsIgnoreCase("") && !studentBean.getStrAvatar().trim().equalsIgnoreCase("null"))
		{
			if(studentBean.getStrAvatar().contains("http"))
			{
				Glide.with(mContext).load(studentBean.getStrAvatar()).into(holder.imgStudent);
			}
			else
			{
				holder.imgStudent.setImageBitmap(studentBean.getImage());
			}
		}
		else
		{
			if(!studentBean.isHaveImage())
			{
				Bitmap decodedByte = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.student_avatar);
				holder.imgStudent.setImageBitmap(decodedByte);
			}
			else
			{
				holder.imgStudent.setImageBitmap(studentBean.getImage());
			}
		}



		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// With iFlag 0 taps do nothing; otherwise the save name joins id and first name,
				// so student 42 with first name X gives "42_X".
				if(iFlag!=0)
				{
				String imgSaveName = studentBean.getStudentId() + "_"+ studentBean.getStudentFirstName();

				if(iFlag==1)
				{
					frag.captureImage(studentBean.getListItemPosition(),iFlag,imgSaveName);
				}
				else
				{
					frag.captureImage(studentBean.getListItemPosition(),iFlag,imgSaveName);
				}
				}
			}
		});
	}

	/**
	 * The position must be a valid index into studentAvatarList.
	 */
	public void setImageInItem(int position,Bitmap decodedByte,String imgPath)
	{
		StudentAvatarData bean=studentAvatarList.get(position);
		bean.setImage(decodedByte);
		// Emptying the avatar string sends onBindViewHolder to the haveImage branch, which shows
		// the captured bitmap instead of reloading the old URL.
		bean.setStrAvatar("");
		bean.setHaveImage(true);
		notifyDataSetChanged();
		selectedUserId=String.valueOf(bean.getStudentId());
		// A new task object is built per upload because an AsyncTask instance can be executed only
		// once.
		new uploadStudProfilePicToServer(selectedUserId,imgPath).execute();
	}



	/**
	 * Runs one avatar upload for one student id and image path, using the adapter's context and
	 * staff id.
	 */
	public class uploadStudProfilePicToServer extends AsyncTask<String,Void,String>
	{
		ProgressDialog dialog;
		WebServiceComunicator webServiceComunicator;
		String sId,response,selectedUserId,imgPath;
		public uploadStudProfilePicToServer(String selectedUserId,String imgPath)
		{
			this.selectedUserId=selectedUserId;
			this.imgPath=imgPath;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Back presses and outside touches cannot close the dialog, so the user stays on the
			// screen until onPostExecute dismisses it.
			dialog = new ProgressDialog(mContext,R.style.MyTheme);
			dialog.show();

			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_spinner_layout);

			// The school id is resolved from the staff id on the UI thread before the background
			// upload needs it.
			sId=Utility.getSchoolIdDetails(mContext,staffId);
			webServiceComunicator=new WebServiceComunicator(mContext);

		}
		@Override
		protected String doInBackground(String... params) {
			// The server reply is kept in the response field, not returned, and onPostExecute
			// reads it from there.
			response=webServiceComunicator.uploadStudAvatarToServer(selectedUserId,sId,imgPath,staffId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				JSONObject obj=new JSONObject(response);

				// "result" is compared case-insensitively with "Success"; every other value gives
				// the retry toast, and a JSON parse error is only printed, with no toast.
				if(obj.getString("result").equalsIgnoreCase("Success"))
				{
					Toast.makeText(mContext, "Profile pic updated successfully...", Toast.LENGTH_LONG).show();
					imgPath="";
				}
				else
				{
					Toast.makeText(mContext, "Please try again..", Toast.LENGTH_LONG).show();
					imgPath="";
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}



	/* ViewHolder for Adapter*/
	public  class MyViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Looked up once per inflated row and reused on every bind.
		 */
		ImageView imgStudent;
		TextView txtStudentName,txtRollNo;
		public MyViewHolder(View itemview)
		{
			super(itemview);
			imgStudent=itemview.findViewById(R.id.StudentPicUploadAdpaterImg);
			txtStudentName=itemview.findViewById(R.id.StudentPicUploadAdpaterTxtName);
			txtRollNo=itemview.findViewById(R.id.StudentPicUploadAdpaterTxtRollNo);
		}
	}

	/* Number of items in the list*/
	@Override
	public int getItemCount() {
		// Reads the shared list, so additions by the caller appear after a notify call.
		return studentAvatarList.size();
	}
}

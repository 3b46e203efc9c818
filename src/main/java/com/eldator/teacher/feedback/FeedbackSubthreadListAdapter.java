/*
 * Fills the rows of a feedback thread list, where each row shows a message and its date in a
 * bubble. The icon, alignment, colour and title of the bubble depend on the feedback_to value of
 * the FeedbackBean at that position. getView inflates feedback_details_list_item only when no
 * recycled view is given, and caches its child views in a ViewHolder. On each inflation it also
 * loads the user's name and school icon bitmaps through Utility into the shared schoolIcon field.
 * For "parent" and "staff" rows it looks up a display name with the teacher, student and
 * class-assignment database helpers built in the constructor. Rows matching none of the branches
 * keep the title, icons and gravity of the row the view last showed, and only their message and
 * date are refreshed.
 */
package com.eldator.teacher.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.profile.TeacherBean;
import com.eldator.teacher.profile.TeacherDBHelper;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;
import java.util.Objects;

public class FeedbackSubthreadListAdapter extends BaseAdapter{

        Context mContext;
        /**
         * The adapter holds the caller's list itself, not a copy; getCount and getView read it by
         * position, so it must not shrink while the list view is drawing.
         */
        ArrayList<FeedbackBean> feedbackList;

        /**
         * These beans are shared across rows: getView overwrites them on each lookup, and the
         * fallback title branches read whichever record was fetched last, which can belong to an
         * earlier row.
         */
        StudentSpecificBean studentBean;
        TeacherBean teacherBean;
        TeacherDBHelper teacherDBHelper;
        StudentDBHelper studentDBHelper;
        AssignClassDBHelper assignClassDBHelper;
        AssignClassBean assignClassBean;
        /**
         * getView parses this id with Integer.parseInt to compare it with each row's user id, and
         * also passes it to Utility to find the user name and the school icon.
         */
        String userid;
        /**
         * Reloaded every time a new row view is inflated. Only element 0 is drawn, and a null or
         * empty list falls back to the app icon.
         */
        ArrayList<Bitmap> schoolIcon;


        /**
         * Keeps the views found in one inflated row, so a recycled row is rebound without calling
         * findViewById again.
         */
        public class ViewHolder{

            TextView feedbackMessage;
            TextView dateText;

            ImageView receivedmessage,sentmessage;

            String userName;
            LinearLayout subThreadlayoyut;
            TextView from_to_text;
        }

        /**
         * The three database helpers are created once here and reused by every getView call.
         */
        FeedbackSubthreadListAdapter(Context context, ArrayList<FeedbackBean> feedbackList,String userid){

            this.mContext = context;
            this.feedbackList = feedbackList;

            this.userid=userid;
            studentDBHelper = new StudentDBHelper(mContext);
            teacherDBHelper = new TeacherDBHelper(mContext);
            assignClassDBHelper = new AssignClassDBHelper(mContext);

        }


        @Override
        public int getCount() {
            return feedbackList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads rows straight from feedbackList, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Stays null unless the parent or staff branch finds a record, and a null value sends
            // title selection to the fallback chain.
            String from_to_userName = null;
            ViewHolder holder;
            // A null convertView means a fresh row; otherwise the holder stored by setTag is
            // reused, along with whatever the row showed before.
            if(convertView == null){

                LayoutInflater inflater = (LayoutInflater)mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.feedback_details_list_item, null);

                holder = new ViewHolder();

                holder.feedbackMessage = (TextView)convertView.findViewById(R.id.feedback_subthread_message);
                holder.dateText = (TextView)convertView.findViewById(R.id.feedback_subthread_date);
                holder.sentmessage = (ImageView)convertView.findViewById(R.id.feedback_subthread_image_left);
                holder.receivedmessage = (ImageView)convertView.findViewById(R.id.feedback_subthread_image_right);

                holder.from_to_text = (TextView)convertView.findViewById(R.id.feedback_subthread_details_title_from_to);
                holder.subThreadlayoyut = (LinearLayout)convertView.findViewById(R.id.feedback_subthread_list_item_layout);

                // The name is joined with " School Icon" to form the name read from storage, so a
                // user name X asks for "X School Icon".
                String userName=Utility.getUserNameFromUserid(mContext, userid);
                holder.userName = userName;

                //school icon
                schoolIcon=Utility.getFromSdcard(userName+" School Icon",userid);
                // Storing the holder on the view is what lets the else branch below get it back
                // when the row is recycled.
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            //get Teacher,student,parent details from DB
            if("admin".equals(feedbackList.get(position).getFeedback_feedback_to()) || "admin".equals(feedbackList.get(position).getFeedback_feedback_to())){

                // Rows addressed to admin are titled "staff" and right-aligned, with the app icon
                // in the right-hand image and a green bubble.
                holder.from_to_text.setText("staff");
                holder.receivedmessage.setVisibility(View.VISIBLE);
                holder.sentmessage.setVisibility(View.GONE);
                holder.receivedmessage.setVisibility(View.VISIBLE);

                holder.feedbackMessage.setGravity(Gravity.RIGHT);
                holder.dateText.setGravity(Gravity.RIGHT);
                holder.from_to_text.setGravity(Gravity.RIGHT);

                holder.receivedmessage.setImageResource(R.drawable.topschool_app_icon);
                holder.subThreadlayoyut.setBackgroundResource(R.drawable.bubble_green);


            }else if("parent".equals(feedbackList.get(position).getFeedback_feedback_to()) || "Parent".equals(feedbackList.get(position).getFeedback_feedback_to())){

                // The row's user id and userid are compared as integers, so "07" matches "7". A
                // match shows the teacher's first name. Any other id shows the student's first and
                // last name, with the class name added when the student has a division id and the
                // assignment record has a class name. A non-numeric id throws
                // NumberFormatException out of getView.
                if (feedbackList.get(position).getFeedback_user_id() != null) {
                    Integer feedback_user_id = Integer.valueOf(feedbackList.get(position).getFeedback_user_id());
                    if(Objects.equals(Integer.parseInt(userid), feedback_user_id)){
                        teacherBean = teacherDBHelper.fetchRecordByUserId(feedbackList.get(position).getFeedback_user_id());
                        from_to_userName = teacherBean.getFirastname();
                    }else {
                        studentBean = studentDBHelper.fetchRecordByUserId(feedbackList.get(position).getFeedback_user_id());
                        if (studentBean.getStudentDivId() != null) {
                            assignClassBean = assignClassDBHelper.fetchRecordByUserId(feedbackList.get(position).getFeedback_user_id());
                            String className = assignClassBean.getClassName();
                            if (className != null) {
                                // For example, first name A, last name B and class C give the
                                // title "A B C".
                                from_to_userName = studentBean.getStudentFirstName() + " " + studentBean.getStudentLastName() + " " + className;
                            } else {
                                from_to_userName = studentBean.getStudentFirstName() + " " + studentBean.getStudentLastName();
                            }
                        }else {
                            from_to_userName = studentBean.getStudentFirstName() + " " + studentBean.getStudentLastName();
                        }

                    }

                } else {
                    // With no user id the toast is shown and from_to_userName stays null, so the
                    // fallback chain below decides the title.
                    Toast.makeText(convertView.getContext(), "Please try agian..", Toast.LENGTH_SHORT).show();
                }
                try {
                    // A name that is null or the literal text "null" is rebuilt from the last
                    // fetched bean. If that throws, the catch sets the title to from_to_userName,
                    // which may itself be null.
                    if (from_to_userName != null && !from_to_userName.equals("null")) {
                        holder.from_to_text.setText(from_to_userName);
                    } else if ("parent".equals(feedbackList.get(position).getFeedback_feedback_to())) {
                        holder.from_to_text.setText(studentBean.getStudentFirstName() + " " + studentBean.getStudentLastName());
                    } else if ("staff".equals(feedbackList.get(position).getFeedback_feedback_to())) {
                        holder.from_to_text.setText(teacherBean.getFirastname());
                    }
                } catch (Exception e) {
                    holder.from_to_text.setText(from_to_userName);
                    e.printStackTrace();
                }

                // Parent rows are right-aligned and use the left-hand image, which shows the
                // school icon.
                holder.receivedmessage.setVisibility(View.GONE);
                holder.sentmessage.setVisibility(View.VISIBLE);
                holder.receivedmessage.setVisibility(View.GONE);
                holder.feedbackMessage.setGravity(Gravity.RIGHT);
                holder.dateText.setGravity(Gravity.RIGHT);
                holder.from_to_text.setGravity(Gravity.RIGHT);

                // A null or empty icon list gives the app icon, so the image never keeps a bitmap
                // left over from a recycled row.
                if (schoolIcon != null) {
                    if (schoolIcon.size() != 0) {
                        holder.sentmessage.setImageBitmap(schoolIcon.get(0));
                    } else {
                        holder.sentmessage.setImageResource(R.drawable.topschool_app_icon);
                    }
                } else {
                    holder.sentmessage.setImageResource(R.drawable.topschool_app_icon);
                }
                holder.subThreadlayoyut.setBackgroundResource(R.drawable.bubble_green);

            }else if("staff".equals(feedbackList.get(position).getFeedback_feedback_to()) || "staff".equals(feedbackList.get(position).getFeedback_feedback_to())){

                // The name lookup matches the parent branch, but here the title code sits inside
                // the id check. A null user id therefore shows only the toast and leaves the title
                // text of the recycled view in place.
                if(feedbackList.get(position).getFeedback_user_id()!=null) {
                    Integer feedback_user_id = Integer.valueOf(feedbackList.get(position).getFeedback_user_id());
                    if(Objects.equals(Integer.parseInt(userid), feedback_user_id)){
                        teacherBean = teacherDBHelper.fetchRecordByUserId(feedbackList.get(position).getFeedback_user_id());
                        from_to_userName = teacherBean.getFirastname();
                    }else{
                        studentBean = studentDBHelper.fetchRecordByUserId(feedbackList.get(position).getFeedback_user_id());
                        if(studentBean.getStudentDivId()!=null) {
                            assignClassBean = assignClassDBHelper.fetchRecordByUserId(feedbackList.get(position).getFeedback_user_id());
                            String className = assignClassBean.getClassName();
                            if (className != null) {
                                from_to_userName = studentBean.getStudentFirstName() + " " + studentBean.getStudentLastName() + " " + className;
                            } else {
                                from_to_userName = studentBean.getStudentFirstName() + " " + studentBean.getStudentLastName();
                            }
                        }else {
                            from_to_userName = studentBean.getStudentFirstName()+" "+studentBean.getStudentLastName();
                        }

                    }

                    try{
                        if (from_to_userName != null && !from_to_userName.equals("null")) {

                            holder.from_to_text.setText(from_to_userName);

                        }else if("parent".equals(feedbackList.get(position).getFeedback_feedback_to())){
                            holder.from_to_text.setText(studentBean.getStudentFirstName()+" "+studentBean.getStudentLastName());
                        }else if("staff".equals(feedbackList.get(position).getFeedback_feedback_to())){
                            holder.from_to_text.setText(teacherBean.getFirastname());
                        }

                    }catch(Exception e){

                        holder.from_to_text.setText(from_to_userName);
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(convertView.getContext(), "Please try agian..", Toast.LENGTH_SHORT).show();
                }


                // Staff rows differ from parent rows only in their left alignment and yellow
                // bubble.
                holder.receivedmessage.setVisibility(View.GONE);
                holder.sentmessage.setVisibility(View.VISIBLE);
                holder.receivedmessage.setVisibility(View.GONE);
                holder.feedbackMessage.setGravity(Gravity.LEFT);
                holder.dateText.setGravity(Gravity.LEFT);
                holder.from_to_text.setGravity(Gravity.LEFT);

                //school icon
                if(schoolIcon!=null) {

                    if (schoolIcon.size() != 0) {

                        holder.sentmessage.setImageBitmap(schoolIcon.get(0));
                    } else {

                        holder.sentmessage.setImageResource(R.drawable.topschool_app_icon);
                    }
                }else{

                    holder.sentmessage.setImageResource(R.drawable.topschool_app_icon);
                }

                holder.subThreadlayoyut.setBackgroundResource(R.drawable.bubble_yellow);
            }

            // Message and date are set for every row, whichever branch ran above.
            holder.feedbackMessage.setText(feedbackList.get(position).getFeedback_feedback_message());
            holder.dateText.setText(feedbackList.get(position).getFeedback_createdDate());
            return convertView;

        }

    }

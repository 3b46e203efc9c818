/*
 * Receives Firebase push messages for a teacher account, stores them locally and posts Android
 * status-bar notifications. onMessageReceived finds the teacher record from the user_id key, or
 * from receiver_id when user_id is absent, and routes by msg_type. Feedback replies go through
 * saveFeedback and sendFeedbackNotification; every other type goes through saveNotification, which
 * fills a NotificationBean, inserts it and calls sendNotification. Absent-date and staff-update
 * messages also write a configuration record first. The send methods load the school name and icon
 * into fields that the builder methods then read, and announcement and specific-message counters
 * kept on the application context make repeats collapse into one updated notification.
 */
package com.eldator.topschool.teacher.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.eldator.constants.Constants;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.teacher.feedback.FeedbackBean;
import com.eldator.teacher.feedback.FeedbackDBHelper;
import com.eldator.teacher.notification.NotificationBean;
import com.eldator.teacher.notification.NotificationDBHelper;
import com.eldator.teacher.profile.TeacherBean;
import com.eldator.teacher.profile.TeacherDBHelper;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;
import com.lorviza.Main;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each callback re-creates the helpers it needs, but several results (notificationbean,
 * feedbackBean, configBeanForSchool, iconList) are left in fields and read by later methods during
 * the same message.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Fetched anew in each send method before posting.
     */
    private NotificationManager mNotificationManager;

    /**
     * Set by saveNotification and read by createNotification and updateNotification for the staff
     * id, the mute lookup and the message text.
     */
    NotificationBean notificationbean;

    /**
     * Per-type counters; sendNotification reloads them from the application context before use, so
     * that context, not these statics, holds the running count.
     */
    static int countAnnValue = 1;
    static int countHWValue = 1;
    static int countSMValue = 1;
    ConfigBean configBean;
    ConfigHelper configHelper;

    TeacherBean teacherBean;
    TeacherDBHelper teacherDBHelper;

    /**
     * Only element 0 is used, as the large icon; the field keeps its contents between messages
     * handled by the same service instance, and the catch blocks append to it rather than
     * replacing it.
     */
    ArrayList<Bitmap> iconList = new ArrayList<Bitmap>();
    /**
     * School display name looked up per user; its value becomes the prefix of every notification
     * title.
     */
    ConfigBean configBeanForSchool;
    String StaffID;
    FeedbackBean feedbackBean;

    NotificationDBHelper notificationhelper;
    String schoolName = "";
    NotificationCompat.Builder builder;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        configBean = new ConfigBean();
        configHelper = new ConfigHelper(getApplicationContext());
        teacherBean = new TeacherBean();
        teacherDBHelper = new TeacherDBHelper(getApplicationContext());
        // Messages without user_id are matched through receiver_id instead; either way the teacher
        // must already be stored locally.
        StaffID = message.getData().get("user_id");
        if(StaffID==null){
            teacherBean = teacherDBHelper.fetchRecordByUserId(message.getData().get("receiver_id"));
        } else {
            StaffID = message.getData().get("user_id");
            teacherBean = teacherDBHelper.fetchRecordByUserId(StaffID);
        }

        // Messages whose teacher record has no user id are dropped without storing or showing
        // anything.
        if(teacherBean.getUser_id()!=null){
            // To Execute Absent Application

            if(Constants.ABSENT_NOTIFICATION.equals( message.getData().get("msg_type"))) {
                try {
                    String absentDate = message.getData().get("absentDate");
                    ConfigHelper configHelper = new ConfigHelper(getApplicationContext());
                    ConfigBean configBean = new ConfigBean();
                    // Records the absence date under the property type <user_id>_<ABSENT_RECORDS>
                    // with a placeholder value; the notification is saved only if this write does
                    // not throw, since both share one try.
                    configBean.setProperty(absentDate);
                    configBean.setValue("Not Mention");
                    configBean.setPropertyType(message.getData().get("user_id")+"_"+Constants.ABSENT_RECORDS);
                    configHelper.addConfiguration(configBean);
                    saveNotification(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // To Execute Call To Staff application

            } else if(Constants.GCM_UPDATE_STAFF_DETAILS.equals(message.getData().get("msg_type"))){
                ConfigBean configBean = new ConfigBean();
                // Property and property type are both <user_id>_<CALL_STAFF_UPDATE> with value
                // "true"; this branch writes through the configHelper field created at the top of
                // the method.
                configBean.setProperty(message.getData().get("user_id")+"_"+Constants.CALL_STAFF_UPDATE);
                configBean.setValue("true");
                configBean.setPropertyType(message.getData().get("user_id") + "_" + Constants.CALL_STAFF_UPDATE);
                configHelper.addConfiguration(configBean);
                saveNotification(message);
                // To Execute Gallery Notification

            } else if(Constants.GCM_GALLERY_NOTIFICATION.equals(message.getData().get("msg_type"))){
                saveNotification(message);
            // To Execute Feedback message
            }else if(Constants.FEEDBACK_REPLY_NOTIFICATION.equals(message.getData().get("msg_type"))){
                // The only type that skips saveNotification; replies go to the feedback table and
                // get their own notification.
                saveFeedback(message);
        } else {
                // Any other or missing msg_type is stored as an ordinary notification.
                saveNotification(message);
            }



        }
    }
    private void saveNotification(RemoteMessage message) {
        String message_receivedate;
        String fileAttachment = "";

        try {
            notificationbean = new NotificationBean();
            notificationbean.setNotificationMessage(message.getData().get("msg"));
            // A title key of Homework gives "Topschool Homework Notification"; a missing key gives
            // "Topschool null Notification".
            notificationbean.setNotificationTitle("Topschool"+" "+message.getData().get("title")+" "+ "Notification");

            message_receivedate = message.getData().get("createdDate");
            message_receivedate=Utility.getDateAndTimeformat(message_receivedate);

            // The parse below must succeed even though the second setNotificationDate leaves the
            // stored date as the Utility-formatted createdDate: a parse failure jumps to the outer
            // catch, and the notification is then neither saved nor shown.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", java.util.Locale.getDefault());
            Date date =sdf.parse(message_receivedate);
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm a",java.util.Locale.getDefault());
            String formattedDate = sdf1.format(date);
            notificationbean.setNotificationDate(Utility.getDateAndTimeformat(formattedDate));
            notificationbean.setNotificationDate(message_receivedate);
            notificationbean.setNotificationType(message.getData().get("type"));
            notificationbean.setStaffId(message.getData().get("user_id"));
            try {
                fileAttachment = message.getData().get("file_attach");
            }catch (Exception e){
                e.printStackTrace();
            }
            // A null or empty attachment is stored as the string "0".
            if(fileAttachment!=null && !fileAttachment.isEmpty()){
                notificationbean.setFileAttachment(fileAttachment);}else{
                notificationbean.setFileAttachment("0");
            }
            try{
                // The id key becomes both the read flag and the received date; a non-numeric id
                // skips both fields through the inner catch, and the record is still saved.
                notificationbean.setIsRead(Integer.parseInt(message.getData().get("id")));
                notificationbean.setReceivedDate(message.getData().get("id"));
            }catch(Exception e){
                e.printStackTrace();
            }
            notificationhelper = new NotificationDBHelper(getApplicationContext());
            // The insert runs before the notification is posted, so a failure in sendNotification
            // still leaves the record stored.
            notificationhelper.addNewAdminNotificaiton(notificationbean);
            sendNotification(notificationbean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the feedback keys into the feedbackBean field and updates the stored feedback row;
     * with no catch here, an exception propagates out of onMessageReceived.
     */
    private void saveFeedback(RemoteMessage message){
        feedbackBean = new FeedbackBean();
        feedbackBean.setFeedback_id(message.getData().get("feedback_id"));
        feedbackBean.setFeedback_user_id(message.getData().get("userid"));
        feedbackBean.setFeedback_createdDate(message.getData().get("date"));
        feedbackBean.setFeedback_feedback_to(message.getData().get("to_whom"));
        feedbackBean.setFeedback_receiver_id(message.getData().get("receiver_id"));
        feedbackBean.setFeedback_feedback_reply(message.getData().get("reply"));
        feedbackBean.setFeedback_subject(message.getData().get("subject"));
        feedbackBean.setFeedback_feedback_message(message.getData().get("feedback"));
        feedbackBean.setFeedback_feedback_name(message.getData().get("name"));
        feedbackBean.setFeedback_feedback_read_by(message.getData().get("read_by"));
        feedbackBean.setFeedback_feedback_reply_to(message.getData().get("reply_to"));
        FeedbackDBHelper feedbackDBHelper = new FeedbackDBHelper(getApplicationContext());
        feedbackDBHelper.updateFeedback(feedbackBean);
        sendFeedbackNotification(feedbackBean);
    }
    private void sendNotification(NotificationBean notificationBean) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        countAnnValue = ((TopschoolTeacherContext) getApplicationContext()).getCountAnnValue();
        countHWValue =((TopschoolTeacherContext) getApplicationContext()).getCountHWValue();
        countSMValue = ((TopschoolTeacherContext) getApplicationContext()).getCountSMValue();

        NotificationID notificationID = new NotificationID();
        // Used as the PendingIntent request code, so this intent is not merged with pending
        // intents created under another request code.
        int notificationId = notificationID.getID();
        Intent intent = new Intent(getApplicationContext(), Main.class);
        intent.putExtra("USER_ID", notificationBean.getStaffId());
        intent.putExtra("FROM_GCM", "GCM_MESSAGE");
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
        // such as this service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, 0);
        int notifyId = 0;
        try {
            String userName = Utility.getUserNameFromUserid(getApplicationContext(), notificationBean.getStaffId());
            configBeanForSchool = configHelper.fetchRecordsByProprtyType(userName + "_" + Constants.SCHOOL_AND_USERNAME);
            // A missing value or the literal string "null" falls back to TopSchool as the display
            // name.
            if (configBeanForSchool.getValue() == null || configBeanForSchool.getValue().equals("null")) {
                configBeanForSchool.setValue("TopSchool");
            }
            // Icons are looked up under "<userName> School Icon"; an empty result falls back to
            // the bundled app icon so iconList.get(0) in the builders has an entry.
            iconList = Utility.getFromSdcard(userName + " School Icon",notificationBean.getStaffId());
            if(iconList.size() == 0){
                Bitmap  bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.topschool_app_icon);
                iconList.add(bitmap);
            }
        }catch (Exception e){
            Bitmap  bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.topschool_app_icon);
            iconList.add(bitmap);

        }

        // Other notification types get a plain notification in a slot of their own (id 0)
        NotificationCompat.Builder builder = null;
        if (Constants.ANNOUNC_ADMIN_TO_STAFF.equals(notificationBean.getNotificationType())) {
            // The drawable id doubles as the notify id, so each announcement replaces the previous
            // one in the status bar instead of stacking.
            notifyId = R.drawable.announcement_icon;

            // The first announcement sees count 1 and gets createNotification, storing 2; the next
            // sees 2 and gets updateNotification reading "2 New Toschool Messages Received",
            // storing 3. Nothing in this class lowers the count.
            if (countAnnValue > 1) {
                builder = updateNotification(R.drawable.announcement_icon, countAnnValue);
                countAnnValue = countAnnValue + 1;
                ((TopschoolTeacherContext) getApplicationContext()).setCountAnnValue(countAnnValue);
            } else {
                builder = createNotification(R.drawable.announcement_icon);
                countAnnValue = countAnnValue + 1;
                ((TopschoolTeacherContext) getApplicationContext()).setCountAnnValue(countAnnValue);
            }
        } else if (Constants.SPECIFIC_ADMIN_TO_STAFF.equals(notificationBean.getNotificationType())) {
            // Specific messages share the message_icon id and follow the same counting scheme with
            // countSMValue.
            notifyId = R.drawable.message_icon;

            if (countSMValue > 1) {
                builder = updateNotification(R.drawable.message_icon, countSMValue);
                countSMValue = countSMValue + 1;
                ((TopschoolTeacherContext) getApplicationContext()).setCountSMValue(countSMValue);
            } else {
                builder = createNotification(R.drawable.message_icon);
                countSMValue = countSMValue + 1;
                ((TopschoolTeacherContext) getApplicationContext()).setCountSMValue(countSMValue);
            }
        } else {
            builder = createNotification(R.drawable.message_icon);
        }
        builder.setContentIntent(pendingIntent);
        // notify replaces any notification already showing under the same id.
        mNotificationManager.notify(notifyId, builder.build());
    }

    private void sendFeedbackNotification(FeedbackBean	feedbackBean){
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationID notificationID = new NotificationID();
        int notificationId = notificationID.getID();
        Intent intent = new Intent(getApplicationContext(), Main.class);
        intent.putExtra("USER_ID", feedbackBean.getFeedback_receiver_id());
        intent.putExtra("FROM_FEEDBACK", "GCM_FEEDBACK_MESSAGE");
        // CLEAR_TOP with SINGLE_TOP lets an existing Main instance receive the intent instead of a
        // new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, 0);
        try{
            // The school name comes from the receiver's user name, while the icon lookup below
            // uses the feedback sender's user id.
            String userName = Utility.getUserNameFromUserid(getApplicationContext(), feedbackBean.getFeedback_receiver_id());
            configBeanForSchool = configHelper.fetchRecordsByProprtyType(userName + "_" + Constants.SCHOOL_AND_USERNAME);
            if (configBeanForSchool.getValue() == null || configBeanForSchool.getValue().equals("null")) {
                configBeanForSchool.setValue("TopSchool");
            }
            iconList = Utility.getFromSdcard(userName+" School Icon",feedbackBean.getFeedback_user_id());
            if(iconList.size() == 0){
                Bitmap  bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.topschool_app_icon);
                iconList.add(bitmap);
            }
        }catch(Exception e){
            // Here, unlike sendNotification, a failure also resets the school name to TopSchool.
            configBeanForSchool = new ConfigBean();
            configBeanForSchool.setValue("TopSchool");
            Bitmap  bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.topschool_app_icon);
            iconList.add(bitmap);
        }

        NotificationCompat.Builder builder = createFeedbackNotification(R.drawable.message_icon);

        builder.setContentIntent(pendingIntent);
        // Posted under the NotificationID value rather than a fixed id, unlike announcements and
        // specific messages.
        mNotificationManager.notify(notificationId, builder.build());

    }
    /**
     * Builds a single-message notification from the notificationbean, configBeanForSchool and
     * iconList fields, so it must run after saveNotification and after the school and icon lookup
     * in sendNotification.
     */
    public NotificationCompat.Builder createNotification(int drawableid) {
        // Addresses the tone resource by a package-qualified resource URI.
        Uri defaultSoundUri = Uri.parse("android.resource://com.eldator.topschool.teacher/" + R.raw.tone);
        NotificationCompat.Builder builder = null;
        configBean =new ConfigBean();
        // Per-staff setting keyed "<staffId>_<MUTE_NOTIFICATION>"; a missing value counts as
        // "true".
        configBean=configHelper.fetchRecordsByProprtyType(notificationbean.getStaffId()+"_"+Constants.MUTE_NOTIFICATION);
        String res_muteNotification = configBean.getValue();
        if(res_muteNotification == null){
            res_muteNotification = "true";
        }

        // Only the exact value "false" gives a silent notification; any other value adds the tone
        // and a 2-second vibration.
        if (res_muteNotification.equals("false")){
            builder = new NotificationCompat.Builder(this)
                .setLargeIcon(iconList.get(0))
                .setSmallIcon(drawableid)
                .setContentTitle(configBeanForSchool.getValue() + " " + "Message")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationbean.getNotificationMessage()))
                .setAutoCancel(true).setContentText(notificationbean.getNotificationMessage());

        }
        else {
            builder = new NotificationCompat.Builder(this)
                    .setLargeIcon(iconList.get(0))
                    .setSmallIcon(drawableid)
                    .setContentTitle(configBeanForSchool.getValue() + " " + "Message")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationbean.getNotificationMessage()))
                    .setAutoCancel(true).setSound(defaultSoundUri)
                    .setContentText(notificationbean.getNotificationMessage());
            ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(2000);

        }
        return builder;
    }

    /**
     * Builds the collapsed form for repeat announcements or messages: the big text still shows the
     * newest message, while the content text shows countHW, the count before the caller increments
     * it.
     */
    public NotificationCompat.Builder updateNotification(int drawableid, int countHW) {
        Uri defaultSoundUri = Uri.parse("android.resource://com.eldator.topschool.teacher/" + R.raw.tone);
        NotificationCompat.Builder builder = null;

        configBean =new ConfigBean();
        configBean=configHelper.fetchRecordsByProprtyType(notificationbean.getStaffId()+"_"+Constants.MUTE_NOTIFICATION);
        String res_muteNotification = configBean.getValue();
        if(res_muteNotification == null){
            res_muteNotification = "true";
        }

        // Here the value must be exactly "false" or "true"; any other stored value leaves builder
        // null. Neither branch vibrates.
        if (res_muteNotification.equals("false")){
                builder = new NotificationCompat.Builder(this)
                    .setLargeIcon(iconList.get(0))
                    .setSmallIcon(drawableid)
                    .setContentTitle(configBeanForSchool.getValue()+" "+"Message")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationbean.getNotificationMessage()))
                    .setAutoCancel(true)
                    .setContentText(countHW + " " + "New Toschool Messages Received");

        }
        else if (res_muteNotification.equals("true")){
                builder = new NotificationCompat.Builder(this)
                    .setLargeIcon(iconList.get(0))
                    .setSmallIcon(drawableid)
                    .setContentTitle(configBeanForSchool.getValue()+" "+"Message")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationbean.getNotificationMessage()))
                    .setAutoCancel(true).setSound(defaultSoundUri)
                    .setContentText(countHW + " " + "New Toschool Messages Received");
        }
        return builder;
    }
    /**
     * Ignores the mute setting and always sets the tone; reads the feedbackBean field filled by
     * saveFeedback.
     */
    public NotificationCompat.Builder createFeedbackNotification(int drawableid) {
        Uri defaultSoundUri = Uri.parse("android.resource://com.eldator.topschool.teacher/" + R.raw.tone);
        NotificationCompat.Builder builder = null;
        builder = new NotificationCompat.Builder(this)
                    .setLargeIcon(iconList.get(0))
                    .setSmallIcon(drawableid)
                    .setContentTitle(configBeanForSchool.getValue() + " " + "Feedback")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(feedbackBean.getFeedback_subject()))
                    .setAutoCancel(true).setSound(defaultSoundUri).setContentText(feedbackBean.getFeedback_feedback_message());
        return builder;
    }

    /**
     * The phone vibrates for 2 seconds whenever a call ends or the listener first reports idle.
     */
    public class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Ringing and off-hook states do nothing; getSystemService resolves on the enclosing
            // service because this is an inner class.
            if(state == TelephonyManager.CALL_STATE_IDLE){
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(2000);
            }
        }
    }
}

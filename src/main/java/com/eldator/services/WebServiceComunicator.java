/*
 * Carries the teacher app's exchanges with the REST server: each method builds a JSON request, or
 * a multipart body for uploads, posts it, parses the JSON reply and returns or stores what it
 * read. Results go to ConfigHelper key/value rows, the DB helper tables, or lists on the
 * TopschoolTeacherContext application object that screens read afterwards. Sign-in and OTP calls
 * write per-user rows, such as the school url key, that the upload methods later read back by
 * property type. Most methods catch and print their own exceptions, so callers see failure only as
 * null, "false", an empty string or list, or unchanged shared state.
 */
package com.eldator.services;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.eldator.calendar.EventBean;
import com.eldator.constants.Constants;
import com.eldator.gallery.ImageDetailBean;
import com.eldator.gallery.ImageUtils;
import com.eldator.studentVideo.StudentVideoData;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.classmarks.ClassTestMarksBean;
import com.eldator.teacher.classtest.ClassTestBean;
import com.eldator.teacher.classtest.ClassTestDBHelper;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.teacher.exam.StudScholasticMarksBean;
import com.eldator.teacher.exam.SubjectAndParameterBean;
import com.eldator.teacher.feedback.FeedbackBean;
import com.eldator.teacher.feedback.FeedbackDBHelper;
import com.eldator.teacher.logsheet.LogSheetBean;
import com.eldator.teacher.notification.AndroidMultiPartEntity;
import com.eldator.teacher.notification.NotificationBean;
import com.eldator.teacher.notification.NotificationDBHelper;
import com.eldator.teacher.profile.TeacherBean;
import com.eldator.teacher.profile.TeacherDBHelper;
import com.eldator.teacher.timetable.ClassesTimeTableBean;
import com.eldator.teacher.timetable.TimetableBean;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.notifcaiton.menu.LeaveStatusBean;
import com.eldator.topschool.notifcaiton.menu.StudentAvatarData;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.utility.Utility;
import com.lorviza.TopSchoolToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class handles all the communications between the web service and the application
 * that includes several classes and related field includes getting data from the
 * web service to device,also posting the data send from the device to rest service
 */
public class WebServiceComunicator {
	/**
	 * Opens ConfigHelper and the DB helpers, reads SharedPreferences, reaches the download service
	 * and starts activities. Several methods cast its getApplicationContext() to
	 * TopschoolTeacherContext, so the context passed in must belong to that application class or
	 * those casts throw ClassCastException.
	 */
	Context mContext;
	/**
	 * Performs every JSON post through callPostWebService and the attachment download; the
	 * multipart uploads bypass it and use their own DefaultHttpClient.
	 */
	WebService webService;
	/**
	 * Shows failure messages directly from the login methods; each use here calls showToast to set
	 * text and kind, then show() to display it.
	 */
	TopSchoolToast schoolToast;
    /**
     * All three helpers are bound to the same context, and no field changes after construction, so
     * one instance can serve successive calls.
     */
    public WebServiceComunicator(Context context) {
    	this.mContext = context;
	    webService = new WebService(context);
	    schoolToast = new TopSchoolToast(context);
    }
    
    /**
     * Posts the credentials, device gcm id, mobile number and school to the user endpoint and
     * walks the returned "records". For each record whose user_type is "Staff" it keeps that
     * user_id and stores three config rows keyed by it, so the result is the id of the last Staff
     * record. A non-Staff record shows a toast and returns what was found so far, null when it
     * comes first. A reply without "records" returns the string "null", a malformed URL returns
     * null, and a reply that is not JSON throws JSONException to the caller.
     */
    public String validateSignInDetails(String funName, String school, String mobileNo, String gcmId, String authUser, 
			String authPass) throws JSONException {
		String userId = null;
		try {
			URL url = new URL("http://topschool.example/rest/index.php/user_list.json");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fun_name", funName);
			jsonObject.put("auth_user", authUser);
			jsonObject.put("auth_pass", authPass);
			jsonObject.put("gcmid", gcmId);
			jsonObject.put("mobile_no", mobileNo);
			jsonObject.put("school", school);
			String jsonData = webService.callPostWebService(url.toString(),
					jsonObject);
			if (jsonData != null) {
				JSONObject jsonMainKey = new JSONObject(jsonData);
				try {
					JSONArray jsonMainValue = jsonMainKey.getJSONArray("records");
					for (int i = 0; i < jsonMainValue.length(); i++) {
						try {
							JSONObject schoolKeyJson = jsonMainValue.getJSONObject(i);
							String userType = schoolKeyJson.getString("user_type");
							if (userType.equals("Staff")) {
								userId = schoolKeyJson.getString("user_id");
								// The value is discarded, but getString throws when "gcmid" is
								// absent, which sends the record to the catch below before any of
								// its rows are stored.
								schoolKeyJson.getString("gcmid");
								String sId = schoolKeyJson.getString("sid");
								String schoolUrlKey = schoolKeyJson.getString("url_key");
								String schoolIconUrl = schoolKeyJson.getString("school_icon");
								ConfigHelper configHelper = new ConfigHelper(mContext);
								ConfigBean configBean = new ConfigBean();
								// Property and property type are both userId_SCHOOL_ID_INFO, so
								// the row can be found by either; the url key and icon rows below
								// follow the same pattern.
								configBean.setProperty(userId + "_" +Constants.SCHOOL_ID_INFO);
								configBean.setValue(sId);
								configBean.setPropertyType(userId + "_" +Constants.SCHOOL_ID_INFO);
								configHelper.addConfiguration(configBean);
								ConfigBean schoolUrlBean = new ConfigBean();
								// This url key row is what the upload methods fetch with
								// fetchRecordsByProprtyType(id + "_" + SCHOOL_URL_KEY_INFO) to
								// build their school_Url part.
								schoolUrlBean.setProperty(userId + "_" +Constants.SCHOOL_URL_KEY_INFO);
								schoolUrlBean.setValue(schoolUrlKey);
								schoolUrlBean.setPropertyType(userId + "_" +Constants.SCHOOL_URL_KEY_INFO);
								configHelper.addConfiguration(schoolUrlBean);
								ConfigBean schoolIconBean = new ConfigBean();
								schoolIconBean.setProperty(userId + "_" +Constants.SCHOOL_ICON_URL_KEY_INFO);
								schoolIconBean.setValue(schoolIconUrl);
								schoolIconBean.setPropertyType(userId + "_" +Constants.SCHOOL_ICON_URL_KEY_INFO);
								configHelper.addConfiguration(schoolIconBean);
							} else {
								schoolToast.showToast("Something Went Wrong...", Constants.FAILURE);
								schoolToast.show();
								return userId;
							}
						} catch (Exception e) {
							// A record missing a field shows this toast and the loop moves on, so
							// one bad record does not stop later Staff records from being stored.
							schoolToast.showToast("problem in connecting with server,please contact adminstartor", Constants.FAILURE);
							schoolToast.show();
						}
					}
				} 
				  catch (Exception e) {
					// Reached when "records" is missing or not an array; the caller then gets the
					// four-letter string "null", not a null reference, and has to check for both.
					e.printStackTrace();
					return "null";
				  }
				
			}
		}catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return userId;
	}
    
    /**
     * Fetches the staff profile, the classes assigned to the staff member and the staff
     * notification setting in one call. Profiles are returned and written with
     * updateStudentProfile, classes are written with addAllAssignClass tagged with userId, and the
     * setting goes to one global config row. Returns null when the request or the three top-level
     * reads fail, otherwise the profiles parsed before any later failure.
     */
    public ArrayList<TeacherBean> getTeacherDetails(String userId,String sId){
    	ArrayList<TeacherBean> teacherBeanList = null;
    	try{
    		URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
    		JSONObject loginJsonObj = new JSONObject();
    		loginJsonObj.put("staff_id", userId);
    		loginJsonObj.put("fun_name", Constants.TEACHER_PROFILE_FUNCTION);
    		loginJsonObj.put("sid", sId);
    		String jsonData = webService.callPostWebService(url.toString(), loginJsonObj);
    		if(jsonData != null){
    			JSONObject mainObject;
    			try {
    				mainObject = new JSONObject(jsonData);		
    				JSONArray teacherDetailsArray = mainObject.getJSONArray("staff_details");
    				JSONArray classDetailArray = mainObject.getJSONArray("class_details");
    				// All three top-level keys are read before the list is created, so a reply
    				// missing any of them returns null and writes nothing.
    				String staffNotiSetting = mainObject.getString("staff_notification_setting");
    				Log.d("Setting_Flag" , staffNotiSetting);
    				TeacherDBHelper teacherDBHelper = new TeacherDBHelper(mContext);
    				AssignClassDBHelper assignClassDBHelper = new AssignClassDBHelper(mContext);
    				if (teacherDetailsArray != null){
    					teacherBeanList = new ArrayList<TeacherBean>();
    					for (int i = 0; i < teacherDetailsArray.length(); i++) {
    						try {
    							JSONObject teacherObj = teacherDetailsArray.getJSONObject(i);
    							TeacherBean teacherBean = new TeacherBean();
    							teacherBean.setUser_id(teacherObj.getString("staff_id"));
    							teacherBean.setFirstname(teacherObj.getString("first_name"));
    							teacherBean.setLastName(teacherObj.getString("last_name"));
    							teacherBean.setMobileNo(teacherObj.getString("contact1"));
    							// The bean's setters carry other data here: dob goes into the div
    							// name field and joining_date into academic details, so code
    							// reading those fields on this profile gets these values.
    							teacherBean.setDivName(teacherObj.getString("dob"));
    							teacherBean.setAcademicsDetails(teacherObj.getString("joining_date"));
    							teacherBean.setStudentAvtar(teacherObj.getString("photo"));
    							teacherBean.setEmail_id(teacherObj.getString("email_id"));
    							teacherBeanList.add(teacherBean);
    							teacherDBHelper.updateStudentProfile(teacherBean);
    						}catch (Exception e) {
    						   teacherDetailsArray.getJSONObject(i);
    						}
    					}
    				}
    				if (classDetailArray != null){
    					ArrayList<AssignClassBean> assignClassLst = new ArrayList<AssignClassBean>();
    					for(int i = 0; i < classDetailArray.length(); i++){
    						JSONObject classDetailObj = classDetailArray.getJSONObject(i);
    						AssignClassBean assignClassBean = new AssignClassBean();
    						assignClassBean.setClassDivId(classDetailObj.getString("id"));
    						assignClassBean.setClassName(classDetailObj.getString("div_name"));
    						// is_classteacher must be numeric; a parse failure ends the parse in
    						// the outer catch, so no classes are stored and the setting below is
    						// not saved, though the profile list is still returned.
    						assignClassBean.setClassteacherflag(Integer.parseInt(classDetailObj.getString("is_classteacher")));
    						assignClassBean.setAcadId(classDetailObj.getString("acad_id"));
							assignClassBean.setStaffId(userId);
							assignClassLst.add(assignClassBean);
    					}
    					
    					// The DB call is skipped when the reply held no classes, leaving the table
    					// untouched.
    					if(assignClassLst.size() != 0){
    						assignClassDBHelper.addAllAssignClass(assignClassLst);
    					}
    				}
    				    
    				    // Stored under one fixed key rather than per user, so the last staff
    				    // member fetched on this device sets it; an empty string leaves the
    				    // previous value in place.
    				    if(staffNotiSetting.length() > 0){
							ConfigBean configBean = new ConfigBean();
							ConfigHelper configHelper = new ConfigHelper(mContext);
							configBean.setProperty(Constants.STAFF_NOTIFICATION_SETTING);
							configBean.setValue(staffNotiSetting);
							configBean.setPropertyType(Constants.STAFF_NOTIFICATION_SETTING);
							configHelper.addConfiguration(configBean);
    					}
    				}
        		
    			 catch (Exception e) {
    				 e.printStackTrace();
    		     }
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
		return teacherBeanList;
    	
    }
    
    /**
     * Asks the server to sign this user and gcm id out of the school. Returns the reply's
     * "records" value; if the reply is not JSON or lacks "records", the raw reply assigned on the
     * way is returned instead, and null when the post itself throws.
     */
    public String sendlogoutdetails(String userId, String gcmId , String sid){
		String userLoutDetails = null;
		try{
			URL url = new URL("http://topschool.example/rest/index.php/user_list.json");
			JSONObject loginJsonObj = new JSONObject();
			loginJsonObj.put("fun_name", Constants.SIGNOUT_FUNCTION_NAME);
			loginJsonObj.put("u_id", userId);
			loginJsonObj.put("gcm", gcmId);
			loginJsonObj.put("sid", sid);
			userLoutDetails = webService.callPostWebService(url.toString(), loginJsonObj);
			JSONObject mainObject = new JSONObject(userLoutDetails);		
			userLoutDetails = mainObject.getString("records");
		}catch(Exception e){
			e.printStackTrace();
		}
		return userLoutDetails;
	}
    
    /**
     * Checks a username and password for school sId, always sending the fixed string "STAFF_LOGIN"
     * as staff_login. Returns "block" when the reply's block flag is "true", "true" when records
     * is "true" (also saving the staff notification setting), and "false" with a toast otherwise.
     * A reply that is not JSON or lacks "block" or "records" returns null.
     */
    public String sendUserLoginDetails(String authUser, String authPass, String sId , String staffLogin){
		String userLoginDetails = null;
		userLoginDetails = "block";
		try{
			URL url = new URL("http://topschool.example/rest/index.php/user_list.json");
			JSONObject loginJsonObj = new JSONObject();
			loginJsonObj.put("fun_name", Constants.LOGIN_FUNCTION_NAME);
			loginJsonObj.put("auth_user", authUser);
			loginJsonObj.put("auth_pass", authPass);
			loginJsonObj.put("sid", sId);
			loginJsonObj.put("staff_login", "STAFF_LOGIN");
			
			userLoginDetails = webService.callPostWebService(url.toString(), loginJsonObj);
			JSONObject mainObject = new JSONObject(userLoginDetails);		
			String blockStatusDetails = mainObject.getString("block");
			userLoginDetails = mainObject.getString("records");
			try{
				if (blockStatusDetails.equals("true") || blockStatusDetails =="true"){
					userLoginDetails = "block";
					schoolToast.showToast("Your Account Is Block Please Contact School Admin..",Constants.FAILURE);
					schoolToast.show();
				}
				else if (userLoginDetails.equals("true") || userLoginDetails=="true"){
					// The result is set before the setting is read, so if
					// staff_notification_setting is missing the inner catch still leaves "true" as
					// the return value.
					userLoginDetails = "true";
					
					String staffNotiSetting = mainObject.getString("staff_notification_setting");
					ConfigBean configBean = new ConfigBean();
					ConfigHelper configHelper = new ConfigHelper(mContext);
					configBean.setProperty(Constants.STAFF_NOTIFICATION_SETTING);
					configBean.setValue(staffNotiSetting);
					configBean.setPropertyType(Constants.STAFF_NOTIFICATION_SETTING);
					configHelper.addConfiguration(configBean);
					
				}
				else {
					userLoginDetails = "false";
					schoolToast.showToast("Incorrect Password.Please Log in again...",Constants.FAILURE);
					schoolToast.show();
				}
				
			}catch(Exception e){
				   e.printStackTrace();
			}			
		}catch(Exception e){
			userLoginDetails = null;
			e.printStackTrace();
		}
		return userLoginDetails;
	}
    
	/**
	 * Downloads the students of every assigned class and writes each class to StudentDBHelper.
	 * Division ids go out keyed by list position, so classes 12 and 15 become {"0":"12","1":"15"}.
	 * The reply's students_details object is keyed by those ids; the loop runs once per reply key
	 * but takes the id from arrAssignClassBean at the same index, so it relies on one reply key
	 * per assigned class. A missing id or an index past the list ends processing in the outer
	 * catch, with earlier classes already stored.
	 */
	public void  getClasswiseStudentDetails(String userId,String sId,ArrayList<AssignClassBean> arrAssignClassBean){
    	try{
    		URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
    		JSONObject loginJsonObj = new JSONObject();
    		loginJsonObj.put("fun_name", Constants.CLASS_SUDENT_DETAILS_FUNCTION);
    		loginJsonObj.put("staff_id", userId);
    		JSONObject  jsonObjectDivId = new JSONObject();
    		for(int i = 0; i < arrAssignClassBean.size(); i++)
    		{
    			jsonObjectDivId.put(i+"", arrAssignClassBean.get(i).getClassDivId());
    		}
    		loginJsonObj.put("sid", sId);
    		loginJsonObj.put("AssignClasses",jsonObjectDivId);
    		String jsonData = webService.callPostWebService(url.toString(), loginJsonObj);
    		if(jsonData != null){
    			StudentDBHelper studentDBhelper = new StudentDBHelper(mContext);
    			JSONObject mainObject = new JSONObject(jsonData);		
    			JSONObject studentDetailObj = mainObject.getJSONObject("students_details");
    			for (int i = 0; i < studentDetailObj.length(); i++){
					ArrayList<StudentSpecificBean> arrStudentBean = new ArrayList<StudentSpecificBean>();
					JSONArray studentDivArray = studentDetailObj.getJSONArray(arrAssignClassBean.get(i).getClassDivId());
					for(int j = 0; j < studentDivArray.length(); j++){
						JSONObject stuObj = studentDivArray.getJSONObject(j);
						StudentSpecificBean studentSpecificBean = new StudentSpecificBean();
						// user_id must parse as an int; each student starts with status "0" and
						// takes the division id of the class being processed rather than a value
						// from the reply.
						studentSpecificBean.setStudentId(Integer.parseInt(stuObj.getString("user_id")));
						studentSpecificBean.setStudentName(stuObj.getString("name"));
						studentSpecificBean.setStudentDivId(arrAssignClassBean.get(i).getClassDivId());
						studentSpecificBean.setStudentStatus("0");
						studentSpecificBean.setStudentRollNo(stuObj.getString("roll_no"));
						studentSpecificBean.setStudentFirstName(stuObj.getString("fname"));
						studentSpecificBean.setStudentGender(stuObj.getString("gender"));
						studentSpecificBean.setStudentLastName(stuObj.getString("lname"));
						arrStudentBean.add(studentSpecificBean);
					}
					 // A DB failure for one class is printed and the next class is still
					 // processed.
					 try{ 
					    studentDBhelper.addAllStudentInClass(arrStudentBean);
					   }catch(Exception e){
					      e.printStackTrace();
					   }
				}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Sends a staff announcement with an optional attachment. A non-empty fileUri switches the
	 * function name and embeds the whole file as Base64 in the JSON; fileUri must not be null
	 * because equals is called on it. Receivers are sent only for the message and homework types,
	 * from messageArray and receiverArray respectively. Returns the server's "result" string as
	 * given, or "false" when anything throws.
	 */
	public String sendNotificationtoServer(String userId, int[] receiverArray ,String sId,String query,int[] desArray,int[] messageArray,String type,String fileUri){
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			if(!fileUri.equals("")){
				jsonObj.put("fun_name","sendNotificationFromStaff");
				jsonObj.put("attchement",convertFileToString(new File(fileUri)));
			}else{
				jsonObj.put("fun_name","sendNotificaitonFromApp");
			}
			jsonObj.put("sender_id", userId);
			jsonObj.put("sid", sId);
			jsonObj.put("query_text", query);
			jsonObj.put("ann_type", type);
			JSONObject  destinationObj = new JSONObject();
			// Positions 0 to 3 of desArray map to sms, email, web and app; later entries are
			// ignored and a shorter array omits the missing keys, so {1,0,0,1} becomes
			// {"sms":1,"email":0,"web":0,"app":1}.
			for(int i = 0; i < desArray.length; i++){
				if(i == 0){
					destinationObj.put("sms", desArray[i]);
				}else if( i == 1 ){
					destinationObj.put("email", desArray[i]);
				}else if (i == 2){
					destinationObj.put("web", desArray[i]);
				}else if ( i == 3){
					destinationObj.put("app", desArray[i]);
				}
			}
			jsonObj.put("destination", destinationObj);
			if(Constants.MENU_MESSAGES.equals(type)){
				if( messageArray != null){
					JSONObject receverse = new JSONObject();
					for(int i = 0;i<messageArray.length;i++){
						// Receivers are keyed by position, so ids {45,46} are sent as
						// {"0":45,"1":46}.
						receverse.put(""+i , messageArray[i]);
					}
					jsonObj.put("receiver_id", receverse);
				}
				
			}else if(Constants.TEACHERS_HOMEWORK.equals(type)){
				if(receiverArray != null){
				JSONObject receverse = new JSONObject();
				for(int i = 0;i<receiverArray.length;i++){
					receverse.put(""+i , receiverArray[i]);
				}
				jsonObj.put("receiver_id", receverse);
				}
			}
			
			Log.e("JSON_OBJECT", " "+jsonObj.toString());
			String sendNotificationDetails = webService.callPostWebService(url.toString(), jsonObj);
			// When the post returns null this toString throws, and the catch below turns that into
			// the "false" result.
			Log.e("JSON_RESPONSE", " "+sendNotificationDetails.toString());
			if( sendNotificationDetails != null) {
				JSONObject responseObj = new JSONObject(sendNotificationDetails);		
				String result = responseObj.getString("result");
				if ("Success".equals(result) || "Pending".equals(result)){
				NotificationBean notificationBean = new NotificationBean();
				new NotificationDBHelper(mContext);
				notificationBean.setNotificationMessage(query);
				notificationBean.setNotificationType(type);
				notificationBean.setStaffId(userId);
				notificationBean.setNotificationDate(Utility.getCurruntDateAndTime());
				}
				return result;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "false";
	}
	
	/**
	 * Fetches the staff inbox and outbox newer than latestId and records each notification with
	 * updateNotificationIdInReceivedDTTM. Inbox entries come first in the returned list, then
	 * outbox entries. The list is never null: a failure leaves it holding whatever was parsed
	 * before the exception, possibly nothing.
	 */
	public ArrayList<NotificationBean> getNotificationOnline(String userId , String sId, String latestId){
		ArrayList<NotificationBean> notificationLst = new ArrayList<NotificationBean>();
		NotificationDBHelper notificationDBHelper = new NotificationDBHelper(mContext);
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name", "getTeachersTopSchoolNotifications");
			jsonObj.put("uid", userId);
			jsonObj.put("sid", sId);
			jsonObj.put("latest", latestId);
			String notificationDetails = webService.callPostWebService(url.toString(), jsonObj);
			if( notificationDetails != null){
				try{
					JSONObject mainObject = new JSONObject(notificationDetails);		
					JSONArray inboxnotification = mainObject.getJSONArray("inbox");
					if(inboxnotification != null){
					for(int i = 0; i < inboxnotification.length(); i++){
						NotificationBean bean = new NotificationBean();
						JSONObject notificationObj = inboxnotification.getJSONObject(i);
						bean.setNotificationMessage(notificationObj.getString("anntext"));
						// The created time goes through Utility.getDateAndTimeformat, is parsed as
						// yyyy-MM-dd hh:mm:ss, reformatted as dd-MM-yyyy hh:mm a in the device
						// locale and passed through Utility again. A value that does not parse
						// ends the inbox loop, and the outbox is then not read at all.
						String date = notificationObj.getString("created");
						String sms_time = Utility.getDateAndTimeformat(date);
						Date d1 = null;
						d1 =new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",Locale.getDefault()).parse(sms_time);
						SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy hh:mm a",Locale.getDefault());
						String curDate = output.format(d1);
						String oldDate = Utility.getDateAndTimeformat(curDate);
						bean.setNotificationDate(oldDate);
						bean.setFileAttachment(notificationObj.getString("file_attach"));
						bean.setNotificationType(notificationObj.getString("an_type"));
						// The server's notification id is stored in the bean's received-date
						// field.
						bean.setReceivedDate(notificationObj.getString("id"));
						bean.setStaffId(userId);
						notificationLst.add(bean);
					    notificationDBHelper.updateNotificationIdInReceivedDTTM(bean);
					}
				   }
				JSONArray outboxnotification = mainObject.getJSONArray("outbox");
				if(inboxnotification != null){
					for(int i = 0; i < outboxnotification.length(); i++){
						NotificationBean bean = new NotificationBean();
						JSONObject notificationObj = outboxnotification.getJSONObject(i);
						// Outbox entries sent to a class get the class name appended, so "Exam
						// tomorrow" to division "5-A" reads "Exam tomorrow.(Class Div Name :
						// 5-A)".
						if (notificationObj.has("div_name")){
						bean.setNotificationMessage(notificationObj.getString("anntext")+".(Class Div Name : "+notificationObj.getString("div_name")+")");
						}else{
						bean.setNotificationMessage(notificationObj.getString("anntext"));	
						}
						String date = notificationObj.getString("created");
						String sms_time = Utility.getDateAndTimeformat(date);
						Date d1 = null;
						d1 =new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",Locale.getDefault()).parse(sms_time);
						SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy hh:mm a",Locale.getDefault());
						String curDate = output.format(d1);
						String oldDate = Utility.getDateAndTimeformat(curDate);
						bean.setNotificationDate(oldDate);
						bean.setFileAttachment(notificationObj.getString("file_attach"));
						bean.setNotificationType(notificationObj.getString("an_type"));
						bean.setReceivedDate(notificationObj.getString("id"));
						bean.setStaffId(userId);
						notificationLst.add(bean);
					    notificationDBHelper.updateNotificationIdInReceivedDTTM(bean);
					}
					
				 }
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return notificationLst;
	}
	
	/**
	 * Loads the list of schools and stores, per school id, its name under type
	 * TOPSCHOOL_SCHOOL_NAMES and its is_class flag under a row keyed sid_CLASSES_FLAG. For sid "7"
	 * the name row's property is "7_" plus TOPSCHOOL_SCHOOL_KEY_ID. Returns null in every case, so
	 * callers read the stored rows instead. A school missing a field stops the loop, keeping rows
	 * already written.
	 */
	public String getSchoolNameForLogin(){
		try{
			URL url = new URL("http://topschool.example/rest/index.php/user_list.json");
			JSONObject loginJsonObj = new JSONObject();
			loginJsonObj.put("fun_name", Constants.TOPSCHOOL_SCHOOLNAME_FUNCTION);
			String jsonData = webService.callPostWebService(url.toString(), loginJsonObj);
			if(jsonData != null){
				JSONObject mainObject = new JSONObject(jsonData);		
				JSONArray teacherDetailsArray = mainObject.getJSONArray("schools");
				try{	
				for (int i = 0; i < teacherDetailsArray.length(); i++){
					ConfigBean configBean = new ConfigBean();
					ConfigHelper configHelper = new ConfigHelper(mContext);
					JSONObject teacherObj = teacherDetailsArray.getJSONObject(i);
					configBean.setProperty(teacherObj.getString("sid")+"_"+Constants.TOPSCHOOL_SCHOOL_KEY_ID);
	    			configBean.setValue(teacherObj.getString("sname"));
	    			configBean.setPropertyType(Constants.TOPSCHOOL_SCHOOL_NAMES);
	    			configHelper.addConfiguration(configBean);
	    			ConfigBean classesTeacherBean = new ConfigBean();
	    			classesTeacherBean.setProperty(teacherObj.getString("sid")+"_"+ Constants.CLASSES_FLAG);
	    			classesTeacherBean.setValue(teacherObj.getString("is_class"));
	    			classesTeacherBean.setPropertyType(teacherObj.getString("sid")+ "_" +Constants.CLASSES_FLAG);
	    			configHelper.addConfiguration(classesTeacherBean);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
//Reads a file and returns its content as a Base64 string
	private String convertFileToString(File theFile) throws IOException {
		byte[] contentBytes = null;
		contentBytes = WebServiceComunicator.readContentIntoByteArray(theFile);
		// Base64.DEFAULT wraps its output with newline characters, and those go into the JSON
		// field as part of the string.
		String myString = new String(Base64.encode(contentBytes, Base64.DEFAULT));
		return myString;
	}

	/**
	 * Allocates the array from file.length() cast to int and fills it with a single read call. On
	 * any exception the array is returned as it stands, zero-filled where nothing was read, so
	 * callers receive bytes rather than an error.
	 */
	private static byte[] readContentIntoByteArray(File file) {
		int length = (int) file.length();
		byte[] bytes = new byte[length];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			in.read(bytes);
			in.close();
			// Writes every byte to standard output as a char before the array is returned.
			for(int i=0;i<length;i++){
				System.out.print((char)bytes[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return bytes;
	}
	
	/**
	 * Submits attendance for one division and date, listing the students in lstStudentBean by
	 * position as {"0":id,...} and using the same four-slot destination layout as announcements.
	 * Returns "Success" or "All_Present" as given by the server; any other result, a missing reply
	 * or an exception gives "false".
	 */
	public String sendAttendanceToServer(String userId , String classsDivId,String sId ,ArrayList<StudentSpecificBean> lstStudentBean,String date,int[] desArray){
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name",Constants.SUBMIT_ATTENDANCE_FUNCTION);
			jsonObj.put("staff_id", userId);
			jsonObj.put("sid", sId);
			jsonObj.put("attend_date", date);
			jsonObj.put("div_id", classsDivId);
			
			JSONObject studentIdJson=new JSONObject();
			for(int i = 0;i < lstStudentBean.size();i++){
				studentIdJson.put(i+"", lstStudentBean.get(i).getStudentId());
			}
			jsonObj.put("stud_ids", studentIdJson);
			JSONObject  destinationObj = new JSONObject();
			for(int i = 0; i < desArray.length; i++){
				if(i == 0){
					destinationObj.put("sms", desArray[i]);
				}else if( i == 1 ){
					destinationObj.put("email", desArray[i]);
				}else if (i == 2){
					destinationObj.put("web", desArray[i]);
				}else if ( i == 3){
					destinationObj.put("app", desArray[i]);
				}
			}
			jsonObj.put("destination", destinationObj);
			String sendAttendanceDetails = webService.callPostWebService(url.toString(), jsonObj);
			if( sendAttendanceDetails != null) {
				JSONObject responseObj = new JSONObject(sendAttendanceDetails);		
				String result = responseObj.getString("result");
				if ("Success".equals(result) || "All_Present".equals(result)){
					return result;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "false";
	}
	
	/**
	 * Fetches the attendance report for one division, type and date. The isAttendanceTaken flag is
	 * saved in the "Attendance_Taken" preferences under userId_divId_date, so for user 45 and
	 * division 12 the key is "45_12_" followed by selectedDate. The returned students replace the
	 * absent report list on the application object; on any failure that list keeps its previous
	 * value.
	 */
	public void getAttendanceRegisterDetails(String userId,String sId,String classsDivId,String type,String selectedDate)
	{
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name","getAttendanceReports");
			jsonObj.put("user_id", userId);
			jsonObj.put("sid", sId);
			jsonObj.put("classDiv", classsDivId);
			jsonObj.put("type", type);
			jsonObj.put("SelectedDate", selectedDate);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				JSONObject mainObject = new JSONObject(jsonData);		
				JSONArray jsonArray= mainObject.getJSONArray("result");
				String isAttendanceTaken=mainObject.getString("isAttendanceTaken");
				SharedPreferences sharedPref=null;
				// MODE_PRIVATE keeps this preferences file readable only by this app.
				sharedPref=mContext.getSharedPreferences("Attendance_Taken", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sharedPref.edit();
				editor.putString(userId+"_"+classsDivId+"_"+selectedDate,isAttendanceTaken);
				// commit writes the flag synchronously before the list is built, so the flag is
				// stored even if a later student entry fails to parse.
				editor.commit();
				ArrayList<StudentSpecificBean> studentSpecificList=new ArrayList<StudentSpecificBean>();
				for(int i=0;i<jsonArray.length();i++){
					StudentSpecificBean bean=new StudentSpecificBean();
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					bean.setStudentId(Integer.parseInt(jsonObject.getString("user_id")));
					bean.setStudentName(jsonObject.getString("name"));
					// The division name from the reply goes into the bean's division id field.
					bean.setStudentDivId(jsonObject.getString("div_name"));
					studentSpecificList.add(bean);
				}
				TopschoolTeacherContext topschoolTeacherContext=(TopschoolTeacherContext)mContext.getApplicationContext();
				topschoolTeacherContext.setAbsentReportList(studentSpecificList);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the leave balance rows for this staff member. deleteRecordByPropertyTyape is called
	 * for USER_LEAVE_DETAILS once "result" has been read, then one row per leave category is added
	 * with property sId_userId_lcatId. A category that fails to parse stops the loop, leaving only
	 * the rows added before it.
	 */
	public void getLeaveDetailsFromServer(String userId, String sId )
	{
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name","getLeaveDetails");
			jsonObj.put("staff_id", userId);
			jsonObj.put("sid", sId);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				JSONObject mainObject = new JSONObject(jsonData);		
				JSONArray jsonArray= mainObject.getJSONArray("result");
				ConfigHelper configHelper=new ConfigHelper(mContext);
				configHelper.deleteRecordByPropertyTyape("USER_LEAVE_DETAILS");
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonObject;
					jsonObject = jsonArray.getJSONObject(i);
					ConfigBean userLeaveBean=new ConfigBean();
					userLeaveBean.setProperty(sId+"_"+userId+"_"+jsonObject.getString("lcat_id"));
					String leave_count=jsonObject.getString("leave_count");
					String pendingLeave=jsonObject.getString("pending_leave");
					String approved_days=jsonObject.getString("approved_days");
					// Balance is leave_count minus pending plus approved days: 12 allowed, 2
					// pending and 3 approved give 7.0, stored with the leave name as "Casual_7.0".
					float balance=Float.parseFloat(leave_count)-(Float.parseFloat(pendingLeave)+Float.parseFloat(approved_days));
					userLeaveBean.setValue(jsonObject.getString("lname")+"_"+balance);
					userLeaveBean.setPropertyType("USER_LEAVE_DETAILS");
					configHelper.addConfiguration(userLeaveBean);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the staff member's leave requests filtered by status and puts them on the
	 * application object as the leave status list. Every exception is swallowed without printing,
	 * so on failure the previous list stays and the caller gets no sign of it.
	 */
	public void getLeaveHistoryFromServer(String userId,String sId,String status)
	{
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name","getLeaveHistoryByStatus");
			jsonObj.put("staff_id", userId);
			jsonObj.put("sid", sId);
			jsonObj.put("status",status);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				ArrayList<LeaveStatusBean> leaveStatusList= new ArrayList<LeaveStatusBean>();
				new ConfigHelper(mContext);
				JSONObject mainObject = new JSONObject(jsonData);		
				JSONArray jsonArray= mainObject.getJSONArray("result");
				
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonObject;
					jsonObject = jsonArray.getJSONObject(i);
					LeaveStatusBean statusBean=new LeaveStatusBean();
					statusBean.setLeaveUserName(jsonObject.getString("name"));
					statusBean.setLeaveType(jsonObject.getString("lname"));
					statusBean.setLeaveAppliedDate(jsonObject.getString("create_date"));
					statusBean.setLeaveStartDate(jsonObject.getString("leave_start"));
					statusBean.setAppliedLeaveCount(jsonObject.getString("leave_count"));
					statusBean.setLeaveReason(jsonObject.getString("reason"));
					statusBean.setLeaveStatus(jsonObject.getString("req_status"));
					statusBean.setStatusReason(jsonObject.getString("reject_reason"));
					leaveStatusList.add(statusBean);
				}
				
				
				TopschoolTeacherContext topschoolTeacherContext=(TopschoolTeacherContext)mContext.getApplicationContext();
				topschoolTeacherContext.setLeaveStatusList(leaveStatusList);
				
			}
		}catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Downloads feedback threads and writes each thread's first message and its replies with
	 * FeedbackDBHelper.updateFeedback. role "admin" and "staff" pick the server function; any
	 * other role sends no fun_name.
	 */
	public void getFeedbackHistory(String userId,String sId,String role)
	{
		try{
			URL url = new URL("http://topschool.example/rest/index.php/user_list.json");
			JSONObject jsonObj = new JSONObject();
			if("admin".equals(role))jsonObj.put("fun_name","getFeedbackDetails");
			else if("staff".equals(role))jsonObj.put("fun_name","getParentToStaffFeedbackDetails");
			jsonObj.put("u_id", userId);
			jsonObj.put("sid", sId);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				FeedbackBean bean;
				FeedbackDBHelper helper = new FeedbackDBHelper(mContext);
				JSONObject mainObject = new JSONObject(jsonData);		
				JSONArray jsonArr= mainObject.getJSONArray("feedback");
				// The feedback array is turned into text and its outer brackets cut off so the
				// single object inside can be parsed: [{"1":[...],"2":[...]}] becomes
				// {"1":[...],"2":[...]}. A second element in the array leaves text that does not
				// parse as one object, ending the method.
				String str = jsonArr.toString();
				JSONObject idsJson;
				try{
				str = str.substring(1, str.length()-1);
				}catch(Exception e){e.printStackTrace();}
				idsJson = new JSONObject(str);
				// Threads are read by string keys "1" up to the key count, so keys must run
				// without gaps; a missing key throws and ends the loop with earlier threads
				// stored.
				for(int i=1;i<=idsJson.length();i++)
				{
					
					JSONArray jsonArray= idsJson.getJSONArray(""+i);
	                if(jsonArray!=null)
					{
						JSONObject jsonObject;
						JSONObject jsonObjectReplies;
						// Only the first element of each thread's array is stored as the main
						// message; its field names (userid, date, towhom, feedback) differ from
						// those of the replies below.
						jsonObject = jsonArray.getJSONObject(0);
						{
								bean=new FeedbackBean();
								bean.setFeedback_id(jsonObject.getString("feedback_id"));
								bean.setFeedback_user_id(jsonObject.getString("userid"));
								bean.setFeedback_createdDate(jsonObject.getString("date"));
								bean.setFeedback_feedback_to(jsonObject.getString("towhom"));
								bean.setFeedback_receiver_id(jsonObject.getString("receiver_id"));
								bean.setFeedback_feedback_reply(jsonObject.getString("reply"));
								bean.setFeedback_subject(jsonObject.getString("subject"));
								bean.setFeedback_feedback_message(jsonObject.getString("feedback"));
												
								helper.updateFeedback(bean);
						}
						// A main message without reply_detail throws here and ends the whole loop,
						// while a single reply missing a field is skipped by the inner catch.
						JSONArray jsonArray2= jsonObject.getJSONArray("reply_detail");
						if(jsonArray2!=null)
						{
							for(int k=0;k<jsonArray2.length();k++)
							{
								jsonObjectReplies = jsonArray2.getJSONObject(k);
								try{
								bean=new FeedbackBean();
								bean.setFeedback_id(jsonObjectReplies.getString("feedback_id"));
								bean.setFeedback_user_id(jsonObjectReplies.getString("user_id"));
								bean.setFeedback_createdDate(jsonObjectReplies.getString("date_created"));
								bean.setFeedback_feedback_to(jsonObjectReplies.getString("to_whom"));
								bean.setFeedback_receiver_id(jsonObjectReplies.getString("receiver_id"));
								bean.setFeedback_feedback_reply(jsonObjectReplies.getString("reply"));
								bean.setFeedback_subject(jsonObjectReplies.getString("subject"));
								bean.setFeedback_feedback_message(jsonObjectReplies.getString("queries"));
								bean.setFeedback_feedback_name(jsonObjectReplies.getString("name"));
								bean.setFeedback_feedback_read_by(jsonObjectReplies.getString("read_by"));
								bean.setFeedback_feedback_reply_to(jsonObjectReplies.getString("reply_to"));
								helper.updateFeedback(bean);
								}catch(Exception e){e.printStackTrace();}
							}
						}
						
						
							
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a new feedback or a reply and, for each feedback_id the server returns, writes a local
	 * copy with the sent subject, message and reply fields. receiver_id is sent only when toWhom
	 * is "parent". Returns the raw reply, or null when the post fails.
	 */
	public String sendNewfeedbackToServer(String userId, String sId, String currentDate,String toWhom, String subject, String queries,String reply, String replyTo,String last_feed_id, String receiver_id){
		String jsonData = null;
		try{
			URL url = new URL(" http://topschool.example/rest/index.php/user_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("u_id", userId);
			jsonObj.put("sid", sId);
			jsonObj.put("fun_name", Constants.NEW_REPLY_FEEDBACK_FUNCTION);
			jsonObj.put("date", currentDate);
			jsonObj.put("to_whom", toWhom);
			jsonObj.put("subject", subject);
			jsonObj.put("feedback", queries);
			jsonObj.put("last_feed_id", last_feed_id);
			jsonObj.put("reply", reply);
			jsonObj.put("reply_to",replyTo);
			jsonObj.put("read_by","staff");
			if("parent".equals(toWhom))jsonObj.put("receiver_id",receiver_id);
			
			jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				FeedbackBean bean;
				String feed_id;
				// The reply must be a JSON array; entries whose id is the string "NULL" are
				// skipped, so nothing is stored for them.
				JSONArray responsearray = new JSONArray(jsonData);
				FeedbackDBHelper helper = new FeedbackDBHelper(mContext);
				for(int i=0;i<responsearray.length();i++)
			{
				JSONObject obj = responsearray.getJSONObject(i);
				feed_id = obj.getString("feedback_id");
		    	if(feed_id!=null && feed_id.equals("NULL")==false)
			{
				bean = new FeedbackBean();
				bean.setFeedback_id(feed_id);
				bean.setFeedback_user_id(userId);
				bean.setFeedback_createdDate(currentDate);
				// unescapeJava turns escape sequences such as a backslash followed by n in the
				// typed text back into the characters they denote before storing.
				bean.setFeedback_feedback_message(StringEscapeUtils.unescapeJava(queries));
				bean.setFeedback_subject(subject);
				bean.setFeedback_feedback_reply_to(replyTo);
				bean.setFeedback_feedback_reply(reply);
				bean.setFeedback_feedback_to(toWhom);
				helper.updateFeedback(bean);
			}
			}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * Stores the school's holidays as config rows for this user; only sId is sent, while userId
	 * only builds the keys. Rows are collected and written in one addBulkConfiguration call after
	 * the loop, so a single bad entry leaves none of them written.
	 */
	public void getHolidayDetailsFromServer(String sId,String userId){
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name","getHolidaysRecord");
			jsonObj.put("sid", sId);
			String userHolidayDetails = webService.callPostWebService(url.toString(), jsonObj);
					
			if( userHolidayDetails != null) {
				JSONObject mainObject = new JSONObject(userHolidayDetails);		
				ConfigHelper configHelper=new ConfigHelper(mContext);
				try {
					JSONArray holidayarray =mainObject.getJSONArray("result");
					ArrayList<ConfigBean> bulkconfig = new ArrayList<ConfigBean>();
					for (int i = 0; i < holidayarray.length(); i++) {
						
						ConfigBean holidayBean = new ConfigBean();
						JSONObject holidayObj = holidayarray.getJSONObject(i);
						String date = holidayObj.getString("hdate");
						Date d1 = null;
						// hdate is read as yyyy-MM-dd and rewritten as d-MMM-yyyy in the device
						// locale, so day 05 of March becomes "5-Mar-" followed by the year in an
						// English locale; the row property is userId_ plus that string.
						d1 =new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(date);
						SimpleDateFormat output = new SimpleDateFormat("d-MMM-yyyy",Locale.getDefault());
						String curDate = output.format(d1);
						holidayBean.setProperty(userId+"_"+curDate);
						holidayBean.setValue(holidayObj.getString("occasion"));
						holidayBean.setPropertyType(userId+"_"+Constants.HOLIDAY_DETAILS);
						bulkconfig.add(holidayBean);
					}
					configHelper.addBulkConfiguration(bulkconfig);
				}catch(Exception e){e.printStackTrace();}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * First step of OTP login: sends the mobile number, device id and an application key that
	 * Utility derives from the function name and school. Returns "" when building or posting
	 * throws, null when there is no reply, the raw reply when it is not JSON, "false" when
	 * "records" is missing, and otherwise "block" or "true" from the block_status of the last
	 * record read.
	 */
	public String validateLogInDetailsByOTP(String detailKey, String school, String gcmId,String mobileNo, String imei){
		String loginStatus = "false";
		String jsonData;
		try{
			URL url = new URL("http://topschool.example/rest/index.php/user_list.json");
			JSONObject jsonObject = new JSONObject();
			String applicationKey = Utility.GetApplicationKeyMainAuth(detailKey, school);
			jsonObject.put("fun_name", detailKey);
			jsonObject.put("applicationKey", applicationKey);
			jsonObject.put("school", school);
			jsonObject.put("gcmid", gcmId);
			jsonObject.put("mobile_no",mobileNo);
			jsonObject.put("deviceId",imei);
			jsonData = webService.callPostWebService(url.toString(), jsonObject);
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
		if( jsonData == null) {
			return jsonData;
		}
		JSONObject mainObject;
		try{
			mainObject = new JSONObject(jsonData);
		}catch(Exception e){
			e.printStackTrace();
			return jsonData;
		}
		try{
		JSONArray details =mainObject.getJSONArray("records");
			if(details != null){
				ConfigHelper configHelper=new ConfigHelper(mContext);
				String blockStatusDetails = null;
				for(int i = 0 ; i < details.length(); i++){
				try{
					JSONObject detailsObj = details.getJSONObject(i);
					String Sid = detailsObj.getString("sid");
					String staffId = detailsObj.getString("user_id");
					ConfigBean schoolKeyBean=new ConfigBean();
					// School id is stored under one global key, so with several records the last
					// one's sid is kept; the school name row is keyed per sid.
					schoolKeyBean.setProperty(Constants.SCHOOL_ID_INFO);
					schoolKeyBean.setValue(Sid);
					schoolKeyBean.setPropertyType(Constants.SCHOOL_ID_INFO);
					configHelper.addConfiguration(schoolKeyBean);
					ConfigBean schoolNameBean=new ConfigBean();
					schoolNameBean.setProperty(Sid+"_"+Constants.SCHOOL_AND_USERNAME);
					schoolNameBean.setValue(school);
					schoolNameBean.setPropertyType(Sid+"_"+Constants.SCHOOL_AND_USERNAME);
					configHelper.addConfiguration(schoolNameBean);
					// The same bean object is refilled and stored again to save the mobile number.
					schoolNameBean.setProperty(Constants.USER_MOBILE_NO);
					schoolNameBean.setValue(mobileNo);
					schoolNameBean.setPropertyType(Constants.USER_MOBILE_NO);
					configHelper.addConfiguration(schoolNameBean);
					
					ConfigBean schoolIconBean = new ConfigBean();
					schoolIconBean.setProperty(staffId+ "_" +Constants.SCHOOL_ICON_URL_KEY_INFO);
					schoolIconBean.setValue(detailsObj.getString("school_icon"));
					schoolIconBean.setPropertyType(staffId+"_" +Constants.SCHOOL_ICON_URL_KEY_INFO);
					configHelper.addConfiguration(schoolIconBean);
					blockStatusDetails = detailsObj.getString("block_status");
				}catch(Exception e){
					e.printStackTrace();
				}
				}
				// If no record set blockStatusDetails, because the array was empty or every record
				// failed, this throws and the outer catch leaves "false".
				if (blockStatusDetails.equals("1")){
					loginStatus = "block";
				}else{
					loginStatus = "true";
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return loginStatus;
	}
	
	/**
	 * Second step of OTP login: sends the OTP with the device details and, for each entry of
	 * userDetails, writes the identity and school rows that later calls look up. Returns the raw
	 * reply, an empty string if the request could not be built, or null if the post returned null.
	 * url_key is read from "records" before the loop, so a reply without it stores nothing.
	 */
	public String getUserDetailsFromServerByOTP(String strDetailKey, String strSchool, String strMobile,String strGCMId, String strOTP,String strSchoolId,String imeiId){
		String jsonData = "";
		try{
			URL url = new URL("http://topschool.example/rest/index.php/user_list.json");
			JSONObject jsonObject = new JSONObject();
			String mApplicationKey = Utility.GetApplicationKeyMainAuth(strDetailKey, strSchool);
			jsonObject.put("fun_name", strDetailKey);
			jsonObject.put("applicationKey", mApplicationKey);
			jsonObject.put("school", strSchool);
			jsonObject.put("mobile_no", strMobile);
			jsonObject.put("gcmid",strGCMId);
			jsonObject.put("otpValue",strOTP);
			jsonObject.put("deviceId",imeiId);
			jsonObject.put("sid",strSchoolId);
			jsonData = webService.callPostWebService(url.toString(), jsonObject);
			if( jsonData != null) {
				JSONObject mainObject = new JSONObject(jsonData);
				try{
					ConfigHelper configHelper=new ConfigHelper(mContext);
					JSONObject recordJson =mainObject.getJSONObject("records");
					String schoolUrlKey = recordJson.getString("url_key");
					JSONArray details =mainObject.getJSONArray("userDetails");
						for(int i = 0 ; i < details.length(); i++){
							if(details != null){
							try{
								JSONObject detailsObj = details.getJSONObject(i);
								String type = detailsObj.getString("type");
								// Only entries whose type is "9" are stored; any other entry shows
								// a toast and returns at once, keeping the rows of entries already
								// processed.
								if(type.equals("9")){
									String userId = detailsObj.getString("id");
									String userName = detailsObj.getString("user_name");
									
									
									ConfigBean userBean=new ConfigBean();
									// Rows written per user: user name to id, a global USER_ID
									// that the last entry overwrites, id to user name, the id
									// under a type named by the user name, and a fixed string
									// under USER_CREDINTIALS keyed by the user name.
									userBean.setProperty(userName+"_"+Constants.USER_ID);
									userBean.setValue(userId);
									userBean.setPropertyType(userName+"_"+Constants.USER_ID);
									configHelper.addConfiguration(userBean);
									
									userBean=new ConfigBean();
									userBean.setProperty(Constants.USER_ID);
									userBean.setValue(userId);
									userBean.setPropertyType(Constants.USER_ID);
									configHelper.addConfiguration(userBean);
									
									userBean=new ConfigBean();
									userBean.setProperty(userId+"_"+Constants.USER_NEW_CREDINTIALS);
									userBean.setValue(userName);
									userBean.setPropertyType(Constants.USER_NEW_CREDINTIALS);
									configHelper.addConfiguration(userBean);
									userBean=new ConfigBean();
									userBean.setProperty(userId);
									userBean.setValue(userId);
									userBean.setPropertyType(userName);
									configHelper.addConfiguration(userBean);
									
									userBean=new ConfigBean();
									userBean.setProperty(userName);
									userBean.setValue("OTP_LOGIN_PASSWORD_PLACEHOLDER");
									userBean.setPropertyType(Constants.USER_CREDINTIALS);
									configHelper.addConfiguration(userBean);
									
									userBean=new ConfigBean();
									// The school name is stored twice, keyed by user name and by
									// user id, followed by the school id and url key rows keyed by
									// user id that the upload methods read.
									userBean.setProperty(userName+"_"+Constants.SCHOOL_AND_USERNAME);
									userBean.setValue(strSchool);
									userBean.setPropertyType(userName+"_"+Constants.SCHOOL_AND_USERNAME);
									configHelper.addConfiguration(userBean);
									
									userBean=new ConfigBean();
									userBean.setProperty(userId+"_"+Constants.SCHOOL_AND_USERNAME);
									userBean.setValue(strSchool);
									userBean.setPropertyType(userId+"_"+Constants.SCHOOL_AND_USERNAME);
									configHelper.addConfiguration(userBean);
									
									
									ConfigBean userSchoolId = new ConfigBean();
									userSchoolId.setProperty(userId+"_"+Constants.SCHOOL_ID_INFO);
									userSchoolId.setValue(strSchoolId);
									userSchoolId.setPropertyType(userId + "_" +Constants.SCHOOL_ID_INFO);
									configHelper.addConfiguration(userSchoolId);
									
									ConfigBean schoolUrlKey1 = new ConfigBean();
									schoolUrlKey1.setProperty(userId+"_"+Constants.SCHOOL_URL_KEY_INFO);
									schoolUrlKey1.setValue(schoolUrlKey);
									schoolUrlKey1.setPropertyType(userId+"_"+Constants.SCHOOL_URL_KEY_INFO);
									configHelper.addConfiguration(schoolUrlKey1);
									
								}
								else {
									schoolToast.showToast("Something Went Wrong...", Constants.FAILURE);
									schoolToast.show();
									return jsonData;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							}
						}
				
				}catch(Exception e){e.printStackTrace();}
			}
		}catch(Exception e){e.printStackTrace();}
		return jsonData;
	}
	
	/**
	 * Builds this user's timetable on the application object as a map from reply key to a list of
	 * slots. The shared timetable is set to null first, so screens see nothing while loading and
	 * after a failed request. Keys "1" up to the reply's key count are read and a missing or bad
	 * key is skipped, so {"1":[...],"3":[...]} keeps only "1" because the count is 2.
	 */
	public void getTimeTableDetails(String userId,String sId){
		TopschoolTeacherContext context = (TopschoolTeacherContext)mContext.getApplicationContext();
		context.setUserSpecificTimeTable(null);
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("u_id", userId);
			jsonObject.put("sid", sId);
			jsonObject.put("fun_name", Constants.TEACHER_TIMETABLE_FUNCTION);
			
			String timeTableDetails = webService.callPostWebService(url.toString(), jsonObject);
			if( timeTableDetails != null) {
				JSONObject jsonObject2=new JSONObject(timeTableDetails);
				HashMap<String, ArrayList<TimetableBean>> teacherTimeTableObject = new HashMap<String, ArrayList<TimetableBean>>();
				for(int i = 1; i <= jsonObject2.length(); i++){
					try{
					JSONArray timeTableDetailArray = jsonObject2.getJSONArray(""+i);
					ArrayList<TimetableBean> timeTableLst = new ArrayList<TimetableBean>();
					if(timeTableDetailArray != null){
						for(int j = 0; j < timeTableDetailArray.length(); j++){
							TimetableBean timeTableBean = new TimetableBean();
							JSONObject timeTableObj = timeTableDetailArray.getJSONObject(j);
							String subjectValue = timeTableObj.getString("subject");
							String timeValue = timeTableObj.getString("time");
							String className = timeTableObj.getString("div_name");
							String meeting_id = timeTableObj.getString("meeting_ID");
							timeTableBean.setTimeValue(timeValue);
							timeTableBean.setSubjectValu(subjectValue);
							timeTableBean.setClassName(className);
							timeTableBean.setMeeting_id(meeting_id);
							timeTableLst.add(timeTableBean);
							
						}
					}
					teacherTimeTableObject.put(""+i, timeTableLst);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// The shared timetable was cleared at the start, so unless something sets it
				// meanwhile this is null and the else branch stores a new outer map holding only
				// this user.
				HashMap<String, HashMap<String, ArrayList<TimetableBean>>> userTimeTableObject = ((TopschoolTeacherContext)mContext.getApplicationContext()).getUserSpecificTimeTable();
				try{
					if(userTimeTableObject != null){
						teacherTimeTableObject = userTimeTableObject.get(userId);
						if(teacherTimeTableObject != null){
							userTimeTableObject.remove(userId);
							userTimeTableObject.put(userId, teacherTimeTableObject);
						}
						else {
							userTimeTableObject.put(userId, teacherTimeTableObject);
						}
						((TopschoolTeacherContext)mContext.getApplicationContext()).setUserSpecificTimeTable(userTimeTableObject);
					}
					else {
						HashMap<String, HashMap<String, ArrayList<TimetableBean>>> userTimeTableObjectNew = new HashMap<String, HashMap<String,ArrayList<TimetableBean>>>();
						userTimeTableObjectNew.put(userId,teacherTimeTableObject);
						((TopschoolTeacherContext)mContext.getApplicationContext()).setUserSpecificTimeTable(userTimeTableObjectNew);
					}
				}catch(Exception e){
					// Any failure while merging falls back to a fresh outer map holding only this
					// user.
					HashMap<String, HashMap<String, ArrayList<TimetableBean>>> userTimeTableObjectNew = new HashMap<String, HashMap<String,ArrayList<TimetableBean>>>();
					userTimeTableObjectNew.put(userId,teacherTimeTableObject);
					((TopschoolTeacherContext)mContext.getApplicationContext()).setUserSpecificTimeTable(userTimeTableObjectNew);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads a set of images to an album in one multipart request. Each path is decoded through
	 * ImageUtils, recompressed as JPEG at quality 85 and added as uploadedfile0, uploadedfile1 and
	 * so on. Album id, image count and a timestamp travel in the ImageUpload_Package JSON part.
	 * Returns the HTTP status code, or 0 when anything fails before a response arrives; the body
	 * of a 200 reply is read and not used.
	 */
	public int uploadGalleryImagesToServer(String schoolId,String albumId,String[] fileUri,String staffId){
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost("http://topschool.example/rest/index.php/staff_list.json");
		JSONObject jsonObject = new JSONObject();
		// The timestamp uses the 24-hour HH pattern in the device locale and is taken before any
		// image is compressed.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault()).format(new Timestamp(System.currentTimeMillis()));
		ConfigHelper configHelper = new ConfigHelper(mContext);
		Charset chars = Charset.forName("UTF-8");
		AndroidMultiPartEntity entity;
		int statusCode = 0;
		try{
			List<File> listfiles= new ArrayList<File>();
			entity = new AndroidMultiPartEntity();
			for (int i =0 ; i < fileUri.length; i++){
				listfiles.add(new File(fileUri[i].toString()));
				// A null bitmap from the helper throws at compress, and the method then returns 0.
				Bitmap compressedBmp = ImageUtils.getInstant().getCompressedBitmap(fileUri[i].toString());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				compressedBmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
				ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
				// The part's file name is the full path as given, not just its last segment.
				InputStreamBody inputStreamBody = new InputStreamBody(bais,"image/jpeg",fileUri[i].toString());	
				entity.addPart("uploadedfile"+i,inputStreamBody);
			}
			entity.addPart("sid", new StringBody(schoolId));
			entity.addPart("u_id", new StringBody(staffId));
			entity.addPart("fun_name", new StringBody("uplaodGalleryImages"));
			// The url key row is looked up by staffId; without it the school_Url part is left out
			// and the request is still sent.
			ConfigBean schoolUrlBean = configHelper.fetchRecordsByProprtyType(staffId+"_"+ Constants.SCHOOL_URL_KEY_INFO);
			if(schoolUrlBean !=null){
				String SCHOOL_URL = "http://"+schoolUrlBean.getValue() +".topschool.example/";
				entity.addPart("school_Url", new StringBody(SCHOOL_URL));
			}
			jsonObject.put("fun_name","uplaodGalleryImages");
			jsonObject.put("sender_id", staffId);
			jsonObject.put("sid", schoolId);
			jsonObject.put("albumId",albumId);
			jsonObject.put("image_count",fileUri.length);
			jsonObject.put("timestamp",date);
			// Only this JSON part is given an explicit UTF-8 charset; the id parts use
			// StringBody's default.
			entity.addPart("ImageUpload_Package", new StringBody(jsonObject.toString(),chars));
			entity.getContentLength();
			postRequest.setEntity(entity);
			HttpResponse response = httpClient.execute(postRequest);
			HttpEntity session_entity = response.getEntity();
			statusCode = response.getStatusLine().getStatusCode();
			if( statusCode==200){
				EntityUtils.toString(session_entity);
			} 
		}catch(Exception e){
			e.printStackTrace();
		}
		return statusCode;
	}
	
	/**
	 * Sends an announcement with its attachment as one multipart request: the file as
	 * uploaded_file and the announcement fields as the Notification_Packet JSON part, built like
	 * the JSON-only announcement. Returns the HTTP status, 0 when the server's result is "false",
	 * and 0 when ClientProtocolException or IOException stops the request before a status is read.
	 * Other runtime exceptions outside the inner try reach the caller.
	 */
	public int fileUploadToServer(String userId, int[] receiverArray ,String sId,String query,int[] desArray,int[] messageArray,String type,String fileUri){
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost("http://topschool.example/rest/index.php/staff_list.json");
		JSONObject jsonObject = new JSONObject();
		ConfigHelper configHelper = new ConfigHelper(mContext);
		Charset chars = Charset.forName("UTF-8");
		AndroidMultiPartEntity entity;
		HttpResponse response;
		int statusCode = 0;
		try{
			entity = new AndroidMultiPartEntity();
			File sourceFile = new File(fileUri);
			FileBody fileBody = new FileBody(sourceFile);
			entity.addPart("uploaded_file", fileBody);
			entity.addPart("sid", new StringBody(sId));
			entity.addPart("u_id", new StringBody(userId));
			entity.addPart("fun_name",new StringBody("sendNotificationFromStaff"));
			ConfigBean schoolUrlBean = configHelper.fetchRecordsByProprtyType(userId+"_"+ Constants.SCHOOL_URL_KEY_INFO);
			if(schoolUrlBean !=null){
				String SCHOOL_URL = "http://"+schoolUrlBean.getValue() +".topschool.example/";
				entity.addPart("school_Url", new StringBody(SCHOOL_URL));
			}
			try{
				jsonObject.put("fun_name","sendNotificationFromStaff");
				jsonObject.put("sender_id", userId);
				jsonObject.put("sid", sId);
				jsonObject.put("query_text", query);
				jsonObject.put("ann_type", type);
				JSONObject  destinationObj = new JSONObject();
				for(int i = 0; i < desArray.length; i++){
					if(i == 0){
						destinationObj.put("sms", desArray[i]);
					}else if( i == 1 ){
						destinationObj.put("email", desArray[i]);
					}else if (i == 2){
						destinationObj.put("web", desArray[i]);
					}else if ( i == 3){
						destinationObj.put("app", desArray[i]);
					}
				}
				jsonObject.put("destination", destinationObj);
				if(Constants.MENU_MESSAGES.equals(type)){
					if( messageArray != null){
						JSONObject receverse = new JSONObject();
						for(int i = 0;i<messageArray.length;i++){
							receverse.put(""+i , messageArray[i]);
						}
						jsonObject.put("receiver_id", receverse);
					}
					
				}else if(Constants.TEACHERS_HOMEWORK.equals(type)){
					
					JSONObject receverse = new JSONObject();
					// A null receiverArray throws here, inside the inner try, so the packet is
					// sent with the fields set before this point and no receiver_id.
					for(int i = 0;i<receiverArray.length;i++){
						receverse.put(""+i , receiverArray[i]);
					}
					jsonObject.put("receiver_id", receverse);
				}
			}catch(Exception e){e.printStackTrace();}
			Log.e("ATTACH_FILE", " : "+jsonObject.toString());
			entity.addPart("Notification_Packet", new StringBody(jsonObject.toString(),chars));
			entity.getContentLength();
			postRequest.setEntity(entity);
			response = httpClient.execute(postRequest);
			HttpEntity session_entity = response.getEntity();
			statusCode = response.getStatusLine().getStatusCode();
			try {
				Log.e("ATTACH_STATUSCODE", " : "+statusCode);
				if( statusCode==200){
					String res = EntityUtils.toString(session_entity);
					JSONObject responseObj = new JSONObject(res);		
					String sentNotification = responseObj.getString("result");
	                // A 200 reply whose result is "false" is reported as 0, the same as a failed
	                // request; a body that is not JSON keeps 200.
	                if ("false".equals(sentNotification)){
	                	statusCode = 0;
	                } 
				} 
			}catch(JSONException e1){
				e1.printStackTrace();
			}
		}
		catch(ClientProtocolException e){
			e.toString();
		}
		catch(IOException e){
			e.toString();
		}
		return statusCode;
	}
	
	/**
	 * Uploads a student's profile picture as a multipart request with the file, ids and a
	 * FileUploadData JSON part; the school url row is looked up under schoolId. Returns the
	 * response body on status 200, "Error occurred! Http Status Code: " plus the code otherwise,
	 * and "" when building or sending throws. The body is parsed only to reach "result", and a
	 * body that is not JSON is still returned.
	 */
	public String uploadStudAvatarToServer(String userId, String sId,String fileUri,String schoolId){
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost("http://topschool.example/rest/index.php/staff_list.json");
		JSONObject jsonObject = new JSONObject();
		ConfigHelper configHelper = new ConfigHelper(mContext);
		Charset chars = Charset.forName("UTF-8");
		AndroidMultiPartEntity entity;
		HttpResponse response;
		try{
			entity = new AndroidMultiPartEntity();
			File sourceFile = new File(fileUri);
			FileBody fileBody = new FileBody(sourceFile);
			entity.addPart("uploaded_file", fileBody);
			entity.addPart("sid", new StringBody(sId));
			entity.addPart("u_id", new StringBody(userId));
			entity.addPart("fun_name", new StringBody("uploadStudProfilePic"));
			ConfigBean schoolUrlBean = configHelper.fetchRecordsByProprtyType(schoolId+"_"+ Constants.SCHOOL_URL_KEY_INFO);
			if(schoolUrlBean !=null){
				String SCHOOL_URL = "http://"+schoolUrlBean.getValue() +".topschool.example/";
				entity.addPart("school_Url", new StringBody(SCHOOL_URL));
			}
			try{
				jsonObject.put("fun_name","uploadStudProfilePic");
				jsonObject.put("user_id", userId);
				jsonObject.put("sid", sId);
			}catch(Exception e){e.printStackTrace();}
			Log.e("UPLOAD_IMAGE_PARA", " : "+jsonObject.toString());
			entity.addPart("FileUploadData", new StringBody(jsonObject.toString(),chars));
			Log.e("entity", " : "+entity);
			entity.getContentLength();
			postRequest.setEntity(entity);
			response = httpClient.execute(postRequest);
			HttpEntity session_entity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode == 200){
				 result = EntityUtils.toString(session_entity);
				 try {
					 JSONObject responseObj = new JSONObject(result);		
					 responseObj.getString("result");
				 }catch(JSONException e1){
					 e1.printStackTrace();
				 }
			} 
			else {
				result = "Error occurred! Http Status Code: "+ statusCode;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Builds and sends the same request as uploadStudAvatarToServer and returns the same three
	 * kinds of result: the body on 200, the status message, or "" on an exception.
	 */
	public String uploadStudProfilePicToServer(String userId, String sId,String fileUri,String schoolId){
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost("http://topschool.example/rest/index.php/staff_list.json");
		JSONObject jsonObject = new JSONObject();
		ConfigHelper configHelper = new ConfigHelper(mContext);
		Charset chars = Charset.forName("UTF-8");
		AndroidMultiPartEntity entity;
		HttpResponse response;
		try{
			entity = new AndroidMultiPartEntity();
			File sourceFile = new File(fileUri);
			FileBody fileBody = new FileBody(sourceFile);
			entity.addPart("uploaded_file", fileBody);
			entity.addPart("sid", new StringBody(sId));
			entity.addPart("u_id", new StringBody(userId));
			entity.addPart("fun_name", new StringBody("uploadStudProfilePic"));
			ConfigBean schoolUrlBean = configHelper.fetchRecordsByProprtyType(schoolId+"_"+ Constants.SCHOOL_URL_KEY_INFO);
			if(schoolUrlBean !=null){
				String SCHOOL_URL = "http://"+schoolUrlBean.getValue() +".topschool.example/";
				entity.addPart("school_Url", new StringBody(SCHOOL_URL));
			}
			try{
				jsonObject.put("fun_name","uploadStudProfilePic");
				jsonObject.put("user_id", userId);
				jsonObject.put("sid", sId);
			}catch(Exception e){e.printStackTrace();}
			Log.e("UPLOAD_IMAGE_PARA", " : "+jsonObject.toString());
			entity.addPart("FileUploadData", new StringBody(jsonObject.toString(),chars));
			Log.e("entity", " : "+entity);
			entity.getContentLength();
			postRequest.setEntity(entity);
			response = httpClient.execute(postRequest);
			HttpEntity session_entity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode == 200){
				 result = EntityUtils.toString(session_entity);
				 try {
					 JSONObject responseObj = new JSONObject(result);		
					 responseObj.getString("result");
				 }catch(JSONException e1){
					 e1.printStackTrace();
				 }
			} 
			else {
				result = "Error occurred! Http Status Code: "+ statusCode;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Fetches the ids of students recorded for a class on a date and sets them, as strings, on the
	 * application object. A null reply sets the list to null; a reply that fails to parse leaves
	 * the previous list in place because the exception skips the setter.
	 */
	public void getAttendenceHistoryByDate(String userId,String sId,String classId,String selectedDate){
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("u_id", userId);
			jsonObject.put("sid", sId);
			jsonObject.put("class_Id", classId);
			jsonObject.put("selected_date", selectedDate);
			jsonObject.put("fun_name", Constants.TEACHER_ATTENDENCE_HISTORY_FUNCTION);
			String attendenceRecordsJson = webService.callPostWebService(url.toString(), jsonObject);
			ArrayList<String> attendenceRecordsList = null;
			if(attendenceRecordsJson != null){
				attendenceRecordsList = new ArrayList<String>();
				JSONObject jsonObject2 = new JSONObject(attendenceRecordsJson);
				JSONArray attendenceRecordsJsonArray = jsonObject2.getJSONArray("result");
				for(int i = 0; i < attendenceRecordsJsonArray.length(); i++){
					String studId = attendenceRecordsJsonArray.getJSONObject(i).getString("user_id");
					attendenceRecordsList.add(studId);
				}
			}
			TopschoolTeacherContext topschoolTeacherContext = (TopschoolTeacherContext)mContext.getApplicationContext();
			topschoolTeacherContext.setAttendenceRecordList(attendenceRecordsList);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads an attachment into folderName/fileName through WebService and returns quietly if
	 * that fails or the file is absent afterwards. It then also queues the same URL with
	 * DownloadManager into the public Downloads folder and opens the local copy with an
	 * ACTION_VIEW intent typed from the file extension. Exceptions after the first download are
	 * swallowed without output.
	 */
	public void saveDownloadedAttachments(String fileUrl,String folderName,ProgressDialog progressDialog,String fileName){
		boolean isDownloaded =false;
		try {
		       isDownloaded = webService.getAttachmentsNew(fileUrl, folderName,fileName);
					if (isDownloaded == false) {
						return;
					}
						File file = new File(folderName,fileName);
					if(file.exists() == false) {
						return;
					}  
			   }catch (Exception e1){
				   e1.printStackTrace();
				   return;
			   }
					try{
				String Fnamewithextesnion = folderName + "/"+fileName;
				String ext = FilenameUtils.getExtension(Fnamewithextesnion);
				try{
					  DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
        		      request.setDescription("File Download");
        		      request.setTitle("Downloading");
        		      // allowScanningByMediaScanner and the completion notification setting need
        		      // API 11, hence the version check.
        		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
             		    request.allowScanningByMediaScanner();
             		    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
              }
              DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
              request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

              manager.enqueue(request);
				}catch(Exception e){
				e.printStackTrace();
			   }				
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					// getMimeTypeFromExtension returns null for an unknown extension, and the
					// intent then carries no type.
					String mimeType = mimeTypeMap.getMimeTypeFromExtension(ext);
					// The intent opens the copy saved by getAttachmentsNew, not the
					// DownloadManager copy, which may still be in progress.
					intent.setDataAndType(Uri.fromFile(new File(folderName + "/"+fileName)), mimeType);
					mContext.startActivity(intent);
					}catch(Exception e){
					}  
	}
	
	/**
	 * Stores one config row per album of this staff member: property id_staffId_ALBUM_RECORDS,
	 * value id_albumName, type staffId_ALBUM_RECORDS. Album 3 named Sports is stored with value
	 * "3_Sports". A bad entry stops the loop with earlier albums kept.
	 */
	public void getAlbumDetailsFromServer(String sId, String staffId)
	{
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("sid",sId);
			jsonObj.put("user_id",staffId);
			jsonObj.put("fun_name",Constants.GET_ALBUM_DETAILS_FUNCTION);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				JSONObject mainObject = new JSONObject(jsonData);
				JSONArray jsonArray = mainObject.getJSONArray("albumDetails");
				ConfigHelper configHelper=new ConfigHelper(mContext);
			    if(jsonArray != null){
			    	for (int i = 0; i < jsonArray.length(); i++) {
					    JSONObject jsonObject;
					    ConfigBean albumbean;
						jsonObject = jsonArray.getJSONObject(i);
						albumbean = new ConfigBean();
						albumbean.setProperty(jsonObject.getString("id")+ "_" + staffId + "_"+Constants.ALBUM_RECORDS);
						albumbean.setValue(jsonObject.getString("id")+"_"+jsonObject.getString("album_name"));
						albumbean.setPropertyType(staffId+ "_" +Constants.ALBUM_RECORDS);
						configHelper.addConfiguration(albumbean);
					}
			    }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the lecture slots for a staff member on a date as a new list, empty on any failure.
	 * A null reply throws at the logging line below and also yields the empty list.
	 */
	public ArrayList<ClassesTimeTableBean> getTimeTableDetailsForClasses(String userId, String date, String sId ){
		ArrayList<ClassesTimeTableBean> classTimeTableBeanLst = new ArrayList<ClassesTimeTableBean>();
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject classJsonObj = new JSONObject();
			classJsonObj.put("sid", sId);
			classJsonObj.put("staff_id", userId);
			classJsonObj.put("date", date);
			classJsonObj.put("fun_name", Constants.CLASS_TIMETABLE_FUN);
			Log.e("JSON", " : "+classJsonObj.toString());
			String classTimeTableJson = webService.callPostWebService(url.toString(), classJsonObj);
			Log.e("JSON_response", " : "+classTimeTableJson.toString());
			if (classTimeTableJson != null){
				JSONObject mainKeyJson = new JSONObject(classTimeTableJson);
				JSONArray classTimetableArray = mainKeyJson.getJSONArray("result");
				if(classTimetableArray != null){
					for(int i = 0; i < classTimetableArray.length(); i++){
						JSONObject classTimeTableObj = classTimetableArray.getJSONObject(i);
						ClassesTimeTableBean classTimeTableBean = new ClassesTimeTableBean();
						classTimeTableBean.setTimeSlot(classTimeTableObj.getString("lecturetime"));
						classTimeTableBean.setSubject(classTimeTableObj.getString("subject"));
						classTimeTableBean.setDivName(classTimeTableObj.getString("div_name"));
						classTimeTableBeanLst.add(classTimeTableBean);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return classTimeTableBeanLst;
	}
	
	/**
	 * Stores, for each calendar shared with the user, four config rows: the title keyed by user,
	 * calendar id and colour; the colour keyed by calendar; the title keyed by calendar; and that
	 * calendar's raw event array as JSON text. All three top-level keys must be present before
	 * anything is stored. A calendar with no entry in Shared_Calendar_Events_Details throws and
	 * stops the loop, leaving earlier calendars stored.
	 */
	public void getCalederEventDetails(String uId,String sId){
		ArrayList<EventBean> arrEventBean = new ArrayList<EventBean>();
		try{
			URL url = new URL("http://topschool.example/rest/index.php/user_list.json");
			JSONObject json = new JSONObject();
			json.put("fun_name", Constants.CALENDER_FUNCTION);
			json.put("sid", sId);
			json.put("u_id", uId);
			String calDetails = webService.callPostWebService(url.toString(), json);
			if(calDetails != null){
				JSONObject mainkeyJson = new JSONObject(calDetails);
				JSONArray calenderDetails = mainkeyJson.getJSONArray("Share_Calendar_Details");
				JSONObject calenderEventDetails = mainkeyJson.getJSONObject("Shared_Calendar_Events_Details");
				JSONArray allSortedEvent = mainkeyJson.getJSONArray("ALL_SORTED_EVENTS");
				ConfigHelper configHelper = new ConfigHelper(mContext);
				SimpleDateFormat formateCurruntDate=new  SimpleDateFormat("yyyy-MM-dd" ,Locale.getDefault());
				for(int i = 0; i < calenderDetails.length(); i++){
					JSONObject calDetailsJson = calenderDetails.getJSONObject(i);
					ConfigBean userCalenderBean = new ConfigBean(); 
					String calId= calDetailsJson.getString("cal_id");
					userCalenderBean.setProperty(uId+"_"+calDetailsJson.getString("cal_id")+"_"+ calDetailsJson.getString("color_code"));
					userCalenderBean.setValue(calDetailsJson.getString("title"));
					userCalenderBean.setPropertyType(uId+"_" +Constants.CALENDER_DETAILS);
					configHelper.addConfiguration(userCalenderBean);
					
					ConfigBean calenderColorBean = new ConfigBean();
					calenderColorBean.setProperty(calDetailsJson.getString("cal_id")+"_"+ calDetailsJson.getString("color_code"));
					calenderColorBean.setValue(calDetailsJson.getString("color_code"));
					calenderColorBean.setPropertyType(calDetailsJson.getString("cal_id")+"_" +Constants.CALENDER_COLOR);
					configHelper.addConfiguration(calenderColorBean);
					
					ConfigBean calenderTitle = new ConfigBean();
					calenderTitle.setProperty(calDetailsJson.getString("cal_id")+"_"+ Constants.CALENDAR_TITLE);
					calenderTitle.setValue(calDetailsJson.getString("title"));
					calenderTitle.setPropertyType(calDetailsJson.getString("cal_id")+"_"+Constants.CALENDAR_TITLE);
					configHelper.addConfiguration(calenderTitle);
					
					JSONArray eventDetailsJson = calenderEventDetails.getJSONArray(calId);
					ConfigBean EventDetails = new ConfigBean();
					EventDetails.setProperty(uId+"_"+calId+"_" +calId);
					EventDetails.setValue(eventDetailsJson.toString());
					EventDetails.setPropertyType(uId+"_"+calId+"_"+Constants.CALENDER_EVENT_DETAILS);
					configHelper.addConfiguration(EventDetails);
				}
				
				//Events grouped by start date
				HashMap<String, ArrayList<EventBean>> sortedEventDate = new HashMap<String, ArrayList<EventBean>>(); 
				ArrayList<EventBean> arrEventBeanNew = new ArrayList<EventBean>();
				List<String> holdDateList = new ArrayList<String>();
				List<String> holdUniqueDateList = new ArrayList<String>();
				for(int i=0; i< allSortedEvent.length();i++){
					JSONObject allSortedjsObject = allSortedEvent.getJSONObject(i);
					EventBean eventBean = new EventBean();
					eventBean.setEventTitle(allSortedjsObject.getString("title"));
					eventBean.setCalenderTitle(allSortedjsObject.getString("cal_title"));
					// Start and end are parsed with the date-only pattern; parse stops after the
					// date and ignores trailing text, so a value carrying a time keeps only its
					// date.
					Date dateStart = formateCurruntDate.parse(allSortedjsObject.getString("start_time"));
					Date dateEnd = formateCurruntDate.parse(allSortedjsObject.getString("end_time"));
					eventBean.setEventDate(formateCurruntDate.format(dateStart));
					eventBean.setEventEndDate(formateCurruntDate.format(dateEnd));
					// uId must be numeric; a parse failure ends the method in the catch, after the
					// calendar rows are already stored.
					eventBean.setId(Integer.parseInt(uId));
					holdDateList.add(formateCurruntDate.format(dateStart));
					arrEventBeanNew.add(eventBean);
				}
				
			 	// The set drops duplicate dates, and its iteration order is unspecified, so the
			 	// unique date list is not in date order.
			 	HashSet<String> uniqueDateSet	= new HashSet<String>(holdDateList);
				holdUniqueDateList.addAll(uniqueDateSet);
				
				
				ArrayList<EventBean> arrEventBeanSorted = new ArrayList<EventBean>();
				// Each unique date gets a fresh list of the events starting that day, found by
				// scanning every event; five events over two dates take ten comparisons.
				for(int j = 0; j < holdUniqueDateList.size();j++){
					arrEventBeanSorted = new ArrayList<EventBean>();
					for(int i = 0; i < arrEventBeanNew.size(); i++){
						String date = holdUniqueDateList.get(j);
						if(date.equals(arrEventBeanNew.get(i).getEventDate())){
							arrEventBeanSorted.add(arrEventBeanNew.get(i));
							}
						}
					
						sortedEventDate.put(holdUniqueDateList.get(j), arrEventBeanSorted);
					}
				Log.d("HASHMAP_VALUES" , ""+sortedEventDate.size());
				ArrayList<EventBean> list;
				for(int i = 0 ; i < holdUniqueDateList.size(); i++){
					list = sortedEventDate.get(holdUniqueDateList.get(i));
				}
				}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stores the exams of a division as config rows: property examId_userId_EXAM_DETAILS holding
	 * the exam name, typed userId_classDivId_EXAM_DETAILS so exams can be listed per division.
	 * userId is not sent; it only builds the keys.
	 */
	public void getExamDetailsFromServer(String userId, String sId , String classDivId)
	{
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name",Constants.EXAM_DETAILS_FUNCTION);
			jsonObj.put("sid", sId);
			jsonObj.put("class_div", classDivId);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				JSONObject mainObject = new JSONObject(jsonData);
				JSONArray jsonArray = mainObject.getJSONArray("exam_details");
				ConfigHelper configHelper=new ConfigHelper(mContext);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject;
					ConfigBean examDetailsBean;
						jsonObject = jsonArray.getJSONObject(i);
						examDetailsBean = new ConfigBean();
						examDetailsBean.setProperty(jsonObject.getString("id") + "_" + userId + "_"+Constants.EXAM_DETAILS);
						examDetailsBean.setValue(jsonObject.getString("exam_name"));
						examDetailsBean.setPropertyType(userId+ "_" +classDivId+ "_" +Constants.EXAM_DETAILS);
						configHelper.addConfiguration(examDetailsBean);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Stores the subjects a staff member teaches in one division, one row each, typed
	 * staffId_classDivId_SUBJECT_INFO_BY_TEACHER. The value joins name and id, so Maths with
	 * subject_id 4 is stored as "Maths_4". This call posts to a different host from most methods
	 * here.
	 */
	public void GetSubjectAssignedForTeacher(String staffId,String sId,String classDivId){
		try{
			URL url = new URL("http://topschool-dev.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name" , Constants.CLASS_TEACHER_SUBJECTS);
			jsonObj.put("sid", sId);
			jsonObj.put("u_id", staffId);
			jsonObj.put("class_div", classDivId);
			Log.d("json :-", " "+jsonObj);
			String subjectDetails = webService.callPostWebService(url.toString(), jsonObj);
			Log.d("responce json :-", " "+subjectDetails);
			if(subjectDetails != null){
				JSONObject mainkeyObject = new JSONObject(subjectDetails);
				JSONArray subjectArray = mainkeyObject.getJSONArray("result");
				ConfigHelper configHelper = new ConfigHelper(mContext);
				for(int i = 0; i < subjectArray.length(); i++){
					JSONObject subjectDetailsObj = subjectArray.getJSONObject(i);
					ConfigBean subjectInfoBean = new ConfigBean();
					subjectInfoBean.setProperty(subjectDetailsObj.getString("id")+"_"+staffId+"_"+Constants.SUBJECT_INFO_BY_TEACHER);
					subjectInfoBean.setValue(subjectDetailsObj.getString("subject")+"_"+subjectDetailsObj.getString("subject_id"));
					subjectInfoBean.setPropertyType(staffId+"_"+ classDivId+"_"+Constants.SUBJECT_INFO_BY_TEACHER);
					configHelper.addConfiguration(subjectInfoBean);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates a class test, posting to the same other host as the subject lookup, and flags
	 * notification channels from desArray in the sms, email, web, app slot order. Returns true
	 * only when the reply's result is exactly "true"; any other result, no reply or an exception
	 * gives false.
	 */
	public Boolean createClassTest(String staffId,String sId, String testDate,String testName, String unused,String subject, String classDiv,String outOfMarks, int[] desArray){
		String sendClassTest = null;
		try{
			URL url = new URL("http://topschool-dev.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name" , Constants.CREATE_CLASS_TEST);
			jsonObj.put("sid", sId);
			jsonObj.put("class_div", classDiv);
			jsonObj.put("u_id", staffId);
			jsonObj.put("test_name", testName);
			jsonObj.put("subject", subject);
			jsonObj.put("test_date", testDate);
			jsonObj.put("out_of_marks", outOfMarks);
			JSONObject  destinationObj = new JSONObject();
			for(int i = 0; i < desArray.length; i++){
				if(i == 0){
					destinationObj.put("sms", desArray[i]);
				}else if( i == 1 ){
					destinationObj.put("email", desArray[i]);
				}else if (i == 2){
					destinationObj.put("web", desArray[i]);
				}else if ( i == 3){
					destinationObj.put("app", desArray[i]);
				}
			}
			jsonObj.put("destination", destinationObj);	
			Log.d("Json :-", " "+jsonObj);
			sendClassTest = webService.callPostWebService(url.toString(), jsonObj);
			Log.d("Json :-", " "+sendClassTest);
			if(sendClassTest != null){
				String result;
				JSONObject mainkeyObject = new JSONObject(sendClassTest);
				result = mainkeyObject.getString("result");
				if (result.equals("true") ){
					return true;
				}else{
					return false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
//Scholastic Functions
	public void getScholasticSubParaDetails(String staffId,String sId, String classDivId,String examId)
	{
		// Fetches the subject and parameter list, with maximum marks, for one exam and division
		// and sets it on the application object. Exceptions are swallowed without output, so a
		// failed call leaves the previous list.
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name",Constants.GET_SUBJECT_PARAMETER_DETAILS);
			jsonObj.put("sid", sId);
			jsonObj.put("class_div", classDivId);
			jsonObj.put("u_id", staffId);
			jsonObj.put("exam_id", examId);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				JSONObject mainObject = new JSONObject(jsonData);
				JSONArray jsonArray = mainObject.getJSONArray("sub_para_details");
				ArrayList<SubjectAndParameterBean> arrSubParaBean = new ArrayList<SubjectAndParameterBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject subPar_json;
					SubjectAndParameterBean subParaBean;
						subPar_json = jsonArray.getJSONObject(i);
						subParaBean = new SubjectAndParameterBean();
						subParaBean.setSubjectId(subPar_json.getString("subject_id"));
						subParaBean.setSubject(subPar_json.getString("subject"));
						subParaBean.setParameterId(subPar_json.getString("para_id"));
						subParaBean.setParameter(subPar_json.getString("name"));
						subParaBean.setMaxMarks(subPar_json.getString("max"));
						arrSubParaBean.add(subParaBean);
				}
				TopschoolTeacherContext topschoolTeacherContext = (TopschoolTeacherContext)mContext.getApplicationContext();
				topschoolTeacherContext.setSubParaList(arrSubParaBean);
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Fetches each student's marks for one exam, subject and parameter and sets them on the
	 * application object; the shown name is fname and lname joined by a space. Failures are silent
	 * and keep the previous list.
	 */
	public void getStudentMarksDetailsForScholastic(String sId, String classDiv,String examId,String subId,String paraId)
	{
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name",Constants.GET_STUDENT_SCHOLASTIC_MARKS_DETAILS);
			jsonObj.put("sid", sId);
			jsonObj.put("class_div", classDiv);
			jsonObj.put("subject_id", subId);
			jsonObj.put("exam_id", examId);
			jsonObj.put("para_id", paraId);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				JSONObject mainObject = new JSONObject(jsonData);
				JSONArray jsonArray = mainObject.getJSONArray("stud_marks_details");
				ArrayList<StudScholasticMarksBean> arrStudScholasticBean = new ArrayList<StudScholasticMarksBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject subPar_json;
					StudScholasticMarksBean studScholasticMarksBean;
						subPar_json = jsonArray.getJSONObject(i);
						studScholasticMarksBean = new StudScholasticMarksBean();
						studScholasticMarksBean.setUserId(subPar_json.getString("user_id"));
						studScholasticMarksBean.setMarks(subPar_json.getString("marks"));
						studScholasticMarksBean.setRollNo(subPar_json.getString("roll_no"));
						studScholasticMarksBean.setStudName(subPar_json.getString("fname")+" "+subPar_json.getString("lname"));
						studScholasticMarksBean.setId(subPar_json.getString("id"));
						arrStudScholasticBean.add(studScholasticMarksBean);
				}
				TopschoolTeacherContext topschoolTeacherContext = (TopschoolTeacherContext)mContext.getApplicationContext();
				topschoolTeacherContext.setStudScholasticMarksList(arrStudScholasticBean);
			}
		}catch(Exception e){
		}
	}

	/**
	 * Sends edited marks and returns the reply's "result", or null on any failure including a null
	 * reply. Each student is sent as "marks,id,userId" under its list position, so marks 18 for
	 * row 301 of user 45 at position 0 become {"0":"18,301,45"}. An empty list sends no "marks"
	 * key at all.
	 */
	public String updateScholasticMarks(String sId, String classDiv,String examId,String subId,String paraId,ArrayList<StudScholasticMarksBean> markList)
	{
		String result = null;
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name",Constants.UPDATE_STUDENT_SCHOLASTIC_MARKS_DETAILS);
			jsonObj.put("sid", sId);
			if(markList.size()!= 0){
				JSONObject studentWiseJson = new JSONObject();
				for (int i = 0; i < markList.size(); i++)
				{
					studentWiseJson.put(i+"", markList.get(i).getMarks()+","+ markList.get(i).getId()+","+markList.get(i).getUserId());
				}
					jsonObj.put("marks", studentWiseJson);
			}
			jsonObj.put("class_div",classDiv);
			jsonObj.put("subject_id", subId);
			jsonObj.put("exam_id", examId);
			jsonObj.put("para_id", paraId);
			result = new JSONObject(webService.callPostWebService(url.toString(), jsonObj)).getString("result");
		}catch(Exception e){
			
		}
		return result;
	}
	/**
	 * Fetches the image list of one album and sets it on the application object; albumName is not
	 * part of the request. Failures are silent and keep the previous list.
	 */
	public void getImagesDetailsByAlbumId(String sId,String albumName,String albumId){
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fun_name", Constants.GET_IMAGEDETAILS_BYALBUMID);
			jsonObject.put("sid", sId);
			jsonObject.put("album_id",albumId);
			String jsonData = webService.callPostWebService(url.toString(), jsonObject);
				if( jsonData != null){
					JSONObject mainKeyjson = new JSONObject(jsonData);
					JSONArray resultJsonArray =  mainKeyjson.getJSONArray("result");
					ArrayList<ImageDetailBean> arrImageDetailBean = new ArrayList<ImageDetailBean>();
					for(int i=0;i<resultJsonArray.length();i++){
						JSONObject allImageJson = resultJsonArray.getJSONObject(i);
						ImageDetailBean imageDetailBean = new ImageDetailBean();
						imageDetailBean.setId(allImageJson.getString("id"));
						imageDetailBean.setImgUrl(allImageJson.getString("snap"));
						imageDetailBean.setDate(allImageJson.getString("up_date"));
						arrImageDetailBean.add(imageDetailBean);
						}
					TopschoolTeacherContext topschoolTeacherContext = (TopschoolTeacherContext)mContext.getApplicationContext();
					topschoolTeacherContext.setImageDetailArrayList(arrImageDetailBean);
				}
		}catch(Exception e){
		}
	}
	/**
	 * Fetches this staff member's class tests from the same other host and passes them, tagged
	 * with userId, to addAllClassTest even when the list is empty. test_id must be numeric; any
	 * failure is silent and nothing is written.
	 */
	public void getClassTestDetails(String userId, String sId){
		ClassTestDBHelper classTestDBHelper = new ClassTestDBHelper(mContext);
		try{
			URL url = new URL("http://topschool-dev.example/rest/index.php/staff_list.json");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fun_name" , Constants.GET_CLASS_TEST_DETAILS);
			jsonObject.put("sid", sId);
			jsonObject.put("u_id", userId);
			Log.d("json ", " "+jsonObject);
			String classTestResponce = webService.callPostWebService(url.toString(), jsonObject);
			Log.d("responce json:-" ,""+classTestResponce);
			if(classTestResponce != null){
				JSONObject mainObjKey = new JSONObject(classTestResponce);
				JSONArray resultArray = mainObjKey.getJSONArray("result");
				ArrayList<ClassTestBean> arrClTestBean = new ArrayList<ClassTestBean>();
				for(int i=0; i<resultArray.length();i++){
					JSONObject resultObj = resultArray.getJSONObject(i);
					ClassTestBean classTestBean = new ClassTestBean();
					classTestBean.setTest_id(Integer.parseInt(resultObj.getString("test_id")));
					Log.d("test_id set json:-" , ""+Integer.parseInt(resultObj.getString("test_id")));
					classTestBean.setTest_date(resultObj.getString("test_date"));
					classTestBean.setTest_name(resultObj.getString("test_name"));
					classTestBean.setOut_of_marks(resultObj.getString("out_of_marks"));
					classTestBean.setStatus_is_publish(resultObj.getString("status_is_publish"));
					classTestBean.setStaffid(userId);
					arrClTestBean.add(classTestBean);
				}
			classTestDBHelper.addAllClassTest(arrClTestBean);
			}
		}catch(Exception e){
		}
	}
	/**
	 * Returns the students of one division with their avatar paths, each starting with status "0"
	 * and haveImage false. The list is new per call, empty on failure, and keeps entries parsed
	 * before a bad one.
	 */
	public ArrayList<StudentAvatarData> getStudentAvatarDetails(String staffId,String sId,String classDivId){
		ArrayList<StudentAvatarData> arrStudentSpecificBean = new ArrayList<StudentAvatarData>();
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", Constants.CLASS_STUDENT_AVATAR_FUNCTION);
			jsonobj.put("staff_id", staffId);
			jsonobj.put("division_id", classDivId);
			jsonobj.put("sid", sId);
			String jsonData = webService.callPostWebService(url.toString(), jsonobj);
			if(jsonData != null){
				JSONObject jsonObject = new JSONObject(jsonData);
				JSONArray stuentDetailsDivJsonArray = jsonObject.getJSONArray("students_details");
				for(int j = 0; j < stuentDetailsDivJsonArray.length(); j++){
					JSONObject stuObj = stuentDetailsDivJsonArray.getJSONObject(j);
					StudentAvatarData studentSpecificBean = new StudentAvatarData();
					studentSpecificBean.setStudentId(Integer.parseInt(stuObj.getString("user_id")));
					studentSpecificBean.setStudentName(stuObj.getString("name"));
					studentSpecificBean.setStudentStatus("0");
					studentSpecificBean.setStudentRollNo(stuObj.getString("roll_no"));
					studentSpecificBean.setStudentFirstName(stuObj.getString("fname"));
					studentSpecificBean.setStudentGender(stuObj.getString("gender"));
					studentSpecificBean.setStudentLastName(stuObj.getString("lname"));
					studentSpecificBean.setStrAvatar(stuObj.getString("avatar"));
					studentSpecificBean.setHaveImage(false);
					arrStudentSpecificBean.add(studentSpecificBean);
						
					}
				} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return arrStudentSpecificBean;
	}
	
	/*****************************LOG SHEET *************************************/
	public void getLogSheetDetails(String userId,String sId){
		// Builds this user's log sheet map on the application object, read from keys "1" up to the
		// reply's key count and skipping keys that are missing or fail. It does not clear the
		// shared map first, and it always stores the new map under userId, replacing any earlier
		// one while keeping other users' entries.
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("u_id", userId);
			jsonObject.put("sid", sId);
			jsonObject.put("fun_name", Constants.LOG_SHEET_FUNCTION);
			
			String logSheetDetails = webService.callPostWebService(url.toString(), jsonObject);
			if( logSheetDetails != null) {
				JSONObject jsonObject2=new JSONObject(logSheetDetails);
				HashMap<String, ArrayList<LogSheetBean>> teacherLogSheetObject = new HashMap<String, ArrayList<LogSheetBean>>();
				for(int i = 1; i <= jsonObject2.length(); i++){
					try{
					JSONArray logSheetDetailArray = jsonObject2.getJSONArray(""+i);
					ArrayList<LogSheetBean> logSheetLst = new ArrayList<LogSheetBean>();
					if(logSheetDetailArray != null){
						for(int j = 0; j < logSheetDetailArray.length(); j++){
							LogSheetBean logSheetBean = new LogSheetBean();
							JSONObject logSheetObj = logSheetDetailArray.getJSONObject(j);
							String timeValue = logSheetObj.getString("time");
							String subjectValue = logSheetObj.getString("subject");
							String classDivId = logSheetObj.getString("div_name");
							String subjectId = logSheetObj.getString("subject_id");
							String classId = logSheetObj.getString("class_div_id");
							String lectureName = logSheetObj.getString("lecture_name");
							logSheetBean.setTime(timeValue);
							logSheetBean.setSubject_name(subjectValue);
							logSheetBean.setDiv_name(classDivId);
							logSheetBean.setSubject_id(subjectId);
							logSheetBean.setClass_div_id(classId);
							logSheetBean.setLecture_name(lectureName);
							logSheetLst.add(logSheetBean);
						}
					}
					teacherLogSheetObject.put(""+i, logSheetLst);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				HashMap<String, HashMap<String, ArrayList<LogSheetBean>>> userTimeTableObject = ((TopschoolTeacherContext)mContext.getApplicationContext()).getUserSpecificLogSheet();
				try{
					if(userTimeTableObject != null){
						HashMap<String, ArrayList<LogSheetBean>> keptLogSheetObject = userTimeTableObject.get(userId);
						if(keptLogSheetObject != null){
							userTimeTableObject.remove(userId);
							userTimeTableObject.put(userId, teacherLogSheetObject);
						}
						else {
							userTimeTableObject.put(userId, teacherLogSheetObject);
						}
						
						((TopschoolTeacherContext)mContext.getApplicationContext()).setUserSpecificLogSheet(userTimeTableObject);
					}
					else {
						HashMap<String, HashMap<String, ArrayList<LogSheetBean>>> userTimeTableObjectNew = new HashMap<String, HashMap<String,ArrayList<LogSheetBean>>>();
						userTimeTableObjectNew.put(userId,teacherLogSheetObject);
						((TopschoolTeacherContext)mContext.getApplicationContext()).setUserSpecificLogSheet(userTimeTableObjectNew);
					}
				}catch(Exception e){
					HashMap<String, HashMap<String, ArrayList<LogSheetBean>>> userTimeTableObjectNew = new HashMap<String, HashMap<String,ArrayList<LogSheetBean>>>();
					userTimeTableObjectNew.put(userId,teacherLogSheetObject);
					((TopschoolTeacherContext)mContext.getApplicationContext()).setUserSpecificLogSheet(userTimeTableObjectNew);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Wraps the log sheet entries in one request and returns the raw reply, or "false" when there
	 * is none or the call fails.
	 */
	public String uploadLogSheetData(JSONArray data,String sId){
		try{
			JSONArray jsonArrayLogSheet = new JSONArray();
			JSONArray allData = new JSONArray();
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name", "uploadLogSheetData");
			jsonObj.put("sid", sId);
			for (int j = 0 ; j < data.length();j++){
				// Each pass puts the same growing array again, so data [a,b] leaves all_data as
				// [a,b]; an empty data array sends no all_data key.
				jsonObj.put("all_data", allData.put(data.get(j)));
			}
			
			jsonArrayLogSheet.put(jsonObj);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if (jsonData != null){
				return jsonData;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "false";
	}
	
	/**
	 * Returns the raw log sheet report for a date, or "false" when there is no reply or the call
	 * fails.
	 */
	public String getViewLogSheetReport(String userId,String sId,String dateValue){
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name", "viewLogSheetData");
			jsonObj.put("user_id", userId);
			jsonObj.put("sid", sId);
			jsonObj.put("date", dateValue);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if (jsonData != null){
				return jsonData;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "false";
	
		
		
	}
	/**
	 * Builds the same student list as getStudentAvatarDetails with the avatar_video path added. A
	 * null reply throws at the logging line and returns the empty list.
	 */
	public ArrayList<StudentVideoData> getStudentVideoListDetails(String staffId,String sId,String classDivId){
		ArrayList<StudentVideoData> arrStudentSpecificBean =new ArrayList<StudentVideoData>();
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
		    JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", Constants.STUDENT_VIDEO_FUNCTION);
			jsonobj.put("staff_id", staffId);
			jsonobj.put("division_id", classDivId);
			jsonobj.put("sid", sId);
			Log.e("jsonObject", " : "+jsonobj.toString());			
			String jsonData = webService.callPostWebService(url.toString(), jsonobj);
			Log.e("response", " : "+jsonData.toString());
			if(jsonData != null){
			JSONObject jsonObject = new JSONObject(jsonData);
		    JSONArray stuentDetailsDivJsonArray = jsonObject.getJSONArray("students_details");
			for(int j = 0; j < stuentDetailsDivJsonArray.length(); j++){
			JSONObject stuObj = stuentDetailsDivJsonArray.getJSONObject(j);
			StudentVideoData studentSpecificBean = new StudentVideoData();
			studentSpecificBean.setStudentId(Integer.parseInt(stuObj.getString("user_id")));
			studentSpecificBean.setStudentName(stuObj.getString("name"));
			studentSpecificBean.setStudentStatus("0");
			studentSpecificBean.setStudentRollNo(stuObj.getString("roll_no"));
			studentSpecificBean.setStudentFirstName(stuObj.getString("fname"));
			studentSpecificBean.setStudentGender(stuObj.getString("gender"));
			studentSpecificBean.setStudentLastName(stuObj.getString("lname"));
			studentSpecificBean.setStrAvatar(stuObj.getString("avatar"));
			studentSpecificBean.setHaveImage(false);				
			studentSpecificBean.setStrVideo(stuObj.getString("avatar_video"));
			arrStudentSpecificBean.add(studentSpecificBean);
						
			}		
			}
	}
	catch (Exception e) 
	{
			e.printStackTrace();
	}
		  return arrStudentSpecificBean;		
		
	}
	
	/**
	 * Uploads a student video with the same multipart layout and the same three kinds of result as
	 * the profile picture upload, under function uploadVideoStudent.
	 */
	public String uploadVideoToServer (String userId, String sId,String fileUri,String schoolId){
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost("http://topschool.example/rest/index.php/staff_list.json");
		JSONObject jsonObject = new JSONObject();
		ConfigHelper configHelper = new ConfigHelper(mContext);
		Charset chars = Charset.forName("UTF-8");
		AndroidMultiPartEntity entity;
		HttpResponse response;
		try{
			entity = new AndroidMultiPartEntity();
			File sourceFile = new File(fileUri);
			Log.e("uploadVideopath", " : "+fileUri.toString());
			FileBody fileBody = new FileBody(sourceFile);
			entity.addPart("uploaded_file", fileBody);
			entity.addPart("sid", new StringBody(sId));
			entity.addPart("u_id", new StringBody(userId));
			entity.addPart("fun_name", new StringBody("uploadVideoStudent"));	
			ConfigBean schoolUrlBean = configHelper.fetchRecordsByProprtyType(schoolId+"_"+ Constants.SCHOOL_URL_KEY_INFO);
			if(schoolUrlBean !=null){
				String SCHOOL_URL = "http://"+schoolUrlBean.getValue() +".topschool.example/";
				entity.addPart("school_Url", new StringBody(SCHOOL_URL));
			}
			try{
				jsonObject.put("fun_name","uploadVideoStudent");
				jsonObject.put("user_id", userId);
				jsonObject.put("sid", sId);
			}catch(Exception e){e.printStackTrace();}
			Log.e("UPLOAD_IMAGE_PARA", " : "+jsonObject.toString());
			entity.addPart("FileUploadData", new StringBody(jsonObject.toString(),chars));
			Log.e("entity", " : "+entity.toString());
			entity.getContentLength();
			postRequest.setEntity(entity);
			response = httpClient.execute(postRequest);
			HttpEntity session_entity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			Log.e("statusCode", " : "+statusCode);
			if(statusCode == 200){
				 result = EntityUtils.toString(session_entity);
				 Log.e("responseString", " : "+result.toString());
				 try {
					 JSONObject responseObj = new JSONObject(result);		
					 responseObj.getString("result");
				 }
				 catch(JSONException e1){
					 e1.printStackTrace();
				 }
			} 
			else {
				result = "Error occurred! Http Status Code: "+ statusCode;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;		
			
	}
	/**
	 * Fetches the video list entry for the student uid within a division, parsed like
	 * getStudentVideoListDetails; a null reply gives an empty list.
	 */
	public ArrayList<StudentVideoData> getStudentSearchByStudentDetails(String staffId,String sId,String classDivId,String uid){
		ArrayList<StudentVideoData> arrStudentSpecificBean =new ArrayList<StudentVideoData>();
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
		    JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", Constants.GET_SEARCH_BY_STUDENTS);
			jsonobj.put("staff_id", staffId);
			jsonobj.put("division_id", classDivId);
			jsonobj.put("sid", sId);
			jsonobj.put("uid", uid);
			Log.e("jsonObject_111111", " : "+jsonobj.toString());			
			String jsonData = webService.callPostWebService(url.toString(), jsonobj);
			Log.e("response_1111111", " : "+jsonData.toString());
			if(jsonData != null){
			JSONObject jsonObject = new JSONObject(jsonData);
		    JSONArray stuentDetailsDivJsonArray = jsonObject.getJSONArray("students_details");
			for(int j = 0; j < stuentDetailsDivJsonArray.length(); j++){
			JSONObject stuObj = stuentDetailsDivJsonArray.getJSONObject(j);
			StudentVideoData studentSpecificBean = new StudentVideoData();
			studentSpecificBean.setStudentId(Integer.parseInt(stuObj.getString("user_id")));
			studentSpecificBean.setStudentName(stuObj.getString("name"));
			studentSpecificBean.setStudentStatus("0");
			studentSpecificBean.setStudentRollNo(stuObj.getString("roll_no"));
			studentSpecificBean.setStudentFirstName(stuObj.getString("fname"));
			studentSpecificBean.setStudentGender(stuObj.getString("gender"));
			studentSpecificBean.setStudentLastName(stuObj.getString("lname"));
			studentSpecificBean.setStrAvatar(stuObj.getString("avatar"));
			studentSpecificBean.setHaveImage(false);				
			studentSpecificBean.setStrVideo(stuObj.getString("avatar_video"));
			arrStudentSpecificBean.add(studentSpecificBean);
						
			}		
			}
	}
	catch (Exception e) 
	{
			e.printStackTrace();
	}
		  return arrStudentSpecificBean;		
		
	}
	/**
	 * Uses the same search function as the video search but keeps only the avatar fields; a null
	 * reply gives an empty list.
	 */
	public ArrayList<StudentAvatarData> getStudentAvatarSearchByStudentDetails(String staffId,String sId,String classDivId,String uid){
		ArrayList<StudentAvatarData> arrStudentSpecificBean =new ArrayList<StudentAvatarData>();
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
		    JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", Constants.GET_SEARCH_BY_STUDENTS);
			jsonobj.put("staff_id", staffId);
			jsonobj.put("division_id", classDivId);
			jsonobj.put("sid", sId);
			jsonobj.put("uid", uid);
			Log.e("jsonObj", " : "+jsonobj.toString());			
			String jsonData = webService.callPostWebService(url.toString(), jsonobj);
			Log.e("resp", " : "+jsonData.toString());
			if(jsonData != null){
			JSONObject jsonObject = new JSONObject(jsonData);
		    JSONArray stuentDetailsDivJsonArray = jsonObject.getJSONArray("students_details");
			for(int j = 0; j < stuentDetailsDivJsonArray.length(); j++){
			JSONObject stuObj = stuentDetailsDivJsonArray.getJSONObject(j);
			StudentAvatarData studentSpecificBean = new StudentAvatarData();
			studentSpecificBean.setStudentId(Integer.parseInt(stuObj.getString("user_id")));
			studentSpecificBean.setStudentName(stuObj.getString("name"));
			studentSpecificBean.setStudentStatus("0");
			studentSpecificBean.setStudentRollNo(stuObj.getString("roll_no"));
			studentSpecificBean.setStudentFirstName(stuObj.getString("fname"));
			studentSpecificBean.setStudentGender(stuObj.getString("gender"));
			studentSpecificBean.setStudentLastName(stuObj.getString("lname"));
			studentSpecificBean.setStrAvatar(stuObj.getString("avatar"));
			studentSpecificBean.setHaveImage(false);				
			arrStudentSpecificBean.add(studentSpecificBean);
						
			}	

			}
	}
	catch (Exception e) 
	{
			e.printStackTrace();
	}
		  return arrStudentSpecificBean;	
	}
	/**
	 * Submits a fees loan request for a parent, with user_type fixed to "2" and an empty
	 * school_city. Returns the raw reply, or null when the post fails.
	 */
	public String sendGetLoanData(String studentName, String mobileNo, String emailId , String parentsId, String schoolId, String schoolName) {
		String jsonData = null;
		try{
		URL url = new URL(" http://topschool.example/rest/index.php/user_list.json");
		 JSONObject jsonObject = new JSONObject();
		 jsonObject.put("fun_name", "feesLoanFromApp");
		 jsonObject.put("user_id", parentsId);
		 jsonObject.put("school_id", schoolId);
		 jsonObject.put("user_type", "2");
		 jsonObject.put("school_name", schoolName);
		 jsonObject.put("school_city", "");
		 jsonObject.put("name", studentName);
		 jsonObject.put("contact", mobileNo);
		 jsonObject.put("email", emailId);
		 Log.e("JSON_OBJECT", " : "+jsonObject.toString());
		 jsonData = webService.callPostWebService(url.toString(), jsonObject);
		 Log.e("JSON_RESPONSE", " : "+jsonData.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;


	}
	/**
	 * Returns the raw fees loan data for a parent and school, or null on failure.
	 */
	public String getLoanData(String parentsId,String schoolId) {
		String jsonData = null;
		try{
		URL url = new URL(" http://topschool.example/rest/index.php/user_list.json");
		 JSONObject jsonObject = new JSONObject();
		 jsonObject.put("fun_name", "getFeesLoanData");
		 jsonObject.put("user_id", parentsId);
		 jsonObject.put("school_id", schoolId);
		 jsonData = webService.callPostWebService(url.toString(), jsonObject);
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	/**
	 * Returns the raw reply of the subject lookup for a division, not a parsed name, or null on
	 * failure.
	 */
	public String getSubjectName(String userId,String classDiv,String sId){
		String subjectName = null;
		try{
			URL url = new URL(" http://topschool.example/rest/index.php/staff_list.json");
		    JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", "subjectNameDivisionWise");
			jsonobj.put("user_id", userId);
			jsonobj.put("class_div_id", classDiv);
			jsonobj.put("sid", sId);
			subjectName = webService.callPostWebService(url.toString(), jsonobj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return subjectName;
	}
	/**
	 * Uploads an assignment with an optional file: the file part is added only when fileUri is not
	 * empty, and all details go in the FileUploadData JSON part. Returns "Success" when the server
	 * says so, the raw body for any other 200 reply, the status message for other codes, and "" on
	 * an exception.
	 */
	public String uploadAssignment(String testDate,String testName,String classDiv,String subjectId,String fileUri,int[] desArray,String staffId,String sId,String attachDescription){
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost("http://topschool.example/rest/index.php/staff_list.json");
		JSONObject jsonObject = new JSONObject();
		Charset chars = Charset.forName("UTF-8");
		AndroidMultiPartEntity entity;
		HttpResponse response;
		try{
			entity = new AndroidMultiPartEntity();
			Log.e("strAttach111", " : "+fileUri);
			if (!fileUri.equals("")){
			File sourceFile = new File(fileUri);
			FileBody fileBody = new FileBody(sourceFile);
			entity.addPart("uploaded_file", fileBody);
			}			
			entity.addPart("sid", new StringBody(sId));
			entity.addPart("staff_id", new StringBody(staffId));
			entity.addPart("fun_name", new StringBody("uploadAssignment"));	
			try{
			JSONObject  destinationObj = new JSONObject();
			jsonObject.put("staff_id", staffId);
			jsonObject.put("sid", sId);
			jsonObject.put("date", testDate);
			jsonObject.put("test_name", testName);
			jsonObject.put("division_id", classDiv);
			jsonObject.put("subject_id", subjectId);
			jsonObject.put("description", attachDescription);
			String web_dest = "" ;
			String app_dest = "";
			String email_dest = "";
			// desArray has three slots here, email, web and app, with no sms slot; a value of 1
			// also sets the matching channel name for the destination string below.
			for(int i = 0; i < desArray.length; i++){
				if(i == 0){
					
					destinationObj.put("email", desArray[i]);
		            if(desArray[i] == 1)
		          {
		               email_dest = "email";
		          }else{
		               email_dest = "";
		          }
				}else if (i == 1){
					destinationObj.put("web", desArray[i]);
					
		            if(desArray[i] == 1)
		          {
		               web_dest = "web";
		          }else{
		               web_dest  = "";
		         }
				}else if ( i == 2){
					destinationObj.put("app", desArray[i]);
					
		            if(desArray[i] == 1)
		          {
		               app_dest = "app";
		        }else{
		               app_dest  = "";
		        }
			   }
			}
			JSONObject  notificationDes = new JSONObject();
			for(int j = 0; j < desArray.length; j++){
				if(j == 0){
					notificationDes.put("email", desArray[j]);
				}else if (j == 1){
					notificationDes.put("web", desArray[j]);
				}else if ( j == 2){
					notificationDes.put("app", desArray[j]);
			}
			}
			jsonObject.put("destination_noti", notificationDes);
			 // The destination string joins the chosen channels: {1,1,0} gives "web,email",
			 // {0,0,1} gives "app," and {0,0,0} gives ","; an empty channel leaves its comma in
			 // place.
			 String value_destination = "";
	         if (web_dest.equalsIgnoreCase("")){
	        	 value_destination =app_dest+","+email_dest ;
	         }else if (app_dest.equalsIgnoreCase("")){
	        	 value_destination = web_dest+","+email_dest;
	        
	         }else if (email_dest.equalsIgnoreCase("")){
	        	 value_destination = app_dest+","+web_dest ;
	         }else{
	        	 value_destination = app_dest+","+web_dest+","+email_dest;
	         }
	         jsonObject.put("destination",value_destination );
			}catch(Exception e){e.printStackTrace();}
			entity.addPart("FileUploadData", new StringBody(jsonObject.toString(),chars));
			entity.getContentLength();
			postRequest.setEntity(entity);
			response = httpClient.execute(postRequest);
			HttpEntity session_entity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			
			if (statusCode == 200)
			{
				result = EntityUtils.toString(session_entity);
				if (response  != null) {
					try {
						JSONObject responseObj = new JSONObject(result);		
						String uploadResult = responseObj.getString("result");
		                if ("Success".equals(uploadResult)){
		                	
		                	return uploadResult;
		                } 
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				} 
			} else {
				result = "Error occurred! Http Status Code: " + statusCode;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	//Leave Apply
	public String sendLeaveApplicationToServer(HashMap<String, String> leaveParameters){
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost("http://topschool.example/rest/index.php/staff_list.json");
		JSONObject jsonObject = new JSONObject();
		Charset chars = Charset.forName("UTF-8");
		AndroidMultiPartEntity entity;
		HttpResponse response;
		try{
			entity = new AndroidMultiPartEntity();
			Log.e("attachment", " : "+leaveParameters.get("attachment"));
			if (!leaveParameters.get("attachment").equalsIgnoreCase("")){
			File sourceFile = new File(leaveParameters.get("attachment"));
			FileBody fileBody = new FileBody(sourceFile);
			entity.addPart("uploaded_file", fileBody);
			}else{
				jsonObject.put("attachment", leaveParameters.get("attachment"));
			}			
			entity.addPart("sid", new StringBody(leaveParameters.get("Sid")));
			entity.addPart("staff_id", new StringBody(leaveParameters.get("StaffId")));
			entity.addPart("fun_name", new StringBody("sendLeaveApplicationToServer"));	
			try{
				jsonObject.put("user_id", leaveParameters.get("StaffId"));
				jsonObject.put("sid", leaveParameters.get("Sid"));
				jsonObject.put("start_Date", leaveParameters.get("StartDate"));
				jsonObject.put("end_Date", leaveParameters.get("EndDate"));
				jsonObject.put("lcat_id", leaveParameters.get("LeavTypeID"));
				jsonObject.put("reason", leaveParameters.get("Reason"));
				jsonObject.put("applyleavecount", leaveParameters.get("LeaveCount"));
				jsonObject.put("fromsession", leaveParameters.get("FromSession"));
				jsonObject.put("tosession", leaveParameters.get("ToSession"));
			}catch(Exception e){e.printStackTrace();}
			entity.addPart("FileUploadData", new StringBody(jsonObject.toString(),chars));
			entity.getContentLength();
			postRequest.setEntity(entity);
			response = httpClient.execute(postRequest);
			HttpEntity session_entity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			
			if (statusCode == 200)
			{
				result = EntityUtils.toString(session_entity);
				if (response  != null) {
					try {
						JSONObject responseObj = new JSONObject(result);		
						String uploadResult = responseObj.getString("result");
		                if ("Success".equals(uploadResult)){
		                	
		                	return uploadResult;
		                } 
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				} 
			} else {
				result = "Error occurred! Http Status Code: " + statusCode;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;

	}
	/**
	 * Returns the raw class test list for a division, or null on failure.
	 */
	public String getClassTest(String sId,String classDiv){
		String classTest = null;
		try{
			URL url = new URL(" http://topschool.example/rest/index.php/staff_list.json");
		    JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", "getClassTest");
			jsonobj.put("class_div_id", classDiv);
			jsonobj.put("sid", sId);
			classTest = webService.callPostWebService(url.toString(), jsonobj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return classTest;
	}
	/**
	 * Fetches weekly test marks for a subject and test and sets them on the application object, an
	 * empty list when the reply has none; failures are silent and keep the previous list.
	 */
	public void getStudentWeeklyMarksDetails(String sId, String classDiv,String subId,String testId)
	{
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name","getStudentWeeklyTestMarksDetails");
			jsonObj.put("sid", sId);
			jsonObj.put("class_div_id", classDiv);
			jsonObj.put("subject_id", subId);
			jsonObj.put("test_id", testId);
			String jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				JSONObject mainObject = new JSONObject(jsonData);
				JSONArray jsonArray = mainObject.getJSONArray("stud_weekly_marks_details");
				ArrayList<ClassTestMarksBean> arrStudScholasticBean = new ArrayList<ClassTestMarksBean>();
				if(jsonArray.length() > 0){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject subPar_json;
					ClassTestMarksBean studScholasticMarksBean;
						subPar_json = jsonArray.getJSONObject(i);
						studScholasticMarksBean = new ClassTestMarksBean();
						studScholasticMarksBean.setUserId(subPar_json.getString("user_id"));
						studScholasticMarksBean.setMarks(subPar_json.getString("marks_obtain"));
						studScholasticMarksBean.setRollNo(subPar_json.getString("roll_no"));
						studScholasticMarksBean.setStudName(subPar_json.getString("fname")+" "+subPar_json.getString("lname"));
						// The id field holds test_id here; updateWeeklyTestMarks sends getId() as
						// the middle value of each entry.
						studScholasticMarksBean.setId(subPar_json.getString("test_id"));
						arrStudScholasticBean.add(studScholasticMarksBean);
					}
				}
				TopschoolTeacherContext topschoolTeacherContext = (TopschoolTeacherContext)mContext.getApplicationContext();
				topschoolTeacherContext.setWeeklyMarksList(arrStudScholasticBean);
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Sends weekly test marks in the same "marks,id,userId" per-position form as the scholastic
	 * marks. Returns "Success" when the server reports it, otherwise the raw reply, and null when
	 * the request fails before a reply.
	 */
	public String updateWeeklyTestMarks(String sId, String classDiv,String testId,ArrayList<ClassTestMarksBean> markList){
		String jsonData = null;
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fun_name","updateStudentWeeklyTestMarksDetails");
			jsonObj.put("sid", sId);
			if(markList.size()!= 0){
				JSONObject studentWiseJson = new JSONObject();
				for (int i = 0; i < markList.size(); i++)
				{
					studentWiseJson.put(i+"", markList.get(i).getMarks()+","+ markList.get(i).getId()+","+markList.get(i).getUserId());
				}
					jsonObj.put("marks", studentWiseJson);
			}
			jsonObj.put("class_div_id",classDiv);
			jsonObj.put("test_id", testId);
			jsonData = webService.callPostWebService(url.toString(), jsonObj);
			if( jsonData != null) {
				JSONObject responseObj = new JSONObject(jsonData);	
				String updateResult = responseObj.getString("result");
                if ("Success".equals(updateResult)){
                	return updateResult;
                } 
			}
		}catch(Exception e){
			
		}
		return jsonData;
	}
	
	/**
	 * Sends the new email address and returns the raw reply; that is null when the post returns
	 * null, and "" only when building the request throws.
	 */
	public String updateEmailId(String userId,String sId,String emailId){
		String responceEmailId = "";
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
		    JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", "updateTeacherEmailId");
			jsonobj.put("userid", userId);
			jsonobj.put("email_id", emailId);
			jsonobj.put("sid", sId);
			responceEmailId = webService.callPostWebService(url.toString(), jsonobj);
			if(responceEmailId != null){
				return responceEmailId;
			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return responceEmailId;
	}
	/**
	 * Returns the raw list of submitted assignments for this staff member, or null on failure.
	 */
	public String viewAssignment(String userID,String sId){
		String assignment = null;
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
		    JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", "viewSubmitAssignment");
			jsonobj.put("staffid", userID);
			jsonobj.put("sid", sId);
			assignment = webService.callPostWebService(url.toString(), jsonobj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return assignment;
	}
	/**
	 * Returns the raw student list of a division for one assignment and acad_id, or null on
	 * failure.
	 */
	public String allStudentData(String divId, String assignmentId,String acadId,String sId){
		String allStudentData = null;
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
		    JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", "getStudentByDivId");
			jsonobj.put("classdiv_id", divId);
			jsonobj.put("assignment_id", assignmentId);
			jsonobj.put("acad_id", acadId);
			jsonobj.put("sid", sId);
			allStudentData = webService.callPostWebService(url.toString(), jsonobj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return allStudentData;
	}
	/**
	 * Posts a remark on an assignment; returns "Success" when the server reports it, otherwise the
	 * raw reply, and null when the reply is null or the post fails.
	 */
	public String submitRemark(String assignmentId,String remark, String staffId,String sId){
		String submitRemarks = null;
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
		    JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", "submitRemarkByStaff");
			jsonobj.put("assignment_id", assignmentId);
			jsonobj.put("remarks", remark);
			jsonobj.put("user_id", staffId);
			jsonobj.put("sid", sId);
			submitRemarks = webService.callPostWebService(url.toString(), jsonobj);
			JSONObject responseObj = new JSONObject(submitRemarks);	
			String remarkResult = responseObj.getString("result");
            if ("Success".equals(remarkResult)){
            	return remarkResult;
            }
		}catch(Exception e){
			e.printStackTrace();
		}
		return submitRemarks;
	}
	
	/**
	 * Sends the delete flag del for an assignment; returns "Success" or the raw reply in the same
	 * way as submitRemark, and null when the post fails.
	 */
	public String deleteAssignment(String id,String sId,int del){
		String jsonData = null;
		try{
			URL url = new URL("http://topschool.example/rest/index.php/staff_list.json");
		    JSONObject jsonobj = new JSONObject();
			jsonobj.put("fun_name", "assignmentDeleteByStaff");
			jsonobj.put("assignment_id", id);
			jsonobj.put("sid", sId);
			jsonobj.put("delete", del);
			jsonData = webService.callPostWebService(url.toString(), jsonobj);
			JSONObject responseObj = new JSONObject(jsonData);	
			String deleteStatus = responseObj.getString("result");
            if ("Success".equals(deleteStatus)){
            	return deleteStatus;
            }
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
}

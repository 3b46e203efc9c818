/*
 * Holds state that screens share for the life of the app process: bean lists, nested string-keyed
 * maps, a bitmap map, three counters, six Button references and lazily built analytics trackers.
 * Plain getters and setters store and return the same reference, so a caller that changes a
 * returned list changes the shared one. schoolnameList and the tracker map start empty and the
 * counters start at 1; every other field is null until some caller sets it. Only getTracker is
 * synchronized; the other accessors use no locking.
 */
package com.eldator.teacher.context;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.eldator.gallery.ImageDetailBean;
import com.eldator.teacher.classmarks.ClassTestMarksBean;
import com.eldator.teacher.exam.StudScholasticMarksBean;
import com.eldator.teacher.exam.SubjectAndParameterBean;
import com.eldator.teacher.logsheet.LogSheetBean;
import com.eldator.teacher.timetable.TimetableBean;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.notifcaiton.menu.LeaveStatusBean;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;
import com.eldator.topschool.teacher.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TopschoolTeacherContext extends Application
{

	/**
	 * Property id passed to newTracker for GLOBAL_TRACKER only; the other two tracker names are
	 * built from the app_tracker XML resource.
	 */
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

	private ArrayList<StudentSpecificBean> studentDetailsList;
	private ArrayList<StudentSpecificBean> studentAttendacnceList;
	/**
	 * Starts as an empty list, so getSchoolnameList returns non-null unless a caller sets null.
	 */
	private ArrayList<ConfigBean> schoolnameList = new ArrayList<ConfigBean>();
	/**
	 * Maps a string key to a Bitmap. It is null until set, so readers must check it before any
	 * lookup.
	 */
	private HashMap<String, Bitmap> userSpecificSchoolIconDetails;

	/**
	 * Each counter starts at 1, not 0, and changes only through its setter; no method here
	 * increments it.
	 */
	private int countAnnValue = 1;
	private int countHWValue = 1;
	private int countSMValue = 1;

	private ArrayList<StudentSpecificBean> absentReportList;
	private ArrayList<LeaveStatusBean> leaveStatusList;

	/**
	 * Two-level map: an outer string key leads to an inner string-keyed map of timetable lists.
	 */
	private HashMap<String, HashMap<String, ArrayList<TimetableBean>>> userSpecificTimeTable;
	/**
	 * These Button views are shared between screens. Whoever sets one reads it back through the
	 * matching getter, and each stays null until set.
	 */
	private Button reminderDateButton, reminderTimeButton;
	private Button newReminderDateButton, newReminderTimeButton;
	private Button notes_reminderDateButton, notes_reminderTimeButton;

	private ArrayList<String> attendenceRecordList;
	private ArrayList<SubjectAndParameterBean> subParaList;
	private ArrayList<StudScholasticMarksBean> studScholasticMarksList;
	/**
	 * Backs both setWeeklyMarksList and getStudWeeklyMarksList, whose names differ from the
	 * field's.
	 */
	private ArrayList<ClassTestMarksBean> classTestMarksBean;

	/**
	 * Package-private, unlike the other fields, so classes in this package can also reach it
	 * directly.
	 */
	ArrayList<ImageDetailBean> imageDetailArrayList;

	/**
	 * Same two-level shape as userSpecificTimeTable, but holding log-sheet lists.
	 */
	private HashMap<String, HashMap<String, ArrayList<LogSheetBean>>> userSpecificLogSheet;

	/**
	 * Keys for the tracker cache; each name maps to at most one Tracker.
	 */
	public enum TrackerName
	{
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
	}

	/**
	 * Filled only by getTracker, and no method here removes entries, so each name's tracker is
	 * built once.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Returns the cached tracker for the name, building and storing it on the first request. Being
	 * synchronized, two threads asking at the same moment cannot build two trackers for one name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId)
	{
		if (!mTrackers.containsKey(trackerId))
		{

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// APP_TRACKER and ECOMMERCE_TRACKER both use the app_tracker resource but are cached
			// as separate Tracker objects, while GLOBAL_TRACKER uses PROPERTY_ID. For example,
			// asking for ECOMMERCE_TRACKER and then APP_TRACKER calls newTracker twice.
			Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics
					.newTracker(R.xml.app_tracker)
					: (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics
							.newTracker(PROPERTY_ID)
							: analytics.newTracker(R.xml.app_tracker);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

	/**
	 * @return the studentDetailsList
	 */
	public ArrayList<StudentSpecificBean> getStudentDetailsList()
	{
		return studentDetailsList;
	}

	/**
	 * @param studentDetailsList
	 *            the studentDetailsList to set
	 */
	public void setStudentDetailsList(
			ArrayList<StudentSpecificBean> studentDetailsList)
	{
		this.studentDetailsList = studentDetailsList;
	}

	/**
	 * @return the studentAttendacnceList
	 */
	public ArrayList<StudentSpecificBean> getStudentAttendacnceList()
	{
		return studentAttendacnceList;
	}

	/**
	 * @param studentAttendacnceList
	 *            the studentAttendacnceList to set
	 */
	public void setStudentAttendacnceList(
			ArrayList<StudentSpecificBean> studentAttendacnceList)
	{
		this.studentAttendacnceList = studentAttendacnceList;
	}

	/**
	 * @return the userSpecificSchoolIconDetails
	 */
	public HashMap<String, Bitmap> getUserSpecificSchoolIconDetails()
	{
		return userSpecificSchoolIconDetails;
	}

	/**
	 * @param userSpecificSchoolIconDetails
	 *            the userSpecificSchoolIconDetails to set
	 */
	public void setUserSpecificSchoolIconDetails(
			HashMap<String, Bitmap> userSpecificSchoolIconDetails)
	{
		this.userSpecificSchoolIconDetails = userSpecificSchoolIconDetails;
	}

	/**
	 * @return the schoolnameList
	 */
	public ArrayList<ConfigBean> getSchoolnameList()
	{
		return schoolnameList;
	}

	/**
	 * @param schoolnameList
	 *            the schoolnameList to set
	 */
	public void setSchoolnameList(ArrayList<ConfigBean> schoolnameList)
	{
		this.schoolnameList = schoolnameList;
	}

	public int getCountAnnValue()
	{
		return this.countAnnValue;
	}

	public void setCountAnnValue(int countAnnValue)
	{
		this.countAnnValue = countAnnValue;
	}

	public int getCountHWValue()
	{
		return this.countHWValue;
	}

	public void setCountHWValue(int countHWValue)
	{
		this.countHWValue = countHWValue;
	}

	public int getCountSMValue()
	{
		return this.countSMValue;
	}

	public void setCountSMValue(int countSMValue)
	{
		this.countSMValue = countSMValue;
	}

	public ArrayList<StudentSpecificBean> getAbsentReportList()
	{
		return absentReportList;
	}

	public void setAbsentReportList(ArrayList<StudentSpecificBean> absentReportList)
	{
		this.absentReportList = absentReportList;
	}

	public ArrayList<LeaveStatusBean> getLeaveStatusList()
	{
		return leaveStatusList;
	}

	public void setLeaveStatusList(ArrayList<LeaveStatusBean> leaveStatusList)
	{
		this.leaveStatusList = leaveStatusList;
	}

	public Button getReminderDateButton()
	{
		return reminderDateButton;
	}

	public void setReminderDateButton(Button reminderDateButton)
	{
		this.reminderDateButton = reminderDateButton;
	}

	public Button getReminderTimeButton()
	{
		return reminderTimeButton;
	}

	public void setReminderTimeButton(Button reminderTimeButton)
	{
		this.reminderTimeButton = reminderTimeButton;
	}

	public Button getNewReminderDateButton()
	{
		return newReminderDateButton;
	}

	public void setNewReminderDateButton(Button newReminderDateButton)
	{
		this.newReminderDateButton = newReminderDateButton;
	}

	public Button getNewReminderTimeButton()
	{
		return newReminderTimeButton;
	}

	public void setNewReminderTimeButton(Button newReminderTimeButton)
	{
		this.newReminderTimeButton = newReminderTimeButton;
	}

	public Button getNotes_reminderDateButton()
	{
		return notes_reminderDateButton;
	}

	public void setNotes_reminderDateButton(Button notes_reminderDateButton)
	{
		this.notes_reminderDateButton = notes_reminderDateButton;
	}

	public Button getNotes_reminderTimeButton()
	{
		return notes_reminderTimeButton;
	}

	public void setNotes_reminderTimeButton(Button notes_reminderTimeButton)
	{
		this.notes_reminderTimeButton = notes_reminderTimeButton;
	}

	public HashMap<String, HashMap<String, ArrayList<TimetableBean>>> getUserSpecificTimeTable()
	{
		return userSpecificTimeTable;
	}

	public void setUserSpecificTimeTable(HashMap<String, HashMap<String, ArrayList<TimetableBean>>> userSpecificTimeTable)
	{
		this.userSpecificTimeTable = userSpecificTimeTable;
	}

	public ArrayList<String> getAttendenceRecordList()
	{
		return attendenceRecordList;
	}

	public void setAttendenceRecordList(ArrayList<String> attendenceRecordList)
	{
		this.attendenceRecordList = attendenceRecordList;
	}

	public ArrayList<SubjectAndParameterBean> getSubParaList()
	{
		return subParaList;
	}

	public void setSubParaList(ArrayList<SubjectAndParameterBean> subParaList)
	{
		this.subParaList = subParaList;
	}

	public ArrayList<StudScholasticMarksBean> getStudScholasticMarksList()
	{
		return studScholasticMarksList;
	}

	public void setStudScholasticMarksList(ArrayList<StudScholasticMarksBean> studScholasticMarksList)
	{
		this.studScholasticMarksList = studScholasticMarksList;
	}

	public void setWeeklyMarksList(ArrayList<ClassTestMarksBean> classTestMarksBean)
	{
		this.classTestMarksBean = classTestMarksBean;
	}

	/**
	 * Returns the list given to setWeeklyMarksList, or null if that setter was never called.
	 */
	public ArrayList<ClassTestMarksBean> getStudWeeklyMarksList()
	{
		return classTestMarksBean;
	}

	/**
	 * @return the imageDetailArrayList
	 */
	public ArrayList<ImageDetailBean> getImageDetailArrayList()
	{
		return imageDetailArrayList;
	}

	/**
	 * @param imageDetailArrayList
	 *            the imageDetailArrayList to set
	 */
	public void setImageDetailArrayList(
			ArrayList<ImageDetailBean> imageDetailArrayList)
	{
		this.imageDetailArrayList = imageDetailArrayList;
	}

	public HashMap<String, HashMap<String, ArrayList<LogSheetBean>>> getUserSpecificLogSheet()
	{
		return userSpecificLogSheet;
	}

	public void setUserSpecificLogSheet(HashMap<String, HashMap<String, ArrayList<LogSheetBean>>> userSpecificLogSheet)
	{
		this.userSpecificLogSheet = userSpecificLogSheet;
	}
}

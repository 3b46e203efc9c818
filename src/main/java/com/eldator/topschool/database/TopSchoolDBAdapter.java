/*
 * Holds the SQLite schema for the app's local teacher database and the open/close logic shared by
 * subclasses such as ConfigDBAdapter. open builds a SQLiteOpenHelper, which creates every table
 * from the CREATE_ statements on a fresh install and runs onUpgrade when DATABASE_VERSION rises.
 * It then stores a writable handle in mySqliteDB for subclass queries. close releases that handle,
 * and finalClose closes the helper itself.
 */
package com.eldator.topschool.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * common class used to open and close  Database
 *
 */
public class TopSchoolDBAdapter {


	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * version; for example, a database at 6 opened with 7 gets onUpgrade(db, 6, 7).
	 */
	public static int DATABASE_VERSION = 7;
	public String CONFIG_TABLE = "configuration";
	public static String DATABASE_NAME = "topschool_teachersdb";
	public String ASSIGN_CLASSES_DETAILS = "assignClasses";
	public static String PROFILE_TABLE = "teacherProfileDetails";
	public static String NITIFICATION_TABLE = "notifications";
	public static String STUDENT_DETAILS_TABLE = "studentDetails";
	public static String EVENT_CALENDER_DETAILS = "eventCalenderTable";
	public static String CLASS_TEST_DETAILS = "classTestDetails";
	public String FEEDBACK_TABLE = "feedbackTable";
	
	/**
		create configuration table
	 */
	public static String CREATE_CONFIG_TABLE = "create table configuration (property text primary key not null,"	+ "value text not null,propertytype text not null);";
	
	/**
	create table for assgin classes to teacher
	 */
	public static String CREATE_ASSIGN_CLASS_TABLE = "create table assignClasses(classDivId text primary key,"
			+ "className text not null,classTeacherFlag integer,academicId text,staffId text);";
	
	/**
	create teachers profile table
	 */
	public static String CREATE_PROFILE_TABLE = "create table teacherProfileDetails(profileId integer primary key autoincrement,"
			+ "userId text,teacherName text,teacherClass text,teacherDiv text,teacherMobile text,teacherAcademics "
			+ "text,teacherAvtar text,email_id text);";
	/**
	create notification table
	 */
	public static String CREATE_NOTIFICIAION_TABLE = "create table notifications(notificationId integer primary key autoincrement,notificationType"
			+ " text,notificationMessage text,staffId text,notificaitonDate text,notificationTitle "
			+ "text,notificationReceivedDate int,notificationFileAttachment text,notificationIsRead text);";

	/**
	create student table
	 */
	public static String CREATE_STUDNET_TABLE = "create table studentDetails(studentId integer primary key,"
			+ "studentName text,studentStatusFlag text,studentDivId text,studRollNo text,studGender "
			+ "text,studFirstName text,studLastName text);";
	
	
	public static String ALTER_STUD_TABLE = "ALTER TABLE studentDetails ADD COLUMN studRollNo text,"
			+ "studGender text,studFirstName text,studLastName text;";
	/**
	create event caledner table
	 */
	public static String CREATE_EVENT_CALENDER_TABLE = "create table eventCalenderTable(id integer primary key "
			+ "autoincrement,eventId integer,eventDate text,eventTitle text,calId integer,eventDesc text,eventColor text);";
	/**
	create class test table
	 */
	public static String CREATE_CLASS_TEST_TABLE = "create table classTestDetails(test_id integer primary key not null,"
			+ "test_name text,test_date text,out_of_marks text,publish_status text,staffId text);";
	
	/**create feedback teacher to admin/parent table*/
	public static String CREATE_FEEDBACK_TABLE = "create table feedbackTable(feedback_id integer primary key,created_date text,user_id text,"
			+ "feedback_to text,receiver_id text,subject text,feedback_message text,feedback_name text,feedback_to_id text,feedback_reply text,feedback_read_by text,feedback_reply_to text);";

	/**create running notes (reminder) table*/
	public static String CREATE_NOTES_TABLE = "create table runningnotes(notesId integer primary key autoincrement,notesTopic text,"
			+ "notesDetail text,notesType text,notesDTTM text,reminderDate text,reminderTime text);";

	/** The m sqlite db. */
	protected SQLiteDatabase mySqliteDB;

	/** The m db helper. */
	protected DatabaseHelper mDbHelper;

	/**
	 * Because this class is static, it can reach only the static fields, such as the CREATE_
	 * strings and the static table names.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// Runs only when the database file does not exist yet and creates all nine tables; a
			// new table has to be added here and, for existing installs, in onUpgrade as well.
			db.execSQL(CREATE_CONFIG_TABLE);
			db.execSQL(CREATE_PROFILE_TABLE);
			db.execSQL(CREATE_ASSIGN_CLASS_TABLE);
			db.execSQL(CREATE_STUDNET_TABLE);
			db.execSQL(CREATE_NOTIFICIAION_TABLE);
			db.execSQL(CREATE_FEEDBACK_TABLE);
			db.execSQL(CREATE_EVENT_CALENDER_TABLE);
			db.execSQL(CREATE_CLASS_TEST_TABLE);
			db.execSQL(CREATE_NOTES_TABLE);
			Log.d("oncreate","table created");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		
			// On any version increase, the student, notification, class test and profile tables
			// are dropped and recreated empty, losing their rows. The configuration, assigned
			// classes, feedback, event and notes tables keep their rows. For a 6 to 7 upgrade this
			// block runs once.
			if(newVersion > oldVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + STUDENT_DETAILS_TABLE);
				db.execSQL(CREATE_STUDNET_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + NITIFICATION_TABLE);
				db.execSQL(CREATE_NOTIFICIAION_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + CLASS_TEST_DETAILS);
				db.execSQL(CREATE_CLASS_TEST_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + PROFILE_TABLE);
				db.execSQL(CREATE_PROFILE_TABLE);
			}
		}
	}

	
	/**
	 * Each call builds a new DatabaseHelper and replaces mySqliteDB; getWritableDatabase is where
	 * onCreate or onUpgrade runs if needed. Returns this so that calls can be chained.
	 */
	public TopSchoolDBAdapter open(Context cntx) {
		Log.d("NotificationDBAdapter", "db opened");
		mDbHelper = new DatabaseHelper(cntx);
		mySqliteDB = mDbHelper.getWritableDatabase();
		return this;
	}

	
	/**
	 * Closes only the handle from the latest open; calling it before open throws, because
	 * mySqliteDB is still null.
	 */
	public void close() {
		Log.d("NotificationDBAdapter", "db closed");
		mySqliteDB.close();
	}
	
	/**
	 * Closes the helper from the latest open; mDbHelper is null until open has run.
	 */
	public void finalClose()
	{
		mDbHelper.close();
	}


}

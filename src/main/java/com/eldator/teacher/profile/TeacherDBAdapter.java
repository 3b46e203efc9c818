/*
 * Stores one teacher profile per userId in the teacherProfileDetails table through the inherited
 * mySqliteDB handle, which callers open before each call and close after it, as TeacherDBHelper
 * does. updateProfile writes the full profile as an upsert keyed on userId, and updateStaffEmailId
 * changes only the email column. The two query methods return cursors over all profile columns,
 * for every row or for one userId. deleteUsersDetails removes rows by userId. Cursors are returned
 * unclosed, so the caller owns them and must close them.
 */
package com.eldator.teacher.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

public class TeacherDBAdapter extends TopSchoolDBAdapter {

	/**
	 * These column names are used by every query, update and delete below, and TeacherDBHelper
	 * reads cursor columns back by the same constants.
	 */
	private static final String DATABASE_TABLE = "teacherProfileDetails";

	public static final String KEY_STUDENT_ID = "profileId";
	public static final String KEY_STUDENT_USER_ID = "userId";
	public static final String KEY_STUDENT_NAME = "teacherName";
	public static final String KEY_STUDENT_CLASS = "teacherClass";
	public static final String KEY_STUDENT_DIV = "teacherDiv";
	public static final String KEY_STUDENT_MOBILE = "teacherMobile";
	public static final String KEY_STUDENT_YEAR = "teacherAcademics";
	public static final String KEY_STUDENT_AVTAR = "teacherAvtar";
	public static final String KEY_EMAIL_ID = "email_id";

	/**
	 * The context is not kept; callers pass a context again to open(...) before using any method.
	 */
	public TeacherDBAdapter(Context mcontext) {
	}

	/**
	 * First updates the row whose userId matches the bean, and inserts the same values when no row
	 * matched, so a first save creates the profile and later saves overwrite it. Returns true when
	 * it inserts or when exactly one row is updated. Returns false when more than one row shares
	 * the userId, and those rows have still been updated. The row id returned by the insert is not
	 * examined.
	 */
	public boolean updateProfile(TeacherBean teacherBean) {

		ContentValues contentValues = new ContentValues();
		// The stored name is the first and last name joined by one space, so "Jo" and "Lee" become
		// "Jo Lee"; reading the row back puts this whole string into the first name.
		contentValues.put(KEY_STUDENT_NAME, teacherBean.getFirastname() + " "
				+ teacherBean.getLastName());
		contentValues.put(KEY_STUDENT_USER_ID, teacherBean.getUser_id());
		contentValues.put(KEY_STUDENT_CLASS, teacherBean.getClassName());
		contentValues.put(KEY_STUDENT_DIV, teacherBean.getDivName());
		contentValues.put(KEY_STUDENT_MOBILE, teacherBean.getMobileNo());
		contentValues.put(KEY_STUDENT_YEAR,
				teacherBean.getAcademicsDetails());
		contentValues.put(KEY_STUDENT_AVTAR,teacherBean.getStudentAvtar());
		contentValues.put(KEY_EMAIL_ID, teacherBean.getEmail_id());

		// update the row
		int rowCount = mySqliteDB.update(DATABASE_TABLE, contentValues,
				KEY_STUDENT_USER_ID + "=" + "?",
				new String[] { teacherBean.getUser_id() });

		// A count of 0 means no profile exists for this userId yet, so the row is created from the
		// values built above, userId included.
		if (rowCount == 0) {
			// insert the row
			mySqliteDB.insert(DATABASE_TABLE, null, contentValues);
			return true;
		} else if (rowCount == 1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns every profile row with all nine columns, unfiltered and unsorted.
	 */
	public Cursor getAllStudents() {

		Cursor result = mySqliteDB.query(DATABASE_TABLE, new String[] {
				KEY_STUDENT_ID, KEY_STUDENT_USER_ID, KEY_STUDENT_NAME,
				KEY_STUDENT_CLASS, KEY_STUDENT_DIV, KEY_STUDENT_MOBILE,
				KEY_STUDENT_YEAR, KEY_STUDENT_AVTAR, KEY_EMAIL_ID }, null, null,
				null, null, null);

		return result;
	}

	/**
	 * The userId is bound as a ? parameter; the cursor has no rows when no profile has that
	 * userId.
	 */
	public Cursor getBeanFromNotesId(String studentUser_id) {

		Cursor cursor = mySqliteDB.query(
				DATABASE_TABLE,
				new String[] { KEY_STUDENT_ID, KEY_STUDENT_USER_ID,
						KEY_STUDENT_NAME, KEY_STUDENT_CLASS, KEY_STUDENT_DIV,
						KEY_STUDENT_MOBILE, KEY_STUDENT_YEAR,
						KEY_STUDENT_AVTAR, KEY_EMAIL_ID }, KEY_STUDENT_USER_ID
						+ "=" + "?", new String[] { studentUser_id }, null,
				null, null);

		return cursor;
	}

	/**
	 * Removes every row with this userId; nothing is returned, and an absent userId simply deletes
	 * nothing.
	 */
	public void deleteUsersDetails(String userId) {

		mySqliteDB.delete(DATABASE_TABLE, KEY_STUDENT_USER_ID + "=" + "?",
				new String[] { userId });

	}

	/**
	 * Writes only the email column for the bean's userId and never inserts. Returns true when zero
	 * or one row matched, so a missing profile still reports success, and false when several rows
	 * matched.
	 */
	public boolean updateStaffEmailId(TeacherBean teacherBean) {

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_EMAIL_ID, teacherBean.getEmail_id());

		// update the row
		int rowCount = mySqliteDB.update(DATABASE_TABLE, contentValues,
				KEY_STUDENT_USER_ID + "=" + "?",
				new String[] { teacherBean.getUser_id() });

		if (rowCount == 0) {

			return true;
		} else if (rowCount == 1) {
			return true;
		} else {
			return false;
		}

	}

}

/*
 * Stores student rows in the studentDetails table through the inherited mySqliteDB handle. It
 * offers one upsert keyed on the student id, three queries that return raw cursors over all eight
 * columns, and two deletes. StudentDBHelper opens the adapter before each call and closes it
 * afterwards, and it turns the cursors into StudentSpecificBean objects. The column-name constants
 * here are therefore shared with that helper's cursor reader.
 */
package com.eldator.topschool.student;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.constants.Constants;
import com.eldator.topschool.database.TopSchoolDBAdapter;
import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;

public class StudentDBAdapter extends TopSchoolDBAdapter {

	private static final String DATABASE_TABLE = "studentDetails";
	public StudentDBAdapter(Context context){}
	
	/**
	 * Column names, also used by StudentDBHelper to find cursor columns by name; renaming one
	 * changes both the table access here and the reader there.
	 */
	public static final String KEY_STUDENTID="studentId";
	public static final String KEY_STUDENTNAME="studentName";
	public static final String KEY_STUDENTSTATUS="studentStatusFlag";
	public static final String KEY_STUDENTDIVID="studentDivId";
	public static final String KEY_STUDENTROLLNO="studRollNo";
	public static final String KEY_STUDENTGENDER="studGender";
	public static final String KEY_STUDENTFIRSTNAME="studFirstName";
	public static final String KEY_STUDENTLASTNAME="studLastName";
	
	/**
	 * Upsert that tries an update keyed on studentId first and inserts only when no row matched.
	 * Returns true after an insert or when exactly one row was updated; if two rows share the id,
	 * row is 2 and the result is false even though both rows were rewritten.
	 */
	public boolean updateStudentClass(
			StudentSpecificBean student) {

		ContentValues values = new ContentValues();
		values.put(KEY_STUDENTID, student.getStudentId());
		values.put(KEY_STUDENTNAME, student.getStudentName());
		values.put(KEY_STUDENTSTATUS, student.getStudentStatus());
		values.put(KEY_STUDENTDIVID, student.getStudentDivId());
		values.put(KEY_STUDENTROLLNO, student.getStudentRollNo());
		values.put(KEY_STUDENTGENDER, student.getStudentGender());
		values.put(KEY_STUDENTFIRSTNAME, student.getStudentFirstName());
		values.put(KEY_STUDENTLASTNAME, student.getStudentLastName());

		// The id is converted to a string because selection arguments are passed as a String
		// array.
		int row = mySqliteDB.update(DATABASE_TABLE, values, KEY_STUDENTID + "=?", new String[]{String.valueOf(student.getStudentId())});

		if (row == 0) {
			mySqliteDB.insert(DATABASE_TABLE, null, values);
			return true;
		} else {
			return (row == 1);
		}
	}

	public Cursor getRecordsByDIVId(String divId) {
	
		return mySqliteDB.query(DATABASE_TABLE,new String[] {KEY_STUDENTID,
				KEY_STUDENTNAME,KEY_STUDENTSTATUS,KEY_STUDENTDIVID,KEY_STUDENTROLLNO,
				KEY_STUDENTGENDER,KEY_STUDENTFIRSTNAME,KEY_STUDENTLASTNAME},KEY_STUDENTDIVID+"=?", new String[]{divId},null, null, null);
	}

	public Cursor getRecordByUserId(String userId) {
		
		return mySqliteDB.query(DATABASE_TABLE,new String[] {KEY_STUDENTID,
				KEY_STUDENTNAME,KEY_STUDENTSTATUS,KEY_STUDENTDIVID,KEY_STUDENTROLLNO,
				KEY_STUDENTGENDER,KEY_STUDENTFIRSTNAME,KEY_STUDENTLASTNAME},KEY_STUDENTID+"=?", new String[]{userId},null, null, null);
	}
	
	/**
	 * Same division filter as getRecordsByDIVId, with the ORDER BY chosen from three sort
	 * constants; any other sortBy, including null, yields null instead of a cursor.
	 */
	public Cursor getRecordsByDIVIdAndSortOrder(String divId,String sortBy)
	{
		String sortOrder = null;
		if(Constants.SORT_BY_FIRST_NAME.equals(sortBy)){
		sortOrder = KEY_STUDENTFIRSTNAME;
		
		return mySqliteDB.query(DATABASE_TABLE,new String[] {KEY_STUDENTID,
				KEY_STUDENTNAME,KEY_STUDENTSTATUS,KEY_STUDENTDIVID,KEY_STUDENTROLLNO,
				KEY_STUDENTGENDER,KEY_STUDENTFIRSTNAME,KEY_STUDENTLASTNAME},KEY_STUDENTDIVID+"=?", new String[]{divId},null, null, sortOrder);
		}
		else if(Constants.SORT_BY_NAME_ROLL_NO.equals(sortBy)){
			 // Roll numbers are stored as text, so they are cast to integers to sort numerically:
			 // 2, 9, 10 instead of the text order 10, 2, 9.
			 sortOrder = "CAST ("+KEY_STUDENTROLLNO + " AS INTEGER)";
			 
			return mySqliteDB.query(DATABASE_TABLE,new String[] {KEY_STUDENTID,
					KEY_STUDENTNAME,KEY_STUDENTSTATUS,KEY_STUDENTDIVID,KEY_STUDENTROLLNO,
					KEY_STUDENTGENDER,KEY_STUDENTFIRSTNAME,KEY_STUDENTLASTNAME},KEY_STUDENTDIVID+"=?", new String[]{divId},null, null, sortOrder);
			 
		}else if(Constants.SORT_BY_GENDER.equals(sortBy)){
			sortOrder = KEY_STUDENTGENDER;
			
			return mySqliteDB.query(DATABASE_TABLE,new String[] {KEY_STUDENTID,
					KEY_STUDENTNAME,KEY_STUDENTSTATUS,KEY_STUDENTDIVID,KEY_STUDENTROLLNO,
					KEY_STUDENTGENDER,KEY_STUDENTFIRSTNAME,KEY_STUDENTLASTNAME},KEY_STUDENTDIVID+"=?", new String[]{divId},null, null, sortOrder);
		}
		else return null;
	}	

	public void deleteDivRecords(String divId){
		mySqliteDB.delete(DATABASE_TABLE,null, null);
	}
	/**
	 * Removes the rows whose studentId equals the given id; when nothing matches, nothing is
	 * deleted.
	 */
	public void deleteStudentRecords(String studentId){
		mySqliteDB.delete(DATABASE_TABLE,KEY_STUDENTID+"=?", new String[]{studentId});
	}
	
}

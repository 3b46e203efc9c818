/*
 * Wraps StudentDBAdapter so callers work with StudentSpecificBean objects instead of cursors and
 * never manage the connection themselves. Each public method opens the adapter with the stored
 * context, runs one adapter operation and closes it again. fetchRecordFromCursor maps the current
 * cursor row to a bean for the three read methods.
 */
package com.eldator.topschool.student;

import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.notifcaiton.menu.StudentSpecificBean;

import java.util.ArrayList;

public class StudentDBHelper {

	private Context mContext;
	
	/**
	 * Created once in the constructor and reused; each open/close pair below reopens it for a
	 * single operation.
	 */
	StudentDBAdapter studentAdapter;
	
	public StudentDBHelper(Context context){
		this.mContext = context;
		studentAdapter = new StudentDBAdapter(mContext);
	}

	public boolean addNewStudent(StudentSpecificBean student) {

		studentAdapter.open(mContext);
		boolean success = studentAdapter.updateStudentClass(student);
		studentAdapter.close();
		return success;
	}

	/**
	 * Upserts every student in one open session. The returned value is only that of the last
	 * updateStudentClass call, so earlier failures are not reported; an empty list returns false.
	 */
	public boolean addAllStudentInClass(ArrayList<StudentSpecificBean> arrStudentInClass) {
		boolean bSuccess = false;

		studentAdapter.open(mContext);
		for (int i = 0; i < arrStudentInClass.size(); i++) {

			bSuccess = studentAdapter.updateStudentClass(arrStudentInClass.get(i));

		}
		studentAdapter.close();
		return bSuccess;
	}
	
	/**
	 * Returns every student of the division in table order, or an empty list when none match. An
	 * exception while reading is printed, and the beans collected before it are still returned.
	 */
	public ArrayList<StudentSpecificBean> fetchAllRecordsFromPropertType(
			String divId) {
		ArrayList<StudentSpecificBean> arrStudentSpecificBeens = new ArrayList<StudentSpecificBean>();

		studentAdapter.open(mContext);
		Cursor studentDivCursor = studentAdapter.getRecordsByDIVId(divId);
		if (studentDivCursor != null) {
			try {
				studentDivCursor.moveToFirst();
				while (!studentDivCursor.isAfterLast()) {
					
					arrStudentSpecificBeens.add(fetchRecordFromCursor(studentDivCursor));
					
					studentDivCursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			studentDivCursor.close();
			studentAdapter.close();
		}
		return arrStudentSpecificBeens;
	}
	
	/**
	 * Like fetchAllRecordsFromPropertType but ordered by the sortBy constant; an unknown sortBy
	 * makes the adapter return null and this method return an empty list.
	 */
	public ArrayList<StudentSpecificBean> fetchAllRecordsBySortOrder(
			String divId,String sortBy) {
		ArrayList<StudentSpecificBean> arrStudentSpecificBeens = new ArrayList<StudentSpecificBean>();

		studentAdapter.open(mContext);
		Cursor studentDivCursor = studentAdapter.getRecordsByDIVIdAndSortOrder(divId,sortBy);
		if (studentDivCursor != null) {
			try {
				studentDivCursor.moveToFirst();
				while (!studentDivCursor.isAfterLast()) {
					
					arrStudentSpecificBeens.add(fetchRecordFromCursor(studentDivCursor));
					
					studentDivCursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			studentDivCursor.close();
			studentAdapter.close();
		}
		return arrStudentSpecificBeens;
	}

	/**
	 * Looks up one student, with the argument used as the studentId selection value. When no row
	 * matches, a new empty bean is returned instead of null.
	 */
	public StudentSpecificBean fetchRecordByUserId(
			String dateField) {
		
		StudentSpecificBean studentBean = new StudentSpecificBean();

		studentAdapter.open(mContext);

		Cursor pCursor = studentAdapter.getRecordByUserId(dateField);

		if (pCursor != null) {

			pCursor.moveToFirst();
			if (!pCursor.isAfterLast()) {

				studentBean = fetchRecordFromCursor(pCursor);

			}
		}
		pCursor.close();
		studentAdapter.close();

		return studentBean;
	}

	public void deleteDivDetails(String divId) {

		studentAdapter.open(mContext);

		studentAdapter.deleteDivRecords(divId);

		studentAdapter.close();

	}
	public void deletStudentDetails(String studentId) {

		studentAdapter.open(mContext);

		studentAdapter.deleteStudentRecords(studentId);

		studentAdapter.close();

	}
	/**
	 * Reads the cursor's current row by column name, so the projection's column order does not
	 * matter, but all eight columns must be present, as both adapter queries provide. The student
	 * id is read as an int and the other fields as strings.
	 */
	public StudentSpecificBean fetchRecordFromCursor(Cursor studentDivCursor)
	{
		StudentSpecificBean studentBean = new StudentSpecificBean();
		
		studentBean.setStudentId(
				studentDivCursor.getInt(studentDivCursor.getColumnIndex(StudentDBAdapter.KEY_STUDENTID)));
		studentBean.setStudentName(
				studentDivCursor.getString(studentDivCursor.getColumnIndex(StudentDBAdapter.KEY_STUDENTNAME)));
		studentBean.setStudentStatus(
				studentDivCursor.getString(studentDivCursor.getColumnIndex(StudentDBAdapter.KEY_STUDENTSTATUS)));
		studentBean.setStudentDivId(
				studentDivCursor.getString(studentDivCursor.getColumnIndex(StudentDBAdapter.KEY_STUDENTDIVID)));
		studentBean.setStudentRollNo(
				studentDivCursor.getString(studentDivCursor.getColumnIndex(StudentDBAdapter.KEY_STUDENTROLLNO)));
		studentBean.setStudentGender(
				studentDivCursor.getString(studentDivCursor.getColumnIndex(StudentDBAdapter.KEY_STUDENTGENDER)));
		studentBean.setStudentFirstName(
				studentDivCursor.getString(studentDivCursor.getColumnIndex(StudentDBAdapter.KEY_STUDENTFIRSTNAME)));
		studentBean.setStudentLastName(
				studentDivCursor.getString(studentDivCursor.getColumnIndex(StudentDBAdapter.KEY_STUDENTLASTNAME)));
		return studentBean;
	}
	
}

/*
 * Wraps TeacherDBAdapter so that each profile operation opens the database, makes one adapter call
 * and closes it again. Profile cursors are turned into TeacherBean objects, and getBeanFromCursor
 * is the one mapping used both for the full list and for the single lookup by userId. Callers get
 * beans, lists or the adapter's boolean results rather than cursors.
 */
package com.eldator.teacher.profile;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class TeacherDBHelper {
	/**
	 * Kept because every operation passes it to open(...) again.
	 */
	Context mContext;
	private TeacherDBAdapter teacherDBAdapter;

	public TeacherDBHelper(Context mContext) {
		this.mContext = mContext;
		teacherDBAdapter = new TeacherDBAdapter(mContext);
	}

	public boolean updateStudentProfile(TeacherBean teacherBean) {

		teacherDBAdapter.open(mContext);
		boolean isUpdated = teacherDBAdapter.updateProfile(teacherBean);
		teacherDBAdapter.close();
		return isUpdated;

	}

	/**
	 * Walks the cursor from the first row until isAfterLast and builds one bean per row in cursor
	 * order. An empty table gives an empty list, because moveToFirst on zero rows leaves
	 * isAfterLast true.
	 */
	public ArrayList<TeacherBean> getAllStudentDetails() {

		ArrayList<TeacherBean> teacherBeanDetails = new ArrayList<TeacherBean>();
		teacherDBAdapter.open(mContext);
		Cursor result;

		result = teacherDBAdapter.getAllStudents();

		if (result != null) {
			result.moveToFirst();
			while (result.isAfterLast() == false) {
				// Create bean
				TeacherBean teacherBean;
				teacherBean = getBeanFromCursor(result);
				teacherBeanDetails.add(teacherBean);
				result.moveToNext();
			}
			result.close();
			teacherDBAdapter.close();
		}
		return teacherBeanDetails;

	}

	/**
	 * Returns a bean built from the first row matching userId. When nothing matches it returns an
	 * empty TeacherBean instead, so callers detect absence by its unset fields rather than by
	 * null.
	 */
	public TeacherBean fetchRecordByUserId(String userId) {

		TeacherBean teacherBean;
		teacherBean = new TeacherBean();
		teacherDBAdapter.open(mContext);
		Cursor result = teacherDBAdapter.getBeanFromNotesId(userId);
		if (result != null) {
			result.moveToFirst();
			if (result.isAfterLast() == false) {
				// Create bean
				teacherBean = getBeanFromCursor(result);
			}
		}
		result.close();
		teacherDBAdapter.close();

		return teacherBean;
	}

	public void deleteSatffProfile(String userId) {

		teacherDBAdapter.open(mContext);
		teacherDBAdapter.deleteUsersDetails(userId);
		teacherDBAdapter.close();

	}

	/**
	 * Each column is looked up by name, so column order in the query does not matter, but the
	 * cursor must already be on a row. The stored combined name goes into firstname, lastName is
	 * left unset, and the profile id column is not copied.
	 */
	public TeacherBean getBeanFromCursor(Cursor beanCursor) {

		TeacherBean teacherBean = new TeacherBean();
		teacherBean.setUser_id(beanCursor.getString(beanCursor
				.getColumnIndex(TeacherDBAdapter.KEY_STUDENT_USER_ID)));
		teacherBean.setFirstname(beanCursor.getString(beanCursor
				.getColumnIndex(TeacherDBAdapter.KEY_STUDENT_NAME)));
		teacherBean.setClassName(beanCursor.getString(beanCursor
				.getColumnIndex(TeacherDBAdapter.KEY_STUDENT_CLASS)));
		teacherBean.setDivName(beanCursor.getString(beanCursor
				.getColumnIndex(TeacherDBAdapter.KEY_STUDENT_DIV)));
		teacherBean.setMobileNo(beanCursor.getString(beanCursor
				.getColumnIndex(TeacherDBAdapter.KEY_STUDENT_MOBILE)));
		teacherBean
				.setAcademicsDetails(beanCursor.getString(beanCursor
						.getColumnIndex(TeacherDBAdapter.KEY_STUDENT_YEAR)));
		teacherBean.setStudentAvtar(beanCursor.getString(beanCursor
				.getColumnIndex(TeacherDBAdapter.KEY_STUDENT_AVTAR)));
		teacherBean.setEmail_id(beanCursor.getString(beanCursor
				.getColumnIndex(TeacherDBAdapter.KEY_EMAIL_ID)));

		return teacherBean;
	}

	/**
	 * Changes only the stored email for the bean's userId, and returns true even when no profile
	 * exists for it.
	 */
	public boolean updateStaffMailId(TeacherBean teacherBean) {
		teacherDBAdapter.open(mContext);
		boolean isUpdated = teacherDBAdapter.updateStaffEmailId(teacherBean);
		teacherDBAdapter.close();
		return isUpdated;
	}
}

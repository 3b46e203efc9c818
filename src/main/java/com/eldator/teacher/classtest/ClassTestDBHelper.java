/*
 * Reads and writes class-test rows through ClassTestDBAdapter, turning cursor rows into
 * ClassTestBean objects. Each public method opens the adapter with the stored context, does its
 * work and then closes it. Both fetch methods query by the same id string and map rows with
 * fetchRecordFromCursor.
 */
package com.eldator.teacher.classtest;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class ClassTestDBHelper {

	private Context context;
	ClassTestDBAdapter classTestDBAdapter;

	public ClassTestDBHelper(Context context) {
		this.context = context;
		classTestDBAdapter = new ClassTestDBAdapter(this.context);
	}

	/**
	 * Writes each bean in order. The returned flag is the result of the last update only, so an
	 * empty list returns false and a later success hides an earlier failure.
	 */
	public boolean addAllClassTest(ArrayList<ClassTestBean> arrayList) {
		classTestDBAdapter.open(context);
		boolean updated = false;

		for (int i = 0; i < arrayList.size(); i++) {
			updated = classTestDBAdapter.updateTests(arrayList.get(i));
		}
		classTestDBAdapter.close();
		return updated;
	}

	/**
	 * Returns the first matching row, or a new empty bean when the cursor is null or has no rows.
	 */
	public ClassTestBean fetchRecordByUserId(String userId) {
		ClassTestBean testBean = new ClassTestBean();
		classTestDBAdapter.open(context);
		Cursor newCursor = null;

		newCursor = classTestDBAdapter.getReoordByTeachersID(userId);

		if (newCursor != null && newCursor.moveToFirst()
				&& !newCursor.isAfterLast()) {
			testBean = fetchRecordFromCursor(newCursor);
		}

		if (newCursor != null) {
			newCursor.close();
		}
		classTestDBAdapter.close();

		return testBean;
	}

	public ArrayList<ClassTestBean> fetchAllRecordsFromPropertType(
			String userId) {
		ArrayList<ClassTestBean> arrayList = new ArrayList<ClassTestBean>();
		classTestDBAdapter.open(context);
		Cursor newCursor = null;

		newCursor = classTestDBAdapter.getReoordByTeachersID(userId);

		Log.d("Cursor json:-", "" + newCursor);

		if (newCursor != null) {
			try {
				// On an empty cursor, isAfterLast is already true after moveToFirst, so the loop
				// adds nothing. An exception partway through keeps the rows read so far.
				newCursor.moveToFirst();
				while (newCursor.isAfterLast() == false) {
					arrayList.add(fetchRecordFromCursor(newCursor));
					newCursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			newCursor.close();
			classTestDBAdapter.close();

		}

		return arrayList;
	}

	/**
	 * Maps the cursor's current row by column name. The caller must have placed the cursor on a
	 * row, and this method neither moves nor closes it.
	 */
	public ClassTestBean fetchRecordFromCursor(Cursor cursor) {
		ClassTestBean testBean = new ClassTestBean();

		testBean.setTest_id(cursor.getInt(cursor.getColumnIndex("test_id")));
		testBean.setTest_date(cursor.getString(cursor.getColumnIndex("test_date")));
		testBean.setTest_name(cursor.getString(cursor.getColumnIndex("test_name")));
		testBean.setOut_of_marks(cursor.getString(cursor
				.getColumnIndex("out_of_marks")));
		testBean.setStatus_is_publish(cursor.getString(cursor
				.getColumnIndex("publish_status")));

		return testBean;
	}

}

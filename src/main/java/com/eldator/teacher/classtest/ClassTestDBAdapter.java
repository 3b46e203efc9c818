/*
 * Reads and writes the classTestDetails table through the mySqliteDB handle inherited from
 * TopSchoolDBAdapter. updateTests saves one ClassTestBean by updating the row with its test_id, or
 * inserting a new row when none matches. getReoordByTeachersID returns a cursor over one staff
 * member's tests, and deleteAllRecordsFromUserId removes them.
 */
package com.eldator.teacher.classtest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.eldator.topschool.database.TopSchoolDBAdapter;

public class ClassTestDBAdapter extends TopSchoolDBAdapter {
    public static final String KEY_ID = "test_id";
    public static final String KEY_STAFF_ID = "staffId";
    public static final String KEY_TEST_DATE = "test_date";
    public static final String KEY_TEST_NAME = "test_name";
    public static final String KEY_OUT_OF_MARKS = "out_of_marks";
    public static final String KEY_STATUS_PUBLISH = "publish_status";
    private static final String DATABASE_TABLE = "classTestDetails";

    /**
     * Only the superclass's no-argument constructor runs here.
     */
    ClassTestDBAdapter(Context context) {
    }

    public boolean updateTests(ClassTestBean testBean) {

        ContentValues testDetails = new ContentValues();
        testDetails.put(KEY_ID, testBean.getTest_id());
        testDetails.put(KEY_TEST_NAME, testBean.getTest_name());
        testDetails.put(KEY_TEST_DATE, testBean.getTest_date());
        testDetails.put(KEY_OUT_OF_MARKS, testBean.getOut_of_marks());
        testDetails.put(KEY_STATUS_PUBLISH, testBean.getStatus_is_publish());
        testDetails.put(KEY_STAFF_ID, testBean.getStaffid());

        // Tries an update first. If no row has this test_id, a new row is inserted and true is
        // returned once the insert is issued; exactly one updated row also gives true, and more
        // than one gives false.
        int noOfRowsAffected = mySqliteDB.update(DATABASE_TABLE, testDetails, KEY_ID + "=?", new String[]{String.valueOf(testBean.getTest_id())});

        if (noOfRowsAffected == 0) {
            mySqliteDB.insert(DATABASE_TABLE, null, testDetails);
            return true;
        } else if (noOfRowsAffected == 1) {
            return true;
        } else
            return false;
    }

    public Cursor getReoordByTeachersID(String staffID) {
        Log.d("staff id json:- ", "" + staffID);
        // The cursor holds test id, name, date, maximum marks and publish status, but not the
        // staff id; the caller reads it and closes it.
        return mySqliteDB.query(DATABASE_TABLE, new String[]{KEY_ID,
                KEY_TEST_NAME, KEY_TEST_DATE, KEY_OUT_OF_MARKS, KEY_STATUS_PUBLISH}, KEY_STAFF_ID + "=?", new String[]{staffID}, null, null, null);

    }

    public void deleteAllRecordsFromUserId(String staffId) {
        // Removes every test row stored for this staff id.
        mySqliteDB.delete(DATABASE_TABLE, KEY_STAFF_ID + "=?", new String[]{staffId});
    }

}

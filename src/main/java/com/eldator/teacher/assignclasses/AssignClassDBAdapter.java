/*
 * Reads and writes the assignClasses table through the mySqliteDB handle inherited from
 * TopSchoolDBAdapter, with one row per class division id and rows grouped by staff id.
 * AssignClassDBHelper calls open(mContext) before and close() after each use of these methods.
 */
package com.eldator.teacher.assignclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.eldator.topschool.database.TopSchoolDBAdapter;

public class AssignClassDBAdapter extends TopSchoolDBAdapter{
     /**
      * The context is not kept; AssignClassDBHelper passes one to open instead.
      */
     AssignClassDBAdapter(Context mContext) {
    }
     private static final String DATABASE_TABLE = "assignClasses";
     public static final String KEY_CLASSDIVID = "classDivId";
     public static final String KEY_CLASSDIVNAME = "className";
     public static final String KEY_CLASSTEACHERFLAG = "classTeacherFlag";
     public static final String KEY_ACADID = "academicId";
     public static final String KEY_STAFFID = "staffId";
     /**
      * To update AssignClass details, inserting them when no row matches the class div id
      */
     public boolean updateAssignClass(AssignClassBean assignClassBean) {

    	  ContentValues values = new ContentValues();
          values.put(KEY_CLASSDIVID, assignClassBean.getClassDivId());
          values.put(KEY_CLASSDIVNAME, assignClassBean.getClassName());
          values.put(KEY_CLASSTEACHERFLAG, assignClassBean.getClassteacherflag());
          values.put(KEY_ACADID, assignClassBean.getAcadId());
          values.put(KEY_STAFFID, assignClassBean.getStaffId());

         // Works as an upsert on class division id: an update touching no row is followed by an
         // insert and returns true whatever the insert gives back, exactly one updated row returns
         // true, and two or more rows sharing the id are all updated but return false.
         int rowAffect = mySqliteDB.update(DATABASE_TABLE, values, KEY_CLASSDIVID + "=?", new String[]{assignClassBean.getClassDivId()});
         if(rowAffect==0){
        	 mySqliteDB.insert(DATABASE_TABLE, null, values);
             return true;
         }
         if(rowAffect==1){
        	 return true;
         }else{
        	 return false;
         }
         
     }
         
     
     public Cursor getRecordsByStaffId(String staffId){
         Log.d("staff id :- ", ""+staffId);
         return mySqliteDB.query(DATABASE_TABLE, new String[] { KEY_CLASSDIVID,
                 KEY_CLASSDIVNAME, KEY_CLASSTEACHERFLAG, KEY_ACADID,
                 KEY_STAFFID }, KEY_STAFFID + "=?",
                 new String[]{staffId}, null, null, null);
     }
     
     public Cursor getRecordsByStudentDivId(String classDivId){
         Log.d("Div id :- ", ""+classDivId);
         return mySqliteDB.query(DATABASE_TABLE, new String[] { KEY_CLASSDIVID,
                 KEY_CLASSDIVNAME, KEY_CLASSTEACHERFLAG, KEY_ACADID,
                 KEY_STAFFID }, KEY_CLASSDIVID + "=?",
                 new String[]{classDivId}, null, null, null);
     }
     
     /**
      * Records of the staff where the class teacher flag is set
      */
public Cursor getRecordsByStaffIdAfterSetting(String staffId){
        // The flag is passed as the string "1", so only rows marked as the staff member's
        // class-teacher divisions are returned.
        return mySqliteDB.query(DATABASE_TABLE, new String[] { KEY_CLASSDIVID,
                KEY_CLASSDIVNAME, KEY_CLASSTEACHERFLAG, KEY_ACADID, KEY_STAFFID }, KEY_STAFFID + "=? and " +
                KEY_CLASSTEACHERFLAG + "=?",
                new String[]{staffId, "1"}, null, null, null);
    }

     /**
      * Removes every row whose staff id equals userId.
      */
     public void deleteAllRecordsFromUserId(String userId){
         mySqliteDB.delete(DATABASE_TABLE, KEY_STAFFID + "=?", new String[]{userId});
     }
     
}

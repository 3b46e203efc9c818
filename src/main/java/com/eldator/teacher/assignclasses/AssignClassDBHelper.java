/*
 * Wraps AssignClassDBAdapter so that each method except fetchRecordFromCursor opens the database,
 * runs one table operation or query and closes it again, turning cursor rows into AssignClassBean
 * objects through fetchRecordFromCursor. Saving goes through updateAssignClass, so a bean with an
 * existing class division id replaces that row and a new id is inserted.
 */
package com.eldator.teacher.assignclasses;

import android.content.Context;
import android.database.Cursor;

import com.eldator.constants.Constants;

import java.util.ArrayList;

public class AssignClassDBHelper {
	AssignClassDBAdapter assignClassAdapter;
    private Context mContext;
    public AssignClassDBHelper(Context mContext) {
         this.mContext = mContext;
         assignClassAdapter = new AssignClassDBAdapter(mContext);
    }



    /**
     * To add AssignClass
     *
     * @param assignClassBean
     */
    public boolean addAssignClass(AssignClassBean assignClassBean) {
    	boolean result;
    	assignClassAdapter.open(mContext);
        result = assignClassAdapter.updateAssignClass(assignClassBean);
        assignClassAdapter.close();
        return result;
     }

    /**
     * Add all AssignClass By Iterative.
     *
     * @param alldiv
     * @return result of the last update
     */
    public boolean addAllAssignClass(ArrayList<AssignClassBean> alldiv) {

        // With an empty list nothing is written and false is returned; otherwise only the last
        // bean's result is returned, so an earlier false does not show.
        boolean result = false;
        assignClassAdapter.open(mContext);
        for (int i = 0; i < alldiv.size(); i++) {
            result = assignClassAdapter.updateAssignClass(alldiv.get(i));
        }
        assignClassAdapter.close();
        return result;
    }

    /**
	     * To fetch the first AssignClassBean of the given staff.
	     * @param staffId
     */
    public AssignClassBean fetchRecordByUserId(String staffId) {
    	// With no rows the empty cursor is already after last, so the loop is skipped and a new
    	// bean with all fields null and flag 0 comes back; otherwise the first row is read and the
    	// loop stops at once.
    	AssignClassBean assignClassBean = new AssignClassBean();
    	assignClassAdapter.open(mContext);
    	Cursor mCursor = assignClassAdapter.getRecordsByStaffId(staffId);
        if (mCursor != null) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                assignClassBean = fetchRecordFromCursor(mCursor);
                break;
            }
        }
        mCursor.close();
        assignClassAdapter.close();
        return assignClassBean;
    }

    /**
	     * To fetch all AssignClassBean of the given staff.
	     * @param staffId
     */
    public ArrayList<AssignClassBean> fetchAllRecordsFromPropertType(String staffId) {
        ArrayList<AssignClassBean> assignClassArrList = new ArrayList<AssignClassBean>();
        assignClassAdapter.open(mContext);
        Cursor mCursor = assignClassAdapter.getRecordsByStaffId(staffId);
        if (mCursor != null) {
           // A failure while reading is printed and the rows read so far are returned.
           try{
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                assignClassArrList.add(fetchRecordFromCursor(mCursor));
                mCursor.moveToNext();
            }

           }catch(Exception e){
        	   e.printStackTrace();
           }
            mCursor.close();
            assignClassAdapter.close();
        }
        return assignClassArrList;
    }
    
    
    
    public ArrayList<AssignClassBean> fetchStaffRecordsByPropertType(String userId, String allClassSetting) {
    	
        ArrayList<AssignClassBean> mainDivArray = new ArrayList<AssignClassBean>();
        assignClassAdapter.open(mContext);
    	Cursor mCursor = null;
    	
    	// Only the all-class setting lists every class of the staff member; any other value, null
    	// included, lists only rows flagged as class teacher.
    	if(Constants.STAFF_NOTIFICATION_SETTING_ALL_CLASS.equals(allClassSetting))				
    		mCursor = assignClassAdapter.getRecordsByStaffId(userId);
    	else
    		mCursor = assignClassAdapter.getRecordsByStaffIdAfterSetting(userId);
     
        if (mCursor != null) {
           try{
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                mainDivArray.add(fetchRecordFromCursor(mCursor));
                mCursor.moveToNext();
            }

           }catch(Exception e){
        	   e.printStackTrace();
           }
            mCursor.close();
            assignClassAdapter.close();
        }
        return mainDivArray;
    }
    
    
   

    /**
     * Delete all assigned class records of the given staff id
     * @param groupId
     */
    public void deleteAllDivRecordsFromUserId(String groupId){
    	// The parameter is matched against the staff id column, removing every class row of that
    	// staff member.
    	assignClassAdapter.open(mContext);
        	assignClassAdapter.deleteAllRecordsFromUserId(groupId);
        	assignClassAdapter.close();
    }
    
     
    /**
     * get assignClassBean from cursor
     *
     * @param mCursor
     * @return assignclassBean object
     */
    public AssignClassBean fetchRecordFromCursor(Cursor mCursor) {
    	// Columns are looked up by name, so their order in the query does not matter; only the
    	// cursor's current row is read and the cursor is not moved.
    	AssignClassBean assignClassBean = new AssignClassBean();
    	assignClassBean.setClassDivId(mCursor.getString(mCursor.getColumnIndex(assignClassAdapter.KEY_CLASSDIVID)));
    	assignClassBean.setClassName(mCursor.getString(mCursor.getColumnIndex(assignClassAdapter.KEY_CLASSDIVNAME)));
    	assignClassBean.setClassteacherflag(mCursor.getInt(mCursor.getColumnIndex(assignClassAdapter.KEY_CLASSTEACHERFLAG)));
    	assignClassBean.setAcadId(mCursor.getString(mCursor.getColumnIndex(assignClassAdapter.KEY_ACADID)));
    	assignClassBean.setStaffId(mCursor.getString(mCursor.getColumnIndex(assignClassAdapter.KEY_STAFFID)));
    	 return assignClassBean;
    }
    
}

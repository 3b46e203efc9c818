/*
 * Reads and writes rows of the configuration table, where each row is keyed by property name and
 * also holds a value and a property type. The database handle comes from TopSchoolDBAdapter, so a
 * caller must call open before any method here and close afterwards; ConfigHelper does this around
 * every call.
 */
package com.eldator.topschool.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

public class ConfigDBAdapter extends TopSchoolDBAdapter
{
	/* constants */
	private static final String DATABASE_TABLE = "configuration";
	/**
	 * These column names are shared with ConfigHelper, which reads cursor columns by them.
	 */
	public static final String KEY_PROPERTY = "property";
	public static final String KEY_VALUE = "value";
	public static final String KEY_PROPERTY_TYPE = "propertytype";
	
	/**
	 * Does no setup, and the context passed in is not used; the database handle stays unset until
	 * open is called.
	 */
	public ConfigDBAdapter(Context mContext)
	{
		
	}
	
//Inserts a new configuration row
	
		public int createConfig(ConfigBean mData)
		 {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_PROPERTY, mData.getProperty());
			initialValues.put(KEY_VALUE, mData.getValue());
			initialValues.put(KEY_PROPERTY_TYPE,mData.getPropertyType());
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, such as a second row
			// for the same primary-key property; the result is narrowed to int.
			return (int) mySqliteDB.insert(DATABASE_TABLE, null, initialValues);
		}
	
		//To Update Configuration with new value.
		
		public boolean updateConfig(ConfigBean mData)
		 {
			int num = 0;
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_PROPERTY, mData.getProperty());
			initialValues.put(KEY_VALUE, mData.getValue());
			initialValues.put(KEY_PROPERTY_TYPE,mData.getPropertyType());
					
			// Matches on property only, so all three columns of that row are rewritten, including
			// property itself.
			num = mySqliteDB.update(DATABASE_TABLE, initialValues ,KEY_PROPERTY + "=?" , new String[]{mData.getProperty()});
			
			
			// Acts as an upsert: when no row matches, the values are inserted and true is returned
			// whatever the insert's result.
			if ( num == 0) { /*update failed because entry does not exists */ 
				mySqliteDB.insert(DATABASE_TABLE, null, initialValues);
				return true;

			} else if ( num == 1) { /*update successful */
				return true;

			} else { /*more than one row matched the property */
				return false;
			}
			
		}
	
		public Cursor getRecordsByProperty(String property)
		 {
			return mySqliteDB.query(DATABASE_TABLE, new String[] { KEY_PROPERTY,KEY_PROPERTY_TYPE ,KEY_VALUE}, KEY_PROPERTY + "=?",new String[]{property}, null, null, null);
			
		}

		public Cursor getRecordsByPropertyType(String propertyType)
		 {
		  return mySqliteDB.query(DATABASE_TABLE, new String[] { KEY_PROPERTY,KEY_PROPERTY_TYPE ,KEY_VALUE}, KEY_PROPERTY_TYPE + "=?",new String[]{propertyType}, null, null, null);
		  		
		}
		
		public void deleteUser(String property)
		{
		  mySqliteDB.delete(DATABASE_TABLE, KEY_PROPERTY + "=?",new String[]{property});
		}
		
		public void deletePropertype(String propertyType)
		{
		  mySqliteDB.delete(DATABASE_TABLE, KEY_PROPERTY_TYPE + "=?",new String[]{propertyType});
		}
		
}

/*
 * Wraps ConfigDBAdapter so that each public method opens the database, runs one read, write or
 * delete against the configuration table, and closes it again, leaving no connection open between
 * calls. Writes go through updateConfig, which inserts a property when it is missing. Reads either
 * turn cursor rows into ConfigBean objects via fetchRecordFromCursor or return one column as a
 * string. When no row matches, they return an empty string or an empty bean.
 */
package com.eldator.topschool.configuration;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class ConfigHelper {
	
	Context mContext;
	private ConfigDBAdapter configDBAdapter;
	
	public ConfigHelper(Context mContext) {
		super();
		this.mContext = mContext;
		configDBAdapter = new ConfigDBAdapter(this.mContext);
	}
	
	
	public boolean addConfiguration(ConfigBean beanConfig)
	{
		boolean result = false;
		configDBAdapter.open(mContext);
		result = configDBAdapter.updateConfig(beanConfig);
		configDBAdapter.close();
		return result;
	}
	
	/**
	 * Writes every bean in one open/close cycle. The returned flag comes from the last update
	 * only, so an earlier false is not reported, and an empty list returns false.
	 */
	public boolean addBulkConfiguration(ArrayList<ConfigBean> beanConfigList)
	{
		boolean result = false;
		configDBAdapter.open(mContext);
		
		for(int i=0; i < beanConfigList.size(); i++)
		{
			result = configDBAdapter.updateConfig(beanConfigList.get(i));
		}
		
		configDBAdapter.close();
		return result;
	}
	
	public String fetchRecordsByProprty(String property)
	{
		String property_value = "";
		configDBAdapter.open(mContext);
		Cursor cursor = configDBAdapter.getRecordsByProperty(property);
	    if (cursor != null) {
	    	// On an empty result, moveToFirst leaves the cursor after the last row, so the
	    	// isAfterLast check keeps the empty-string default.
	    	cursor.moveToFirst();
	    	if (!cursor.isAfterLast()) {
	    		property_value =cursor.getString(cursor.getColumnIndex(ConfigDBAdapter.KEY_VALUE));
	    	}
	    	
	    	cursor.close();
	    	configDBAdapter.close();
	    	
	    }
	    return property_value;
	}
	
	public String fetchPropertyValueByProprty(String property)
	{
		String property_value = "";
		configDBAdapter.open(mContext);
		Cursor cursor = configDBAdapter.getRecordsByProperty(property);
	    if (cursor != null) {
	    	cursor.moveToFirst();
	    	if (!cursor.isAfterLast()) {
	    		// Returns the propertytype column, not the value column that fetchRecordsByProprty
	    		// reads.
	    		property_value =cursor.getString(cursor.getColumnIndex(ConfigDBAdapter.KEY_PROPERTY_TYPE));
	    	}
	    	
	    	cursor.close();
	    	configDBAdapter.close();
	    	
	    }
	    return property_value;
	}
	
	public void deleteRecord(String property)
	{
		configDBAdapter.open(mContext);
		configDBAdapter.deleteUser(property);
		configDBAdapter.close();
	}
	public void deleteRecordByPropertyTyape(String propertyType)
	{
		configDBAdapter.open(mContext);
		configDBAdapter.deletePropertype(propertyType);
		configDBAdapter.close();
	}
	
	public ConfigBean fetchRecordsByProprtyType(String propertyType)
	{
		ConfigBean configBean = new ConfigBean();
		configDBAdapter.open(mContext);
		Cursor cursor = configDBAdapter.getRecordsByPropertyType(propertyType);
	    if (cursor != null) {
			cursor.moveToFirst();
			// The break makes this loop read at most the first matching row; with no match, the
			// new empty ConfigBean is returned.
			while (!cursor.isAfterLast()) {
				configBean = fetchRecordFromCursor(cursor);
				break;
				
			}
			cursor.close();
			configDBAdapter.close();
	    	
		}
	    return configBean;
	}
	
	public ConfigBean fetchRecordsByProperty(String property)
	{
		ConfigBean configBean = new ConfigBean();
		configDBAdapter.open(mContext);
		Cursor cursor = configDBAdapter.getRecordsByProperty(property);
	    if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				configBean = fetchRecordFromCursor(cursor);
				break;
				
			}
			cursor.close();
			configDBAdapter.close();
	    	
		}
	    return configBean;
	}
	
	public ArrayList<ConfigBean> fetchAllRecordsFromPropertType(String propertyType)
	{
		ArrayList<ConfigBean> configuration_list = new ArrayList<ConfigBean>();
		configDBAdapter.open(mContext);
		Cursor cursor = configDBAdapter.getRecordsByPropertyType(propertyType);
		if (cursor != null) {
			// Any exception while reading ends the loop, and the rows read so far are still
			// returned after the cursor and database are closed.
			try
			{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				configuration_list.add(fetchRecordFromCursor(cursor));
				cursor.moveToNext();
				
			}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			cursor.close();
			configDBAdapter.close();
		}
		return configuration_list;
	}
	
	public void deleteUserDetails(String property)
	{
	  configDBAdapter.open(mContext);
	  configDBAdapter.deleteUser(property);
	  configDBAdapter.close();
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must position it first. The
	 * query's projection must include all three columns, and both adapter queries supply them.
	 */
	public ConfigBean fetchRecordFromCursor(Cursor cursor) {
		ConfigBean configuration = new ConfigBean();
		configuration.setProperty(cursor.getString(cursor.getColumnIndex(ConfigDBAdapter.KEY_PROPERTY)));
		configuration.setValue(cursor.getString(cursor.getColumnIndex(ConfigDBAdapter.KEY_VALUE)));
		configuration.setPropertyType(cursor.getString(cursor.getColumnIndex(ConfigDBAdapter.KEY_PROPERTY_TYPE)));
		
		return configuration;
	}

}

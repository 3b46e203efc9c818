/*
 * Keeps notes in the runningnotes table through the inherited mySqliteDB handle, which callers
 * open before each call and close after it. Each note has a topic, details, type, creation stamp,
 * and reminder date and time. createNewNotes inserts a note, updateNotes updates by notesId or
 * inserts when nothing matched, and updateActivity only updates. The remaining methods query all
 * notes, query one note by id, or delete by id, and the caller closes any returned cursor.
 */
package com.eldator.teacher.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

public class NotesDBAdapter extends TopSchoolDBAdapter {

	private static String NOTES_TABLE = "runningnotes";
	/**
	 * These column names are shared with NotesDBHelper, which reads cursor columns by the same
	 * names.
	 */
	public static String notesId = "notesId";
	public static String notesTopic = "notesTopic";
	public static String notesDetails = "notesDetail";
	public static String notesType = "notesType";
	public static String reminderDate = "reminderDate";
	public static String reminderTime = "reminderTime";
	public static String notesDTTM = "notesDTTM";

	public NotesDBAdapter(Context mcontext) {
	}

	/**
	 * notesId is not set here. Returns the row id SQLite reports for the insert, cast to int, or
	 * -1 if the insert failed.
	 */
	public int createNewNotes(NotesBean notesBean) {

		ContentValues newRow = new ContentValues();
		newRow.put(notesTopic, notesBean.getNotesTopic());
		newRow.put(notesDetails, notesBean.getNotesDetails());
		newRow.put(notesType, notesBean.getNotesType());
		newRow.put(notesDTTM, notesBean.getCreatedDTTM());
		newRow.put(reminderDate, notesBean.getReminderDate());
		newRow.put(reminderTime, notesBean.getReminderTime());

		long retval = mySqliteDB.insert(NOTES_TABLE, null, newRow);
		return (int) retval;

	}

	/**
	 * notesId is included in the written values, so on the insert path the new row keeps the
	 * bean's id. For example, a bean with id 7 and no row 7 gives 0 updated rows, so a row 7 is
	 * inserted and true is returned. One matched row also returns true, and more than one returns
	 * false.
	 */
	public boolean updateNotes(NotesBean notesBean) {

		ContentValues rowToEdit = new ContentValues();
		rowToEdit.put(notesId, notesBean.getNotesId());
		rowToEdit.put(notesTopic, notesBean.getNotesTopic());
		rowToEdit.put(notesDetails, notesBean.getNotesDetails());
		rowToEdit.put(notesType, notesBean.getNotesType());
		rowToEdit.put(notesDTTM, notesBean.getCreatedDTTM());
		rowToEdit.put(reminderDate, notesBean.getReminderDate());
		rowToEdit.put(reminderTime, notesBean.getReminderTime());
		int rowscol = mySqliteDB.update(NOTES_TABLE, rowToEdit, notesId + "="
				+ "?", new String[] { String.valueOf(notesBean.getNotesId()) });

		if (rowscol == 0) {
			mySqliteDB.insert(NOTES_TABLE, null, rowToEdit);
			return true;
		}

		else if (rowscol == 1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Unlike updateNotes, this method never inserts: no matching row returns false, and one or
	 * more matched rows return true. A null bean is replaced by a fresh NotesBean, whose id is
	 * then used for the match.
	 */
	public boolean updateActivity(NotesBean notesBean) {
		NotesBean noteOrDefault = notesBean != null ? notesBean : new NotesBean();

		ContentValues rowToEdit = new ContentValues();
		rowToEdit.put(notesId, noteOrDefault.getNotesId());
		rowToEdit.put(notesTopic, noteOrDefault.getNotesTopic());
		rowToEdit.put(notesDetails, noteOrDefault.getNotesDetails());
		rowToEdit.put(notesType, noteOrDefault.getNotesType());
		rowToEdit.put(notesDTTM, noteOrDefault.getCreatedDTTM());
		rowToEdit.put(reminderDate, noteOrDefault.getReminderDate());
		rowToEdit.put(reminderTime, noteOrDefault.getReminderTime());

		int rowscol = mySqliteDB.update(NOTES_TABLE, rowToEdit, notesId + "="
				+ "?", new String[] { String.valueOf(noteOrDefault.getNotesId()) });

		if (rowscol == 0)
			return false;
		else if (rowscol == 1)
			return true;
		else
			return true;
	}

	/**
	 * Returns all notes with every column, with no filter or order.
	 */
	public Cursor getAllNotes() {

		Cursor result = mySqliteDB.query(NOTES_TABLE, new String[] { notesId,
				notesTopic, notesDetails, notesType, notesDTTM, reminderDate,
				reminderTime }, null, null, null, null, null);
		return result;
	}

	/**
	 * The id is bound as a string parameter; a cursor with no rows means no note has this id.
	 */
	public Cursor getBeanFromNotesId(int id) {

		Cursor cursor = mySqliteDB.query(NOTES_TABLE, new String[] { notesId,
				notesTopic, notesDetails, notesType, notesDTTM, reminderDate,
				reminderTime }, notesId + "=" + "?",
				new String[] { String.valueOf(id) }, null, null, null);

		return cursor;
	}

	/**
	 * Deleting an id that is not in the table changes nothing and reports nothing.
	 */
	public void deleteRecord(int id) {

		mySqliteDB.delete(NOTES_TABLE, notesId + "=" + "?",
				new String[] { String.valueOf(id) });

	}

}

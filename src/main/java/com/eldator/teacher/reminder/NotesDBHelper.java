/*
 * Lets the rest of the app work with notes without handling cursors or opening and closing the
 * database. Each method opens NotesDBAdapter with the stored context, makes one adapter call and
 * closes it. Reads turn cursor rows into NotesBean objects through getBeanFromResultSet, so the
 * full list and the lookup by id map rows the same way.
 */
package com.eldator.teacher.reminder;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class NotesDBHelper {
	Context mContext;
	private NotesDBAdapter notesDBAdapter;

	public NotesDBHelper(Context mContext) {
		this.mContext = mContext;
		notesDBAdapter = new NotesDBAdapter(this.mContext);
	}

	/**
	 * Returns the adapter's insert result, which is -1 when the insert failed.
	 */
	public int addNewNotes(NotesBean notesBean) {
		notesDBAdapter.open(mContext);
		int notesId = notesDBAdapter.createNewNotes(notesBean);
		notesDBAdapter.close();
		return notesId;

	}

	/**
	 * Works as an upsert by notesId, and returns false only when several rows matched.
	 */
	public boolean updateNotes(NotesBean notesBean) {

		notesDBAdapter.open(mContext);
		boolean isUpdated = notesDBAdapter.updateNotes(notesBean);
		notesDBAdapter.close();
		return isUpdated;
	}

	/**
	 * Update only; returns false when no note has the bean's id.
	 */
	public boolean updateActivityNotes(NotesBean notesBean) {
		notesDBAdapter.open(mContext);
		boolean isUpdated = notesDBAdapter.updateActivity(notesBean);
		notesDBAdapter.close();
		return isUpdated;

	}

	public void deleteNotes(int notesId) {

		notesDBAdapter.open(mContext);
		notesDBAdapter.deleteRecord(notesId);
		notesDBAdapter.close();
	}

	/**
	 * An empty table gives an empty list; otherwise notes are added in cursor order.
	 */
	public ArrayList<NotesBean> getAllNotesDetails() {

		ArrayList<NotesBean> notesBeanDetails = new ArrayList<NotesBean>();
		notesDBAdapter.open(mContext);
		Cursor result;

		result = notesDBAdapter.getAllNotes();

		if (result != null) {
			result.moveToFirst();
			while (result.isAfterLast() == false) {
				// Create bean
				NotesBean notesBean;
				notesBean = getBeanFromResultSet(result);
				notesBeanDetails.add(notesBean);
				result.moveToNext();
			}
			result.close();
			notesDBAdapter.close();
		}
		return notesBeanDetails;

	}

	/**
	 * Returns a fresh NotesBean when no row has this id, so callers detect absence by its empty
	 * fields. ReminderActivityClass passes an id that defaults to 0.
	 */
	public NotesBean fetchNotesDetailsById(int notesId) {

		NotesBean notesBean = new NotesBean();
		notesDBAdapter.open(mContext);
		Cursor result = notesDBAdapter.getBeanFromNotesId(notesId);
		if (result != null) {
			result.moveToFirst();
			if (result.isAfterLast() == false) {
				// Create bean
				notesBean = getBeanFromResultSet(result);
			}

		}
		result.close();
		notesDBAdapter.close();

		return notesBean;
	}

	/**
	 * Columns are read by name, so the cursor must already be on a row; notesId is read as an int
	 * and the other columns as strings.
	 */
	public NotesBean getBeanFromResultSet(Cursor beanCursor) {

		NotesBean notesBean = new NotesBean();
		notesBean.setNotesId(beanCursor.getInt(beanCursor
				.getColumnIndex(NotesDBAdapter.notesId)));
		notesBean.setNotesTopic(beanCursor.getString(beanCursor
				.getColumnIndex(NotesDBAdapter.notesTopic)));
		notesBean.setNotesDetails(beanCursor.getString(beanCursor
				.getColumnIndex(NotesDBAdapter.notesDetails)));
		notesBean.setNotesType(beanCursor.getString(beanCursor
				.getColumnIndex(NotesDBAdapter.notesType)));
		notesBean.setCreatedDTTM(beanCursor.getString(beanCursor
				.getColumnIndex(NotesDBAdapter.notesDTTM)));
		notesBean.setReminderDate(beanCursor.getString(beanCursor
				.getColumnIndex(NotesDBAdapter.reminderDate)));
		notesBean.setReminderTime(beanCursor.getString(beanCursor
				.getColumnIndex(NotesDBAdapter.reminderTime)));

		return notesBean;
	}
}

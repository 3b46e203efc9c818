/*
 * Holds one note and its reminder as a plain value object: setters store what they get and getters
 * return it, with no parsing. The created date-time, reminder date and reminder time stay text, so
 * their format is whatever the caller stored. The note type is free text as well.
 */
package com.eldator.teacher.reminder;

/**
 * One note with its reminder date and time, as stored in the runningnotes table.
 */
public class NotesBean {

	/**
	 * An int, so it reads 0 until setNotesId is called.
	 */
	private int notesId;
	private String notesTopic;
	private String notesDetails;
	private String notesType;
	private String createdDTTM;
	private String reminderDate;
	private String reminderTime;

	public int getNotesId() {
		return notesId;
	}
	public void setNotesId(int notesId) {
		this.notesId = notesId;
	}
	public String getNotesTopic() {
		return notesTopic;
	}
	public void setNotesTopic(String notesTopic) {
		this.notesTopic = notesTopic;
	}
	public String getNotesDetails() {
		return notesDetails;
	}
	public void setNotesDetails(String notesDetails) {
		this.notesDetails = notesDetails;
	}
	public String getNotesType() {
		return notesType;
	}
	public void setNotesType(String notesType) {
		this.notesType = notesType;
	}
	public String getCreatedDTTM() {
		return createdDTTM;
	}
	public void setCreatedDTTM(String createdDTTM) {
		this.createdDTTM = createdDTTM;
	}
	public String getReminderDate() {
		return reminderDate;
	}
	public void setReminderDate(String reminderDate) {
		this.reminderDate = reminderDate;
	}
	public String getReminderTime() {
		return reminderTime;
	}
	public void setReminderTime(String reminderTime) {
		this.reminderTime = reminderTime;
	}
}

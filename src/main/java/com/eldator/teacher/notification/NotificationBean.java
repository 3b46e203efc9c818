/*
 * Mutable holder for one row of the notifications table, with a getter and setter per column and
 * no checks of its own. Numeric fields start at 0 and text fields at null until set, as Java
 * defaults give.
 */
package com.eldator.teacher.notification;

/**
 * One notification as stored in the notifications table. receivedDate holds the server's
 * notification id.
 */
public class NotificationBean {

	/**
	 * Local row id, kept as an int while the other identifiers are text.
	 */
	private int notificationId;
	private String notificationType;
	private String notificationMessage;
	private String notificationDate;
	private String staffId;
	/**
	 * Name or path of the attached file when the notification carries one.
	 */
	private String fileAttachment;
	private String notificationTitle;
	private String receivedDate;
	/**
	 * Read flag stored as an int, not a boolean, to match the table column.
	 */
	private int isRead;

	public int getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
	public String getNotificationType() {
		return notificationType;
	}
	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}
	public String getNotificationMessage() {
		return notificationMessage;
	}
	public void setNotificationMessage(String notificationMessage) {
		this.notificationMessage = notificationMessage;
	}
	public String getNotificationDate() {
		return notificationDate;
	}
	public void setNotificationDate(String notificationDate) {
		this.notificationDate = notificationDate;
	}
	public String getStaffId() {
		return staffId;
	}
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
	public String getFileAttachment() {
		return fileAttachment;
	}
	public void setFileAttachment(String fileAttachment) {
		this.fileAttachment = fileAttachment;
	}
	public String getNotificationTitle() {
		return notificationTitle;
	}
	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}
	public String getReceivedDate() {
		return receivedDate;
	}
	public void setReceivedDate(String receivedDate) {
		this.receivedDate = receivedDate;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}

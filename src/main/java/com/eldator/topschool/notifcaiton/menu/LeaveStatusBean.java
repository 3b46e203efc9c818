/*
 * Holds one leave request and its decision as plain strings. Each setter stores its argument
 * unchanged and each getter returns it, so dates and the leave count keep whatever text the caller
 * gave. Unset fields read as null.
 */
package com.eldator.topschool.notifcaiton.menu;

public class LeaveStatusBean {

	private String leaveUserName;
	private String leaveType;
	private String leaveAppliedDate;
	private String leaveStartDate;
	/**
	 * A number kept as text; nothing here checks it, so code doing arithmetic on it must parse it
	 * and handle text that is not a number.
	 */
	private String appliedLeaveCount;
	private String leaveReason;
	private String leaveStatus;
	private String statusReason;

	public String getLeaveUserName() {
		return leaveUserName;
	}

	public void setLeaveUserName(String leaveUserName) {
		this.leaveUserName = leaveUserName;
	}

	public String getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}

	public String getLeaveAppliedDate() {
		return leaveAppliedDate;
	}

	public void setLeaveAppliedDate(String leaveAppliedDate) {
		this.leaveAppliedDate = leaveAppliedDate;
	}

	public String getLeaveStartDate() {
		return leaveStartDate;
	}

	public void setLeaveStartDate(String leaveStartDate) {
		this.leaveStartDate = leaveStartDate;
	}

	public String getAppliedLeaveCount() {
		return appliedLeaveCount;
	}

	public void setAppliedLeaveCount(String appliedLeaveCount) {
		this.appliedLeaveCount = appliedLeaveCount;
	}

	public String getLeaveReason() {
		return leaveReason;
	}

	public void setLeaveReason(String leaveReason) {
		this.leaveReason = leaveReason;
	}

	public String getLeaveStatus() {
		return leaveStatus;
	}

	public void setLeaveStatus(String leaveStatus) {
		this.leaveStatus = leaveStatus;
	}

	public String getStatusReason() {
		return statusReason;
	}

	public void setStatusReason(String statusReason) {
		this.statusReason = statusReason;
	}
}

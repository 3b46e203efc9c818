/*
 * Holds one staff profile as plain strings. Each setter stores its argument as given and each
 * getter returns it, with no checks, copies or defaults, so null or empty values pass straight
 * through and unset fields read as null. The first name is set through setFirstname and read back
 * through getFirastname.
 */
package com.eldator.teacher.profile;

/**
 * Profile of a signed-in staff member, as stored in the teacherProfileDetails table.
 */
public class TeacherBean {

	private String user_id;
	private String firstname;
	private String lastName;
	private String className;
	/**
	 * Holds the date of birth.
	 */
	private String divName;
	private String mobileNo;
	/**
	 * Holds the joining date.
	 */
	private String academicsDetails;
	private String studentAvtar;
	private String email_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getFirastname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDivName() {
		return divName;
	}

	public void setDivName(String divName) {
		this.divName = divName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getAcademicsDetails() {
		return academicsDetails;
	}

	public void setAcademicsDetails(String academicsDetails) {
		this.academicsDetails = academicsDetails;
	}

	public String getStudentAvtar() {
		return studentAvtar;
	}

	public void setStudentAvtar(String studentAvtar) {
		this.studentAvtar = studentAvtar;
	}

	public String getEmail_id() {
		return email_id;
	}

	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}
}

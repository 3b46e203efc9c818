/*
 * Holds one student of a division, filled field by field through plain setters, plus a selection
 * flag. Equality and hashing go by studentId alone. Sets and list lookups therefore treat beans
 * for the same student as one, whatever their names or selection state.
 */
package com.eldator.topschool.notifcaiton.menu;

/**
 * One student of a class division, as stored in the studentDetails table. selected status is kept
 * in memory only.
 */
public class StudentSpecificBean {

	/**
	 * Reads 0 until set, so beans never given an id all equal each other.
	 */
	private int studentId;
	private String studentName;
	private String studentStatus;
	private String studentDivId;
	private String studentRollNo;
	private String studentGender;
	private String studentFirstName;
	private String studentLastName;
	/**
	 * Starts false and takes no part in equals, so a reloaded bean still matches the selected bean
	 * of the same student.
	 */
	private boolean studentSelectedStatus;

	public int getStudentId() {
		return studentId;
	}
	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public String getStudentStatus() {
		return studentStatus;
	}
	public void setStudentStatus(String studentStatus) {
		this.studentStatus = studentStatus;
	}
	public String getStudentDivId() {
		return studentDivId;
	}
	public void setStudentDivId(String studentDivId) {
		this.studentDivId = studentDivId;
	}
	public String getStudentRollNo() {
		return studentRollNo;
	}
	public void setStudentRollNo(String studentRollNo) {
		this.studentRollNo = studentRollNo;
	}
	public String getStudentGender() {
		return studentGender;
	}
	public void setStudentGender(String studentGender) {
		this.studentGender = studentGender;
	}
	public String getStudentFirstName() {
		return studentFirstName;
	}
	public void setStudentFirstName(String studentFirstName) {
		this.studentFirstName = studentFirstName;
	}
	public String getStudentLastName() {
		return studentLastName;
	}
	public void setStudentLastName(String studentLastName) {
		this.studentLastName = studentLastName;
	}
	public boolean isStudentSelectedStatus() {
		return studentSelectedStatus;
	}
	public void setStudentSelectedStatus(boolean studentSelectedStatus) {
		this.studentSelectedStatus = studentSelectedStatus;
	}
	// One student whatever the bean: a class shown again reloads its students as new beans.
	@Override
	public boolean equals(Object other) {
		// instanceof makes null and other types unequal; only the id is compared, so two beans
		// with id 7, one selected and one not, are equal.
		return other instanceof StudentSpecificBean && ((StudentSpecificBean) other).studentId == studentId;
	}
	@Override
	public int hashCode() {
		// Equal beans share an id and so a hash, which keeps this consistent with equals; a
		// HashSet holds one bean per student.
		return studentId;
	}
}

package com.eldator.topschool.notifcaiton.menu;

import android.graphics.Bitmap;

/**
 * Holds one student's details for the profile picture grid.
 */
public class StudentAvatarData {
	private String studentName;
	private String studentGender;
	private int studentId;
	private String studentFirstName;
	private String studentLastName;
	private String studentRollNo;
	private Bitmap image;
	private boolean haveImage;
	private String studentStatus;
	private String strAvatar;
	private int listItemPosition;

	public String getStudentLastName() {
		return studentLastName;
	}
	public void setStudentLastName(String studentLastName) {
		this.studentLastName = studentLastName;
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
	public int getListItemPosition() {
		return listItemPosition;
	}
	public void setListItemPosition(int listItemPosition) {
		this.listItemPosition = listItemPosition;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public boolean isHaveImage() {
		return haveImage;
	}
	public void setHaveImage(boolean haveImage) {
		this.haveImage = haveImage;
	}
	public String getStrAvatar() {
		return strAvatar;
	}
	public void setStrAvatar(String strAvatar) {
		this.strAvatar = strAvatar;
	}
}

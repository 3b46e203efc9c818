/*
 * Holds one student's details as plain values, with a getter and setter for every field and no
 * checks or logic between them. The image, haveImage, strAvatar and listItemPosition fields have
 * package access, so classes in this package can read or write them without the accessors. Nothing
 * keeps haveImage in step with image, so callers set both themselves.
 */
package com.eldator.studentVideo;

import android.graphics.Bitmap;

 public class StudentVideoData {
	private String studentName;
	private String studentDivId;
	private String studentGender;
	/**
	 * A primitive int, so it reads 0 until set, while the String fields read null.
	 */
	private int studentId;
	private String studentFirstName;
	private String studentLastName;
	/**
	 * Starts false, so a new entry counts as unselected until setStudentSelectedStatus is called.
	 */
	private boolean studentSelectedStatus = false;
	private String studentRollNo;
	 /**
	  * Package access lets same-package code assign this directly, bypassing setImage.
	  */
	 Bitmap image;
	 boolean haveImage;
	 private String studentStatus;
	 String strAvatar;
	 private String strVideo;
	 int listItemPosition;
	 
	


	public String getStrVideo() {
	 	return strVideo;
	 }
	 public void setStrVideo(String strVideo) {
	 	this.strVideo = strVideo;
	 }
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
    public boolean isStudentSelectedStatus() {
        return studentSelectedStatus;
    }
    public void setStudentSelectedStatus(boolean studentSelectedStatus) {
        this.studentSelectedStatus = studentSelectedStatus;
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
	/**
	 * Returns only the stored flag; it is not worked out from whether image is null.
	 */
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

/*
 * Mutable holder for one student's scholastic mark: user id, roll number, name, a row id and the
 * mark. All of them are stored as text, so numeric form and range are not checked here.
 */
package com.eldator.teacher.exam;

public class StudScholasticMarksBean {

    String userId;
    String marks;
    String rollNo;
    String studName;
    String id;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getStudName() {
        return studName;
    }

    public void setStudName(String studName) {
        this.studName = studName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

/*
 * Plain holder for one timetable row: time, subject, class name and meeting id, each read and
 * written through its own getter and setter with no checks.
 */
package com.eldator.teacher.timetable;

public class TimetableBean {

    private String timeValue;
    private String subjectValu;
    private String className;
    /**
     * TimetableListAdapter shows a start button only when this contains "http", and opens it as a
     * URI.
     */
    private String meeting_id;

    public String getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }

    public String getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }

    public String getSubjectValu() {
        return subjectValu;
    }

    public void setSubjectValu(String subjectValu) {
        this.subjectValu = subjectValu;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}

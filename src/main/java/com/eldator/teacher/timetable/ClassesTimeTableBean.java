/*
 * Holds one timetable entry, a time slot with its subject and division, as three strings stored
 * and returned unchanged, unset fields reading null.
 */
package com.eldator.teacher.timetable;

public class ClassesTimeTableBean {

    private String timeSlot;
    private String subject;
    private String divName;

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }
}

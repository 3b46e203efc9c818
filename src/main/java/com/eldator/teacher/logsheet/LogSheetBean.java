/*
 * Plain data holder for one log sheet entry: time, subject name and id, division name, class
 * division id and lecture name. All are strings with matching getters and setters and no checks.
 */
package com.eldator.teacher.logsheet;

public class LogSheetBean {

    String time;
    String subject_name;
    String div_name;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getDiv_name() {
        return div_name;
    }

    public void setDiv_name(String div_name) {
        this.div_name = div_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getClass_div_id() {
        return class_div_id;
    }

    public void setClass_div_id(String class_div_id) {
        this.class_div_id = class_div_id;
    }

    public String getLecture_name() {
        return lecture_name;
    }

    public void setLecture_name(String lecture_name) {
        this.lecture_name = lecture_name;
    }

    /**
     * These three fields sit below the accessors but are ordinary package-private fields like the
     * rest. Every field starts null until it is set.
     */
    String subject_id;
    String class_div_id;
    String lecture_name;


}

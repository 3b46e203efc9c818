/*
 * Holds one subject spinner row, an id and a display name; the "Select One" placeholder leaves
 * subjectId null.
 */
package com.eldator.teacher.assignment;

public class AssignSubject {

    String subjectId;
    String subject;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}

/*
 * Pairs one subject with one assessment parameter and its maximum marks, each held as an id and
 * name kept as text. The fields are package-private, so classes in this package may also assign
 * them without going through the setters.
 */
package com.eldator.teacher.exam;

public class SubjectAndParameterBean {

    String subjectId;
    String subject;
    String parameterId;
    String parameter;
    String maxMarks;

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

    public String getParameterId() {
        return parameterId;
    }

    public void setParameterId(String parameterId) {
        this.parameterId = parameterId;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(String maxMarks) {
        this.maxMarks = maxMarks;
    }
}

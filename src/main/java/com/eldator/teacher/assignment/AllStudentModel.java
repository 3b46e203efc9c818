/*
 * Plain holder for one student row: name, user id, cdate and remarks, all kept as text. The fields
 * are package-private, so classes in this package can also set them directly without the setters.
 */
package com.eldator.teacher.assignment;

public class AllStudentModel {

    String name;
    String user_id;
    String cdate;
    String remarks;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}

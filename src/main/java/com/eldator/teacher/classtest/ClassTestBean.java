/*
 * Holds one class test row as ClassTestDBAdapter stores it: staff id, numeric test id, date, name,
 * maximum marks and publish status, with everything except the id kept as text.
 */
package com.eldator.teacher.classtest;

public class ClassTestBean {

    String staffid;
    /**
     * The database adapter matches rows by this id's string form, so two beans with the same id
     * write to the same row.
     */
    int test_id;
    String test_date;
    String test_name;
    String out_of_marks;
    String Status_is_publish;

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public int getTest_id() {
        return test_id;
    }

    public String getTest_date() {
        return test_date;
    }

    public String getTest_name() {
        return test_name;
    }

    public String getOut_of_marks() {
        return out_of_marks;
    }

    public String getStatus_is_publish() {
        return Status_is_publish;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public void setTest_date(String test_date) {
        this.test_date = test_date;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public void setOut_of_marks(String out_of_marks) {
        this.out_of_marks = out_of_marks;
    }

    public void setStatus_is_publish(String status) {
        Status_is_publish = status;
    }
}

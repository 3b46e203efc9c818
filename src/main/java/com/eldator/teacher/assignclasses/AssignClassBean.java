/*
 * Holds one assigned class of a staff member, namely class division id and name, class teacher
 * flag, academic id and staff id, which AssignClassDBAdapter stores as one row of its table and
 * AssignClassDBHelper reads back.
 */
package com.eldator.teacher.assignclasses;

public class AssignClassBean {

    private String classDivId;
    private String className;
    /**
     * A value of 1 marks the staff member as class teacher of this division;
     * getRecordsByStaffIdAfterSetting selects only such rows.
     */
    private int classteacherflag;
    private String acadId;
    private String staffId;
    /**
     * Selection state only; it is never written to or read from the table.
     */
    private boolean setDiv_select_flag;

    public String getClassDivId() {
        return classDivId;
    }

    public void setClassDivId(String classDivId) {
        this.classDivId = classDivId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassteacherflag() {
        return classteacherflag;
    }

    public void setClassteacherflag(int classteacherflag) {
        this.classteacherflag = classteacherflag;
    }

    public String getAcadId() {
        return acadId;
    }

    public void setAcadId(String acadId) {
        this.acadId = acadId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public boolean isSetDiv_select_flag() {
		return setDiv_select_flag;
	}

	public void setDiv_select_flag(boolean setDiv_select_flag) {
		this.setDiv_select_flag = setDiv_select_flag;
	}
}

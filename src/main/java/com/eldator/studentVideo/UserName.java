package com.eldator.studentVideo;

/**
 * A student name with its id, as offered in the name suggestions.
 */
public class UserName {
    private String name;
    private int id;

    public UserName(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}

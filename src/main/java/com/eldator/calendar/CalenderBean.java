/*
 * Declares an empty class that holds no fields and defines no methods.
 */
package com.eldator.calendar;

public class CalenderBean {

}

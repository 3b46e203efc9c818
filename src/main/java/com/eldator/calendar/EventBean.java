/*
 * Holds one day of one calendar event. EventCalenderMainScreen fills one bean for each day an
 * event spans, stores it in the event table and groups the beans by date. It is Serializable so a
 * list of beans can travel as the EVENT_LIST Intent extra to the reminder screen.
 */
package com.eldator.calendar;

import java.io.Serializable;

public class EventBean implements Serializable {

	private int id;
	/**
	 * Taken from the event JSON's "id", so all day rows of one event share it.
	 */
	private int eventId;
	/**
	 * The single day this row covers, as yyyy-MM-dd. Month and day lookups match on this string.
	 */
	private String eventDate;
	/**
	 * The event's last day, which is the same in every row of that event.
	 */
	private String eventEndDate;
	private String eventTitle;
	private int calId;
	private String eventDescr;
	private String eventColor;
	private String calenderTitle;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public String getEventEndDate() {
		return eventEndDate;
	}

	public void setEventEndDate(String eventEndDate) {
		this.eventEndDate = eventEndDate;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public int getCalId() {
		return calId;
	}

	public void setCalId(int calId) {
		this.calId = calId;
	}

	public String getEventDescr() {
		return eventDescr;
	}

	public void setEventDescr(String eventDescr) {
		this.eventDescr = eventDescr;
	}

	public String getEventColor() {
		return eventColor;
	}

	public void setEventColor(String eventColor) {
		this.eventColor = eventColor;
	}

	public String getCalenderTitle() {
		return calenderTitle;
	}

	public void setCalenderTitle(String calenderTitle) {
		this.calenderTitle = calenderTitle;
	}
}

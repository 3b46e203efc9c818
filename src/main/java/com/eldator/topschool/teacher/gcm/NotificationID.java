package com.eldator.topschool.teacher.gcm;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives a new id for each notification, counting up from a value taken from the clock.
 */
public class NotificationID {

	private static final AtomicInteger c = new AtomicInteger((int) (System.currentTimeMillis() % 1000000000));

	public int getID() {
		return c.incrementAndGet();
	}
}

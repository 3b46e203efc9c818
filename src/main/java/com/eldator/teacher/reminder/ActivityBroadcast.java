/*
 * Opens ReminderActivityClass when the alarm broadcast arrives, forwarding the note id from the
 * broadcast for that screen to load.
 */
package com.eldator.teacher.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * receiving broadcasted intent and creating and activity instance every time
 * alaram goes on.
 * 
 */
public class ActivityBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		context.startService(new Intent(context, ReminderActivityClass.class));
		// A missing extra yields 0, which is passed on unchanged.
		int activityId = intent.getIntExtra("ActivityId", 0);
		Intent activity = new Intent(context, ReminderActivityClass.class);
		activity.putExtra("ReminderActivityId", activityId);
		// Needed because a receiver's context is not an Activity.
		activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(activity);

	}

}

/*
 * Shows a fired reminder: it loads the note named by the "ReminderActivityId" extra through
 * NotesDBHelper, displays its details text, and vibrates the device once.
 */
package com.eldator.teacher.reminder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

public class ReminderActivityClass extends Activity {

	TextView notificationtext;
	NotesDBHelper notesDBHelper;
	NotesBean notesBean;
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_screen);
		notificationtext = (TextView) findViewById(R.id.notification_display_text);
		notesDBHelper = new NotesDBHelper(getApplicationContext());
		notesBean = new NotesBean();
		// The id is 0 when the extra is absent, and the lookup then yields a blank bean unless a
		// note with id 0 exists.
		id = getIntent().getIntExtra("ReminderActivityId", 0);
		notesBean = notesDBHelper.fetchNotesDetailsById(id);
		if (notesBean != null) {
			notificationtext.setText(notesBean.getNotesDetails());
		}
		Vibrator vibrator_obj = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 2000 milliseconds.
		vibrator_obj.vibrate(2000);
	}
}

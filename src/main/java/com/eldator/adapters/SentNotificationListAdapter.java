/*
 * Supplies the rows of a notification list and the dialogs opened from each row. getView fills a
 * recycled row from the NotificationBean at its position and attaches three click handlers. One
 * shows the full message in a popup, one opens or downloads the attachment into a local folder,
 * and one saves the message as a note and sets a wake-up alarm. The reminder dialog shares fields
 * with the date and time picker callbacks: the picked values, the shared dialog, and the date and
 * time buttons, which are also stored on the application context. delete_notifications removes an
 * item from both the list and its database.
 */
package com.eldator.adapters;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.teacher.notification.NotificationBean;
import com.eldator.teacher.notification.NotificationDBHelper;
import com.eldator.teacher.reminder.ActivityBroadcast;
import com.eldator.teacher.reminder.NotesBean;
import com.eldator.teacher.reminder.NotesDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

public class SentNotificationListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NotificationBean> notificationList;
	/**
	 * Holds the most recently created dialog, either the detail popup or the reminder dialog, so
	 * the close and save handlers dismiss whichever was created last.
	 */
	AlertDialog dialog;
	NotificationDBHelper notificationaHelper;
	/**
	 * Created in getView whenever a new row is inflated and then shared by every row's reminder
	 * handler.
	 */
	NotesDBHelper notesDbHelper;
	/**
	 * setDate and setTime are reassigned each time a reminder dialog opens, and again by
	 * updateDisplay and updateTimeDisplay from the buttons stored on the application context.
	 */
	Button setDate, setTime, setReminder, backButton;
	/**
	 * Picker state shared by all rows: it is seeded from the current time when a reminder dialog
	 * opens and overwritten by the picker callbacks.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	/**
	 * After a time is picked, pHours holds a 12-hour value from 0 to 11 and am_pm holds
	 * Calendar.AM or Calendar.PM.
	 */
	private int pHours, pMin, am_pm;
	NotesBean notesBean;
	private String attachementurl = "http://topschool.example/files/";
	WebServiceComunicator webServiceComm;
	/**
	 * Downloads are saved to this folder, and it is also where an existing local copy of an
	 * attachment is looked for.
	 */
	final String destination = "/sdcard/Topschool_Docs";
	ProgressDialog fileDialog = null;

	public SentNotificationListAdapter(Context context,
			ArrayList<NotificationBean> notificationlist) {
		this.mContext = context;
		this.notificationList = notificationlist;
		notificationaHelper = new NotificationDBHelper(context);
	}

	@Override
	public int getCount() {
		return notificationList.size();
	}

	@Override
	public Object getItem(int position) {
		return notificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder viewHolder;

		// A row is inflated and its views looked up only when no recycled view is given; otherwise
		// the cached ViewHolder is reused from the tag.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(R.layout.display_all_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.notificationText = (TextView) rowView
					.findViewById(R.id.list_item_detail_textview);
			viewHolder.notificationTime = (TextView) rowView
					.findViewById(R.id.list_item_date_textview);
			viewHolder.notificaitonTypeIcon = (ImageView) rowView
					.findViewById(R.id.notification_icon);
			viewHolder.notificationLayout = (RelativeLayout) rowView
					.findViewById(R.id.display_all_relative_layout);

			viewHolder.reminderbutton = (ImageButton) rowView
					.findViewById(R.id.reminder_lsit_button);

			viewHolder.attachmentButton = (LinearLayout) rowView
					.findViewById(R.id.attachement_button);

			viewHolder.attachmentText = (TextView) rowView
					.findViewById(R.id.attachmentText);

			rowView.setTag(viewHolder);

			// These helpers are replaced each time a fresh row is inflated, so all rows use the
			// most recently created instances.
			notesDbHelper = new NotesDBHelper(mContext);
			webServiceComm = new WebServiceComunicator(mContext);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		Log.d("Announcement Type", "log"
				+ notificationList.get(position).getNotificationType());
		Log.d("ID", "log"
				+ notificationList.get(position).getNotificationId());
		// The icon is chosen by notification type. A type that matches none of these branches
		// leaves the icon unchanged, so a recycled row keeps the icon it showed before.
		if (Constants.TEACHERS_HOMEWORK.equals(notificationList
				.get(position).getNotificationType())) {
			viewHolder.notificaitonTypeIcon
					.setImageResource(R.drawable.homework_icon);
		} else if (Constants.MENU_MESSAGES.equals(notificationList.get(
				position).getNotificationType())
				|| Constants.SPECIFIC_ADMIN_TO_STAFF.equals(notificationList
						.get(position).getNotificationType())) {
			viewHolder.notificaitonTypeIcon
					.setImageResource(R.drawable.message_icon);
		} else if (Constants.ANNOUNC_ADMIN_TO_STAFF.equals(notificationList
				.get(position).getNotificationType())) {
			viewHolder.notificaitonTypeIcon
					.setImageResource(R.drawable.announcement_icon);
		}
		viewHolder.notificationText.setText(notificationList.get(position)
				.getNotificationMessage());

		final String attachement = notificationList.get(position)
				.getFileAttachment();
		Log.d("attachement :-", "" + attachement);
		// The texts "null" and "0" and the empty string all count as having no attachment. Any
		// other value shows the attachment button.
		if (attachement.equals("null") || attachement.equals("0")
				|| attachement.equals("")) {
			viewHolder.attachmentButton.setVisibility(View.GONE);
		} else {
			viewHolder.attachmentButton.setVisibility(View.VISIBLE);
		}

		// The row shows a shortened date, while the detail popup shows the raw date string.
		String time = Utility.getShortDateTime(notificationList.get(position)
				.getNotificationDate());
		viewHolder.notificationTime.setText(time);
		viewHolder.notificationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				final View detailView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.notification_detail_display, null);

				// Stored in the shared dialog field so the close button below can dismiss it.
				dialog = new AlertDialog.Builder(mContext).create();

				dialog.setView(detailView);

				TextView notificationDetailText = (TextView) detailView
						.findViewById(R.id.notification_detail_text);
				TextView notificationDate = (TextView) detailView
						.findViewById(R.id.notification_date_text);
				ImageView backImageView = (ImageView) detailView
						.findViewById(R.id.close_popup_button);
				Button popupAttachment = (Button) detailView
						.findViewById(R.id.attachement_button_popup);

				notificationDetailText.setText(notificationList.get(position)
						.getNotificationMessage());

				notificationDate.setText(notificationList.get(position)
						.getNotificationDate());

				if (!"null".equals(notificationList.get(position)
						.getFileAttachment())
						&& !"0".equals(notificationList.get(position)
								.getFileAttachment())
						&& !"".equals(notificationList.get(position)
								.getFileAttachment())) {
					popupAttachment.setVisibility(View.VISIBLE);
					// Only the last path segment is shown. For example, an attachment value ending
					// in docs/report.pdf shows report.pdf.
					File fNew = new File(notificationList.get(position)
							.getFileAttachment());
					popupAttachment.setText(fNew.getName());
				} else {
					popupAttachment.setVisibility(View.GONE);
				}

				dialog.show();

				backImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});
		viewHolder.attachmentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					File file = null;
					String fileUrl = null;
					final String urlPath;
					String filename = "";
					String attathcment = notificationList.get(position)
							.getFileAttachment();
					// The storage host is rewritten before the URL is classified, so both the old
					// and the new host take the full-URL branch.
					attathcment = attathcment.replace(
							"s3.amazonaws.com/topschool-attachments",
							"files.prisms.in");
					// For a full URL the file name is rebuilt from its base name and extension, so
					// a URL ending in /docs/report.pdf is saved as report.pdf. Any other value is
					// a relative name appended to the base URL and used as the file name
					// unchanged.
					if (attathcment.contains(Constants.AMAZON_S3_URL)
							|| attathcment.contains("files.prisms.in")) {
						fileUrl = attathcment;
						String baseName = FilenameUtils.getBaseName(fileUrl);
						String extention = FilenameUtils.getExtension(attathcment);
						filename = baseName + "." + extention;

					} else {
						fileUrl = attachementurl + attathcment;
						filename = attathcment;
					}
					file = new File(destination, filename);
					// Rejects names that resolve outside the destination folder, such as one
					// containing "../", before anything is opened or downloaded.
					if (!isInsideFolder(file, destination)) {
						Log.w("attachement :-", "invalid attachment name");
						return;
					}
					urlPath = fileUrl;

					// An existing local copy is opened directly with a viewer, and a missing one
					// needs the user to confirm a download first.
					if (file.exists()) {
						try {
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							String extention = FilenameUtils
									.getExtension(destination + "/" + filename);
							// Get mime type of file
							String type = "";
							// The extension is lowercased before the MIME lookup, and an unknown
							// extension gives a null type.
							type = MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension(
											extention.toLowerCase());

							intent.setDataAndType(Uri.fromFile(new File(
									destination + "/" + filename)), type);

							mContext.startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A final copy is needed so the anonymous listener below can capture the
						// name.
						final String fileName = filename;
						new AlertDialog.Builder(mContext)
								.setTitle("Download Attachment")
								.setMessage("Do you want to Download the Attachment?")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int which) {

												String status = Utility
														.getInternetStatus(mContext);

												// The download starts only when the connectivity
												// status is "WIFI" or "MOBILE"; any other status
												// shows a toast instead.
												if ("WIFI".equals(status)
														|| "MOBILE"
																.equals(status)) {

													Toast.makeText(
															mContext,
															"Downloading Attachment...",
															Toast.LENGTH_LONG)
															.show();

													// Download the attachment off the UI thread
													Thread parseThread = new Thread(
															new Runnable() {

																@Override
																public void run() {

																	webServiceComm
																			.saveDownloadedAttachments(
																					urlPath,
																					destination,
																					fileDialog,
																					fileName);

																}
															});
													parseThread.start();
												} else {
													Toast.makeText(
															mContext,
															"Please check internet connection",
															Toast.LENGTH_LONG)
															.show();
												}
											}
										})
								.setNegativeButton(android.R.string.no,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Builds a note from this row, then opens a dialog where the user sets a date, a time and
		// a topic before saving the note and scheduling an alarm.
		viewHolder.reminderbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {

				notesBean = new NotesBean();
				notesBean.setNotesDetails(notificationList.get(position)
						.getNotificationMessage());
				// The note type is always the homework constant, whatever this row's notification
				// type is.
				notesBean.setNotesType(Constants.MENU_HOMEWORK);
				notesBean.setCreatedDTTM(notificationList.get(position)
						.getNotificationDate());
				notesBean.setNotesId(notificationList.get(position)
						.getNotificationId());

				final View detailView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.notification_reminder_layout, null);

				dialog = new AlertDialog.Builder(mContext).create();
				dialog.setTitle("Activity Reminder");
				dialog.setView(detailView);
				dialog.show();

				setDate = (Button) detailView
						.findViewById(R.id.activity_reminder_date_button);

				setTime = (Button) detailView
						.findViewById(R.id.activity_reminder_time_button);

				// The buttons show the current date and time as text, and the Calendar fields
				// below seed the pickers with the same moment.
				String date = Utility.getCurruntDate();
				String time = Utility.getCurruntTime();

				if (date != null) {
					setDate.setText(date);
				}
				if (time != null) {
					setTime.setText(time);
				}

				final Calendar c = Calendar.getInstance();

				pYear = c.get(Calendar.YEAR);
				pMonth = c.get(Calendar.MONTH);
				pDay = c.get(Calendar.DAY_OF_MONTH);

				pHours = c.get(Calendar.HOUR_OF_DAY);
				pMin = c.get(Calendar.MINUTE);
				am_pm = c.get(Calendar.AM_PM);

				// After the buttons are found, the date and time buttons are stored on the
				// application context, because updateDisplay and updateTimeDisplay fetch them from
				// there rather than from this dialog.
				setReminder = (Button) detailView
						.findViewById(R.id.activity_reminder_set_button);

				backButton = (Button) detailView
						.findViewById(R.id.activity_reminder_Back_button);

				((TopschoolTeacherContext) mContext.getApplicationContext())
						.setReminderDateButton(setDate);
				((TopschoolTeacherContext) mContext.getApplicationContext())
						.setReminderTimeButton(setTime);

				final EditText reminderText = (EditText) detailView
						.findViewById(R.id.reminder_text_edittext);

				setDate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The picker opens on the last chosen date, because pDateSetListener
						// writes its result back into pYear, pMonth and pDay.
						new DatePickerDialog(mContext, pDateSetListener,
								pYear, pMonth, pDay).show();
					}
				});

				setTime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The last argument opens the picker in 12-hour mode.
						new TimePickerDialog(mContext, onStartTimeListener,
								pHours, pMin, false).show();
					}
				});

				/* set click listener on setalarm button */
				setReminder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String dateSet = setDate.getText().toString();
						String timeSet = setTime.getText().toString();
						String reminderTopic = reminderText.getText()
								.toString();
						// With an empty topic nothing is saved and the dialog stays open.
						if (!reminderTopic.equals("")) {

							// The date and time texts are joined with a space and reformatted to
							// give the stored reminder date.
							String formatDate = Utility
									.getDateAndTimeformat(dateSet + " "
											+ timeSet);

							notesBean.setReminderDate(formatDate);
							notesBean.setReminderTime(timeSet);
							notesBean.setNotesTopic(reminderTopic);
							// Updating is tried first, and a successful update keeps the note's
							// existing id. Otherwise the note is inserted, the new row id is used,
							// and this list position's bean takes the note's id and date.
							Long id = Long.valueOf(0);
							boolean updatedStatus = notesDbHelper
									.updateActivityNotes(notesBean);
							if (updatedStatus) {
								id = (long) notesBean.getNotesId();
							}
							if (!updatedStatus) {
								id = (long) notesDbHelper
										.addNewNotes(notesBean);
								NotificationBean newNoteBean = notificationList.get(position);
								newNoteBean.setNotificationMessage(notesBean
										.getNotesDetails());

								newNoteBean.setNotificationId((int) (long) id);
								newNoteBean.setNotificationDate(notesBean
										.getCreatedDTTM());
								notificationList.set(position, newNoteBean);
								dialog.dismiss();
							}
							// An alarm is scheduled unless both the date text and the time text
							// are the literal "null".
							if (!dateSet.equals("null") || !timeSet.equals("null")) {

								// The code below reads the date array as day, 1-based month, year,
								// and the time array as hour, minute.
								String[] date = Utility
										.getDateSpecificArray(dateSet);

								String[] time = Utility
										.getTimeSpecificArray(timeSet);

								Intent alarmIntent = new Intent(mContext,
										ActivityBroadcast.class);
								alarmIntent.putExtra("ActivityId",
										(int) (long) id);

								// The note id is used as the request code, so each note gets its
								// own PendingIntent, and saving the same note again replaces its
								// earlier alarm.
								PendingIntent pendingIntent = PendingIntent
										.getBroadcast(mContext,
												(int) (long) id, alarmIntent, 0);

								Calendar myCal = Calendar.getInstance();

								myCal.setTimeInMillis(System
										.currentTimeMillis());
								// Clearing all fields zeroes the seconds and milliseconds, so the
								// alarm fires exactly at the chosen minute.
								myCal.clear();
								myCal.set(Calendar.YEAR,
										Integer.parseInt(date[2]));
								// Calendar months start at 0, so a text month of 3 becomes index
								// 2.
								myCal.set(Calendar.MONTH,
										Integer.parseInt(date[1]) - 1);
								myCal.set(Calendar.DATE,
										Integer.parseInt(date[0]));

								myCal.set(Calendar.HOUR_OF_DAY,
										Integer.parseInt(time[0]));
								myCal.set(Calendar.MINUTE,
										Integer.parseInt(time[1]));

								AlarmManager alarmManager = (AlarmManager) mContext
										.getSystemService(Context.ALARM_SERVICE);
								// RTC_WAKEUP uses wall-clock time and wakes the device when the
								// alarm fires.
								alarmManager.set(AlarmManager.RTC_WAKEUP,
										myCal.getTimeInMillis(),
										pendingIntent);
							}
							dialog.dismiss();

						}
					}
				});

				backButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});

		return rowView;
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. For example, with
	 * folder /x/docs, a file /x/docs/../a.pdf resolves to /x/a.pdf and is rejected. A failure to
	 * resolve a path throws IOException, which the attachment handler catches.
	 */
	private static boolean isInsideFolder(File file, String folder)
			throws IOException {
		String basePath = new File(folder).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator is appended so that a sibling folder such as /x/docs2 does not pass as
		// lying inside /x/docs.
		return filePath.startsWith(basePath + File.separator);
	}

	/**
	 * Caches each row's looked-up views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView notificationText;
		TextView notificationTime;
		ImageView notificaitonTypeIcon;
		RelativeLayout notificationLayout;
		ImageButton notificationDelete;
		ImageButton reminderbutton;
		LinearLayout attachmentButton;
		TextView attachmentText;

	}

	/**
	 * Stores the picked date in the shared fields, then redraws the date button of the open
	 * reminder dialog.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			updateDisplay();
		}
	};

	private void updateDisplay() {

		setDate = ((TopschoolTeacherContext) mContext.getApplicationContext())
				.getReminderDateButton();

		// The month from the picker starts at 0, hence the +1. For example, day 5 with month index
		// 2 is shown as "5-3-" followed by the year.
		setDate.setText(new StringBuilder().append(pDay).append("-")
				.append((pMonth + 1)).append("-").append(pYear));

	}

	TimePickerDialog.OnTimeSetListener onStartTimeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm",
					Locale.getDefault());
			Calendar calendar = Calendar.getInstance();
			// Setting HOUR to a 0–23 value lets the lenient Calendar roll it over, so reading HOUR
			// back gives the 12-hour value. For example, 15:07 gives pHours 3 and pMin 7.
			calendar.set(Calendar.HOUR, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			pHours = calendar.get(Calendar.HOUR);
			pMin = calendar.get(Calendar.MINUTE);

			// AM or PM is taken from the original 24-hour value, not from the rolled-over
			// Calendar.
			if (hourOfDay < 12) {
				am_pm = Calendar.AM;
			} else {
				am_pm = Calendar.PM;
			}
			updateTimeDisplay();
		}
	};

	private void updateTimeDisplay() {
		setTime = ((TopschoolTeacherContext) mContext.getApplicationContext())
				.getReminderTimeButton();

		String am_pmString = "AM";

		if (am_pm == Calendar.PM) {
			am_pmString = "PM";
		}
		// For example, 15:07 is shown as "3:7 PM".
		setTime.setText(new StringBuilder().append(pHours).append(":")
				.append(pMin).append(" " + am_pmString));

	}

	/**
	 * Removes an item from the list and from the notification database, then redraws the list.
	 */
	public void delete_notifications(NotificationBean deletebean) {
		// The list removal matches the item with equals, while the database row is deleted by the
		// notification id.
		this.notificationList.remove(deletebean);
		notificationaHelper.deletenotification(deletebean.getNotificationId());
		notifyDataSetChanged();
	}
}

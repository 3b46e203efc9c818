/*
 * Handles an incoming-SMS broadcast by decoding each PDU in its extras and re-broadcasting the
 * message body inside the app as a local "otp" intent with a "message" extra.
 */
package com.eldator.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class IncomingSMSReceiver extends BroadcastReceiver {
	private static final String TAG = IncomingSMSReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = null;

		Bundle extras = intent.getExtras();
		Log.d("SmsReceiver", " OK: ");
		if (extras != null) {
			try {

				// The raw PDUs sit under "pdus"; if that key is missing, smsextras is null and the
				// length check throws, which the catch below logs.
				Object[] smsextras = (Object[]) extras.get("pdus");
				for (int i = 0; i < smsextras.length; i++) {

					SmsMessage smsmsg = SmsMessage.createFromPdu((byte[]) smsextras[i]);
					smsmsg.getDisplayOriginatingAddress();
					String strMsgBody = smsmsg.getMessageBody();
					message = strMsgBody;

					Log.d("SmsReceiver", " message received");

					// One local broadcast goes out per PDU, so a message split over several PDUs
					// reaches listeners as several "otp" intents, each with one part's body.
					Intent in = new Intent("otp");
					in.putExtra("message", message); // adding the message in the intent
					LocalBroadcastManager.getInstance(context).sendBroadcast(in); // broadcast the message within the app
				}

			} catch (Exception e) {
				Log.e("SmsReceiver", "Exception smsReceiver" + e);

			}
		}
	}

}

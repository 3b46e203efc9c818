/*
 * Drives one-time-password sign-in end to end against the stub school server, which is started
 * once for the class and shared by all its tests. otpForm fills the sign-in screen's OTP mode and
 * taps the button that asks for a code. requestOtp then checks the hand-off intent, reads the code
 * the server issued and opens the OTP screen from that same intent. The code then reaches the
 * screen either typed into the field or as an SMS broadcast whose PDU smsDeliverPdu builds by
 * hand. requestOtp keeps the screen's controller in otpController, and leaveOtpScreen pauses it
 * after each test.
 */
package com.eldator.teacher.menu;

import static com.eldator.Device.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eldator.Device;
import com.eldator.stubs.server.SchoolServer;
import com.eldator.topschool.teacher.R;
import com.lorviza.Main;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** Sign-in with a one-time password sent to the teacher's registered mobile number. */
@RunWith(RobolectricTestRunner.class)
public class OtpSignInTest {

    private static final String MOBILE = "9876500001";

    /**
     * Set by requestOtp and read by leaveOtpScreen; JUnit gives each test a fresh instance, so it
     * only ever holds the current test's screen.
     */
    private ActivityController<LogInUsingOTPScreen> otpController;

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    /** The teacher leaves the OTP screen, which then stops listening for the OTP. */
    @After
    public void leaveOtpScreen() {
        // Stays null when a test never reached the OTP screen, as in
        // otpIsNotSentToAnUnregisteredOrBlockedNumber, which stops at the sign-in form.
        if (otpController != null) {
            otpController.pause();
        }
    }

    @Test
    public void typedOtpSignsInAndOpensTheDashboard() throws Exception {
        LogInUsingOTPScreen otpScreen = requestOtp(MOBILE);
        ((EditText) otpScreen.findViewById(R.id.OTP_edittext)).setText(SchoolServer.lastOtp(MOBILE));
        otpScreen.findViewById(R.id.sign_in_btn_OTP).performClick();
        settle();
        // Robolectric hands back each started intent once, so this is the activity the sign-in tap
        // launched; its USER_ID extra is checked next.
        Intent toMain = shadowOf(otpScreen).getNextStartedActivity();
        assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
        assertEquals("101", toMain.getStringExtra("USER_ID"));
    }

    @Test
    public void otpArrivingBySmsIsReadAndVerified() throws Exception {
        LogInUsingOTPScreen otpScreen = requestOtp(MOBILE);
        String otp = SchoolServer.lastOtp(MOBILE);
        // The same action the platform uses for an incoming SMS, so the OTP screen's receiver sees
        // it as a real message while the screen is resumed.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The platform carries the PDUs as an array of byte arrays plus a format name, which
        // SmsMessage.createFromPdu reads; the body starts with the code, as the screen is expected
        // to extract it.
        sms.putExtra("pdus", new Object[] {smsDeliverPdu("919812345678", otp + " is your TopSchool OTP")});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Runs the receiver on the main looper; the assertions then check that the field was
        // filled from the message and that the sign-in went on to the dashboard without a tap.
        settle();
        assertEquals(otp, ((EditText) otpScreen.findViewById(R.id.OTP_edittext)).getText().toString());
        assertEquals(Main.class.getName(), shadowOf(otpScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otpIsResentOnceAndAWrongOneIsRefused() throws Exception {
        LogInUsingOTPScreen otpScreen = requestOtp(MOBILE);
        View resend = otpScreen.findViewById(R.id.otp_resend_btn);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        settle();
        assertEquals(View.GONE, resend.getVisibility());
        // A newly built OTP screen hides the resend button too, so the once-only state outlives
        // the screen instance that used it.
        assertEquals(View.GONE, Robolectric.buildActivity(LogInUsingOTPScreen.class).create().get()
                .findViewById(R.id.otp_resend_btn).getVisibility());

        String otp = SchoolServer.lastOtp(MOBILE);
        EditText otpField = otpScreen.findViewById(R.id.OTP_edittext);
        // Picks a code that cannot match: if the issued code is "1111" the field gets "2222",
        // otherwise it gets "1111".
        otpField.setText(otp.equals("1111") ? "2222" : "1111");
        otpScreen.findViewById(R.id.sign_in_btn_OTP).performClick();
        settle();
        assertEquals("Enter Correct OTP", String.valueOf(otpField.getError()));
        // A refused code must not start any activity; the correct code is then tried on the same
        // screen to show that one wrong try does not lock it.
        assertNull(shadowOf(otpScreen).getNextStartedActivity());

        otpField.setText(otp);
        otpScreen.findViewById(R.id.sign_in_btn_OTP).performClick();
        settle();
        assertEquals(Main.class.getName(), shadowOf(otpScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otpForTwoAccountsOnOneNumberLeavesNoSpinnerOpen() throws Exception {
        JSONObject rahul = SchoolServer.staffRecord("rahul.verma");
        String own = rahul.getString("mobile_no");
        // Gives a second staff record the same mobile number, so the one number matches two
        // accounts. The record is edited in place and restored in finally, because later tests use
        // the same server started in @BeforeClass.
        rahul.put("mobile_no", MOBILE);
        try {
            LogInUsingOTPScreen otpScreen = requestOtp(MOBILE);
            ((EditText) otpScreen.findViewById(R.id.OTP_edittext)).setText(SchoolServer.lastOtp(MOBILE));
            otpScreen.findViewById(R.id.sign_in_btn_OTP).performClick();
            settle();
            // Every dialog shown during the test, including any progress spinner, must be closed
            // once the sign-in has settled.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing());
            }
        } finally {
            rahul.put("mobile_no", own);
        }
    }

    @Test
    public void otpIsNotSentToAnUnregisteredOrBlockedNumber() throws Exception {
        LogInScreen signIn = otpForm("9999999999");
        // Neither refused number gets an OTP screen; the error lands on the mobile field instead,
        // with a separate message for an unknown number and for a blocked one.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertEquals("Enter Registered Mobile Number ", String.valueOf(
                ((EditText) signIn.findViewById(R.id.mobile_no_edittext)).getError()));

        signIn = otpForm("9876500003");
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertEquals("User is blocked please contact school for details", String.valueOf(
                ((EditText) signIn.findViewById(R.id.mobile_no_edittext)).getError()));
    }

    /** The sign-in screen in its OTP mode, after Get OTP for this number at Green Valley. */
    private static LogInScreen otpForm(String mobileNo) throws Exception {
        LogInScreen signIn = Device.signInScreen();
        // This tap comes before the fields are filled; per the method's contract it leaves the
        // screen in its OTP mode, where the school and mobile fields are used.
        signIn.findViewById(R.id.cancel_button).performClick();
        ((EditText) signIn.findViewById(R.id.schoolname_edittext)).setText("Green Valley High School");
        ((EditText) signIn.findViewById(R.id.mobile_no_edittext)).setText(mobileNo);
        signIn.findViewById(R.id.sign_in_button).performClick();
        settle();
        return signIn;
    }

    private LogInUsingOTPScreen requestOtp(String mobileNo) throws Exception {
        // Fails here if the form opened nothing, because getComponent would then be read from a
        // null intent.
        Intent toOtpScreen = shadowOf(otpForm(mobileNo)).getNextStartedActivity();
        assertEquals(LogInUsingOTPScreen.class.getName(), toOtpScreen.getComponent().getClassName());
        // The stub server records each code it issues per number, which is how the tests learn the
        // OTP without an SMS.
        assertNotNull(SchoolServer.lastOtp(mobileNo));
        // Building from the sign-in screen's own intent keeps whatever extras it passes; setup
        // takes the screen through create, start and resume, and the stored controller lets the
        // @After method pause it.
        otpController = Robolectric.buildActivity(LogInUsingOTPScreen.class, toOtpScreen).setup();
        return otpController.get();
    }

    /**
     * A GSM SMS-DELIVER PDU as a phone's radio hands it on: no service centre, the sender's number
     * in semi-octets, the default 7-bit alphabet, a time stamp, and the text packed in septets.
     */
    private static byte[] smsDeliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // An empty service-centre field comes first, so the sender address follows straight after
        // the first-octet byte.
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes, so a 12-digit number writes 12 here.
        pdu.write(sender.length());
        pdu.write(0x91);
        // Semi-octets need an even count, so an odd number is padded with F; for example "12345"
        // becomes "12345F".
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written low digit first: the pair "91" becomes the byte 0x19, and a
            // padded last pair "5F" becomes 0xF5.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[] {0x62, 0x21, 0x71, 0x70, 0x32, 0x00, 0x00}, 0, 7);
        // With the 7-bit alphabet the user-data length counts characters (septets), not the bytes
        // written after it.
        pdu.write(text.length());
        int bits = 0;
        int septets = 0;
        for (char c : text.toCharArray()) {
            // Packs each character's low 7 bits above any bits still waiting. For "12": '1' (0x31)
            // waits as 7 bits; '2' (0x32) shifted by 7 gives 0x1931 in all, and the low byte 0x31
            // is written.
            septets |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(septets & 0xff);
                // Keeps the bits not yet written; in the "12" example 0x19 is left over with 6
                // bits pending.
                septets >>= 8;
                bits -= 8;
            }
        }
        // Flushes the last partial byte, so "12" ends as the two bytes 0x31, 0x19.
        if (bits > 0) {
            pdu.write(septets);
        }
        return pdu.toByteArray();
    }
}

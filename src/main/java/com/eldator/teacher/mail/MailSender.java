/*
 * Sends plain text mail over SMTP with SSL on port 465, signing in with the account given to the
 * constructor. The constructor builds one Session and registers the object itself as its
 * Authenticator, so the Session calls getPasswordAuthentication for the stored user and password
 * when it connects. sendMail then builds a MimeMessage on that Session and hands it to
 * Transport.send.
 */
package com.eldator.teacher.mail;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mail through an SMTP server over SSL, signed in with the given account.
 */
public class MailSender extends javax.mail.Authenticator {

	private static final String MAIL_HOST = "smtp.gmail.com";
	private static final String MAIL_PORT = "465";

	private String user;
	private String password;
	private Session session;

	public MailSender(String user, String password) {
		this.user = user;
		this.password = password;

		// SSL is on from the start of the connection, so the socket factory uses the same port as
		// the server.
		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", MAIL_HOST);
		props.put("mail.smtp.port", MAIL_PORT);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.ssl.enable", "true");
		props.put("mail.smtp.socketFactory.port", MAIL_PORT);
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		// Passing this as the authenticator is what ties getPasswordAuthentication to the
		// Session's login.
		session = Session.getInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * @param recipients comma separated addresses
	 */
	public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		message.setSubject(subject);
		message.setText(body);
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		Transport.send(message);
	}
}

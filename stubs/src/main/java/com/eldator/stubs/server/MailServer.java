/*
 * Accepts SMTP-over-SSL sessions on one daemon thread, handling one connection at a time, and
 * keeps each accepted mail in an in-memory list that received() copies out. Unlike a real mail
 * host, it listens only on the loopback address and never relays or delivers what it accepts.
 */
package com.eldator.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

/**
 * The mail host the app's MailSender sends to: SMTP over SSL (port 465 by default, system property
 * school.server.smtpPort), AUTH PLAIN against the accounts in the data file's "mail_accounts".
 * Each mail received is kept as {from, to (the envelope recipients), subject, body}.
 */
public class MailServer {

	private static final List<JSONObject> MAILS = new ArrayList<JSONObject>();
	private static ServerSocket serverSocket;

	static void start(SSLContext ssl) throws IOException {
		MAILS.clear();
		int port = Integer.parseInt(System.getProperty("school.server.smtpPort", "465"));
		serverSocket = ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try (Socket socket = serverSocket.accept()) {
					converse(socket);
				} catch (Exception e) {
					if (!serverSocket.isClosed()) {
						e.printStackTrace();
					}
				}
			}
		}, "mail-server");
		accept.setDaemon(true);
		accept.start();
		System.out.println("Mail server: smtps on 127.0.0.1:" + serverSocket.getLocalPort());
	}

	static void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The mails received since the server started, oldest first. */
	public static synchronized List<JSONObject> received() {
		return new ArrayList<JSONObject>(MAILS);
	}

	private static void converse(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		reply(out, "220 smtp ESMTP ready");
		boolean authenticated = false;
		String from = null;
		JSONArray to = new JSONArray();
		String line;
		while ((line = in.readLine()) != null) {
			String command = line.toUpperCase();
			if (command.startsWith("EHLO") || command.startsWith("HELO")) {
				// Only the PLAIN mechanism is advertised, unlike a real SMTP server, which
				// commonly offers further extensions and mechanisms.
				reply(out, "250-smtp\r\n250 AUTH PLAIN");
			} else if (command.startsWith("AUTH PLAIN")) {
				String credentials = line.length() > 11 ? line.substring(11).trim() : null;
				if (credentials == null) {
					reply(out, "334 ");
					credentials = in.readLine();
				}
				authenticated = accountValid(new String(Base64.getDecoder().decode(credentials), StandardCharsets.UTF_8));
				reply(out, authenticated ? "235 2.7.0 Accepted" : "535 5.7.8 Username and Password not accepted");
			} else if (command.startsWith("MAIL FROM:")) {
				if (authenticated) {
					from = address(line);
					to = new JSONArray();
				}
				reply(out, authenticated ? "250 OK" : "530 5.7.0 Authentication Required");
			} else if (command.startsWith("RCPT TO:")) {
				to.put(address(line));
				reply(out, from != null ? "250 OK" : "503 5.5.1 MAIL first");
			} else if (command.equals("DATA")) {
				if (from == null || to.length() == 0) {
					reply(out, "503 5.5.1 RCPT first");
					continue;
				}
				reply(out, "354 Go ahead");
				StringBuilder data = new StringBuilder();
				while (!(line = in.readLine()).equals(".")) {
					data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
				}
				keep(from, to, data.toString());
				from = null;
				reply(out, "250 OK");
			} else if (command.equals("QUIT")) {
				reply(out, "221 Bye");
				return;
			} else if (command.equals("RSET") || command.equals("NOOP")) {
				from = null;
				reply(out, "250 OK");
			} else {
				reply(out, "502 5.5.1 Unrecognized command");
			}
		}
	}

	private static void reply(PrintWriter out, String text) {
		out.print(text + "\r\n");
		out.flush();
	}

	private static String address(String line) {
		return line.substring(line.indexOf('<') + 1, line.lastIndexOf('>'));
	}

	// "authzid NUL user NUL password"
	private static boolean accountValid(String plain) throws JSONException {
		String[] parts = plain.split("\0", -1);
		JSONArray accounts = SchoolServer.store.getJSONArray("mail_accounts");
		for (int i = 0; parts.length == 3 && i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			if (account.getString("user").equals(parts[1]) && account.getString("password").equals(parts[2])) {
				return true;
			}
		}
		return false;
	}

	private static void keep(String from, JSONArray to, String data) throws Exception {
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
				new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1)));
		JSONObject mail = new JSONObject().put("from", from).put("to", to)
				.put("subject", message.getSubject()).put("body", String.valueOf(message.getContent()));
		synchronized (MailServer.class) {
			MAILS.add(mail);
		}
		System.out.println("Mail from " + from + " to " + to + ": " + mail.getString("subject"));
	}
}

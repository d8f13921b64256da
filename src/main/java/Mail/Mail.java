package Mail;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import Game.World;

/**
 * Mails the crash report (the text of log_err.txt and log_out.txt) through the SMTP server, from the
 * sender and to the recipient set in settings.dat as mail_host, mail_port, mail_from and mail_to.
 */
public class Mail {

	/** Milliseconds allowed to connect and to wait on each SMTP read: this runs on the game thread. */
	private static final String TIMEOUT = "5000";

	/**
	 * Sends the report. Prints nothing: every failure, unchecked ones too, comes out as one of the
	 * declared exceptions (IOException when a log file cannot be read).
	 */
	public static void SendMail() throws MessagingException, IOException {
		try {
			// A missing settings file or key fails here and is reported below as not sent.
			Properties settings = World.getSettings();
			Properties props = new Properties();
			props.setProperty("mail.smtp.host", settings.getProperty("mail_host"));
			props.setProperty("mail.smtp.port", settings.getProperty("mail_port"));
			props.setProperty("mail.smtp.connectiontimeout", TIMEOUT);
			props.setProperty("mail.smtp.timeout", TIMEOUT);
			// No authenticator is given, so the server has to accept the mail without a login.
			Session session = Session.getInstance(props);

			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(settings.getProperty("mail_from")));
			// parse accepts a comma-separated list, so mail_to may name several recipients.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(settings.getProperty("mail_to")));
			message.setSubject("Crash report");
			// The logs are decoded in the default charset and sent as UTF-8.
			message.setText("log_err.txt:\n" + read("log_err.txt") + "\nlog_out.txt:\n" + read("log_out.txt"), "UTF-8");
			Transport.send(message);
		} catch (RuntimeException e) {
			// The cause is kept, so the original failure stays in the stack trace.
			throw new MessagingException("crash report not sent", e);
		}
	}

	/** The log files are written by PrintStreams in the default charset. */
	private static String read(String fileName) throws IOException {
		// Each log is read into memory in one piece.
		return new String(Files.readAllBytes(Paths.get(fileName)), Charset.defaultCharset());
	}

}

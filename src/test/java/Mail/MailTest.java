/*
 * Checks that PrintStreamLog mails a crash report through a GreenMail SMTP server, with both the
 * error text and log_out.txt in the body, and that each stream mails at most once. Before each
 * test the real log files are saved and log_out.txt is replaced by a known line, so the body can
 * be searched for it. After each test the stream is closed first, and then both files are put back
 * or deleted.
 */
package Mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import Game.World;
import jakarta.mail.internet.MimeMessage;

/**
 * Crash traces printed to a PrintStreamLog, as Main installs it on log_err.txt, mailed to a GreenMail
 * SMTP server on port 3025 (the one settings.dat names). The repo's log files are restored afterwards.
 */
class MailTest {

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

	static final Path ERR = Paths.get("log_err.txt");
	static final Path OUT = Paths.get("log_out.txt");

	byte[] savedErr, savedOut;
	PrintStreamLog log;

	@BeforeEach
	void saveLogs() throws Exception {
		// null records that the file did not exist, so restore deletes it rather than writing it
		// back.
		savedErr = Files.exists(ERR) ? Files.readAllBytes(ERR) : null;
		savedOut = Files.exists(OUT) ? Files.readAllBytes(OUT) : null;
		Files.write(OUT, "NEW LOGS\nout line 42\n".getBytes());
		log = new PrintStreamLog(ERR.toString());
	}

	@AfterEach
	void restoreLogs() throws Exception {
		// Closed first so that nothing more is written to log_err.txt once it has been restored.
		log.close();
		restore(ERR, savedErr);
		restore(OUT, savedOut);
	}

	static void restore(Path file, byte[] saved) throws Exception {
		if (saved == null) {
			Files.deleteIfExists(file);
		} else {
			Files.write(file, saved);
		}
	}

	/** Prints a stack trace that went through Game.Main.main, as a crash does. */
	static void crash(PrintStream stream) {
		Exception e = new IllegalStateException("test crash");
		// A single frame naming Game.Main.main makes the trace look like a crash; the body check
		// looks for its printed form Game.Main.main(Main.java:240).
		e.setStackTrace(new StackTraceElement[] { new StackTraceElement("Game.Main", "main", "Main.java", 240) });
		e.printStackTrace(stream);
	}

	@Test
	void crashMailsTheLogsToTheRecipient() throws Exception {
		// This line reaches the body but sends no mail itself; the single mail comes from the
		// crash.
		log.printlnWithoutMail("NEW ERRORS\nerr line 7");
		crash(log);

		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals(World.getSettings().getProperty("mail_to"), mails[0].getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(mails[0]);
		assertTrue(body.contains("err line 7"), body);
		assertTrue(body.contains("Game.Main.main(Main.java:240)"), body);
		assertTrue(body.contains("out line 42"), body);
	}

	@Test
	void mailsOncePerStreamAndSkipNextSkipsOneTrace() throws Exception {
		crash(log);
		crash(log);
		assertEquals(1, greenMail.getReceivedMessages().length, "a second trace sends no mail");

		// A new stream starts with its own once-only allowance, so skipNext is checked on a fresh
		// one.
		log.close();
		log = new PrintStreamLog(ERR.toString());
		log.skipNext();
		crash(log);
		assertEquals(1, greenMail.getReceivedMessages().length, "the trace after skipNext sends no mail");
		crash(log);
		assertEquals(2, greenMail.getReceivedMessages().length, "skipNext skips one trace only");
	}

}

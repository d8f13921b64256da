/*
 * A PrintStream to a file that, when printed text looks like a stack trace line from Main, calls
 * Mail.SendMail once per run; skipNext suppresses the next trigger.
 */
package Mail;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

import javax.mail.MessagingException;

public class PrintStreamLog extends PrintStream {

	boolean sent = false;
	boolean skip = false;

	public PrintStreamLog(String fileName) throws FileNotFoundException {
		super(fileName);
	}

	@Override
	public void print(Object obj) {
		super.print(obj);
		// a stack trace line from Main means the game crashed; report it by mail
		if (String.valueOf(obj).contains("Main.java:")) {
			sendMail();
		}
	}

	@Override
	public void println(String obj) {
		super.println(obj);
		if (String.valueOf(obj).contains("Main.java:")) {
			sendMail();
		}
	}

	@Override
	public PrintStream printf(String format, Object... args) {
		super.printf(format, args);
		if (String.format(format, args).contains("Main.java:")) {
			sendMail();
		}

		return this;
	}

	@Override
	public void println(Object obj) {
		super.println(obj);
		// This overload matches the qualified main-method frame rather than the file name.
		if (String.valueOf(obj).contains("Game.Main.main")) {
			sendMail();
		}
	}

	public void printlnWithoutMail(String text) {
		super.println(text);
	}

	private void sendMail() {
		// After a successful send, or when skip is set, the call only clears skip; a failed send
		// leaves sent false, so a later trigger retries.
		if (!sent && !skip) {
			System.out.println("sending mail...");
			try {
				Mail.SendMail();
				sent = true;
				System.out.println("done.");
			} catch (MessagingException e) {
			} catch (IOException e) {
			}
		}else
		{
			skip = false;
		}
		
	}
	
	public void skipNext()
	{
		skip = true;
	}

}

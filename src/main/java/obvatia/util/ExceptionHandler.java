package obvatia.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

/**
 * Writes errors to the log file and shows them to the user.
 */
public class ExceptionHandler {

	/**
	 * Starts at 1, not debug, so stack traces reach only the log until mode 0 is set.
	 */
	private static int workingMode = 1;
	private static String logFileName;

	private ExceptionHandler() {
	}

	/**
	 * @param mode 0 is debug: stack traces go to the console too
	 */
	public static void setWorkingMode(int mode) {
		workingMode = mode;
	}

	/** Logs to folder/name.log from now on. */
	public static void setLogFileName(String folder, String name) {
		// For example, folder /u/log and name menu give /u/log/menu.log.
		logFileName = folder + File.separator + name + ".log";
	}

	/** Appends a line to the log file. */
	public static void addToLog(String line) {
		// Before a log file is set, or when writing fails, the line goes to standard error so it
		// is not lost.
		if (logFileName == null) {
			System.err.println(line);
			return;
		}
		// The file is opened in append mode and closed after each line, so earlier entries stay
		// and each line is written out at once.
		try (FileWriter out = new FileWriter(logFileName, true)) {
			out.write(line + System.lineSeparator());
		} catch (IOException e) {
			System.err.println(line);
		}
	}

	/** Logs the text and the stack trace. */
	public static void handleWithLogOnly(Throwable t, String text) {
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		// The time-stamped text comes first and the trace follows, as two separate appends.
		addToLog(ABSDateUtils.getDateTime() + " " + text);
		addToLog(trace.toString());
		if (workingMode == 0) {
			t.printStackTrace();
		}
	}

	/** Logs the error and shows the text with the exception's message. */
	public static void handleWithDialog(Throwable t, String text) {
		// The error is logged before the modal dialog, which blocks until the user closes it. A
		// null message shows as "null".
		handleWithLogOnly(t, text);
		JOptionPane.showMessageDialog(null, text + "\n" + t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}
}

package obvatia.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Remembers the user name of the last login in lastuser.properties.
 */
public class LastUserProperties {

	private static final String USER = "LastUser";
	private static String fileName;

	private LastUserProperties() {
	}

	/** @param folder the folder of lastuser.properties, ending with a separator */
	public static void setPath(String folder) {
		// Plain concatenation, so folder must end with a separator, as getUserConfigFolder's
		// result does.
		fileName = folder + "lastuser.properties";
	}

	/** @return the last user name, empty when none */
	public static String getLastUser() {
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(fileName)) {
			// A missing or unreadable file leaves the properties empty, so the first start gives
			// an empty name.
			prop.load(in);
		} catch (IOException e) {
			// no user logged in yet
		}
		return prop.getProperty(USER, "");
	}

	public static void setLastUser(String user) {
		// The file is rewritten with only this key, and any other entries in it are dropped.
		Properties prop = new Properties();
		prop.setProperty(USER, user);
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			prop.store(out, null);
		} catch (IOException e) {
			// A failure is only logged, and the caller is not told.
			ExceptionHandler.handleWithLogOnly(e, "Last user not saved!");
		}
	}
}

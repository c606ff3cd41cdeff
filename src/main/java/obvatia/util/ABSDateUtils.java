package obvatia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public class ABSDateUtils {

	private ABSDateUtils() {
	}

	/** @return the current date and time as yyyy-MM-dd HH:mm:ss */
	public static String getDateTime() {
		// A new format is built on each call, as SimpleDateFormat must not be shared between
		// threads. It uses the local time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

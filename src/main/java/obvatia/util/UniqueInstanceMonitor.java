package obvatia.util;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.JOptionPane;

/**
 * Keeps a second instance of the program from running, by holding a port.
 */
public class UniqueInstanceMonitor {

	/**
	 * Held in a static field and never closed, so the port stays bound until the JVM ends.
	 */
	private static ServerSocket socket;

	private UniqueInstanceMonitor() {
	}

	/**
	 * Binds the port on the loopback address for the life of the program; when
	 * it is taken, another instance runs and this one ends.
	 */
	public static void monitor(Component parent, String port, Frame splash) {
		try {
			// Bound on loopback with a backlog of 1. Any bind failure ends the program; a port
			// that is not a number throws instead.
			socket = new ServerSocket(Integer.parseInt(port), 1, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			// The splash is hidden first so it does not cover the message.
			splash.setVisible(false);
			JOptionPane.showMessageDialog(parent, "The application is already running!", "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}
}

/*
 * Gives the GUI tests their shared scaffolding. Before each class it starts the application server
 * once per JVM on a free port and turns System.exit into a counted Exit error. After each test it
 * stops the program's thread, disposes every window and shuts down the proxy. The helpers start
 * the program in a fresh user folder and log in. They find windows, buttons, trees and combo
 * boxes, click and choose on the event thread, answer option panes and pick files. await polls
 * until a condition holds.
 */
package obvatia.forms;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import obvatia.bl.menu.MenuMgr;
import obvatia.proxy.ProxyAppServer;
import obvatia.server.AppServer;

/**
 * Starts the server stand-in and the program, catches System.exit and answers dialogs.
 */
public abstract class GuiTest {

	/**
	 * Stays 0 until the first test class starts the server; being static, later classes reuse the
	 * same server.
	 */
	static int serverPort;
	/**
	 * Volatile because the program's threads raise it in checkExit while the test thread polls it.
	 */
	static volatile int exits;
	static Thread main;

	/** Thrown instead of ending the test JVM. */
	static class Exit extends Error {
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Permits everything but exit: each System.exit call is counted and thrown as Exit, so the
		// test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exits++;
				throw new Exit();
			}
		});
		if (serverPort == 0) {
			Properties data = new Properties();
			data.load(new FileInputStream("stubs/appserver.properties"));
			// The free port replaces the "Port" in a copy of stubs/appserver.properties, which is
			// then passed to AppServer.main.
			serverPort = freePort();
			data.setProperty("Port", String.valueOf(serverPort));
			File file = File.createTempFile("appserver", ".properties");
			data.store(new FileOutputStream(file), null);
			Thread server = new Thread(() -> {
				try {
					AppServer.main(new String[] { file.getPath() });
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			// A daemon thread does not keep the JVM alive after the tests.
			server.setDaemon(true);
			server.start();
		}
	}

	@AfterClass
	public static void allowExit() {
		System.setSecurityManager(null);
	}

	@After
	public void closeAll() throws Exception {
		// Ends a program thread that is still blocked, for example in a modal dialog, before the
		// windows are disposed.
		if (main != null && main.isAlive()) {
			main.stop();
		}
		EventQueue.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		ProxyAppServer.shutdown();
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick a free port, which is closed again before it is returned.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** @return a user folder whose settings point at the stand-in */
	static File userFolder(int clientPort, int port) throws Exception {
		File user = Files.createTempDirectory("User").toFile();
		new File(user, "config").mkdir();
		// The client port, the server address and station number 1 go into
		// config/absclient.properties under the new folder.
		Files.writeString(new File(user, "config/absclient.properties").toPath(), "PortUniqueClient=" + clientPort
				+ "\nApplicationServers=localhost:" + port + "\nStationNumber=1\n");
		return user;
	}

	/** Runs main in its own thread, as dialogs stop it. */
	static void start(String... args) {
		// main runs on its own thread because its modal dialogs would block the test thread.
		main = new Thread(() -> MenuApplication.main(args));
		main.setDaemon(true);
		main.start();
	}

	/** Starts the program in a new user folder and logs in as admin. */
	static MenuApplication open() throws Exception {
		start("-I", userFolder(freePort(), serverPort).getPath());
		login("admin", "admin");
		return await(() -> window(MenuApplication.class));
	}

	static void login(String user, String password) throws Exception {
		JABSLogin dialog = await(() -> window(JABSLogin.class));
		javax.swing.JPasswordField field = find(dialog, javax.swing.JPasswordField.class, f -> true);
		EventQueue.invokeAndWait(() -> {
			// Both texts are set on the event thread before OK is clicked.
			JABSLogin.txtUserName.setText(user);
			field.setText(password);
		});
		click(dialog, "OK");
	}

	static MenuMgr menus() {
		return ProxyAppServer.getInstance().getMenuMgr(null);
	}

	static <T> T await(Supplier<T> condition) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about 10 seconds; any value other than null or FALSE
		// ends the wait, so TRUE or a found window is returned.
		for (int i = 0; i < 200; i++) {
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static void later(Runnable action) {
		EventQueue.invokeLater(action);
	}

	/** Waits until the event queue has run what was put on it. */
	static void sync() throws Exception {
		// An empty task placed on the queue and waited for means every task queued before it has
		// run.
		EventQueue.invokeAndWait(() -> {
		});
	}

	static <T extends Window> T window(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		// The items of a JMenu are not among its components, so getMenuComponents is searched
		// instead; the search is depth-first and returns the first match.
		for (Component component : container instanceof javax.swing.JMenu
				? ((javax.swing.JMenu) container).getMenuComponents() : container.getComponents()) {
			if (type.isInstance(component) && test.test(type.cast(component))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** @return the menu item or button with the text */
	static AbstractButton button(Container window, String text) {
		// The menu bar is searched first, so a menu item wins over a button with the same text.
		JMenuBar bar = window instanceof JFrame ? ((JFrame) window).getJMenuBar() : null;
		AbstractButton item = bar == null ? null : find(bar, AbstractButton.class, b -> text.equals(b.getText()));
		return item != null ? item : find(window, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Selects the row of the first tree in the window; -1 clears the selection. */
	static JTree select(Container window, int row) throws Exception {
		JTree tree = find(window, JTree.class, t -> t.isShowing());
		EventQueue.invokeAndWait(() -> tree.setSelectionRow(row));
		return tree;
	}

	/** Chooses the entry of the first combo box in the window, answering what it asks. */
	static void choose(Container window, int index) {
		JComboBox<?> box = find(window, JComboBox.class, b -> b.isShowing());
		// invokeLater keeps the test thread free when the change opens a modal dialog that answer
		// must close.
		later(() -> box.setSelectedIndex(index));
	}

	static void click(Container window, String text) {
		later(button(window, text)::doClick);
	}

	/** Waits for the message that contains the text and answers it. */
	static void answer(String text, Object value) throws Exception {
		JOptionPane pane = await(() -> {
			for (Window window : Window.getWindows()) {
				JOptionPane found = window.isShowing() ? find(window, JOptionPane.class,
						p -> String.valueOf(p.getMessage()).contains(text)) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		});
		EventQueue.invokeAndWait(() -> {
			// setInputValue fills an input dialog, and setValue then closes the pane with that
			// answer.
			pane.setInputValue(value);
			pane.setValue(value);
		});
	}

	/** Picks the file in the file chooser that is open. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = await(() -> {
			// The file chooser is looked for in the first showing JDialog; approveSelection acts
			// as the approve button.
			Window window = window(javax.swing.JDialog.class);
			return window == null ? null : find(window, JFileChooser.class, c -> true);
		});
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}

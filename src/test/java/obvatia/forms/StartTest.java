/*
 * Tests of the program's start-up path from command line to main window: each test launches the
 * program with options through start, reacts to the login dialog or to message boxes by their
 * text, and waits with await for a window or a condition. A refused start or an ended program is
 * seen through the counter exits, read into before at the start of a test so that only the test's
 * own exits count. userFolder builds a user folder from a client port and a server port, and
 * serverPort is the port that the health log must report as answering.
 */
package obvatia.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

import obvatia.proxy.ProxyAppServer;

/**
 * Start, login, about box and exit of the main window.
 */
public class StartTest extends GuiTest {

	@Test
	public void startWritesLogsAndOpensMainWindow() throws Exception {
		// A free client port is needed because an occupied one makes the start stop with "already
		// running", as startIsRefused shows.
		int clientPort = freePort();
		File user = userFolder(clientPort, serverPort);
		start("-DEBUG", "-I", user.getPath());
		login("admin", "admin");
		MenuApplication app = await(() -> window(MenuApplication.class));
		assertTrue(app.getTitle().startsWith("Menu Application - Version: "));
		String log = Files.readString(new File(user, "log/MenuApplicationErrorLog.log").toPath());
		assertTrue(log.contains("Java JRE version") && log.contains("Classpath"));
		String health = Files.readString(new File(user, "log/ABSHealthCheckMenuApplication.log").toPath());
		assertTrue(health.contains("Station 1 Administration desk") && health.contains(":" + serverPort + " answering"));
		// The status text is passed as the assertion message, so a failure names the label that
		// was not found.
		for (String status : new String[] { "Current Language: en", "Base language: en", "Licence: ABC", "ABSDB:absadmin" }) {
			assertNotNull(status, find(app, JLabel.class, l -> l.getText().contains(status)));
		}
		assertTrue(button(app, "English").isSelected());
		assertFalse(button(app, "Deutsch").isSelected());
	}

	@Test
	public void startIsRefused() throws Exception {
		int before = exits;
		// An empty temporary folder as user folder makes initialization fail.
		start("-I", Files.createTempDirectory("User").toString());
		answer("Menu application fail to initialize", JOptionPane.OK_OPTION);
		await(() -> exits == before + 1);
		// Both ports are free, so nothing answers at the server port and initialization fails as
		// well.
		start("-I", userFolder(freePort(), freePort()).getPath());
		answer("Menu application fail to initialize", JOptionPane.OK_OPTION);
		await(() -> exits == before + 2);
		int clientPort = freePort();
		// A listening socket on the client port imitates an instance that is already running;
		// closing it at the end of the block frees the port again.
		try (ServerSocket running = new ServerSocket(clientPort, 1, InetAddress.getLoopbackAddress())) {
			start("-I", userFolder(clientPort, serverPort).getPath());
			answer("already running", JOptionPane.OK_OPTION);
			await(() -> exits == before + 3);
		}
		// "-I" without a folder is refused with a hint about the parameters.
		start("-I");
		answer("Start aplication with parameter", JOptionPane.OK_OPTION);
		await(() -> exits == before + 4);
	}

	@Test
	public void loginRefusesWrongPasswordAndRemembersUser() throws Exception {
		File user = userFolder(freePort(), serverPort);
		start("-I", user.getPath());
		login("admin", "wrong");
		answer("Wrong user name or password!", JOptionPane.OK_OPTION);
		// After the wrong password the login dialog must be shown again for a second try.
		assertNotNull(await(() -> window(JABSLogin.class)));
		login("admin", "admin");
		await(() -> window(MenuApplication.class)).dispose();
		start("-I", userFolder(freePort(), serverPort).getPath());
		await(() -> window(JABSLogin.class));
		// The regex drops everything up to and including "LastUser=" and all whitespace, so
		// "#saved\nLastUser=admin\n" becomes "admin".
		assertEquals("admin", Files.readString(new File(user, "config/lastuser.properties").toPath()).replaceAll("(?s).*LastUser=|\\s", ""));
	}

	@Test
	public void loginCancelEndsProgram() throws Exception {
		int before = exits;
		start("-I", userFolder(freePort(), serverPort).getPath());
		JABSLogin dialog = await(() -> window(JABSLogin.class));
		click(dialog, "Cancel");
		// Cancel in the login dialog raises exits by exactly one.
		await(() -> exits == before + 1);
	}

	@Test
	public void aboutBoxOpensAndCloses() throws Exception {
		MenuApplication app = open();
		click(app, "About ABS");
		Archipel_AboutBox about = await(() -> window(Archipel_AboutBox.class));
		click(about, "OK");
		await(() -> !about.isShowing());
	}

	@Test
	public void exitWithoutMenuAsksAndLogsOut() throws Exception {
		MenuApplication app = open();
		// The count of logged-in clients is taken before exit, so the final check sees exactly
		// this session's logout.
		long connected = ProxyAppServer.getInstance().getAuthenticationMgr(null).getActiveConnectionsCount();
		int before = exits;
		click(app, "Exit");
		answer("There is no menu defined!", JOptionPane.NO_OPTION);
		// sync lets the NO answer be handled before the window is checked to be still showing.
		sync();
		assertTrue(app.isShowing());
		click(app, "Exit");
		answer("There is no menu defined!", JOptionPane.YES_OPTION);
		// YES ends the program and logs the client out, lowering the connection count by one.
		await(() -> exits == before + 1);
		assertEquals(connected - 1, ProxyAppServer.getInstance().getAuthenticationMgr(null).getActiveConnectionsCount());
	}
}

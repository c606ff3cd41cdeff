package obvatia.proxy;

import java.awt.Component;
import java.awt.Frame;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import obvatia.bl.ConfigurationMgr;
import obvatia.bl.WorkstationSettings;
import obvatia.bl.applicationaccess.AuthenticationMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.menu.MenuMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.ServerConfiguration;

/**
 * The client's access to the application server. Each call of a manager opens
 * a socket, writes the method name, parameter types and arguments, and reads
 * the result.
 */
public class ProxyAppServer {

	/**
	 * Milliseconds, used only by the connect probe. The calls in invoke have no timeout.
	 */
	private static final int TIMEOUT = 2000;
	private static final ProxyAppServer INSTANCE = new ProxyAppServer();
	/**
	 * Set only by startClientApplication. Every manager call needs it set first.
	 */
	private static ServerConfiguration server;
	private String clientId;
	private SysUserProfile sysUserProfile;
	private Frame mainFrame;

	public static ProxyAppServer getInstance() {
		return INSTANCE;
	}

	/**
	 * Chooses the first server that accepts a connection.
	 *
	 * @throws ServerArchipelException when no server answers
	 */
	public static void startClientApplication(List<ServerConfiguration> servers) throws ServerArchipelException {
		// List order is preference order: the first server to accept a connection wins.
		for (ServerConfiguration candidate : servers) {
			if (answers(candidate)) {
				server = candidate;
				return;
			}
		}
		throw new ServerArchipelException("No application server is answering: " + servers);
	}

	private static boolean answers(ServerConfiguration candidate) {
		try (Socket socket = new Socket()) {
			// This checks only that a connection is accepted. Nothing is sent, and the socket
			// closes at once.
			socket.connect(new InetSocketAddress(candidate.getHost(), candidate.getPort()), TIMEOUT);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public ConfigurationMgr getConfigurationMgr(Component parent) {
		return manager(ConfigurationMgr.class);
	}

	public AuthenticationMgr getAuthenticationMgr(Component parent) {
		return manager(AuthenticationMgr.class);
	}

	public MenuMgr getMenuMgr(Component parent) {
		return manager(MenuMgr.class);
	}

	/**
	 * Every method of the proxy, including toString, equals and hashCode, is sent to the server.
	 */
	private static <T> T manager(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> invoke(method, args)));
	}

	/**
	 * Each call opens a new socket. The server must read the name, the parameter types and the
	 * arguments in this order, and answer with one object.
	 */
	private static Object invoke(Method method, Object[] args) throws Throwable {
		try (Socket socket = new Socket(server.getHost(), server.getPort());
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream())) {
			out.writeObject(method.getName());
			out.writeObject(method.getParameterTypes());
			out.writeObject(args);
			out.flush();
			// The input stream is created only after the request is flushed. ObjectInputStream
			// reads the peer's header on construction, so creating it earlier could block while
			// the server still waits for the request.
			Object result = new ObjectInputStream(socket.getInputStream()).readObject();
			if (result instanceof Throwable) {
				// A server-side exception arrives as the result and is rethrown here. A checked
				// one the interface method does not declare reaches the caller wrapped in
				// UndeclaredThrowableException.
				throw (Throwable) result;
			}
			return result;
		}
	}

	/**
	 * Logs the user in with the client id host name:port and keeps the profile.
	 *
	 * @throws ServerArchipelException when the server refuses the login
	 */
	public void login(String user, String password, int port) throws IOException, ServerArchipelException {
		// E.g. host pc12 with port 5000 gives "pc12:5000".
		String id = InetAddress.getLocalHost().getHostName() + ":" + port;
		sysUserProfile = getAuthenticationMgr(null).login(user, password, id);
		// The id is kept only after the server accepted the login, so shutdown logs out only a
		// logged-in client.
		clientId = id;
	}

	public SysUserProfile getSysUserProfile() {
		return sysUserProfile;
	}

	public void setMainFrame(Frame mainFrame) {
		this.mainFrame = mainFrame;
	}

	/**
	 * Logs the client out when logged in; a failure is only logged.
	 */
	public static void shutdown() {
		// Before a successful login there is nothing to log out.
		if (INSTANCE.clientId == null) {
			return;
		}
		try {
			INSTANCE.getAuthenticationMgr(null).logout(INSTANCE.clientId);
			// The id is cleared only on success, so a failed logout leaves it for a later try.
			INSTANCE.clientId = null;
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "Logout failed!");
		}
	}

	/**
	 * Appends the date, the station and whether each server answers to the health
	 * check file.
	 *
	 * @param append     whether the file is appended to
	 * @param parent     the parent of messages
	 * @param showDialog whether the result is shown
	 */
	public static void logApplicationServers(String fileName, List<ServerConfiguration> servers, boolean append,
			Component parent, boolean showDialog, WorkstationSettings settings) {
		// Each call writes one block: date and time, the station line, then one line per server.
		StringBuilder text = new StringBuilder(ABSDateUtils.getDateTime()).append(System.lineSeparator());
		// Null settings print as "Station null".
		text.append("Station ").append(settings).append(System.lineSeparator());
		for (ServerConfiguration candidate : servers) {
			// Each server is probed again here, with the connect timeout, so the file shows the
			// state at the moment of the check.
			text.append(candidate).append(answers(candidate) ? " answering" : " not answering")
					.append(System.lineSeparator());
		}
		// With append false the file is overwritten. A write failure is only logged.
		try (FileWriter out = new FileWriter(fileName, append)) {
			out.write(text.toString());
		} catch (IOException e) {
			ExceptionHandler.handleWithLogOnly(e, "Health check log not written!");
		}
	}
}

/*
 * Stand-in for the application server, which is not part of this program. A
 * separate program: it loads its data from a key=value file (args[0]), keeps
 * the menus per plant and the logged-in clients in memory, and answers each
 * connection of obvatia.proxy.ProxyAppServer by invoking the named method on
 * itself.
 */
package obvatia.server;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import obvatia.bl.ConfigurationMgr;
import obvatia.bl.WorkstationSettings;
import obvatia.bl.applicationaccess.AuthenticationMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.menu.Menu;
import obvatia.bl.menu.MenuDialog;
import obvatia.bl.menu.MenuMgr;
import obvatia.bl.menu.Plant;
import obvatia.exceptions.ServerArchipelException;

/**
 * The application server stand-in: configuration, authentication and menus.
 */
public class AppServer implements ConfigurationMgr, AuthenticationMgr, MenuMgr {

	private final Properties data = new Properties();
	private final List<Language> languages = new ArrayList<>();
	private final Map<Long, List<Menu>> menus = new HashMap<>();
	private final Set<String> clients = new HashSet<>();

	public AppServer(String fileName) throws IOException {
		try (FileInputStream in = new FileInputStream(fileName)) {
			data.load(in);
		}
		for (String[] language : list("Languages")) {
			languages.add(new Language(language[0], language[1]));
		}
	}

	/** @return the entries of the comma-separated list, each split at ':' */
	private List<String[]> list(String key) {
		List<String[]> entries = new ArrayList<>();
		for (String entry : data.getProperty(key, "").split(",")) {
			if (!entry.isBlank()) {
				entries.add(entry.trim().split(":"));
			}
		}
		return entries;
	}

	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(args[0]);
		try (ServerSocket socket = new ServerSocket(Integer.parseInt(server.data.getProperty("Port")))) {
			System.out.println("Application server stand-in listening on port " + socket.getLocalPort());
			while (true) {
				try (Socket client = socket.accept()) {
					server.answer(client);
				} catch (EOFException e) {
					// a client only checked that the server answers
				} catch (IOException | ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void answer(Socket client) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(client.getInputStream());
		String name = (String) in.readObject();
		Class<?>[] types = (Class<?>[]) in.readObject();
		Object[] args = (Object[]) in.readObject();
		Object result;
		try {
			result = AppServer.class.getMethod(name, types).invoke(this, args);
		} catch (InvocationTargetException e) {
			result = e.getCause();
		} catch (ReflectiveOperationException e) {
			result = e;
		}
		ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
		out.writeObject(result);
		out.flush();
	}

	@Override
	public String getCompanyCodeAndLanguage() {
		return data.getProperty("CompanyCodeAndLanguage");
	}

	@Override
	public String getDBSid() {
		return data.getProperty("DBSid");
	}

	@Override
	public String getDBUser() {
		return data.getProperty("DBUser");
	}

	@Override
	public List<Language> getSysUserLanguages() {
		return languages;
	}

	@Override
	public List<Language> getLicenseLanguages() {
		List<Language> licensed = new ArrayList<>();
		for (String[] code : list("LicenseLanguages")) {
			licensed.add(language(code[0]));
		}
		return licensed;
	}

	private Language language(String code) {
		for (Language language : languages) {
			if (language.getCode().equals(code)) {
				return language;
			}
		}
		return null;
	}

	@Override
	public WorkstationSettings getWorkstationSettings(String station) {
		for (String[] entry : list("Stations")) {
			if (entry[0].equals(station)) {
				return new WorkstationSettings(entry[0], entry[1]);
			}
		}
		return null;
	}

	@Override
	public SysUserProfile login(String user, String password, String clientId) throws ServerArchipelException {
		for (String[] entry : list("Users")) {
			if (entry[0].equals(user) && entry[1].equals(password)) {
				clients.add(clientId);
				return new SysUserProfile(user, language(entry[2]));
			}
		}
		throw new ServerArchipelException("Wrong user name or password!");
	}

	@Override
	public void logout(String clientId) {
		clients.remove(clientId);
	}

	@Override
	public long getActiveConnectionsCount() {
		return clients.size();
	}

	@Override
	public List<Plant> getPlants() {
		List<Plant> plants = new ArrayList<>();
		for (String[] entry : list("Plants")) {
			plants.add(new Plant(Long.valueOf(entry[0]), entry[1]));
		}
		return plants;
	}

	@Override
	public List<MenuDialog> getDialogs() {
		List<MenuDialog> dialogs = new ArrayList<>();
		for (String[] entry : list("Dialogs")) {
			String flags = entry[1];
			MenuDialog dialog = new MenuDialog(Long.valueOf(entry[0]), flags.contains("d"), flags.contains("l"),
					flags.contains("a"));
			for (int i = 0; i < languages.size(); i++) {
				dialog.getNames().put(languages.get(i).getCode(), entry[i + 2]);
			}
			dialogs.add(dialog);
		}
		return dialogs;
	}

	@Override
	public List<UserGroup> getUserGroups() {
		List<UserGroup> groups = new ArrayList<>();
		for (String[] entry : list("UserGroups")) {
			groups.add(new UserGroup(Long.valueOf(entry[0]), entry[1]));
		}
		return groups;
	}

	@Override
	public List<Menu> getMenus(Long plant) {
		return menus.getOrDefault(plant, new ArrayList<>());
	}

	@Override
	public void saveMenus(Long plant, List<Menu> list) {
		menus.put(plant, list);
	}

	@Override
	public void deleteMenus(Long plant) {
		menus.remove(plant);
	}
}

package obvatia.forms;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Properties;

import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ServerConfiguration;

/**
 * Start-up settings of the workstation.
 */
public class MainFrame {

	/** Whether the settings were taken for this computer. */
	public static boolean settingsByComputerName;
	private static String stationNumber;

	/**
	 * Static members only, so the class is never instantiated.
	 */
	private MainFrame() {
	}

	/**
	 * @param prop the client settings
	 * @return the servers of ApplicationServers, a comma-separated host:port list
	 */
	public static ArrayList<ServerConfiguration> getAvailableServers(Properties prop) {
		ArrayList<ServerConfiguration> servers = new ArrayList<>();
		// An absent property makes getProperty return null and this line throw. Parts are not
		// trimmed, e.g. "a:1, b:2" keeps " b:2".
		for (String server : prop.getProperty("ApplicationServers").split(",")) {
			servers.add(new ServerConfiguration(server));
		}
		return servers;
	}

	public static void setStationNumber(String number) {
		stationNumber = number;
	}

	/** Asks the server for the station's settings and keeps them in ABSSettings. */
	public static void retrieveWorkstationSettings(Component parent) {
		// This needs a server chosen by startClientApplication and the station number set first. A
		// null result means the station is unknown.
		ABSSettings.setWorkstationSettings(
				ProxyAppServer.getInstance().getConfigurationMgr(parent).getWorkstationSettings(stationNumber));
	}
}

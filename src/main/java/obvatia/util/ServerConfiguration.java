package obvatia.util;

/**
 * The host and port of an application server.
 */
public class ServerConfiguration {

	private final String host;
	private final int port;

	/** @param hostAndPort host:port */
	public ServerConfiguration(String hostAndPort) {
		// Splits at the last colon: "localhost:7001" gives localhost and 7001. Without a colon,
		// substring throws; a port that is not a number throws NumberFormatException.
		int colon = hostAndPort.lastIndexOf(':');
		host = hostAndPort.substring(0, colon).trim();
		port = Integer.parseInt(hostAndPort.substring(colon + 1).trim());
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}

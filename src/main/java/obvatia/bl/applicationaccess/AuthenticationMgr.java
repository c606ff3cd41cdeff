package obvatia.bl.applicationaccess;

import obvatia.exceptions.ServerArchipelException;

/**
 * Logs clients in and out of the application server.
 */
public interface AuthenticationMgr {

	/**
	 * @param clientId the client's host name and port
	 * @return the user's profile
	 * @throws ServerArchipelException when the user name or password is wrong
	 */
	SysUserProfile login(String user, String password, String clientId) throws ServerArchipelException;

	/**
	 * Takes the same client id that was given to login. ProxyAppServer builds it as host
	 * name:port.
	 */
	void logout(String clientId);

	/** @return the number of clients logged in */
	long getActiveConnectionsCount();
}

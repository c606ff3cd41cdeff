package obvatia.exceptions;

/**
 * Error reported by the application server or by the client's access to it.
 */
public class ServerArchipelException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the text shown to the user
	 */
	public ServerArchipelException(String message) {
		// The login dialog shows this message to the user unchanged.
		super(message);
	}
}

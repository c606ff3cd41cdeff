package obvatia.bl.applicationaccess;

import java.io.Serializable;

import obvatia.bl.customer.Language;

/**
 * The profile of a logged-in system user.
 */
public class SysUserProfile implements Serializable {

	/**
	 * Profiles reach the client as serialized objects, so this id must match on the client and the
	 * server.
	 */
	private static final long serialVersionUID = 1L;
	private final String userName;
	private final Language language;

	public SysUserProfile(String userName, Language language) {
		this.userName = userName;
		this.language = language;
	}

	/** @return the user's language, may be null */
	public Language getLanguage() {
		return language;
	}
}

/*
 * Pairs a language code with its description, both fixed at construction, and is serializable so
 * lists of languages can be read from the server.
 */
package obvatia.bl.customer;

import java.io.Serializable;

/**
 * A language with its code (e.g. "en") and description.
 */
public class Language implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String code;
	private final String description;

	public Language(String code, String description) {
		this.code = code;
		this.description = description;
	}

	/**
	 * This code is the key used in the caption and name maps of menus and dialogs.
	 */
	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}

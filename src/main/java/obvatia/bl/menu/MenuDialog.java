package obvatia.bl.menu;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A dialog of the client program that a menu item can open.
 */
public class MenuDialog implements Serializable {

	private static final long serialVersionUID = 1L;
	private final Long id;
	/**
	 * The map is filled in place through getNames and is keyed by language code.
	 */
	private final Map<String, String> names = new HashMap<>();
	private final boolean demo;
	private final boolean licensed;
	/**
	 * Only active dialogs are offered for adding. Items that open an inactive dialog count as
	 * inactive and can be deleted from the tree.
	 */
	private final boolean active;

	public MenuDialog(Long id, boolean demo, boolean licensed, boolean active) {
		this.id = id;
		this.demo = demo;
		this.licensed = licensed;
		this.active = active;
	}

	public Long getId() {
		return id;
	}

	/** @return the names by language code */
	public Map<String, String> getNames() {
		return names;
	}

	public boolean isDemo() {
		return demo;
	}

	public boolean isLicensed() {
		return licensed;
	}

	public boolean isActive() {
		return active;
	}
}

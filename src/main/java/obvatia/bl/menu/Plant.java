package obvatia.bl.menu;

import java.io.Serializable;

/**
 * A plant; each plant has its own menu tree.
 */
public class Plant implements Serializable {

	private static final long serialVersionUID = 1L;
	private final Long id;
	private final String name;

	public Plant(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	@Override
	public String toString() {
		// The name is what the plant chooser shows, and the id keys the menus on the server.
		return name;
	}
}

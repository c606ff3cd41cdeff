package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * A group of users that is granted access to menu items.
 */
public class UserGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private final Long id;
	private final String name;

	public UserGroup(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * These ids are what Menu.getGroups holds.
	 */
	public Long getId() {
		return id;
	}

	@Override
	public String toString() {
		// The name is what the group chooser shows.
		return name;
	}
}

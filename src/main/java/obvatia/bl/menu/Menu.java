package obvatia.bl.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node of the menu tree: a group with captions, or an item that opens a dialog.
 */
public class Menu implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The map is returned live, and callers fill it in place.
	 */
	private final Map<String, String> captions = new HashMap<>();
	private final Long dialogId;
	private final List<Menu> children = new ArrayList<>();
	private final Set<Long> groups = new HashSet<>();
	/**
	 * The access panel rebuilds this flag from groups and changes both together on each click, so
	 * it reflects only the group being shown.
	 */
	private boolean user;

	/**
	 * @param dialogId the dialog the item opens, null for a group
	 */
	public Menu(Long dialogId) {
		// A null dialogId marks a group, which never opens a dialog and is skipped when used
		// dialogs are counted.
		this.dialogId = dialogId;
	}

	/** @return the captions by language code */
	public Map<String, String> getCaptions() {
		return captions;
	}

	public Long getDialogId() {
		return dialogId;
	}

	public List<Menu> getChildren() {
		return children;
	}

	/** @return the ids of the user groups with access */
	public Set<Long> getGroups() {
		return groups;
	}

	/** @return whether the user group shown has access */
	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}
}

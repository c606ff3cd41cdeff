package obvatia.bl.menu;

import java.io.Serializable;
import java.util.List;

/**
 * The menu tree of a plant: its top level menus.
 */
public class MenuTree implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Export and import in ABSCustomizeTreePanel serialize this as a whole.
	 */
	private final List<Menu> menus;

	public MenuTree(List<Menu> menus) {
		this.menus = menus;
	}

	public List<Menu> getMenus() {
		return menus;
	}

	/**
	 * Sets the user flag on every menu of the tree.
	 *
	 * @param user the flag
	 */
	public void restoreUserFlag(boolean user) {
		restoreUserFlag(menus, user);
	}

	/**
	 * Depth first through every child. An empty child list ends the recursion.
	 */
	private static void restoreUserFlag(List<Menu> list, boolean user) {
		for (Menu menu : list) {
			menu.setUser(user);
			restoreUserFlag(menu.getChildren(), user);
		}
	}
}

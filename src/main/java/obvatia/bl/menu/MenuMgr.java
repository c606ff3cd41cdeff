package obvatia.bl.menu;

import java.util.List;

import obvatia.bl.applicationaccess.UserGroup;

/**
 * The server's menus per plant, with the dialogs and user groups they use.
 */
public interface MenuMgr {

	List<Plant> getPlants();

	/** @return every dialog, active or not */
	List<MenuDialog> getDialogs();

	List<UserGroup> getUserGroups();

	/** @return the top level menus of the plant, empty when none */
	List<Menu> getMenus(Long plant);

	/**
	 * Both panels pass the full top-level list. The access rights travel inside each Menu's
	 * groups.
	 */
	void saveMenus(Long plant, List<Menu> menus);

	/** Deletes the plant's menus and, with them, their access rights. */
	void deleteMenus(Long plant);
}

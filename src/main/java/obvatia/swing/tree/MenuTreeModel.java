package obvatia.swing.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import obvatia.bl.menu.Menu;
import obvatia.bl.menu.MenuDialog;
import obvatia.bl.menu.MenuTree;

/**
 * The menu tree of a plant: a node per {@link Menu} under a named root. Nodes
 * show their caption in the current language, else in the base language.
 */
public class MenuTreeModel extends DefaultTreeModel {

	private final String baseLanguageCode;
	/**
	 * Shared with the caller and not copied, so lookups see later changes to the map.
	 */
	private final transient Map<Long, MenuDialog> dialogs;
	private String languageCode;

	/**
	 * @param dialogs the server's dialogs by id, active or not
	 */
	public MenuTreeModel(String baseLanguageCode, Map<Long, MenuDialog> dialogs) {
		super(new DefaultMutableTreeNode());
		this.baseLanguageCode = baseLanguageCode;
		// Nodes show the base language until setLanguage is called.
		this.languageCode = baseLanguageCode;
		this.dialogs = dialogs;
	}

	public void setRootName(String name) {
		DefaultMutableTreeNode top = (DefaultMutableTreeNode) getRoot();
		top.setUserObject(name);
		nodeChanged(top);
	}

	public void setLanguage(String code) {
		// No event is fired, so node texts change only at the next repaint or reload.
		languageCode = code;
	}

	/** @return the dialog of the id, null when the server does not know it */
	public MenuDialog getDialog(Long id) {
		return dialogs.get(id);
	}

	/** @return the text in the current language, else in the base language */
	public String getText(Map<String, String> texts) {
		String text = texts.get(languageCode);
		// For example, current "de" with texts {en=Main} gives "Main". The result is null when
		// neither language has a text.
		return text != null ? text : texts.get(baseLanguageCode);
	}

	/** @return the caption of a group, or the name of the item's dialog */
	public String getCaption(Menu menu) {
		// A menu without a dialog id is a group with its own captions. A menu with an id is an
		// item named after its dialog.
		if (menu.getDialogId() == null) {
			return getText(menu.getCaptions());
		}
		MenuDialog dialog = getDialog(menu.getDialogId());
		// An id the map does not hold still gets a caption such as "Dialog 106", so the node stays
		// visible.
		return dialog == null ? "Dialog " + menu.getDialogId() : getText(dialog.getNames());
	}

	/** Shows the menus as the children of the root. */
	public void setMenus(List<Menu> menus) {
		DefaultMutableTreeNode top = (DefaultMutableTreeNode) getRoot();
		top.removeAllChildren();
		for (Menu menu : menus) {
			top.add(createNode(menu));
		}
		// Without reload, listeners such as a JTree keep showing the old children.
		reload();
	}

	/** @return a node for the menu with nodes for its children */
	public DefaultMutableTreeNode createNode(Menu menu) {
		// The tree renderer shows toString, so the caption is worked out at paint time in the
		// language current then.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(menu) {
			@Override
			public String toString() {
				return getCaption(menu);
			}
		};
		for (Menu child : menu.getChildren()) {
			node.add(createNode(child));
		}
		return node;
	}

	/** @return the menu tree, with each menu's children in step with the nodes */
	public MenuTree getMenuTree() {
		// The Menu objects are changed in place, so moves and deletes made on the nodes reach the
		// menus.
		return new MenuTree(children((DefaultMutableTreeNode) getRoot()));
	}

	private static List<Menu> children(DefaultMutableTreeNode node) {
		List<Menu> menus = new ArrayList<>();
		for (Object child : Collections.list(node.children())) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) child;
			Menu menu = (Menu) childNode.getUserObject();
			// Children are collected before the clear, bottom up, so each list is final before its
			// parent takes it.
			List<Menu> below = children(childNode);
			menu.getChildren().clear();
			menu.getChildren().addAll(below);
			menus.add(menu);
		}
		return menus;
	}

	/** @return the nodes below the root, parents first */
	public List<DefaultMutableTreeNode> getMenuNodes() {
		List<DefaultMutableTreeNode> nodes = new ArrayList<>();
		for (Object node : Collections.list(((DefaultMutableTreeNode) getRoot()).preorderEnumeration())) {
			// The root holds only a name, not a Menu, so it is left out.
			if (node != getRoot()) {
				nodes.add((DefaultMutableTreeNode) node);
			}
		}
		return nodes;
	}

	/** Expands or collapses every node of the tree below the root. */
	public static void expandAll(JTree tree, boolean expand) {
		if (expand) {
			// getRowCount grows as rows open, so the loop also reaches the rows it has just
			// expanded.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
		} else {
			// This goes bottom up so the row numbers still to visit stay valid. Row 0 is never
			// collapsed.
			for (int row = tree.getRowCount() - 1; row > 0; row--) {
				tree.collapseRow(row);
			}
		}
	}
}

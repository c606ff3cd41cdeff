package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.menu.Menu;
import obvatia.bl.menu.MenuDialog;
import obvatia.bl.menu.MenuMgr;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.tree.MenuTreeModel;

/**
 * Shows the menu tree with a tick per node: demo or licensed dialogs, or the
 * access of the chosen user group, which a click toggles.
 */
public class ABSAccessRightsPanel extends JPanel {

	private final transient MenuMgr menuMgr;
	private final JComboBox<UserGroup> groupChooser = new JComboBox<>();
	private final JTree tree = new JTree(new DefaultMutableTreeNode());
	private MenuTreeModel treeModel;
	private Long plant;
	/**
	 * Tick modes are 1 demo, 2 licensed and 3 the chosen group's access. The panel starts in 3,
	 * the only mode where clicks edit.
	 */
	private int iconType = 3;
	private boolean changed;

	/** Loads the user groups from the server. */
	public ABSAccessRightsPanel(Component parent) {
		super(new BorderLayout());
		menuMgr = ProxyAppServer.getInstance().getMenuMgr(parent);
		for (UserGroup group : menuMgr.getUserGroups()) {
			groupChooser.addItem(group);
		}
		// The listener is added after the items, so filling the chooser does not call refreshTree
		// before a tree model is set.
		groupChooser.addActionListener(e -> refreshTree());
		// render uses treeModel only for Menu nodes, so the initial empty tree draws without one.
		tree.setCellRenderer((t, node, selected, expanded, leaf, row, focus) -> render(node, selected));
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// getPathForLocation gives null when the click misses every row, and toggle then
				// ignores it.
				toggle(tree.getPathForLocation(e.getX(), e.getY()));
			}
		});
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("User group:"));
		top.add(groupChooser);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	private Component render(Object node, boolean selected) {
		Object object = ((DefaultMutableTreeNode) node).getUserObject();
		if (!(object instanceof Menu)) {
			return new JLabel(String.valueOf(object));
		}
		Menu menu = (Menu) object;
		MenuDialog dialog = treeModel.getDialog(menu.getDialogId());
		// In modes 1 and 2, a group node or an item with an unknown dialog is never ticked.
		boolean ticked = iconType == 3 ? menu.isUser()
				: dialog != null && (iconType == 1 ? dialog.isDemo() : dialog.isLicensed());
		return ABSCustomizeTreePanel.tick(node.toString(), ticked, selected);
	}

	private void toggle(TreePath path) {
		UserGroup group = (UserGroup) groupChooser.getSelectedItem();
		// Only mode 3 edits, and only while a group is chosen.
		if (iconType != 3 || path == null || group == null) {
			return;
		}
		Object object = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		if (object instanceof Menu) {
			Menu menu = (Menu) object;
			// The flag and the groups set change together, so a later refreshTree, which rebuilds
			// the flag from groups, keeps the click.
			menu.setUser(!menu.isUser());
			if (menu.isUser()) {
				menu.getGroups().add(group.getId());
			} else {
				menu.getGroups().remove(group.getId());
			}
			changed = true;
			tree.repaint();
		}
	}

	public void setPlant(Long plant) {
		this.plant = plant;
	}

	public void setTreeModel(MenuTreeModel treeModel) {
		this.treeModel = treeModel;
		tree.setModel(treeModel);
	}

	/** Opens the tree one level below the shown nodes. */
	public void expandOneLevel() {
		// Rows are walked from the bottom up because expanding a row inserts rows below it. Going
		// down would also expand the new rows.
		for (int row = tree.getRowCount() - 1; row >= 0; row--) {
			tree.expandRow(row);
		}
	}

	public void collapseAll() {
		MenuTreeModel.expandAll(tree, false);
	}

	public void expandAll() {
		MenuTreeModel.expandAll(tree, true);
	}

	/** Sets each menu's user flag to whether the chosen group has access to it. */
	public void refreshTree() {
		UserGroup group = (UserGroup) groupChooser.getSelectedItem();
		// Group nodes are included too. With no group chosen, every flag is cleared.
		for (DefaultMutableTreeNode node : treeModel.getMenuNodes()) {
			Menu menu = (Menu) node.getUserObject();
			menu.setUser(group != null && menu.getGroups().contains(group.getId()));
		}
		tree.repaint();
	}

	/**
	 * @param type the ticks shown: 1 demo, 2 licensed, 3 access of the group
	 */
	public void changeIconType(int type) {
		iconType = type;
		tree.repaint();
	}

	/** Stores the menus, with their access rights, on the server. */
	public void saveTree() {
		// The groups sets inside the menus carry the access rights to the server.
		menuMgr.saveMenus(plant, treeModel.getMenuTree().getMenus());
		changed = false;
	}

	/** @return whether access rights changed since the view opened or saved */
	public boolean isMenuTreeChanged() {
		return changed;
	}
}

package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import obvatia.bl.customer.Language;
import obvatia.bl.menu.Menu;
import obvatia.bl.menu.MenuDialog;
import obvatia.bl.menu.MenuMgr;
import obvatia.bl.menu.MenuTree;
import obvatia.bl.menu.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.tree.MenuTreeModel;

/**
 * Edits the menu tree of a plant: a plant chooser on top, the menu tree on the
 * left and the list of active dialogs on the right. Choosing a plant fires the
 * property "plant" while {@link #getPlant()} still returns the old one.
 */
public class ABSCustomizeTreePanel extends JPanel {

	private final transient MenuMgr menuMgr;
	private final transient List<Language> defaultLanguages;
	/**
	 * Only active dialogs are offered in the list. Inactive ones are still named through the full
	 * map in treeModel.
	 */
	private final transient List<MenuDialog> activeDialogs = new ArrayList<>();
	private final JComboBox<Object> plantChooser = new JComboBox<>();
	private final MenuTreeModel treeModel;
	private final JTree tree;
	private final DefaultListModel<MenuDialog> listModel = new DefaultListModel<>();
	private final JList<MenuDialog> dialogList = new JList<>(listModel);
	private String languageCode;
	private Long plant;
	private boolean changed;
	private int listType = 1;
	private boolean showAll;

	/**
	 * Loads the plants and the dialogs from the server.
	 *
	 * @param defaultLanguages the languages a new caption is stored in too
	 */
	public ABSCustomizeTreePanel(Component parent, String baseLanguageCode, Frame splash,
			List<Language> defaultLanguages) {
		super(new BorderLayout());
		this.defaultLanguages = defaultLanguages;
		languageCode = baseLanguageCode;
		menuMgr = ProxyAppServer.getInstance().getMenuMgr(parent);
		// The model gets every dialog, active or not, so items of inactive dialogs can still be
		// named and found.
		Map<Long, MenuDialog> dialogs = new HashMap<>();
		for (MenuDialog dialog : menuMgr.getDialogs()) {
			dialogs.put(dialog.getId(), dialog);
			if (dialog.isActive()) {
				activeDialogs.add(dialog);
			}
		}
		treeModel = new MenuTreeModel(baseLanguageCode, dialogs);
		treeModel.setRootName("ADMINISTRATOR");
		tree = new JTree(treeModel);
		// This first entry is not a Plant, so choosing it maps to a null plant and an empty tree.
		plantChooser.addItem("");
		for (Plant item : menuMgr.getPlants()) {
			plantChooser.addItem(item);
		}
		// The listener is added after the items, so filling the chooser loads no tree.
		plantChooser.addActionListener(e -> choosePlant());
		dialogList.setCellRenderer((list, dialog, index, selected, focus) -> tick(
				treeModel.getText(dialog.getNames()), listType == 1 ? dialog.isDemo() : dialog.isLicensed(), selected));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Plant:"));
		top.add(plantChooser);
		add(top, BorderLayout.NORTH);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree),
				new JScrollPane(dialogList));
		split.setResizeWeight(0.6);
		add(split, BorderLayout.CENTER);
	}

	/** @return a check box showing the text with or without a tick */
	static JCheckBox tick(String text, boolean ticked, boolean selected) {
		JCheckBox box = new JCheckBox(text, ticked);
		// The box is opaque only when selected, so the selection colour fills just that row.
		box.setOpaque(selected);
		box.setBackground(UIManager.getColor("List.selectionBackground"));
		return box;
	}

	private void choosePlant() {
		Object item = plantChooser.getSelectedItem();
		Long id = item instanceof Plant ? ((Plant) item).getId() : null;
		// Choosing the shown plant again keeps unsaved edits.
		if (Objects.equals(id, plant)) {
			return;
		}
		// Listeners run while plant and the model still hold the old tree, so they can save it
		// here.
		firePropertyChange("plant", plant, id);
		plant = id;
		// Loading another plant drops any unsaved edits of the old one.
		treeModel.setMenus(id == null ? new ArrayList<>() : menuMgr.getMenus(id));
		changed = false;
		refreshTree();
	}

	/** @return the id of the plant whose tree is shown, null when none */
	public Long getPlant() {
		return plant;
	}

	public MenuTreeModel getTreeModel() {
		return treeModel;
	}

	/** @return whether the tree changed since it was loaded or saved */
	public boolean isMenuTreeChanged() {
		return changed;
	}

	public void setRootName(String name) {
		treeModel.setRootName(name);
	}

	private DefaultMutableTreeNode selectedNode() {
		return (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
	}

	/** @return the level of the selected node (root 0), -1 when none */
	public int getCurrentNodeLevel() {
		DefaultMutableTreeNode node = selectedNode();
		return node == null ? -1 : node.getLevel();
	}

	/**
	 * On the root or a level 1 node asks a caption and adds a group; on a level 2
	 * node adds the dialogs selected in the list.
	 */
	public void addNode() {
		DefaultMutableTreeNode node = selectedNode();
		if (node == null) {
			// With nothing selected, a new group goes under the root.
			node = (DefaultMutableTreeNode) treeModel.getRoot();
		}
		// The root and level 1 get groups, so groups nest at most two deep. Level 2 gets dialog
		// items, and deeper nodes add nothing.
		if (node.getLevel() < 2) {
			String caption = JOptionPane.showInputDialog(this, "Caption of the new menu:");
			if (caption == null || caption.trim().isEmpty()) {
				return;
			}
			Menu menu = new Menu(null);
			// Every default language gets the same caption.
			for (Language language : defaultLanguages) {
				menu.getCaptions().put(language.getCode(), caption);
			}
			// The current language is set last, so it has the caption even when it is not among
			// the defaults.
			menu.getCaptions().put(languageCode, caption);
			insert(node, menu);
		} else if (node.getLevel() == 2) {
			for (MenuDialog dialog : dialogList.getSelectedValuesList()) {
				insert(node, new Menu(dialog.getId()));
			}
			// The list is refreshed so newly used dialogs drop out when not all are shown.
			showDialogs(showAll);
		}
	}

	private void insert(DefaultMutableTreeNode parent, Menu menu) {
		// The new node is appended as the last child.
		treeModel.insertNodeInto(treeModel.createNode(menu), parent, parent.getChildCount());
		// The parent is expanded so the new node is visible.
		tree.expandPath(new TreePath(parent.getPath()));
		changed = true;
	}

	/**
	 * Removes the selected node with all below it.
	 *
	 * @throws IllegalStateException when no node or the root is selected
	 */
	public void removeCurrentNode() {
		DefaultMutableTreeNode node = selectedNode();
		if (node == null || node.isRoot()) {
			throw new IllegalStateException("No menu selected!");
		}
		treeModel.removeNodeFromParent(node);
		changed = true;
	}

	public void moveUpCurrentNode() {
		move(-1);
	}

	public void moveDownCurrentNode() {
		move(1);
	}

	private void move(int step) {
		DefaultMutableTreeNode node = selectedNode();
		if (node == null || node.isRoot()) {
			return;
		}
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		int index = parent.getIndex(node) + step;
		// A move beyond either end does nothing.
		if (index < 0 || index >= parent.getChildCount()) {
			return;
		}
		// The index is taken before removal, and that is the target position: for children A,B,C,
		// moving B down gives index 2, and removing then inserting yields A,C,B.
		treeModel.removeNodeFromParent(node);
		treeModel.insertNodeInto(node, parent, index);
		// The node is selected again after the reinsert, so repeated moves act on the same node.
		tree.setSelectionPath(new TreePath(node.getPath()));
		changed = true;
	}

	public void collapseAll() {
		MenuTreeModel.expandAll(tree, false);
	}

	public void expandAll() {
		MenuTreeModel.expandAll(tree, true);
	}

	/** Lets one node at a time be selected. */
	public void setTreeAsSingleTask() {
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	/** Shows the tree again, expanded, and refreshes the list. */
	public void refreshTree() {
		treeModel.reload();
		// reload collapses the tree, so it is expanded again.
		expandAll();
		showDialogs(showAll);
	}

	/**
	 * @param all all active dialogs, or only those no menu of the tree uses
	 */
	public void showDialogs(boolean all) {
		showAll = all;
		Set<Long> used = new HashSet<>();
		for (DefaultMutableTreeNode node : treeModel.getMenuNodes()) {
			// Group nodes add null to the set.
			used.add(((Menu) node.getUserObject()).getDialogId());
		}
		listModel.clear();
		for (MenuDialog dialog : activeDialogs) {
			if (all || !used.contains(dialog.getId())) {
				listModel.addElement(dialog);
			}
		}
	}

	/**
	 * @param type 1 ticks the demo dialogs, 2 the licensed ones
	 */
	public void showList(int type, boolean all) {
		listType = type;
		showDialogs(all);
		dialogList.repaint();
	}

	/** Shows the tree and the list in the language. */
	public void changeLanguage(Language language) {
		languageCode = language.getCode();
		treeModel.setLanguage(languageCode);
		refreshTree();
		dialogList.repaint();
	}

	private List<DefaultMutableTreeNode> inactiveNodes() {
		List<DefaultMutableTreeNode> nodes = new ArrayList<>();
		for (DefaultMutableTreeNode node : treeModel.getMenuNodes()) {
			Long id = ((Menu) node.getUserObject()).getDialogId();
			MenuDialog dialog = treeModel.getDialog(id);
			// Group nodes (null id) never count. Unknown ids count like inactive ones.
			if (id != null && (dialog == null || !dialog.isActive())) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/** @return whether an item of the tree opens a dialog that is inactive or unknown */
	public boolean hasInactiveDialogs() {
		return !inactiveNodes().isEmpty();
	}

	public void deleteInactiveDialogsFromTree() {
		// The list is built before any removal, so the model is not changed while it is walked.
		for (DefaultMutableTreeNode node : inactiveNodes()) {
			treeModel.removeNodeFromParent(node);
		}
		// The tree is marked changed even when nothing was removed.
		changed = true;
		showDialogs(showAll);
	}

	/** Stores the tree of the plant on the server. */
	public void saveTree() {
		// Each menu's groups go along, so this also stores access rights.
		menuMgr.saveMenus(plant, treeModel.getMenuTree().getMenus());
		changed = false;
	}

	/** Deletes the plant's menus, with their access rights, on the server. */
	public void removeTree() {
		menuMgr.deleteMenus(plant);
		// The shown tree is emptied to match the server.
		treeModel.setMenus(new ArrayList<>());
		changed = false;
		refreshTree();
	}

	/** Writes the menu tree to the file. */
	public void exportMenu(String path) throws IOException {
		// This uses Java serialization of MenuTree, the same form the import reads. Menu and its
		// parts must stay Serializable with unchanged ids.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			out.writeObject(treeModel.getMenuTree());
		}
	}

	/** Reads a menu tree from the file into the tree, not saved. */
	public void createMenuFromFile(File file) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// A file that holds no MenuTree fails here with ClassCastException, and the tree is
			// not replaced.
			treeModel.setMenus(((MenuTree) in.readObject()).getMenus());
		}
		// The imported tree counts as unsaved.
		changed = true;
	}
}

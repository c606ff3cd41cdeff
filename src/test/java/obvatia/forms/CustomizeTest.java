/*
 * Drives the menu editor of the running program and checks the tree and the server's stored menus.
 * It covers choosing a plant, adding, deleting and moving nodes, saving and dropping inactive
 * dialogs, export and import to .menu files, deleting everything, switching language and exiting.
 * Every test starts from openPlant, so plant 1 has no menus.
 */
package obvatia.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.junit.Test;

import obvatia.bl.applicationaccess.AuthenticationMgr;
import obvatia.bl.menu.Menu;
import obvatia.bl.menu.MenuDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSCustomizeTreePanel;

/**
 * Editing, saving, exporting and importing the menu tree of a plant.
 */
public class CustomizeTest extends GuiTest {

	/** Opens the program with plant 1 chosen and no menus on the server. */
	static MenuApplication openPlant() throws Exception {
		// Deleting plant 1's menus on the server before choosing it makes every test start from an
		// empty tree.
		MenuApplication app = open();
		menus().deleteMenus(1L);
		choose(app, 1);
		// An enabled Delete all menu button is the sign that the plant has been loaded.
		await(() -> button(app, "Delete all menu").isEnabled());
		return app;
	}

	/** Adds a group below the row. */
	static void add(MenuApplication app, int row, String caption) throws Exception {
		// The selected row becomes the parent; answering the input dialog named "Caption" types
		// the caption.
		select(app, row);
		click(app, "Add Node");
		answer("Caption", caption);
		sync();
	}

	static List<Menu> tree(MenuApplication app) {
		// getMenuTree rebuilds each menu's children from the nodes, so the list matches what is on
		// screen.
		return find(app, ABSCustomizeTreePanel.class, p -> true).getTreeModel().getMenuTree().getMenus();
	}

	@Test
	public void plantChoiceEnablesActionsAndSavesPendingChanges() throws Exception {
		MenuApplication app = openPlant();
		assertTrue(button(app, "Access rights").isEnabled() && button(app, "Import menu...").isEnabled());
		add(app, 0, "Main");
		// Choosing plant 2 with an unsaved node asks first; Yes stores "Main" under plant 1 in
		// "en" and shows plant 2's empty tree.
		choose(app, 2);
		answer("Do you want to save the menu first?", JOptionPane.YES_OPTION);
		sync();
		assertEquals("Main", menus().getMenus(1L).get(0).getCaptions().get("en"));
		assertTrue(tree(app).isEmpty());
		choose(app, 0);
		await(() -> !button(app, "Delete all menu").isEnabled());
	}

	@Test
	public void nodesAreAddedDeletedAndMoved() throws Exception {
		MenuApplication app = openPlant();
		add(app, 0, "A");
		add(app, 0, "B");
		// An empty caption adds no node, so only A and B are top-level groups; rows are then root,
		// A, B and, after the next line, root, A, Sub, B.
		add(app, 0, "");
		add(app, 1, "Sub");
		JList<?> list = find(app, JList.class, l -> true);
		int dialogs = list.getModel().getSize();
		list.setSelectedIndex(0);
		select(app, 2);
		// With the list's first dialog selected, Add Node puts dialog 101 under Sub at row 3 and
		// removes it from the list.
		click(app, "Add Node");
		sync();
		assertEquals(Long.valueOf(101), tree(app).get(0).getChildren().get(0).getChildren().get(0).getDialogId());
		assertEquals(dialogs - 1, list.getModel().getSize());
		select(app, 3);
		click(app, "Delete Node");
		sync();
		assertEquals(dialogs, list.getModel().getSize());
		// Deleting group A asks for confirmation; No keeps both groups.
		select(app, 1);
		click(app, "Delete Node");
		answer("Do you really want to delete", JOptionPane.NO_OPTION);
		sync();
		assertEquals(2, tree(app).size());
		// Row 3 is B; moving it up makes it first and keeps it selected at row 1.
		JTree tree = select(app, 3);
		click(app, "Node Up");
		sync();
		assertEquals("B", tree(app).get(0).getCaptions().get("en"));
		assertEquals(1, tree.getSelectionRows()[0]);
		click(app, "Collapse All");
		sync();
		// Collapsing leaves three rows: root, B and A.
		assertEquals(3, tree.getRowCount());
		select(app, -1);
		click(app, "Delete Node");
		// With nothing selected, Delete Node only reports that no node was deleted.
		answer("Current node not deleted!", JOptionPane.OK_OPTION);
	}

	@Test
	public void saveOffersToDeleteInactiveDialogs() throws Exception {
		MenuApplication app = openPlant();
		Menu group = new Menu(null);
		group.getCaptions().put("en", "Reports");
		group.getChildren().add(new Menu(106L));
		group.getChildren().add(new Menu(101L));
		// Plant 2 gets a group holding dialogs 106 and 101; the test expects 106 to be the
		// inactive one that saving offers to drop.
		menus().saveMenus(2L, List.of(group));
		choose(app, 2);
		await(() -> tree(app).size() == 1);
		click(app, "Save");
		answer("Do you want to delete inactive dialogs from tree?", "Yes");
		sync();
		assertEquals(1, menus().getMenus(2L).get(0).getChildren().size());
		assertEquals(Long.valueOf(101), menus().getMenus(2L).get(0).getChildren().get(0).getDialogId());
	}

	@Test
	public void menuIsExportedImportedAndDeleted() throws Exception {
		MenuApplication app = openPlant();
		add(app, 0, "Main");
		File folder = Files.createTempDirectory("menus").toFile();
		// A file named plain "plant" shows that export adds ".menu" instead of overwriting the
		// chosen name.
		Files.writeString(new File(folder, "plant").toPath(), "notes");
		click(app, "Export menu...");
		choose(new File(folder, "plant"));
		await(() -> new File(folder, "plant.menu").exists());
		assertEquals("notes", Files.readString(new File(folder, "plant").toPath()));
		click(app, "Export menu...");
		choose(new File(folder, "plant.txt"));
		answer("Save file with .menu extension!", JOptionPane.OK_OPTION);
		click(app, "Import menu...");
		// Import is refused while the plant already has a menu.
		answer("A menu already exists!", JOptionPane.OK_OPTION);
		AuthenticationMgr clients = ProxyAppServer.getInstance().getAuthenticationMgr(null);
		// Two other logins must block Delete all menu until they log out.
		clients.login("admin", "admin", "other:1");
		clients.login("admin", "admin", "other:2");
		click(app, "Delete all menu");
		answer("users are still connected", JOptionPane.OK_OPTION);
		clients.logout("other:1");
		clients.logout("other:2");
		click(app, "Save");
		click(app, "Delete all menu");
		answer("Are you sure to delete the menu?", JOptionPane.YES_OPTION);
		sync();
		assertTrue(menus().getMenus(1L).isEmpty() && tree(app).isEmpty());
		click(app, "Import menu...");
		choose(new File(folder, "plant.txt"));
		answer("Open file with .menu extension!", JOptionPane.OK_OPTION);
		click(app, "Import menu...");
		choose(new File(folder, "plant.menu"));
		await(() -> tree(app).size() == 1);
	}

	@Test
	public void languageAndViewOptionsChangeTheList() throws Exception {
		MenuApplication app = openPlant();
		ABSCustomizeTreePanel panel = find(app, ABSCustomizeTreePanel.class, p -> true);
		JList<?> list = find(app, JList.class, l -> true);
		click(app, "Deutsch");
		sync();
		assertNotNull(find(app, JLabel.class, l -> l.getText().endsWith("Current Language: de")));
		// After switching to Deutsch, the first dialog's name is read in "de".
		assertEquals("Kunden", panel.getTreeModel().getText(((MenuDialog) list.getModel().getElementAt(0)).getNames()));
		add(app, 0, "Haupt");
		assertEquals("Haupt", tree(app).get(0).getCaptions().get("de"));
		click(app, "Show licences");
		click(app, "Show licences");
		sync();
		assertTrue(button(app, "Show licences").isSelected() && !button(app, "Show demo").isSelected());
		click(app, "Show only not assigned dialogs");
		sync();
		// The test expects five dialogs that are not yet assigned to the tree.
		assertEquals(5, list.getModel().getSize());
	}

	@Test
	public void exitAsksToSaveChanges() throws Exception {
		MenuApplication app = openPlant();
		add(app, 0, "Main");
		int before = exits;
		click(app, "Exit");
		// Cancel and closing the dialog both keep the program running with no counted exit; Yes
		// saves the one group and exits once.
		answer("Do you want to save the menu first?", JOptionPane.CANCEL_OPTION);
		sync();
		assertTrue(app.isShowing());
		click(app, "Exit");
		answer("Do you want to save the menu first?", JOptionPane.CLOSED_OPTION);
		sync();
		assertTrue(app.isShowing() && exits == before);
		click(app, "Exit");
		answer("Do you want to save the menu first?", JOptionPane.YES_OPTION);
		await(() -> exits == before + 1);
		assertEquals(1, menus().getMenus(1L).size());
	}
}

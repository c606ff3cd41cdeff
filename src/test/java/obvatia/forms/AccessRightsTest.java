/*
 * Drives the access rights view through the running program and checks against the server what it
 * stores. It checks that toggling, saving, switching plant or view, and exiting each keep or drop
 * a user group's right. The tree's row 0 is the root, so row 1 is the first group and row 2 the
 * second.
 */
package obvatia.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.junit.Test;

import obvatia.bl.menu.Menu;
import obvatia.swing.tree.MenuTreeModel;

/**
 * Granting user groups access to menu items.
 */
public class AccessRightsTest extends GuiTest {

	/** Opens the access rights view on a saved tree of two groups. */
	static JTree openRights(MenuApplication app) throws Exception {
		// Both groups are added under the root, row 0, of plant 1; the test below expects the
		// server to hold both once the rights view opens.
		CustomizeTest.add(app, 0, "Main");
		CustomizeTest.add(app, 0, "Extra");
		click(app, "Access rights");
		sync();
		// Clears the selection so that no row is chosen before rows are pressed.
		return select(app, -1);
	}

	static void press(JTree tree, int row) throws Exception {
		Rectangle bounds = tree.getRowBounds(row);
		// The press lands 5 pixels inside the row's bounds and is dispatched on the event thread,
		// as a user's click would be.
		EventQueue.invokeAndWait(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0,
				bounds.x + 5, bounds.y + 5, 1, false)));
	}

	static List<Menu> menus(JTree tree) {
		return ((MenuTreeModel) tree.getModel()).getMenuTree().getMenus();
	}

	@Test
	public void rightsAreToggledSavedAndShownPerGroup() throws Exception {
		MenuApplication app = CustomizeTest.openPlant();
		JTree tree = openRights(app);
		// Opening the rights view disables every editing action, so each listed button must be
		// off.
		assertEquals(2, menus().getMenus(1L).size());
		for (String name : new String[] { "Add Node", "Delete Node", "Node Up", "Node Down", "Language",
				"Import menu...", "Export menu...", "Delete all menu" }) {
			assertFalse(name, button(app, name).isEnabled());
		}
		assertTrue(button(app, "Show access rights").isSelected());
		press(tree, 1);
		assertTrue(menus(tree).get(0).isUser());
		click(app, "Save");
		sync();
		assertEquals(Set.of(1L), menus().getMenus(1L).get(0).getGroups());
		// Switching the combo box to entry 1 shows another group's rights, where the first menu is
		// no longer marked.
		choose(app, 1);
		sync();
		assertFalse(menus(tree).get(0).isUser());
		click(app, "Show demo");
		sync();
		press(tree, 2);
		assertTrue(menus(tree).get(1).getGroups().isEmpty());
		click(app, "Customize menu");
		sync();
		assertTrue(button(app, "Show demo").isSelected() && button(app, "Add Node").isEnabled());
		click(app, "Access rights");
		sync();
		// Returning from Customize menu must still show the saved right on the first group.
		assertTrue(menus(select(app, -1)).get(0).isUser());
	}

	@Test
	public void unsavedRightsAreSavedOnSwitchAndAskedOnExit() throws Exception {
		MenuApplication app = CustomizeTest.openPlant();
		JTree tree = openRights(app);
		press(tree, 2);
		click(app, "Customize menu");
		sync();
		assertEquals(Set.of(1L), menus().getMenus(1L).get(1).getGroups());
		tree = openRights(app);
		press(tree, 1);
		int before = exits;
		click(app, "Exit");
		answer("Do you want to save the user group access rights first?", JOptionPane.NO_OPTION);
		await(() -> exits == before + 1);
		assertTrue(menus().getMenus(1L).get(0).getGroups().isEmpty());
	}
}

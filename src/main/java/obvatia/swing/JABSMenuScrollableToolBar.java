package obvatia.swing;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * A tool bar in a horizontal scroll pane.
 */
public class JABSMenuScrollableToolBar extends JScrollPane {

	private final JToolBar bar = new JToolBar();

	public JABSMenuScrollableToolBar() {
		// Only horizontal scrolling, so a long row of buttons scrolls instead of being cut off.
		super(VERTICAL_SCROLLBAR_NEVER, HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Not floatable, so the bar cannot be dragged out of the scroll pane.
		bar.setFloatable(false);
		setViewportView(bar);
	}

	/** Adds the buttons in their order. */
	public void addButtonsToolBar(List<JButton> buttons) {
		for (JButton button : buttons) {
			bar.add(button);
		}
	}
}

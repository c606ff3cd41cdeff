/*
 * Shows four lowered-bevel label fields side by side: directory, current language, laundry code
 * and laundry language. Each has a setter that replaces its text.
 */
package obvatia.swing;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status bar of the main window: four fields.
 */
public class MenuStatusBar extends JPanel {

	private final JLabel directory = field();
	private final JLabel currentLanguage = field();
	private final JLabel laundryCode = field();
	private final JLabel laundryLanguage = field();

	public MenuStatusBar() {
		// A one-row, four-column grid gives each field an equal width, in the order the fields are
		// added below.
		super(new GridLayout(1, 4));
		add(directory);
		add(currentLanguage);
		add(laundryCode);
		add(laundryLanguage);
	}

	/**
	 * Gives every field the same sunken border, so an empty field still shows as a box.
	 */
	private static JLabel field() {
		JLabel label = new JLabel();
		label.setBorder(BorderFactory.createLoweredBevelBorder());
		return label;
	}

	public void setDirectory(String text) {
		directory.setText(text);
	}

	public void setCurrentLanguage(String text) {
		currentLanguage.setText(text);
	}

	public void setLaundryCode(String text) {
		laundryCode.setText(text);
	}

	public void setLaundryLanguage(String text) {
		laundryLanguage.setText(text);
	}
}

package obvatia.swing.button;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import obvatia.swing.ABSSettings;

/**
 * A tool bar button.
 */
public class JABSButton extends JButton {

	/**
	 * @param toolBar whether the button stands in a tool bar
	 */
	public JABSButton(boolean toolBar) {
		// a tool bar button has no icon until one is set
	}

	/** A tool bar button with the icon of the NewLook set. */
	protected JABSButton(boolean toolBar, String icon) {
		// The name is looked up from the class path root under /obvatia/icons/NewLook/. A name
		// that is not there leaves getResource with no URL for the icon.
		super(new ImageIcon(JABSButton.class.getResource("/obvatia/icons/NewLook/" + icon)));
	}

	/** Shows the text under the icon when the settings show tool bar text, else no text. */
	public void setABSText() {
		// When shown, the text sits centred under the icon. Otherwise it is cleared, and calling
		// this again later does not bring it back.
		if (ABSSettings.isShowToolbarText()) {
			setVerticalTextPosition(SwingConstants.BOTTOM);
			setHorizontalTextPosition(SwingConstants.CENTER);
		} else {
			setText("");
		}
	}

	/** @param traverseable whether TAB reaches the button */
	public void setTABTraverseable(boolean traverseable) {
		// This turns focus off entirely. Mouse clicks still work, but neither TAB nor any other
		// key brings focus here.
		setFocusable(traverseable);
	}
}

package obvatia.swing.button;

/**
 * A tool bar button with the save icon.
 */
public class JABSSaveButton extends JABSButton {

	/**
	 * Needs Save.gif in the NewLook icon folder on the class path.
	 */
	public JABSSaveButton(boolean toolBar) {
		super(toolBar, "Save.gif");
	}
}

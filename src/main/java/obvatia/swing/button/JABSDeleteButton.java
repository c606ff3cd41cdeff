package obvatia.swing.button;

/**
 * A tool bar button with the delete icon.
 */
public class JABSDeleteButton extends JABSButton {

	/**
	 * Needs Delete.gif in the NewLook icon folder on the class path.
	 */
	public JABSDeleteButton(boolean toolBar) {
		super(toolBar, "Delete.gif");
	}
}

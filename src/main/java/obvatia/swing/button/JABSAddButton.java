package obvatia.swing.button;

/**
 * A tool bar button with the add icon.
 */
public class JABSAddButton extends JABSButton {

	/**
	 * The icon file has to exist under /obvatia/icons/NewLook/.
	 */
	public JABSAddButton(boolean toolBar) {
		super(toolBar, "Add.gif");
	}
}

package obvatia.util;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Properties that show an error when a key that is asked for is missing.
 */
public class PropertiesChecked extends Properties {

	private static final long serialVersionUID = 1L;
	private final transient Frame owner;

	public PropertiesChecked(Frame owner) {
		this.owner = owner;
	}

	@Override
	public String getProperty(String key) {
		String value = super.getProperty(key);
		// The modal dialog blocks the caller until it is closed. Null is still returned
		// afterwards, so callers must handle it.
		if (value == null) {
			JOptionPane.showMessageDialog(owner, "Property " + key + " is not defined!", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		return value;
	}
}

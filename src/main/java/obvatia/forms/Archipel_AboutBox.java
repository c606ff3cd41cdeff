/*
 * Builds a small dialog that shows the program name, the running Java version and the operating
 * system's name and version, with an OK button that closes it.
 */
package obvatia.forms;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The about box: program name, Java and OS version.
 */
public class Archipel_AboutBox extends JDialog {

	public Archipel_AboutBox(Frame owner) {
		super(owner, "About");
		// There are three rows in one column, one row per label.
		JPanel text = new JPanel(new GridLayout(3, 1));
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		text.add(new JLabel("Menu Application"));
		text.add(new JLabel("Java " + System.getProperty("java.version")));
		text.add(new JLabel(System.getProperty("os.name") + " " + System.getProperty("os.version")));
		JButton ok = new JButton("OK");
		// OK disposes the dialog, which releases its native window resources.
		ok.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack sizes the dialog to fit its labels and button. The constructor never shows the
		// dialog, so the caller must call setVisible.
		pack();
	}
}

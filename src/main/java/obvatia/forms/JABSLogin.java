package obvatia.forms;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.LastUserProperties;

/**
 * The login dialog: user name and password, checked by the server. It is shown
 * by its constructor.
 */
public class JABSLogin extends JDialog {

	/** The user name field, filled with the last user. */
	public static JTextField txtUserName;
	/**
	 * The password field is never kept after login, and the last user is the only value stored.
	 */
	private final JPasswordField txtPassword = new JPasswordField(15);
	private final int port;

	/**
	 * @param relogin whether a user logs in again
	 * @param port    the port that makes the client id unique
	 */
	public JABSLogin(Frame owner, Frame splash, boolean modal, boolean relogin, int port) {
		super(owner, "Login", modal);
		this.port = port;
		// The field is static so other code can read the name. Each new login dialog replaces it.
		txtUserName = new JTextField(LastUserProperties.getLastUser(), 15);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> login());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> cancel());
		JPanel panel = new JPanel(new GridLayout(3, 2, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel("User name:"));
		panel.add(txtUserName);
		panel.add(new JLabel("Password:"));
		panel.add(txtPassword);
		panel.add(ok);
		panel.add(cancel);
		getContentPane().add(panel);
		getRootPane().setDefaultButton(ok);
		// Closing the window must go through cancel, which logs out and ends the program, so the
		// default close action is turned off.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		pack();
		setLocationRelativeTo(splash);
		// The dialog is shown in the constructor. When modal, this call blocks until a login
		// succeeds or the program exits.
		setVisible(true);
	}

	private void login() {
		String user = txtUserName.getText();
		try {
			ProxyAppServer.getInstance().login(user, new String(txtPassword.getPassword()), port);
		} catch (Exception e) {
			// On failure the dialog stays open for another try, and the last user is not stored.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Login", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The name is stored only after the server accepted the login.
		LastUserProperties.setLastUser(user);
		dispose();
	}

	private void cancel() {
		ProxyAppServer.shutdown();
		// This exits the whole program, after any logout.
		System.exit(0);
	}
}

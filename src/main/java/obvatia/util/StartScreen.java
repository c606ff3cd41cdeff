/*
 * Builds a borderless splash frame that shows a large bold title and is centred on the screen; the
 * caller shows and hides it.
 */
package obvatia.util;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The splash screen shown while the program starts.
 */
public class StartScreen extends JFrame {

	public StartScreen() {
		setUndecorated(true);
		JLabel label = new JLabel("Menu Application", SwingConstants.CENTER);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 24f));
		label.setBorder(BorderFactory.createEmptyBorder(40, 60, 40, 60));
		getContentPane().add(label);
		// The frame is packed before it is centred, so centring uses the final size.
		pack();
		setLocationRelativeTo(null);
	}
}

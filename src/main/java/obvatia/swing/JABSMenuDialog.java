package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A main window: a title label and a tool bar above the panel of the content.
 */
public class JABSMenuDialog extends JFrame {

	protected JPanel myPanel = new JPanel(new BorderLayout());
	protected JABSMenuScrollableToolBar toolBar;
	private final JLabel titleLabel = new JLabel();

	public JABSMenuDialog(String title) {
		super(title);
	}

	/** Lays out the title label and the tool bar above myPanel. */
	protected void jbInit() {
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 16f));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		// The title and tool bar share the NORTH cell of the content pane, so myPanel in CENTER
		// gets all the space left.
		JPanel top = new JPanel(new BorderLayout());
		top.add(titleLabel, BorderLayout.NORTH);
		top.add(toolBar, BorderLayout.CENTER);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(myPanel, BorderLayout.CENTER);
	}

	public void setTitleLabel(String text) {
		titleLabel.setText(text);
	}
}

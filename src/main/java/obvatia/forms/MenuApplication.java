/*
 * Runs a Swing editor for a menu tree held on an application server, with a second mode for
 * editing user group access rights on the same tree. main sets up folders, reads the client
 * properties file, starts the server proxy and shows a login, then constructs the window. The
 * constructor runs jbInit, which builds the toolbar, menus, language list, tree panel and status
 * bar, and then init, which sizes, centres, shows and maximizes the window. The field
 * shouldCustomizePanel records which of treePanel and checkPanel is on screen; toolbar actions,
 * save and the display check boxes pick their target from it, and switchPanels together with
 * enableMenu flips it. Most toolbar and File items start disabled and are switched by
 * plantSelected whenever the tree panel reports a "plant" property change, and closing the window
 * goes through the same save-then-exit path as File > Exit.
 */
package obvatia.forms;

import obvatia.bl.Version;
import obvatia.bl.VersionDto;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSAccessRightsPanel;
import obvatia.swing.ABSCustomizeTreePanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSMenuDialog;
import obvatia.swing.JABSMenuScrollableToolBar;
import obvatia.swing.MenuStatusBar;
import obvatia.swing.button.JABSAddButton;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSDeleteButton;
import obvatia.swing.button.JABSSaveButton;
import obvatia.swing.tree.MenuFilter;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ExceptionHandler;
import obvatia.util.LastUserProperties;
import obvatia.util.PropertiesChecked;
import obvatia.util.ServerConfiguration;
import obvatia.util.StartScreen;
import obvatia.util.UniqueInstanceMonitor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Main class in the menu application. This class should be called to initialize
 * the application.
 */
public class MenuApplication extends JABSMenuDialog {

	private static final String CONFIRMATION = "Confirmation";
	private static final String MENU_APPLICATION = "Menu Application";
	/**
	 * System property read twice: by the constructor to refuse a classpath containing
	 * server-impl.jar, and by writeInfoInLogFile to log each classpath entry.
	 */
	private static final String JAVA_CLASS_PATH = "java.class.path";
	private static final String ERROR = "Error";
	//Menu items
	private JMenuBar jMenuBar1 = new JMenuBar();
	private JMenu jMenuFile = new JMenu();
	private JMenuItem jMenuFileExit = new JMenuItem();
	private JMenu jMenuHelp = new JMenu();
	private JMenuItem jMenuHelpAbout = new JMenuItem();
	private JMenu jMenuLanguage = new JMenu();
	private JMenuItem jMenuItemCustomizeMenu = new JMenuItem();
	private JMenuItem jMenuItemAccessRights = new JMenuItem();
	private JMenuItem jMenuItemExportMenu = new JMenuItem();
	private JMenuItem jMenuItemImportMenu = new JMenuItem();
	private JMenuItem jMenuItemDeleteMenu = new JMenuItem();
	private JMenu jMenuSettings = new JMenu();
	// Check boxes
	private JCheckBoxMenuItem jCheckBoxShowOnlyNotAssigned = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem jCheckBoxShowLicences = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem jCheckBoxShowAccessRights = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem jCheckBoxShowDemo = new JCheckBoxMenuItem();
	// All buttons in the toolbar
	private JABSAddButton btnAdd = new JABSAddButton(true);
	private JABSDeleteButton btnRemove = new JABSDeleteButton(true);
	private JABSButton btnUp = new JABSButton(true);
	private JABSButton btnDown = new JABSButton(true);
	private JABSSaveButton btnSave = new JABSSaveButton(true);
	private JABSButton btnExpand = new JABSButton(true);
	private JABSButton btnCollapse = new JABSButton(true);
	// Properties
	private String laundryCode = null;
	private String laundryLanguageCode = null;
	/**
	 * Selector values for switchPanels; any other value skips both branches and only re-applies
	 * the ticked display check box and repaints.
	 */
	private static final int CUSTOMIZEPANEL = 1;
	private static final int ACCESSRIGHTSPANEL = 2;
	// Folder settings
	private static ABSFolders folders = ABSFolders.getInstance();
	/**
	 * Joined with the user config folder by getPropertyFileName to locate the client properties
	 * that main loads.
	 */
	private static String propertyFileName = "absclient.properties";
	// File
	private static Frame splashScreen;
	private final JFileChooser fc = new JFileChooser();
	/**
	 * Shared by export and import so both dialogs list and accept only files with the "menu"
	 * extension.
	 */
	private transient MenuFilter filter = new MenuFilter();
	// Panels which will be used for showing the menu tree or the rights only
	private ABSCustomizeTreePanel treePanel = null;
	private ABSAccessRightsPanel checkPanel = null;
	// Status bar
	private MenuStatusBar statusBar = null;
	/**
	 * True while the tree panel is shown; enableMenu sets it to the opposite of its access-rights
	 * argument, and every action that can reach either panel branches on it.
	 */
	private boolean shouldCustomizePanel = true;
	// Station number read from the properties file.
	 private static String stationNumber;

    /**
     * This is the default constructor.
     *
     * @param username the current user's name.
     */
    public MenuApplication(String username) {
        super(MENU_APPLICATION);
        // Turns on window events for this frame so processWindowEvent receives WINDOW_CLOSING and
        // can route it through the exit confirmation.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // Falls back to "." when the property is absent; the check lower-cases the path and looks
        // for the jar name behind a backslash, so it matches Windows-style entries in any letter
        // case.
        String classPath = System.getProperty(JAVA_CLASS_PATH, ".");
        if (classPath.toLowerCase().contains("\\server-impl.jar")) {
            JOptionPane.showMessageDialog(null, "server-impl.jar should NOT be included in CLASSPATH!", ERROR, JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        try {
            // jbInit must run before init, because init centres the window using the size that
            // jbInit sets.
            jbInit();
        } catch (Exception ex) {
            // The failure is logged and then rethrown, so the constructor fails and no half-built
            // window is registered with the proxy.
            ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
            throw ex;
        }
        init();
        // Registered with the proxy only after init has made the window visible.
        ProxyAppServer.getInstance().setMainFrame(this);
    }
    
    /**
     * It contains the 'component initialization method', this method is always
     * called from the constructor for initializing.
     */
    public void init() {
        try {
            // Maps the UI key to the combo box UI class name; a failure is only logged, so startup
            // continues without that mapping.
            UIManager.put("ABSComboBoxUI", "obvatia.swing.plaf.basic.ABSBasicComboBoxUI");
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, "An exception has occurred while trying to set the "
            		+ "ABSComboBoxUI look & feel");
        }
        // Validate frames that have preset sizes
        validate();
        // Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame size is clamped to the screen in each dimension before centring, so an
        // oversized frame is placed at 0 on that axis instead of at a negative coordinate.
        Dimension frameSize = getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
		// Centring is skipped only when the screen is exactly 800x600; for example a 1920x1080
		// screen with a 1200x800 frame places it at (360, 140). The window is maximized right
		// after either way.
		if (screenSize.height != 600 || screenSize.width != 800) {
			setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);
        }
        setVisible(true);
        // maximize the window
        this.setExtendedState(Frame.MAXIMIZED_BOTH);
    }

	/**
	 * This method will initialize the components in the application.
	 */
	@Override
	protected void jbInit() {
		//Add implementation for the toolbar.
		initToolBar();

		// back to Java implementation.
		super.jbInit();

		// The title includes the version read from the jar manifest by getVersion, which is
		// "0.0.0" style when the manifest cannot be read.
		this.setTitle(MENU_APPLICATION + " - Version: "
				+ MenuApplication.getVersion());
		this.setTitleLabel(MENU_APPLICATION);
		this.setSize(new Dimension(ABSSettings.getScreenWidth(),
				ABSSettings.getScreenHeight()));

		// Initialize the file chooser filter, all menu files should saved and
		// opened
		// with .menu extension
		filter.addExtension("menu");
		filter.setDescription("Menu file");
		fc.setFileFilter(filter);

		// menu file
		jMenuFile.setMnemonic('F');
		jMenuFile.setText("File");
		// menu file item exit
		jMenuFileExit.setMnemonic('X');

		jMenuFileExit.setText("Exit");
		jMenuFileExit
				.addActionListener(event -> jMenuFileExitActionPerformed());

		// menu help
		jMenuHelp.setMnemonic('H');

		jMenuHelp.setText("Help");
		// menu help about
		jMenuHelpAbout.setMnemonic('A');
		jMenuHelpAbout.setText("About ABS");
		jMenuHelpAbout
				.addActionListener(event -> jMenuHelpAboutActionPerformed());

		// changing language
		jMenuLanguage.setMnemonic('L');
		jMenuLanguage.setText("Language");

		// menu pt Customize menu
		jMenuItemCustomizeMenu.setMnemonic('C');
		jMenuItemCustomizeMenu.setText("Customize menu");
		// Disabled at start because the tree panel is already on screen; switchPanels enables it
		// only after switching to access rights.
		jMenuItemCustomizeMenu.setEnabled(false);

		jMenuItemAccessRights.setMnemonic('A');
		jMenuItemAccessRights.setText("Access rights");

		// menu export menu
		jMenuItemExportMenu.setText("Export menu...");
		jMenuItemExportMenu.setMnemonic('E');

		// menu import menu
		jMenuItemImportMenu.setText("Import menu...");
		jMenuItemImportMenu.setMnemonic('I');

		// menu delete menu
		jMenuItemDeleteMenu.setText("Delete all menu");
		jMenuItemDeleteMenu.setMnemonic('D');

		jMenuSettings.setMnemonic('S');
		jMenuSettings.setText("Settings");

		jCheckBoxShowOnlyNotAssigned.setMnemonic('O');
		jCheckBoxShowOnlyNotAssigned.setText("Show only not assigned dialogs");
		// Ticked by default, which matches the treePanel.showDialogs(false) call made when the
		// panel is added.
		jCheckBoxShowOnlyNotAssigned.setState(true);//set to default

		jCheckBoxShowLicences.setMnemonic('L');
		jCheckBoxShowLicences.setText("Show licences");
		jCheckBoxShowLicences.setState(false);

		jCheckBoxShowAccessRights.setMnemonic('A');
		jCheckBoxShowAccessRights.setText("Show access rights");
		jCheckBoxShowAccessRights.setState(false);
		// Kept disabled in tree mode; enableMenu enables it only in access-rights mode.
		jCheckBoxShowAccessRights.setEnabled(false);

		jCheckBoxShowDemo.setText("Show demo");
		jCheckBoxShowDemo.setMnemonic('D');
		jCheckBoxShowDemo.setState(true); //set to default

		//Add menu items
		jMenuFile.add(jMenuLanguage);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuItemCustomizeMenu);
		jMenuFile.add(jMenuItemAccessRights);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuItemExportMenu);
		jMenuFile.add(jMenuItemImportMenu);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuItemDeleteMenu);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuFileExit);
		jMenuHelp.add(jMenuHelpAbout);
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenuSettings);
		jMenuBar1.add(jMenuHelp);
		jMenuSettings.add(jCheckBoxShowOnlyNotAssigned);
		jMenuSettings.addSeparator();
		jMenuSettings.add(jCheckBoxShowLicences);
		jMenuSettings.add(jCheckBoxShowDemo);
		jMenuSettings.add(jCheckBoxShowAccessRights);

		this.setJMenuBar(jMenuBar1);
		// The wait cursor stays up while switchPanels may save pending changes and rebuild the
		// panel.
		jMenuItemCustomizeMenu.addActionListener(event -> {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					switchPanels(CUSTOMIZEPANEL);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				});
		jMenuItemAccessRights.addActionListener(event ->
					switchPanels(ACCESSRIGHTSPANEL));
		// Access rights, export, import and delete all start disabled and are enabled by
		// plantSelected once a plant is chosen.
		jMenuItemAccessRights.setEnabled(false);
		jMenuItemExportMenu.addActionListener(event -> exportMenu());
		jMenuItemExportMenu.setEnabled(false);
		jMenuItemImportMenu.addActionListener(event -> importMenu());
		jMenuItemImportMenu.setEnabled(false);
		jMenuItemDeleteMenu.addActionListener(event -> deleteMenu());
		jMenuItemDeleteMenu.setEnabled(false);
		// A ticked box shows only not-assigned dialogs (showDialogs(false)), and an unticked box
		// shows all of them; in access-rights mode the click changes nothing, and enableMenu
		// disables the box there anyway.
		jCheckBoxShowOnlyNotAssigned.addActionListener(event -> {
					if (jCheckBoxShowOnlyNotAssigned.getState()) {
						if (shouldCustomizePanel) {
							treePanel.showDialogs(false);
						}
					} else {
						if (shouldCustomizePanel) {
							treePanel.showDialogs(true);
						}
					}
				});
		jCheckBoxShowLicences.addActionListener(event -> showLicences());
		jCheckBoxShowDemo.addActionListener(event -> showDemo());
		jCheckBoxShowAccessRights.addActionListener(event -> showAccessRights());

		// Get languages defined in DB with active screens for DEFAULT logged
		// user
		List<Language> languages = null;
		SysUserProfile user = null;
		try {
			ABSSettings.setAllConfiguredLanguagesForSysUser(null);
			languages = ABSSettings.getAllConfiguredLanguagesForSysUser();
			user = ProxyAppServer.getInstance().getSysUserProfile();
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e,
					"Error getting languages and current user profile!");
		}
		// With no configured languages the proxy is shut down and the process exits with status 0
		// before any window is shown.
		if (languages == null || languages.isEmpty()) {
			JOptionPane.showMessageDialog(this,
					"There are no languages for system users defined in database!",
					ERROR, JOptionPane.ERROR_MESSAGE);
			ProxyAppServer.shutdown();
			System.exit(0);
		}
		try {
			// The server returns company code and language as one string, for example "XYZde",
			// which gives laundryCode "XYZ" and laundryLanguageCode "de"; a string shorter than
			// three characters throws in substring and ends in the catch, which exits.
			laundryLanguageCode = ProxyAppServer.getInstance().getConfigurationMgr(null)
					.getCompanyCodeAndLanguage();
			laundryCode = laundryLanguageCode.substring(0, 3);
			laundryLanguageCode = laundryLanguageCode.substring(3);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex,
					"Laundry code and language code not defined correctly!");
			ProxyAppServer.shutdown();
			System.exit(0);
		}
		// validate the licence code and the language code
		if (laundryCode.length() != 3) {
			JOptionPane.showMessageDialog(this,
					"Laundry code not defined correctly!", MENU_APPLICATION,
					JOptionPane.ERROR_MESSAGE);
			ProxyAppServer.shutdown();
			System.exit(0);
		}
		// The language part must be exactly two characters: "XYZde" passes, while "XYZdeu" leaves
		// "deu" and exits.
		if (laundryLanguageCode.length() != 2) {
			JOptionPane.showMessageDialog(this,
					"Laundry language code not defined correctly!",
					MENU_APPLICATION, JOptionPane.ERROR_MESSAGE);
			ProxyAppServer.shutdown();
			System.exit(0);
		}

		// Starts as the user's own language and is replaced in the loop below by the database
		// language whose code starts with laundryLanguageCode.
		Language laundryLanguage = user.getLanguage();
		boolean isLanguageChecked = false;
		// set all languages from DB with active screens for menu
		ABSSettings.setAllConfiguredLanguagesForMenu(null, languages);
		// The JVM default locale takes the user's language code, or laundryLanguageCode when the
		// user has no language or no code, and keeps the current country.
		Locale defaultLocale = Locale.getDefault();
		String country = defaultLocale.getCountry();
		String language = null;
		if (user.getLanguage() != null) {
			language = user.getLanguage().getCode();
			if (language == null) {
				language = laundryLanguageCode;
			}
		} else {
			language = laundryLanguageCode;
		}
		Locale.setDefault(new Locale(language, country));
		// Add the languages from database to the language menu
		List<Language> defaultLanguages = new ArrayList<>();
		// Builds one check box per configured language; a box is ticked when the language code
		// starts with laundryLanguageCode (indexOf == 0), so "de" ticks "de" and "de_CH", and
		// several boxes can start ticked if several codes share the prefix.
		int numberOfLanguages = languages.size();
		for (int languageIndex = 0; languageIndex < numberOfLanguages; languageIndex++) {
			final Language currentLanguage = languages.get(languageIndex);
			JCheckBoxMenuItem item = new JCheckBoxMenuItem();
			item.setText(currentLanguage.getDescription());
			if (currentLanguage.getCode().indexOf(laundryLanguageCode) == 0) {
				item.setSelected(true);
				isLanguageChecked = true;
			} else {
				item.setSelected(false);
			}
			// check if language is on the list of languages of licence
			List<Language> licenseLanguages = ABSSettings.getAllConfiguredLicenseLanguages();
			for (Language licenseLanguage : licenseLanguages) {
				if (currentLanguage.getCode().indexOf(
						licenseLanguage.getCode().substring(0, 2)) == 0) {
					defaultLanguages.add(currentLanguage);
					break;
				}
			}
			// A failed change unticks the item that was just clicked, so the previous selection is
			// left as the only ticked box.
			item.addActionListener(event -> {
						if (!actionLanguageChanged(currentLanguage)) {
							unselectLanguage(currentLanguage, true);
						}
					});
			jMenuLanguage.add(item);
			if (currentLanguage.getCode().indexOf(laundryLanguageCode) == 0) {
				// When several codes match the prefix, the last matching one becomes
				// laundryLanguage.
				laundryLanguage = currentLanguage;
			}
		}
		// If no configured language starts with the laundry language code, the application stops
		// here with the proxy shut down.
		if (!isLanguageChecked) {
			JOptionPane.showMessageDialog(this,
					"Default laundry language (" + laundryLanguageCode
							+ ") is not found.\n\n Possible causes:"
							+ " It is not defined in database \n                 "
							+ "         It is not set for system user.", ERROR,
					JOptionPane.ERROR_MESSAGE);
			ProxyAppServer.shutdown();
			System.exit(0);
		}
		// The default and current menu language are stored before the tree panel is built.
		ABSSettings.setDefaultLanguage(laundryLanguage);
		ABSSettings.setCurrentLanguageForMenu(null, laundryLanguage);
		try {
			treePanel = new ABSCustomizeTreePanel(null, laundryLanguageCode, splashScreen,
					defaultLanguages);
		} catch (Exception ex) {
			// errorOpenFile exits the process, so under normal flow treePanel is non-null from
			// here on.
			errorOpenFile(ex);
		}
		myPanel.add(treePanel, BorderLayout.CENTER);
		treePanel.grabFocus();
		treePanel.showDialogs(false);
		// Only the "plant" property matters: a Long new value counts as a valid selection and
		// enables the controls, and any other value, including null, disables them.
		treePanel.addPropertyChangeListener(evt -> {
						if ("plant".equals(evt
								.getPropertyName())) {
							boolean selected = false;
							if (evt.getNewValue() instanceof Long) { // valid
								// selection
								selected = true;
							}
							plantSelected(selected);
						}
					});

		// the status bar
		statusBar = new MenuStatusBar();
		// The directory slot shows the current language and is updated by actionLanguageChanged;
		// the laundry-language slot is filled with the database SID and user, not with a language.
		statusBar.setDirectory(" " + MENU_APPLICATION + " - Current Language: "
						+ laundryLanguage.getCode());
		statusBar.setCurrentLanguage(" Base language: "
				+ laundryLanguage.getCode());
		statusBar.setLaundryCode(" Licence: " + laundryCode);
		statusBar.setLaundryLanguage(" "
				+ ProxyAppServer.getInstance().getConfigurationMgr(null).getDBSid()
				+ ":"
				+ ProxyAppServer.getInstance().getConfigurationMgr(null).getDBUser());
		myPanel.add(statusBar, BorderLayout.SOUTH);
	}

	/**
	 * Runs on every plant change, from the tree panel's listener.
	 */
	public void plantSelected(boolean selected) {
		// check if there are unsaved changes
		saveTreeFirst(false);
		jMenuItemDeleteMenu.setEnabled(selected);
		jMenuItemImportMenu.setEnabled(selected);
		jMenuItemExportMenu.setEnabled(selected);
		jMenuItemAccessRights.setEnabled(selected);
		btnAdd.setEnabled(selected);
		btnRemove.setEnabled(selected);
		btnDown.setEnabled(selected);
		btnUp.setEnabled(selected);
		btnSave.setEnabled(selected);
		btnCollapse.setEnabled(selected);
		btnExpand.setEnabled(selected);
	}

	/**
	 * The three display boxes act as one radio group: unticking the only ticked box ticks it
	 * again, and ticking one clears the other two. In access-rights mode icon type 3 is sent to
	 * checkPanel; in tree mode nothing else happens.
	 */
	public void showAccessRights() {
		if (!jCheckBoxShowLicences.getState() && !jCheckBoxShowDemo.getState()
				&& !jCheckBoxShowAccessRights.getState()) {
			jCheckBoxShowAccessRights.setState(true);
		}
		if (jCheckBoxShowAccessRights.getState()) {
			jCheckBoxShowDemo.setState(false);
			jCheckBoxShowLicences.setState(false);
			if (!shouldCustomizePanel) {
				checkPanel.changeIconType(3);
			}
		}
	}

	/**
	 * Same radio-group rule; demo uses icon type 1 on checkPanel, or list 1 on the tree panel,
	 * with the "only not assigned" state passed inverted as the show-all flag.
	 */
	public void showDemo() {
		if (!jCheckBoxShowLicences.getState() && !jCheckBoxShowDemo.getState()
				&& !jCheckBoxShowAccessRights.getState()) {
			jCheckBoxShowDemo.setState(true);
		}
		if (jCheckBoxShowDemo.getState()) {
			jCheckBoxShowLicences.setState(false);
			jCheckBoxShowAccessRights.setState(false);
			if (!shouldCustomizePanel) {
				checkPanel.changeIconType(1);
			} else {
				treePanel.showList(1,
						!jCheckBoxShowOnlyNotAssigned.getState());
			}
		}
	}

	/**
	 * Same radio-group rule; licences use icon type 2 on checkPanel, or list 2 on the tree panel
	 * with the inverted "only not assigned" flag.
	 */
	public void showLicences() {
		if (!jCheckBoxShowLicences.getState() && !jCheckBoxShowDemo.getState()
				&& !jCheckBoxShowAccessRights.getState()) {
			jCheckBoxShowLicences.setState(true);
		}
		if (jCheckBoxShowLicences.getState()) {
			jCheckBoxShowDemo.setState(false);
			jCheckBoxShowAccessRights.setState(false);
			if (!shouldCustomizePanel) {
				checkPanel.changeIconType(2);
			} else {
				treePanel.showList(2,
						!jCheckBoxShowOnlyNotAssigned.getState());
			}
		}
	}

	/**
	 * Returns false as soon as the tree panel or status bar update throws, leaving the menu
	 * selection and the stored current language as they were; the caller then unticks the clicked
	 * item.
	 */
	public boolean actionLanguageChanged(final Language lan) {
		try {
			treePanel.changeLanguage(lan);
			statusBar.setDirectory(" " + MENU_APPLICATION
							+ " - Current Language: " + lan.getCode());
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "Error changing language!");
			return false;
		}
		// On success every other language item is unticked, so the clicked one stays the only
		// ticked language, and only then is it recorded as the current menu language.
		unselectLanguage(lan, false);
		ABSSettings.setCurrentLanguageForMenu(null, lan);
		return true;
	}

	/**
	 * Items are matched by their description text. With deselectCurrent true only items whose text
	 * equals the language's description are unticked; with false every other item is unticked.
	 * Languages sharing a description are treated as one.
	 */
	private void unselectLanguage(final Language lan, boolean deselectCurrent) {
		int nr = jMenuLanguage.getItemCount();
		String text = lan.getDescription();

		for (int i = 0; i < nr; i++) {
			// The cast holds because jbInit adds only JCheckBoxMenuItem entries to this menu.
			JCheckBoxMenuItem item = (JCheckBoxMenuItem) jMenuLanguage
					.getItem(i);
			if (item.getText().equals(text) == deselectCurrent) {
				item.setSelected(false);
			}
		}
	}

	/**
	 * It handles the exception.
	 *
	 * @param e
	 *            - the exception to be handled.
	 */
	public void errorOpenFile(Exception e) {
		// Used for tree panel construction and import failures as well as file errors; after the
		// dialog the proxy is shut down and the process exits with status 0.
		ExceptionHandler.handleWithDialog(e, "Error opening file!");
		ProxyAppServer.shutdown();
		System.exit(0);
	}

	/**
	 * Builds the toolbar and its buttons.
	 */
	public void initToolBar() {
		// Text display is switched on in ABSSettings before any button calls setABSText.
		ABSSettings.setShowToolbarText(true);
		toolBar = new JABSMenuScrollableToolBar();
		List<JButton> listToolBar = new ArrayList<>();
		// Add node button
	
		btnAdd.setToolTipText("Add Node");
		btnAdd.setText("Add Node");
		btnAdd.setABSText();
		btnAdd.setFocusPainted(false);
		btnAdd.setTABTraverseable(false);
		// Every toolbar listener looks up treePanel when clicked, not when built, because the
		// panel does not yet exist while the toolbar is being built.
		btnAdd.addActionListener(e -> treePanel.addNode());
		btnAdd.setEnabled(false);
		listToolBar.add(btnAdd);
		// Remove current node button
		btnRemove.setText("Delete Node");
		btnRemove.setToolTipText("Delete Node");
		btnRemove.setABSText();
		btnRemove.setFocusPainted(false);
		btnRemove.setTABTraverseable(false);
		btnRemove.addActionListener(e -> deleteNode());
		btnRemove.setEnabled(false);
		listToolBar.add(btnRemove);
		// Button up
		btnUp.setText("Node Up");
		btnUp.setToolTipText("Node up");
		btnUp.setABSText();
		btnUp.setIcon(new ImageIcon(getClass()
				.getResource("/obvatia/icons/NewLook/PriorVert.gif")));
		btnUp.setFocusPainted(false);
		btnUp.setTABTraverseable(false);
		btnUp.addActionListener(e -> treePanel.moveUpCurrentNode());
		btnUp.setEnabled(false);
		listToolBar.add(btnUp);
		// Button down
		btnDown.setText("Node Down");
		btnDown.setToolTipText("Node down");
		btnDown.setABSText();
		btnDown.setIcon(new ImageIcon(getClass().getResource(
				"/obvatia/icons/NewLook/NextVert.gif")));
		btnDown.setFocusPainted(false);
		btnDown.setTABTraverseable(false);
		btnDown.addActionListener(e -> treePanel.moveDownCurrentNode());
		btnDown.setEnabled(false);
		listToolBar.add(btnDown);
		// Button collapse all
		btnCollapse.setText("Collapse All");
		btnCollapse.setABSText();
		btnCollapse.setIcon(new ImageIcon(getClass().getResource(
				"/obvatia/icons/NewLook/Collapse.gif")));
		btnCollapse.setToolTipText("Collapse all");
		btnCollapse.setFocusPainted(false);
		btnCollapse.setTABTraverseable(false);
		listToolBar.add(btnCollapse);
		// Collapse and expand act on whichever panel is showing, chosen by shouldCustomizePanel at
		// click time.
		btnCollapse.addActionListener(e -> {
					if (shouldCustomizePanel) {
						treePanel.collapseAll();
					} else {
						checkPanel.collapseAll();
					}
				});
		btnCollapse.setEnabled(false);
		// Button expand all
		btnExpand.setText("Expand All");
		btnExpand.setABSText();
		btnExpand.setIcon(new ImageIcon(getClass().getResource(
				"/obvatia/icons/NewLook/Expand.gif")));
		btnExpand.setToolTipText("Expand all");
		btnExpand.setFocusPainted(false);
		btnExpand.setTABTraverseable(false);
		listToolBar.add(btnExpand);
		btnExpand.addActionListener(e -> {
					if (shouldCustomizePanel) {
						treePanel.expandAll();
					} else {
						checkPanel.expandAll();
					}
				});
		btnExpand.setEnabled(false);
		// Button save
		btnSave.setText("Save");
		btnSave.setABSText();
		btnSave.setToolTipText("Save menu tree");
		btnSave.setFocusPainted(false);
		btnSave.setTABTraverseable(false);
		listToolBar.add(btnSave);
		btnSave.addActionListener(e -> save());
		// Each button starts disabled; plantSelected and enableMenu turn them on.
		btnSave.setEnabled(false);
		// Adding all to toolbar
		toolBar.addButtonsToolBar(listToolBar);
	}

	/**
	 * It will delete only the current node and all its underlying levels.
	 */
	public void deleteNode() {
		try {
			int level = treePanel.getCurrentNodeLevel();
			// Confirmation is asked only for level 1 and 2 nodes, which may carry sub-items;
			// deeper nodes are removed at once. Only YES deletes; NO or closing the dialog keeps it.
			if (level == 1 || level == 2) {
				int option = JOptionPane.showConfirmDialog(this,
						"Do you really want to delete this item with all underlaying items?",
						CONFIRMATION, JOptionPane.YES_NO_OPTION);
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
			}
			// After removal the dialog list filter is applied again from the "only not assigned"
			// box; any exception, including from the level lookup, shows an error dialog and
			// leaves the tree as it is.
			treePanel.removeCurrentNode();
			treePanel.showDialogs(!jCheckBoxShowOnlyNotAssigned.isSelected());
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Current node not deleted!");
		}
	}

	/**
	 * It will export the menu tree to a menu file.
	 */
	public void exportMenu() {
		// A chosen name such as "backup" is saved as "backup.menu", while "backup.menu" is used as
		// given.
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			int pos = file.getName().indexOf('.');
			File newFile;
			// A name without any dot gets ".menu" appended and the chosen file is left as it is.
			// A name like "my.file" keeps its dot and is then rejected below because its
			// extension is not "menu".
			if (pos < 0) {
				newFile = new File(file.getPath() + ".menu");
			} else {
				newFile = file;
			}
			// The name must pass the filter and its extension must be exactly "menu"; otherwise
			// only an error message is shown and nothing is written.
			if (filter.accept(newFile)
					&& "menu".equals(filter
							.getExtension(newFile))) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
					treePanel.exportMenu(newFile.getPath());
				} catch (Exception e) {
					// On failure the default cursor is restored before the error dialog appears.
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					ExceptionHandler.handleWithDialog(e, "Menu not exported!");
				}
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			} else {
				JOptionPane.showMessageDialog(this,
						"Save file with .menu extension!", MENU_APPLICATION,
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

    /**
     * This function imports the menu tree if the current existing menu tree is not defined.
     */
    public void importMenu() {
        try {
            // Import is allowed only while the plant has no menus (null or empty list); otherwise
            // an error message is shown and no file dialog opens.
            if (treePanel.getTreeModel().getMenuTree().getMenus() == null
                    || treePanel.getTreeModel().getMenuTree().getMenus().isEmpty()) {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                fc.setDialogType(JFileChooser.OPEN_DIALOG);
                fc.setDialogTitle("Open Menu");
                int returnVal = fc.showOpenDialog(this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    if (filter.accept(file)
                            && "menu".equals(filter
                                    .getExtension(file))) {
                        // The tree is built from the file, then refreshed and repainted so the
                        // imported nodes appear.
                        treePanel.createMenuFromFile(file);
                        treePanel.refreshTree();
                        treePanel.repaint();
                    } else {
                        JOptionPane
                                .showMessageDialog(this,
                                        "Open file with .menu extension!",
                                        MENU_APPLICATION,
                                        JOptionPane.ERROR_MESSAGE);
                    }
                }
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            } else {
                JOptionPane.showMessageDialog(this,
                        "A menu already exists!\nNo import can be done.",
                        MENU_APPLICATION, JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // Any exception during import goes to errorOpenFile, which shuts down the proxy and
            // exits the application.
            errorOpenFile(e);
        }
    }

    public void deleteMenu() {
        // get the number of active connections
        long users = -1;
        try {
            // If the count cannot be read, the delete is abandoned after an error dialog.
            users = ProxyAppServer.getInstance().getAuthenticationMgr(null).getActiveConnectionsCount();
        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e,
                    "Error getting the number of connected users! Menu is not deleted!");
            return;
        }
        // check if there are many active users
        if (users > 2) {
            JOptionPane
                    .showConfirmDialog(
                            this,
                            "You cannot delete all menu, users are still connected! ",
                            MENU_APPLICATION, JOptionPane.YES_NO_OPTION);
            return;
        }
        // confirmation
        int retVal = JOptionPane
                .showConfirmDialog(
                        this,
                        "Are you sure to delete the menu?\n"
                        + "It will delete the whole menu, including all access rights.",
                        MENU_APPLICATION, JOptionPane.YES_NO_OPTION);
        // Only Yes removes the tree; No or closing the dialog leaves it untouched, and a failed
        // removal only shows an error dialog.
        if (retVal == JOptionPane.YES_OPTION) {
            try {
                treePanel.removeTree();
            } catch (Exception e) {
                ExceptionHandler.handleWithDialog(e,
                        "Menu not deleted successfuly!");
            }
        }
    }

    public void save() {
        // if there are inactive dialogs in menu, ask if the user wants to
        // delete them or not
        if (shouldCustomizePanel && treePanel.hasInactiveDialogs()) {
            deleteInactiveDialogsFromTree();
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // Saves through whichever panel is showing; the finally block restores the cursor
            // whether or not saving fails.
            if (shouldCustomizePanel) {
                treePanel.saveTree();
            } else {
                checkPanel.saveTree();
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Menu not saved!");
        } finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

	/**
	 * Delete inactive dialogs from the menu tree.
	 */
	public void deleteInactiveDialogsFromTree() {
		// confirmation
		Object[] options = { "Yes", "No" };
		// Custom "Yes"/"No" buttons with "No" preselected; the returned value is the button index,
		// so "Yes" at index 0 equals YES_OPTION, while "No" and closing the dialog leave the tree
		// unchanged.
		int retVal = JOptionPane.showOptionDialog(this,
				"Do you want to delete inactive dialogs from tree?",
				MENU_APPLICATION, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
		if (retVal == JOptionPane.YES_OPTION) {
			try {
				treePanel.deleteInactiveDialogsFromTree();
			} catch (Exception e) {
				ExceptionHandler.handleWithDialog(e,
						"Inactive menu items not deleted successfuly!");
			}
		}
	}

	/**
	 * This function will be called in case of closing the application.
	 */
	public void jMenuFileExitActionPerformed() {
		// With no menu defined the user must confirm the exit first; any answer other than Yes
		// keeps the application open.
		if (treePanel.getTreeModel().getMenuTree().getMenus() == null
				|| treePanel.getTreeModel().getMenuTree().getMenus().isEmpty()) {
			int opt = JOptionPane
					.showConfirmDialog(
							this,
							"There is no menu defined!\nAre you sure you want to exit?",
							MENU_APPLICATION, JOptionPane.YES_NO_OPTION);
			if (opt != JOptionPane.YES_OPTION) {
				return;
			}
		}
		// saveTreeFirst returns false only when the user cancels or closes its dialog, which keeps
		// the application open.
		if (saveTreeFirst(false)) {
			try {
				// A shutdown failure is only logged, so the process still exits.
				ProxyAppServer.shutdown();
			} catch (Exception ex) {
				ExceptionHandler
						.handleWithLogOnly(
								ex,
								"An exception has occurred while trying to shutdown the ProxyAppServer!");
			}
			System.exit(0);
		}
	}

	/**
	 * It will display the about box.
	 */
	public void jMenuHelpAboutActionPerformed() {
		// Centres the modal about box over this frame; for a 1000x700 frame at (100, 50) and a
		// 400x300 dialog the box lands at (400, 250).
		Archipel_AboutBox dlg = new Archipel_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	/**
	 * It will process the event received from the window frame.
	 *
	 * @param e
	 *            - the event to be processed.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Closing is not passed to super, so the frame's default close handling does not run and
		// the window stays open when the user cancels the exit.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			jMenuFileExitActionPerformed();
		} else {
			super.processWindowEvent(e);
		}
	}

	private boolean saveTreeFirst(boolean saveDirectly) {
		int option;
		// Returns false on Cancel or when the dialog is closed. With saveDirectly true, changes are
		// saved without asking. In tree mode inactive dialogs are offered for deletion only when
		// nothing changed.
		if (shouldCustomizePanel) {
			if (treePanel.isMenuTreeChanged()) {
				if (saveDirectly) {
					save();
					return true;
				}
				// Check if there is something changed before saving the new
				// view
				// If something changed, ask the user to save the tree
				option = JOptionPane.showConfirmDialog(this,
						"Do you want to save the menu first?", CONFIRMATION,
						JOptionPane.YES_NO_CANCEL_OPTION);
				if (option == JOptionPane.NO_OPTION) {
					return true;
				}
				if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION) {
					return false;
				}
				// OK_OPTION and YES_OPTION share the same value, so this branch handles the Yes
				// answer.
				if (option == JOptionPane.OK_OPTION) {
					save();
					return true;
				}
			}
			if (treePanel.hasInactiveDialogs()) {
				deleteInactiveDialogsFromTree();
			}
		} else {
			// In access-rights mode there is no inactive-dialog check; an unchanged tree simply
			// returns true.
			if (checkPanel.isMenuTreeChanged()) {
				if (saveDirectly) {
					save();
					return true;
				}
				option = JOptionPane.showConfirmDialog(this,
						"Do you want to save the user group access rights first?",
						CONFIRMATION, JOptionPane.YES_NO_CANCEL_OPTION);
				if (option == JOptionPane.NO_OPTION) {
					return true;
				}
				if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION) {
					return false;
				}
				if (option == JOptionPane.OK_OPTION) {
					save();
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Called by the File menu items only; the panel being left is saved without a prompt before
	 * the swap.
	 */
	private void switchPanels(int kind) {
		if (kind == CUSTOMIZEPANEL) {
			saveTreeFirst(true);
			jMenuItemAccessRights.setEnabled(true);
			jMenuItemCustomizeMenu.setEnabled(false);
			enableMenu(false);
			// Access rights cannot be the display mode on the tree panel, so the setting falls
			// back to demo.
			if (jCheckBoxShowAccessRights.getState()) {
				jCheckBoxShowAccessRights.setState(false);
				jCheckBoxShowDemo.setState(true);
			}
			myPanel.remove(checkPanel);
			myPanel.add(treePanel, BorderLayout.CENTER);
			// The shared tree model's root name and user flag are set back for tree editing, and
			// the tree is switched to single-task mode.
			treePanel.setRootName("ADMINISTRATOR");
			treePanel.getTreeModel().getMenuTree().restoreUserFlag(true);
			treePanel.setTreeAsSingleTask();
			shouldCustomizePanel = true;
		} else if (kind == ACCESSRIGHTSPANEL) {
			saveTreeFirst(true);
			jMenuItemAccessRights.setEnabled(false);
			jMenuItemCustomizeMenu.setEnabled(true);
			// enableMenu changes shouldCustomizePanel here, so the show calls at the end of this
			// method already target the new panel.
			enableMenu(true);
			jCheckBoxShowAccessRights.setState(true);
			if (jCheckBoxShowDemo.getState()) {
				jCheckBoxShowDemo.setState(false);
			}
			myPanel.remove(treePanel);
			// A new access-rights panel is created on every switch and given the tree panel's
			// plant and tree model; load failures only show dialogs, and the panel is still added.
			checkPanel = new ABSAccessRightsPanel(null);
			try {
				checkPanel.setPlant(treePanel.getPlant());
				checkPanel.setTreeModel(treePanel.getTreeModel());
				checkPanel.expandOneLevel();
			} catch (Exception e) {
				ExceptionHandler.handleWithDialog(e, "Menu tree not loaded!");
			}
			myPanel.add(checkPanel, BorderLayout.CENTER);
			try {
				checkPanel.refreshTree();
			} catch (Exception e) {
				ExceptionHandler.handleWithDialog(e,
						"Error loading access rights tree!");
			}
		}
		// Re-applies whichever display box is ticked to the panel now showing; after switching to
		// access rights this is always showAccessRights, because that box was just ticked.
		if (jCheckBoxShowAccessRights.getState()) {
			showAccessRights();
		} else if (jCheckBoxShowDemo.getState()) {
			showDemo();
		} else if (jCheckBoxShowLicences.getState()) {
			showLicences();
		}
		// validate and repaint are needed because a component was removed and another added to
		// myPanel.
		myPanel.validate();
		myPanel.repaint();
	}

	/**
	 * In tree mode (false) the language menu, import, export, delete, the "only not assigned" box
	 * and the node edit buttons are enabled and the access-rights box disabled; access-rights mode
	 * (true) reverses all of these.
	 */
	private void enableMenu(boolean accessRightsMode) {
		jMenuLanguage.setEnabled(!accessRightsMode);
		jMenuItemExportMenu.setEnabled(!accessRightsMode);
		jMenuItemImportMenu.setEnabled(!accessRightsMode);
		jMenuItemDeleteMenu.setEnabled(!accessRightsMode);
		jCheckBoxShowOnlyNotAssigned.setEnabled(!accessRightsMode);
		jCheckBoxShowAccessRights.setEnabled(accessRightsMode);
		btnAdd.setEnabled(!accessRightsMode);
		btnRemove.setEnabled(!accessRightsMode);
		btnUp.setEnabled(!accessRightsMode);
		btnDown.setEnabled(!accessRightsMode);
		shouldCustomizePanel = !accessRightsMode;
	}

	/**
	 *
	 * @return folders.getUserConfigFolder() + propertyFileName)
	 */
	public static String getPropertyFileName() {
		// The folder text and file name are joined directly with no separator inserted between
		// them.
		return folders.getUserConfigFolder() + propertyFileName;
	}

    /**
     * This method can be called to run main menu application.
     *
     * @param args string array that represents the command line argument value.
     */
    public static void main(String[] args) {
        try {
            // The platform look and feel must load, otherwise the process exits with status 1
            // before any folder or server setup.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Unsupported LookAndFeel!", ERROR, JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleWithLogOnly(ex, "Unsupported LookAndFeel!");
            System.exit(1);
        }
        String installDirFromUserPath = null;
        String absHomeDir = null;
        String userDir = null;
        try {
            folders.initFolderSettings();
            // Logging mode 1 is the default; any of the four debug switches sets 0 before it is
            // passed to ExceptionHandler.
            int workingMode = 1;
            if (args != null) {
                for (int arg = 0; arg < args.length; arg++) {
                    if ("-DEBUG".equalsIgnoreCase(args[arg])
                            || "/DEBUG".equalsIgnoreCase(args[arg])
                            || "-D".equalsIgnoreCase(args[arg])
                            || "/D".equalsIgnoreCase(args[arg])) {
                        workingMode = 0;
                    }
                    // The -J family takes the next argument as the home directory and skips past
                    // it; without a following value a usage message is shown and the process
                    // exits.
                    if ("-JInstall".equalsIgnoreCase(args[arg])
                            || "/JInstall".equalsIgnoreCase(args[arg])
                            || "-J".equalsIgnoreCase(args[arg])
                            || "/J".equalsIgnoreCase(args[arg])) {
                        if (args.length > arg + 1) {
                            arg++;
                            absHomeDir = args[arg];
                        } else {
                            JOptionPane.showMessageDialog(null, "Start aplication with parameter: -I %ABS_HOME%\\%USERS_HOME%\\User1 -J %ABS_HOME%",
                                    ERROR, JOptionPane.ERROR_MESSAGE);
                            System.exit(0);
                        }
                    }
                    // The -I family takes the next argument as the user directory and derives the
                    // client install directory from it; for "-I X -D" userDir becomes X and debug
                    // mode is set.
                    if ("-Install".equalsIgnoreCase(args[arg])
                            || "/Install".equalsIgnoreCase(args[arg])
                            || "-I".equalsIgnoreCase(args[arg])
                            || "/I".equalsIgnoreCase(args[arg])) {
                        if (args.length > arg + 1) {
                            arg++;
                            userDir = args[arg];
                            installDirFromUserPath = folders.getInstallDirFromUserPath(userDir, "client");
                        } else {
                            JOptionPane.showMessageDialog(null,
                                    "Start aplication with parameter: -I %ABS_HOME%\\%USERS_HOME%\\User1 ",
                                    ERROR,
                                    JOptionPane.ERROR_MESSAGE);
                            System.exit(0);
                        }
                    }
                }
            }
            // Folder settings are initialised a second time only when a switch supplied a path;
            // otherwise the first, argument-less setup stays.
            if (installDirFromUserPath != null || absHomeDir != null) {
                folders.initFolderSettings(installDirFromUserPath, absHomeDir, userDir);
            }
            ExceptionHandler.setWorkingMode(workingMode);
            ExceptionHandler.setLogFileName(folders.getUserLogFolder(), "MenuApplicationErrorLog");
            LastUserProperties.setPath(folders.getUserConfigFolder());
            splashScreen = new StartScreen();
            splashScreen.setVisible(true);
            splashScreen.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            new ABSSettings();
            // Get properties saved in specified file
            PropertiesChecked prop = new PropertiesChecked(splashScreen);
            // A missing or unreadable properties file throws here and ends in the outer catch,
            // which shuts down and exits.
            try (FileInputStream in = new FileInputStream(getPropertyFileName())) {
                prop.load(in);
            }
            // The same port text is passed to the single-instance monitor and parsed as an int for
            // the login; a missing property makes that parse throw and startup fails in the outer
            // catch.
            String portUniqueClient = prop.getProperty("PortUniqueClient");
            UniqueInstanceMonitor.monitor(null, portUniqueClient, splashScreen);
            // application servers configuration for workstation
            ArrayList<ServerConfiguration> availableServers = MainFrame.getAvailableServers(prop);
            // Health check log file
            String healthCheckFileName = folders.getUserLogFolder() + File.separator + "ABSHealthCheckMenuApplication.log";
            // check the availability of the application servers
            ProxyAppServer.startClientApplication(availableServers);
            // The station number must be set before the workstation settings are retrieved, and
            // those settings are needed by the server log call that follows.
            stationNumber = prop.getProperty("StationNumber");
            MainFrame.setStationNumber(stationNumber);
            // retrieve application settings for this station
            MainFrame.retrieveWorkstationSettings(null);
            ProxyAppServer.logApplicationServers(healthCheckFileName, availableServers, true, null, false,
                    ABSSettings.getWorkstationSettings());
            // write needed info in log file
            writeInfoInLogFile();
            MainFrame.settingsByComputerName = true;
            // The login runs before the window is built, and the window then reads the user name
            // from the login's static text field.
            new JABSLogin(null, splashScreen, true, false, Integer.parseInt(portUniqueClient));
            new MenuApplication(JABSLogin.txtUserName.getText());
            // The splash screen stays visible until the window has been fully constructed; the
            // finally block always resets its wait cursor.
            splashScreen.setVisible(false);
        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, "Menu application fail to initialize");
            ProxyAppServer.shutdown();
            System.exit(0);
        } finally {
            if (splashScreen != null) {
                splashScreen.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

	/**
	 * Write application, version, java version and memory information in the log
	 * file.
	 */
	private static void writeInfoInLogFile() {
		// initialize variables used in the method
		Runtime rt = Runtime.getRuntime();
		String classPath = System.getProperty(JAVA_CLASS_PATH);
		List<String> alClassPath = new ArrayList<>();
		// Collects each piece that ends with a ';': "a.jar;b.jar" collects only "a.jar", and a
		// classpath with no ';' leaves the list empty, so the whole property is logged on one
		// line.
		int index = classPath.indexOf(';');
		while (index > -1) {
			alClassPath.add(classPath.substring(0, index));
			classPath = classPath.substring(index + 1);
			index = classPath.indexOf(';');
		}
		ExceptionHandler.addToLog(ABSDateUtils.getDateTime());
		ExceptionHandler.addToLog("MenuAplication version       "
				+ MenuApplication.getVersion());
		ExceptionHandler
				.addToLog("OS version                   "
						+ System.getProperty("os.name") + " "
						+ System.getProperty("os.version"));
		ExceptionHandler.addToLog("Java JRE version             "
				+ System.getProperty("java.vendor") + " "
				+ System.getProperty("java.version"));
		// freeMemory reports free heap in bytes at this moment, not the maximum heap.
		ExceptionHandler.addToLog("Available memory             "
				+ rt.freeMemory());
		ExceptionHandler.addToLog("getPropertyFileName          "
				+ getPropertyFileName());
		if (alClassPath.isEmpty()) {
			ExceptionHandler.addToLog("Classpath                   "
					+ System.getProperty(JAVA_CLASS_PATH));
		} else {
			Iterator<String> it = alClassPath.iterator();
			boolean first = true;
			// The first entry is labelled "Classpath" and the following ones are indented under
			// it.
			while (it.hasNext()) {
				ExceptionHandler
						.addToLog((first ? "Classpath            "
								: "                     ") + it.next());
				first = false;
			}
		}
		ExceptionHandler.addToLog(" ");
	}

	/**
	 * Reads the version from the manifest of MenuApplication.jar.
	 *
	 * @return the version text, "0.0.0" style when it cannot be read
	 */
    private static String getVersion() {
        VersionDto absVersion = new VersionDto();
        String version = null;

        // The jar is looked up by this relative name, so it is resolved against the process
        // working directory.
        File jarFile = new File("MenuApplication.jar");
        if (jarFile.exists()) {
            try (JarFile jar = new JarFile(jarFile)) {
                // Specification-Version is read from the manifest's main attributes; an
                // IOException is only logged and leaves version null.
                version = jar.getManifest().getMainAttributes().getValue(Attributes.Name.SPECIFICATION_VERSION);
            } catch (IOException e) {
                ExceptionHandler.handleWithLogOnly(e, "An error occurred while reading the MenuApplication.jar manifest!");
            }
        }
        // With no version text, all three parts are set to "0" and the full string form is
        // returned.
        if (version == null) {
            absVersion.setMajor("0");
            absVersion.setMinor("0");
            absVersion.setOther("0");
            return absVersion.toString();
        } else {
            try {
                // The manifest text is parsed into absVersion; a parse failure is only logged, and
                // the possibly partly filled object is still formatted below.
                Version.getInstance().setMenuAppVersion(absVersion, version);
            } catch (ServerArchipelException sae) {
                ExceptionHandler.handleWithLogOnly(sae, "An exception occurred while setting the menu application version!");
            }
            return absVersion.toString(false, false);
        }
    }
}

/*
 * Holds program-wide settings in static fields that every class reads through static getters: the
 * screen size, whether tool bar buttons show text, the language lists and the workstation
 * settings. Each value stays at its default of zero, false or null until something sets it. Only
 * the constructor fills the screen size. Only setAllConfiguredLanguagesForSysUser fills the two
 * language lists, and it fetches them from the server's ConfigurationMgr.
 */
package obvatia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.ConfigurationMgr;
import obvatia.bl.WorkstationSettings;
import obvatia.bl.customer.Language;
import obvatia.proxy.ProxyAppServer;

/**
 * Settings of the running program: screen, tool bar, languages and workstation.
 */
public class ABSSettings {

	/**
	 * Both sizes stay 0 until an ABSSettings is constructed, so any layout that reads them earlier
	 * gets a zero size.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static boolean showToolbarText;
	private static List<Language> sysUserLanguages;
	private static List<Language> licenseLanguages;
	private static List<Language> menuLanguages;
	private static Language defaultLanguage;
	private static Language currentLanguageForMenu;
	private static WorkstationSettings workstationSettings;

	/** Reads the screen size. */
	public ABSSettings() {
		// The constructor writes static fields, so each new instance measures the screen again and
		// overwrites the size for every caller.
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		screenWidth = size.width;
		screenHeight = size.height;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/** @param show whether tool bar buttons show their text */
	public static void setShowToolbarText(boolean show) {
		showToolbarText = show;
	}

	public static boolean isShowToolbarText() {
		return showToolbarText;
	}

	/** Loads the system user and the licence languages from the server. */
	public static void setAllConfiguredLanguagesForSysUser(Component parent) {
		ConfigurationMgr mgr = ProxyAppServer.getInstance().getConfigurationMgr(parent);
		// Both lists are new ArrayLists, so adding to or removing from the manager's lists later
		// does not change the lists held here.
		sysUserLanguages = new ArrayList<>(mgr.getSysUserLanguages());
		licenseLanguages = new ArrayList<>(mgr.getLicenseLanguages());
	}

	public static List<Language> getAllConfiguredLanguagesForSysUser() {
		// Returns the stored list itself, or null before the languages are loaded; a caller that
		// changes it changes it for everyone.
		return sysUserLanguages;
	}

	public static List<Language> getAllConfiguredLicenseLanguages() {
		return licenseLanguages;
	}

	public static void setAllConfiguredLanguagesForMenu(Component parent, List<Language> languages) {
		menuLanguages = languages;
	}

	public static void setDefaultLanguage(Language language) {
		defaultLanguage = language;
	}

	public static void setCurrentLanguageForMenu(Component parent, Language language) {
		currentLanguageForMenu = language;
	}

	public static WorkstationSettings getWorkstationSettings() {
		return workstationSettings;
	}

	public static void setWorkstationSettings(WorkstationSettings settings) {
		workstationSettings = settings;
	}
}

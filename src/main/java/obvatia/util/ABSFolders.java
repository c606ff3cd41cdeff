package obvatia.util;

import java.io.File;

/**
 * The folders of the installation: install folder, ABS home and user folder.
 */
public class ABSFolders {

	/**
	 * All folders are null until one of the initFolderSettings methods runs.
	 */
	private static final ABSFolders INSTANCE = new ABSFolders();
	private String installDir;
	private String absHome;
	private String userDir;

	public static ABSFolders getInstance() {
		return INSTANCE;
	}

	/**
	 * Sets the defaults from the working folder, which is taken as the user folder.
	 */
	public void initFolderSettings() {
		// All three folders default to the JVM's working folder.
		userDir = System.getProperty("user.dir");
		installDir = userDir;
		absHome = userDir;
	}

	/**
	 * Takes the given folders; a null keeps the current one.
	 */
	public void initFolderSettings(String installDir, String absHome, String userDir) {
		// Only non-null arguments overwrite, so the defaults can be set first and then partly
		// replaced.
		if (installDir != null) {
			this.installDir = installDir;
		}
		if (absHome != null) {
			this.absHome = absHome;
		}
		if (userDir != null) {
			this.userDir = userDir;
		}
	}

	/**
	 * @param userPath a user folder, ABS_HOME/USERS_HOME/User
	 * @param install  the name of the install folder
	 * @return ABS_HOME/install
	 */
	public String getInstallDirFromUserPath(String userPath, String install) {
		// This goes up exactly two levels. For example, /opt/ABS/USERS_HOME/User with "bin" gives
		// /opt/ABS/bin.
		File home = new File(userPath).getAbsoluteFile().getParentFile().getParentFile();
		return new File(home, install).getPath();
	}

	/** @return the user's config folder, ending with a separator */
	public String getUserConfigFolder() {
		// The trailing separator lets callers append a file name directly, as
		// LastUserProperties.setPath expects.
		return userDir + File.separator + "config" + File.separator;
	}

	/** @return the user's log folder, created when missing */
	public String getUserLogFolder() {
		File log = new File(userDir, "log");
		// Runs on every call. mkdirs changes nothing when the folder already exists.
		log.mkdirs();
		return log.getPath();
	}
}

package obvatia.bl;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads version texts into {@link VersionDto}s.
 */
public class Version {

	/**
	 * Holds no state, so one shared instance serves every caller.
	 */
	private static final Version INSTANCE = new Version();

	public static Version getInstance() {
		return INSTANCE;
	}

	/**
	 * Fills the dto from a text of the form n.n.n.
	 *
	 * @param dto     the version to fill
	 * @param version the text read from the manifest
	 * @throws ServerArchipelException when the text is not n.n.n
	 */
	public void setMenuAppVersion(VersionDto dto, String version) throws ServerArchipelException {
		// The pattern ensures the split below always yields exactly three numeric parts, e.g.
		// "2.10.3" gives 2, 10 and 3.
		if (version == null || !version.matches("\\d+\\.\\d+\\.\\d+")) {
			throw new ServerArchipelException("Invalid menu application version: " + version);
		}
		String[] parts = version.split("\\.");
		dto.setMajor(parts[0]);
		dto.setMinor(parts[1]);
		dto.setOther(parts[2]);
	}
}

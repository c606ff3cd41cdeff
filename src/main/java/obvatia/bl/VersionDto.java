package obvatia.bl;

/**
 * A version number in three parts: major, minor and other.
 */
public class VersionDto {

	private String major;
	private String minor;
	private String other;

	public void setMajor(String major) {
		this.major = major;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public void setOther(String other) {
		this.other = other;
	}

	/**
	 * @param withOther  whether the third part is shown
	 * @param withPrefix whether a "V" is put in front
	 * @return the version as text
	 */
	public String toString(boolean withOther, boolean withPrefix) {
		// E.g. major 2, minor 10, other 3: toString(false, true) gives "V2.10" and toString(true,
		// false) gives "2.10.3". An unset part prints as "null".
		return (withPrefix ? "V" : "") + major + "." + minor + (withOther ? "." + other : "");
	}

	@Override
	public String toString() {
		return toString(true, false);
	}
}

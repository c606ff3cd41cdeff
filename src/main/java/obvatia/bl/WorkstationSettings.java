/*
 * Holds one workstation's number and description, both fixed at construction. It is serializable
 * so it can come back as a result read from the server.
 */
package obvatia.bl;

import java.io.Serializable;

/**
 * The settings the server keeps for one workstation.
 */
public class WorkstationSettings implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String stationNumber;
	private final String description;

	public WorkstationSettings(String stationNumber, String description) {
		this.stationNumber = stationNumber;
		this.description = description;
	}

	@Override
	public String toString() {
		// A missing description prints as the text null, e.g. "12 null".
		return stationNumber + " " + description;
	}
}

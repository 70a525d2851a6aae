package com.cydavik.cc.bl.connection.objects;

/**
 * ID of a user connection; it wraps the generated ID string and compares by it.
 */
public class CCUserConnectionID implements CCConnectionID {

	private static final long serialVersionUID = 3834588573958451511L;

	private String id;

	/**
	 * Rebuilds a connection ID from its string form (as given by toString).
	 */
	public static CCUserConnectionID buildConnectionIDFromString(String connectionIDAsString) {
		// No check is made, so null or any string yields an ID. IDs built from equal strings are
		// equal.
		CCUserConnectionID connectionID = new CCUserConnectionID();
		connectionID.id = connectionIDAsString;
		return connectionID;
	}

	public String getId() {
		return id;
	}

	public String toString() {
		return id;
	}

	public boolean equals(Object other) {
		if (other instanceof CCUserConnectionID) {
			// A subclass with the same id also compares equal, since the check uses instanceof. A
			// null id equals only another null id.
			return id == null ? ((CCUserConnectionID) other).id == null : id.equals(((CCUserConnectionID) other).id);
		}
		return false;
	}

	public int hashCode() {
		// A null id hashes to 0, matching equals.
		return id != null ? id.hashCode() : 0;
	}
}

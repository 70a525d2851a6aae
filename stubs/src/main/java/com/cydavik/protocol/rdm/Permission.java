// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: a device permission that a session can be checked for.
package com.cydavik.protocol.rdm;

public interface Permission {
	String getName();

	/** The access the session has (e.g. read-write), or null when not known. */
	String getAccessType();
}

// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: a protocol that a device offers, with its versions and the encryptions, compressions and authentications it supports.
package com.cydavik.protocol.csc;

import com.cydavik.protocol.util.StringEnumeration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProtocolInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String version;
	private final String minimalVersion;
	private final List encryptions;
	private final List compressions;
	private final List auths;

	public ProtocolInfo(String id, String version, String minimalVersion, Collection encryptions,
			Collection compressions, Collection auths) {
		this.id = id;
		this.version = version;
		this.minimalVersion = minimalVersion;
		this.encryptions = copy(encryptions);
		this.compressions = copy(compressions);
		this.auths = copy(auths);
	}

	private static List copy(Collection c) {
		return c == null ? new ArrayList() : new ArrayList(c);
	}

	public String getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	public String getMinimalVersion() {
		return minimalVersion;
	}

	/** A fresh enumeration each call, in the device's order of preference. */
	public StringEnumeration getSupportedEncryptions() {
		return new StringEnumeration(encryptions);
	}

	public StringEnumeration getSupportedCompressions() {
		return new StringEnumeration(compressions);
	}

	public StringEnumeration getSupportedAuths() {
		return new StringEnumeration(auths);
	}
}

/*
 * Describes a neighborhood through a name, a version string, two nullable flags and a raw
 * collection of members, each set by its own setter.
 */
package com.cydavik.cc.bl.objects.dto.neighborhood;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;

/**
 * A neighborhood of CommandCenters: name, version, settings and its members (Neighbor).
 */
public class Neighborhood extends DTOObject {

	private static final long serialVersionUID = -662263484772433465L;

	private String name;
	private String version;
	/**
	 * Boolean wrappers, so each flag can be null as well as true or false; unboxing a null throws
	 * NullPointerException.
	 */
	private Boolean disconnectSessions;
	private Boolean allowNeighborhoodSearch;
	/**
	 * Raw Collection with no element type; it is stored and returned by reference, not copied.
	 */
	private Collection members;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Boolean getDisconnectSessions() {
		return this.disconnectSessions;
	}

	public void setDisconnectSessions(Boolean disconnectSessions) {
		this.disconnectSessions = disconnectSessions;
	}

	public Boolean getAllowNeighborhoodSearch() {
		return this.allowNeighborhoodSearch;
	}

	public void setAllowNeighborhoodSearch(Boolean allowNeighborhoodSearch) {
		this.allowNeighborhoodSearch = allowNeighborhoodSearch;
	}

	public Collection getMembers() {
		return this.members;
	}

	public void setMembers(Collection members) {
		this.members = members;
	}
}

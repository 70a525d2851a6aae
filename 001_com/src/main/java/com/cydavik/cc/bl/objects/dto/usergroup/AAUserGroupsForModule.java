/*
 * Holds two raw collections by reference, so changes made to a collection after it is passed in
 * show through the getters; both are null after the no-argument constructor.
 */
package com.cydavik.cc.bl.objects.dto.usergroup;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;

/**
 * The user groups associated with an authentication module, and the groups the module actually has.
 */
public class AAUserGroupsForModule extends DTOObject {

	private static final long serialVersionUID = 360324763211985756L;

	private Collection associatedGroups;
	private Collection actualGroups;

	public AAUserGroupsForModule() {
	}

	/**
	 * Stores both arguments as given, without comparing the associated groups against the actual
	 * ones.
	 */
	public AAUserGroupsForModule(Collection associatedGroups, Collection actualGroups) {
		this.associatedGroups = associatedGroups;
		this.actualGroups = actualGroups;
	}

	public Collection getAssociatedGroups() {
		return this.associatedGroups;
	}

	public void setAssociatedGroups(Collection associatedGroups) {
		this.associatedGroups = associatedGroups;
	}

	public Collection getActualGroups() {
		return this.actualGroups;
	}

	public void setActualGroups(Collection actualGroups) {
		this.actualGroups = actualGroups;
	}
}

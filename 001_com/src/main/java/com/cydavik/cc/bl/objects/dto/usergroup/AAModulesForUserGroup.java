/*
 * Holds two raw collections by reference, set together by the two-argument constructor or one at a
 * time by the setters; the no-argument constructor leaves both null.
 */
package com.cydavik.cc.bl.objects.dto.usergroup;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;

/**
 * The authentication modules a user group is associated with, and those it is not.
 */
public class AAModulesForUserGroup extends DTOObject {

	private static final long serialVersionUID = -117382613645291369L;

	private Collection associatedModules;
	private Collection disassociatedModules;

	public AAModulesForUserGroup() {
	}

	/**
	 * Nothing checks that the two collections share no modules, that they are not null, or what
	 * type their elements are.
	 */
	public AAModulesForUserGroup(Collection associatedModules, Collection disassociatedModules) {
		this.associatedModules = associatedModules;
		this.disassociatedModules = disassociatedModules;
	}

	public Collection getAssociatedModules() {
		return this.associatedModules;
	}

	public void setAssociatedModules(Collection associatedModules) {
		this.associatedModules = associatedModules;
	}

	public Collection getDisassociatedModules() {
		return this.disassociatedModules;
	}

	public void setDisassociatedModules(Collection disassociatedModules) {
		this.disassociatedModules = disassociatedModules;
	}
}

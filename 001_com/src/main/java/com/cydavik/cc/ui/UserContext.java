/*
 * Holds per-session user state: a flag for a login that carries no permissions, and the raw
 * collection of command groups assigned to the user. Both are set from outside through the
 * setters. The name helpers read the groups' primary keys on each call, so they always reflect the
 * collection that was set last.
 */
package com.cydavik.cc.ui;

import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class UserContext {

	public static final String FULL_ADMINISTRATIVE_RIGHTS_PRIVILEGE = "Full Administrative Rights";
	public static final String CC_SETUP_AND_CONTROL_PRIVILEGE = "CC Setup And Control";
	public static final String DEVICE_PORT_NODE_MANAGEMENT_PRIVILEGE = "Device, Port and Node Management";
	public static final String DEVICE_CONFIGURATION_AND_UPGRADE_PRIVILEGE = "Device Configuration And Upgrade Management";
	public static final String NODE_OUT_OF_BAND_ACCESS_PRIVILEGE = "Node Out-of-band Access";
	public static final String NODE_IN_BAND_ACCESS_PRIVILEGE = "Node In-band Access";
	public static final String NODE_POWER_CONTROL_PRIVILEGE = "Node Power Control";
	public static final String CC_SUPER_USER_PRIVILEGE = "CC Super-User";
	public static final String USER_MANAGEMENT_PRIVILEGE = "User Management";
	public static final String USER_SECURITY_MANAGEMENT_PRIVILEGE = "User Security Management";

	private boolean userLoggedWithNoPermissions = false;

	/**
	 * Elements are cast to CommandGroup when read; the field stays null until setCommandGroups is
	 * called.
	 */
	private Collection commandGroups = null;

	public UserContext() {
		super();
	}

	public boolean isUserLoggedWithNoPermissions() {
		return userLoggedWithNoPermissions;
	}

	public void setUserLoggedWithNoPermissions ( boolean userLoggedWithNoPermissions ) {
		this.userLoggedWithNoPermissions = userLoggedWithNoPermissions;
	}
	
	public Collection getCommandGroups() {
		return commandGroups;
	}

	/**
	 * Builds a fresh list of primary-key names on every call. It returns an empty list, never
	 * null, when no groups are set.
	 */
	public Collection<String> getCommandGroupNames() {
		ArrayList<String> commandGroupNames = new ArrayList<String>();
		
		if (commandGroups != null) {
			for (Iterator iterator = getCommandGroups().iterator(); iterator.hasNext();){
				CommandGroup commandGroup = (CommandGroup) iterator.next();
				CommandGroupPK commandGroupPK = (CommandGroupPK)commandGroup.getPrimaryKey();
				commandGroupNames.add(commandGroupPK.getName());
			}
		}
		
		return commandGroupNames;
	}

	public void setCommandGroups(Collection commandGroups) {
		this.commandGroups = commandGroups;
	}

	/**
	 * True when at least one name in needle also appears among the user's group names. For
	 * example, needle [A, B] against groups [B] gives true, and an empty needle gives false. Each
	 * contains call scans the list.
	 */
	public boolean containsCommandGroupName(Collection<String> needle) {
		Collection<String> haystack = this.getCommandGroupNames();
		for (String name : needle) {
			if (haystack.contains(name))
				return true;
		}

		return false;
	}

	
}

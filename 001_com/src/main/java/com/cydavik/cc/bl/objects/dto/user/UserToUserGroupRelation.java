package com.cydavik.cc.bl.objects.dto.user;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which users are in which user groups, by name; users and groups without members are kept too.
 */
public class UserToUserGroupRelation extends DTOObject {

	private static final long serialVersionUID = 369332640951196262L;

	/** group name -> list of user names */
	private Map groupToUsers = new HashMap();

	/** user name -> list of group names */
	private Map userToGroups = new HashMap();

	/**
	 * Registers a group even when it has no members yet.
	 */
	public void addUserGroupName(String userGroupName) {
		names(this.groupToUsers, userGroupName);
	}

	public void addUserName(String userName) {
		names(this.userToGroups, userName);
	}

	/**
	 * Updates both maps in step. Adding the same pair twice adds no duplicate, and unseen names
	 * get new entries.
	 */
	public void addUserNameToUserGroupNameRelation(String userName, String userGroupName) {
		List users = names(this.groupToUsers, userGroupName);
		if (!users.contains(userName)) {
			users.add(userName);
		}
		List groups = names(this.userToGroups, userName);
		if (!groups.contains(userGroupName)) {
			groups.add(userGroupName);
		}
	}

	/** The names of the users in the group; empty when there are none. */
	public Collection getUserNamesRelatedToUserGroupName(String userGroupName) {
		// Returns the stored list itself when present, so changes to it alter this object. The
		// fresh empty list is not stored.
		List users = (List) this.groupToUsers.get(userGroupName);
		return users == null ? new ArrayList() : users;
	}

	/** The names of the groups of the user; empty when there are none. */
	public Collection getUserGroupNamesRelatedToUserName(String userName) {
		List groups = (List) this.userToGroups.get(userName);
		return groups == null ? new ArrayList() : groups;
	}

	/**
	 * Get-or-create: after the call the key always maps to a list.
	 */
	private static List names(Map map, String key) {
		List list = (List) map.get(key);
		if (list == null) {
			list = new ArrayList();
			map.put(key, list);
		}
		return list;
	}
}

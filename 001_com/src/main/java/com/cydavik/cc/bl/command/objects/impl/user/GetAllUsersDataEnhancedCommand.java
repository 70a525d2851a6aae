/*
 * Carries two filter flags for a request for all user data. The one-argument constructor sets only
 * the group filter, so filterExternalUsers keeps its default of false. The two-argument
 * constructor sets both flags.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the data of all users, optionally without external users or without non-public command
 * and event groups.
 */
public class GetAllUsersDataEnhancedCommand extends AbstractCommand {

	private static final long serialVersionUID = -7023260637134638280L;

	private boolean filterNonPublicCommandGroupsAndEventGroups;
	/**
	 * Primitive boolean, so it is false whenever the one-argument constructor is used.
	 */
	private boolean filterExternalUsers;

	public GetAllUsersDataEnhancedCommand(boolean filterNonPublicCommandGroupsAndEventGroups) {
		this.filterNonPublicCommandGroupsAndEventGroups = filterNonPublicCommandGroupsAndEventGroups;
	}

	/**
	 * Use this constructor to ask for external users to be filtered out, because the other
	 * constructor cannot set that flag.
	 */
	public GetAllUsersDataEnhancedCommand(boolean filterNonPublicCommandGroupsAndEventGroups,
			boolean filterExternalUsers) {
		this.filterNonPublicCommandGroupsAndEventGroups = filterNonPublicCommandGroupsAndEventGroups;
		this.filterExternalUsers = filterExternalUsers;
	}

	public boolean isFilterNonPublicCommandGroupsAndEventGroups() {
		return filterNonPublicCommandGroupsAndEventGroups;
	}

	public boolean isFilterExternalUsers() {
		return filterExternalUsers;
	}
}

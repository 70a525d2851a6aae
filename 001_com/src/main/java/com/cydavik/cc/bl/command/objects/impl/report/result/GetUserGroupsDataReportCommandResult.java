/*
 * Carries the result of a user-group report command as a collection of per-group records. Each
 * record holds one user group with its users, privileges, policies and node groups. The record
 * flattens each collection into one string whose items are joined by "; " with no separator after
 * the last item. Callers must fill the collections through the setters before calling the joined
 * getters. The user and privilege getters return an empty string when their collection is null.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class GetUserGroupsDataReportCommandResult extends AbstractCommandResult{
	private static final long serialVersionUID = 1L;

	private Collection userGroupsData;
	
	/**
	 * Per-group record of the report; it is Serializable so it can travel inside the command
	 * result.
	 */
	public static class UserGroupData implements Serializable{
		private static final long serialVersionUID = 1L;
		private UserGroup userGroup;
		private Collection privileges;
		private Collection policies;
		private Collection nodeGroups;
		private Collection users;
		
		public UserGroup getUserGroup() {
			return userGroup;
		}
		
		public String getUserGroupName() {
			// Dereferences userGroup, so setUserGroup must have been called before the name or
			// description is read.
			return userGroup.getName();
		}
		
		public String getUserGroupDescription() {
			return userGroup.getDescription();
		}
		
		public String getUsersSemiColonSeparated() {
			StringBuffer sb = new StringBuffer();
			if( users != null ) {
				for( Iterator iterator = users.iterator(); iterator.hasNext(); ) {
					UserPK userPK = (UserPK) iterator.next();
					// The separator is appended only when another element follows, so users
					// {alice, bob} give "alice; bob" and a single user gives just its uid.
					if (iterator.hasNext())
						sb.append(userPK.getUid()).append("; ");
					else
						sb.append(userPK.getUid());
				}
			}
			return sb.toString();
		}
				
		public String getPrivilegesSemiColonSeparated() {
			StringBuffer sb = new StringBuffer();
			if( privileges != null ) {
				for( Iterator iterator = privileges.iterator(); iterator.hasNext(); ) {
					Object privilege = iterator.next();
					// Elements that are not CommandGroup add nothing; for a command group, the
					// text is the name taken from its CommandGroupPK primary key.
					if( privilege instanceof CommandGroup ) {
						CommandGroup commandPrivilege = (CommandGroup) privilege;
						if (iterator.hasNext())
							sb.append(((CommandGroupPK) commandPrivilege.getPrimaryKey()).getName()).append("; ");
						else
							sb.append(((CommandGroupPK) commandPrivilege.getPrimaryKey()).getName());
					}
				}
			}
			return sb.toString();
		}
		
		public String getNodeGroupsSemiColonSeparated() {
			StringBuffer sb = new StringBuffer();
			// Each element is cast to String, so this collection must hold plain node-group names.
			for( Iterator iterator = nodeGroups.iterator(); iterator.hasNext(); ) {
				String nodeGroupName = (String) iterator.next();
				if (iterator.hasNext())
					sb.append(nodeGroupName).append("; ");
				else
					sb.append(nodeGroupName);
			}
			return sb.toString();
		}

		public String getPoliciesSemiColonSeparated() {
			StringBuffer sb = new StringBuffer();
			Iterator polIter = policies.iterator();
			while( polIter.hasNext() ) {
				// Each element must be an AppliancePolicy; its policy name, not the object itself,
				// is what gets joined.
				AppliancePolicy policy = (AppliancePolicy) polIter.next();
				String policyName = policy.getPolicyName();
				if (polIter.hasNext())
					sb.append(policyName).append("; ");
				else
					sb.append(policyName);
			}
			return sb.toString();
		}
		
		public void setUserGroup(UserGroup userGroup) {
			this.userGroup = userGroup;
		}
		public Collection getPrivileges() {
			return privileges;
		}
		public void setPrivileges(Collection privileges) {
			this.privileges = privileges;
		}
		public Collection getPolicies() {
			return policies;
		}
		public void setPolicies(Collection policies) {
			this.policies = policies;
		}
		public Collection getNodeGroups() {
			return nodeGroups;
		}
		public void setNodeGroups(Collection nodeGroups) {
			this.nodeGroups = nodeGroups;
		}
		public Collection getUsers() {
			return users;
		}
		public void setUsers(Collection users) {
			this.users = users;
		}
	}
	
	public Collection getUserGroupsData() {
		return userGroupsData;
	}

	public void setUserGroupsData(Collection userGroupsData) {
		this.userGroupsData = userGroupsData;
	}
}

/*
 * Builds one data entry per user group, holding its privileges, policies, member user keys and the
 * names of the node groups its policies point to. Node group names are found by matching each
 * policy's node group key against the full node group list. Entries follow the order returned by
 * getAllUserGroups, and the list of entries becomes the result.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetUserGroupsDataReportCommandResult;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GetUserGroupsDataReportCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = 1L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UserManager userManager = BeanHelper.getUserManager();
		Collection userGroups = userManager.getAllUserGroups(ctx);
		Collection userGroupsData = new ArrayList();
		// all node groups are fetched once, outside the loop
		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();
		Collection allNodeGroups = nodeGroupManager.findAllNodeGroups(ctx);
		
		Iterator iterator = userGroups.iterator();
		while (iterator.hasNext()) {
			UserGroup userGroup = (UserGroup) iterator.next();
			GetUserGroupsDataReportCommandResult.UserGroupData userGroupData = new GetUserGroupsDataReportCommandResult.UserGroupData();
			userGroupData.setUserGroup(userGroup);
			userGroupData.setPrivileges(userManager
					.getCommandGroupsForUserGroup(ctx,
							(UserGroupPK) userGroup.getPrimaryKey(), true));
			// Policies are fetched once per user group and used twice: they are stored in the
			// entry and scanned below for node group keys.
			PolicyManager policyManager = BeanHelper.getPolicyManager();
			Collection groupPolicies = policyManager.findAllPoliciesForUserGroup(
					ctx, (UserGroupPK) userGroup.getPrimaryKey());
			userGroupData.setPolicies(groupPolicies);
			userGroupData.setUsers(userManager.getAllUserPrimaryKeysInGroup(
					(UserGroupPK) userGroup.getPrimaryKey(), true));

			
			// names of the node groups referenced by this group's policies
			Set result = new HashSet();
			
			// The key-to-name map is rebuilt from the full list for each user group; when
			// findAllNodeGroups returns null it stays empty, so no names are found.
			Map nodeGroups = new HashMap();
	        
	        if (allNodeGroups != null){
	            for(Iterator ite = allNodeGroups.iterator(); ite.hasNext();){
	            	NodeGroup nodeGroup = (NodeGroup) ite.next();
	                nodeGroups.put(nodeGroup.getPrimaryKey(), nodeGroup.getName());
	            }	        	
	        }
        
	        
	        // Policies whose node group key has no entry in the map are skipped, and the set keeps
	        // each name only once. For example, policies on groups A, A and an unknown key yield
	        // {A}.
	        for (Iterator it = groupPolicies.iterator(); it.hasNext();) {
	            AppliancePolicy policy = (AppliancePolicy) it.next();
	            if (nodeGroups.get(policy.getNodeGroupPK()) != null)
	                result.add(nodeGroups.get(policy.getNodeGroupPK()));
	        }
	        userGroupData.setNodeGroups(result);
	        
			
			userGroupsData.add(userGroupData);
		}
		GetUserGroupsDataReportCommandResult result = new GetUserGroupsDataReportCommandResult();
		result.setUserGroupsData(userGroupsData);
		return result;
	}

}

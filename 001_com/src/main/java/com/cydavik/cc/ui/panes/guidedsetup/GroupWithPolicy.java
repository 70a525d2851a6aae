/*
 * Pairs a node or appliance group with an optional policy and exposes the group type, the group
 * name and the policy name.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;

public class GroupWithPolicy {
	Object group;
	AppliancePolicy policy;
	private String groupType;
	
	public GroupWithPolicy(Object group, AppliancePolicy policy) {
		this.group = group;
		this.policy = policy;
		// Any group that is not a NodeGroup is labelled "Device", and getGroupName then treats it
		// as an ApplianceGroup.
		if (group instanceof NodeGroup)
			groupType = "Node";
		else
			groupType = "Device";
	}
	
	public String getGroupType() {
		return groupType;
	}
	
	public String getPolicyName() {
		// A missing policy yields a null name instead of a call on null.
		if (policy == null)
			return null;
		return policy.getPolicyName();
	}
	
	public String getGroupName() {
		if (group instanceof NodeGroup)
			return ((NodeGroup)group).getName();
		return ((ApplianceGroup)group).getName();
	}
	
	public Object getGroup() {
		return group;
	}
	public AppliancePolicy getPolicy() {
		return policy;
	}
	
}

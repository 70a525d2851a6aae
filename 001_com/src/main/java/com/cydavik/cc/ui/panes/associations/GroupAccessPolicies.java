package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane;

/**
 * Creates the full access policy that may go with a new device or node group: named "Access "
 * followed by the group name, granting control on every day at any time.
 */
public final class GroupAccessPolicies {

    /** Sunday (64) and Monday to Saturday (1 to 32). */
    public static final Integer ALL_DAYS = Integer.valueOf(127);

    private GroupAccessPolicies() {
    }

    /**
     * Adds the full access policy for a stored group (an ApplianceGroup or a NodeGroup) and
     * returns it as the server stored it; null when it could not be added.
     */
    public static AppliancePolicy createFullAccessPolicy(CCContext ctx, Object group) {
        // The policy object is built first, but an unsupported group type returns null before any
        // server call is made.
        AppliancePolicy policy = new AppliancePolicy();
        String groupName;
        if (group instanceof NodeGroup) {
            groupName = ((NodeGroup) group).getName();
            policy.setNodeGroupPK((NodeGroupPK) ((NodeGroup) group).getPrimaryKey());
        } else if (group instanceof ApplianceGroup) {
            groupName = ((ApplianceGroup) group).getName();
            policy.setApplianceGroupPK((ApplianceGroupPK) ((ApplianceGroup) group).getPrimaryKey());
        } else {
            return null;
        }
        // This name is also the key for reading the policy back below, so both calls must use the
        // same string.
        String policyName = GroupPane.ACCESS + groupName;
        policy.setPolicyName(policyName);
        policy.setPolicyDaysOfWeek(ALL_DAYS);
        policy.setPolicyAccessLevel(PolicyPriority.CONTROL);
        policy.setVmAccessLevel(VirtualMediaPermission.READ_WRITE);
        // A refused add returns null at once and no read-back is attempted.
        if (!ctx.getAccess().getPolicyAccess().addAppliancePolicy(policy)) {
            return null;
        }
        AppliancePolicy stored = ctx.getAccess().getPolicyAccess().getAppliancePolicyByName(policyName);
        // When the read-back finds nothing, the local object is returned, so a successful add
        // never yields null.
        return stored != null ? stored : policy;
    }
}

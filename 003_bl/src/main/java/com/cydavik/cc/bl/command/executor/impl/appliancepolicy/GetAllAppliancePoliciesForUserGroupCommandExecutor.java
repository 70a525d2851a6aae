/*
 * Looks up the appliance policies that the policy manager associates with one user group,
 * identified by the group primary key in the command; it only reads and sends no events.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetAllAppliancePoliciesForUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetAllAppliancePoliciesForUserGroupCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllAppliancePoliciesForUserGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetAllAppliancePoliciesForUserGroupCommand cmd = (GetAllAppliancePoliciesForUserGroupCommand)command;

		PolicyManager policyManager = BeanHelper.getPolicyManager();
		Collection appliancePolicies = policyManager.findAllPoliciesForUserGroup( getContext(), cmd.getUserGroupPK() );

		// The result pairs the requested group key with the collection found for it, so the answer
		// names its group even when no policies are attached.
		return new GetAllAppliancePoliciesForUserGroupCommandResult(
				cmd.getUserGroupPK(), appliancePolicies);
	}

}

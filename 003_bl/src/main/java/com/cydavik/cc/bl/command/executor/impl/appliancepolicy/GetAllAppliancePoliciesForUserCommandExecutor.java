/*
 * Looks up the appliance policies that the policy manager associates with one user, identified by
 * the user primary key carried in the command, and returns them without sending any events.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetAllAppliancePoliciesForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetAllAppliancePoliciesForUserCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllAppliancePoliciesForUserCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetAllAppliancePoliciesForUserCommand cmd = (GetAllAppliancePoliciesForUserCommand)command;

		PolicyManager policyManager = BeanHelper.getPolicyManager();
		Collection appliancePolicies = policyManager.findAllPoliciesForUser( getContext(), cmd.getUserPK() );

		// The result pairs the requested user key with the collection found for it, so the answer
		// names its user even when the collection is empty.
		return new GetAllAppliancePoliciesForUserCommandResult(
				cmd.getUserPK(), appliancePolicies);
	}

}

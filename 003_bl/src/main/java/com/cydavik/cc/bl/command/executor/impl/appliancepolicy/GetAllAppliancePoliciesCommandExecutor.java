/*
 * Returns the appliance policies the policy manager finds for the current context, wrapped in a
 * result object; nothing is changed and no events are sent.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetAllAppliancePoliciesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetAllAppliancePoliciesCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllAppliancePoliciesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		PolicyManager policyManager = BeanHelper.getPolicyManager();
		// Whether the super user policy is included comes from the command's flag and goes
		// straight to the manager. The cast needs the command to be a
		// GetAllAppliancePoliciesCommand, otherwise ClassCastException.
		Collection appliancePolicies = policyManager.findAllPolicies( getContext(),
					((GetAllAppliancePoliciesCommand)command).isIncludeSuperUserPolicy()		
				);
		return new GetAllAppliancePoliciesCommandResult(appliancePolicies);
	}

}

/*
 * Lists the appliance policies the policy manager associates with a given appliance group and
 * returns them in a result object; it only reads and sends no events.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetPoliciesForApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetPoliciesForApplianceGroupCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetPoliciesForApplianceGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetPoliciesForApplianceGroupCommand cmd = (GetPoliciesForApplianceGroupCommand) command;

		PolicyManager policyManager = BeanHelper.getPolicyManager();
		// The group key comes from the command's getApplianceGroupPk. The manager's collection
		// goes to the result constructor as returned, with no filtering here.
		GetPoliciesForApplianceGroupCommandResult result = 
			new GetPoliciesForApplianceGroupCommandResult( 
					policyManager.findAllPoliciesForApplianceGroup(getContext(), cmd.getApplianceGroupPk()));
		return result;
	}

}

/*
 * Finds an appliance policy by its name and returns it in a result object. A missing policy
 * becomes a result holding null instead of an error.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.appliance.security.policy.exceptions.PolicyNotFoundException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetAppliancePolicyByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetAppliancePolicyByNameCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetAppliancePolicyByNameCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetAppliancePolicyByNameCommand cmd = (GetAppliancePolicyByNameCommand)command;

		PolicyManager policyManager = BeanHelper.getPolicyManager();
		AppliancePolicy policy = null;
		// Only PolicyNotFoundException is swallowed, leaving policy null so the result holds null.
		// Any other exception from the manager still propagates out of executeImpl.
		try {
			policy = policyManager.getPolicyByName( getContext(), cmd.getPolicyName() );
		} catch (PolicyNotFoundException e) {
			// return a null appliance policy
		}

		return new GetAppliancePolicyByNameCommandResult(policy);
	}

}

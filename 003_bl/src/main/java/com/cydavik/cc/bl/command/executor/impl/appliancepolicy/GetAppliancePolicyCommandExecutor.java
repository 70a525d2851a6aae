/*
 * Fetches one appliance policy by its primary key through the policy manager and returns it in a
 * result object.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetAppliancePolicyCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetAppliancePolicyCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetAppliancePolicyCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetAppliancePolicyCommand cmd = (GetAppliancePolicyCommand)command;
		
		PolicyManager policyManager = BeanHelper.getPolicyManager();
		// No exception from getPolicy is caught here, so any failure, including a key that matches
		// no policy, leaves executeImpl without building a result.
		AppliancePolicy policy = policyManager.getPolicy(getContext(), 
				cmd.getPolicyPK());

		return new GetAppliancePolicyCommandResult(policy);
	}

}

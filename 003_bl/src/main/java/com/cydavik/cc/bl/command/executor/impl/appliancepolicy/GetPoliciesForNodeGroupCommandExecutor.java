/*
 * Lists the appliance policies the policy manager associates with a given node group and returns
 * them in a result object; it only reads and sends no events.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetPoliciesForNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetPoliciesForNodeGroupCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetPoliciesForNodeGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetPoliciesForNodeGroupCommand cmd = (GetPoliciesForNodeGroupCommand) command;

		PolicyManager policyManager = BeanHelper.getPolicyManager();
		// The node group key comes from the command. The manager's collection is handed to the
		// result constructor as returned, with no filtering here.
		GetPoliciesForNodeGroupCommandResult result = 
			new GetPoliciesForNodeGroupCommandResult( policyManager.findAllPoliciesForNodeGroup(getContext(), cmd.getNodeGroupPK()));
		return result;
	}

}

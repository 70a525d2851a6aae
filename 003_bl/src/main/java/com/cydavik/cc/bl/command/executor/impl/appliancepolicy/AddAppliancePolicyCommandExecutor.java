/*
 * Creates a new appliance policy through the policy manager. It announces the policy with an event
 * carrying the primary key the manager assigned, and returns that same key to the caller in the
 * result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.AddAppliancePolicyCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.AddAppliancePolicyCommandResult;
import com.cydavik.cc.bl.event.objects.appliancepolicy.AddAppliancePolicyEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddAppliancePolicyCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddAppliancePolicyCommand cmd = (AddAppliancePolicyCommand)command;

		PolicyManager policyManager = BeanHelper.getPolicyManager();

		AppliancePolicyPK pk = policyManager.addPolicy(getContext(), cmd.getPolicy());

		// The event is sent only after addPolicy has returned a key; if adding throws, no event
		// goes out and no result is built.
		sendEvent(new AddAppliancePolicyEvent( pk ));

		return new AddAppliancePolicyCommandResult(pk);
	}

}

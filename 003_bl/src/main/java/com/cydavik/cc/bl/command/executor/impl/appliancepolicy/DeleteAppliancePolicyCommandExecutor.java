/*
 * Deletes an appliance policy and informs the users it affected. It sends a deletion event and a
 * security-updated event, both built from the same list of user names.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.DeleteAppliancePolicyCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliancepolicy.DeleteAppliancePolicyEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class DeleteAppliancePolicyCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		DeleteAppliancePolicyCommand cmd = (DeleteAppliancePolicyCommand)command;

		PolicyManager policyManager = BeanHelper.getPolicyManager();
		UserManager userManager = BeanHelper.getUserManager();

		// The related user names are looked up while the policy still exists, before deletePolicy
		// runs, and both events use this list rather than a later lookup. If the delete throws,
		// neither event is sent.
		Collection userNamesToNotify = userManager.getAllUserNameRelatedWith(
				getContext(), cmd.getAppliancePolicyPK());
		policyManager.deletePolicy(getContext(), cmd.getAppliancePolicyPK());

		// send events
		sendEvent(new DeleteAppliancePolicyEvent(
				cmd.getAppliancePolicyPK(),
				(String[])userNamesToNotify.toArray(new String[0])
				));

		// also send CCSecurityUpdatedEvent
		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(userNamesToNotify, false);
		sendEvent(securityEvent);

		return new SuccessCommandResult();
	}

}

/*
 * Saves changes to an existing appliance policy and then notifies the users related to it. The
 * policy is written through the policy manager first. The related user names are then looked up by
 * the policy's primary key and sent in an update event and a security-updated event.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.UpdateAppliancePolicyCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliancepolicy.UpdateAppliancePolicyEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class UpdateAppliancePolicyCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateAppliancePolicyCommand cmd = (UpdateAppliancePolicyCommand)command;

		PolicyManager policyManager = BeanHelper.getPolicyManager();
		UserManager userManager = BeanHelper.getUserManager();

		policyManager.updatePolicy(getContext(), cmd.getAppliancePolicy());

		// The primary key is read back from the command's policy object and cast to
		// AppliancePolicyPK. If it is another type, ClassCastException stops the events after the
		// update has already been saved.
		Collection userNamesToNotify = userManager.getAllUserNameRelatedWith(
				getContext(), (AppliancePolicyPK)cmd.getAppliancePolicy().getPrimaryKey());
		sendEvent(new UpdateAppliancePolicyEvent(
				(AppliancePolicyPK)cmd.getAppliancePolicy().getPrimaryKey(),
				(String[])userNamesToNotify.toArray(new String[0])
				));

		// also send CCSecurityUpdatedEvent
		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(userNamesToNotify, false);
		sendEvent(securityEvent);

		return new SuccessCommandResult();
	}

}

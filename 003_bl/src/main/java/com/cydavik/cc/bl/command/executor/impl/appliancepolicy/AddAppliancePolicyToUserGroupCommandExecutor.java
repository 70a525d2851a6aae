/*
 * Attaches an existing appliance policy to a user group, then notifies the group's members. After
 * the policy manager records the link, the group's user primary keys are fetched and turned into
 * user ids by the private helper. Those ids go into both a policy-to-group event and a
 * security-updated event.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancepolicy;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.AddAppliancePolicyToUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliancepolicy.AddAppliancePolicyToUserGroupEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AddAppliancePolicyToUserGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddAppliancePolicyToUserGroupCommand cmd = (AddAppliancePolicyToUserGroupCommand)command;

		UserManager userManager = BeanHelper.getUserManager();
		PolicyManager policyManager = BeanHelper.getPolicyManager();

		policyManager.addPolicyToUserGroup(getContext(), cmd.getAppliancePolicyPK(),
				cmd.getUserGroupPK() );

		// Members are read after the link is stored, so the recipients are whoever is in the group
		// at that point; the false flag is passed through to the user manager unchanged.
		Collection userPks = userManager.getAllUserPrimaryKeysInGroup(cmd.getUserGroupPK(), false);
		Collection userNamesToNotify = getUserNamesByUserPKs( userPks );
		sendEvent(new AddAppliancePolicyToUserGroupEvent( cmd.getAppliancePolicyPK(),
				cmd.getUserGroupPK(),
				(String[])userNamesToNotify.toArray(new String[0])
				));

		// also send CCSecurityUpdatedEvent
		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(userNamesToNotify, false );
		sendEvent(securityEvent);


		return new SuccessCommandResult();
	}


	/**
	 * Maps each UserPK to its uid in iteration order and keeps duplicates. An empty input gives an
	 * empty list, and an element that is not a UserPK throws ClassCastException.
	 */
	private Collection getUserNamesByUserPKs(Collection userPks) {
		List lst = new ArrayList();
		Iterator ite = userPks.iterator();
		while ( ite.hasNext()) {
			UserPK userPk = (UserPK) ite.next();
			lst.add(userPk.getUid());
		}
		return lst;
	}

}

package com.cydavik.cc.bl.command.executor.impl.config.port;

import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.port.SetAllPortConnectionIPAddressRulesCommand;
import com.cydavik.cc.bl.objects.persistable.security.IPAddressRule;
import com.cydavik.cc.bl.objects.persistable.security.pk.IPAddressRulePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Level;

public class SetAllPortConnectionIPAddressRulesCommandExecutor extends AbstractCommandExecutor {

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = -5364803258021812694L;

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#
	 *      executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	public CommandResult executeImpl (Command command) throws Exception {
		ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
		
		SetAllPortConnectionIPAddressRulesCommand cmd = (SetAllPortConnectionIPAddressRulesCommand)command;
		Set newRules = cmd.getIPAddressRules();
		
		// The diff below only feeds the log, so the extra read of the existing rules happens only
		// when INFO is enabled; the write at the end runs either way.
		if (logger.isEnabledFor(Level.INFO)) {
			// Logging the operation to review it later
			
			// First, get the existant rules
			Set existantRules = asm.getPortConnectionIPAddressRules(ctx);

			// Work set on which we'll perform our subtraction
			Set workSet = new HashSet(newRules);
			// workSet starts as new plus existing rules; removing the existing ones leaves the
			// added rules. Example: existing {A,B}, new {B,C} gives added {C}.
			workSet.addAll(existantRules);

			// Used to print that a rule was deleted
			Set union = new HashSet(workSet);
			
			// This keeps only the elements that are in
			// newRules but not in existantRules.
			// We now have the elements that were added.
			workSet.removeAll(existantRules);
			
			Iterator it = workSet.iterator();
			while (it.hasNext()) {
				IPAddressRule rule = (IPAddressRule) it.next();
				IPAddressRulePK rulePk = (IPAddressRulePK)rule.getPrimaryKey();
				// Rules without a primary key have no address or mask to print, so they are
				// skipped in the log but still saved.
				if( null == rulePk )
					continue;
					
				logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.port.SetAllPortConnectionIPAddressRulesCommandExecutor.RULE_ADDED", new Object[]{rulePk.getNetAddress(), rulePk.getNetMask()}) );
			}
			
			// Now we get the deleted ones
			union.removeAll( newRules );

			// The union minus the new rules leaves the deleted ones. With existing {A,B} and new
			// {B,C}, the union {A,B,C} becomes {A}.
			it = union.iterator();
			while (it.hasNext()) {
				IPAddressRule rule = (IPAddressRule) it.next();
				IPAddressRulePK rulePk = (IPAddressRulePK)rule.getPrimaryKey();
				if( null == rulePk )
					continue;
					
				logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.port.SetAllPortConnectionIPAddressRulesCommandExecutor.RULE_DELETED", new Object[]{rulePk.getNetAddress(), rulePk.getNetMask()}) );
			}
		}
		
		// The whole set replaces the stored rules, so an empty set removes them all.
		asm.setPortConnectionIPAddressRules(getContext(), newRules);
		return new SuccessCommandResult();
	}

}

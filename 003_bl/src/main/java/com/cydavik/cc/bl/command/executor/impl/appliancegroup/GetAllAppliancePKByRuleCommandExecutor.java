/*
 * Turns a rule into appliance keys in two steps. The group manager resolves the rule from the
 * command into a collection of numeric appliance IDs. The appliance manager then maps each ID to
 * an AppliancePK, one call per ID. The keys keep the iteration order of the ID collection and are
 * returned in a GetAllAppliancePKByRuleCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetAllAppliancePKByRuleCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetAllAppliancePKByRuleCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Command Executor to get all AppliancePK which follow a rule
 */
public class GetAllAppliancePKByRuleCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		GetAllAppliancePKByRuleCommand cmd = (GetAllAppliancePKByRuleCommand) command;
		
		ApplianceGroupManager appGroupManager   = BeanHelper.getApplianceGroupManager();
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		Rule rule= cmd.getRule();
		// A raw collection. Its elements are cast to Integer in the loop below, so any element of
		// another type fails there with ClassCastException.
		Collection appliancesIds =appGroupManager.getApplianceIDsByRule(getContext(),rule);
		
		// If the rule matches no IDs, the loop never runs and the result holds an empty list
		// rather than null.
		List<AppliancePK> result = new ArrayList<AppliancePK>(); 
		Iterator it = appliancesIds.iterator();
		while (it.hasNext()){
			Integer id = (Integer) it.next();
			// Each ID is looked up once per occurrence, so duplicate IDs give duplicate keys. For
			// example, IDs [5, 7, 5] yield three keys. The returned key is added without a null
			// check.
			AppliancePK appliancePK = applianceManager.getAppliancePK(id);
			result.add(appliancePK);
		}
		return new GetAllAppliancePKByRuleCommandResult(result);
	}	
}

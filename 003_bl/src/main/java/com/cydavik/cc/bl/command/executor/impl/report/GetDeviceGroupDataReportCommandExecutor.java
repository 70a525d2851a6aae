/*
 * Builds the device group report. For each appliance group found in the context, it reloads the
 * group by key, gets the user groups linked to it, loads every appliance in the group one by one,
 * and renders the group's rule as readable text. Each group becomes one
 * DeviceGroupDataReportEntry, and the result's report data holds all of them. The rule text comes
 * from a recursive walk that wraps compound rules in parentheses and writes leaf rules as label,
 * operator and value.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.appliance.security.rule.objects.BinaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.UnaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.AppliancePropertyRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetDeviceGroupDataReportCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GetDeviceGroupDataReportCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		// Building Device Group Report data.
		ApplianceGroupManager applianceGroupManager = BeanHelper.getApplianceGroupManager();
        UserManager userManager = BeanHelper.getUserManager();

        Collection deviceGroups = applianceGroupManager.findAllApplianceGroups(ctx);

        Collection deviceGroupData = new ArrayList(); 
        Iterator iterator = deviceGroups.iterator();
		while (iterator.hasNext()) {
			ApplianceGroup deviceGroup = (ApplianceGroup) iterator.next();
			// The reloaded group replaces the listed one. The entry, its rule and the keys used
			// below all come from the object returned by getApplianceGroup.
			deviceGroup = applianceGroupManager.getApplianceGroup(ctx, (ApplianceGroupPK)deviceGroup.getPrimaryKey());
			GetDeviceGroupDataReportCommandResult.DeviceGroupDataReportEntry entry = new GetDeviceGroupDataReportCommandResult.DeviceGroupDataReportEntry();
			
			// The user groups come back as a single string, which is stored in the entry as is.
			String userGroups = userManager.getUserGroupsForApplianceGroup(ctx, (ApplianceGroupPK)deviceGroup.getPrimaryKey());
			Collection devicePKs  = applianceGroupManager.findAllAppliancePKInApplianceGroup(ctx, (ApplianceGroupPK)deviceGroup.getPrimaryKey());
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			Collection devices = new ArrayList();
			Iterator iterator2 = devicePKs.iterator();
			// Each appliance key costs one getAppliance call, so a group of n appliances makes n
			// lookups. The devices keep the key iteration order.
			while (iterator2.hasNext()) {
				AppliancePK devicePK = (AppliancePK) iterator2.next();
				Appliance device = applianceManager.getAppliance(ctx, devicePK);
				devices.add(device);
			}

			entry.setDevices(devices);
			entry.setDeviceGroup(deviceGroup);
			entry.setFullRuleString(getFullRuleString(deviceGroup.getRule()));
			entry.setUserGroups(userGroups);
			deviceGroupData.add(entry);
	   }
        
        
	    GetDeviceGroupDataReportCommandResult result = new GetDeviceGroupDataReportCommandResult();
	    result.setReportData(deviceGroupData);
	    
		return result;
	}
	
	/**
	 * Returns a user-friendly string representation of the rule.
	 * 
	 * @return String - rule string
	 */
	private String getFullRuleString(Rule rule) {
		// Walks the rule tree depth first. A binary rule yields "( first OP second )" and a unary
		// rule yields "( OP inner )", where OP is the operator's toSql text. For example, an OR of
		// leaf rules A and B gives "( A OR B )" if toSql returns "OR". Nested compound rules
		// recurse to any depth.
		StringBuffer sbText = new StringBuffer();

		if (rule instanceof BinaryCompoundRule) {

			BinaryCompoundRule binRule = (BinaryCompoundRule) rule;
			sbText.append("( ");
			sbText.append(getFullRuleString(binRule.getFirstRule()));
			sbText.append(" " + binRule.getOperator().toSql() + " ");
			sbText.append(getFullRuleString(binRule.getSecondRule()));
			sbText.append(" )");
		} else if (rule instanceof UnaryCompoundRule) {
			UnaryCompoundRule unRule = (UnaryCompoundRule) rule;
			sbText.append("( ");
			sbText.append(unRule.getOperator().toSql() + " ");
			sbText.append(getFullRuleString(unRule.getRule()));
			sbText.append(" )");
		} else if (rule instanceof AbstractRule) {
			AbstractRule absRule = (AbstractRule) rule;
			if (absRule instanceof ApplianceNameRule) {
				sbText.append(CommandCenterCoreMessages.getString("rule_appliance_name") + absRule.getOperation().toSql() + absRule.getValue());
			} else if (absRule instanceof ApplianceTypeRule) {
				sbText.append(CommandCenterCoreMessages.getString("rule_appliance_type") + absRule.getOperation().toSql() + absRule.getValue());
			} else if (absRule instanceof ApplianceCategoryRule) {
				// Category rules use the rule's own name as the label instead of a message lookup.
				sbText.append(absRule.getName() + absRule.getOperation().toSql() + absRule.getValue()); // no space between name and op
			} else if (absRule instanceof AppliancePropertyRule) {
				// Property rules always get the IP address label, whatever property the rule
				// holds.
				sbText.append(CommandCenterCoreMessages.getString("rule_appliance_ip_address") + absRule.getOperation().toSql() + absRule.getValue());
			}
		}

		return sbText.toString();
	}

}

/*
 * Turns a port property rule into a predicate on a T_PORT column. The column is found by looking
 * up the rule name in a property-to-column map taken from ApplianceDatabaseHelper. A known
 * property yields a comparison of that column with the value rendered by
 * escapeAppliancPropertyRuleValue, and T_PORT is recorded. An unknown property yields " 1 = 0",
 * which matches no row, and no table is recorded. The column text comes from the map, not from the
 * rule.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port;

import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortPropertyRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Map;
import java.util.Set;

public class PortPropertyRuleGenerator extends AbstractRuleGenerator {

	@Override
	public void generate(RuleGenerationRepository repository, Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx) throws RuleSqlGenerationException,
			InvalidRuleException {

		if (!(rule instanceof PortPropertyRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortCategoryRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}

		PortPropertyRule portPropertyRule = (PortPropertyRule) rule;
		if (portPropertyRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortPropertyRuleGenerator.EXCEPTION_INVALID_OPERATION",new String[]{portPropertyRule.getName()}));
		}

		RuleOperation operation = portPropertyRule.getOperation();
		Map propertyToColumn;
		// Any exception from obtaining the helper or its map is wrapped in
		// RuleSqlGenerationException, so callers face only the declared checked types.
		try {
			ApplianceDatabaseHelper databaseHelper = BeanHelper.getApplianceDatabaseHelper();
			propertyToColumn = databaseHelper.getPortPropertyToColumnMap();
		} catch (Exception e) {
			throw new RuleSqlGenerationException(e);
		}

		String columnName = (String) propertyToColumn.get(rule.getName());
		// On a miss the method returns before the value is inspected, so a null or unsupported
		// value goes unreported in this case and T_PORT is not added.
		if (columnName == null) {
			// Property name not found in the dictionary
			whereClause.append(" 1 = 0");
			return;
		}

		// The mapped column is prefixed with "T_PORT.". If the map gives column C and the value is
		// Integer 100 with "=" from toSql, the fragment is " T_PORT.C = 100".
		whereClause.append(new StringBuffer().append(" T_PORT.").append(columnName).append(" ").append(operation.toSql()).append(" ").append(escapeAppliancPropertyRuleValue(portPropertyRule.getValue())).toString());
		tableNames.add("T_PORT");
	}

	/**
	 * Renders a property value as a SQL literal. An Integer is written as its digits, and a String
	 * as the escapeConstant result in single quotes. Null and any other type throw
	 * InvalidRuleException, after the column lookup has already succeeded.
	 */
	public String escapeAppliancPropertyRuleValue(Object categoryValue) throws InvalidRuleException {
		if (categoryValue == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortPropertyRuleGenerator.EXCEPTION_INVALID_RULE_APPLIANCE_PROPERTY_VALUE_IS_NULL"));
		}

		if (categoryValue instanceof Integer) {
			return String.valueOf((Integer) categoryValue);
		} else if (categoryValue instanceof String) {
			return new StringBuffer().append("'").append(SQLUtil.escapeConstant((String) categoryValue)).append("'").toString();
		}
		throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortPropertyRuleGenerator.EXCEPTION_INVALID_RULE_APPLIANCE_PROPERTY_IS_UNSUPPORTED_TYPE"));
	}
}

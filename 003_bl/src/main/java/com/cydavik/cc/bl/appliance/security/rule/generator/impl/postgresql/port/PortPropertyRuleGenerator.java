/*
 * Turns a port-property rule into a WHERE fragment on a T_PORT column that is chosen at run time.
 * The rule's name is looked up in a property-to-column map supplied by the ApplianceDatabaseHelper
 * bean. The value is rendered by escapeAppliancPropertyRuleValue, which accepts only Integer and
 * String. A property with no mapped column yields a condition that is always false rather than an
 * error.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port;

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

public class PortPropertyRuleGenerator  extends AbstractRuleGenerator{
	@SuppressWarnings("unchecked")
	@Override
	public void generate(RuleGenerationRepository ruleGenerationRepository, Rule rule, Set tables, StringBuffer conditions, RuleGeneratorContext context) throws RuleSqlGenerationException, InvalidRuleException {
		if(!(rule instanceof PortPropertyRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortCategoryRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		PortPropertyRule portPropertyRule = (PortPropertyRule) rule;
		// The operation is validated before the helper bean is fetched, so an invalid rule fails
		// without touching it.
		if(portPropertyRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortPropertyRuleGenerator.EXCEPTION_INVALID_OPERATION",
					new String[] { portPropertyRule.getName()}));
		}
		
		RuleOperation operation = portPropertyRule.getOperation();
		ApplianceDatabaseHelper helper;
		Map<String, String> map;
		// Any failure while getting the helper or its map is wrapped in
		// RuleSqlGenerationException, so callers see only the declared exception types.
		try {
			helper = BeanHelper.getApplianceDatabaseHelper();
			map = helper.getPortPropertyToColumnMap();
		} catch (Exception e) {
			throw new RuleSqlGenerationException(e);
		}
		// The mapped column string is inserted into the SQL unquoted and unescaped, so the map's
		// values must be T_PORT column names.
		String column = map.get(rule.getName());
		// "1 = 0" is false for every row, so an unknown property matches no port while the
		// condition stays syntactically complete. Returning here skips both the value check and
		// the T_PORT entry, so a null value on an unmapped property raises no exception.
		if((column == null)) {
			conditions.append(" 1 = 0");
			return;
		}

		/* Example - T_PORT.SPEED  =  2 */
		conditions.append(" T_PORT." + column + " " + operation.toSql() + " " + escapeAppliancPropertyRuleValue(portPropertyRule.getValue()));

		// T_PORT is recorded only on the mapped path, the one that references its columns.
		tables.add("T_PORT");
	}
	
	/**
	 * Escape the value and return the appropriate String Representation just like if
	 * the value were building an SQL query.
	 * 
	 * @param categoryValue The value to be escaped
	 * @return The String representation of the escaped object
	 * @throws InvalidRuleException Thrown if the value is null or unsupported
	 */
	public String escapeAppliancPropertyRuleValue(Object categoryValue) throws InvalidRuleException {
		// Null is rejected first, so the type tests below only see real values.
		if(categoryValue == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortPropertyRuleGenerator.EXCEPTION_INVALID_RULE_APPLIANCE_PROPERTY_VALUE_IS_NULL"));
		} else if (categoryValue instanceof Integer) {
			// An Integer is written bare: 2 becomes 2.
			return String.valueOf((Integer) categoryValue);
		} else if (categoryValue instanceof String) {
			// A String goes through SQLUtil.escapeConstant and is then wrapped in single quotes,
			// so abc becomes 'abc'.
			StringBuffer theValue = new StringBuffer();
			theValue.append("'");
			theValue.append(SQLUtil.escapeConstant((String) categoryValue));
			theValue.append("'");
			return theValue.toString();
		}
		// Any other type, such as a Long or a Boolean, ends here even if it is numeric.
		throw new InvalidRuleException(CommandCenterCoreMessages.getString(
				"com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortPropertyRuleGenerator.EXCEPTION_INVALID_RULE_APPLIANCE_PROPERTY_VALUE_IS_UNSUPPORTED_TYPE"));
	}
	
}

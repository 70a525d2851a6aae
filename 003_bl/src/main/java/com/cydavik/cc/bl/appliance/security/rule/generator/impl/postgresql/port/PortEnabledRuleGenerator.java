/*
 * Turns a port-enabled rule into a PostgreSQL WHERE fragment that compares T_PORT.IS_ENABLED with
 * a boolean literal. For example, an "=" operation with value true appends " T_PORT.IS_ENABLED =
 * true". The rule type is checked first, then the operation, then the value. Each failure throws
 * before anything is written, so conditions and tables change only when generation succeeds.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortEnabledRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Set;

public class PortEnabledRuleGenerator extends AbstractRuleGenerator {
	@SuppressWarnings("unchecked")
	@Override
	public void generate(RuleGenerationRepository ruleGenerationRepository, Rule rule, Set tables, StringBuffer conditions, RuleGeneratorContext context) throws RuleSqlGenerationException, InvalidRuleException {
		// A rule of another class is reported as a generation failure, not as an invalid rule.
		if(!(rule instanceof PortEnabledRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortEnabledRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		PortEnabledRule portEnabledRule = (PortEnabledRule) rule;
		if(portEnabledRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortEnabledRuleGenerator.EXCEPTION_INVALID_OPERATION",
					new String[] { portEnabledRule.getName()}));
		}
	
		// The cast throws ClassCastException if the value is not a Boolean; only a null value
		// becomes an InvalidRuleException.
		Boolean enabled = (Boolean) portEnabledRule.getValue();
		if (enabled == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortEnabledRuleGenerator.EXCEPTION_INVALID_PORT_ENABLED_RULE"));

		}
		
		/* Example - T_PORT.IS_ENABLED  =  TRUE */
		conditions.append(" T_PORT.IS_ENABLED " + portEnabledRule.getOperation().toSql() + " " + ((enabled) ? "true" : "false"));
		// Since tables is a Set, several port rules in one query record T_PORT only once.
		tables.add("T_PORT");
	}
	
}

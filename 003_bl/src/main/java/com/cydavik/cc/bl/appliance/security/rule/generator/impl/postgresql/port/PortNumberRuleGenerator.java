/*
 * Turns a port-number rule into a WHERE fragment that compares T_PORT.PORT_NUMBER with an integer
 * literal. For example, an "=" operation with value 1 gives " T_PORT.PORT_NUMBER = 1". The rule
 * type, operation and value are validated in that order before anything is appended, and T_PORT is
 * recorded in tables on success.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortNumberRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Set;

public class PortNumberRuleGenerator extends AbstractRuleGenerator {
	@SuppressWarnings("unchecked")
	@Override
	public void generate(RuleGenerationRepository ruleGenerationRepository, Rule rule, Set tables, StringBuffer conditions, RuleGeneratorContext context) throws RuleSqlGenerationException, InvalidRuleException {
		// Another rule class is a generation error rather than an invalid rule.
		if(!(rule instanceof PortNumberRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortIdRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		PortNumberRule portNumberRule = (PortNumberRule) rule;
		// The rule's name is supplied as the message argument.
		if(portNumberRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortNumberRuleGenerator.EXCEPTION_INVALID_OPERATION",
					new String[] { portNumberRule.getName()}));
		}
		
		// The cast throws ClassCastException for a non-Integer value; only null is reported as an
		// invalid rule.
		Integer portNumber = (Integer) portNumberRule.getValue();
		if (portNumber == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortNumberRuleGenerator.EXCEPTION_INVALID_PORT_NUMBER_RULE"));

		}
		
		/* Example - T_PORT.PORT_NUMBER  =  1 */
		conditions.append(" T_PORT.PORT_NUMBER " + portNumberRule.getOperation().toSql() + " " + String.valueOf(portNumber));
		// T_PORT is recorded after the append because the fragment references it.
		tables.add("T_PORT");
	}
	
}

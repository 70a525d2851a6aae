/*
 * Turns a port-id rule into a WHERE fragment that compares T_PORT.PORT_ID with an integer literal.
 * For example, an "=" operation with value 1 gives " T_PORT.PORT_ID = 1". The rule type, operation
 * and value are validated in that order, and each failure throws before conditions or tables is
 * touched.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortIdRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Set;

public class PortIdRuleGenerator extends AbstractRuleGenerator {
	@SuppressWarnings("unchecked")
	@Override
	public void generate(RuleGenerationRepository ruleGenerationRepository, Rule rule, Set tables, StringBuffer conditions, RuleGeneratorContext context) throws RuleSqlGenerationException, InvalidRuleException {
		// Being handed another rule class is a generation error, not a user-facing invalid rule.
		if(!(rule instanceof PortIdRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortIdRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		PortIdRule portIdRule = (PortIdRule) rule;
		// The rule's name is passed as the message argument so the faulty rule can be identified.
		if(portIdRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortIdRuleGenerator.EXCEPTION_INVALID_OPERATION",
					new String[] { portIdRule.getName()}));
		}
		
		// The number is written with String.valueOf, so it needs no quoting or escaping; a
		// negative id keeps its minus sign.
		Integer portId = (Integer) portIdRule.getValue();
		if (portId == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortIdRuleGenerator.EXCEPTION_INVALID_PORT_ID_RULE"));

		}
		
		/* Example - T_PORT.PORT_ID = 1 */
		conditions.append(" T_PORT.PORT_ID " + portIdRule.getOperation().toSql() + " " + String.valueOf(portId));
		// T_PORT is recorded because the fragment references its column.
		tables.add("T_PORT");
	}
	
}

/*
 * Turns a port id rule into a predicate comparing T_PORT.ID with the rule's integer value. It
 * appends the predicate to the caller's where-clause buffer and adds T_PORT to the shared table
 * set. Checks run in order (rule type, operation, value), and any failure throws before the buffer
 * or the set is changed.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port;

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

	@Override
	public void generate(RuleGenerationRepository repository, Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx) throws RuleSqlGenerationException, InvalidRuleException {

		if (!(rule instanceof PortIdRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortIdRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}

		PortIdRule idRule = (PortIdRule) rule;
		if (idRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortIdRuleGenerator.EXCEPTION_INVALID_OPERATION",new String[]{idRule.getName()}));
		}

		// The Integer cast means a rule with a value of another type fails with ClassCastException
		// instead of the null-value InvalidRuleException.
		Integer value = (Integer) idRule.getValue();
		if (value == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortIdRuleGenerator.EXCEPTION_INVALID_PORT_ID_RULE"));
		}

		// The number is written unquoted. For value 42 and an operation whose toSql gives "<", the
		// fragment is " T_PORT.ID < 42".
		whereClause.append(new StringBuffer().append(" T_PORT.ID ").append(idRule.getOperation().toSql()).append(" ").append(String.valueOf(value)).toString());
		// Recorded after the append, so a failed check earlier never adds the table.
		tableNames.add("T_PORT");
	}
}

/*
 * Turns a port number rule into a predicate comparing T_PORT.PORT_NUMBER with the rule's integer
 * value, and adds T_PORT to the shared table set. The rule type, operation and value are checked
 * in that order, and each failure throws before the buffer or the set is changed.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port;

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

	@Override
	public void generate(RuleGenerationRepository repository, Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx) throws RuleSqlGenerationException, InvalidRuleException {

		if (!(rule instanceof PortNumberRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortIdRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}

		PortNumberRule portNumberRule = (PortNumberRule) rule;
		if (portNumberRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortNumberRuleGenerator.EXCEPTION_INVALID_OPERATION",new String[]{portNumberRule.getName()}));
		}

		// The Integer cast makes a value of any other type fail with ClassCastException rather
		// than InvalidRuleException.
		Integer value = (Integer) portNumberRule.getValue();
		if (value == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortNumberRuleGenerator.EXCEPTION_INVALID_PORT_NUMBER_RULE"));
		}

		// The number is written unquoted. For value 443 and an operation whose toSql gives ">=",
		// the fragment is " T_PORT.PORT_NUMBER >= 443".
		whereClause.append(new StringBuffer().append(" T_PORT.PORT_NUMBER ").append(portNumberRule.getOperation().toSql()).append(" ").append(String.valueOf(value)).toString());
		// Added only after the predicate is appended, so the table list matches what the clause
		// references.
		tableNames.add("T_PORT");
	}
}

/*
 * Turns a port enabled rule into a predicate on T_PORT.IS_ENABLED, writing the rule's Boolean
 * value as the number 1 or 0. generate checks the rule type, the operation and the value before
 * appending anything. It then records T_PORT in the shared table set so the caller can list it.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port;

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

	@Override
	public void generate(RuleGenerationRepository repository, Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx) throws RuleSqlGenerationException, InvalidRuleException {

		if (!(rule instanceof PortEnabledRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortEnabledRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}

		PortEnabledRule enabledRule = (PortEnabledRule)rule;
		if (enabledRule.getOperation() == null) {
			throw new  InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortEnabledRuleGenerator.EXCEPTION_INVALID_OPERATION",new String[]{enabledRule.getName()}));
		}

		// The value is cast to Boolean, so a rule carrying another type fails here with
		// ClassCastException.
		Boolean value = (Boolean) enabledRule.getValue();
		if (value == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortEnabledRuleGenerator.EXCEPTION_INVALID_PORT_ENABLED_RULE"));
		}

		// true maps to 1 and false to 0. With "=" from toSql and value false, the fragment is "
		// T_PORT.IS_ENABLED = 0".
		whereClause.append( new StringBuffer().append(" T_PORT.IS_ENABLED ").append(enabledRule.getOperation().toSql()).append(" ").append(value.booleanValue()?"1":"0").toString());
		
		// The table set keeps T_PORT once even when several port rules add it.
		tableNames.add("T_PORT");
	}
}

/*
 * Turns a port appliance-id rule into a SQL predicate on T_PORT.APPLIANCE_ID and appends it to the
 * caller's where-clause buffer. It also records T_PORT in the shared table set so the caller can
 * list that table. generate checks the rule type, then the operation, then the value. Only when
 * all three pass does it touch the buffer or the set, so a rejected rule leaves both unchanged.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortApplianceIdRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Set;

public class PortApplianceIdRuleGenerator extends AbstractRuleGenerator {

	@Override
	public void generate(RuleGenerationRepository repository, Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx) throws RuleSqlGenerationException, InvalidRuleException {

		if (!(rule instanceof PortApplianceIdRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortApplianceIdRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}

		PortApplianceIdRule applianceIdRule = (PortApplianceIdRule) rule;
		if (applianceIdRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortApplianceIdRuleGenerator.EXCEPTION_INVALID_OPERATION",new String[]{applianceIdRule.getName()}));
		}

		// The value is cast to Integer, so a rule holding another type fails here with
		// ClassCastException rather than InvalidRuleException.
		Integer value = (Integer) applianceIdRule.getValue();
		if (value == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortApplianceIdRuleGenerator.EXCEPTION_INVALID_APPLIANCE_ID_RULE"));
		}

		// The integer is written unquoted. For value 7 and an operation whose toSql gives "=", the
		// fragment is " T_PORT.APPLIANCE_ID = 7".
		whereClause.append(new StringBuffer().append(" T_PORT.APPLIANCE_ID ").append(applianceIdRule.getOperation().toSql()).append(" ").append(String.valueOf(value)).toString());
		tableNames.add("T_PORT");
	}

}

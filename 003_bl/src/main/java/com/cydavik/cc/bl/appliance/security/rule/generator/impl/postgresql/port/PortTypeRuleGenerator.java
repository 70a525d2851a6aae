/*
 * Turns a port-type rule into a WHERE fragment that joins T_PORT to T_PORT_TYPE on
 * PORT_TYPE_CLASS_NAME. The fragment also compares T_PORT_TYPE.PORT_TYPE_NAME with a quoted,
 * escaped string. The rule type, operation and value are validated before anything is appended.
 * Both tables are then recorded, because the fragment references columns of each.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortTypeRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class PortTypeRuleGenerator  extends AbstractRuleGenerator {
	@SuppressWarnings("unchecked")
	@Override
	public void generate(RuleGenerationRepository ruleGenerationRepository, Rule rule, Set tables, StringBuffer conditions, RuleGeneratorContext context) throws RuleSqlGenerationException, InvalidRuleException {
		if(!(rule instanceof PortTypeRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortTypeRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		PortTypeRule portTypeRule = (PortTypeRule) rule;
		// The rule's name is supplied as the message argument.
		if(portTypeRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortTypeRuleGenerator.EXCEPTION_INVALID_OPERATION",
					new String[] { portTypeRule.getName()}));
		}
	
		// The cast throws ClassCastException for a non-String value; an empty string passes and is
		// written as ''.
		String type = (String) portTypeRule.getValue();
		if (type == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortTypeRuleGenerator.EXCEPTION_INVALID_PORT_ID_RULE"));

		}
		
		// The join clause ends in AND so that the name comparison appended next completes it.
		// Without the join, the type-name test would not be tied to the port's own type row.
		conditions.append(" T_PORT.PORT_TYPE_CLASS_NAME  = T_PORT_TYPE.PORT_TYPE_CLASS_NAME AND ");
		/* Example - T_PORT_TYPE.PORT_TYPE_NAME  =  'A' */
		conditions.append(" T_PORT_TYPE.PORT_TYPE_NAME  "  + portTypeRule.getOperation().toSql() + " '" + SQLUtil.escapeConstant(type) + "' " );
		// Both tables must be recorded together, since the join references columns from each.
		tables.add("T_PORT");
		tables.add("T_PORT_TYPE");
	}
}

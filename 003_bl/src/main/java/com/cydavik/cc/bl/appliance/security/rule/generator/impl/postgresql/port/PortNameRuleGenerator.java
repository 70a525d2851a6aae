/*
 * Turns a port-name rule into a WHERE fragment that compares T_PORT.NAME with a quoted string
 * passed through SQLUtil.escapeConstant. It applies the same type, operation and null-value checks
 * as the other port generators, then picks one of two shapes. A LIKE on exactly "%" also accepts
 * ports whose name is NULL, and every other case gives a plain comparison such as " T_PORT.NAME =
 * 'A'".
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LikeOperation;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class PortNameRuleGenerator extends AbstractRuleGenerator {
	@SuppressWarnings("unchecked")
	@Override
	public void generate(RuleGenerationRepository ruleGenerationRepository, Rule rule, Set tables, StringBuffer conditions, RuleGeneratorContext context) throws RuleSqlGenerationException, InvalidRuleException {
		if(!(rule instanceof PortNameRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortNameRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		PortNameRule portNameRule = (PortNameRule) rule;
		if(portNameRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortNameRuleGenerator.EXCEPTION_INVALID_OPERATION",
					new String[] { portNameRule.getName()}));
		}
	
		// Only null is rejected here; an empty string passes and is written as ''.
		String name = (String) portNameRule.getValue();
		if (name == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortNameRuleGenerator.EXCEPTION_INVALID_PORT_NAME_RULE"));

		}
		
		// Special hack for port name '%' (wildcard, any name, including NULL).
		if (portNameRule.getOperation().equals(new LikeOperation()) && 
		    "%".equals(portNameRule.getValue())){
			// In SQL, NULL LIKE '%' is not true, so a bare LIKE '%' would drop unnamed ports; the
			// OR T_PORT.NAME IS NULL makes the wildcard match every port. The parentheses keep the
			// OR inside this fragment when other conditions surround it. Only the exact value "%"
			// takes this branch: "a%" goes to the plain comparison.
			conditions.append(" ( T_PORT.NAME  "  + portNameRule.getOperation().toSql() + " '" + SQLUtil.escapeConstant(name) + "' OR T_PORT.NAME IS NULL )" );
		}
		else{		
			/* Example - T_PORT.NAME  =  'A' */
			conditions.append(" T_PORT.NAME  "  + portNameRule.getOperation().toSql() + " '" + SQLUtil.escapeConstant(name) + "'" );
		}
		// T_PORT is recorded on both branches, since both reference T_PORT.NAME.
		tables.add("T_PORT");
	}
	
}

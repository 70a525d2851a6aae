/*
 * Turns a port application-name rule into a SQL predicate that joins T_PORT to T_PORT_APPLICATION
 * on PORT_APPLICATION_ID and compares APPLICATION_NAME with the rule's string value. generate
 * first validates the rule type, the operation and the value, so nothing is appended when a rule
 * is rejected. It then writes the join condition and the name comparison as one AND-ed fragment.
 * Both tables go into the shared set so the caller can list them.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortApplicationNameRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class PortApplicationNameRuleGenerator extends AbstractRuleGenerator {

	@Override
	public void generate(RuleGenerationRepository repository, Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx) throws RuleSqlGenerationException, InvalidRuleException {

		if (!(rule instanceof PortApplicationNameRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortApplicationNameRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}

		PortApplicationNameRule appNameRule = (PortApplicationNameRule) rule;
		if (appNameRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortApplicationNameRuleGenerator.EXCEPTION_INVALID_OPERATION",new String[]{appNameRule.getName()}));
		}

		String value = (String) appNameRule.getValue();
		if (value == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortApplicationNameRuleGenerator.EXCEPTION_INVALID_APPLICATION_NAME_RULE"));
		}

		// The join condition ends in AND, so it must be followed at once by the name comparison
		// below. On its own it would leave a dangling AND in the where clause.
		whereClause.append(" T_PORT.PORT_APPLICATION_ID "
				+ " = "
				+ " T_PORT_APPLICATION.PORT_APPLICATION_ID AND ");
		
		// The value is escaped and wrapped in single quotes. With "=" from toSql and a value that
		// escapeConstant leaves unchanged, such as web, this adds
		// "T_PORT_APPLICATION.APPLICATION_NAME = 'web' ".
		whereClause.append( new StringBuffer()
		.append("T_PORT_APPLICATION.APPLICATION_NAME ")
			.append(appNameRule.getOperation().toSql())    
			.append(" '")
			.append(SQLUtil.escapeConstant(value))
			.append("' ")
		.toString());
		
		// Both tables are recorded because the fragment references columns of each; the set
		// absorbs a T_PORT already added by another rule.
		tableNames.add("T_PORT"); 
		tableNames.add("T_PORT_APPLICATION");

	}
}

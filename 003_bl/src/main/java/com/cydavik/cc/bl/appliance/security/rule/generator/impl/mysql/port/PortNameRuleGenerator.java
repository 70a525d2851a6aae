/*
 * Turns a port name rule into an escaped, single-quoted string comparison on T_PORT.NAME. It
 * appends the comparison to the where-clause buffer and adds T_PORT to the shared table set. After
 * the type, operation and value checks, it picks one of two shapes. A like-operation whose value
 * is exactly "%" becomes a parenthesised OR with an IS NULL test; every other case is a single
 * comparison.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port;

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

	@Override
	public void generate(RuleGenerationRepository repository, Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx) throws RuleSqlGenerationException, InvalidRuleException {

		if (!(rule instanceof PortNameRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortNameRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}

		PortNameRule portNameRule = (PortNameRule) rule;
		if (portNameRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortNameRuleGenerator.EXCEPTION_INVALID_OPERATION",new String[]{portNameRule.getName()}));
		}

		String value = (String) portNameRule.getValue();
		if (value == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortNameRuleGenerator.EXCEPTION_INVALID_PORT_NAME_RULE"));
		}

		// The operation is matched by equals against a fresh LikeOperation, and the value by exact
		// string. A pattern such as "%%" or "a%" therefore takes the plain branch and does not
		// match null names. The parentheses keep the OR from splitting away from predicates that
		// other rules AND onto the same clause.
		if(portNameRule.getOperation().equals(new LikeOperation()) && "%".equals(portNameRule.getValue()))
		{
			//a bare '%' pattern also matches ports that have no name set
			whereClause.append(new StringBuffer().append(" ( T_PORT.NAME  ").append(portNameRule.getOperation().toSql()).append(" '").append(SQLUtil.escapeConstant(value)).append("' OR T_PORT.NAME IS NULL )").toString());
		}
		else
			whereClause.append(new StringBuffer().append(" T_PORT.NAME  ").append(portNameRule.getOperation().toSql()).append(" '").append(SQLUtil.escapeConstant(value)).append("'").toString());
		// Both branches reference only T_PORT, so one table entry covers either shape.
		tableNames.add("T_PORT");
	}
}

/*
 * Turns an appliance type rule into a WHERE condition on T_APPLIANCE_TYPE.APPLIANCE_TYPE_NAME,
 * joined to T_APPLIANCE through the type class name. Unlike the other appliance generators, it
 * writes the context's unary operator, if one is present, ahead of its own condition. It also
 * registers both tables in the caller's table set.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.UnaryRuleOperator;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class ApplianceTypeRuleGenerator extends AbstractRuleGenerator {

	/**
	 * Returns true, and generate() itself places the unary operator from the context in front of
	 * its condition.
	 */
	@Override
	public boolean isAloneUnaryControlled() {
		return true;
	}

	@Override
	public void generate(RuleGenerationRepository ruleGenRepo, Rule rule,
			Set tableSet, StringBuffer whereClause, RuleGeneratorContext ctx) throws RuleSqlGenerationException, InvalidRuleException {
		
		if(!(rule instanceof ApplianceTypeRule)){
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(ApplianceTypeRuleGenerator.class.getName()
					+ ".EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		
		ApplianceTypeRule appTypeRule = (ApplianceTypeRule) rule;
		
		if(appTypeRule.getOperation() == null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(ApplianceTypeRuleGenerator.class.getName()
					+ ".EXCEPTION_INVALID_OPERATION",new String[]{appTypeRule.getName()}));
		}
		
		String type = (String)appTypeRule.getValue();
		if(type == null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(ApplianceTypeRuleGenerator.class.getName()
					+ ".EXCEPTION_INVALID_APPLIANCE_TYPE_RULE"));
		}
		
		final RuleOperation operation  = appTypeRule.getOperation();
		
		// A null unary operator in the context adds nothing, so the condition is written plainly.
		final UnaryRuleOperator unaryOperator = ctx.getUnaryOperator();
		
		final String unaryToSql = (unaryOperator == null) ? null:unaryOperator.toSql();
		
		whereClause.append( (unaryToSql != null) ? unaryToSql : "");
		// The operation may reshape the value through decorateArguments before it is escaped and
		// quoted. The join clause then ties each appliance row to its type row.
		whereClause.append( " T_APPLIANCE_TYPE.APPLIANCE_TYPE_NAME  "  + 
				operation.toSql() + 
				" " + "'" + SQLUtil.escapeConstant(operation.decorateArguments(type))  + "'" +
						" AND T_APPLIANCE.APPLIANCE_TYPE_CLASS_NAME = T_APPLIANCE_TYPE.APPLIANCE_TYPE_CLASS_NAME ");
		// Both tables are registered because the condition reads columns from each of them.
		tableSet.add("T_APPLIANCE");
		tableSet.add("T_APPLIANCE_TYPE");		
	}

}

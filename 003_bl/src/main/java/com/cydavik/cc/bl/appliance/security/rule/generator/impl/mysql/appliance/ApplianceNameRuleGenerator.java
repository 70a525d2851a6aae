/*
 * Turns an appliance name rule into a WHERE condition on T_APPLIANCE.NAME, appends it to the
 * caller's buffer and records T_APPLIANCE in the caller's table set. It checks the rule class, the
 * operation and a non-null String value first, in that order.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceNameRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class ApplianceNameRuleGenerator extends AbstractRuleGenerator {

	@Override
	public void generate(RuleGenerationRepository ruleGenRepo, Rule rule,
			Set tableSet, StringBuffer whereClause, RuleGeneratorContext ctx)
			throws RuleSqlGenerationException, InvalidRuleException {
		
		if(!(rule instanceof ApplianceNameRule)){
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(ApplianceNameRuleGenerator.class.getName()
					+ ".EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		
		ApplianceNameRule appNameRule = (ApplianceNameRule) rule;
		
		if(appNameRule.getOperation() == null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(ApplianceNameRuleGenerator.class.getName()
					+ ".EXCEPTION_INVALID_OPERATION",new String[]{appNameRule.getName()}));
		}
		
		// A non-String value fails this cast with ClassCastException, and null is rejected just
		// below.
		String name = (String)appNameRule.getValue();
		if(name == null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(ApplianceNameRuleGenerator.class.getName()
					+ ".EXCEPTION_INVALID_APPLIANCE_NAME_RULE"));
		}
		
		// The name passes through SQLUtil.escapeConstant and is wrapped in single quotes. A
		// trailing space keeps later text in the buffer separate from the literal.
		whereClause.append("T_APPLIANCE.NAME " + appNameRule.getOperation().toSql() + " " + 
				"'" + SQLUtil.escapeConstant(name)  + "'" + " ");
		tableSet.add("T_APPLIANCE");		
	}

}

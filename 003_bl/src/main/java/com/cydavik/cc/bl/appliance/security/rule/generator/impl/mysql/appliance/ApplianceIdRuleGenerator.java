/*
 * Turns an appliance ID rule into a WHERE condition that compares T_APPLIANCE.ID with the rule's
 * Integer value, appends it to the caller's buffer and records T_APPLIANCE in the caller's table
 * set.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceIdRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Set;

public class ApplianceIdRuleGenerator extends AbstractRuleGenerator {

	@Override
	public void generate(RuleGenerationRepository ruleGenRepo, Rule rule,
			Set tableSet, StringBuffer whereClause, RuleGeneratorContext ctx)
			throws RuleSqlGenerationException, InvalidRuleException {
		
		if(!(rule instanceof ApplianceIdRule)){
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(ApplianceIdRuleGenerator.class.getName()
					+ ".EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		
		ApplianceIdRule idRule = (ApplianceIdRule) rule;
		
		if(idRule.getOperation() == null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(ApplianceIdRuleGenerator.class.getName()
					+ ".EXCEPTION_INVALID_OPERATION",new String[]{idRule.getName()}));
		}
		
		// The value must be an Integer. Any other type fails this cast with ClassCastException,
		// while null is reported below as an invalid rule.
		Integer id = (Integer)idRule.getValue();
		if(id == null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(ApplianceIdRuleGenerator.class.getName()
					+ ".EXCEPTION_INVALID_APPLIANCE_ID_RULE"));
		}
		
		// The number is written unquoted, so a value of 42 with an operation rendering as = gives
		// T_APPLIANCE.ID =  42.
		whereClause.append("T_APPLIANCE.ID " + idRule.getOperation().toSql() + "  " + String.valueOf(id));
		tableSet.add("T_APPLIANCE");		
	}

}

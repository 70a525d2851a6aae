/*
 * Turns an appliance category rule into a MySQL WHERE fragment that keeps appliances whose ID
 * appears among the category elements that have the rule's name and a matching value. generate()
 * checks the rule class and operation, appends a subquery to the caller's shared StringBuffer and
 * registers T_APPLIANCE in the caller's table set. escapeCategoryRuleValue() renders the compared
 * value as a literal.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceCategoryRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class ApplianceCategoryRuleGenerator extends AbstractRuleGenerator {

	@Override
	public void generate(RuleGenerationRepository ruleGenRepo,
			final Rule rule, Set tableSet, StringBuffer whereClause, RuleGeneratorContext ctx)
			throws RuleSqlGenerationException, InvalidRuleException {
		
		// A rule of any other class means the wrong generator was called, so it is reported as
		// RuleSqlGenerationException rather than as an invalid rule.
		if(!(rule instanceof ApplianceCategoryRule)){
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(ApplianceCategoryRuleGenerator.class.getName()
					+ ".EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		
		ApplianceCategoryRule categoryRule = (ApplianceCategoryRule) rule;
		
		if(categoryRule.getOperation() == null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(ApplianceCategoryRuleGenerator.class.getName()
					+ ".EXCEPTION_INVALID_OPERATION",new String[]{categoryRule.getName()}));
		}
		
		// Only the outer table is registered below, because the subquery lists its own tables in
		// its FROM clause.
		whereClause.append(" T_APPLIANCE.ID IN ( SELECT MV_CATEGORY_ELEMENT.APPLIANCE_ID FROM MV_CATEGORY_ELEMENT, T_CATEGORY  WHERE " +
				"MV_CATEGORY_ELEMENT.CATEGORY_NAME = " + "'" + SQLUtil.escapeConstant(categoryRule.getName()) + "'" +
						" AND ");
		
		// With an operation whose toSql() gives = and an Integer value 7, this appends
		// MV_CATEGORY_ELEMENT.CATEGORY_VALUE = 7 ) and closes the subquery.
		whereClause.append(" MV_CATEGORY_ELEMENT.CATEGORY_VALUE "  + categoryRule.getOperation().toSql() + 
				" " + escapeCategoryRuleValue(categoryRule.getValue()) + " )");
		tableSet.add("T_APPLIANCE");
		
	}

	/**
	 * Renders a comparison value as a SQL literal: an Integer as bare digits, a String escaped and
	 * single-quoted. Null or any other type is rejected with InvalidRuleException.
	 */
	public String escapeCategoryRuleValue(Object categoryValue) throws InvalidRuleException{
		
		if(categoryValue==null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(ApplianceCategoryRuleGenerator.class.getName()
					+ ".EXCEPTION_INVALID_RULE_CATEGORY_VALUE_IS_NULL"));
		}
		
		if(categoryValue instanceof Integer){
			return String.valueOf((Integer) categoryValue);
		}
		
		if(categoryValue instanceof String){
			return "'" + SQLUtil.escapeConstant((String) categoryValue) + "'";
		}
		
		throw new InvalidRuleException(CommandCenterCoreMessages.getString(ApplianceCategoryRuleGenerator.class.getName()
				+ ".EXCEPTION_INVALID_RULE_CATEGORY_VALUE_IS_UNSUPPORTED_TYPE"));	
		
	}
	
}

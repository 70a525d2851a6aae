package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.GreatThanOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.GreatThanOrEqualOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LessThanOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LessThanOrEqualOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.NotOperator;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

/**
 * Generates the SQL condition for a node category rule as a subquery
 * over the nodes' category elements.
 */
public class NodeCategoryRuleGenerator extends AbstractRuleGenerator {
	
	public NodeCategoryRuleGenerator() {
		super();
	}

	/**
	 * Generate node category where clause for the passed rule and append it to the whereClause.
	 * Passed tableNames Set will be updated with T_NODE.
	 */
	public void generate( RuleGenerationRepository repository,Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx )
				throws RuleSqlGenerationException, InvalidRuleException {
		// Each generator accepts only its own rule type; anything else is a generation error
		// rather than an invalid rule.
		if (!(rule instanceof NodeCategoryRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeCategoryRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		
		NodeCategoryRule categoryRule = (NodeCategoryRule)rule;
		RuleOperation ruleOperation = null;
		ruleOperation = categoryRule.getOperation();
		if( ruleOperation == null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeCategoryRuleGenerator.EXCEPTION_INVALID_OPERATION", new String[] {categoryRule.getName()}));
		}
		
		//Find all the nodes which has this category
		whereClause.append( " T_NODE.NODE_ID IN (" 
				+" SELECT T_NODE_CATEGORY_ELEMENT.NODE_ID"
				+" FROM T_NODE_CATEGORY_ELEMENT ,T_CATEGORY_ELEMENT,T_CATEGORY"
				+" WHERE T_NODE_CATEGORY_ELEMENT.CATEGORY_ELEMENT_ID = T_CATEGORY_ELEMENT.CATEGORY_ELEMENT_ID"
				+" AND T_CATEGORY_ELEMENT.CATEGORY_ID = T_CATEGORY.CATEGORY_ID"
				+" AND T_CATEGORY.CATEGORY_NAME = '"+SQLUtil.escapeConstant(categoryRule.getName()) +"'"
				+" AND ");
				
		// Ordering comparisons compare the category value as an integer
		if (ruleOperation instanceof GreatThanOperation || ruleOperation instanceof LessThanOperation || ruleOperation instanceof GreatThanOrEqualOperation || ruleOperation instanceof LessThanOrEqualOperation) { 
			// The value is cast with int4 so that ordering compares numbers, not text: '10' > '9'
			// holds only numerically; values of other categories that are not numbers give NULL
			// instead of failing the cast. The IN subquery is closed below, as in the other branch.
			whereClause.append(" int4(substring(T_CATEGORY_ELEMENT.CATEGORY_VALUE from '^-?[0-9]+$')) "+ categoryRule.getOperation().toSql() + " " +escapeCategoryRuleValue(categoryRule.getValue() ) );
				} 
		else {
			// Equality-style operations compare the stored text directly; the subquery stays open
			// so the NOT check below can still be added inside it.
			whereClause.append( "    T_CATEGORY_ELEMENT.CATEGORY_VALUE " + categoryRule.getOperation().toSql() + " " +escapeCategoryRuleValue(categoryRule.getValue() ) );
		}
		// Under a NOT operator the subquery excludes NULL node ids, since NOT IN over a list
		// containing NULL never yields true.
		if( ctx.getUnaryOperator() != null && ctx.getUnaryOperator() instanceof NotOperator ){
			whereClause.append(" AND NODE_ID IS NOT NULL ");
		}
		
		whereClause.append(" )");
		
		// Only T_NODE joins the outer query; the category tables are confined to the subquery.
		tableNames.add("T_NODE");
	}

	public String escapeCategoryRuleValue(Object categoryValue) throws InvalidRuleException{
		if(categoryValue == null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeCategoryRuleGenerator.EXCEPTION_INVALID_RULE_CATEGORY_VALUE_IS_NULL"));
		}
		
		// Integers go in unquoted so they work with the int4 comparison; strings are quoted and
		// escaped. Any other type is rejected rather than written as text.
		if( categoryValue instanceof Integer){
			return String.valueOf( (Integer) categoryValue);
		}
		else if(categoryValue instanceof String){
			return "'"+SQLUtil.escapeConstant( (String ) categoryValue )+"'";
		}
		else{
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.node.NodeCategoryRuleGenerator.EXCEPTION_INVALID_RULE_CATEGORY_VALUE_IS_UNSUPPORTED_TYPE"));
		}
	}

}

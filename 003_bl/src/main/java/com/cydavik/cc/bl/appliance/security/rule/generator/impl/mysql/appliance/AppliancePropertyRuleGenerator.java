/*
 * Turns an appliance property rule into a WHERE condition on a T_APPLIANCE column. The column is
 * looked up by rule name in the property-to-column map supplied by the ApplianceDatabaseHelper
 * bean. The condition is appended to the caller's buffer, and escapeAppliancPropertyRuleValue()
 * renders the compared value. A property with no mapped column yields a condition that matches no
 * row instead of an error.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance;

import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.AppliancePropertyRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Map;
import java.util.Set;

public class AppliancePropertyRuleGenerator extends AbstractRuleGenerator{

	@Override
	public void generate(RuleGenerationRepository ruleGenRepo,
			final Rule rule, Set tableSet, StringBuffer whereClause, RuleGeneratorContext ctx)
			throws RuleSqlGenerationException, InvalidRuleException {
		
		if(!(rule instanceof AppliancePropertyRule)){
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString(ApplianceCategoryRuleGenerator.class.getName()
					+ ".EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}
		
		AppliancePropertyRule appPropertyRule = (AppliancePropertyRule) rule;
		
		if(appPropertyRule.getOperation() == null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(AppliancePropertyRuleGenerator.class.getName()
					+ ".EXCEPTION_INVALID_OPERATION",new String[]{(appPropertyRule).getName()}));
		}
		
		// The operation is checked before the helper is touched, so a rule without one fails
		// without a bean lookup.
		final RuleOperation operation  = appPropertyRule.getOperation();
		
		final Map<String , String > propertyToColumnMap;
		// Any failure while obtaining the helper or its map is wrapped as
		// RuleSqlGenerationException, which keeps the method's declared exceptions unchanged.
		try {
			final ApplianceDatabaseHelper helper = BeanHelper.getApplianceDatabaseHelper();
			propertyToColumnMap = helper.getAppliancePropertyToColumnMap();
		} catch (Exception e) {
			throw new RuleSqlGenerationException(e);
		}
		
		final String tableColumnName = propertyToColumnMap.get(rule.getName());
		
		//if the appliance property is not there generate a clause that would return nothing in sql
		if(tableColumnName==null){
			whereClause.append(" 1 = 0");
			return;
		}		
		
		
		// The mapped column name is inserted as it is, while the value is escaped. For a property
		// mapped to column X with operation = and value "a", this appends T_APPLIANCE.X = 'a'.
		whereClause.append(" T_APPLIANCE." + tableColumnName  + " "  + 
				operation.toSql() + " " +
				escapeAppliancPropertyRuleValue(appPropertyRule.getValue()));
		tableSet.add("T_APPLIANCE");
		
	}

	/**
	 * Renders a property value as a SQL literal: an Integer as digits, a String escaped and
	 * single-quoted. Null or any other type raises InvalidRuleException.
	 */
	public String escapeAppliancPropertyRuleValue(Object categoryValue) throws InvalidRuleException{
		
		if(categoryValue==null){
			throw new InvalidRuleException(CommandCenterCoreMessages.getString(AppliancePropertyRuleGenerator.class.getName()
					+ ".EXCEPTION_INVALID_RULE_APPLIANCE_PROPERTY_VALUE_IS_NULL"));
		}
		
		if(categoryValue instanceof Integer){
			return String.valueOf((Integer) categoryValue);
		}
		
		if(categoryValue instanceof String){
			return "'" + SQLUtil.escapeConstant((String) categoryValue) + "'";
		}
		
		throw new InvalidRuleException(CommandCenterCoreMessages.getString(AppliancePropertyRuleGenerator.class.getName()
				+ ".EXCEPTION_INVALID_RULE_APPLIANCE_PROPERTY_VALUE_IS_UNSUPPORTED_TYPE"));	
		
	}

}

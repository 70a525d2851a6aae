/*
 * Translates a category rule into an IN subquery, appended to the caller's WHERE-clause buffer,
 * that selects appliance ids from MV_CATEGORY_ELEMENT joined to T_CATEGORY for the named category.
 * It keeps only rows whose value satisfies the rule's operation. generate checks the rule, writes
 * the subquery head and then the value comparison. It adds a null filter when the context holds a
 * NotOperator, closes the parenthesis and registers T_APPLIANCE in the shared table set.
 * escapeCategoryRuleValue turns the comparison value into a SQL literal for generate.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.GreatThanOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.GreatThanOrEqualOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LessThanOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LessThanOrEqualOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.NotOperator;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class ApplianceCategoryRuleGenerator extends AbstractRuleGenerator
{
    /**
     * The type and operation checks throw before anything is appended, so a rejected rule leaves
     * the buffer as it was. A bad value is only found after the subquery head has been appended.
     */
    public void generate(RuleGenerationRepository ruleRepository, Rule rule, Set tableNames,
            StringBuffer whereClause, RuleGeneratorContext ruleContext)
            throws RuleSqlGenerationException, InvalidRuleException {
        
        if (!( rule instanceof ApplianceCategoryRule )) {
            throw new RuleSqlGenerationException( CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceCategoryRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL" ) );
        }
        
        ApplianceCategoryRule categoryRule = (ApplianceCategoryRule) rule;
        
        RuleOperation ruleOperation = null;
        
        ruleOperation = categoryRule.getOperation();
        
        if (ruleOperation == null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceCategoryRuleGenerator.EXCEPTION_INVALID_OPERATION", 
                new String[] { categoryRule.getName() } ) ); 
        }
        
        // The category name is escaped and single-quoted, and the fragment ends in "AND " so that
        // the value comparison appended next completes the inner WHERE; a name rack gives "...
        // CATEGORY_NAME = 'rack' AND MV_CATEGORY_ELEMENT.CATEGORY_NAME = T_CATEGORY.CATEGORY_NAME
        // AND ".
        whereClause.append( " T_APPLIANCE.ID IN ( SELECT MV_CATEGORY_ELEMENT.APPLIANCE_ID FROM MV_CATEGORY_ELEMENT, T_CATEGORY " + 
                            " WHERE MV_CATEGORY_ELEMENT.CATEGORY_NAME = '" + 
                            SQLUtil.escapeConstant( categoryRule.getName() ) + "'" + 
                            "" + " AND MV_CATEGORY_ELEMENT.CATEGORY_NAME = T_CATEGORY.CATEGORY_NAME AND ");
        
        // For the four ordering operations the stored value is cast with int4 so that it is
        // compared as a number: as text '10' sorts before '9', but int4('10') is greater than 9.
        if (ruleOperation instanceof GreatThanOperation ||
                ruleOperation instanceof LessThanOperation ||
                ruleOperation instanceof GreatThanOrEqualOperation ||
                ruleOperation instanceof LessThanOrEqualOperation)
        {
            whereClause.append(" int4(MV_CATEGORY_ELEMENT.CATEGORY_VALUE) " + categoryRule.getOperation().toSql() + " " + escapeCategoryRuleValue( categoryRule.getValue() ));
        }
        else
        {
            // Every other operation, including equality, compares the stored value as it is, with
            // no cast.
            whereClause.append("  MV_CATEGORY_ELEMENT.CATEGORY_VALUE " + categoryRule.getOperation().toSql() + " " + escapeCategoryRuleValue( categoryRule.getValue() ));
        }
        
        // keeps NULL ids out of the subquery so that a negated IN can still match
        if (ruleContext.getUnaryOperator() != null && ruleContext.getUnaryOperator() instanceof NotOperator){
            whereClause.append(" AND APPLIANCE_ID IS NOT NULL ");
        }
        
        // Closes the "(" opened by the subquery head; it must follow the optional null filter so
        // that the filter stays inside the subquery.
        whereClause.append(" )");
        // Only T_APPLIANCE is registered, since the outer condition names T_APPLIANCE.ID while the
        // subquery lists its own tables in its FROM.
        tableNames.add( "T_APPLIANCE" );
    }
    
    /**
     * Null is rejected. An Integer becomes its bare digits (42 gives 42), and a String is escaped
     * and wrapped in single quotes (abc gives 'abc'). Any other type, such as Long, throws
     * InvalidRuleException.
     */
    public String escapeCategoryRuleValue(Object categoryValue) throws InvalidRuleException {
        if (categoryValue == null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString(
               "com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance.ApplianceCategoryRuleGenerator.EXCEPTION_INVALID_RULE_CATEGORY_VALUE_IS_NULL" ) );
        }
        if (categoryValue instanceof Integer) {
            return String.valueOf( ((Integer) categoryValue).intValue() );
        }
        if (categoryValue instanceof String) {
            return "'" + SQLUtil.escapeConstant( (String) categoryValue ) + "'";
        }
        throw new InvalidRuleException( CommandCenterCoreMessages.getString( 
          "com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance.ApplianceCategoryRuleGenerator.EXCEPTION_INVALID_RULE_CATEGORY_IS_UNSUPPORTED_TYPE" ) );
    }
}

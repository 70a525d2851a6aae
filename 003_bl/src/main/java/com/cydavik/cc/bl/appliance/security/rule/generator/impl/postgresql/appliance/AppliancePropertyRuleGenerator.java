/*
 * Turns an appliance property rule into a comparison on a T_APPLIANCE column. It finds the column
 * by looking up the rule's name in a property-to-column map from the ApplianceDatabaseHelper that
 * BeanHelper returns. A property missing from the map yields a condition that matches no row
 * rather than an error. escapeAppliancPropertyRuleValue renders the right-hand value the same way
 * the category generator does.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance;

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

public class AppliancePropertyRuleGenerator extends AbstractRuleGenerator
{
    public void generate(RuleGenerationRepository ruleRepository, Rule rule, Set tableNames, 
            StringBuffer whereClause, RuleGeneratorContext ruleContext) 
            throws RuleSqlGenerationException, InvalidRuleException
    {
        if (!( rule instanceof AppliancePropertyRule )) {
            throw new RuleSqlGenerationException( CommandCenterCoreMessages.getString( 
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceCategoryRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL" ) );
        }
        AppliancePropertyRule propertyRule = (AppliancePropertyRule)rule;
        
        if (propertyRule.getOperation() == null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString(  
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.AppliancePropertyRuleGenerator.EXCEPTION_INVALID_OPERATION", 
                new String[] { propertyRule.getName() } ) );
        }
        
        // Read before the map lookup so that a missing operation is reported as
        // InvalidRuleException and not masked by a lookup failure.
        RuleOperation operation = propertyRule.getOperation();
        Map propertyToColumn= null;
        // Any exception raised while getting the helper or its map is wrapped in
        // RuleSqlGenerationException, so callers see only the declared exception types.
        try {
            ApplianceDatabaseHelper dbHelper = 
                BeanHelper.getApplianceDatabaseHelper();
            propertyToColumn = dbHelper.getAppliancePropertyToColumnMap();

        }
        catch (Exception ex) {
            throw new RuleSqlGenerationException( ex );
        }
        
        // The key is the rule's name, and the column name found is placed into the SQL unquoted
        // and unescaped, as an identifier.
        String columnName = (String)propertyToColumn.get( rule.getName() );
        // An unknown property appends " 1 = 0", which is false for every row. It returns early
        // without registering T_APPLIANCE, because the fragment names no table.
        if (columnName == null) {
            whereClause.append(" 1 = 0" );
            return;
        }
        
        // The whole string, including the escaped value, is built before append is called, so an
        // invalid value throws with the buffer unchanged. For example, column LOCATION, "=" and
        // value A give " T_APPLIANCE.LOCATION = 'A'".
        whereClause.append( " " + "T_APPLIANCE" + "." + columnName + 
                            " " + operation.toSql() + 
                            " " + escapeAppliancPropertyRuleValue( propertyRule.getValue() ) );
        
        tableNames.add( "T_APPLIANCE" );
    }

    /**
     * Null is rejected. An Integer is written as bare digits and a String is escaped and
     * single-quoted. Any other type throws InvalidRuleException.
     */
    public String escapeAppliancPropertyRuleValue(Object categoryValue) throws InvalidRuleException {
        if (categoryValue == null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString( 
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance.AppliancePropertyRuleGenerator.EXCEPTION_INVALID_RULE_APPLIANCE_PROPERTY_VALUE_IS_NULL" ) );
        }
        if (categoryValue instanceof Integer) {
            return String.valueOf( ((Integer) categoryValue).intValue() );
        }
        if (categoryValue instanceof String) {
            return "'" + SQLUtil.escapeConstant( (String) categoryValue ) + "'";
        }
        throw new InvalidRuleException( CommandCenterCoreMessages.getString( 
          "com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance.AppliancePropertyRuleGenerator.EXCEPTION_INVALID_RULE_APPLIANCE_PROPERTY_VALUE_IS_UNSUPPORTED_TYPE" ) );
    }
}

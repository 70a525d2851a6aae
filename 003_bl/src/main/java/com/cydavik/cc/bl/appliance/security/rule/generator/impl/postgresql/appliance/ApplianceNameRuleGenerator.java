/*
 * Turns an appliance name rule into a comparison of T_APPLIANCE.NAME with a quoted, escaped
 * literal, appended to the caller's WHERE buffer. The rule type, operation and value are checked
 * in turn, and nothing is written until all three pass. T_APPLIANCE is then added to the shared
 * table set.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class ApplianceNameRuleGenerator extends AbstractRuleGenerator
{
    public void generate(RuleGenerationRepository ruleRepository, Rule rule, Set tableNames, 
            StringBuffer whereClause, RuleGeneratorContext ruleContext) 
            throws RuleSqlGenerationException, InvalidRuleException
    {
        if (!( rule instanceof ApplianceNameRule )) {
            throw new RuleSqlGenerationException( CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceNameRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL" ) );
        }
        ApplianceNameRule nameRule = (ApplianceNameRule) rule;
        
        if (nameRule.getOperation() == null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString( 
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceNameRuleGenerator.EXCEPTION_INVALID_OPERATION", 
                new String[] { nameRule.getName() } ) );
        }
        
        // A non-String value throws ClassCastException rather than InvalidRuleException. Only null
        // reaches the check below.
        String name = (String)nameRule.getValue(); 
        if(name==null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString( 
               "com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance.ApplianceNameRuleGenerator.EXCEPTION_INVALID_APPLIANCE_NAME_RULE" ) );
        }
        // The same operation object supplies both the SQL operator and the argument decoration, so
        // the two stay consistent.
        RuleOperation operation = nameRule.getOperation();
        // decorateArguments runs before escaping, so whatever the operation adds to the name is
        // escaped too before quoting. With "=" and an undecorated name lab-1 the result is
        // "T_APPLIANCE.NAME = 'lab-1' ".
        whereClause.append( "T_APPLIANCE.NAME" + 
                            " " + operation.toSql() + " '" + 
                            SQLUtil.escapeConstant( operation.decorateArguments( name ) ) + "' " );

        tableNames.add( "T_APPLIANCE" );
    }
}

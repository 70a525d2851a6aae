/*
 * Turns an appliance id rule into one comparison, "T_APPLIANCE.ID <op> <id>", appended to the
 * caller's WHERE buffer. It first checks the rule type, the operation and the value, and registers
 * T_APPLIANCE in the shared table set.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceIdRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Set;

public class ApplianceIdRuleGenerator extends AbstractRuleGenerator
{
    public void generate(RuleGenerationRepository ruleRepository, Rule rule, Set tableNames, 
            StringBuffer whereClause, RuleGeneratorContext ruleContext) 
            throws RuleSqlGenerationException, InvalidRuleException
    {
        if (!( rule instanceof ApplianceIdRule )) {
            throw new RuleSqlGenerationException( CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceIdRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL" ) );
        }
        // The cast cannot fail here because the instanceof check above throws for any other rule
        // type.
        ApplianceIdRule idRule = (ApplianceIdRule) rule;
        
        if (idRule.getOperation() == null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString( 
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceIdRuleGenerator.EXCEPTION_INVALID_OPERATION", 
                new String[] { idRule.getName() } ) );
        }
        
        // The cast requires the value to be an Integer; any other type throws ClassCastException,
        // which is neither of the declared exceptions. A null passes the cast and is caught by the
        // check below.
        Integer id = (Integer)idRule.getValue();
        if(id==null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString( 
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance.ApplianceIdRuleGenerator.EXCEPTION_INVALID_APPLIANCE_ID_RULE" ) );
        }
        // With an operation whose toSql is "=" and id 7, this appends "T_APPLIANCE.ID =  7". The
        // fragment starts with no leading space, unlike those of the other generators here.
        whereClause.append( "T_APPLIANCE.ID" + 
                           " " + idRule.getOperation().toSql() + "  " + String.valueOf(id) );
        
        // Registered only after a successful append, so a rejected rule adds no table.
        tableNames.add( "T_APPLIANCE" );
    }
}

/*
 * Turns an appliance set rule into membership of T_APPLIANCE.ID in a literal list of the set's
 * ids, appended to the caller's WHERE buffer. A null set is rejected and an empty set becomes
 * FALSE. generateApplianceSetString builds the parenthesised list from the AppliancePK elements.
 * T_APPLIANCE is registered in every case that does not throw.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceSetRule;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Iterator;
import java.util.Set;

public class ApplianceSetRuleGenerator extends AbstractRuleGenerator
{
    public void generate(RuleGenerationRepository ruleRepository, 
            Rule rule, Set tableNames, 
            StringBuffer whereClause, RuleGeneratorContext ruleContext) 
            throws RuleSqlGenerationException, InvalidRuleException
    {
        if (!( rule instanceof ApplianceSetRule )) {
            throw new RuleSqlGenerationException( CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance.ApplianceSetRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL" ) );
        }
        
        // Unlike the other generators here, no operation is read or checked; the rule always
        // becomes an IN test.
        ApplianceSetRule applianceSetRule = (ApplianceSetRule)rule;
        // The value must be a Set (otherwise ClassCastException), and its elements must be
        // AppliancePK, as the list builder requires.
        Set applianceSet = (Set)applianceSetRule.getValue();
        if (applianceSet == null) {
            throw new InvalidRuleException( CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.appliance.ApplianceSetRuleGenerator.EXCEPTION_INVALID_APPLIANCE_SET_RULE" ) );
        }
        
        // Handled separately because PostgreSQL rejects an empty "IN ()" list as a syntax error.
        if (applianceSet.isEmpty()) {
            // No appliance can be in an empty set, so the rule matches nothing.
            whereClause.append( " " + "FALSE" );
        }
        else {
            whereClause.append( " " + "T_APPLIANCE.ID" + 
                                " IN " + generateApplianceSetString(applianceSet) );
        }
        
        // Added even on the FALSE branch, although that fragment names no table.
        tableNames.add( "T_APPLIANCE" );
    }
    
    /**
     * Writes ", " before every id except the first, so the ids 3, 5 and 9 give "(3, 5, 9)", in the
     * set's iteration order. A duplicate id does not change the IN result. A non-AppliancePK
     * element throws ClassCastException.
     */
    private String generateApplianceSetString(Set applianceSet) {
        StringBuffer result = new StringBuffer();
        result.append( "(" );
        boolean firstFlag = true;
        for (Iterator iter = applianceSet.iterator(); iter.hasNext();) {
            AppliancePK appPK = (AppliancePK)iter.next();
            if (!firstFlag) {
                result.append( ", " );
            }
            else {
                firstFlag = false;
            }
            // The id's toString is inserted unquoted, so the list holds numeric literals.
            result.append( appPK.getId().toString() );
        }
        result.append( ")" );
        return result.toString();
    }

}

/*
 * Turns a port appliance-id rule into a PostgreSQL WHERE fragment that compares
 * T_PORT.APPLIANCE_ID with the rule's integer value. The fragment is appended to the caller's
 * clause buffer, and T_PORT is recorded in the caller's table set. Rule type, operation and value
 * are checked in that order, and each check throws before anything is written, so a rejected rule
 * leaves both the buffer and the set unchanged.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortApplianceIdRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Set;

/**
 * PostgreSQL PortApplianceIdRuleGenerator.java
 *
 */
public class PortApplianceIdRuleGenerator extends AbstractRuleGenerator {

    @SuppressWarnings("unchecked")
	@Override
    public void generate(RuleGenerationRepository provider, Rule rule,
            Set tableNames, StringBuffer whereClause,RuleGeneratorContext generationContext) throws RuleSqlGenerationException, InvalidRuleException {

        // A misrouted rule of another subtype fails here with a RuleSqlGenerationException instead
        // of a ClassCastException at the cast below.
        if (!(rule instanceof PortApplianceIdRule)) {
            throw new RuleSqlGenerationException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortApplianceIdRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
        }

        PortApplianceIdRule portApplianceIdRule = (PortApplianceIdRule) rule;
        if (portApplianceIdRule.getOperation() ==  null) {
            throw new InvalidRuleException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortApplianceIdRuleGenerator.EXCEPTION_INVALID_OPERATION", new String[] {
                		portApplianceIdRule.getName()  }));
        }

        // The cast is unchecked, so a value of any other type throws ClassCastException on this
        // line; only null reaches the check below.
        Integer applianceId = (Integer) portApplianceIdRule.getValue();
        if (applianceId ==  null) {
            throw new InvalidRuleException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortApplianceIdRuleGenerator.EXCEPTION_INVALID_APPLIANCE_ID_RULE"));
        }

            // No leading connective is written, so joining this fragment to other conditions is
            // left to the caller. For example, value 5 with an operation whose toSql gives "="
            // appends " T_PORT.APPLIANCE_ID = 5", with the integer unquoted.
            whereClause.append(
                    new StringBuffer()
                    .append(" T_PORT.APPLIANCE_ID ")
                    .append( portApplianceIdRule.getOperation().toSql() )
                    .append(" ")
                    .append( String.valueOf( applianceId ) )
                    .toString());

        // Recorded only after the text is built; because it is a Set, repeated adds of T_PORT do
        // not duplicate it.
        tableNames.add("T_PORT");

        return;
    }
}

/*
 * Builds a PostgreSQL WHERE fragment that matches ports by the name of their application. It joins
 * T_PORT to T_PORT_APPLICATION through either of the port's two application id columns, then joins
 * T_PORT to T_PORT_TYPE on type class name. The rule type, operation and value are validated
 * first, so an invalid rule throws before any text is appended. A NOT unary operator found in the
 * generation context is written by generate itself, directly before the name comparison, so it
 * negates only that test and not the join conditions.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortApplicationNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.NotOperator;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

/**
 * PostgreSQL PortApplicationNameRuleGenerator.java
 *
 */
public class PortApplicationNameRuleGenerator extends AbstractRuleGenerator {

    @Override
    public void generate(RuleGenerationRepository provider, Rule rule,
            Set tableNames, StringBuffer whereClause,
            RuleGeneratorContext generationContext) throws RuleSqlGenerationException,
            InvalidRuleException {

        if ( !(rule instanceof PortApplicationNameRule) ) {
            throw new RuleSqlGenerationException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortApplicationNameRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
        }

        PortApplicationNameRule portApplicationNameRule = (PortApplicationNameRule) rule;
        if (portApplicationNameRule.getOperation() ==  null) {
            throw new InvalidRuleException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortApplicationNameRuleGenerator.EXCEPTION_INVALID_OPERATION", new String[] {
                             portApplicationNameRule.getName()  }));
        }
        // The cast is unchecked, so a non-String value throws ClassCastException here, before the
        // null check.
        String applicationName = (String) portApplicationNameRule.getValue();
        if (applicationName ==  null) {
            throw new InvalidRuleException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortApplicationNameRuleGenerator.EXCEPTION_INVALID_APPLICATION_NAME_RULE"));
        }

        // These three appends open a parenthesised OR, so a port matches an application through
        // either id column. The parentheses keep that OR from binding with the AND conditions that
        // follow.
        whereClause.append(
                        new StringBuffer()
                        .append("  (      T_PORT.PORT_APPLICATION_ID  =  T_PORT_APPLICATION.PORT_APPLICATION_ID OR ")
                        .toString());
        whereClause.append(
                        new StringBuffer()
                        .append("        T_PORT.PORT_IN_BAND_APPLICATION_ID  =  T_PORT_APPLICATION.PORT_APPLICATION_ID ")
                        .toString());
        whereClause.append(
                        new StringBuffer()
                        .append("  ) AND ")
                        .toString());

        // A NOT operator applies only to the application name condition
        if (generationContext.getUnaryOperator() instanceof NotOperator) {
            // The operator's SQL goes directly before the column. For example, if it gives "NOT "
            // and the operation gives "=", the text reads ") AND NOT
            // T_PORT_APPLICATION.APPLICATION_NAME = 'web' ", negating only the name test.
            whereClause.append( generationContext.getUnaryOperator().toSql());
                // The name passes through SQLUtil.escapeConstant and is wrapped in single quotes,
                // so it is always written as a string literal.
                whereClause.append(
                               new StringBuffer()
                               .append("T_PORT_APPLICATION.APPLICATION_NAME ")
                               .append( portApplicationNameRule.getOperation().toSql() )
                               .append(" '")
                               .append( SQLUtil.escapeConstant(applicationName) )
                               .append("' ")
                               .toString());

        }
        else {
                // Without a NOT operator the same comparison is written with no prefix; any other
                // unary operator in the context is not emitted by this method.
                whereClause.append(
                               new StringBuffer()
                               .append("T_PORT_APPLICATION.APPLICATION_NAME ")
                               .append( portApplicationNameRule.getOperation().toSql() )
                               .append(" '")
                               .append( SQLUtil.escapeConstant(applicationName) )
                               .append("' ")
                               .toString());
        }
        
        // The type join starts with AND and ends with a space, so the whole fragment stays one
        // conjunction the caller can extend.
        whereClause.append(
                "AND T_PORT.PORT_TYPE_CLASS_NAME = T_PORT_TYPE.PORT_TYPE_CLASS_NAME " );

        // All three tables named in the fragment are registered so the caller's table list covers
        // every join above.
        tableNames.add("T_PORT");
        tableNames.add("T_PORT_APPLICATION");
        tableNames.add("T_PORT_TYPE");
    }

    /**
     * Returns true unconditionally; generate above reads the context's unary operator and places
     * it itself.
     */
    public boolean isAloneUnaryControlled() {
        return true;
    }
}

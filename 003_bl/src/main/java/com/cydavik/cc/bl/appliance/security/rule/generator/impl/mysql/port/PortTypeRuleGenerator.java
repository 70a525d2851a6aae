/*
 * Turns a port-type rule into part of a SQL WHERE clause that selects ports by the name of their
 * port type. The caller passes in the whereClause buffer and the tableNames set, and this code
 * adds to both. It appends a join condition and a name comparison to the buffer, and it records
 * both tables it uses in the set. All checks run first, so nothing is appended when the rule has
 * the wrong type or lacks an operation or value.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortTypeRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

/**
 * Rule Generator for PortType Rule
 *
 */
public class PortTypeRuleGenerator extends AbstractRuleGenerator {

    /**
     * Throws RuleSqlGenerationException for any other rule type, and InvalidRuleException when a
     * port-type rule is incomplete.
     */
    public void generate(RuleGenerationRepository repository, Rule rule,
            Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx)
            throws RuleSqlGenerationException, InvalidRuleException {

        if ( !(rule instanceof PortTypeRule)) {
            throw new RuleSqlGenerationException(
                    CommandCenterCoreMessages.getString(
"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port." +
    "PortTypeRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
        }

        PortTypeRule portTypeRule = (PortTypeRule)rule;

        // A null operation is rejected before anything is written, because its toSql supplies the
        // comparison operator below.
        if ( portTypeRule.getOperation() == null ) {
            throw new InvalidRuleException(
                    CommandCenterCoreMessages.getString(
"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port." +
    "PortTypeRuleGenerator.EXCEPTION_INVALID_OPERATION",
                        new String[]{portTypeRule.getName()}) );
        }

        String portTypeName = (String)portTypeRule.getValue();
        if ( portTypeName == null ) {
            throw new InvalidRuleException(
                    CommandCenterCoreMessages.getString(
"com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port." +
    "PortTypeRuleGenerator.EXCEPTION_INVALID_PORT_ID_RULE") );
        }


        // Joins each port row to its type row by class name. The trailing AND ties this to the
        // name comparison appended next.
        whereClause.append(" T_PORT.PORT_TYPE_CLASS_NAME  = T_PORT_TYPE." +
        		"PORT_TYPE_CLASS_NAME AND ");
        // The name goes through SQLUtil.escapeConstant and is wrapped in single quotes. The
        // fragment reads PORT_TYPE_NAME, then the operation's SQL operator, then the quoted name.
        whereClause.append(
                new StringBuffer()
                     .append(" T_PORT_TYPE.PORT_TYPE_NAME  ")
                     .append(portTypeRule.getOperation().toSql() )
                     .append(" '").append(SQLUtil.escapeConstant(portTypeName)).append("' ")
                     .toString() );
        // Records both tables the fragment references for the caller. Because tableNames is a set,
        // adding a table that another rule already added leaves it listed once.
        tableNames.add("T_PORT");
        tableNames.add("T_PORT_TYPE");

    }

}

/*
 * Builds a PostgreSQL WHERE fragment that keeps ports whose category, named by the rule's name,
 * holds a value satisfying the rule's operation. The test is expressed as a T_PORT.ID IN subquery
 * over T_PORT_CATEGORY_ELEMENT. generate checks the rule type and operation, writes the subquery
 * head, then appends the value comparison, with escapeCategoryRuleValue turning the rule's value
 * into a SQL literal. Ordering operations compare the stored value cast to an integer, while other
 * operations compare it as stored. Only T_PORT is registered, because the category table appears
 * only inside the subquery's own FROM.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.GreatThanOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.GreatThanOrEqualOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LessThanOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LessThanOrEqualOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

/**
 * PostgreSQL PortCategoryRuleGenerator.java
 *
 */
public class PortCategoryRuleGenerator extends AbstractRuleGenerator {

    public void generate(RuleGenerationRepository provider, Rule rule,
            Set tableNames, StringBuffer whereClause,
            RuleGeneratorContext generationContext) throws RuleSqlGenerationException,
            InvalidRuleException {

        if ( !(rule instanceof PortCategoryRule) ) {
            throw new RuleSqlGenerationException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortCategoryRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
        }

        PortCategoryRule serialRule = (PortCategoryRule) rule;
        RuleOperation operation = null;

        operation = serialRule.getOperation();

        // The operation is checked before any text is appended; an invalid value is caught later,
        // inside escapeCategoryRuleValue, after the subquery head has already been written.
        if (operation ==  null) {
            throw new InvalidRuleException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceCategoryRuleGenerator.EXCEPTION_INVALID_OPERATION", new String[] {
                             serialRule.getName()  }));
        }

        // The rule's name selects the category and is escaped and single-quoted like any string
        // constant. The parenthesis opened here is closed by the " )" at the end of whichever
        // branch runs below.
        whereClause.append(
        		new StringBuffer()
                .append(" T_PORT.ID IN ")
                .append("( ")
                .append("SELECT T_PORT_CATEGORY_ELEMENT.PORT_ID FROM T_PORT_CATEGORY_ELEMENT ")
                .append(" WHERE T_PORT_CATEGORY_ELEMENT.CATEGORY_NAME = ")
                .append("'").append(SQLUtil.escapeConstant(serialRule.getName())).append("'")
                .append(" AND ")
                .toString());

        // Ordering comparisons compare the category value as an integer
        if (  (operation instanceof GreatThanOperation) ||
              (operation instanceof LessThanOperation) ||
              (operation instanceof GreatThanOrEqualOperation) ||
              (operation instanceof LessThanOrEqualOperation)
            ) {
            // int4 is PostgreSQL's integer cast, so a stored "10" ranks above "9" instead of below
            // it as text would. For example, an Integer 5 with an operation whose toSql gives ">"
            // appends " int4(T_PORT_CATEGORY_ELEMENT.CATEGORY_VALUE) > 5 )".
            whereClause.append(
                     new StringBuffer()
                     .append(" int4(T_PORT_CATEGORY_ELEMENT.CATEGORY_VALUE) ")
                     .append( serialRule.getOperation()
                                                            .toSql() )
                     .append(" ")
                     .append(escapeCategoryRuleValue(serialRule.getValue()))
                     .append(" )")
                     .toString());
        } else {
            // Equality and other non-ordering operations compare the raw column. An Integer 3 is
            // written unquoted as 3, while a String "3" is written as '3'.
            whereClause.append(
                     new StringBuffer()
                    .append("    T_PORT_CATEGORY_ELEMENT.CATEGORY_VALUE ")
                    .append( serialRule.getOperation()
                                                           .toSql() )
                    .append(" ")
                    .append(escapeCategoryRuleValue(serialRule.getValue()))
                    .append(" )")
                    .toString());
        }

        // Tables used only inside the subquery are not added, since the subquery carries its own
        // FROM clause.
        tableNames.add("T_PORT");
    }


    /**
     * Converts a category value to SQL literal text, throwing InvalidRuleException for null or for
     * any type other than Integer or String. An Integer becomes its decimal digits (42 gives 42),
     * and a String is escaped with SQLUtil.escapeConstant and single-quoted (high gives 'high').
     */
    public String escapeCategoryRuleValue(Object value) throws InvalidRuleException {
        if (value == null) {
            throw new InvalidRuleException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortCategoryRuleGenerator.EXCEPTION_INVALID_RULE_CATEGORY_VALUE_IS_NULL"));
        }

        if (value instanceof Integer) {
            return String.valueOf((Integer) value);
        }
        else if (value instanceof String) {
            return new StringBuffer().append("'")
                       .append(SQLUtil.escapeConstant((String) value))
                       .append("'")
                       .toString();
        }

        throw new InvalidRuleException(
            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.postgresql.port.PortCategoryRuleGenerator.EXCEPTION_INVALID_RULE_CATEGORY_VALUE_IS_UNSUPPORTED_TYPE"));
    }
}

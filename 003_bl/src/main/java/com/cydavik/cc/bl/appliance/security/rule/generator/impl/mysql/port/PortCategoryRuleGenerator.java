/*
 * Turns a port category rule into an IN subquery that keeps T_PORT rows whose ID appears in
 * MV_CATEGORY_ELEMENT for one category. The matching element's CATEGORY_VALUE must also satisfy
 * the rule's operation. The rule name selects the category and the rule value is the compared
 * value, which escapeCategoryRuleValue renders as an unquoted integer or an escaped quoted string.
 * The fragment is built in two appends that together open and close the subquery's parenthesis.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.impl.AbstractRuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortCategoryRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.util.Set;

public class PortCategoryRuleGenerator extends AbstractRuleGenerator {

	@Override
	public void generate(RuleGenerationRepository repository, Rule rule, Set tableNames, StringBuffer whereClause, RuleGeneratorContext ctx) throws RuleSqlGenerationException, InvalidRuleException {

		if (!(rule instanceof PortCategoryRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortCategoryRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}

		PortCategoryRule categoryRule = (PortCategoryRule) rule;
		// A null operation is rejected before anything is appended, so the buffer holds no partial
		// subquery for this case.
		if (categoryRule.getOperation() == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.appliance.ApplianceCategoryRuleGenerator.EXCEPTION_INVALID_OPERATION",new String[]{categoryRule.getName()}));
		}

		// The rule name is the category name, escaped and quoted; the subquery names T_CATEGORY
		// in its own FROM, while the outer T_PORT is added to tableNames below.
		whereClause.append( new StringBuffer()
				.append(" T_PORT.ID IN ( SELECT MV_CATEGORY_ELEMENT.PORT_ID FROM MV_CATEGORY_ELEMENT, T_CATEGORY  WHERE MV_CATEGORY_ELEMENT.CATEGORY_NAME = '")
				.append(SQLUtil.escapeConstant(categoryRule.getName()))
				.append("'")
				.append(" AND MV_CATEGORY_ELEMENT.CATEGORY_NAME = T_CATEGORY.CATEGORY_NAME ")
				.append(" AND ")
				.toString());
		
		
		// The first append ends with AND inside the still-open parenthesis; this part supplies the
		// value comparison and the closing ")", so the two must stay together. If
		// escapeCategoryRuleValue throws for a null or unsupported value, the first part has
		// already been written to the buffer.
		whereClause.append( new StringBuffer()
				.append("    MV_CATEGORY_ELEMENT.CATEGORY_VALUE ")
				.append(categoryRule.getOperation().toSql())
				.append(" ")
				.append(escapeCategoryRuleValue(categoryRule.getValue()))
				.append(" )")
				.toString()); 
		// Only the outer table is recorded; the subquery's tables never need to appear in the
		// caller's table list.
		tableNames.add("T_PORT");
	}

	/**
	 * Renders a category value as a SQL literal for the comparison. Integer 3 becomes 3, and a
	 * String becomes the escapeConstant result wrapped in single quotes, so gold gives 'gold' when
	 * escaping changes nothing. Null and any other type, such as Long or Boolean, throw
	 * InvalidRuleException.
	 */
	public String escapeCategoryRuleValue(Object categoryValue) throws InvalidRuleException {
		if (categoryValue == null) {
			throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortCategoryRuleGenerator.EXCEPTION_INVALID_RULE_CATEGORY_VALUE_IS_NULL"));
		}

		if (categoryValue instanceof Integer) {
			return String.valueOf((Integer)categoryValue);
		} else if (categoryValue instanceof String) {
			return new StringBuffer().append("'").append(SQLUtil.escapeConstant((String)categoryValue)).append("'").toString();
		}
		throw new InvalidRuleException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.mysql.port.PortCategoryRuleGenerator.EXCEPTION_INVALID_RULE_CATEGORY_VALUE_IS_UNSUPPORTED_TYPE"));
	}

}

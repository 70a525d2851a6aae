/*
 * Turns a BinaryCompoundRule into an SQL where-clause fragment by recursing into its two inner
 * rules. Once the operator and both inner rules are confirmed present, it asks the repository for
 * a generator for each inner rule. Each generator writes into its own fresh buffer and table-name
 * set; the table names are then merged into the caller's set, and both fragments are appended in
 * parentheses, joined by the operator's SQL. The same context object is passed to both inner
 * generators, first then second.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.exceptions.RuleGenerationDefinitionNotFoundException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.BinaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.HashSet;
import java.util.Set;

/**
 * Translates compound rule object into SQL where clause.
 */
public class BinaryCompoundRuleGenerator extends AbstractRuleGenerator {

	/**
	 * Appends to the caller's buffer and set instead of replacing them; a rule that is not a
	 * BinaryCompoundRule is rejected before anything is written.
	 */
	public void generate(RuleGenerationRepository repository, Rule rule, Set ruleTableNames, StringBuffer sqlWhereClauseSb, RuleGeneratorContext context)
			throws RuleSqlGenerationException, InvalidRuleException {
		// double check
		if (!(rule instanceof BinaryCompoundRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.BinaryCompoundRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}

		try {
			BinaryCompoundRule binaryRule = (BinaryCompoundRule) rule;
			Rule rule1 = binaryRule.getFirstRule();
			Rule rule2 = binaryRule.getSecondRule();

			// create first rule inner sql buffer
			// create second rule inner sql buffer
			Set ruleTableNames1 = new HashSet();
			// Separate buffers let each inner fragment be wrapped in its own parentheses, so
			// precedence inside either side cannot leak into the other.
			Set ruleTableNames2 = new HashSet();
			StringBuffer firstRuleSqlWhereClause = new StringBuffer();
			StringBuffer secondRuleSqlWhereClause = new StringBuffer();

			// find appropriate generators for sub parts
			RuleGenerator rulePartGenerator1 = null;
			RuleGenerator rulePartGenerator2 = null;

			// These checks run before any generator lookup, so a malformed rule fails with an
			// InvalidRuleException that names it instead of hitting a null further on.
			if (binaryRule.getOperator() == null) {
				throw new InvalidRuleException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.BinaryCompoundRuleGenerator.EXCEPTION_BINARY_RULE_HAS_NULL_OPERATOR",
								new String[] { binaryRule.getName() }));
			}
			if (rule1 == null) {
				throw new InvalidRuleException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.BinaryCompoundRuleGenerator.EXCEPTION_BINARY_RULE_HAS_NULL_FIRST_INNER_RULE",
								new String[] { binaryRule.getName() }));
			}
			if (rule2 == null) {
				throw new InvalidRuleException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.BinaryCompoundRuleGenerator.EXCEPTION_BINARY_RULE_HAS_NULL_SECOND_INNER_RULE",
								new String[] { binaryRule.getName() }));
			}

			// find appropriate generators for sub parts
			rulePartGenerator1 = repository.findGeneratorByRule(rule1);
			rulePartGenerator2 = repository.findGeneratorByRule(rule2);

            // call sub generators
            rulePartGenerator1.generate(repository, rule1, ruleTableNames1, firstRuleSqlWhereClause,
                    context);
            rulePartGenerator2.generate(repository, rule2, ruleTableNames2, secondRuleSqlWhereClause,
                    context);

			// merge rule tables names
			ruleTableNames.addAll(ruleTableNames1);
			// Merging through a Set keeps a table used by both sides only once. For example,
			// fragments "a = 1" and "b = 2" with an operator whose SQL is AND produce " ( a = 1 )
			// AND ( b = 2 ) ".
			ruleTableNames.addAll(ruleTableNames2);

			// build the where clause
			sqlWhereClauseSb.append(" ( " + firstRuleSqlWhereClause.toString() + " ) " + binaryRule.getOperator().toSql() + " ( "
					+ secondRuleSqlWhereClause.toString() + " ) ");
		} catch (RuleGenerationDefinitionNotFoundException e) {
			// A missing generator definition is rethrown as RuleSqlGenerationException, so callers
			// only ever see the two declared exception types.
			throw new RuleSqlGenerationException(e);
		}
	}
}

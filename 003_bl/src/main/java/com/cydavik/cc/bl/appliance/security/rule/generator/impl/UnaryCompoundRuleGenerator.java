/*
 * Turns a UnaryCompoundRule into an SQL where-clause fragment by handing its single inner rule to
 * the generator the repository returns for it. A generator that reports isAloneUnaryControlled
 * gets the operator through the shared context, applies it itself, and writes straight into the
 * caller's buffer. For any other generator, the inner fragment is built in a separate buffer and
 * then wrapped with the operator. On both paths, the context's unary operator is cleared once the
 * inner generation returns.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.impl;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.exceptions.RuleGenerationDefinitionNotFoundException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGeneratorContext;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.UnaryCompoundRule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Set;

/**
 * Translates unary rule object into SQL where clause. Empty where clause could
 * be returned.
 */
public class UnaryCompoundRuleGenerator extends AbstractRuleGenerator {

	/**
	 * Unlike the binary generator, this passes the caller's table-name set straight through to the
	 * inner generator without a separate set.
	 */
	public void generate(RuleGenerationRepository repository, Rule rule, Set ruleTableNames, StringBuffer sqlWhereClauseSb, RuleGeneratorContext context)
			throws RuleSqlGenerationException, InvalidRuleException {
		// double check
		if (!(rule instanceof UnaryCompoundRule)) {
			throw new RuleSqlGenerationException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.UnaryCompoundRuleGenerator.EXCEPTION_UNABLE_TO_GENERATE_SQL"));
		}

		try {
			UnaryCompoundRule unaryRule = (UnaryCompoundRule) rule;
			Rule innerRule = unaryRule.getRule();

			if (innerRule == null) {
				throw new InvalidRuleException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.UnaryCompoundRuleGenerator.EXCEPTION_RULE_HAS_NULL_INNER_RULE",
								new String[] { unaryRule.getName() }));
			}
			if (unaryRule.getOperator() == null) {
				throw new InvalidRuleException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.security.rule.generator.impl.UnaryCompoundRuleGenerator.EXCEPTION_RULE_HAS_NULL_OPERATOR",
								new String[] { unaryRule.getName() }));
			}

			// find appropriate generators for sub part
			RuleGenerator rulePartGenerator = repository.findGeneratorByRule(innerRule);
			// Generators that are not AbstractRuleGenerator instances always take the default
			// wrapping path below.
			if (rulePartGenerator instanceof AbstractRuleGenerator && ((AbstractRuleGenerator) rulePartGenerator).isAloneUnaryControlled()) {
				// OK, we need to delegate Unary operator execution to the
				// inner generator instead
				context.setUnaryOperator(unaryRule.getOperator());
				rulePartGenerator.generate(repository, innerRule, ruleTableNames, sqlWhereClauseSb, context);
				// Cleared after the call so the operator does not carry over to later generators
				// that share this context.
				context.setUnaryOperator(null);

			} else {
				// OK, by default Unary behavior
				StringBuffer innerRuleWhereClause = new StringBuffer();
				if (unaryRule.getOperator() != null) {
					context.setUnaryOperator(unaryRule.getOperator());
				}
				rulePartGenerator.generate(repository, innerRule, ruleTableNames, innerRuleWhereClause, context);

				// For example, inner fragment "a = 1" with an operator whose SQL is NOT yields " (
				// NOT ( a = 1 ) ) ".
				sqlWhereClauseSb.append(" ( " + unaryRule.getOperator().toSql() + " ( " + innerRuleWhereClause.toString() + " ) ) ");
				context.setUnaryOperator(null);
			}

		} catch (RuleGenerationDefinitionNotFoundException e) {
			throw new RuleSqlGenerationException(e);
		}
	}
}

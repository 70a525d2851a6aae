package com.cydavik.cc.bl.appliance.security.rule.generator;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;

import java.util.Set;

/**
 * This interface defines the method that must be implemented by Rule SQL
 * generators.
 *
 */
public interface RuleGenerator {

    /**
     * Generates SQL according to the rule type.
     *
     * @param repository the repository with the collection of available generators;
     * @param rule the rule that describes the parameters of the generated SQL;
     * @param queryTableNames the table names that have to be included in the SQL select query;
     * @param whereClause the query conditions of the SQL select query;
     * @param ctx the rule generator context.
     *
     * @throws RuleSqlGenerationException if it is not possible to generate the SQL according
     * to the rules;
     * @throws InvalidRuleException if the current rule defined has not valid parameters.
     */
    public void generate(RuleGenerationRepository repository,
                         Rule rule,
                         Set queryTableNames,
                         StringBuffer whereClause,
                         RuleGeneratorContext ctx)
        throws RuleSqlGenerationException,
               InvalidRuleException;
}

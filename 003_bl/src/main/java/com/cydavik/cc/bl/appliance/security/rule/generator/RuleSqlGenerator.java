package com.cydavik.cc.bl.appliance.security.rule.generator;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.exceptions.RuleGenerationDefinitionNotFoundException;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepositoryFactory;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.exceptions.RuleGenerationLoaderException;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is used to generate a Sql Select query, given the result table
 * list that need to be contain in the FROM clause and the body of WHERE clause.
 *   
 */
public class RuleSqlGenerator {
    /**
     * Generates the table list and the WHERE clause of a SQL select query.
     *
     * @param rule the domain object rule to convert to SQL;
     *
     * @return the result of SQL translation operation;
     * @throws InvalidRuleException if the rule has not valid parameters.
     * @throws RuleSqlGenerationException if the rule is null or the SQL cannot be generated.
     */
    public static RuleSqlResult generate(Rule rule) throws RuleSqlGenerationException, InvalidRuleException {
        // check the argument
        if (rule == null) {
            // A null rule is reported as a generation failure, not as an invalid rule.
            throw new RuleSqlGenerationException(
                    CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.security.rule.generator.RuleSqlGenerator.EXCEPTION_RULE_OBJECT_IS_NULL"));
        }

        // Fresh collections per call; generators only add to them, so the result holds exactly
        // what this rule tree produced.
        Set queryTableNames = new HashSet();
        StringBuffer queryWhereClause = new StringBuffer();

        try {
            // Lookup and loader failures are both wrapped into RuleSqlGenerationException, so
            // callers see just the two declared exception types.
            RuleGenerationRepository repository = RuleGenerationRepositoryFactory.getInstance().getRepository();
            
            RuleGenerator generator = repository.findGeneratorByRule(rule);
            
            // One context per top-level rule, so alias counters restart at 1 for each generated
            // query.
            RuleGeneratorContext ctx = new RuleGeneratorContext();
            
            generator.generate(repository, rule, queryTableNames, queryWhereClause, ctx);
            
            // The result keeps the same set and buffer the generators filled; no copy is made.
            return new RuleSqlResult(queryTableNames, queryWhereClause);
            
        } catch (RuleGenerationDefinitionNotFoundException e) {
            throw new RuleSqlGenerationException(e);
        } catch (RuleGenerationLoaderException e) {
            throw new RuleSqlGenerationException(e);
        }
    }
}

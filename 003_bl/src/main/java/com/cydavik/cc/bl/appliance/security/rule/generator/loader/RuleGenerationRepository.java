/*
 * Lookup over rule generation definitions: list them all, find one by rule class name, or get the
 * generator for a rule object; both lookups throw when no definition matches.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.loader;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.RuleGenerationDefinitionNotFoundException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;

import java.util.Collection;

public interface RuleGenerationRepository {

	public Collection getRules();

	public RuleGenerationDefinition findRuleGenerationDefinition(String ruleClass)
			throws RuleGenerationDefinitionNotFoundException;

	public RuleGenerator findGeneratorByRule(Rule rule) throws RuleGenerationDefinitionNotFoundException;

}

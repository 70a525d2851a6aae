/*
 * Maps rule objects to generator instances using a collection of XML definitions.
 * findGeneratorByRule first checks a cache of generators keyed by the rule's runtime class name.
 * On a miss it asks findRuleGenerationDefinition, which on its first call builds an index from
 * trimmed rule class names to definitions. It then creates the generator through its no-argument
 * constructor and caches it. setRules must be called before the first lookup, and the index is not
 * rebuilt if the rules change later. A missing definition or a reflection failure surfaces as
 * RuleGenerationDefinitionNotFoundException.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.loader.xml;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.RuleGenerationDefinitionNotFoundException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationDefinition;
import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepository;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XMLRuleGenerationRepository implements RuleGenerationRepository {

	/**
	 * Lazily built index from trimmed rule class name to definition; stays null until the first
	 * lookup.
	 */
	protected Map rulesMap;

	/**
	 * Generators already created, keyed by the rule's runtime class name.
	 */
	protected Map ruleGeneratorObjects = new HashMap();
	
	protected Collection rules;

	public Collection getRules() {
		return rules;
	}

	public void setRules(Collection rules) {
		this.rules = rules;
	}

	public RuleGenerationDefinition findRuleGenerationDefinition(String ruleClass)
			throws RuleGenerationDefinitionNotFoundException {
		if (rulesMap == null) {
			rulesMap = new HashMap();

			Iterator i = rules.iterator();

			while (i.hasNext()) {
				XMLRuleGenerationDefinition xmlRuleDefinition = (XMLRuleGenerationDefinition) i.next();

				// Keys are trimmed while the lookup name is not, so a definition written as ' a.B
				// ' matches 'a.B'. A later duplicate replaces an earlier one.
				rulesMap.put(xmlRuleDefinition.getRuleClass().trim(), xmlRuleDefinition);
			}
		}

		RuleGenerationDefinition result = (RuleGenerationDefinition) rulesMap.get(ruleClass);

		if (result == null) {
			throw new RuleGenerationDefinitionNotFoundException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.loader.xml.XMLRuleGenerationRepository.EXCEPTION_UNABLE_TO_FIND_RULE_GENERATION_DEFINITION_FOR_RULE_CLASS",
					new String[] { ruleClass }));
		}

		return result;
	}

	public RuleGenerator findGeneratorByRule(Rule rule) throws RuleGenerationDefinitionNotFoundException {
		if (rule == null) {
			throw new RuleGenerationDefinitionNotFoundException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.security.rule.generator.loader.xml.XMLRuleGenerationRepository.EXCEPTION_UNABLE_TO_FIND_RULE_GENERATION_DEFINITION_FOR_RULE_CLASS",
					new String[] { "null" }));
		}
		
		// Keyed by the exact runtime class, so a subclass of a defined rule needs its own
		// definition.
		RuleGenerator generator = (RuleGenerator) ruleGeneratorObjects.get(rule.getClass().getName());
		
		if (generator != null){
			return generator;
		}
		
		RuleGenerationDefinition definition = this.findRuleGenerationDefinition(rule.getClass().getName());
		
		try{
			generator = (RuleGenerator) Class.forName(definition.getRuleGeneratorClass()).newInstance();

			ruleGeneratorObjects.put(rule.getClass().getName(), generator);
			
			return generator;
		}catch(ClassNotFoundException e){
			throw new RuleGenerationDefinitionNotFoundException(e);
		}catch(IllegalAccessException e){
			throw new RuleGenerationDefinitionNotFoundException(e);
		}catch(InstantiationException e){
			throw new RuleGenerationDefinitionNotFoundException(e);
		}catch(ClassCastException e){
			throw new RuleGenerationDefinitionNotFoundException(e);
		}
	}

}

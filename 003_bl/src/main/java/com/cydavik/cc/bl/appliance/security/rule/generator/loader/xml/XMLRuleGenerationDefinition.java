/*
 * Mutable holder for one definition, filled through setters; the XML repository reads it back and
 * indexes it by its trimmed rule class.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.loader.xml;

import com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationDefinition;

public class XMLRuleGenerationDefinition implements RuleGenerationDefinition {

	protected String ruleClass;

	protected String ruleGeneratorClass;

	public String getRuleClass() {
		return ruleClass;
	}

	public void setRuleClass(String ruleClass) {
		this.ruleClass = ruleClass;
	}

	public String getRuleGeneratorClass() {
		return ruleGeneratorClass;
	}

	/**
	 * The parameter is stored as the generator class name.
	 */
	public void setRuleGeneratorClass(String ruleGenerationClass) {
		this.ruleGeneratorClass = ruleGenerationClass;
	}

}

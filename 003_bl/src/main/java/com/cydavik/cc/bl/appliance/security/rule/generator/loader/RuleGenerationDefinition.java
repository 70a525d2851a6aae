/*
 * Pairs a rule class name with its generator class name.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.loader;

public interface RuleGenerationDefinition {

	public String getRuleClass();

	public String getRuleGeneratorClass();

}

/*
 * Lifecycle of a loader of rule generation definitions; init, reload and getRepository may throw
 * the loader exception, destroy cannot.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.loader;

import com.cydavik.cc.bl.appliance.security.rule.generator.loader.exceptions.RuleGenerationLoaderException;

public interface RuleGenerationLoader {

	public void init() throws RuleGenerationLoaderException;

	public void reload() throws RuleGenerationLoaderException;

	public RuleGenerationRepository getRepository() throws RuleGenerationLoaderException;

	public void destroy();

}

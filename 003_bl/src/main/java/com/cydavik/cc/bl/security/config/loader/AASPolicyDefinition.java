package com.cydavik.cc.bl.security.config.loader;

import java.io.Serializable;
import java.util.Collection;

/**
 * A policy definition for an AAS policy.
 * 
 */
public interface AASPolicyDefinition extends Serializable {

	/**
	 * Return the name of the policy definition.
	 * 
	 * @return The policy name.
	 */
	public abstract String getName();

	/**
	 * Retrieve all modules names for the policy. All module names are
	 * represented by {@link AASModuleDefinition} in the same order as the
	 * modules are defined.
	 * 
	 * @return A {@link Collection} with all module definitions that will be used
	 *         to build the context. <code>null</code> if no modules are
	 *         defined.
	 */
	public abstract Collection getModules();
}

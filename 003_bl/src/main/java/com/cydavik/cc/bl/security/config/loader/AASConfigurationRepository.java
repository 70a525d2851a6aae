package com.cydavik.cc.bl.security.config.loader;

import java.util.Collection;

/**
 * An AAS configuration repository.
 * 
 */
public interface AASConfigurationRepository {

	/**
	 * Retrieve all policy definition.
	 * 
	 * @return A {@link Collection} containing all policy definitions that are
	 *         stored in this repository.
	 */
	public abstract Collection getPolicyDefinitions();

	/**
	 * Retrieve the policy definition for a given name.
	 * 
	 * @param name
	 *            The name of the policy definition to retrieve.
	 * @return {@link AASPolicyDefinition}, <code>null</code> if no policy with the
	 *         given name exists.
	 */
	public abstract AASPolicyDefinition getPolicyDefinition(String name);
}

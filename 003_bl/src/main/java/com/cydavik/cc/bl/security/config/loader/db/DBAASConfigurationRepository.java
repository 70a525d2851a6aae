package com.cydavik.cc.bl.security.config.loader.db;

import com.cydavik.cc.bl.security.config.loader.AASConfigurationRepository;
import com.cydavik.cc.bl.security.config.loader.AASPolicyDefinition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is a simple implementation of the repsitory.
 */
public class DBAASConfigurationRepository implements AASConfigurationRepository {
	
	/**
	 * The policies in the repository
	 */
	protected Collection policies;
	
	/**
	 * The hashmap used to store policies
	 */
	protected HashMap policiesAsHashMap = new HashMap();
	
	/**
	 * {@inheritDoc}
	 */
	public Collection getPolicyDefinitions() {
		// Returns null until setPolicyDefinitions has been called.
		return policies;
	}
	
	/**
	 * Set the policy definitions
	 * @param policies
	 * 		A collection of policy definitions.
	 */
	public void setPolicyDefinitions(Collection policies) {
		this.policies = policies;
	}

	/**
	 * {@inheritDoc}
	 */
	public AASPolicyDefinition getPolicyDefinition(String policyName) {
		// add the policies to the hashmap keyed by their names
		Iterator i = policies.iterator();
		while (i.hasNext()) {
			DBAASPolicyDefinition policy = (DBAASPolicyDefinition) i.next();
			policiesAsHashMap.put(policy.getName(), policy);
		}
		
		// An unknown name returns null; a null policies collection throws NullPointerException in
		// the loop above.
		return (AASPolicyDefinition) policiesAsHashMap.get(policyName);
	} 
}

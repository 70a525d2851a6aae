package com.cydavik.cc.bl.security.config.loader.db;

import com.cydavik.cc.bl.security.config.loader.AASPolicyDefinition;

import java.util.Collection;

/**
 * This is an implementation of a db policy definition.
 */
public class DBAASPolicyDefinition implements AASPolicyDefinition {
	
	/**
	 * The unique version identifier used for serialization
	 */
	private static final long serialVersionUID = 3544672892982801204L;

	/**
	 * The name of the policy
	 */
	protected String name;
	
	/**
	 * A collection of module definitions
	 */
	protected Collection modules;

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name.
	 * @param name
	 * 		The name of the policy
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the modules.
	 * @return A collection of modules.
	 */
	public Collection getModules() {
		// Null until setModules is called; the loader always sets a non-null list.
		return modules;
	}

	/**
	 * Set the modules.
	 * @param modules
	 * 		A collection of modules.
	 */
	public void setModules(Collection modules) {
		// The collection is stored as given, not copied, so later changes by the caller show
		// through here.
		this.modules = modules;
	}
	
}

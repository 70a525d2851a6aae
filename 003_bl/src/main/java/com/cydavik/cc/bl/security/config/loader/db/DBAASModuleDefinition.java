package com.cydavik.cc.bl.security.config.loader.db;

import com.cydavik.cc.bl.security.config.loader.AASModuleDefinition;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * This is a database implementation of a policy module definition.
 */
public class DBAASModuleDefinition implements AASModuleDefinition {
	
	/**
	 * The unique version identifier used for serialization
	 */
	private static final long serialVersionUID = 3257290214442481209L;

	/**
	 * The class name
	 */
	protected String className;
	
	/**
	 * The flag
	 */
	protected String flag;
	
	/**
	 * The authorization flag
	 */
	protected String authorizationFlag;
	
	/**
	 * A collection of module options
	 */
	protected Collection moduleOptions;
	
	/**
	 * The options as properties
	 */
	protected Properties options;
	
	/**
	 * The module id
	 */
	protected Integer id;

	/**
	 * {@inheritDoc}
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * {@inheritDoc}
	 */
	public AppConfigurationEntry.LoginModuleControlFlag getControlFlag() {
		
		// Matching is case-insensitive, so "required" and "Required" both give REQUIRED.
		if (flag != null) {
			if (flag.equalsIgnoreCase("REQUIRED")) { //$NON-NLS-1$
				return AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
			} else if (flag.equalsIgnoreCase("REQUISITE")) { //$NON-NLS-1$
				return AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
			} else if (flag.equalsIgnoreCase("SUFFICIENT")) { //$NON-NLS-1$
				return AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
			}
		}
		
		// The default is that the flag is optional
		return AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
	}

	/**
	 * Get the flag property.
	 * @return The flag.
	 */
	public String getFlag() {
		return flag;
	}

	/**
	 * Set the class name property.
	 * @param className
	 * 		The class name
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Set the flag property.
	 * @param flag
	 * 		The flag
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection getModuleOptions() {
		// The live collection is returned, so the loader can append LDAP options to it directly.
		return moduleOptions;
	}

	/**
	 * Set the collection of module options
	 * @param moduleOptions
	 * 		A collection of module options
	 */
	public void setModuleOptions(Collection moduleOptions) {
		this.moduleOptions = moduleOptions;
	}

	/**
	 * {@inheritDoc}
	 */
	public Properties getOptions() {
		// The Properties are built once and cached, so later changes to moduleOptions are not
		// reflected, and reading them before setModuleOptions throws NullPointerException.
		if (options == null) {
		
			options = new Properties();
		
			Iterator i = moduleOptions.iterator();
			while (i.hasNext()) {
				DBAASModuleOptionDefinition option = (DBAASModuleOptionDefinition) i.next();
				
				String name = option.getName();
				String value = option.getValue();
				
				// Options without a name are dropped, and a null value becomes an empty string
				// because Properties does not accept null values.
				if (name != null) {
					if (value == null) {
						value = ""; //$NON-NLS-1$
					}
					
					// A later option with the same name overwrites an earlier one.
					options.put(name, value);
				}
			}
		}
		
		return options;
	}

	/**
	 * Get the module id
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Set the module id
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the authorizationFlag
	 */
	public String getAuthorizationFlag() {
		return authorizationFlag;
	}

	/**
	 * @param authorizationFlag the authorizationFlag to set
	 */
	public void setAuthorizationFlag(String authorizationFlag) {
		this.authorizationFlag = authorizationFlag;
	}
	
}

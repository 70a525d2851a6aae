package com.cydavik.cc.bl.security.config.loader;

import java.io.Serializable;
import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * An AAS module definition that contains information about a module that can be
 * added to an AAS context.
 * 
 */
public interface AASModuleDefinition extends Serializable {

	/**
	 * Retrieve the name of the class that implements the configuration. The
	 * class-name must implement the
	 * {@link javax.security.auth.spi.LoginModule} interface.
	 * 
	 * @return The class-name of the module being used.
	 */
	public abstract String getClassName();

	/**
	 * Return the string representation of the flag used for this configuration
	 * entry.
	 * 
	 * @return The flag as string.
	 */
	public abstract String getFlag();

	/**
	 * Return the {@link AppConfigurationEntry.LoginModuleControlFlag} that
	 * represents the flag for this entry.
	 * 
	 * @return The flag for this entry or <code>null</code> if the flag does not
	 *         represent a valid {@link AppConfigurationEntry}.
	 */
	public abstract AppConfigurationEntry.LoginModuleControlFlag getControlFlag();

	/**
	 * Retrieve the options associated with this configuration entry.
	 * 
	 * @return The options for this entry, <code>null</code> if no options exist.
	 */
	public abstract Properties getOptions();
}

package com.cydavik.cc.bl.security.config;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory;
import com.cydavik.cc.bl.security.config.loader.AASModuleDefinition;
import com.cydavik.cc.bl.security.config.loader.AASPolicyDefinition;
import com.cydavik.cc.bl.security.config.loader.exceptions.AASConfigurationLoaderException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Extension of the {@link Configuration} class that supports multiple AAS
 * configurations.
 * 
 */
public class AASConfiguration extends Configuration {
	// The properties file containing the AAS configuration.
	protected static final String CONFIGURATION = "com/cydavik/cc/bl/security/config/AASConfiguration.properties";
	// The key that contains the merge mode.
	protected static final String MERGE_MODE_OPTION = "mergedMode";

	// The factory loading the repository.
	protected AASConfigurationRepositoryFactory factory = AASConfigurationRepositoryFactory
			.getInstance();
	// The logger.
	protected Logger logger = LoggerFactory.getLogger(this.getClass()
			.getName());
	// The default AS-VI configuration that can be used as a fallback.
	protected Configuration defaultConfiguration = null;
	// The security merge mode.
	protected boolean mergeMode = false;

	/**
	 * Creates the configuration.
	 * 
	 * @param defaultConfiguration
	 *            The default wrapped JAAS configuration in case there is no
	 *            valid configuration in the repository for a context name.
	 */
	public AASConfiguration(Configuration defaultConfiguration) {
		// The default configuration is stored before the properties are read, so it is in place
		// even when loading the merge mode fails below.
		super();
		this.defaultConfiguration = defaultConfiguration;
		try {
			// Read configuration from property file.
			Properties prop = new Properties();
			// A missing resource or a read error lands in the catch below, and the merge mode then
			// stays false.
			prop
					.load(getClass().getClassLoader().getResourceAsStream(
							CONFIGURATION));
			String mergeModeConfig = prop.getProperty(MERGE_MODE_OPTION);
			if (mergeModeConfig != null) {
				// Only "true" or "on", in any letter case, turn merge mode on; any other value
				// leaves it false.
				mergeMode = mergeModeConfig.equalsIgnoreCase("true")
						|| mergeModeConfig.equalsIgnoreCase("on");
			}

		} catch (Exception ignored) {
			// If we can't read the properties just consider false for the merge
			// mode.
			logger.warn(ignored.toString());
		}
	}

	/**
	 * Reload the repository.
	 * 
	 */
	public void refresh() {
		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.security.config.AASConfiguration.LOG_REFRESH_BEGIN"));
		}
		// The wrapped configuration is refreshed first and independently, so it is refreshed even
		// if the repository reload below fails.
		if (defaultConfiguration != null) {
			defaultConfiguration.refresh();
		}
		try {
			// A failed reload is logged and swallowed, so callers of refresh never see it. The
			// factory keeps its previous loader in that case.
			AASConfigurationRepositoryFactory.getInstance().reload();
		} catch (AASConfigurationLoaderException ignored) {
			if (logger.isEnabledFor(Priority.WARN)) {
				logger
						.warn(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.security.config.AASConfiguration.LOG_REFRESH_EXCEPTION"),
								ignored);
			}
		} finally {
			if (logger.isEnabledFor(Priority.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.config.AASConfiguration.LOG_REFRESH_END"));
			}
		}
	}

	/**
	 * Retrieve configuration for a given context name.
	 * 
	 * @param applicationName
	 *            The name of the context retrieve the configuration of.
	 * @return The configuration, an empty array if the configuration is
	 *         unavailable.
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry(
			String applicationName) {
		// Log
		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.config.AASConfiguration.LOG_GET_APP_CONFIGURATION_ENTRY_BEGIN"));
		}
		try {
			// Result.
			ArrayList result = new ArrayList();

			try {
				// The application name is passed to the repository unchanged. A missing policy, a
				// null module collection or a loader exception all leave the result empty, which
				// triggers the fallback below.
				AASPolicyDefinition policy = AASConfigurationRepositoryFactory
						.getInstance().getRepository().getPolicyDefinition(
								applicationName);
				if (policy != null) {
					Collection modules = policy.getModules();
					if (modules != null) {
						Iterator i = modules.iterator();
						while (i.hasNext()) {
							AASModuleDefinition moduleDefinition = (AASModuleDefinition) i
									.next();

							// Modules whose control flag is OPTIONAL never go into the result. A
							// module with a null control flag does pass this test.
							if (AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL != moduleDefinition
									.getControlFlag()) {
								// Create new module definition and add it to
								// the results.
								AppConfigurationEntry entry = new AppConfigurationEntry(
										moduleDefinition.getClassName(),
										moduleDefinition.getControlFlag(),
										(Map) moduleDefinition.getOptions());
								// Entries keep the order in which the policy returns its modules.
								result.add(entry);
							}
						}
					}
				}
			} catch (AASConfigurationLoaderException ignored) {
				if (logger.isEnabledFor(Priority.WARN)) {
					logger
							.warn(
									CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.security.config.AASConfiguration.LOG_GET_APP_CONFIGURATION_ENTRY_EXCEPTION"),
									ignored);
				}
			}

			// If we have a valid, default configuration, add it to the results.
			if (defaultConfiguration != null
					&& (mergeMode || result.isEmpty())) {
				AppConfigurationEntry[] defaultEntries = defaultConfiguration
						.getAppConfigurationEntry(applicationName);
				if (defaultEntries != null && defaultEntries.length > 0) {
					for (int i = 0; i < defaultEntries.length; i++) {
						result.add(defaultEntries[i]);
					}
				}
			}
			// When nothing was found, this returns an empty array rather than null.
			return (AppConfigurationEntry[]) result
					.toArray(new AppConfigurationEntry[] {});
		} finally {
			// Log
			if (logger.isEnabledFor(Priority.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.config.AASConfiguration.LOG_GET_APP_CONFIGURATION_ENTRY_END"));
			}
		}
	}

	/**
	 * Return the previous configuration of this class.
	 * 
	 * @return Previous configuration for this class.
	 */
	public Configuration getPreviousConfiguration() {
		return defaultConfiguration;
	}

}

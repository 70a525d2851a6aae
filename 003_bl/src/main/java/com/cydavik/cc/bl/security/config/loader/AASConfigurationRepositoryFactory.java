package com.cydavik.cc.bl.security.config.loader;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.security.config.loader.exceptions.AASConfigurationLoaderException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * This is a factory class for the {@link AASConfigurationRepository} object.
 * 
 * The factory is driven by the specified properties file, which names the
 * AASConfigurationLoader implementation to use.
 * 
 */
public class AASConfigurationRepositoryFactory {
	// The name of the properties file of the factory.
	protected static String AAS_REPOSITORY_FACTORY_PROPERTIES = "com/cydavik/cc/bl/security/config/loader/AASConfigurationRepositoryFactory.properties";
	// The key to the configuration loader.
	protected static String AAS_REPOSITORY_LOADER = "repository.loader";

	// The unique instance of the factory.
	protected static AASConfigurationRepositoryFactory instance = null;

	// The loader for the repository.
	protected AASConfigurationLoader loader = null;

	// The logger for this class.
	protected static Logger logger = LoggerFactory
	        .getLogger(AASConfigurationRepositoryFactory.class.getName());

	/**
	 * Default constructor.
	 */
	private AASConfigurationRepositoryFactory() {
	}

	/**
	 * Return the repository factory instance.
	 * 
	 * @return The unique instance of {@link AASConfigurationRepositoryFactory}.
	 */
	public static AASConfigurationRepositoryFactory getInstance() {
		// The single instance is created lazily on first call. This method is not synchronized,
		// unlike the instance methods below.
		if (instance == null) {
			instance = new AASConfigurationRepositoryFactory();
		}
		return instance;
	}

	/**
	 * Return the repository of the current loader. If no loader exists yet,
	 * the factory is initialized first.
	 * 
	 * @return A {@link AASConfigurationRepository} containing the configuration
	 *         available to the factory.
	 * @throws AASConfigurationLoaderException
	 *             if the repository could not be loaded, this is typically
	 *             configuration problem.
	 */
	public synchronized AASConfigurationRepository getRepository()
			throws AASConfigurationLoaderException {
		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_GET_REPOSITORY_BEGIN"));
		}
		try {
			// The first call to getRepository initializes the loader. Later calls reuse it until
			// init, reload or destroy changes it.
			if (loader == null) {
				init();
			}
			// If init throws, the exception propagates and the loader field keeps whatever
			// newLoader assigned, possibly a loader whose init failed.
			return loader.getRepository();
		} finally {
			if (logger.isEnabledFor(Priority.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_GET_REPOSITORY_END"));
			}
		}
	}

	/**
	 * Initiates the AS-VI configuration factory. This will read the
	 * AAS_REPOSITORY_FACTORY_PROPERTIES file, create the loader named in it
	 * and initialize that loader. This method may be called again to replace
	 * the current loader.
	 * 
	 * @throws AASConfigurationLoaderException
	 *             Thrown if the AS-VI configuration is invalid.
	 */
	public synchronized void init() throws AASConfigurationLoaderException {
		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_BEGIN"));
		}
		// Initialize the configuration repository.
		loader = newLoader();
		// The loader is assigned before its init runs. A failing init therefore leaves the
		// uninitialized loader in place for later getRepository calls, which then skip init.
		loader.init();
		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_END"));
		}
	}

	/**
	 * Return a new loader object.
	 * 
	 * @return A new {@link AASConfigurationLoader} object whose class is
	 *         taken from the configuration
	 *         AASConfigurationRepositoryFactory.properties.
	 * @throws AASConfigurationLoaderException
	 *             Thrown if the new loader could not be created.
	 */
	synchronized private AASConfigurationLoader newLoader()
			throws AASConfigurationLoaderException {
		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_LOADER_BEGIN"));
		}
		// The stream is kept outside the try block so the finally clause can close it on every
		// path.
		InputStream in = null;
		try {
			// Create properties.
			Properties props = new Properties(System.getProperties());

			// Load repository definition from local resource.
			in = this.getClass().getClassLoader().getResourceAsStream(
					AAS_REPOSITORY_FACTORY_PROPERTIES);

			// getResourceAsStream returns null for a missing resource; this is turned into an
			// IOException so it is reported through the same wrapping path as read errors.
			if (in == null) {
				throw new IOException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.EXCEPTION_RESOURCE_NOT_FOUND",
										new String[] { AAS_REPOSITORY_FACTORY_PROPERTIES }));
			}
			props.load(in);

			// Check the necessary part of the configuration i.e. the loader
			// instance that should be created.
			String loaderClass = props.getProperty(AAS_REPOSITORY_LOADER);
			// Without a loader class name nothing can be instantiated, so this is a configuration
			// error and not a fallback case.
			if (loaderClass == null) {
				throw new AASConfigurationLoaderException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.EXCEPTION_MISSING_KEY_IN_CONFIGURATION",
										new String[] { AAS_REPOSITORY_LOADER }));
			}

			if (logger.isEnabledFor(Priority.INFO)) {
				logger
						.info(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_LOADER_USING_SECURITY_REPOSITORY_LOADER_OF_CLASS",
										new String[] { removePackageFromName(loaderClass) }));
			}
			// Attempt to load and instantiate the loader.
			try {
				// The class must be public, have an accessible no-argument constructor, and
				// implement AASConfigurationLoader. Each failure mode is wrapped below in an
				// AASConfigurationLoaderException naming the class.
				AASConfigurationLoader loader = (AASConfigurationLoader) Class
						.forName(loaderClass).newInstance();
				// We managed to load the class, return the loader to the
				// caller.
				return loader;
			} catch (ClassNotFoundException e) {
				if (logger.isEnabledFor(Priority.WARN)) {
					logger
							.warn(
									CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_LOADER_EXCEPTION"),
									e);
				}
				throw new AASConfigurationLoaderException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
										new String[] { loaderClass }), e);
			} catch (IllegalAccessException e) {
				if (logger.isEnabledFor(Priority.WARN)) {
					logger
							.warn(
									CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_LOADER_EXCEPTION"),
									e);
				}
				throw new AASConfigurationLoaderException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
										new String[] { loaderClass }), e);
			} catch (InstantiationException e) {
				if (logger.isEnabledFor(Priority.WARN)) {
					logger
							.warn(
									CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_LOADER_EXCEPTION"),
									e);
				}
				throw new AASConfigurationLoaderException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
										new String[] { loaderClass }), e);
			} catch (ClassCastException e) {
				if (logger.isEnabledFor(Priority.WARN)) {
					logger
							.warn(
									CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_LOADER_EXCEPTION"),
									e);
				}
				throw new AASConfigurationLoaderException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
										new String[] { loaderClass }), e);
			}
		} catch (IOException e) {
			if (logger.isEnabledFor(Priority.WARN)) {
				logger
						.warn(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_LOADER_EXCEPTION"),
								e);
			}
			// The IOException from a missing or unreadable resource is wrapped so callers only
			// deal with AASConfigurationLoaderException.
			throw new AASConfigurationLoaderException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CONFIGURATION_FILE"),
					e);
		} finally {
			// Close our input stream when we load a properties file as
			// resource.
			if (in != null) {
				try {
					// A failure to close is only logged, so it never replaces the loader or the
					// exception already produced.
					in.close();
				} catch (IOException e) {
					if (logger.isEnabledFor(Priority.WARN)) {
						logger
								.warn(
										CommandCenterCoreMessages
												.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_LOADER_EXCEPTION"),
										e);
					}
				}
			}
			if (logger.isEnabledFor(Priority.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_INIT_LOADER_END"));
			}
		}
	}

	/**
	 * Try to reload the loader. If the loader cannot be created or reloaded
	 * then the original loader will be used.
	 * 
	 * @throws AASConfigurationLoaderException
	 *             if the new repository could not be loaded, this is typically
	 *             configuration problem. Keep in mind that the previous
	 *             repository will stay active.
	 */
	public synchronized void reload() throws AASConfigurationLoaderException {
		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_RELOAD_BEGIN"));
		}
		try {
			// Try to create a new loader and refresh it.
			AASConfigurationLoader newLoader = newLoader();
			// The new loader must initialize successfully before the current one is touched. If
			// newLoader or init throws, the old loader stays active and the exception is rethrown.
			newLoader.init();

			// If we can init()/refresh the loader make it the default loader.
			// Before we replace the loader we destroy the current loader and
			// all of its resources.
			if (loader != null) {
				// The old loader is destroyed only after its replacement is ready, so there is no
				// moment when no initialized loader is available.
				loader.destroy();
			}
			loader = null;
			loader = newLoader;
		} catch (AASConfigurationLoaderException e) {
			if (logger.isEnabledFor(Priority.WARN)) {
				logger
						.warn(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_RELOAD_EXCEPTION"),
								e);
			}
			// The exception is logged here and also rethrown; the AASConfiguration refresh path
			// then logs it again and swallows it.
			throw e;
		} finally {
			if (logger.isEnabledFor(Priority.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_RELOAD_END"));
			}
		}
	}

	/**
	 * Destroys all objects loaded by this factory.
	 */
	public synchronized void destroy() {
		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_DESTROY_BEGIN"));
		}
		if (loader != null) {
			loader.destroy();
		}
		// After destroy, the next getRepository call runs init again and creates a fresh loader
		// from the properties file.
		loader = null;
		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.config.loader.AASConfigurationRepositoryFactory.LOG_DESTROY_END"));
		}
	}

	/**
	 * This will remove the package from a class. That means that
	 * com.cydavik.CommandCenterSecurityProvider will be a
	 * CommandCenterSecurityProvider.
	 * 
	 * @param className
	 *            The class to remove the package from.
	 * @return The class name without the package, if the class has no package
	 *         just return the original class name.
	 */
	protected static String removePackageFromName(String className) {
		String result = className;
		// lastIndexOf returns -1 when there is no dot, so substring(0) keeps the whole name. For
		// example, "a.b.Loader" has its last dot at index 3, which yields "Loader", while "Loader"
		// is returned unchanged.
		int lastPoint = className.lastIndexOf(".");
		result = className.substring(lastPoint + 1);
		return result;
	}

}

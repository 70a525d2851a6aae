/*
 * Gives one shared access point to the rule generation repository. A static initializer creates
 * the single instance and runs init. init reads a properties resource next to this class,
 * instantiates the loader class named by its repository.loader key, and initializes that loader.
 * getRepository delegates to the loader held in a static field shared by all callers, and reload
 * runs destroy then init.
 */
package com.cydavik.cc.bl.appliance.security.rule.generator.loader;

import com.cydavik.cc.bl.appliance.security.rule.generator.loader.exceptions.RuleGenerationLoaderException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This is singleton class
 *
 */
public class RuleGenerationRepositoryFactory {
	/**
	 * Resolved by getResourceAsStream relative to this class's package, since the name has no
	 * leading slash.
	 */
	protected static String RULE_REPOSITORY_FACTORY_PROPERTIES = "RuleGenerationRepositoryFactory.properties";
	protected static String RULE_REPOSITORY_LOADER = "repository.loader";
	protected static RuleGenerationRepositoryFactory instance;
	/**
	 * Set by init and cleared by destroy; getRepository dereferences it, so it relies on a
	 * successful init having run since the last destroy.
	 */
	protected static RuleGenerationLoader loader;

	static {
		try {
			instance = new RuleGenerationRepositoryFactory();
			init();
		} catch (RuleGenerationLoaderException e) {
			// A failure here aborts class initialization, so every later use of this class in the
			// same class loader fails too.
			throw new RuntimeException(e.toString());
		}
	}

	protected RuleGenerationRepositoryFactory() {
	}

	public static RuleGenerationRepositoryFactory getInstance() {
		return instance;
	}

	public RuleGenerationRepository getRepository()
			throws RuleGenerationLoaderException {
		return loader.getRepository();
	}

	public static void init() throws RuleGenerationLoaderException {
		try {
			// System properties serve as defaults, so a repository.loader system property is used
			// when the file lacks the key; a key in the file takes precedence.
			Properties props = new Properties(System.getProperties());
			InputStream in = RuleGenerationRepositoryFactory.class
					.getResourceAsStream(RULE_REPOSITORY_FACTORY_PROPERTIES);
			if (in == null)
				throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepositoryFactory.EXCEPTION_RESOURCE_NOT_FOUND",
						new String[]{RULE_REPOSITORY_FACTORY_PROPERTIES}));
			props.load(in);
			// get repository loader class name
			String loaderClass = props.getProperty(RULE_REPOSITORY_LOADER);
			if (loaderClass == null)
				throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepositoryFactory.EXCEPTION_MISSING_KEY",
                        new String[]{RULE_REPOSITORY_LOADER}));
			try {
				// The named class needs an accessible no-argument constructor and must implement
				// RuleGenerationLoader; each failure caught below is rethrown as a
				// RuleGenerationLoaderException naming the class.
				loader = (RuleGenerationLoader) Class.forName(loaderClass).newInstance();
				loader.init();
			} catch (ClassNotFoundException e) {
				throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepositoryFactory.EXCEPTION_UNABLE_TO_FIND_CLASS",
                        new String[]{loaderClass}), e);
			} catch (IllegalAccessException e) {
				throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepositoryFactory.EXCEPTION_ILLEGAL_ACCESS",
						new String[]{loaderClass}), 
                        e);
			} catch (InstantiationException e) {
				throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepositoryFactory.EXCEPTION_UNABLE_TO_INSTANTIATE",
                        new String[]{loaderClass}), 
                        e);
			} catch (ClassCastException e) {
				throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepositoryFactory.EXCEPTION_CLASS_NOT_IMPLEMENT_INTERFACE",
                                new String[]{loaderClass, RuleGenerationLoader.class.getName()}), 
                        e);
			}
		} catch (IOException e) {
			throw new RuleGenerationLoaderException(CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.appliance.security.rule.generator.loader.RuleGenerationRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CONFIGURATION_FILE"), 
                    e);
		}
	}

	/**
	 * Builds a fresh loader instance rather than reusing the old one; if init throws, the field
	 * may be left null after destroy.
	 */
	public static void reload() throws RuleGenerationLoaderException {
		destroy();
		init();
	}
	
	/**
	 * Lets the current loader release its own state before the reference is dropped; needs a
	 * loader set by an earlier init.
	 */
	public static void destroy() {
		loader.destroy();
		loader= null;
	}
}

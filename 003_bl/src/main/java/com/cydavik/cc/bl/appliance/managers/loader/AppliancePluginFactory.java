/*
 * Builds appliance management plugin objects from definitions held in a repository that a
 * configurable loader supplies. A static initializer creates the single shared instance and runs
 * init, which reads AppliancePluginFactory.properties, instantiates the loader class named under
 * plugin.loader and initializes it. getRepository fetches the loader's repository once and caches
 * it; every plugin lookup goes through that cache, by appliance class name, by primary-key class
 * name, or for all definitions at once. Loader and repository are static, so all callers share
 * them, and reload clears both before building a new loader.
 */
package com.cydavik.cc.bl.appliance.managers.loader;

import com.cydavik.cc.bl.appliance.managers.loader.exceptions.AppliancePluginLoaderException;
import com.cydavik.cc.bl.appliance.managers.loader.exceptions.AppliancePluginNotFoundException;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class AppliancePluginFactory {
	/**
	 * Set once by the static initializer and returned by getInstance; destroy and reload leave it
	 * in place.
	 */
	protected static AppliancePluginFactory instance = null;
	/**
	 * Loader built by init; it is the only source getRepository uses to fill the repository cache.
	 */
	protected static AppliancePluginLoader loader = null;
	/**
	 * Lazily filled cache of the loader's repository, null until the first getRepository call and
	 * again after destroy.
	 */
	protected static AppliancePluginRepository repository = null;

	// AppliancePluginFactory.properties
	protected static String APPLIANCE_PLUGIN_REPOSITORY_FACTORY_PROPERTIES = 
		"AppliancePluginFactory.properties";
	
	// plugin.loader
	protected static String APPLIANCE_PLUGIN_REPOSITORY_LOADER = 
		"plugin.loader";
	
	// Initialize the pluginFactory instance
	static {
		// A failing init aborts class initialization, so the first use of this class fails; only
		// the text of the original exception is kept, not the exception as a cause.
		try {
			AppliancePluginFactory.instance = new AppliancePluginFactory();
			AppliancePluginFactory.init();
		}
		catch (AppliancePluginLoaderException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Protected so callers go through getInstance while subclasses can still extend the factory.
	 */
	protected AppliancePluginFactory() {
		super();
	}


	public static AppliancePluginFactory getInstance() {
		return AppliancePluginFactory.instance;
	}

	/**
	 * The first call asks the loader; later calls reuse the cached repository until destroy clears
	 * it.
	 */
	public AppliancePluginRepository getRepository()
			throws AppliancePluginLoaderException {
		if (AppliancePluginFactory.repository == null) {
			AppliancePluginFactory.repository = AppliancePluginFactory.loader
					.getRepository();
		}
		return AppliancePluginFactory.repository;
	}

	public static void init() throws AppliancePluginLoaderException {
		try {
			// System properties act as defaults, so plugin.loader can also be supplied as a system
			// property when the file does not contain it.
			Properties props = new Properties(System.getProperties());
			// The name has no leading slash, so the file is looked up in the same package as this
			// class.
			InputStream in = AppliancePluginFactory.class
					.getResourceAsStream(AppliancePluginFactory.APPLIANCE_PLUGIN_REPOSITORY_FACTORY_PROPERTIES);
			// A missing file is turned into an IOException so that the outer catch reports it as a
			// configuration file load failure.
			if (in == null) {
				throw new IOException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_RESOURCE_NOT_FOUND",
						new String[] { AppliancePluginFactory.APPLIANCE_PLUGIN_REPOSITORY_FACTORY_PROPERTIES }));
			}
			props.load(in);
			String loaderClass = props
					.getProperty(APPLIANCE_PLUGIN_REPOSITORY_LOADER);
			if (loaderClass == null) {
				throw new AppliancePluginLoaderException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_MISSING_KEY_IN_CONFIGURATION",
										new String[] { AppliancePluginFactory.APPLIANCE_PLUGIN_REPOSITORY_LOADER }));
			}
			// The loader class needs an accessible no-argument constructor and must implement
			// AppliancePluginLoader; each of the four failures below is reported with the same
			// message naming the class.
			try {
				AppliancePluginFactory.loader = (AppliancePluginLoader) Class
						.forName(loaderClass).newInstance();
				AppliancePluginFactory.loader.init();
			}
			catch (ClassNotFoundException e) {
				throw new AppliancePluginLoaderException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
										new String[] { loaderClass }), e);
			}
			catch (IllegalAccessException e) {
				throw new AppliancePluginLoaderException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
										new String[] { loaderClass }), e);
			}
			catch (InstantiationException e) {
				throw new AppliancePluginLoaderException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
										new String[] { loaderClass }), e);
			}
			catch (ClassCastException e) {
				throw new AppliancePluginLoaderException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
										new String[] { loaderClass }), e);
			}
		}
		catch (IOException e) {
			// Covers both the missing resource and a read error from props.load.
			throw new AppliancePluginLoaderException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_UNABLE_TO_LOAD_CONFIGURATION_FILE"),
					e);
		}
	}

	/**
	 * The loader is replaced and the cached repository is dropped, so getRepository fetches it
	 * again afterwards.
	 */
	public static void reload() throws AppliancePluginLoaderException {
		AppliancePluginFactory.destroy();
		AppliancePluginFactory.init();
	}

	/**
	 * Only the shared loader and repository cache are cleared; init must run again before
	 * getRepository can fetch a repository.
	 */
	public static void destroy() {
		loader = null;
		repository = null;
	}
	
	/**
	 * Creates a new instance for every definition that carries a management plugin definition and
	 * skips the others; an empty repository gives an empty collection, and any single failure
	 * aborts the whole call with no partial result.
	 */
	public Collection getApplianceManagementPlugins() throws AppliancePluginLoaderException {
		AppliancePluginRepository repository = this.getRepository();
		Collection plugins = new ArrayList();
		for (Iterator iterator = repository.getAppliancePluginDefinitions().iterator(); iterator.hasNext();) {
			AppliancePluginDefinition pluginDefinition = (AppliancePluginDefinition) iterator.next();
			ApplianceManagementPluginDefinition managementPluginDefinition = pluginDefinition.getApplianceManagementPluginDefinition();
			if (managementPluginDefinition != null) {
				String clazz = managementPluginDefinition.getAppliancePluginClassName();
				if (clazz == null) {
					throw new AppliancePluginNotFoundException(
							CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_APPLIANCE_MANAGEMENT_PLUGIN_NULL_NOT_FOUND"));
				}
				Class pluginClass = null;
				try {
					pluginClass = Class.forName(clazz);
				}
				catch (ClassNotFoundException ex) {
					throw new AppliancePluginLoaderException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.AppliancePluginFactory.EXCEPTION_CLASS_NOT_FOUND",
							new String[] {
								clazz
							}
						), ex);
				}
				// The interface check runs before instantiation, so a class of the wrong type is
				// reported by name instead of failing on the cast.
				if (!ApplianceManagementPlugin.class.isAssignableFrom(pluginClass)) {
					throw new AppliancePluginLoaderException(
						CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.AppliancePluginFactory.EXCEPTION_CLASS_NOT_IMPLEMENT_INTERFACE",
							new String[] {
								pluginClass.getName(),
								ApplianceManagementPlugin.class.getName()
							}
						)
					);
				}
				ApplianceManagementPlugin plugin = null;
				try {
					plugin = (ApplianceManagementPlugin) pluginClass.newInstance();
				}
				catch (InstantiationException ex) {
					throw new AppliancePluginLoaderException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.AppliancePluginFactory.EXCEPTION_COULD_NOT_INSTANTIATE_CLASS",
							new String[] {
								managementPluginDefinition.getAppliancePluginClassName()
							}),
							ex
						);
				}
				catch (IllegalAccessException ex) {
					throw new AppliancePluginLoaderException(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.appliance.managers.plugins.AppliancePluginFactory.EXCEPTION_COULD_NOT_INSTANTIATE_CLASS",
							new String[] {
								managementPluginDefinition.getAppliancePluginClassName()
							}
						), ex);
				}
				plugins.add(plugin);
			}
		}
		return plugins;
	}
	
	/**
	 * Matches on the runtime class name of the key and passes true so the repository is searched
	 * by primary-key class.
	 */
	public ApplianceManagementPlugin getApplianceManagementPlugin(AppliancePK appliancePK)
			throws AppliancePluginLoaderException {
		if (appliancePK == null) {
			throw new AppliancePluginNotFoundException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_APPLIANCE_MANAGEMENT_PLUGIN_FOR_APPLIANCE_PK_NULL_NOT_FOUND"));
		}		
		return getApplianceManagementPlugin(appliancePK.getClass().getName(), true);		
	}
	
	/**
	 * Same lookup keyed on the appliance's runtime class name, with false selecting the search by
	 * appliance class.
	 */
	public ApplianceManagementPlugin getApplianceManagementPlugin(Appliance appliance)
			throws AppliancePluginLoaderException {
		if (appliance == null) {
			throw new AppliancePluginNotFoundException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_APPLIANCE_MANAGEMENT_PLUGIN_FOR_APPLIANCE_NULL_NOT_FOUND"));
		}
		return getApplianceManagementPlugin(appliance.getClass().getName(), false);
	}

	/**
	 * Each call creates a fresh plugin instance; nothing here caches plugins, only the repository
	 * is reused.
	 */
	protected ApplianceManagementPlugin getApplianceManagementPlugin(String className, boolean isAppliancePKClassName)
			throws AppliancePluginLoaderException {
		AppliancePluginRepository repository = this.getRepository();
		AppliancePluginDefinition pluginDefinition = null;		
		if (isAppliancePKClassName) {
			pluginDefinition = repository.findAppliancePluginDefinitionByAppliancePKClass(className);
		}
		else {
			pluginDefinition = repository.findAppliancePluginDefinitionByApplianceClass(className);
		}		
		// A class with no registered definition is reported as not found below.
		ApplianceManagementPluginDefinition managementPluginDefinition = pluginDefinition == null ? null : pluginDefinition.getApplianceManagementPluginDefinition();
		// Both an unregistered class and a definition without a management part end here with the
		// same not-found error.
		if (managementPluginDefinition == null) {
			throw new AppliancePluginNotFoundException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_APPLIANCE_MANAGEMENT_PLUGIN_NOT_FOUND"));
		}
		String clazz = managementPluginDefinition.getAppliancePluginClassName();
		if (clazz == null) {
			throw new AppliancePluginNotFoundException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory.EXCEPTION_APPLIANCE_MANAGEMENT_PLUGIN_NULL_NOT_FOUND"));
		}
		Class pluginClass = null;
		try {
			pluginClass = Class.forName(clazz);
		}
		catch (ClassNotFoundException ex) {
			throw new AppliancePluginLoaderException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.AppliancePluginFactory.EXCEPTION_CLASS_NOT_FOUND",
					new String[] {
						clazz
					}),
					ex
				);
		}
		// For example, if clazz names a class that does not implement ApplianceManagementPlugin,
		// the error carries both that class name and the interface name.
		if (!ApplianceManagementPlugin.class.isAssignableFrom(pluginClass)) {
			throw new AppliancePluginLoaderException(CommandCenterCoreMessages.getString(
				"com.cydavik.cc.bl.appliance.managers.plugins.AppliancePluginFactory.EXCEPTION_CLASS_NOT_IMPLEMENT_INTERFACE",
				new String[] {
					pluginClass.getName(),
					ApplianceManagementPlugin.class.getName()
				}
				));
		}
		ApplianceManagementPlugin plugin = null;		
		try {
			// Requires an accessible no-argument constructor; an abstract class or a private
			// constructor is reported as could not instantiate.
			plugin = (ApplianceManagementPlugin) pluginClass.newInstance();
		}
		catch (InstantiationException ex) {
			throw new AppliancePluginLoaderException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.plugins.AppliancePluginFactory.EXCEPTION_COULD_NOT_INSTANTIATE_CLASS",
					new String[] {
						clazz
					}),
					ex
				);
		}
		catch (IllegalAccessException ex) {
			throw new AppliancePluginLoaderException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.plugins.AppliancePluginFactory.EXCEPTION_COULD_NOT_INSTANTIATE_CLASS",
					new String[] {
						clazz
					}), 
					ex
				);
		}
		return plugin;
	}
}

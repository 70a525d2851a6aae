/*
 * Chooses and holds the single CommandLoader that supplies the command repository. When the class
 * loads, a static block creates the shared instance and runs init. init reads a properties
 * resource next to this class, takes the loader class name from the repository.loader key, creates
 * that class by reflection and calls its init. getRepository then returns whatever that loader
 * gives back. All state is static, so destroy, init and reload affect every caller at once.
 */
package com.cydavik.cc.bl.command.loader;

import com.cydavik.cc.bl.command.loader.exceptions.CommandLoaderException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This is a singleton factory for command loaders.
 * 
 * Note the factory is actually a repository factory given the return type.
 * 
 */
public class CommandRepositoryFactory {

    protected static CommandRepositoryFactory instance;

    /**
     * This file is used when looking up the name of the command loader class.
     */
    protected static String COMMAND_REPOSITORY_FACTORY_PROPERTIES = "CommandRepositoryFactory.properties";

    /**
     * This key names the command loader class used to load all of the commands.
     * 
     * @see CommandRepositoryFactory#COMMAND_REPOSITORY_FACTORY_PROPERTIES
     */
    protected static String COMMAND_REPOSITORY_LOADER = "repository.loader";

    /**
     * Set by init and cleared by destroy, so it is null between a destroy and a later successful
     * init.
     */
    protected static CommandLoader loader;

    static {
        // Running init here means the first use of the class already reads the configuration and
        // builds the loader. A failure is rethrown unchecked with only the exception's text, and
        // the JVM reports it as ExceptionInInitializerError.
        try {
            instance = new CommandRepositoryFactory();
            CommandRepositoryFactory.init();
        } catch (CommandLoaderException e) {
            throw new RuntimeException(e.toString());
        }
    }

    protected CommandRepositoryFactory() {
    }

    public static CommandRepositoryFactory getInstance() {
        return instance;
    }

    /**
     * Get the repository.
     * 
     * @return The repository.
     * @throws CommandLoaderException
     */
    public CommandRepository getRepository() throws CommandLoaderException {
        // Requires loader to be set, which holds after class loading unless destroy ran without a
        // later successful init.
        return loader.getRepository();
    }

    /**
     * Initialize this factory from configuration.
     * 
     * @throws CommandLoaderException
     */
    public static void init() throws CommandLoaderException {

        try {
            // System properties serve as defaults, so repository.loader can also come from a
            // system property; a value in the file takes precedence.
            Properties props = new Properties(System.getProperties());
            // A name without a leading slash resolves against this class's package, so the file
            // must sit beside the class on the classpath.
            InputStream in = CommandRepositoryFactory.class.getResourceAsStream(COMMAND_REPOSITORY_FACTORY_PROPERTIES);
            if (in == null) {
                // This is thrown as an IOException so the outer catch wraps it in the same
                // configuration-load message as a read failure, with this text kept in the cause.
                throw new IOException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.command.loader.CommandRepositoryFactory.EXCEPTION_RESOURCE_NOT_FOUND",
                        new String[] { COMMAND_REPOSITORY_FACTORY_PROPERTIES }));
            }
            props.load(in);

            String loaderClass = props.getProperty(COMMAND_REPOSITORY_LOADER);
            if (loaderClass == null) {
                throw new CommandLoaderException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.command.loader.CommandRepositoryFactory.EXCEPTION_MISSING_CONFIGURATION_KEY",
                                        new String[] { COMMAND_REPOSITORY_LOADER }));
            }

            // The named class needs an accessible no-argument constructor, and its init runs at
            // once, so the repository is built before this method returns. Each reflective failure
            // gets its own message naming the class, while a CommandLoaderException from the
            // loader's init passes straight through.
            try {
                // Load both the repository and the loader.
                loader = (CommandLoader) Class.forName(loaderClass).newInstance();
                loader.init();
            } catch (ClassNotFoundException e) {
                throw new CommandLoaderException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.command.loader.CommandRepositoryFactory.EXCEPTION_UNABLE_TO_FIND_CLASS",
                                new String[] { loaderClass }), e);
            } catch (IllegalAccessException e) {
                throw new CommandLoaderException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.command.loader.CommandRepositoryFactory.EXCEPTION_ILLEGAL_ACCESS",
                                new String[] { loaderClass }), e);
            } catch (InstantiationException e) {
                throw new CommandLoaderException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.command.loader.CommandRepositoryFactory.EXCEPTION_UNABLE_TO_INSTANTIATE_CLASS",
                                        new String[] { loaderClass }), e);
            } catch (ClassCastException e) {
                // The cast raises this when the class exists but does not implement CommandLoader.
                throw new CommandLoaderException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.command.loader.CommandRepositoryFactory.EXCEPTION_CLASS_NOT_IMPLEMENT_INTERFACE",
                                        new String[] { loaderClass, CommandLoader.class.getName() }), e);

            }
        } catch (IOException e) {
            throw new CommandLoaderException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.loader.CommandRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CONFIGURATION_FILE"),
                    e);
        }

    }

    /**
     * Reload the factory.
     * 
     * @throws CommandLoaderException
     */
    public static void reload() throws CommandLoaderException {
        // Because the loader is cleared first, a failing init leaves it null instead of keeping
        // the previous one.
        destroy();
        init();
    }

    /**
     * Clean up the factory.
     */
    public static void destroy() {
        loader = null;
    }

}

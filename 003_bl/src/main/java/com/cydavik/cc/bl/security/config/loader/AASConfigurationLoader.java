package com.cydavik.cc.bl.security.config.loader;

import com.cydavik.cc.bl.security.config.loader.exceptions.AASConfigurationLoaderException;

import java.io.Serializable;

/**
 * An AAS configuration loader class.
 * 
 */
public interface AASConfigurationLoader extends Serializable {

    /**
     * Initialize the loader.
     * 
     * @throws AASConfigurationLoaderException Thrown by the loader if something wrong occurs during initialization.
     */
    public abstract void init() throws AASConfigurationLoaderException;

    /**
     * Reload or refresh the loader, this can be implemented as init() if the repository should be refreshed or as an
     * empty method if refreshing the repository is not supported.
     * 
     * @throws AASConfigurationLoaderException Thrown by the loader if something wrong occurs during reload.
     */
    public abstract void reload() throws AASConfigurationLoaderException;

    /**
     * Retrieve the configuration repository. If the repository is not initialized then this method should call init().
     * 
     * @return The repository, cannot be <code>null</code>.
     * @throws AASConfigurationLoaderException Thrown by the loader if something wrong occurs during loading or init.
     */
    public abstract AASConfigurationRepository getRepository() throws AASConfigurationLoaderException;

    /**
     * Destroy the repository and all loaded entities.
     */
    public abstract void destroy();
}

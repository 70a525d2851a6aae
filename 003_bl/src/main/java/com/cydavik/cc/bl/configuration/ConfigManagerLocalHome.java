package com.cydavik.cc.bl.configuration;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface for configuration manager session bean
 * 
 */
public interface ConfigManagerLocalHome extends EJBLocalHome {

    /**
     * Local home factory; creation failures surface as CreateException to the caller.
     */
    public ConfigManagerLocal create() throws CreateException;
}

package com.cydavik.cc.bl.appliance.managers;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface of the Local Appliance Manager.
 *
 */
public interface ApplianceManagerLocalHome extends EJBLocalHome {
    
    /**
     * Creates the local appliance manager session object, and throws CreateException if the
     * container cannot create it.
     */
    ApplianceManagerLocal create() throws CreateException;
    
}

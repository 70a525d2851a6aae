package com.cydavik.cc.bl.appliance.firmware;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local Home interface for managing firmwares.
 *
 */
public interface FirmwareManagerLocalHome extends EJBLocalHome {

    /**
     * Creates the local firmware manager session object, and throws CreateException if the
     * container cannot create it.
     */
    FirmwareManagerLocal create() throws CreateException;
    
}

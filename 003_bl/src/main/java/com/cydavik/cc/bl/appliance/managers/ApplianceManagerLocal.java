package com.cydavik.cc.bl.appliance.managers;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for Appliance manager
 *
 */
public interface ApplianceManagerLocal extends ApplianceManager, EJBLocalObject {

}

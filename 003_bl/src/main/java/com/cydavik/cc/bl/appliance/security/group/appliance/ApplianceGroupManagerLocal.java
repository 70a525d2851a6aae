/*
 * Combines EJBLocalObject with the appliance group operations into a single local interface.
 */
package com.cydavik.cc.bl.appliance.security.group.appliance;

import javax.ejb.EJBLocalObject;

public interface ApplianceGroupManagerLocal extends EJBLocalObject, ApplianceGroupManager {

}

/*
 * Combines EJBLocalObject with the appliance security operations into a single local interface.
 */
package com.cydavik.cc.bl.appliance.security;

import javax.ejb.EJBLocalObject;

public interface ApplianceSecurityManagerLocal extends EJBLocalObject, ApplianceSecurityManager {

}

/*
 * Combines EJBLocalObject with the policy management operations into a single local interface.
 */
package com.cydavik.cc.bl.appliance.security.policy;

import javax.ejb.EJBLocalObject;

public interface PolicyManagerLocal extends EJBLocalObject, PolicyManager {

}

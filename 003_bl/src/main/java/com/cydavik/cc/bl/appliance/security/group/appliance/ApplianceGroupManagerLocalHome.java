/*
 * Local EJB home whose create method gives callers an ApplianceGroupManagerLocal.
 */
package com.cydavik.cc.bl.appliance.security.group.appliance;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ApplianceGroupManagerLocalHome extends EJBLocalHome
{
  public ApplianceGroupManagerLocal create() throws CreateException;
}

/*
 * Local EJB home whose create method supplies a PolicyManagerLocal.
 */
package com.cydavik.cc.bl.appliance.security.policy;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface PolicyManagerLocalHome extends EJBLocalHome
{
  public PolicyManagerLocal create() throws CreateException;
}

/*
 * Local EJB home whose create call returns a SimpleSchedulerManagerLocal bean.
 */
package com.cydavik.cc.bl.ssch;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface SimpleSchedulerManagerLocalHome extends EJBLocalHome{
    public abstract SimpleSchedulerManagerLocal create() throws CreateException;
}

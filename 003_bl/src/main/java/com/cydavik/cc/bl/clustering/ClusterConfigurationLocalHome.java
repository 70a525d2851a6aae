/*
 * Local EJB home whose create method returns a ClusterConfigurationLocal or throws
 * CreateException.
 */
package com.cydavik.cc.bl.clustering;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ClusterConfigurationLocalHome extends EJBLocalHome {
    public ClusterConfigurationLocal create() throws CreateException;
}

/*
 * Local EJB view of ClusterConfiguration, adding no members of its own.
 */
package com.cydavik.cc.bl.clustering;

import javax.ejb.EJBLocalObject;

public interface ClusterConfigurationLocal extends EJBLocalObject,
		ClusterConfiguration {

}

/*
 * Empty subclass that pairs DefaultClusteringManager's behaviour with the ClusteringManagerMBean
 * management interface.
 */
package com.cydavik.cc.bl.clustering;

public class ClusteringManager extends DefaultClusteringManager implements ClusteringManagerMBean {

}

/*
 * Empty subtype of ClusteringResult that lets error results be told apart by type.
 */
package com.cydavik.cc.bl.clustering.message.hierarchy;

public interface ErrorClusteringResult extends ClusteringResult{

}

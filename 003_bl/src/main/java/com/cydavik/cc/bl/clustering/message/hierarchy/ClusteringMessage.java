/*
 * Marker type with no members that makes implementing messages Serializable.
 */
package com.cydavik.cc.bl.clustering.message.hierarchy;

import java.io.Serializable;

public interface ClusteringMessage extends Serializable
{
}

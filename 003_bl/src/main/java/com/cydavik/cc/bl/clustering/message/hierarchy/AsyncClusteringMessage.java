/*
 * Marker type with no members; implementers gain no methods or state.
 */
package com.cydavik.cc.bl.clustering.message.hierarchy;

public interface AsyncClusteringMessage {
}

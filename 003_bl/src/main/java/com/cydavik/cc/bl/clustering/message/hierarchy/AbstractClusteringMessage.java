/*
 * Abstract base for clustering messages; redeclaring toString as abstract makes every concrete
 * subclass write its own instead of inheriting Object's.
 */
package com.cydavik.cc.bl.clustering.message.hierarchy;

public abstract class AbstractClusteringMessage implements ClusteringMessage {

	private static final long serialVersionUID = 3545512919749047604L;

	@Override
	public abstract String toString();
}

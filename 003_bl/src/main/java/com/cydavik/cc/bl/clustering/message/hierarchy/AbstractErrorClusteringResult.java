/*
 * Abstract base for error results of clustering, again forcing every concrete subclass to define
 * its own toString.
 */
package com.cydavik.cc.bl.clustering.message.hierarchy;

public abstract class AbstractErrorClusteringResult implements ErrorClusteringResult {

	private static final long serialVersionUID = 3257281422744958256L;

	@Override
	public abstract String toString();
}

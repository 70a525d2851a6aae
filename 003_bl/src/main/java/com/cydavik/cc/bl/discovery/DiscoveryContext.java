/*
 * Declares a lookup that returns an object for a given class.
 */
package com.cydavik.cc.bl.discovery;

public interface DiscoveryContext
{
	public Object getObject(Class clazz);
}

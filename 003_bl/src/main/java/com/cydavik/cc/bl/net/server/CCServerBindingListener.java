package com.cydavik.cc.bl.net.server;

import javax.naming.Name;

/**
 * A server export object that wants to be told before and after it is bound in JNDI.
 */
public interface CCServerBindingListener {

	public void beforeBind();

	/**
	 * Given the JNDI name the object was bound under.
	 */
	public void afterBind(Name name);
}

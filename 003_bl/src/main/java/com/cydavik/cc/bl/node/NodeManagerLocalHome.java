package com.cydavik.cc.bl.node;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * EJB home used to obtain the stateless NodeManager session bean.
 */
public interface NodeManagerLocalHome extends EJBLocalHome {

	/**
	 * Returns the local interface for the purposes of creating the stateless session object NodeManager.
	 * 
	 * @return the local interface for the NodeManager session bean.
	 */
	public abstract NodeManagerLocal create() throws CreateException;
}

/*
 * Local EJB home; the container implements it and returns SessionManagerLocal references.
 */
package com.cydavik.cc.bl.session;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface SessionManagerLocalHome extends EJBLocalHome {

	/**
	 * CreateException signals the container could not create the bean.
	 */
	public SessionManagerLocal create() throws CreateException;
}

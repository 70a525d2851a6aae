/*
 * Local EJB home interface whose create method returns a new ConnectionManagerLocal bean
 * reference.
 */
package com.cydavik.cc.bl.connection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface for ConnectionManagerLocal.
 */
public interface ConnectionManagerLocalHome extends EJBLocalHome
{

	public ConnectionManagerLocal create() throws CreateException;

}

package com.cydavik.cc.bl.logger;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home used to create LoggerConfiguratorLocal instances.
 */
public interface LoggerConfiguratorLocalHome extends EJBLocalHome {

	/**
	 * Creates the session bean instance
	 * @return the session bean instance
	 * @throws CreateException
	 */
	public LoggerConfiguratorLocal create() throws CreateException;
}

/*
 * Local EJB home through which clients create a CommandProcessorLocal bean.
 */
package com.cydavik.cc.bl.command;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CommandProcessorLocalHome extends EJBLocalHome {

	public CommandProcessorLocal create() throws CreateException;

}

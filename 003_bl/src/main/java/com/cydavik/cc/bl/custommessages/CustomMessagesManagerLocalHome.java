/*
 * Local EJB home interface: clients call create to obtain a CustomMessagesManagerLocal.
 */
package com.cydavik.cc.bl.custommessages;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CustomMessagesManagerLocalHome extends EJBLocalHome {
	public CustomMessagesManagerLocal create() throws CreateException;
}

/*
 * Local EJB home interface whose create method yields a NotificationManagerLocal bean reference.
 */
package com.cydavik.cc.bl.notification;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface NotificationManagerLocalHome extends EJBLocalHome {

	public NotificationManagerLocal create() throws CreateException;

}

/*
 * Local EJB home whose create method returns a UserManagerLocal, throwing CreateException on
 * failure.
 */
package com.cydavik.cc.bl.users;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface UserManagerLocalHome extends EJBLocalHome {
	UserManagerLocal create() throws CreateException;
}

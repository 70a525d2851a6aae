/*
 * EJB local home; create returns the local view, which declares no business methods.
 */
package com.cydavik.cc.bl.webservice.service.user;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface UserManagementServiceLocalHome extends EJBLocalHome {
	UserManagementServiceLocal create () throws CreateException;	
}

package com.cydavik.cc.bl.webservice.service.user;

import javax.ejb.EJBLocalObject;

/**
 * <code>UserManagementService</code> local interface
 *
 */
public interface UserManagementServiceLocal extends EJBLocalObject {
	
	
}

package com.cydavik.cc.bl.users;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface definition for CCActiveUsersService
 *
 */
public interface CCActiveUsersServiceLocalHome	extends EJBLocalHome {
	
	/**
	 * Create new Active Users Service local object
	 * @return com.cydavik.cc.bl.users.CCActiveUsersServiceLocal
	 * @throws CreateException
	 */
	CCActiveUsersServiceLocal create() throws CreateException;
}

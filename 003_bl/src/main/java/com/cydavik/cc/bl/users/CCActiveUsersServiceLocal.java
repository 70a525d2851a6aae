/*
 * Local EJB view joining EJBLocalObject with the active-users service methods.
 */
package com.cydavik.cc.bl.users;

import javax.ejb.EJBLocalObject;

public interface CCActiveUsersServiceLocal 
extends EJBLocalObject, CCActiveUsersService {
}

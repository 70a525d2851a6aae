package com.cydavik.cc.bl.users;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for user manager related operations.
 */
public interface UserManagerLocal extends EJBLocalObject, UserManager {}

package com.cydavik.cc.bl.connection;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the ConnectionManager bean.
 */
public interface ConnectionManagerLocal extends EJBLocalObject , ConnectionManager {
}

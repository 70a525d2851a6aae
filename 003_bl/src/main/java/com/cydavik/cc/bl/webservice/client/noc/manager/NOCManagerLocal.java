package com.cydavik.cc.bl.webservice.client.noc.manager;

import javax.ejb.EJBLocalObject;

/**
 * @see NOCManager
 */

public interface NOCManagerLocal extends EJBLocalObject, NOCManager {

}

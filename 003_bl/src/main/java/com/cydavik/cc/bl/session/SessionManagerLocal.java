package com.cydavik.cc.bl.session;

import javax.ejb.EJBLocalObject;

/**
 * Sesion manager local interface
*/
public interface SessionManagerLocal extends EJBLocalObject, SessionManager {
}

package com.cydavik.cc.bl.webservice.service.security;

import javax.ejb.EJBLocalObject;

/**
 * This is the interface that is exposed to the local clients
 * of the NOC Authentication/Authorization Service
 *
 */
public interface AAServiceLocal extends EJBLocalObject {
}

package com.cydavik.cc.bl.webservice.service.security;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * This is the local clients home interface for NOC Authentication/Authorization
 * Service
 *
 */
public interface AAServiceLocalHome extends EJBLocalHome {

    /**
     * Returns the local interface of this service.
     */
    public AAServiceLocal create() throws CreateException;
}

/*
 * EJB local home whose create method returns a NOCManagerLocal or throws CreateException if
 * creation fails.
 */
package com.cydavik.cc.bl.webservice.client.noc.manager;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface NOCManagerLocalHome extends EJBLocalHome {
    public NOCManagerLocal create() throws CreateException;
}

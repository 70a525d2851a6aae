package com.cydavik.cc.bl.webservice.service.target;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * EJB Home interface for local clients.
 */
public interface TargetManagementServiceLocalHome extends EJBLocalHome {
    /**
     * Returns a new local reference to the bean; container failures surface as CreateException.
     */
    public TargetManagementServiceLocal create() throws CreateException;
}

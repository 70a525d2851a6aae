/*
 * Local home that creates the local view of the logging service bean, which has no business
 * methods.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface LoggingManagementServiceLocalHome extends EJBLocalHome
{
    public LoggingManagementServiceLocal create ()
            throws CreateException;
}

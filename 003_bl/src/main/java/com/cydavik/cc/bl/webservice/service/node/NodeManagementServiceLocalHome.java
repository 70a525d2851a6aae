/*
 * Local home that returns the local view of node management, which has no business methods.
 */
package com.cydavik.cc.bl.webservice.service.node;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface NodeManagementServiceLocalHome extends EJBLocalHome
{
    public NodeManagementServiceLocal create ()
            throws CreateException;
}

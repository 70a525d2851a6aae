/*
 * Local EJB view of node management, declaring no business methods.
 */
package com.cydavik.cc.bl.webservice.service.node;

import javax.ejb.EJBLocalObject;

public interface NodeManagementServiceLocal extends EJBLocalObject
{
}

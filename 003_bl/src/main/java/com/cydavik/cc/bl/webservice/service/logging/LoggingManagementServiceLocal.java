/*
 * Local EJB view of the logging service; it adds no business methods.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import javax.ejb.EJBLocalObject;

public interface LoggingManagementServiceLocal extends EJBLocalObject
{
}

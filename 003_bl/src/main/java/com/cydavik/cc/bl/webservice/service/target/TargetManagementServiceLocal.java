/*
 * Local EJB component interface with no business methods beyond those inherited from
 * EJBLocalObject.
 */
package com.cydavik.cc.bl.webservice.service.target;

import javax.ejb.EJBLocalObject;

public interface TargetManagementServiceLocal extends EJBLocalObject {
}

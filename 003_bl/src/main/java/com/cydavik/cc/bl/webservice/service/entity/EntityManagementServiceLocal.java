package com.cydavik.cc.bl.webservice.service.entity;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for EntityManagementService
 */
public interface EntityManagementServiceLocal extends EJBLocalObject {

}

/*
 * Remote EJB view of the entity management service. Clients can look up an entity's access methods
 * for a user, by entity name or by object ID, and can submit discovered entities for processing.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.cydavik.cc.bl.webservice.common.noc.Entity;
import com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException;
import com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface EntityManagementServiceRemote extends EJBObject
{
	public AccessMethod[] getAllAccessMethodsForAnEntityByName(String userName, String entityName)  
			throws RemoteException, EntityManagementException;
	
	/**
	 * Runs the same lookup as the by-name variant, keyed by the entity's object ID instead.
	 */
	public AccessMethod[] getAllAccessMethodsForAnEntityByID(String userName, String entityObjectId) 
			throws RemoteException, EntityManagementException;
	
	public boolean processDiscoveredEntity(Entity entity)
			throws RemoteException, EntityManagementException;
    		
}

package com.cydavik.cc.bl.webservice.service.entity;

import com.cydavik.cc.bl.webservice.common.noc.Entity;
import com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException;
import com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for EntityManagementService
 */
public interface EntityManagementService extends Remote {


	/**
     * Get a list of access methods based on entity name
	 * @param entityName
	 * @param username
	 * @return array of access methods
	 * @throws RemoteException
	 * @throws EntityManagementException
	 */
	public AccessMethod[] getAllAccessMethodsForAnEntityByName(String entityName, String username)
    throws RemoteException, EntityManagementException;

	
	/**
     * Get a list of access methods based on entity ID
	 * @param entityID
	 * @param username
	 * @return array of access methods
	 * @throws RemoteException
	 * @throws EntityManagementException
	 */
	public AccessMethod[] getAllAccessMethodsForAnEntityByID(String entityID, String username)
		throws RemoteException, EntityManagementException;

	/**
	 * Web service API call to process the discovered entity information
	 * @param entity - entity object to process and store
	 * @return true/false
	 * @throws RemoteException
	 * @throws EntityManagementException
	 */
	public boolean processDiscoveredEntity(Entity entity)  
		throws RemoteException, EntityManagementException;

}

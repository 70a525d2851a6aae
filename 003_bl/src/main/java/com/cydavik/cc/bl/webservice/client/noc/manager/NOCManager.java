package com.cydavik.cc.bl.webservice.client.noc.manager;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.noc.NOCConfigurationPasscodesObject;
import com.cydavik.cc.bl.objects.dto.noc.NOCDataForUpdate;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;
import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;
import com.cydavik.cc.bl.objects.persistable.ws.pk.ThirdPartyWSClientConfigurationPK;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.common.noc.Entity;
import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;

import java.util.Collection;

/**
 * The NOCManager acts as the business logic component of all NOC functionality.
 */

public interface NOCManager {

	/**
	 * Attempts to run the NOC configuration process.
	 * 
	 * @param nocConfig
	 * @return NOCConfigurationPasscodesObject
	 * @throws NOCManagerException
	 */
	public NOCConfigurationPasscodesObject startNOCConfiguration(NOCConfiguration nocConfig) throws NOCManagerException;

	/**
	 * Finishes the NOC configuration process.
	 * 
	 * @param correlationUUID
	 * @throws NOCManagerException
	 */
	public void finishNOCConfiguration(String correlationUUID) throws NOCManagerException;

	/**
	 * Cancels current NOC configuration process.
	 * 
	 * @param correlationUUID
	 */
	public void cancelNOCConfiguration(String correlationUUID);

	/**
	 * Expires a NOC configuration.
	 * 
	 * @param nocID
	 * @param correlationUUID
	 * @throws NOCManagerException
	 */
	public void expireNOCConfiguration(String nocID, String correlationUUID) throws NOCManagerException;

	/**
	 * Updates a NOC configuration.
	 * 
	 * @param newConfig
	 * @param nocData
	 * @throws NOCManagerException
	 */
	public void updateNOCConfiguration(NOCConfiguration newConfig, NOCDataForUpdate nocData) throws NOCManagerException;

	/**
	 * Removes the NOC configuration with the given key; failures surface as NOCManagerException.
	 */
	public void deleteNOCConfiguration(NOCConfigurationPK nocID) throws NOCManagerException;

	/**
	 * Loads one NOC configuration by its key; failures surface as NOCManagerException.
	 */
	public NOCConfiguration getNOCConfiguration(NOCConfigurationPK nocID) throws NOCManagerException;

	/**
	 * Returns every stored NOC configuration as an untyped collection of NOCConfiguration objects.
	 */
	public Collection getAllNOCConfigurations() throws NOCManagerException;

	/**
	 * Initiates sign on process.
	 * 
	 * @param nocID
	 * @param session
	 * @param context
	 * @throws NOCManagerException
	 */
	public String signOnToNOC(NOCConfigurationPK nocID, String session, CommandExecutorContext context)
			throws NOCManagerException;

	/**
	 * Synchronizes targets with the NOC configuration nocID.
	 * 
	 * @param nocID
	 *            Configuration ID.
	 */
	public void synchronizeTargetsWithNOC(NOCConfigurationPK nocID) throws NOCManagerException;

	/**
	 * Processes a discovered target device.
	 * 
	 * @param discoveredTarget
	 * @param correlationUUID
	 * @throws NOCManagerException
	 */
	public void processDiscoveredTarget(TargetDevice discoveredTarget, String correlationUUID)
			throws NOCManagerException;

	/**
	 * Processes a discovered entity.
	 * 
	 * @param entityInfo
	 * @param correlationUUID
	 * @throws NOCManagerException
	 */
	public boolean processDiscoveredEntity(Entity entityInfo, String correlationUUID) throws NOCManagerException;

	/**
	 * Sends a CC -> NOC HeartBeat.
	 */
	public void sendHeartbeat(NOCConfigurationPK nocID) throws NOCManagerException;
	
	/**
	 * Adds a NOC configuration.
	 * 
	 * @param nnc
	 * @throws NOCManagerException
	 */
	public void insertNOCConfiguration (final NOCConfiguration nnc) throws NOCManagerException;
	/**
	 * Adds a WS Client.
	 * 
	 * @param ctx
	 * @param client
	 * @param cert
	 * @throws NOCManagerException
	 */
	public void addWSClient(final CommandExecutorContext ctx,
			ThirdPartyWSClientConfiguration client, WSClientCertificate cert) throws NOCManagerException;

	/**
	 * Updates a WS Client.
	 * 
	 * @param ctx
	 * @param client
	 * @param cert
	 * @throws NOCManagerException
	 */
	public void updateWSClient(final CommandExecutorContext ctx,
			ThirdPartyWSClientConfiguration client, WSClientCertificate cert) throws NOCManagerException;

	/**
	 * Deletes a WS Client given its pk.
	 * 
	 * @param context
	 * @param clientID
	 * @throws NOCManagerException
	 */
	public void deleteWSClient(CommandExecutorContext context,
			ThirdPartyWSClientConfigurationPK clientID) throws NOCManagerException;

	/**
	 * Deletes all WS Clients.
	 * 
	 * @throws NOCManagerException
	 */
	public void deleteAllWSClients(CommandExecutorContext context) throws NOCManagerException;

	/**
	 * Returns all WS Clients.
	 * 
	 * @param ctx
	 * @return WS Clients
	 * @throws NOCManagerException
	 */
	public Collection getAllWSClients(final CommandExecutorContext ctx) throws NOCManagerException;

	/**
	 * Returns a WSClientCertificate by clientID.
	 * 
	 * @param ctx
	 * @param clientID
	 * @return certificate
	 * @throws NOCManagerException
	 */
	public WSClientCertificate getWSClientCertificateByClientID(CommandExecutorContext ctx, Integer clientID)
			throws NOCManagerException;

	public void updateWSClientCertificate(CommandExecutorContext ctx, WSClientCertificate wsClientCertificate)
			throws NOCManagerException;
}

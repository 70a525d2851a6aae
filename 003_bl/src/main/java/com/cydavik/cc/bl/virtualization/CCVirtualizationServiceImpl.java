/*
 * Keeps a registry of virtual center and ESX server appliances, each tied to a connection id of
 * one shared web-services client, and turns what that client polls into appliance, virtual
 * machine, disk and datastore fields. The constructor loads the stored appliances and registers
 * them. Add, update and delete events then keep the registry current. poll builds connection data,
 * runs the client under a lock on the client object, and passes the results through
 * processPolledData, extractServerData, extractVirtualMachines and retrieveDatastores. Reboot,
 * power state and console access first poll an appliance once since service start, then act
 * through the connection id kept in the map.
 */
package com.cydavik.cc.bl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddVirtualApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteVirtualApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateVirtualApplianceEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsListener;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualDatastoreInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualDiskInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CCX509TrustManager;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;
import com.cydavik.cc.bl.virtualization.interfaces.VirtualizationService;
import com.cydavik.ccnoc.common.java.PersistenceException;
import com.cydavik.ccnoc.ws.vmware.client.VMwareSDKConnectionData;
import com.cydavik.ccnoc.ws.vmware.client.backend.VMwareDataBuilder;
import com.cydavik.ccnoc.ws.vmware.client.data.KVMAccessData;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareDatastore;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareDevice;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareHostConsoleVirtualNic;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareSDKServer;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareServer;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareServerDNSServerAddress;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareVirtualHost;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareVirtualHostDriveInfo;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareVirtualHostNetworkInfo;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareVirtualHostNetworkInfoIpAddress;
import com.cydavik.ccnoc.ws.vmware.client.exception.AnotherOperationInProgressException;
import com.cydavik.ccnoc.ws.vmware.client.exception.ConnectionDataErrorException;
import com.cydavik.ccnoc.ws.vmware.client.exception.ConnectionFailureErrorException;
import com.cydavik.ccnoc.ws.vmware.client.exception.ConnectionSSLException;
import com.cydavik.ccnoc.ws.vmware.client.exception.CredentialDataErrorException;
import com.cydavik.ccnoc.ws.vmware.client.exception.DeadConnectionException;
import com.cydavik.ccnoc.ws.vmware.client.exception.DisconnectFailureException;
import com.cydavik.ccnoc.ws.vmware.client.exception.GeneralWebServicesException;
import com.cydavik.ccnoc.ws.vmware.client.exception.InsufficientPermissionsException;
import com.cydavik.ccnoc.ws.vmware.client.exception.InvalidStateException;
import com.cydavik.ccnoc.ws.vmware.client.exception.VMwareConnectionNotCreatedException;
import com.cydavik.ccnoc.ws.vmware.client.exception.VMwareServerInvalidStateException;
import com.cydavik.ccnoc.ws.vmware.client.exception.VMwareServerUnsupportedOperationException;
import com.cydavik.ccnoc.ws.vmware.client.impl.VMwareWebServicesClientImpl;
import com.cydavik.ccnoc.ws.vmware.client.ssl.VMwareSSLCertStorageException;
import com.cydavik.ccnoc.ws.vmware.client.ssl.VMwareSSLConnectionUtil;

import java.rmi.server.UID;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.axis.AxisProperties;
import org.apache.axis.components.net.DefaultSocketFactory;
import org.apache.log4j.Logger;

/**
 * Implementing MonitoringEventsListener lets the dispatcher deliver appliance events to
 * processCCEvent once the constructor has subscribed this instance.
 */
public class CCVirtualizationServiceImpl implements VirtualizationService, MonitoringEventsListener
{
    /**
     * Connection id for throwaway polls: a server not yet registered, or a registered one whose
     * credentials changed. poll removes its data builder after every attempt. Registered
     * connections get ids from 101 upward, so they never use this id.
     */
    protected		static final int				TEST_CONNECTION_ID			= 0;

    /**
     * Logger keyed by the runtime class, so a subclass logs under its own name.
     */
    protected		Logger							log 						= LoggerFactory.getLogger(this.getClass());

    // maps each appliance to its connection info (the vmware client identifies connections by int id)
    protected		Hashtable<VMwareAppliance,VMwareApplianceInfo>			mapApplianceToApplianceInfo;

    /**
     * Single client shared by every appliance. The methods that poll, disconnect, reboot or store
     * connection data all wrap those calls in synchronized(clientImpl), so operations on different
     * appliances run one at a time.
     */
    protected		VMwareWebServicesClientImpl 							clientImpl 				= new VMwareWebServicesClientImpl();

    /**
     * Keystore helper. The constructor initializes it before anything else, and
     * downloadCertificate adds server certificates to it.
     */
    protected       VMwareSSLConnectionUtil                                 vmWareSSLConnectionUtil = new VMwareSSLConnectionUtil("/sg/jboss/server/cc/conf/cydavik.jks", "<keystore-password>");

    /**
     * Counter behind getConnectionID. Only that synchronized method changes it after construction.
     */
    private         int                                                     connectionID;                 
    
    /**
     * Resolves service account names to credentials in getConnectionData.
     */
    private         NodeManager                                             nodeManager;

    /**
     * The order matters. The map, the counter and the node manager must all be ready before the
     * loops call applianceAdded, because applianceAdded takes a new id and may look up a service
     * account. Subscription to events comes last, after the stored appliances are registered.
     */
    public CCVirtualizationServiceImpl() throws Exception {
    	vmWareSSLConnectionUtil.initKeystore();
        // Created before the loading loops below, which put one entry per appliance through
        // applianceAdded.
        mapApplianceToApplianceInfo = new Hashtable<VMwareAppliance, VMwareApplianceInfo>();
        
        connectionID = 100; // first connection id handed out is 101
        
        System.setProperty("org.apache.axis.components.net.SecureSocketFactory",
                        "org.apache.axis.components.net.SunFakeTrustSocketFactory");

        // 30 seconds connection timeout
        AxisProperties.setProperty("axis.connection.timeout", "30000");
        AxisProperties.setProperty(DefaultSocketFactory.CONNECT_TIMEOUT, "30000");
        
        // Fetched before the loops, because applianceAdded reaches getConnectionData, which asks
        // the node manager for an appliance's service account credentials.
        this.nodeManager = BeanHelper.getNodeManager();

        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        ApplianceDatabaseHelper applianceDatabaseHelper = BeanHelper.getApplianceDatabaseHelper();

        // this object used to decrypt the passwords
        EncryptDecryptUtil util = new EncryptDecryptUtil("accessPassword");

        // Each query returns the ids of appliances whose class.name property equals the full class
        // name. A null result skips that loop. Virtual centers are registered first, so they
        // receive the lower ids: two virtual centers and one ESX host get connection ids 101, 102
        // and 103.
        Collection colESXServers = applianceManager.getApplianceIDsByApplianceProperty("class.name", "com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX");
        Collection colVirtualCenterServers = applianceManager.getApplianceIDsByApplianceProperty("class.name", "com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter");

        VMwareVirtualCenterPK virtualCenterPK = null;
        VMwareVirtualCenter virtualCenter = null;
        if (colVirtualCenterServers != null)
        {
            Iterator iterator = colVirtualCenterServers.iterator();
            while (iterator.hasNext())
            {
                virtualCenterPK = new VMwareVirtualCenterPK((Integer) (iterator.next()));
                virtualCenter = (VMwareVirtualCenter) applianceDatabaseHelper.getAppliance(virtualCenterPK);
                // The stored access password is encrypted. It is decrypted in place on the loaded
                // object before applianceAdded copies it into the connection data. Service account
                // credentials come from the node manager instead.
                virtualCenter.setAccessPassword(util.decrypt(virtualCenter.getAccessPassword()));
                this.applianceAdded(virtualCenter);
            }

        }

        VMwareESXPK esxServerPK = null;
        VMwareESX esxServer = null;
        if (colESXServers != null)
        {
            Iterator iterator = colESXServers.iterator();
            while (iterator.hasNext())
            {
                esxServerPK = new VMwareESXPK( (Integer)(iterator.next()) );
                esxServer = (VMwareESX) applianceDatabaseHelper.getAppliance(esxServerPK);
                esxServer.setAccessPassword(util.decrypt(esxServer.getAccessPassword()));
                this.applianceAdded(esxServer);
            }
        }

        // From here on, add, update and delete events reach processCCEvent and change the map
        // loaded above.
        MonitoringEventsDispatcher.getInstance().subscribeForMonitoringEvents(this);
    }

    /**
     * Polls a server with connection data built from the appliance's current fields and fills the
     * appliance from the result. An unregistered appliance is polled under id 0. For a registered
     * one, a fresh connection object is compared with the stored one. If they differ, the poll
     * runs under id 0 and only a success replaces the old connection. Client errors are rethrown
     * as an Exception with a localized message.
     */
    public void poll(VMwareServerAppliance virtualServer) throws Exception
    {
        // A null result means the appliance object is not a key of the map. The lookup uses the
        // appliance's own equals and hashCode.
        VMwareApplianceInfo applianceInfo = mapApplianceToApplianceInfo.get(virtualServer);

        VMwareSDKConnectionData connectionData = null;
        VMwareSDKConnectionData testConnectionData = null;
        
        // Set only when the stored connection data no longer matches the appliance's fields. It
        // drives the connection swap after a successful poll.
        boolean shouldUpdateCredentials = false;
        
        try {
            // Everything that touches the client's connections and data builders stays inside this
            // block. The reads of results further down run after the lock is released.
            synchronized(clientImpl) {
            	if(applianceInfo == null) {
            		// if null, this means that appliance is being added via 'Add' button
            		this.log.info("ApplianceInfo is null for virtual server: " + virtualServer.getIpAddress());
            		// Built with id 0 rather than a counter id, so probing a new server does not
            		// use up a connection id.
            		testConnectionData = this.getConnectionData(virtualServer, TEST_CONNECTION_ID); 
            		this.log.info("New test connection data created for appliance with ip: " + virtualServer.getIpAddress());
                    if("https".equalsIgnoreCase(testConnectionData.getProtocol())) {
                    }
            	}
            	else {
            		int connectionID = applianceInfo.getConnectionID();
            		this.log.info("ApplianceInfo exists, connection id: " + connectionID);
            		// Data stored for this appliance by applianceAdded, or by an earlier
            		// credential swap below.
            		connectionData = clientImpl.getPersistenceFactory().getConnectionData(connectionID);            
            
            		// Built with the same id as the stored data, so any mismatch comes from the
            		// other fields getConnectionData sets (address, credentials, protocol, port),
            		// as far as the data class's equals compares them.
            		testConnectionData = this.getConnectionData(virtualServer, connectionID);        
            		if(connectionData.equals(testConnectionData) == false) {
            			shouldUpdateCredentials = true;
            			this.log.info("Should update credentials for virtual server with ip " + virtualServer.getIpAddress() + ": " + shouldUpdateCredentials);
            			// The changed data is probed under id 0, so the live connection is
            			// untouched until the new credentials are proven. A failed poll throws
            			// before the swap below.
            			testConnectionData.setId(TEST_CONNECTION_ID);
            		}
            	}
            	
                VMwareDataBuilder testConnectionDataBuilder = null;                

                try {
                	this.log.info("Polling virtual server with ip: " + virtualServer.getIpAddress());
                    // The second argument is true only for registered appliances and false for a
                    // first probe.
                    clientImpl.poll(testConnectionData, applianceInfo == null ? false : true);
                }
                catch (Exception e) {
                    this.log.error("Exception occurred while polling virtual server with ip: " + virtualServer.getIpAddress() + ", error: " + (e != null ? e.toString() : e) + " [Connection data: " + testConnectionData.toString() + "]", e);
                    
                    String errorMessage = null;

                    // The first matching type wins. A type not listed falls back to its class name
                    // plus localized message. The new Exception carries only this text, so the
                    // full exception is logged just above.
                    if (e instanceof CredentialDataErrorException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_CREDENTIAL_DATA_ERROR");
                    }
                    else if (e instanceof InsufficientPermissionsException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_INSUFFICIENT_PERMISSIONS_ERROR");
                    }
                    else if (e instanceof DisconnectFailureException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_COULD_NOT_DISCONNECT_ERROR");
                    }
                    else if (e instanceof ConnectionDataErrorException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_CONNECTION_DATA_ERROR");
                    }
                    else if (e instanceof ConnectionSSLException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_CONNECTION_SSL_ERROR");
                    }
                    else if (e instanceof GeneralWebServicesException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_GENERAL_WEB_SERVICE_ERROR");
                    }
                    else if (e instanceof ConnectionFailureErrorException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_CONNECTION_FAILURE_ERROR");
                    }
                    else if (e instanceof DeadConnectionException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_DEAD_CONNECTION_ERROR");
                    }
                    else {
                        errorMessage = e.getClass().getName() + ", " + e.getLocalizedMessage(); 
                    }

                    // Thrown from inside try, so the finally block still removes the id 0 data
                    // builder before the exception leaves the method.
                    throw new Exception(errorMessage);
                }
                finally {                	
                	// Runs on success and failure alike, so no builder is left under id 0 for the
                	// next probe. The removed builder is kept for the swap below. When a
                	// registered appliance is polled under its own id, nothing sits under 0 and
                	// the variable stays null.
                	if(clientImpl.getDataBuilders() != null) {
                		// remove test data builder
                		testConnectionDataBuilder = (VMwareDataBuilder)clientImpl.getDataBuilders().remove(Integer.valueOf(TEST_CONNECTION_ID));
                    	this.log.info("Test data builder removed for virtual server with ip: " + virtualServer.getIpAddress());
                	}                	
                }
                
                // Reached only after a successful poll, because a failure has already thrown.
                if(shouldUpdateCredentials) {
                	try {
                		// A failed disconnect is only logged, so the swap to the new credentials
                		// still goes ahead.
                		clientImpl.disconnect(connectionData);
                    	this.log.info("Disconnected virtual server with ip: " + virtualServer.getIpAddress());
                	}
                	catch(Exception e) {
                    	this.log.info("Could not disconnect virtual server with ip: " + virtualServer.getIpAddress());
                	}
                	
                	// Example: an appliance registered as id 103 gets a new password. It was
                	// probed under 0. The data now takes id 103, the builder moves from key 0 to
                	// 103, and the new data is stored under 103.
                	testConnectionData.setId(connectionData.getId());
                	
                	connectionData = testConnectionData;
                	
                	// Without a builder from the probe, nothing is moved or stored. The old stored
                	// data then stays in place.
                	if(clientImpl.getDataBuilders() != null && testConnectionDataBuilder != null) {
                		clientImpl.getDataBuilders().put(connectionData.getId(), testConnectionDataBuilder);
                		
                		clientImpl.getPersistenceFactory().storeVMWareSDKConnectionData(connectionData);
                	}
                }

                // Any successful poll of a registered appliance counts as its first poll since
                // start. Reboot and virtual machine lookups check this flag before polling on
                // their own.
                if(applianceInfo != null && applianceInfo.isAppliancePolledAfterServiceStart() == false) {
                	applianceInfo.setAppliancePolledAfterServiceStart(true);
                }                
            }

            this.log.info("Processing polled data for virtual server with ip: " + virtualServer.getIpAddress());
            
            // Read under the id now in testConnectionData: the registered id for known appliances,
            // including after a swap, and 0 for an unregistered one.
            VMwareSDKServer vmWareSDKServer = clientImpl.getVmwareSDKServerForConnectionId(testConnectionData.getId());
            ArrayList<VMwareServer> lstVMwareServers = clientImpl.getVmwareServers(testConnectionData.getId());

            // Copies the polled server data into the appliance object that was passed in.
            this.processPolledData(virtualServer, vmWareSDKServer, lstVMwareServers);
            
            this.log.info("Data processed for virtual server with ip: " + virtualServer.getIpAddress());
        }
        catch (Exception e) {
        	 throw e;        	 
        }        
    }

    /**
     * Rejects a server whose reported API type does not match the appliance class, then fills the
     * appliance. A virtual center gets a new ESX child list built from every server it reports. A
     * standalone ESX host is filled from the first server only.
     */
    private void processPolledData(VMwareServerAppliance virtualServer, VMwareSDKServer vmWareSDKServer, ArrayList<VMwareServer> lstVMwareServers) throws Exception  
    {
        // Any API type other than these two strings passes both checks unchanged.
        if("HostAgent".equals(vmWareSDKServer.getApiType())) {
            if(virtualServer instanceof VMwareVirtualCenter) {
                throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.ERROR_CANNOT_ADD_VIRTUAL_HOST_AS_VIRTUAL_CENTER", new Object[]{virtualServer.getIpAddress()}));
            }
        }
        else if("VirtualCenter".equals(vmWareSDKServer.getApiType())) {
            if(virtualServer instanceof VMwareESX) {
                throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.ERROR_CANNOT_ADD_VIRTUAL_CENTER_AS_VIRTUAL_HOST", new Object[]{virtualServer.getIpAddress()}));
            }
        }
        
        if(virtualServer instanceof VMwareVirtualCenter) {
	    	VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) virtualServer;
	
	        if(virtualCenter.getName() == null || virtualCenter.getName().length() == 0) {
	            virtualCenter.setName("VirtualCenter " + virtualCenter.getIpAddress());
	        }
	
	        virtualCenter.setDescription(vmWareSDKServer.getDescription());
	        virtualCenter.setObjectID(vmWareSDKServer.getObjectId());
	        virtualCenter.setVersion(vmWareSDKServer.getVersion());
	        virtualCenter.setOs(vmWareSDKServer.getOsType());
	        virtualCenter.setManufacturer(vmWareSDKServer.getVendor());
	        virtualCenter.setBuild(vmWareSDKServer.getBuild());
	        virtualCenter.setApiType(vmWareSDKServer.getApiType());
	        virtualCenter.setApiVersion(vmWareSDKServer.getApiVersion());
	        
	        // Runs after the object id is set, because assignVirtualID builds the id from it. It
	        // only takes effect when the appliance has no virtual id yet.
	        this.assignVirtualID(virtualCenter, vmWareSDKServer);
	        
	        ArrayList<VMwareESX> lstESXServers = new ArrayList<VMwareESX>();
	
	        VMwareESX esxServer = null;
	
	        // When the client reports no server list, the virtual center's existing ESX list is
	        // left as it was.
	        if (lstVMwareServers != null) {
	            for (VMwareServer vmwareServer : lstVMwareServers) {
	                // Each child is a new object. It inherits the parent's check interval and gets
	                // https on port 443. Standalone is false, so its IP address is taken from the
	                // server data below.
	                esxServer = new VMwareESX();
	                esxServer.setCheckInterval(virtualCenter.getCheckInterval());
	                esxServer.setProtocol("https");
	                esxServer.setTcpPortNumber(443);
	                this.extractServerData(vmwareServer, esxServer, false);
	                lstESXServers.add(esxServer);
	            }
	
	            virtualCenter.setEsxServersList(lstESXServers);
	        }
        }
        else if(virtualServer instanceof VMwareESX) {
	    	VMwareESX esxServer = (VMwareESX)virtualServer;
	    	
	    	// A null or empty list leaves the host's fields unchanged. Servers after the first are
	    	// ignored.
	    	if(lstVMwareServers != null && lstVMwareServers.size() > 0) {
	    		VMwareServer vmWareServer = lstVMwareServers.get(0);
	    		extractServerData(vmWareServer, esxServer, true);	    		
	    	}        	
        }
    }

    /**
     * Copies server state, hardware, DNS, virtual machines and datastores onto an ESX appliance.
     * standalone is true for a directly added host, whose configured IP address is kept. It is
     * false for a child of a virtual center, whose address is chosen from the primary access
     * address or its console NICs.
     */
    private void extractServerData(VMwareServer vmWareServer, VMwareESX esxServer, boolean standalone) throws Exception
    {
        ArrayList<VMwareVirtualHost> lstVirtualHosts = vmWareServer.getVmwareVirtualHosts();

        // Extracted first. Each virtual machine copies esxServer's check interval, which for a
        // child was set before this call.
        List<VMwareVirtualMachine> lstVMwareVirtualMachines = this.extractVirtualMachines(lstVirtualHosts, esxServer);

        esxServer.setVersion(vmWareServer.getVersion());
        esxServer.setState(vmWareServer.getPowerStatus());
        esxServer.setDescription(vmWareServer.getDescription());
        
        // A name already on the appliance wins over the name the server reports.
        if(esxServer.getName() == null || esxServer.getName().length() == 0) {
            esxServer.setName(vmWareServer.getName());        	        	
        }
        
        esxServer.setObjectID(vmWareServer.getObjectId());
        esxServer.setUniqueUserID(vmWareServer.getUuid());

        esxServer.setProcessorSpeed(vmWareServer.getVmwareComputingResources().getCpuSpeed());
        esxServer.setProcessorCores(vmWareServer.getVmwareComputingResources().getCpuCores());
        esxServer.setProcessorType(vmWareServer.getVmwareComputingResources().getCpuModel());
        esxServer.setHyperthreadingActive(vmWareServer.isHyperThreadingActive());
        esxServer.setTotalPhysicalMemory(vmWareServer.getVmwareComputingResources().getMemory());

        esxServer.setModel(vmWareServer.getHardwareModel());
        esxServer.setManufacturer(vmWareServer.getHardwareVendor());

        // These chains require the server's network info and DNS config to be present.
        esxServer.setHostname(vmWareServer.getVmwareServerNetworkInfo().getVmwareServerDNSConfig().getHostName());
        esxServer.setDomain(vmWareServer.getVmwareServerNetworkInfo().getVmwareServerDNSConfig().getDomainName());

        esxServer.setVirtualMachinesList(lstVMwareVirtualMachines);
        
        esxServer.setDhcp(vmWareServer.getVmwareServerNetworkInfo().getVmwareServerDNSConfig().isDhcp() ? Boolean.TRUE : Boolean.FALSE);
        
        esxServer.setRebootSupported(vmWareServer.isRebootSupported());
        esxServer.setInMaintenanceMode(vmWareServer.getInMaintenanceMode());

        esxServer.setDatastoresList(retrieveDatastores(vmWareServer));
        
        // Called after name, object id and UUID are set, so a virtual id created here includes
        // them.
        this.assignVirtualID(esxServer, vmWareServer);

        ArrayList<VMwareServerDNSServerAddress> lstDnsServerIpAddresses = vmWareServer.getVmwareServerNetworkInfo().getVmwareServerDNSConfig().getDnsServerIpAddresses();
        // The first DNS address becomes preferred and the second alternate. Further entries are
        // ignored. With a single entry, the alternate is left unchanged.
        if (lstDnsServerIpAddresses != null && lstDnsServerIpAddresses.size() > 0) {
            esxServer.setPreferredDNS(lstDnsServerIpAddresses.get(0).getDnsServerIpAddress());
        }

        if (lstDnsServerIpAddresses != null && lstDnsServerIpAddresses.size() > 1) {
            esxServer.setAlternateDNS(lstDnsServerIpAddresses.get(1).getDnsServerIpAddress());
        }
        
        if(!standalone) {
            if (vmWareServer.getPrimaryAccessAddress() == null || vmWareServer.getPrimaryAccessAddress().length() <= 0) {
            	// if no primary access ip address is found, use first console virtual network's ip address
                for(VMwareHostConsoleVirtualNic consoleVirtualNic : vmWareServer.getVmwareServerNetworkInfo().getVmwareHostConsoleVirtualNics()) {
                	if(consoleVirtualNic != null && consoleVirtualNic.getIpAddress() != null && consoleVirtualNic.getIpAddress().length() > 0) {
                		
                		// first set to console virtual nic's ip address
                		esxServer.setIpAddress(consoleVirtualNic.getIpAddress());
                		
                		if(consoleVirtualNic.getIpAddress().equals(esxServer.getName())) {                			
                			break;
                		}
                	}
                }
            }
            else {
            	esxServer.setIpAddress(vmWareServer.getPrimaryAccessAddress());
            }
        }        
    }

    /**
     * Polls a fresh copy of the appliance instead of the live object, so a failed poll leaves the
     * live appliance unchanged. The live appliance then merges the polled copy through its own
     * synchronize and returns the appliances it could not synchronize. poll looks the copy up in
     * the map, so whether it counts as registered depends on how appliances compare for equality.
     */
    public List<VMwareAppliance> synchronize(VMwareServerAppliance virtualServer, boolean syncAll) throws Exception
    {
        this.log.info("Synchronizing virtual server with ip: " + virtualServer.getIpAddress());
        
        VMwareServerAppliance newVirtualServer = null;
        
    	if(virtualServer instanceof VMwareVirtualCenter) {
    		newVirtualServer = new VMwareVirtualCenter();
    	}
    	else if(virtualServer instanceof VMwareESX) {
    		newVirtualServer = new VMwareESX();    		
    	}

    	newVirtualServer.copyValuesFrom(virtualServer, true);
    	
    	// Any poll exception propagates, and the merge below is skipped.
    	this.poll(newVirtualServer);

    	List<VMwareAppliance>  failedToSynchronizeAppliances = virtualServer.synchronize(newVirtualServer, syncAll);

        this.log.info("Synchronization completed for virtual server with ip: " + virtualServer.getIpAddress());
        
        return failedToSynchronizeAppliances;
    }

    /**
     * Reboots an ESX host through the connection of parent, the virtual center managing it. A null
     * parent means the host is polled directly and uses its own connection. Afterwards the
     * connection is dropped, so the next operation polls again.
     */
    public void rebootVirtualServer(VMwareServerAppliance esxServer, VMwareServerAppliance parent, boolean isForced) throws Exception
    {
        if (esxServer == null)
        {
            throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_VIRTUAL_SERVER"));
        }

        this.log.info("About to reboot virtual server with ip: " + esxServer.getIpAddress());

        if (parent == null)
            parent = esxServer;

        VMwareApplianceInfo applianceInfo = mapApplianceToApplianceInfo.get(parent);
        // Integer, so a missing map entry yields null and is rejected below.
        Integer connectionId = applianceInfo != null ? applianceInfo.getConnectionID() : null;

        if (connectionId == null) {
        	this.log.error("Could not reboot virtual server with ip: " + esxServer.getIpAddress() + ". Connection id is null.");
            throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_COULD_NOT_REBOOT_VIRTUAL_SERVER", new Object[]{esxServer.getIpAddress()}));
        }

        try {
            synchronized (clientImpl) {
            	// Lazy first poll. poll re-enters the monitor already held here, which intrinsic
            	// locks allow. Its exceptions propagate unchanged.
            	if(applianceInfo.isAppliancePolledAfterServiceStart() == false) {
                    this.poll(parent);
                    
                    applianceInfo.setAppliancePolledAfterServiceStart(true);                    
            	}

                // The host is found by object id within the parent's polled data, so the object id
                // must come from an earlier poll.
                VMwareServer vmWareServer = clientImpl.getVmwareServerById(connectionId, esxServer.getObjectID());

                try {
                    clientImpl.serverReboot(vmWareServer, isForced);
                    
                    // disconnect the server after the reboot
                    applianceInfo.setAppliancePolledAfterServiceStart(false);
                    clientImpl.disconnect(connectionId.intValue());
                    // Together with the cleared flag, removing the builder forces a fresh poll
                    // before the next reboot or virtual machine lookup on this connection.
                    clientImpl.getDataBuilders().remove(connectionId);
                }
                catch (Exception e) {
                	// This mapping lists more client exception types than poll does, such as
                	// operation-in-progress and invalid-state errors.
                	this.log.error("Could not reboot virtual server with ip: " + esxServer.getIpAddress() + ". Error is " + e.getMessage());
                    String errorMessage = null;
                    
                    if (e instanceof CredentialDataErrorException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_CREDENTIAL_DATA_ERROR");
                    } else if (e instanceof ConnectionDataErrorException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_CONNECTION_DATA_ERROR");
                    } else if (e instanceof ConnectionSSLException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_CONNECTION_SSL_ERROR");
                    } else if (e instanceof GeneralWebServicesException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_GENERAL_WEB_SERVICE_ERROR");
                    } else if (e instanceof ConnectionFailureErrorException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_CONNECTION_FAILURE_ERROR");
                    } else if (e instanceof AnotherOperationInProgressException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_ANOTHER_OPERATION_IN_PROGRESS");
                    }
                    else if (e instanceof VMwareConnectionNotCreatedException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_NO_CONNECTION_ERROR");
                    }
                    else if (e instanceof PersistenceException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_PERSISTENCE_ERROR");
                    }
                    else if (e instanceof InvalidStateException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_INVALID_STATE_ERROR");
                    }
                    else if (e instanceof VMwareServerInvalidStateException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_INVALID_SERVER_STATE_ERROR");
                    }
                    else if (e instanceof InsufficientPermissionsException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_INSUFFICIENT_PERMISSIONS_ERROR");
                    }
                    else if (e instanceof VMwareServerUnsupportedOperationException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_UNSUPPORTED_OPERATION_ERROR");
                    }
                    else if (e instanceof DeadConnectionException) {
                        errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_DEAD_CONNECTION_ERROR");
                    }
                    
                    throw new Exception(errorMessage);
                }
            }
        }
        catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns 0 when pollForVirtualHost yields null. That happens for an unregistered server, a
     * failed first poll, or a null from the client. Otherwise it returns the power state the
     * client reports.
     */
    public int getVirtualMachinePowerState(VMwareVirtualMachine virtualMachine, VMwareServerAppliance virtualServer) throws Exception
    {
        try {
        	this.log.info("Retrieving virtual machine power state for vm " + virtualMachine.getName() + ", from esx server " + virtualServer.getIpAddress());
            VMwareVirtualHost virtualHost = pollForVirtualHost(virtualMachine, virtualServer);
        
            if(virtualHost == null) {
            	return 0;
            }
            
        	this.log.info("Retrieved virtual machine power state for vm " + virtualMachine.getName() + ": " + virtualHost.getPowerState());
            
            return virtualHost.getPowerState();            
        }
        catch (Exception e) {
            throw e;
        }
    }

    /**
     * operation is passed through to the client unchanged. If no virtual host is found, the call
     * does nothing and does not throw.
     */
    public void setVirtualMachinePowerState(VMwareVirtualMachine virtualMachine, VMwareServerAppliance virtualServer, int operation) throws Exception
    {
    	VMwareVirtualHost virtualHost = pollForVirtualHost(virtualMachine, virtualServer);

        if(virtualHost != null) {
            synchronized(clientImpl) {
                clientImpl.vmPowerAction(operation, virtualHost);
            }    	
        }
    }

    /**
     * Returns console access as a four-element array in this order: host, port, ticket,
     * configuration file. Returns null when the host or the access data is missing.
     */
    public String[] getVirtualMachineAccess(VMwareVirtualMachine virtualMachine, VMwareServerAppliance virtualServer) throws Exception
    {
    	VMwareVirtualHost virtualHost = pollForVirtualHost(virtualMachine, virtualServer);

        if(virtualHost != null) {
	        KVMAccessData accessData = null;
	        
	        synchronized(clientImpl) {
	        	accessData = clientImpl.getAccessToVM(virtualHost);    		
	        }
	        
	        if(accessData != null) {
	        	String[] ticket = new String[4];
	        	ticket[0] = accessData.getHost();
	        	// getPort must be non-null here.
	        	ticket[1] = accessData.getPort().toString();
	        	ticket[2] = accessData.getTicket();
	        	ticket[3] = accessData.getCfgFile();
	        	
	        	return ticket;
	        }
        }        

    	return null;
    }
    
    /**
     * Finds a virtual machine's host record on the server's registered connection, polling the
     * server first if it has not been polled since start. The lookup and any poll share one hold
     * of the client lock. A failed poll is not rethrown: the flag stays false and null comes back,
     * so the next call retries.
     */
    private VMwareVirtualHost pollForVirtualHost(VMwareVirtualMachine virtualMachine, VMwareServerAppliance virtualServer) throws Exception {
        
        try {
            VMwareVirtualHost virtualHost;
            
            synchronized(clientImpl) {
            	this.log.info("Retrieving virtual host from vmware ws client: " + virtualMachine.getName());

            	String objectId = virtualMachine.getObjectID();
                
                VMwareApplianceInfo applianceInfo = mapApplianceToApplianceInfo.get(virtualServer);
            	if(applianceInfo == null){
                	this.log.info("can't find applianceInfo for id=" + virtualServer.getDeviceID() + ";ip=" + virtualServer.getIpAddress() + ";name=" + virtualServer.getName());

            	}
                Integer connectionId = applianceInfo != null ? applianceInfo.getConnectionID() : null;

                // Unregistered servers yield null rather than an exception.
                if(connectionId == null) {
                	return null;
                }
                
                try {
                    if(applianceInfo.isAppliancePolledAfterServiceStart() == false) {
                        this.poll(virtualServer);
                        
                        applianceInfo.setAppliancePolledAfterServiceStart(true);
                    }                	
                }
                catch (Exception e) {
                    // The flag stays false, so the next call polls again.
                    applianceInfo.setAppliancePolledAfterServiceStart(false);
                    return null;
                }                

                // The object id must match one the client saw in an earlier poll on this
                // connection.
                virtualHost = clientImpl.pollForVirtualHost(connectionId, objectId, true);
            }

            return virtualHost;
        }
        catch (DeadConnectionException e) {
            throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl.EXCEPTION_DEAD_CONNECTION_ERROR"));
        }        
        catch (Exception e) {
            throw e;
        }
    }    
    
    /**
     * Builds a virtual machine object for each non-template host. esxServer supplies the check
     * interval. lstVirtualHosts must be non-null.
     */
    private List<VMwareVirtualMachine> extractVirtualMachines(ArrayList<VMwareVirtualHost> lstVirtualHosts, VMwareESX esxServer) throws Exception
    {
        List<VMwareVirtualMachine> lstVirtualMachines = new ArrayList<VMwareVirtualMachine>();

        VMwareVirtualMachine virtualMachine = null;

        for (VMwareVirtualHost virtualHost : lstVirtualHosts)
        {
            if (virtualHost.getTemplate())
                continue;

            virtualMachine = new VMwareVirtualMachine();

            virtualMachine.setName(virtualHost.getName());
            virtualMachine.setObjectID(virtualHost.getObjectId());
            virtualMachine.setUniqueUserID(virtualHost.getUuid());
            virtualMachine.setVirtualHostName(virtualHost.getServer().getName());
            virtualMachine.setHostname(virtualHost.getHostname());
            virtualMachine.setOs(virtualHost.getDescription());
            virtualMachine.setOsStatus(virtualHost.getOsStatus());
            // Requires tools info and hardware info on every host. The null check on hardware info
            // below comes after this use.
            virtualMachine.setVmWareToolsStatus(virtualHost.getVmwareVirtualHostTools().getStatus());

            virtualMachine.setVirtualMemorySize(virtualHost.getVmwareVirtualHostHWInfo().getMemorySize());

            // The power state is a snapshot taken at poll time.
            virtualMachine.setVirtualMachineStatus(virtualHost.getPowerState());

            virtualMachine.setSuspendedDate(virtualHost.getSuspendTime());
            virtualMachine.setDatastoresList(retrieveDatastores(virtualHost));
            ArrayList<VirtualDiskInfo> virtualDisksList = null;

            // The disk list is set only when drive info exists. Otherwise the virtual machine's
            // disk list is not set.
            if (virtualHost.getVmwareVirtualHostHWInfo() != null &&
                virtualHost.getVmwareVirtualHostHWInfo().getVmwareVirtualHostDriveInfoArray() != null) {
                virtualDisksList = new ArrayList<VirtualDiskInfo>();
                Iterator iterator = virtualHost.getVmwareVirtualHostHWInfo().getVmwareVirtualHostDriveInfoArray().iterator();
                while (iterator.hasNext()) {
                    VMwareVirtualHostDriveInfo virtualHostDriveInfo = (VMwareVirtualHostDriveInfo) iterator.next();
                    VirtualDiskInfo diskInfo = new VirtualDiskInfo();
                    diskInfo.setObjectID(virtualHostDriveInfo.getObjectId());
                    diskInfo.setFileSystemPath(virtualHostDriveInfo.getFileSystemPath());
                    diskInfo.setSizeOfDrive(virtualHostDriveInfo.getSizeOfDrive());
                    diskInfo.setFreeSpaceOnDrive(virtualHostDriveInfo.getFreeSpaceOnDrive());
                    virtualDisksList.add(diskInfo);
                }

                virtualMachine.setVirtualDisksList(virtualDisksList);
            }

            // the virtual machine takes over the check interval of its esx server
            virtualMachine.setCheckInterval(esxServer.getCheckInterval());
            
            // A missing network or address array throws a NullPointerException here. The catch
            // below swallows it, and the machine is kept without an IP address.
            try {
                ArrayList<VMwareVirtualHostNetworkInfo> lstVMNetworkInfo = virtualHost.getVmwareVirtualHostHWInfo().getVmwareVirtualHostNetworkInfoArray();
    
                for (VMwareVirtualHostNetworkInfo vmNetworkInfo : lstVMNetworkInfo) {
                    for (VMwareVirtualHostNetworkInfoIpAddress vmIPAddress : vmNetworkInfo.getIpAddressArray()) {
                        if (vmIPAddress != null && vmIPAddress.getIpAddress() != null) {
                            virtualMachine.setIpAddress(vmIPAddress.getIpAddress());
                            // leave both loops once the first ip address is found
                            throw new Exception();
                        }
                    }
                }
            }
            catch (Exception e) {
                // ip address found, or network info not available
            }

            // Called after name, object id and UUID are set, so a new virtual id includes them.
            this.assignVirtualID(virtualMachine, virtualHost);
            
            lstVirtualMachines.add(virtualMachine);
        }

        return lstVirtualMachines;
    }
    
    /**
     * Converts the datastores of either a virtual host or a server. Any other device type, or a
     * null list, returns null rather than an empty list, and callers store that null.
     */
    private ArrayList<VirtualDatastoreInfo> retrieveDatastores(VMwareDevice vMwareDevice) {
        List<VMwareDatastore> datastores = null;
        
        if(vMwareDevice instanceof VMwareVirtualHost) {
            datastores = ((VMwareVirtualHost)vMwareDevice).getDatastores();            
        }
        else if(vMwareDevice instanceof VMwareServer) {
            datastores = ((VMwareServer)vMwareDevice).getDatastores();            
        }
        
        if(datastores != null) {
            ArrayList<VirtualDatastoreInfo> datastoresList = new ArrayList<VirtualDatastoreInfo>();
            
            for (VMwareDatastore datastore: datastores) {
                VirtualDatastoreInfo datastoreInfo = new VirtualDatastoreInfo();
                
                datastoreInfo.setObjectID(datastore.getObjectId());
                datastoreInfo.setName(datastore.getName());
                datastoreInfo.setType(datastore.getType());
                datastoreInfo.setCapacity(datastore.getCapacity());
                datastoreInfo.setFreeSpace(datastore.getFreeSpace());
                datastoreInfo.setDatastoreServerPaths(datastore.getDatastoreServerPaths());
                datastoreInfo.setVirtualServerObjectIds(datastore.getVmwareServerObjectIds());
                datastoreInfo.setVirtualMachineObjectIds(datastore.getVmwareVirtualHostObjectIds());
                datastoresList.add(datastoreInfo);
            }

            return datastoresList;
        }
        
        return null;
    }

    /**
     * Registers a server. It takes a new connection id, stores connection data under it in the
     * client, and maps the appliance to that id. If storing fails, the appliance is not registered
     * and the used id is not reused. The polled flag starts false, so the first reboot or virtual
     * machine lookup polls before acting.
     */
    public void applianceAdded(VMwareServerAppliance vmWareServerAppliance) throws Exception
    {
    	this.log.info("About to add virtual server with ip: " + vmWareServerAppliance.getIpAddress());
        
        // Each call takes the next counter value, even if storing then fails.
        VMwareSDKConnectionData connectionData = this.getConnectionData(vmWareServerAppliance);

        synchronized (clientImpl) {
            try {
                clientImpl.getPersistenceFactory().storeVMWareSDKConnectionData(connectionData);
            }
            catch (PersistenceException e) {
                this.log.error("Could not store connection data for virtual server with ip: " + vmWareServerAppliance.getIpAddress());
                return;
            }
        }

        VMwareApplianceInfo applianceInfo = new VMwareApplianceInfo(connectionData.getId());

        // Put outside the client lock. Hashtable synchronizes each call on its own.
        mapApplianceToApplianceInfo.put(vmWareServerAppliance, applianceInfo);
        
        this.log.info("Added virtual server with ip: " + vmWareServerAppliance.getIpAddress());
    }

    /**
     * Swaps the map key for the updated appliance object and keeps its connection id and polled
     * flag. Stored connection data is not rebuilt here. The next poll compares it with data built
     * from the new object and swaps credentials when they differ.
     */
    public void applianceUpdated(VMwareServerAppliance vmWareServerAppliance)
    {
    	this.log.info("About to update virtual server with ip: " + vmWareServerAppliance.getIpAddress());

        VMwareServerAppliance oldVMWareServerAppliance = null;
        
        for(Iterator it = mapApplianceToApplianceInfo.keySet().iterator(); it.hasNext(); ) {
        	VMwareServerAppliance next = (VMwareServerAppliance)it.next();
        	
        	// Matching on primary key finds the entry even when the updated object does not equal
        	// the stored key.
        	if(vmWareServerAppliance.getPrimaryKey().equals(next.getPrimaryKey())) {
        		oldVMWareServerAppliance = next;
        		
        		break;
        	}
        }    

        // An appliance that was never registered is left alone. Only the log line below runs.
        if(oldVMWareServerAppliance != null) {

        	synchronized(mapApplianceToApplianceInfo) {

                VMwareApplianceInfo applianceInfo = mapApplianceToApplianceInfo.remove(oldVMWareServerAppliance);
                mapApplianceToApplianceInfo.put(vmWareServerAppliance, applianceInfo);
            }
           	
        }
        
        this.log.info("Updated virtual server with ip: " + vmWareServerAppliance.getIpAddress());
    }

    public void applianceDeleted(VMwareServerAppliancePK vmWareServerAppliancePK)
    {
    	this.log.info("About to delete virtual server with id: " + vmWareServerAppliancePK.getId());

        // iterate over a copy, because applianceDeleted removes entries from the map
        @SuppressWarnings("unchecked")
		Hashtable<VMwareAppliance, VMwareApplianceInfo> mapApplCopy = (Hashtable<VMwareAppliance, VMwareApplianceInfo>) mapApplianceToApplianceInfo.clone();

        Iterator iterator = mapApplCopy.keySet().iterator();

        VMwareServerAppliance virtualServer = null;

        while (iterator.hasNext()) {
            virtualServer = (VMwareServerAppliance) iterator.next();
            // Every key with this primary key is deleted, not just the first.
            if (vmWareServerAppliancePK.equals(virtualServer.getPrimaryKey()))
                this.applianceDeleted(virtualServer);
        }
    }

    /**
     * Unregisters one appliance. The map entry is removed before any client work, so the appliance
     * counts as unregistered even if the cleanup throws. Then the client disconnects the
     * connection, deletes its stored data and drops its data builder, in that order.
     */
    public void applianceDeleted(VMwareServerAppliance vmWareServerAppliance)
    {
        VMwareApplianceInfo applianceInfo = mapApplianceToApplianceInfo.get(vmWareServerAppliance);

        if (applianceInfo != null)
        {
            mapApplianceToApplianceInfo.remove(vmWareServerAppliance);

            int connectionID = applianceInfo.getConnectionID();

            synchronized (clientImpl)
            {
                try
                {
                    clientImpl.disconnect(connectionID);
                    clientImpl.getPersistenceFactory().deleteVMwareSDKConnectionData(connectionID);
                    clientImpl.getDataBuilders().remove(Integer.valueOf(connectionID));
                    this.log.info("Deleted virtual server with ip: " + vmWareServerAppliance.getIpAddress());
                }
                catch (Exception e)
                {
                    // do nothing
                }
            }
        }
    }

    /**
     * Handles the three virtual appliance events. Only server appliance keys are acted on. Add and
     * update load the full appliance through ApplianceManager. Delete needs only the key. Any
     * exception is logged with the event class and key, and never reaches the dispatcher.
     */
    public void processCCEvent(CCEvent event)
    {
        if (event instanceof ApplianceEvent)
        {
            AppliancePK appliancePK = null;
            try
            {
                appliancePK = ((ApplianceEvent) event).getAppliancePK();

                ApplianceManager applianceManager = BeanHelper.getApplianceManager();

                if (event instanceof AddVirtualApplianceEvent)
                {
                    if (appliancePK instanceof VMwareServerAppliancePK)
                    {
                    	VMwareServerAppliance virtualServer =
                    		(VMwareServerAppliance) applianceManager.getAppliance(null, appliancePK);
                        this.applianceAdded(virtualServer);
                    }
                }
                else if (event instanceof UpdateVirtualApplianceEvent)
                {
                    if (appliancePK instanceof VMwareServerAppliancePK)
                    {
                    	VMwareServerAppliance virtualServer =
                    		(VMwareServerAppliance) applianceManager.getAppliance(null, appliancePK);
                        this.applianceUpdated(virtualServer);
                    }
                }
                else if (event instanceof DeleteVirtualApplianceEvent)
                {
                    if (appliancePK instanceof VMwareServerAppliancePK)
                    {
                        this.applianceDeleted((VMwareServerAppliancePK) appliancePK);
                    }

                }
            }
            catch (Exception e)
            {
                this.log.error( "Exception has occurred while processing " + event.getClass().getName() + ", appliancePK: " + appliancePK + ", error: " + e.getMessage());
            }

        }

    }
    
    /**
     * Monitoring events are ignored here. Only CCEvents change the registry.
     */
    public void processInternalEvent(MonitoringEvent event)
    {
    }
    
    /**
     * Uses up a new connection id on every call.
     */
    private VMwareSDKConnectionData getConnectionData(VMwareServerAppliance vmWareServerAppliance) throws Exception {
    	return this.getConnectionData(vmWareServerAppliance, getConnectionID());
    }

    /**
     * Builds connection data from the appliance's real IP address, protocol and port plus
     * credentials. A non-empty service account name takes its username and password from the node
     * manager. Otherwise the appliance's own access username and password are used. The port must
     * be non-null, since it is converted to a string.
     */
    private VMwareSDKConnectionData getConnectionData(VMwareServerAppliance vmWareServerAppliance, int connectionId) throws Exception {
        VMwareSDKConnectionData vmwareSDKConnectionData = new VMwareSDKConnectionData();

        vmwareSDKConnectionData.setHostAddress(vmWareServerAppliance.getRealIpAddress());
        
        if (vmWareServerAppliance.getServiceAccountName() != null && vmWareServerAppliance.getServiceAccountName().length() > 0) {
            try {
                ServiceAccountEntry sAccount = nodeManager.getServiceAccountByName(vmWareServerAppliance.getServiceAccountName());
                vmwareSDKConnectionData.setUsername(sAccount.getServiceAccountUsername());
                vmwareSDKConnectionData.setPassword(sAccount.getServiceAccountPassword());
            }
            catch (NodeManagerException e) {
                throw e;
            }
        }
        else {
            vmwareSDKConnectionData.setUsername(vmWareServerAppliance.getAccessUsername());
            vmwareSDKConnectionData.setPassword(vmWareServerAppliance.getAccessPassword());            
        }    	            
        
        vmwareSDKConnectionData.setProtocol(vmWareServerAppliance.getProtocol());
        vmwareSDKConnectionData.setPort(vmWareServerAppliance.getTcpPortNumber().toString());
        vmwareSDKConnectionData.setId(connectionId);
        return vmwareSDKConnectionData;
    }
    
    /**
     * Pre-increment under the instance lock, so concurrent callers never receive the same id. The
     * first call returns 101.
     */
    private synchronized int getConnectionID() {
        return ++connectionID;
    }

    /**
     * Gives an appliance a virtual id only once. An existing id is never replaced. The id joins
     * real IP, name, object id and UUID with colons, followed by a java.rmi.server.UID string that
     * is unique on its host. Fields still null appear as "null" in the joined text.
     */
    private synchronized void assignVirtualID(VMwareAppliance vmWareAppliance, VMwareDevice vmWareDevice)
    {
        if (vmWareAppliance.getVirtualID() == null)
        {
            String ipAddress = vmWareAppliance.getRealIpAddress();
            String name = vmWareAppliance.getName();
            String objectID = vmWareAppliance.getObjectID();
            String uuid = vmWareAppliance.getUniqueUserID();
            String uid = new UID().toString();
            vmWareAppliance.setVirtualID( ipAddress + ":" + name + ":" + objectID + ":" + uuid + ":" + uid);
        }
    }
    
    private void downloadCertificate(String host, String port) {
        try {
            // addProvider returns -1 without change when the provider is already installed, so
            // repeated calls have no effect.
            Security.addProvider(Security.getProvider("SunJSSE"));
            System.setProperty("java.protocol.handler.pkgs", "sun.net.www.protocol");

            SSLContext ctx;

            ctx = SSLContext.getInstance("TLS");
            // CCX509TrustManager decides which server certificate chains this handshake accepts.
            ctx.init(null, new TrustManager[] { new CCX509TrustManager() },
                            new SecureRandom());

            SSLSocketFactory socketFactory = ctx.getSocketFactory();

            SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(host, Integer.parseInt(port));

            sslSocket.setEnabledProtocols(ctx.getDefaultSSLParameters().getProtocols());
            // The handshake must complete before getSession returns the peer certificates.
            sslSocket.startHandshake(); // establishes the session that carries the peer certificates
            
            Certificate[] serverCerts = sslSocket.getSession().getPeerCertificates();

            if (serverCerts != null && serverCerts.length > 0) {
                // In TLS the first certificate of the peer chain is the server's own, so only that
                // one is stored.
                X509Certificate cert = (X509Certificate) serverCerts[0];
                try {
                    // The alias is a fixed prefix plus the host, so each host maps to one keystore
                    // entry.
                    vmWareSSLConnectionUtil.add(cert, "VMware" + host);
                }
                catch (VMwareSSLCertStorageException e) {
                    // A certificate or alias that is already present counts as success. Any other
                    // storage error is rethrown to the outer catch.
                    if("ALIAS_ALREADY_EXISTS_IN_KEYSTORE".equals(e.getCode()) ||
                       "CERT_ALREADY_EXISTS_IN_KEYSTORE".equals(e.getCode())) {
                        // ignore
                    }
                    else {
                        throw e;
                    }
                }
            }
            
            sslSocket.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-appliance state in the map: the client connection id and whether the server has been
     * polled since the service started. reboot clears the flag, and poll and pollForVirtualHost
     * set it.
     */
    private class VMwareApplianceInfo {
    	private int     connectionID;
    	private boolean isAppliancePersisted;
    	/**
    	 * Starts false, so the first operation on a registered appliance polls it.
    	 */
    	private boolean appliancePolledAfterServiceStart;
    	
    	public VMwareApplianceInfo(int connectionID) {
			super();
			this.connectionID = connectionID;
			this.appliancePolledAfterServiceStart = false;
		}

		public int getConnectionID() {
			return connectionID;
		}

		public void setConnectionID(int connectionID) {
			this.connectionID = connectionID;
		}

		public boolean isAppliancePersisted() {
			return isAppliancePersisted;
		}

		public void setAppliancePersisted(boolean isAppliancePersisted) {
			this.isAppliancePersisted = isAppliancePersisted;
		}

		public boolean isAppliancePolledAfterServiceStart() {
			return appliancePolledAfterServiceStart;
		}

		public void setAppliancePolledAfterServiceStart(boolean isAppliancePolledAfterServiceStart) {
			this.appliancePolledAfterServiceStart = isAppliancePolledAfterServiceStart;
		}

		/**
		 * Equality and hash use only connectionID. Two infos with the same id are equal whatever
		 * their flags.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof VMwareApplianceInfo) {
				VMwareApplianceInfo vmWareApplianceInfo = (VMwareApplianceInfo)obj;
				
				return this.connectionID == vmWareApplianceInfo.connectionID;
			}
			else return false;
		}

		@Override
		public int hashCode() {
			return connectionID;
		}
    }
}

/*
 * Manages one VMware virtual machine as an appliance, using state inherited from the parent
 * plugin: logger, manager, ctx, the sequence and the database operations. Adding a machine first
 * polls VMware through a VMAction, then stores the appliance, a KVM port and a power supply port
 * under fresh sequence ids in one transaction. Building a connection URL goes through the VM's ESX
 * host for remote access, registers a connection with the ConnectionManager and returns a relative
 * web URL. Power control and power status first look up the VM's parent server and then delegate
 * to a VMAction, which each operation creates anew through createAction.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions.VMAction;
import com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions.VMwareApplianceAction;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.VMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.pk.VMKVMPortPK;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Level;

/**
 * 
 * Allows management of a single VMWare Virtual Machine
 *
 */
public class VirtualMachineManagementPlugin extends VMwareApplianceManagementPlugin{

	/**
	 * Always returns a VMAction, so the casts to VMAction elsewhere in this class hold as long as
	 * this override stays in place.
	 */
	@Override
	public VMwareApplianceAction createAction(
			VirtualAppliance appliance) throws ApplianceManagerException {
		return new VMAction(appliance);
	}

	/**
	 * The key is a VMwareVirtualMachinePK, which addApplianceStart casts the result back to.
	 */
	@Override
	protected VMwareAppliancePK createAppliancePK(Integer id) {
		return new VMwareVirtualMachinePK(id);
	}
	
	/**
	 * The steps run in this order: poll VMware, fix the appliance type and firmware, allocate an
	 * id, store the appliance, then add the two ports. Any failure marks the session transaction
	 * rollback-only, so the appliance and its ports are kept or discarded together.
	 */
	@Override
	/**
	 * Adds a VMware virtual machine. Notable entities that are added
	 * are the appliance device, a keyboard, video and mouse port 
	 * and a power supply category port
	 */
	public AppliancePK addApplianceStart(Appliance appliance) throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_ADD_APPLIANCE_BEGIN")); //$NON-NLS-1$
        }
        try {
            final VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) appliance;
            
            /* firmware version is set to value retrieved from VMWare */
            final VMAction action = (VMAction) createAction(virtualMachine);
        	// Polling runs before the type lookup and the firmware read, so both use the data
        	// retrieved from VMware.
        	action.poll();
        	//set the real appliance type
            ApplianceType applianceType = getManager().getApplianceTypeByAppliance(virtualMachine);
            virtualMachine.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());
        	
            String firmwareVersion = action.getFirmwareVersion();
            // A null firmware version leaves whatever value the appliance already carried.
            if (firmwareVersion != null) {
            	virtualMachine.setFirmwareVersion(firmwareVersion);
            }

            // set appliance primary key
            final Sequence seq = getSequence();
            // The id comes from the appliance table's sequence and serves as both the primary key
            // and the stored name's suffix.
            final Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplianceTable()));
            final VMwareVirtualMachinePK virtualMachinePK = (VMwareVirtualMachinePK) createAppliancePK(id);
            virtualMachine.setPrimaryKey(virtualMachinePK);
            final String originalName = virtualMachine.getName();
            // Only the stored row carries the suffix: a VM named "web01" that gets id 42 is stored
            // as "web01_42", and the name is restored afterwards.
            virtualMachine.setName(originalName + "_" + id.toString());
            
            // mark the appliance as synchronized
            virtualMachine.setIsSynchronized(Boolean.TRUE);
           
            /* encrypt the access password before storing the appliance */
            virtualMachine.setAccessPassword( cryptAccessPassword(virtualMachine.getAccessPassword()) );
            // Only the persisted copy holds the encrypted password; the next step decrypts it so
            // the in-memory object keeps the plain value.
            getDatabaseOperations().addAppliance((AppliancePK) virtualMachine.getPrimaryKey(), virtualMachine);
            /* decrypt the password value again for further use */
            virtualMachine.setAccessPassword( decryptAccessPassword(virtualMachine.getAccessPassword()));
            // Restoring the name before the ports are built gives them the original name, for
            // example "web01" and "web01 Power Supply" rather than "web01_42".
            virtualMachine.setName(originalName);
            
            // Port ids come from the port table's sequence, separately from appliance ids, so each
            // of the two ports takes its own number.
            final VMKVMPortPK vmPortPK = new VMKVMPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable())));
            final VMKVMPort vmPort = new VMKVMPort();
            vmPort.setPrimaryKey(vmPortPK);
            vmPort.setAppliancePK(virtualMachinePK);
            vmPort.setPortName(virtualMachine.getName());
            // The KVM port is always port 0 and starts disabled. Its Cydavik port id is the VM's
            // object ID.
            vmPort.setPortNumber(new Integer(0));
            vmPort.setCydavikPortId(virtualMachine.getObjectID());
            // The port type is looked up from the port object itself, so the port is created
            // before this call.
            vmPort.setPortTypePK((PortTypePK) getManager().getPortTypeByPort(vmPort).getPrimaryKey());
            vmPort.setIsEnabled(Boolean.FALSE);
            
            vmPort.setIsSynchronized(Boolean.TRUE);          
            // The KVM port is tied to the VM both through its own appliance key and through the
            // third argument of addPort.
            getDatabaseOperations().addPort((PortPK) vmPort.getPrimaryKey(), vmPort, virtualMachinePK);
                        
            //add a power supply "category" port
            final Integer powerSupplyPortId = new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable()));
            // Unlike the KVM port, this port gets no port number or appliance key on the object;
            // it is linked to the VM only through the addPort argument.
            final PowerSupplyPort powerSupplyPort = new PowerSupplyPort();
            final PowerSupplyPortPK powerSupplyPortPK = new PowerSupplyPortPK(powerSupplyPortId);
            powerSupplyPort.setPrimaryKey(powerSupplyPortPK);
            powerSupplyPort.setPortName(virtualMachine.getName() + " Power Supply");
            powerSupplyPort.setIsSynchronized(Boolean.TRUE);
            final PortType powerSupplyPortType = getManager().getPortTypeByPort(powerSupplyPort);
            powerSupplyPort.setPortTypePK((PortTypePK)powerSupplyPortType.getPrimaryKey());
            getDatabaseOperations().addPort((PortPK) powerSupplyPort.getPrimaryKey(), powerSupplyPort, virtualMachinePK);  
            
            return virtualMachinePK;
        } catch (ApplianceManagerException e) {
            // ApplianceManagerException is rethrown unchanged, while any other exception is
            // wrapped in one; both paths roll the transaction back first.
            getSessionCtx().setRollbackOnly();
            throw e;
        } catch (Exception ex) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin.LOG_ADD_APPLIANCE_END")); //$NON-NLS-1$
            }
        }
	}

	
	/**
	 * Resolves the VM's ESX host, gets remote access to the VM from it and opens a
	 * ConnectionManager connection to that host. For KVM ports it stores the access details on the
	 * connection, and it returns a relative URL that carries the connection id and the normalized
	 * OS and browser names.
	 */
	@Override
	public String getPortConnectionURL(Appliance appliance, Port port,
			Interface iface, String ccHostAddress, ApplianceAccessPoint point, Application application,
			String osName, String browserName, boolean proxyMode, boolean observer) throws ApplianceManagerException {
		
		VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) appliance;
		
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin get VM connection URL: os=" + osName +
            		     ";browser=" + browserName);
        }
		
		VMAction vmAction = (VMAction)createAction(virtualMachine);
		String username = null;
		String password = null;
		String ccConnectionId = null;
		String connecturl = null;
		
		try
		{
			// look up the appliance manager bean
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			// The VM's device id is parsed as the integer key of its ESX host; a non-numeric id
			// throws NumberFormatException, which the last catch wraps.
			VMwareESX esx = (VMwareESX)applianceManager.getAppliance(ctx, new VMwareESXPK(Integer.valueOf(Integer.parseInt(virtualMachine.getDeviceID())) ));

			// A null result means no access could be obtained and ends the call with an exception;
			// element 1 of the array is the connect URL.
			String[] remoteAccess = vmAction.getAccessToVM(virtualMachine, esx);
			
			if (remoteAccess == null) {
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug("com.cydavik.cc.bl.appliance.managers.plugins.virtualmachine.VirtualApplianceManagementPlugin failed to get VM access.");
				}
				throw new ApplianceManagerException(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.GetInterfaceConnectionURLCommandExecutor.INTERFACE_CONNECTION_FAILED"));
			}
			username = remoteAccess[0];
			// The values are URL-encoded in UTF-8 before they become connection parameters.
			username = URLEncoder.encode(username, "UTF-8");
			password = remoteAccess[0];
			password = URLEncoder.encode(password, "UTF-8");

			connecturl = remoteAccess[1];
            
            ConnectionManager connectionManager = BeanHelper.getConnectionManager();

            // The connection targets the ESX host's real IP address and its configured TCP port.
            CCConnectionID connectionId = connectionManager.createConnection(this.getCommandExecutorContext()
                    .getSession(), appliance, port, point, null, null, 
                    esx.getRealIpAddress(), esx.getTcpPortNumber().intValue(), null, 0);
            CCConnection connection = connectionManager.getConnection(connectionId);
            final String xpiVersion = application.getVersion();
            // The CAB version is the application version with dots turned into commas, so "2.1.0"
            // becomes "2,1,0".
            String cabVersion = xpiVersion;
            cabVersion = cabVersion.replace('.', ',');
            
            // Only KVM ports get these parameters; a connection for any other port type is created
            // without them.
            if (port instanceof VMKVMPort) {
	            connection.addParameter("username", username);
	            connection.addParameter("password", password);
                connection.addParameter("ipaddress", esx.getRealIpAddress());
                connection.addParameter("portnumber", String.valueOf(902));
                connection.addParameter("connecturl", connecturl);
                connection.addParameter("cabVersion", cabVersion);
                connection.addParameter("xpiVersion", xpiVersion);
            }
            // The connection id is encoded because it is placed in the URL's query string.
            ccConnectionId = URLEncoder.encode(connectionId.toString(), "UTF-8");
		}catch(UnsupportedEncodingException ue)
		{
			// Every failure in the block, whatever its type, leaves as an
			// ApplianceManagerException.
			throw new ApplianceManagerException(ue);
		}
		catch(ConnectionManagerException e) {
			throw new ApplianceManagerException(e);
		}
		catch(Exception e) {
			throw new ApplianceManagerException(e);
		}
		// A missing OS name defaults to "Windows" and a missing browser name to "IE"; given names
		// are lowercased so the substring checks below ignore case.
		if (osName != null )
			osName = osName.toLowerCase();
		else
			osName = "Windows";
		
		if (browserName != null)
			browserName = browserName.toLowerCase();
		else
			browserName = "IE";

		// For example, "Windows NT" lowercases to "windows nt", which contains "win" and becomes
		// "Windows"; a name matching neither check, such as "Mac OS X", stays as "mac os x".
		if ( osName.indexOf("win") >= 0) {
			osName = "Windows";
		} else if ( osName.indexOf("linux") >= 0) {
				osName = "Linux";
		}
		// A user-agent style value such as "Mozilla/4.0 (compatible; MSIE 6.0)" contains "msie"
		// and becomes "IE"; any browser matching neither check stays lowercased.
		if ( browserName.indexOf("microsoft internet explorer") >= 0 ||
				browserName.indexOf("msie") >= 0){
			
			browserName = "IE";
		} else if (browserName.indexOf("netscape") >= 0 ||
				   browserName.indexOf("firefox") >= 0) {
					browserName = "Firefox";
		}

		// With application id 7 and connection id "abc", the result is
		// "/CommandCenterWeb/application/7?ConnectionId=abc&os=Windows&browser=IE".
		String conUrl = "/CommandCenterWeb/application/" + ((ApplicationPK)application.getPrimaryKey()).getId() + "?ConnectionId=" + ccConnectionId +
		"&os=" + osName + "&browser=" + browserName;

		return conUrl;
	}

	/**
	 * Only KVM ports get an application key; every other port yields null, and the OS and browser
	 * names play no part in the choice.
	 */
	@Override
	public ApplicationPK getAutoDetectApplicationPK(Port port, String osName,
			String browserName) throws ApplianceManagerException {
        ApplicationPK result = null;
        if (port instanceof VMKVMPort) {
            result = new ApplicationPK(new Integer(VM_KVM_APPLICATION_ID)); // application
                                                          // Id - 300
        }
        return result;
	}
	
	/**
	 * The power change is made through the VM's parent server, found by the VM's id; a missing key
	 * or a parent that is not a VMwareServerAppliance raises the same not-found exception.
	 */
	@Override
	public void setPower(Appliance appliance, PowerControlOperation operation ) throws ApplianceManagerException {
		final VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) appliance;
		// get the virtual server parent to perform the actual power control
		VMwareVirtualMachinePK vmWareVirtualMachinePK = (VMwareVirtualMachinePK) virtualMachine.getPrimaryKey();
		// get parent virtual server primary key
		AppliancePK parentPK = manager.getAppliancePK(vmWareVirtualMachinePK.getId());
		if (parentPK == null) {
			throw new ApplianceManagerException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER")
            );
		}
		// get parent virtual server using virtual server primary key
        Appliance parent = manager.getAppliance(ctx, parentPK);
        // get parent server object
        if (parent == null || !(parent instanceof VMwareServerAppliance)) {
			throw new ApplianceManagerException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER")
            );
        }
		this.setPower(appliance, operation, (VMwareServerAppliance) parent);	
    }
	
	/**
	 * This overload skips the parent lookup. A null VM or parent is logged and ignored without an
	 * exception, unlike the one-parent overload, which throws when no parent is found.
	 */
	public void setPower(Appliance appliance, PowerControlOperation operation, VMwareServerAppliance parent) throws ApplianceManagerException {
        if (appliance == null || parent == null) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error("Could not set power status of a null virtual machine and/or server");
            }
            return;
        } else {
            final VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) appliance;
            final VMAction action = (VMAction) createAction(virtualMachine);
            try {
                // ApplianceManagerException passes through unchanged; any other exception is
                // wrapped in one.
                action.setVirtualMachinePowerState(operation, parent);
            }
            catch(ApplianceManagerException e) {
                throw e;
            }
            catch(Exception e) {
                throw new ApplianceManagerException(e);
            }
        }
    }

	/**
	 * Resolves the parent server in the same way as setPower and throws the same not-found
	 * exception when it cannot.
	 */
	@Override
	public int getPowerStatus(Appliance appliance) throws ApplianceManagerException {
		final VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) appliance;
		// get the virtual server parent to perform the actual power control
		VMwareVirtualMachinePK vmWareVirtualMachinePK = (VMwareVirtualMachinePK) virtualMachine.getPrimaryKey();
		// get parent virtual server primary key
		AppliancePK parentPK = manager.getAppliancePK(vmWareVirtualMachinePK.getId());
		if (parentPK == null) {
			throw new ApplianceManagerException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER")
            );
		}
		// get parent virtual server using virtual server primary key
        Appliance parent = manager.getAppliance(ctx, parentPK);
        // get parent server object
        if (parent == null || !(parent instanceof VMwareServerAppliance)) {
			throw new ApplianceManagerException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PARENT_VIRTUAL_SERVER")
            );
        }
		return this.getPowerStatus(appliance, (VMwareServerAppliance)parent);	
    }
	
	/**
	 * A null VM or parent is logged and yields 0; otherwise the status comes from VMAction's query
	 * against the parent server.
	 */
	public int getPowerStatus(Appliance appliance, VMwareServerAppliance parent) throws ApplianceManagerException {
        if (appliance == null || parent == null) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error("Could not get power status of a null virtual machine and/or server");
            }
            return 0;
        } else {
            final VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) appliance;
            final VMAction action = (VMAction) createAction(virtualMachine);
            try {	
            	return action.getVirtualMachinePowerState(virtualMachine, parent);
            }
            catch(ApplianceManagerException e) {
                throw e;
            }
            catch(Exception e) {
                // Non-ApplianceManagerException failures are wrapped, so callers handle only the
                // one exception type.
                throw new ApplianceManagerException(e);
            }
        }
    }

}

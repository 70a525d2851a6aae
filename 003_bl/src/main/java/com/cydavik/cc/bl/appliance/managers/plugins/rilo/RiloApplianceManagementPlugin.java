/*
 * Registers iLO and RILOE-family management processors as appliances and drives their power and
 * remote console through RiloAction. Adding an appliance logs in to the device and asks for its
 * processor kind and firmware. It then stores the appliance with an encrypted access password,
 * plus three linked ports: a power-supply port, an outlet port and a KVM target port whose class
 * matches the processor kind. Reads decrypt the password again, and the power, reset and status
 * calls each build a fresh RiloAction from the stored credentials and check its reply string.
 * Console URLs come from a temporary account created on the device and a connection registered
 * with the ConnectionManager.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.rilo;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.RiloAction;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.port.RiloOutletStatus;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RiloPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.IloKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloE2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.IloKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloE2KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Level;

/**
 * Plugin for the appliance manager; the rollback and database calls run against the session
 * context and database operations provided by the base class.
 */
public class RiloApplianceManagementPlugin extends AbstractApplianceManagementPlugin {
	private static final int USER_EXISTENCE_INTERVAL = 1000*60*2;
	
	/**
	 * Internal codes for the three supported processor kinds, chosen from the processor name and
	 * used only to pick the KVM port class.
	 */
	private static final int ILO_TYPE = 0;
	private static final int RILOE_TYPE = 1;
	private static final int RILOE2_TYPE = 2;
	
	/**
	 * Talks to the device before writing anything, so a bad login or unsupported processor aborts
	 * the add with no rows created. On success it returns the new primary key, which the caller
	 * passes on to addApplianceFinish.
	 */
	@Override
	public AppliancePK addApplianceStart(Appliance appliance) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_ADD_APPLIANCE_BEGIN"));   //$NON-NLS-1$
		}
		
		// Holds each device reply in turn: first the login result, then the processor name.
		String result = null;
		
		try {
			// Setup the new Rilo object.
			Rilo rilo = (Rilo)appliance;
		
			// The type key is looked up from the appliance itself and must be set before the row
			// is stored.
			ApplianceType applianceType = getManager().getApplianceTypeByAppliance(rilo);
			rilo.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());
			
			// retrieve necessary info from the iLO.
			String ip = rilo.getIpAddress();
			
			// Built with the plaintext password as supplied by the caller; the password is
			// encrypted only later, after all device calls are done.
			RiloAction riloAction = new RiloAction(rilo, ip, rilo.getAccessUsername(), rilo.getAccessPassword());
			
			// A null, empty or NOT_RILO reply means the address does not answer as this kind of
			// device; any other reply besides ok (case-insensitive) is used as the exception
			// message.
			result = riloAction.login();
			if ((result == null) || (result.length() == 0) || result.equalsIgnoreCase("NOT_RILO")) {  //$NON-NLS-1$
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{ip}));   //$NON-NLS-1$
			} else if (! result.equalsIgnoreCase("ok")) { //$NON-NLS-1$
				throw new ApplianceManagerException(result);
			}
			
			// The processor name must match one of three exact, case-sensitive strings; anything
			// else, including null, ends the add with an unsupported-device error.
			result = riloAction.getManagementProcessor();
			// The later switch always assigns a KVM port, because every name that reaches it has
			// set one of the three codes.
			int riloType = ILO_TYPE;
			if ("iLO".equals(result)) { //$NON-NLS-1$
				riloType = ILO_TYPE;
			} else if ("RILOE".equals(result)) { //$NON-NLS-1$
				riloType = RILOE_TYPE;
			} else if ("RILOE II".equals(result)) { //$NON-NLS-1$
				riloType = RILOE2_TYPE;
			}
			else {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_UNSUPPORTED_RILO", new String[]{result, ip}));   //$NON-NLS-1$
			}
			
			// Firmware is optional: a null reply leaves the field as it was instead of failing the
			// add.
			String firmwareVersion = riloAction.getFirmwareVersion();
			if (firmwareVersion != null) {
				rilo.setFirmwareVersion(firmwareVersion);
			}
			
			// One sequence value comes from the appliance table and three more from the port
			// table, one each for the power-supply, outlet and KVM ports.
			Sequence seq = getSequence();
			Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getApplianceTable()));
			RiloPK pk = new RiloPK(id);
			// The key must be set before addAppliance and before any port is created, since every
			// port below is stored under it.
			rilo.setPrimaryKey(pk); 
			 
			rilo.setIsSynchronized(Boolean.TRUE);
		
			// Replaces the plaintext password on the object just before it is persisted, so the
			// stored row holds only the encrypted form.
			rilo.setAccessPassword( cryptAccessPassword(rilo.getAccessPassword()) );  //Set encrypted access password.
			
			// Add the Rilo object to the database
			getDatabaseOperations().addAppliance((AppliancePK)rilo.getPrimaryKey(), rilo);

			// //////////////////////////////////////////////////////
			// Add power supply outlet to the database (rilo power)
			// //////////////////////////////////////////////////////
			id = new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable()));
			// A separate power-supply port represents the device's power source; the outlet port
			// below points at it through connectedToPort.
			PowerSupplyPort powerSupplyPort = new PowerSupplyPort();
			PowerSupplyPortPK powerSupplyPortPK = new PowerSupplyPortPK(id);
			powerSupplyPort.setPrimaryKey(powerSupplyPortPK);
			// Named after the appliance, so an appliance called Server1 gets a port named "Server1
			// Power Supply".
			powerSupplyPort.setPortName(appliance.getName()+" Power Supply");
			powerSupplyPort.setIsSynchronized(Boolean.TRUE);
			PortType powerSupplyPortType = getManager().getPortTypeByPort(powerSupplyPort);
			powerSupplyPort.setPortTypePK((PortTypePK) powerSupplyPortType.getPrimaryKey());
			
			getDatabaseOperations().addPort((PortPK)powerSupplyPort.getPrimaryKey(), powerSupplyPort, pk);
			
			///////////////////////////////////////////////////////
			// Add rilo power outlet to the database
			// /////////////////////////////////////////////////////
			
			RiloPort port = new RiloPort();

			// Its type is resolved from the port object, so the primary key class has to be set
			// first.
			port.setPrimaryKey(new RiloPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable()))));
			PortType portType = getManager().getPortTypeByPort(port);
			
			port.setPortTypePK((PortTypePK) portType.getPrimaryKey());
			port.setIsEnabled(Boolean.TRUE);
			port.setIsSynchronized(Boolean.TRUE);
			port.setAppliancePK(pk);
			port.setPortName(rilo.getName());
			// The outlet is port 1 and the KVM target is port 2 on the same appliance.
			port.setPortNumber(new Integer(1));
			// Links the outlet to the power-supply port created above, which is already in the
			// database.
			port.setConnectedToPort(powerSupplyPortPK);
			
			getDatabaseOperations().addPort((PortPK)port.getPrimaryKey(),port, pk);
			
			// //////////////////////////////////////////////////////
			// Add Rilo KVM to the database
			// ///////////////////////////////////////////////////////
			RiloKVMPort kvmPort = null;
			CCObjectPK kvmPortPK = null;
			
			// Picks the port class and matching key class for the detected processor: iLO, RILOE
			// or RILOE II.
			switch(riloType) {
				case ILO_TYPE: 
					kvmPort = new IloKVMPort();
					kvmPortPK = new IloKVMPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable())));
					break;
				case RILOE_TYPE:
					kvmPort = new RiloKVMPort();
					kvmPortPK = new RiloKVMPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable())));
					break;
				case RILOE2_TYPE:
					kvmPort = new RiloE2KVMPort();
					kvmPortPK = new RiloE2KVMPortPK(new Integer(seq.getNextSequenceNumber(DBUtil.getPortTable())));
					break;
			}
			
			// As with the outlet, the key is set first so that getPortTypeByPort can resolve the
			// type from the port's class.
			kvmPort.setPrimaryKey(kvmPortPK);
			portType = getManager().getPortTypeByPort(kvmPort);
			
			kvmPort.setPortTypePK((PortTypePK) portType.getPrimaryKey());
			kvmPort.setIsEnabled(Boolean.TRUE);
			kvmPort.setIsSynchronized(Boolean.TRUE);
			kvmPort.setAppliancePK(pk);
			kvmPort.setPortName(rilo.getName() + " KVM Target");  //$NON-NLS-1$
			// A device named Server1 gets a KVM port named "Server1 KVM Target" with number 2.
			kvmPort.setPortNumber(new Integer(2));
			getDatabaseOperations().addPort((PortPK)kvmPort.getPrimaryKey(),kvmPort, pk);
			
			//create relation
			getManager().setOutletConnectedPortPK(port, (PortPK)kvmPort.getPrimaryKey(), true);
			
			return pk;
		} catch (ApplianceManagerException e) {
			// Only ApplianceManagerException marks the transaction for rollback here; this undoes
			// rows already inserted when a later step fails.
			getSessionCtx().setRollbackOnly();
			throw e;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_ADD_APPLIANCE_END"));   //$NON-NLS-1$
			}
		}
	}

	/**
	 * All rows are written in addApplianceStart, so finishing returns null and does no further
	 * work.
	 */
	@Override
	public Object addApplianceFinish(AppliancePK appliancePk) throws ApplianceManagerException {
		return null;
	}
	
	/**
	 * Deletes the appliance through the database operations and marks the transaction
	 * rollback-only if that fails.
	 */
	@Override
	public void deleteAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_DELETE_APPLIANCE_BEGIN"));   //$NON-NLS-1$
		}
		
		try {
			getDatabaseOperations().deleteAppliance(appliancePK);
		} catch (ApplianceManagerException e) {
			getSessionCtx().setRollbackOnly();
			throw e;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_DELETE_APPLIANCE_END"));   //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Merges the update into the stored record and re-encrypts the password before writing it
	 * back; optionally refreshes the appliance security cache.
	 */
	@Override
	public void updateAppliance(Appliance updatedAppliance, boolean refreshSecurity) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_BEGIN"));   //$NON-NLS-1$
		}
		
		try {
			//If no access password is set make sure that the original value is kept
			if(updatedAppliance instanceof Rilo) {
				Rilo rilo = (Rilo) updatedAppliance;
				// getAppliance returns the password already decrypted, and returns null for it
				// when decryption fails.
				Rilo storedAppliance = (Rilo)getAppliance((AppliancePK)updatedAppliance.getPrimaryKey());
				
				// A null stored password means it could not be read or decrypted, so the update
				// stops instead of writing an unreadable value back.
				if(storedAppliance.getAccessPassword() == null){
					throw new ApplianceManagerException(
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_PASSWORD", new String[]{ storedAppliance.getName() }) //$NON-NLS-1$
							);
				}
				
				//Only update the values that are set on the updatedAppliance
				storedAppliance.copyValuesFrom(updatedAppliance, updatedAppliance.getCopyNullValues());
				// From here on the merged stored object, not the caller's object, is what gets
				// persisted.
				updatedAppliance = storedAppliance;
				rilo = storedAppliance;
				
				// Encrypts the merged password, which is either the new plaintext value or the
				// decrypted stored one, so the row always gets an encrypted value.
				rilo.setAccessPassword(cryptAccessPassword( rilo.getAccessPassword()));  //Set encrypted access password.
			}
			
			// Appliances that are not Rilo skip the merge and are written as passed in.
			getDatabaseOperations().updateAppliance((AppliancePK)updatedAppliance.getPrimaryKey(), updatedAppliance);
			
			// The cache refresh runs only after the database update has succeeded.
			if (refreshSecurity) {
				getManager().fireAppliaceSecurityCacheUpdate();
			}
		} catch (ApplianceManagerException e) {
			getSessionCtx().setRollbackOnly();
			throw e;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_END"));   //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * The three synchronization hooks have empty bodies, so they neither read from nor write to
	 * the device.
	 */
	@Override
	public void synchronizeApplianceFromDBToDevice(AppliancePK appliancePK) throws ApplianceManagerException {
	}

	@Override
	public void synchronizePortFromDBToDevice(AppliancePK appliancePK,
			PortPK portPK) throws ApplianceManagerException {
	}

	@Override
	public void synchronizeApplianceFromDeviceToDB(
			ApplianceSynchronizationData synchronizationData)
	throws ApplianceManagerException {
	}
	
	/**
	 * Builds the device's web address from its real IP with the http scheme and a trailing slash;
	 * the result is the bare root path with no query.
	 */
	@Override
	public String getApplianceConnectionURL(Appliance appliance)
			throws ApplianceManagerException {
		
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_GET_APPLIANCE_CONNECTION_BEGIN"));   //$NON-NLS-1$
		}
		try {
			Rilo rilo = (Rilo)appliance;
			String ipAddress = rilo.getRealIpAddress();
		
			String primaryIpAddressURL = "http://" + ipAddress;  //$NON-NLS-1$
			primaryIpAddressURL += "/";  //$NON-NLS-1$
			return primaryIpAddressURL;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_GET_APPLIANCE_CONNECTION_END"));   //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Returns the stored appliance with its access password decrypted in place, so callers such as
	 * updateAppliance and the device actions get plaintext.
	 */
	@Override
	public Appliance getAppliance(AppliancePK appliancePK)
	throws ApplianceManagerException {
		
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_GET_APPLIANCE_BEGIN"));   //$NON-NLS-1$
		}
		
		try {
			Appliance appliance = getDatabaseOperations().getAppliance(appliancePK);
			//Decrypt access password
			if(appliance instanceof Rilo){
				Rilo rilo = (Rilo) appliance;
				// A failed decryption leaves the password null rather than throwing.
				rilo.setAccessPassword( decryptAccessPassword(rilo.getAccessPassword()));		
			}
			return appliance;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_GET_APPLIANCE_END"));   //$NON-NLS-1$
			}
		}

	}
	
	/**
	 * Returns the record exactly as stored, with the access password still encrypted.
	 */
	@Override
	public Appliance getApplianceWithoutAccessData(AppliancePK appliancePK)
		throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_BEGIN"));   //$NON-NLS-1$
		}
		
		try {
			return getDatabaseOperations().getAppliance(appliancePK);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_GET_APPLIANCE_WITHOUT_ACCESS_DATA_END"));   //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Looks up the outlet port and its appliance, checks that it is a Rilo and sends the requested
	 * power command to the device.
	 */
	public void setPower(RiloPortPK riloPortPK, int powerStatus) throws ApplianceManagerException {
		
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_SET_POWER_BEGIN"));   //$NON-NLS-1$
		}
		
		try {
			// The appliance is reached through the port's appliance key, so a port key that
			// belongs to another kind of appliance fails the Rilo check below.
			RiloPort port = (RiloPort) getManager().getPort(getCommandExecutorContext(), riloPortPK);
			Appliance appliance = getManager().getAppliance(getCommandExecutorContext(), port.getAppliancePK());
			
			// The error names the device's IP when it has one, and a fixed unknown-address text
			// otherwise.
			if (!(appliance instanceof Rilo)) {
				if (appliance instanceof NetworkManageable) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{((NetworkManageable)appliance).getIpAddress()}));   //$NON-NLS-1$
				} else {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_UNKNOWN_IP_ADDRESS")}));   //$NON-NLS-1$   //$NON-NLS-2$
				}
			}
			
			Rilo rilo = (Rilo)appliance;
			
			String result = null;
			// Credentials come from the manager's appliance lookup and are used as returned.
			RiloAction riloAction = new RiloAction(rilo, rilo.getIpAddress(), rilo.getAccessUsername(), rilo.getAccessPassword());
			
			// power status: 2 = on, 1 = off, 3 = power cycle
			if (powerStatus == 2) {
				result = riloAction.setPowerOn();
			} else if (powerStatus == 1) {
				result = riloAction.setPowerOff();
			} else if (powerStatus == 3) {
				result = riloAction.setPowerRecycle();
			} else {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_SUPPORT_ACTION",   //$NON-NLS-1$
								new Integer[]{new Integer(powerStatus)}
						)
						);
			}
			
			// Same reply rule as login: null, empty or NOT_RILO means not a device of this kind,
			// and any other text besides ok becomes the error message.
			if ((result == null) || (result.length() == 0) || result.equalsIgnoreCase("NOT_RILO")) {  //$NON-NLS-1$
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{rilo.getIpAddress()}));   //$NON-NLS-1$
			} else if (! result.equalsIgnoreCase("ok")) { //$NON-NLS-1$
				throw new ApplianceManagerException(result);
			}
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_SET_POWER_END"));   //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Resets the management processor of the given appliance after the same Rilo type check used
	 * by setPower.
	 */
	@Override
	public void resetAppliance(AppliancePK appliancePK) throws ApplianceManagerException {
		
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_RESET_RIB_BEGIN"));   //$NON-NLS-1$
		}
		
		try {
			Appliance appliance = getManager().getAppliance(getCommandExecutorContext(), appliancePK);
			
			if (!(appliance instanceof Rilo)) {
				if (appliance instanceof NetworkManageable) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{((NetworkManageable)appliance).getIpAddress()}));   //$NON-NLS-1$
				} else {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_UNKNOWN_IP_ADDRESS")}));   //$NON-NLS-1$   //$NON-NLS-2$
				}
			}
			
			Rilo rilo = (Rilo)appliance;
			
			String result = null;
			RiloAction riloAction = new RiloAction(rilo, rilo.getIpAddress(), rilo.getAccessUsername(), rilo.getAccessPassword());
			
			// The reply is checked with the same ok rule as the power commands.
			result = riloAction.resetAppliance();
			
			if ((result == null) || (result.length() == 0) || result.equalsIgnoreCase("NOT_RILO")) {  //$NON-NLS-1$
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{rilo.getIpAddress()}));   //$NON-NLS-1$
			} else if (! result.equalsIgnoreCase("ok")) { //$NON-NLS-1$
				throw new ApplianceManagerException(result);
			}
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_RESET_RIB_END"));   //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Reads the power state from the device and wraps it with the port key; on maps to true and
	 * off to false.
	 */
	public RiloOutletStatus getOutletStatus(RiloPortPK riloPortPK) throws ApplianceManagerException {
		
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_GET_OUTLET_STATUS_BEGIN"));   //$NON-NLS-1$
		}
		
		try {
			RiloPort port = (RiloPort) getManager().getPort(getCommandExecutorContext(), riloPortPK);
			Appliance appliance = getManager().getAppliance(getCommandExecutorContext(), port.getAppliancePK());
			
			if (!(appliance instanceof Rilo)) {
				if (appliance instanceof NetworkManageable) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{((NetworkManageable)appliance).getIpAddress()}));   //$NON-NLS-1$
				} else {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_UNKNOWN_IP_ADDRESS")}));   //$NON-NLS-1$   //$NON-NLS-2$
				}
			}
			
			Rilo rilo = (Rilo)appliance;
			
			String result = null;
			RiloAction riloAction = new RiloAction(rilo, rilo.getIpAddress(), rilo.getAccessUsername(), rilo.getAccessPassword());
			// Unlike the other calls, the reply is a state word rather than ok, so only the null,
			// empty and NOT_RILO cases are treated as not a device of this kind.
			result = riloAction.getPowerStatus();
			
			if ((result == null) || (result.length() == 0) || result.equalsIgnoreCase("NOT_RILO")) {  //$NON-NLS-1$
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_NOT_RILO", new String[]{rilo.getIpAddress()}));   //$NON-NLS-1$
			}
			
			RiloOutletStatus riloOutletStatus = null;
			
			// Matching ignores case, so ON or Off are accepted; any other reply is thrown as the
			// error message.
			if (result.equalsIgnoreCase("on")) { //$NON-NLS-1$
				riloOutletStatus = new RiloOutletStatus(riloPortPK, new Boolean(true));
			} else if (result.equalsIgnoreCase("off")) { //$NON-NLS-1$
				riloOutletStatus = new RiloOutletStatus(riloPortPK, new Boolean(false));
			} else {
				throw new ApplianceManagerException(result);
			}
			
			return riloOutletStatus;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_GET_OUTLET_STATUS_END"));   //$NON-NLS-1$
			}
		}
	}
	
	
	public static void main( String[] args ) throws Exception {
		
	}
	
	//Encrypt access password before storing it into database
	public String cryptAccessPassword(String accessPassword) throws ApplianceManagerException { 
		// The fixed label accessPassword is passed to the base-class crypt along with the value;
		// decryptAccessPassword uses the same label.
		return crypt(accessPassword, "accessPassword");  //$NON-NLS-1$
	}
	
	//  Decrypt password from the database.
	//  Log any error but do not throw any exception. 
	public String decryptAccessPassword(String accessPassword) throws ApplianceManagerException {
		// Catches every Throwable, including runtime errors, so a corrupt or missing value yields
		// null instead of failing the read.
		try {
			return decrypt(accessPassword, "accessPassword");  //$NON-NLS-1$
		} catch(Throwable t){
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_DECRYPT_ACCESS_PASSWORD"));   //$NON-NLS-1$
			}
			return null;
		}
		
	}
	
	/**
	 * Merges an update into the stored port while keeping its appliance and port type, which
	 * callers cannot change through this path.
	 */
	@Override
	public void updatePort(Port port)
			throws ApplianceManagerException {
		// Reads the stored port through the manager and context fields directly; this lookup is
		// outside the try, so its failure does not mark a rollback.
		Port original = manager.getPort(ctx, (PortPK)port.getPrimaryKey());
		AppliancePK appliancePK = original.getAppliancePK();
		
		Boolean isEnabled = original.getIsEnabled();
		PortTypePK portTypePK = original.getPortTypePK();
		
		// The appliance key and port type are saved before the merge so that they can be restored
		// afterwards whatever the incoming values were.
		original.copyValuesFrom(port, port.getCopyNullValues());
		original.setAppliancePK(appliancePK);
		
		// The enabled flag is restored only when the update leaves it null; an explicit true or
		// false is kept.
		if (port.getIsEnabled() == null){
			original.setIsEnabled(isEnabled);
		}
		
		// Put back after the merge, so the port type never changes through an update.
		original.setPortTypePK(portTypePK);
		
		// Writes under the incoming port's key, which is the same key the original was loaded
		// with.
		try {
			getDatabaseOperations().updatePort((PortPK)port.getPrimaryKey(), original);
		} catch (ApplianceManagerException e) {
			getSessionCtx().setRollbackOnly();
			throw e;
		}
	}
	
	/**
	 * Creates a temporary account on the device, registers a connection for it and returns a
	 * relative application path that carries the connection id.
	 */
	@Override
	public String getPortConnectionURL(Appliance appliance, Port port,
			Interface inface, String tcpAddessPort,
			ApplianceAccessPoint accessPoint, Application application,
			String platform, String browser, boolean supportsJVM, boolean newWindow)
			throws ApplianceManagerException {
		
		Rilo rilo = (Rilo)appliance;
		
		RiloAction riloAction = new RiloAction(rilo, rilo.getIpAddress(), rilo.getAccessUsername(), rilo.getAccessPassword());
		
		// The account comes back as a two-element array of username then password; null means the
		// device would not create one.
		String[] account = riloAction.createUser();
		if (account == null) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.RiloApplianceManagementPlugin.EXCEPTION_CAN_NOT_CREATE_RANDOM_USER"));  //$NON-NLS-1$
		}
		  
		String username = null;
		String password = null;
		String connectionId = null;
		
		try {
			// Both values are URL-encoded as UTF-8 because they may end up in a query string.
			username = URLEncoder.encode(account[0], "UTF-8");   //$NON-NLS-1$
			password = URLEncoder.encode(account[1], "UTF-8");   //$NON-NLS-1$ 
			ConnectionManager cm = BeanHelper.getConnectionManager();
			// The connection targets the device's real IP and its stored TCP port; the other
			// arguments are passed as null or 0.
			CCConnectionID connectionID = cm.createConnection( getCommandExecutorContext().getSession(), 
								appliance, port, accessPoint, null, null, rilo.getRealIpAddress(), rilo.getTcpPortNumber().intValue(), null, 0);
			CCConnection connection = cm.getConnection(connectionID);
			// For non-iLO KVM ports the credentials travel as connection parameters rather than in
			// the URL.
			if (!(port instanceof IloKVMPort)) {
				connection.addParameter("username", username);   //$NON-NLS-1$
				connection.addParameter("password", password);   //$NON-NLS-1$
				connection.addParameter("ipAddress", rilo.getRealIpAddress());   //$NON-NLS-1$
			}
			// The connection id is URL-encoded as well, since it is always placed in the query
			// string.
			connectionId = URLEncoder.encode(connectionID.toString(), "UTF-8");   //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			throw new ApplianceManagerException(e);
		} catch (ConnectionManagerException e) {
			throw new ApplianceManagerException(e);
		}
				
		// Relative path to the web application; the application's id is appended next.
		String applicationURI = "/CommandCenterWeb/application/";   //$NON-NLS-1$
		
		// iLO ports get the IP and credentials in the query as well; others get only the
		// connection id, so an application id of 7 with connection id abc gives
		// /CommandCenterWeb/application/7?ConnectionId=abc.
		if (port instanceof IloKVMPort) {
			applicationURI += ((ApplicationPK)application.getPrimaryKey()).getId() + "?ConnectionId="+connectionId+"&ipAddress="+rilo.getRealIpAddress()+"&username="+username+"&password="+password;   //$NON-NLS-1$
		} else {
			applicationURI += ((ApplicationPK)application.getPrimaryKey()).getId() + "?ConnectionId="+connectionId;   //$NON-NLS-1$
		}

		return applicationURI;
		
	}
	
}

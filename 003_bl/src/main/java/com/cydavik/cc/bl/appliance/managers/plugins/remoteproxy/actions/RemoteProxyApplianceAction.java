package com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RemoteProxyAppliance;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A class for controlling Remote Proxy Appliances. At the start, it will
 * determine what username and password to use based on whether a service account is 
 * used.
 * 
 * Power control and reboot are not supported and always raise an exception;
 * the firmware version is always reported as "Unknown".
 *
 */
public class RemoteProxyApplianceAction {
	
	public static final int POWER_OFF = 0;
	public static final int POWER_ON = 1;
	public static final int POWER_SUSPENDED = 2;
	public static final int POWER_UNKNOWN = 3;

	protected String realIPAddress;
	protected String port;
	protected String protocol;
	protected String username;
	protected String password;
	protected String newUsername;
	protected String newPassword;
	protected String userToDelete;
	
	protected Appliance appliance;
	
	protected static final int MIN_USERNAME_PASS_LENGTH = 6;
	protected static final int MAX_USERNAME_PASS_LENGTH = 12;
		
	/**
	 * Constructor. Resolves the credentials, address, port and protocol
	 * of the appliance; does nothing if the appliance is null
	 * @param rAppliance
	 * @throws ApplianceManagerException
	 */
	public RemoteProxyApplianceAction(RemoteProxyAppliance rAppliance) throws ApplianceManagerException {
		
		// With a null appliance every field stays null, so getAppliance() returns null and
		// getUser() returns a pair of nulls.
		if (rAppliance == null)
		    return;
		
		this.appliance = rAppliance;
		
		// The flag is a Boolean; null counts as not selected and uses the appliance's own access
		// credentials.
		if ( rAppliance.getServiceAccountSelected() != null && rAppliance.getServiceAccountSelected() ) {
			List<ServiceAccountEntry> lstSAE = BeanHelper.getNodeManager().getServiceAccounts();
			if ( lstSAE != null ) {
				Iterator<ServiceAccountEntry> it = lstSAE.iterator();
				while (it.hasNext()) {
					// An entry that throws NullPointerException, such as one with a null name, is
					// skipped. The first entry whose name matches wins. With no match the
					// credentials stay null and become empty strings below.
					try {
						ServiceAccountEntry sae = it.next();
						if ( sae.getServiceAccountName().equals(rAppliance.getServiceAccountName()) ) {
							this.username = sae.getServiceAccountUsername();
							this.password = sae.getServiceAccountPassword();
							break;
						}
					}
					catch (NullPointerException e) {}
				}
			}
		}
		else {
			this.username = rAppliance.getAccessUsername();
			this.password = rAppliance.getAccessPassword();
		}
		
		// Once an appliance is given, callers get empty strings rather than null.
		if (this.username == null) this.username = "";
		if (this.password == null) this.password = "";
		
		// resolve the appliance address
		String ipAddress = rAppliance.getIpAddress();
		try {
			// The address is resolved only once, here, so later changes to the appliance's address
			// are not seen by this instance.
			realIPAddress = InetAddress.getByName(ipAddress).getHostAddress();
		} catch (UnknownHostException ex) {
			// fall back to the address as entered
			realIPAddress = ipAddress;
		}

		// These defaults apply only when the appliance leaves the value unset.
		if ( rAppliance.getTcpPortNumber() != null ) {
		    this.port = rAppliance.getTcpPortNumber().toString();
		}
		else {
			this.port = "443";
		}

		if ( rAppliance.getProtocol() != null ) {
		    this.protocol = rAppliance.getProtocol();
		}
		else {
			this.protocol = "https";
		}
	}

	/**
	 * Get the Appliance used in this action
	 * @return
	 */
	public Appliance getAppliance() {
		return this.appliance;
	}

	/**
	 * Get the firmware version of the remote proxy
	 * @return "Unknown"
	 * @throws ApplianceManagerException
	 */
	public String getFirmwareVersion() throws ApplianceManagerException {
		return "Unknown";
	}
	
	/***
	 * Return the username and password pair used in this action
	 * @return
	 */
	public String[] getUser() {
		// Each call builds a new array, so a caller changing it does not touch this instance's
		// fields.
		String[] result = {username, password}; 
		return result;
	}
	
	/*
	 * Return the admin username and password; same as getUser()
	 */
	public String[] getAdminAccount() {
		return getUser(); 
	}
	
	/**
	 * Retrieve the power state of the appliance
	 * @param rAppliance
	 * @param externalKey
	 * @throws ApplianceManagerException always
	 */
	public int getRemoteInterfacePowerState(RemoteProxyAppliance rAppliance, String externalKey) throws ApplianceManagerException {
		throw new ApplianceManagerException(NOT_SUPPORTED);
	}

	protected static final String NOT_SUPPORTED = "This operation is not supported";
	
	/**
	 * Set the power state of the appliance
	 * @param rAppliance
	 * @param externalKey
	 * @param operation
	 * @throws ApplianceManagerException always
	 */
	public void setRemoteInterfacePowerState(RemoteProxyAppliance rAppliance, String externalKey, PowerControlOperation operation) throws ApplianceManagerException {
		throw new ApplianceManagerException(NOT_SUPPORTED);
	}

	/**
	 * reboot or force reboot the appliance
	 * 
	 * @param rAppliance
	 *            the input appliance
	 * 
	 * @param externalKey
	 *            external reference of the appliance
	 * 
	 * @param isForced
	 *            true to force reboot the appliance regardless of the appliance
	 *            configuration
	 * @throws ApplianceManagerException always
	 */
	public void reboot(RemoteProxyAppliance rAppliance, String externalKey,
			boolean isForced) throws ApplianceManagerException {
		throw new ApplianceManagerException(NOT_SUPPORTED);		
	}
	
	private Logger logger = LoggerFactory.getLogger(this.getClass());

}

/*
 * Base action for VMware appliances. The constructor copies credentials, a resolved address, a
 * port and a protocol from the appliance, and the methods hand power-state, access and polling
 * work to the virtualization service from BeanHelper. Where that lookup fails with a
 * NamingException, the methods fall back to a null, zero or no-op result instead of failing. User
 * creation and deletion throw here, so the random-credential createUser only completes in a
 * subclass that overrides the two-argument createUser.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.virtualization.interfaces.VirtualizationService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.naming.NamingException;

public class VMwareApplianceAction {

	protected String realIPAddress;
	protected String port;
	protected String protocol;
	protected String username;
	protected String password;
	protected String newUsername;
	protected String newPassword;
	protected String userToDelete;
	protected Appliance appliance;
	
	/**
	 * Bounds for getRandomString: lengths are drawn below the maximum and redrawn until they reach
	 * the minimum, which gives 6 to 11 characters.
	 */
	final static protected int MIN_USERNAME_PASS_LENGTH = 6;
	final static protected int MAX_USERNAME_PASS_LENGTH = 12;
	final protected static String NOT_SUPPORTED = "This operation is not supported";
	
	private static final SecureRandom RANDOM = new SecureRandom();
	
	public VMwareApplianceAction(VirtualAppliance virtualAppliance) 
		throws ApplianceManagerException {

		// A null appliance leaves all fields null, including port and protocol, because the
		// defaults below are skipped.
		if (virtualAppliance == null)
			return;
		this.appliance = virtualAppliance;
		username = virtualAppliance.getAccessUsername();
		password = virtualAppliance.getAccessPassword();
		String ipAddress = virtualAppliance.getIpAddress();
		try {
			// Resolves a host name to its numeric address; if resolution fails, the configured
			// value is kept as given.
			realIPAddress = InetAddress.getByName(ipAddress).getHostAddress();
		} catch (UnknownHostException ex) {
			realIPAddress = ipAddress; // compromise for host name
		}

		if (virtualAppliance.getTcpPortNumber() != null)
			port = virtualAppliance.getTcpPortNumber().toString();
		else
			port = "443";
		if (virtualAppliance.getProtocol() != null)
			protocol = virtualAppliance.getProtocol();
		else
			protocol = "https";
	}

	public String[] getVirtualMachineAccess(VMwareVirtualMachine virtualMachine, VMwareServerAppliance virtualServer)
	throws Exception {

		String[] virtualMachineAccess;
		try {
			virtualMachineAccess = BeanHelper.getVirtualizationService().getVirtualMachineAccess(virtualMachine, virtualServer);
		} catch (NamingException e) {
			// A failed service lookup yields null rather than an exception; any other exception is
			// rethrown unchanged.
			virtualMachineAccess = null;
		} catch( Exception e) {
			throw e;
		}
		return virtualMachineAccess;
	}
	
	public int getVirtualMachinePowerState(VMwareVirtualMachine virtualMachine, VMwareServerAppliance virtualServer)
	throws Exception {
	
		int virtualMachinePowerState;
		
		try {
			virtualMachinePowerState = BeanHelper.getVirtualizationService().getVirtualMachinePowerState(virtualMachine, virtualServer);
		} catch (NamingException e) {
			// A failed lookup and a service result of zero look the same to the caller.
			virtualMachinePowerState = 0;
		}
		return virtualMachinePowerState;
	}
	
	public void setVirtualMachinePowerState(PowerControlOperation operation, VMwareServerAppliance virtualServer)
	throws Exception {

		try {
			VirtualizationService virtualizationService = BeanHelper.getVirtualizationService();
			
			Integer newPowerState = null;
			// Each supported operation maps to the integer code passed to the service. Any other
			// operation, including null, leaves newPowerState null and returns without calling the
			// service.
			if (PowerControlOperation.POWER_ON.equals(operation)) {
				newPowerState = 1;
			} else if (PowerControlOperation.POWER_OFF.equals(operation)) {
				newPowerState = 0;
			} else if (PowerControlOperation.POWER_CYCLE.equals(operation)) {
				newPowerState = 3;
			} else if (PowerControlOperation.POWER_SUSPEND.equals(operation)) {
				newPowerState = 2;
			}
			if (newPowerState == null) {
				return; // power control not supported
			}
			
			// The held appliance must be a VMwareVirtualMachine here, or the cast throws
			// ClassCastException.
			virtualizationService.setVirtualMachinePowerState((VMwareVirtualMachine)appliance, virtualServer, newPowerState);
		} catch (NamingException e) {
			// just ignore the power operation
		}
	}

	public Appliance getAppliance() {
		return appliance;
	}
	/*
	 * Does nothing by default; subclasses poll their appliance
	 */
	public void poll() 
		throws Exception {
	}	

	public String getFirmwareVersion()
		throws ApplianceManagerException {
		
		return "Unknown";
		
	}
	
	public String[] getUser() 
		throws Exception {
		
		// Returns the credentials copied from the appliance at construction, which are null if the
		// appliance was null.
		String[] result = new String[] {
			username, 
			password
		};
		return result;
	}
	
	public String[] getAdminAccount() throws Exception {
		return getUser();
	}
	
	public String[] createUser()
		throws Exception {
		
		String[] account = null;
		// Generate random username and password
		newUsername = getRandomString();
		newPassword = getRandomString();
		
		System.out.println(" Create random VM user: " + newUsername);
		// newUsername and newPassword are already set when this call runs, so they keep the
		// generated values even when it throws, as it does in this class.
		this.createUser(newUsername, newPassword);
		
		account = new String[] { newUsername, newPassword };
		return account;
		
	}
	
	public void createUser(String username, String password) 
		throws Exception {
		
		/*
		 * This is not supported
		 */
		throw new ApplianceManagerException(NOT_SUPPORTED);
		
	}
	
	public void deleteUser(String username) 
		throws Exception {
		
		/*
		 * This is not supported
		 */
		throw new ApplianceManagerException(NOT_SUPPORTED);
		
	}
	
	/*
	 * Just return the user info
	 */
	public String[] createTicket(String vmName)
		throws Exception {

		return getUser();
		
	}
	
	/*
	 * Generate a random alphanumeric string starting with a letter,
	 * at least the minimum length long
	 */
	private static String getRandomString () {

		int stringLength = 0;
		// stringLength starts at 0, so the loop runs at least once. nextDouble()*12 truncates to
		// 0..11 and draws below 6 are retried; for example, 0.55 gives 6.6, so 6 characters.
		while (stringLength < MIN_USERNAME_PASS_LENGTH) {
			stringLength = new Double(RANDOM.nextDouble()*MAX_USERNAME_PASS_LENGTH).intValue();
		}
    		StringBuffer result = new StringBuffer();
    		for (int i = 0; i < stringLength; i++) {
    			char c = (char) 0;
    			int digit = 0;
    			if (i == 0) {
	    			// Rejection sampling: digit starts at 0, which fails the test, so at least one
	    			// draw happens. nextDouble()*0x7e truncates to 0..125, and only the ASCII
	    			// letter ranges are accepted for the first character.
	    			while(digit < 0x41 || (digit > 0x5a && digit < 0x61) || digit > 0x7a) {
					digit = new Double(RANDOM.nextDouble()*0x7e).intValue();
	    				c = (char)digit;
	    			}
    			} else {
	    			// Later characters accept ASCII digits as well as letters; c holds the last
	    			// accepted draw when the loop ends.
	    			while(digit < 0x30 || (digit > 0x39 && digit < 0x41) || (digit > 0x5a && digit < 0x61) || digit > 0x7a) {
					digit = new Double(RANDOM.nextDouble()*0x7e).intValue();
	    				c = (char)digit;
	    			}
    			}
    			result.append(c);
    		}
    		return result.toString();
	}
}

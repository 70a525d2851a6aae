package com.cydavik.cc.bl.node.handlers.concrete.actions;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Runs iLO2 SSH commands against one host. The session is opened by the first request and reused
 * by later ones until disconnect() or finalization closes it.
 */
public class IntegrityILO2Action {

	public static final int POWERON = 0;
	public static final int POWEROFF = 1;
	public static final int POWERSTATUS = 2;
	public static final int RESETSERVER = 4;
	public static final int LOGIN = 5;
	public static final int CREATEUSER = 6;
	public static final int DELETEUSER = 7;
	public static final int GET_MANAGEMENT_PROCESSOR = 8;
	public static final int GET_FIRMWARE_VERSION = 10;
	public static final int HOLD_PWR_BTN = 11;

	public static final int MIN_USERNAME_PASS_LENGTH = 8;
	public static final int MAX_USERNAME_PASS_LENGTH = 24;

	private static final SecureRandom RANDOM = new SecureRandom();

	private CommonSSHClient ccSshClient = null;

	private String realIPAddress;
	private String username;
	private String password;
	private String newUsername;
	private String newPassword;
	private String userToDelete; // username of user to delete

	private Logger logger;

	/**
	 * Static, so sendRequest() calls are serialized across every instance of this class, not only
	 * within one object.
	 */
	private static String aLock = "One";

	private boolean supportSSH = true;

	/**
	 * Any other interface type leaves address and credentials null.
	 */
	public IntegrityILO2Action (Interface iface) {
		this.logger = LoggerFactory.getLogger(this.getClass().getName());
		if ( iface instanceof IntegrityILO2KVMInterface ) {
			IntegrityILO2KVMInterface ilo2SSHInterface = (IntegrityILO2KVMInterface)iface;
			this.initFields(ilo2SSHInterface);
		}
		else if ( iface instanceof IntegrityILO2PowerControlInterface ) {
			IntegrityILO2PowerControlInterface ilo2SSHInterface = (IntegrityILO2PowerControlInterface)iface;
			this.initFields(ilo2SSHInterface);
		}
	}

	/*****
	 * Initializes fields using the Power Control Interface
	 * @param iface the power control interface
	 */
	private void initFields(IntegrityILO2PowerControlInterface iface) {
		this.realIPAddress = iface.getRealHostAddress();
		// With a service account, the first entry whose name matches supplies the credentials;
		// entries with a null name are skipped through the caught NullPointerException, and if
		// none match, username and password stay null.
		if ( iface.isServiceAccountSelected() ) {
			List<ServiceAccountEntry> lstSAE = BeanHelper.getNodeManager().getServiceAccounts();
			if ( lstSAE != null ) {				
				for ( Iterator<ServiceAccountEntry> it = lstSAE.iterator(); it.hasNext(); ) {					
					try {
						ServiceAccountEntry sae = it.next();
						if ( sae.getServiceAccountName().equals(iface.getServiceAccountName()) ) {
							this.username = sae.getServiceAccountUsername();
							this.password = sae.getServiceAccountPassword();
							break;
						}						
					} catch ( NullPointerException npe ) {						
					}
				}
			}
		} else {
			this.username = iface.getUsername();
			this.password = iface.getPassword();
		}
	}


	/*****
	 * Initializes fields using the KVM Interface
	 * @param iface the KVM interface
	 */
	private void initFields(IntegrityILO2KVMInterface iface) {
		this.realIPAddress = iface.getRealHostAddress();
		// Same lookup as the power control variant: first match wins, null names are skipped, no
		// match leaves the credentials null.
		if ( iface.isServiceAccountSelected() ) {
			List<ServiceAccountEntry> lstSAE = BeanHelper.getNodeManager().getServiceAccounts();
			if ( lstSAE != null ) {
				for ( Iterator<ServiceAccountEntry> it = lstSAE.iterator(); it.hasNext(); ) {
					try {
						ServiceAccountEntry sae = it.next();  
						if ( sae.getServiceAccountName().equals(iface.getServiceAccountName()) ) {
							this.username = sae.getServiceAccountUsername();
							this.password = sae.getServiceAccountPassword();
							break;
						}
					} catch ( NullPointerException npe ) {						
					}
				}
			}
		} else {
			this.username = iface.getUsername();
			this.password = iface.getPassword();
		}

	}

	/********
	 * Logs into the iLO 2 SSH server 
	 * @return
	 * @throws NodeManagerException
	 */
	public String login() throws NodeManagerException {
		return this.sendRequest(LOGIN);
	}

	/*******
	 * Sends the power on request to the ILO2 device
	 * 
	 * @return
	 * @throws NodeManagerException
	 */
	public String setPowerOn() throws NodeManagerException {		
		return this.sendRequest(POWERON);
	}

	/*******
	 * Sends the power off request to the ILO2 device
	 * 
	 * @return
	 * @throws NodeManagerException
	 */
	public String setPowerOff() throws NodeManagerException {
		// Sends the hard "pc -off" (HOLD_PWR_BTN); the graceful shutdown is the request named
		// POWEROFF.
		return this.sendRequest(HOLD_PWR_BTN);
	}

	/*******
	 * Sends the graceful shutdown request to the ILO2 device
	 * 
	 * @return
	 * @throws NodeManagerException
	 */
	public String setGracefulShutdown() throws NodeManagerException {
		return this.sendRequest(POWEROFF);
	}

	/*******
	 * Sends the power recycle request to the ILO2 device
	 * 
	 * @return
	 * @throws NodeManagerException
	 */
	public String setPowerRecycle() throws NodeManagerException {		
		return this.sendRequest(RESETSERVER);
	}


	/********
	 * Gets the power status from the iLO2 SSH server
	 * @return
	 * @throws NodeManagerException
	 */
	public String getPowerStatus() throws NodeManagerException {
		return this.sendRequest(POWERSTATUS);
	}
	
	public String getManagementProcessor() throws NodeManagerException {
		return this.sendRequest(GET_MANAGEMENT_PROCESSOR);
	}
	
	public String getFirmwareVersion() throws NodeManagerException {
		return this.sendRequest(GET_FIRMWARE_VERSION);
	}


	/*******
	 * Creates a temporary user/password for the iLO2 SSH.  This should not be persisted.
	 * @return array of temporary credentials.  [0] username, [1] password
	 * @throws NodeManagerException
	 */
	public String[] createUser () throws NodeManagerException {		
		String[] result = null;
		// generate a random string for the username
		this.newUsername = IntegrityILO2Action.getRandomString();
		
		// prefix the username and generate a random string for the password
		this.newUsername = "CCSG" + this.newUsername.substring(4);
		this.newPassword = IntegrityILO2Action.getRandomString();
		String response = this.createUser(this.newUsername, this.newPassword);

		// Only an exact "OK" response counts as success; any other text becomes the exception
		// message.
		if ( "OK".equals(response) ) {
			result = new String[2];
			result[0] = this.newUsername;
			result[1] = this.newPassword;
		} else {
			throw new NodeManagerException(response);
		}
		return result;
	}

	/*******
	 * Creates a user on the iLO2 system
	 * 
	 * @param username
	 * @param password
	 * @return
	 * @throws NodeManagerException
	 */
	public String createUser(String username, String password) throws NodeManagerException {
		// sendRequest() takes its arguments from these fields, so they must be set before it runs;
		// they keep the last values afterwards.
		this.newUsername = username;
		this.newPassword = password;
		return this.sendRequest(CREATEUSER);
	}


	/*******
	 * Deletes a user on the iLO2 system
	 * 
	 * @param username - username of user to delete
	 * @return
	 * @throws NodeManagerException
	 */
	public String deleteUser(String username) throws NodeManagerException {
		this.userToDelete = username;
		return this.sendRequest(DELETEUSER);
	}

	@Override
	public void finalize () {
		this.logger.debug("IntegrityILO2Action.finalize()");
		// Lets a dropped instance close its SSH session when collected; disconnect() swallows
		// every exception, so this cannot throw.
		this.disconnect();
	}

	public void disconnect () {
		this.logger.debug("IntegrityILO2Action.disconnect()");
		try {
			if (ccSshClient != null && ccSshClient.isConnected()) {
				/* Exit iLO2 SSH only if server supports SSH */
				if (supportSSH) {
					try {
						// "exit" then "x" leave the iLO2 command mode before the socket is closed;
						// failures here are printed and the socket is still closed.
						ccSshClient.execute(new ILOSSHCommand(), "exit");
						ccSshClient.execute(new ILOSSHCommand(), "x");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				ccSshClient.disconnect();
			}
		} catch ( Exception e ) {			
		}
	}

	/********
	 * This sends the requested command to the iLO2 SSH server and returns the response
	 * @param requestID the int ID of the request being sent (i.e. POWERON = 0, etc.)
	 * @return the String response from the iLO2 SSH server
	 * @throws NodeManagerException
	 */
	private String sendRequest(int requestID) throws NodeManagerException {

		// Accepts IDs 0 through 11; 3 and 9 pass this check but match no case, so they connect and
		// return the initial "OK".
		if ( requestID < POWERON || requestID > HOLD_PWR_BTN ) {
			throw new NodeManagerException("Not supported!");
		}
		
		if ( logger.isEnabledFor(Level.DEBUG))
			this.logger.debug("IntegrityILO2Action.sendRequest():requestID=" + requestID);

		
		String ilo2ResponseResult = "OK";

		synchronized (aLock) {
			// Reconnects on port 22 whenever there is no client or the previous session dropped;
			// otherwise the open session is reused.
			if ( ccSshClient == null || ! ccSshClient.isConnected() ) {
				if ( logger.isEnabledFor(Level.DEBUG))
					this.logger.debug("IntegrityILO2Action.sendRequest(): Connect to iLO2 SSH server " + this.realIPAddress);

				try {
					ccSshClient = new CommonSSHClient();
					ccSshClient.connect(this.realIPAddress, 22, username, password, new ILOSSHCommand(), null);
				} catch (Exception err) {
					err.printStackTrace();
					if (err.getMessage() != null) {
						// An "Unsupported" message marks the device as not SSH-capable, which also
						// stops disconnect() from sending the exit commands.
						if (err.getMessage().indexOf("Unsupported") >= 0) {
							supportSSH = false;
							throw new NodeManagerException(CommandCenterCoreMessages.
									getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2"));
						} else {
							throw new NodeManagerException(err.getMessage());
						}
					}
				}
			}

			try {

				switch (requestID) {

				case POWERON:   		     // power on command for iLO2 SSH integrity server
					ilo2ResponseResult = ccSshClient.execute(new ILOSSHCommand(), "pc -on -nc");
					break;

				case POWEROFF:   		     // graceful power off command for iLO2 SSH integrity server
					ilo2ResponseResult = ccSshClient.execute(new ILOSSHCommand(), "pc -graceful -nc");
					break;

				case HOLD_PWR_BTN:       // power off command for iLO2 SSH integrity server
					ilo2ResponseResult = ccSshClient.execute(new ILOSSHCommand(), "pc -off -nc");
					break;

				case POWERSTATUS:	        // query power status command for iLO2 SSH integrity server
					ilo2ResponseResult = ccSshClient.execute(new ILOSSHCommand(), "ps -nc");
					break;
					
				case RESETSERVER:   		     // power cycle command for iLO2 SSH integrity server
					ilo2ResponseResult = ccSshClient.execute(new ILOSSHCommand(), "pc -cycle -nc");
					break;
					
				case CREATEUSER:
					String param1 = "uc -new " + newUsername + " -password " + newPassword;
					ilo2ResponseResult = ccSshClient.execute(new ILOSSHCommand(), param1);
					break;

				case DELETEUSER:
					String param2 = "uc -delete " + userToDelete;
					ilo2ResponseResult = ccSshClient.execute(new ILOSSHCommand(), param2);
					break;
					
				case GET_MANAGEMENT_PROCESSOR:
				// Both requests return the raw "sysrev" output; telling them apart is left to the
				// caller.
				case GET_FIRMWARE_VERSION:
					ilo2ResponseResult = ccSshClient.execute(new ILOSSHCommand(), "sysrev");
					break;

				}
			} catch (Exception err) {
				err.printStackTrace();
				if (err.getMessage() != null && err.getMessage().indexOf("Unsupported") >= 0) {
					supportSSH = false;
					throw new NodeManagerException(CommandCenterCoreMessages.
							getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2"));
				}
				// Falls back to toString() so the exception never carries a null message.
				throw new NodeManagerException(err.getMessage() != null ? err.getMessage() : err.toString());
			}
		}
		
		if(logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("IntegrityILO2Action: response=" + ilo2ResponseResult);
		}
		
		return ilo2ResponseResult;
	}

	private static String getRandomString(){
		int stringLength = 0;
		// floor(nextDouble() * 24) gives 0 to 23; values below 8 are redrawn, so lengths run 8 to
		// 23.
		while(stringLength < MIN_USERNAME_PASS_LENGTH){
			stringLength = new Double((RANDOM.nextDouble() * MAX_USERNAME_PASS_LENGTH)).intValue();
		}

		StringBuffer result = new StringBuffer();
		for(int i=0; i<stringLength; i++){
			int code = 0;
			// printable characters from '#' up, without '<' and '>'
			while(code < 35 || code == '<' || code == '>'){
				// Codes 0 to 125 are drawn; accepted ones are 35 to 125 except 60 and 62, so '~'
				// never appears.
				code = new Double((RANDOM.nextDouble() * 126)).intValue();
			}
			char c = (char)(code);
			result.append(c);
		}
		return result.toString();
	}
}

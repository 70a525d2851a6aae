package com.cydavik.cc.bl.node.handlers.concrete.actions;

import com.cydavik.cc.bl.connection.objects.Logoutable;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.TrustySSLSocketFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * This class is used to deal with PWRDrac5 server requests:
 * >retrieve applet parameters
 * >shutdown the machine
 * >power-on the machine
 * >power-cycles the machine
 * >resets the machine
 *
 */
public class DRAC5Action implements Logoutable {
	 public static final int DRAC5_LOGIN = 1;
	 public static final int DRAC5_GET_CONSOLE_APPLET_PARAMS = 2;

	 public static final int HTTP_RESPONSE_STATUS_OK = 200;
	 public static final int HTTP_RESPONSE_STATUS_REDIRECT = 302;
	 public static final int HTTP_RESPONSE_TIMEOUT = 60000;
	 public static final String DRAC5_MAX_USER_SESSION_RESPONSE = "The maximum number of user sessions has been reached";
	 public static final String DRAC5_BAD_LOGIN_INFORMATION_RESPONSE = "Verify that your username and password are correct";
	 
	 /**
	  * Action IDs for executePowerAction, which accepts only the range POWERON..HOLD_PWR_BTN
	  * (0..7). Keep those two as the lowest and highest values.
	  */
	 public static final int POWERON = 0;
	 public static final int POWEROFF = 1;
	 public static final int POWERSTATUS = 2;
	 public static final int RESETSERVER = 3;
	 public static final int RESETSERVER_GRACE = 4;
	 public static final int POWERCYCLE = 5;
	 public static final int LOGIN = 6;
	 public static final int HOLD_PWR_BTN = 7;
	 
	 private boolean isLogedIn = false;
	 private HttpClient client;
	 private String dracHost;
	 private String dracUsername;
	 private String dracPassword;
     private CommonSSHClient sshClient = null;
     private boolean isSSHConnected = false;
	 private boolean supportsSSH = true;
	 
	 /**
	  * Static and an interned literal, so every instance in the JVM shares this lock and power
	  * actions run one at a time.
	  */
	 private static String aLock = "One";
	 /**
	  * Stays 22 for KVM interfaces; power-control interfaces replace it with their configured
	  * port.
	  */
	 private Integer tcpPort = 22;

	
	 /**
	  * This constructor is responsible with initializing HTTPClient that is used to
	  * create remote calls to the DRAC5 server.
	  * @param iface
	  * 		Interface containing the username/password couple that will be used for authentication.
	  * 		The interface may be of the following types: DracKVMInterface or DRACPowerControlInterface. 
	  */
	 public DRAC5Action(Interface iface){
		 // Any other Interface type leaves host, username and password null.
		 if(iface instanceof DRACKVMInterface) {
			 DRACKVMInterface dracInterface = (DRACKVMInterface)iface;
			 initFields(dracInterface);
		 }else if(iface instanceof DRACPowerControlInterface){
			 DRACPowerControlInterface dracInterface = (DRACPowerControlInterface)iface;
			 initFields(dracInterface);
		 }
		 
		 client = new HttpClient();
			// HTTPS on port 443; the three timeouts are 60000 ms each.
			client.getHostConfiguration().setHost(dracHost,
												  443,
												  new Protocol("https",
												               new TrustySSLSocketFactory(),
												               443));
			client.getState().setCookiePolicy(2);
			client.setConnectionTimeout(HTTP_RESPONSE_TIMEOUT);
			client.setHttpConnectionFactoryTimeout(HTTP_RESPONSE_TIMEOUT);
			client.setTimeout(HTTP_RESPONSE_TIMEOUT);
	 }
	 
	 /**
	  * Used to extract needed attributes for this DRAC Action 
	 * @param iface
	 * 		The object that holds authentication info
	 */
	@SuppressWarnings("unchecked")
	private void initFields(DRACKVMInterface iface){
		 dracHost = iface.getRealHostAddress();
		 // Takes the first service account whose name matches; entries with a null name are
		 // skipped by the caught NullPointerException. With no match, or a null list, the
		 // credentials stay null.
		 if(iface.isServiceAccountSelected()){
			 List<ServiceAccountEntry> lstSAE = BeanHelper.getNodeManager().getServiceAccounts();
			 if(lstSAE != null){
				 for(ServiceAccountEntry sae : lstSAE){
					 try{
						 if(sae.getServiceAccountName().equals(iface.getServiceAccountName())){
							 dracUsername = sae.getServiceAccountUsername();
							 dracPassword = sae.getServiceAccountPassword();
							 break;
						 }
					 }catch(NullPointerException err){}
				 }
			 }
		 }else{
			 dracUsername = iface.getUsername();
			 dracPassword = iface.getPassword();
		 }
	 }
	 
	 /**
	 * Used to extract needed attributes for this DRAC Action 
	 * @param iface
	 * 		The object that holds authentication info
	 */
	@SuppressWarnings("unchecked")
	private void initFields(DRACPowerControlInterface iface){
		 dracHost = iface.getRealHostAddress();
		 tcpPort = iface.getTCPPort();
		 
		 if(iface.isServiceAccountSelected()){
			 List<ServiceAccountEntry> lstSAE = BeanHelper.getNodeManager().getServiceAccounts();
			 if(lstSAE != null){
				 for(ServiceAccountEntry sae : lstSAE){
					 try{
						 if(sae.getServiceAccountName().equals(iface.getServiceAccountName())){
							 dracUsername = sae.getServiceAccountUsername();
							 dracPassword = sae.getServiceAccountPassword();
							 break;
						 }
					 }catch(NullPointerException err){}
				 }
			 }
		 }else{
			 dracUsername = iface.getUsername();
			 dracPassword = iface.getPassword();
		 }
	 }

	 /**
	 * Sends the DRAC5 server a request used to authenticate a username/password
	 * couplet. In order to execute other remote calls the user should be logged in.
	 * 
	 * @throws NodeManagerException
	 * 		If the username or password are not correct or if the server can no longer
	 * 		accept another user session
	 */
	public void login() throws NodeManagerException{
		try{
			PostMethod post = new PostMethod("/cgi-bin/webcgi/login");
			post.addParameter("user", dracUsername);
			post.addParameter("password", dracPassword);
			
			post.setFollowRedirects(true);
			
			int statusCode = client.executeMethod(post);
						
			// Only 200 or 302 count as a response; the body is then checked for the bad-credential
			// and session-limit markers.
			if( (HTTP_RESPONSE_STATUS_REDIRECT != statusCode) &&
				(HTTP_RESPONSE_STATUS_OK != statusCode) )
					throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.COMMUNICATION_EXCEPTION"));
			
			if(post.getResponseBodyAsString().indexOf("sMsg = \"2\"") > -1){
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.BAD_LOGIN_EXCEPTION", new String[]{"DELL DRAC5"}));
			}else if(post.getResponseBodyAsString().indexOf("sMsg = \"3\"") > -1){
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.DRACAction.EXCEPTION_DRAC_MAX_USER_SESSION_RESPONSE"));
			}else{
				// Any other body is taken as a successful login.
				isLogedIn = true;
			}
				
			
		}catch(NodeManagerException nmException){
			throw nmException;
		}catch(IOException io){
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION"));
		}
	}
	
	/**
	 * Sends logout request to the server
	 * 
	 * @throws NodeManagerException
	 * 		If the logout was not successful
	 */
	public void logout() throws NodeManagerException{
		// The HTTP logout runs only when logged in, but the SSH session is always closed. The HTTP
		// failure is thrown only after that cleanup. On an IOException isLogedIn stays true.
		boolean doThrow = false;
		if(isLogedIn) {
			try{
				GetMethod get = new GetMethod("/cgi/logout");
				int status = client.executeMethod(get);
				
				if(status != HttpStatus.SC_OK)
					doThrow = true;
					
				isLogedIn = false;
			}catch(HttpException http){
				doThrow = true;
			}catch(IOException io){
				doThrow = true;
			}
		}
		
		// Proceed to log out from SSH
		try {
			if (sshClient != null && sshClient.isConnected()) {
				// "exit" is skipped once a device has been marked as lacking SSH support; its
				// errors are ignored so disconnect still runs.
				if(supportsSSH) {
					try {
						sshClient.execute(new DRACSSHCommand(), "exit");
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
				}
				
				sshClient.disconnect();
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		
		if(doThrow)
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION"));

	}
	
	/**
	 * Sends a "GetMethod" to the server and parses the response for the applet parameters.
	 * 
	 * @return
	 * 		A Map containing several parameters that are used to configure the applet:
	 * 			-sSessionId  --> the vKVM session id, if found in the response
	 * 			-sIPAddress  --> the server IP
	 * 			-DRACVersion --> DRAC server version
	 * 			-nPort		 --> server port
	 * 			-sPlatformType --> Server platform type
	 * 			-nSessionNum --> Session num
	 * 			-nCurrentState --> Current state of the server
	 * 			-sLocale	 --> Locale of the server
	 * 
	 * @throws NodeManagerException
	 * 		If the we could not obtain the applet params
	 * 
	 */
	public Map getAppletParameters() throws NodeManagerException {
		
		// Values are preformatted for the applet, strings already quoted. Only the session id and
		// host vary; the rest are fixed.
		Map params = new HashMap();
		Pattern pattern = null;
		Matcher m = null;
		
		try {
	
			GetMethod get = new GetMethod("/cgi-bin/webcgi/vkvm?state=1");
			
			int statusCode = 0;
			String resp = null;
			
			// A failed request leaves the status code at 0 and is reported below
			try{	
				statusCode = client.executeMethod(get);
				resp = get.getResponseBodyAsString();
			}catch(Exception exc){}
			
			if(statusCode != HttpStatus.SC_OK)
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.COMMUNICATION_EXCEPTION"));

			// Without DOTALL the greedy group stops at a line end, but on one line it runs to the
			// last "</value></property>".
			pattern = Pattern.compile("<property name=\"vKvmSessionId\" type=\"string\"><value>(.*)</value></property>");
			m = pattern.matcher(resp);
			if(m.find()){
				params.put("sSessionId", "\"" + m.group(1) + "\"");
			}
			
			params.put("sIPAddress", "\"" + dracHost + "\"");
			params.put("DRACVersion", "5");
			params.put("nPort", "0");
			params.put("sPlatformType", "0");
			params.put("nSessionNum", "0");
			params.put("nCurrentState", "3");
			params.put("sLocale", "\"en\"");

		
			return params;
		
		}catch(Exception e){
			// Also catches the NodeManagerException for a non-200 status and rewraps it with its
			// message.
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.COMMUNICATION_EXCEPTION", new String[] {e.getMessage()}));
		}
	}

	
	/**
	 * This method will be responsible with shutting down the server.
	 * @param graceful
	 * 		If true the shutdown will be a graceful one
	 * @throws NodeManagerException
	 * 		If shutdown was unsuccessful
	 */
	public String shutdown(boolean graceful) throws NodeManagerException{
		String retVal = null;

		try{
			if(graceful){
				// Graceful shutdown always throws; logout still runs in the finally block.
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.DRAC5Action.EXCEPTION_GRACEFUL_SHUTDOWN_NOT_SUPPORTED"));

			}else
				retVal = executePowerAction(HOLD_PWR_BTN);
		}finally{
			// Each public power method logs out after a single action, closing the SSH session;
			// the next action reconnects.
			logout();
		}
		
		return retVal;
	}

	/**
	 * This method will be responsible with turning the server on
	 * @throws NodeManagerException
	 * 		If turning the server on was unsuccessful
	 */
	public String startup() throws NodeManagerException{
		String retVal = null;
		
		try{
			retVal = executePowerAction(POWERON);
		}finally{
			logout();
		}
		
		return retVal;
	}
	 
	
	/**
	 * Power cycles the server by turning it off and then on
	 * 
	 * @throws NodeManagerException
	 * 		If power cycling was unsuccessful
	 */
	public String powerCycle() throws NodeManagerException{
		String retVal = null;

		try{
			retVal = executePowerAction(POWERCYCLE);
		}finally{
			logout();
		}
		
		return retVal;
	}

	/**
	 * Resets the server
	 * 
	 * @throws NodeManagerException
	 * 		If resetting was unsuccessful
	 */
	public String reset(boolean graceful) throws NodeManagerException{
		String retVal = null;

		try{
			if(graceful)
				retVal = executePowerAction(RESETSERVER_GRACE);
			else
				retVal = executePowerAction(RESETSERVER);
			
		}finally{
			logout();
		}
		
		return retVal;
	}
	
	/**
	 * This utility method will use the constants defined by this class to switch the server
	 * power actions
	 * 
	 * @param actionID
	 * 		The action to be executed on the server
	 * 
	 * @see #POWERON
	 * @see #POWEROFF
	 * @see #POWERSTATUS
	 * @see #POWERCYCLE
	 * @see #RESETSERVER
	 * @see #RESETSERVER_GRACE
	 * @see #HOLD_PWR_BTN
	 * 
	 * @throws NodeManagerException
	 * 		If the action specified is not supported or if the SSH command fails
	 */
	private String executePowerAction(int actionID) throws NodeManagerException{
		
		// LOGIN (6) passes this check but has no case below, so it returns "OK" without sending
		// anything.
		if(actionID < POWERON || actionID > HOLD_PWR_BTN)
			throw new NodeManagerException("Not Supported");

	    String DRACResponseResult = "OK";
	    
	    // The lock is held across connect and command, so two actions cannot interleave on the
	    // shared SSH session.
	    synchronized (aLock) {
	    	/* If we have never been connected or our connection has been terminated
	    	 * Connecting again */
			if (sshClient == null || !sshClient.isConnected()) {
				try {
					sshClient = new CommonSSHClient();
					// Runs a DRACSSHCommand with a null param once the shell starts; its output is
					// discarded.
					sshClient.connect(dracHost, tcpPort.intValue(), dracUsername, dracPassword, new DRACSSHCommand());
					
				} catch (Exception ex) {
					ex.printStackTrace();
					// "Unsupported" in the message marks the device as lacking SSH support. A
					// failure with no message is not rethrown; the command below then fails and is
					// reported by the second catch.
					if(ex.getMessage() != null) {	
						if (ex.getMessage().indexOf("Unsupported") >= 0) {
							supportsSSH = false;
							throw new NodeManagerException(
									CommandCenterCoreMessages.getString(
											"com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2"));
						}
						
						throw new NodeManagerException(ex.getMessage());
					}
				}
			} 
			
			try {
				
				// Both reset variants send powercycle, and HOLD_PWR_BTN sends powerdown like
				// POWEROFF. The result is the raw DRACSSHCommand output.
				switch (actionID) {
					case POWERCYCLE:
						DRACResponseResult = sshClient.execute(new DRACSSHCommand(), "racadm serveraction powercycle");
						break;
		
					case POWERSTATUS:
						DRACResponseResult = sshClient.execute(new DRACSSHCommand(), "racadm serveraction powerstatus");
						break;
		
					case POWERON:
						DRACResponseResult = sshClient.execute(new DRACSSHCommand(), "racadm serveraction powerup");
						break;
		
					case POWEROFF:
						DRACResponseResult = sshClient.execute(new DRACSSHCommand(), "racadm serveraction powerdown");
						break;
		
					case RESETSERVER:
						DRACResponseResult = sshClient.execute(new DRACSSHCommand(), "racadm serveraction powercycle");
						break;
		
					case RESETSERVER_GRACE:
						DRACResponseResult = sshClient.execute(new DRACSSHCommand(), "racadm serveraction powercycle");
						break;
		
					case HOLD_PWR_BTN:
						DRACResponseResult = sshClient.execute(new DRACSSHCommand(), "racadm serveraction powerdown");
						break;
		
					default:
						System.out.println("Could not find command -  " + actionID);
						break;
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
				if (ex.getMessage() != null) {
					if (ex.getMessage().indexOf("Unsupported") >= 0) {
						supportsSSH = false;
						throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rilo.actions.IntegrityILO2Action.EXCEPTION_NOT_ILO2"));
					}
					
					throw new NodeManagerException(ex.getMessage());
				}
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_POWER_CONTROL_ACTION_EXCEPTION"));
			}

	    } //synchronized
		
		return DRACResponseResult;
	}
	
	/**
	 * HTTP variant of a power action: succeeds only on status 200 with "executed successfully" in
	 * the body.
	 */
	private void executePowerAction(String uri) throws NodeManagerException{
		GetMethod get = new GetMethod(uri);
		
		try{
			int status = client.executeMethod(get);
						
			if(status != HttpStatus.SC_OK)
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_POWER_CONTROL_ACTION_EXCEPTION"));
		
			if(get.getResponseBodyAsString().indexOf("executed successfully") < 0){
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_POWER_CONTROL_ACTION_EXCEPTION"));
			}
			
		}catch(HttpException http){
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION", new String[]{http.getMessage()}));
		}catch(IOException io){
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION", new String[]{io.getMessage()}));
		}
	}
	
	/**
	 * Case-sensitive substring test on the powerstatus output. "ON" is tested first, so output
	 * holding both reads as on; output with neither throws. Always logs out afterwards.
	 */
	public boolean getServerPowerStatus() throws NodeManagerException{
		boolean retVal = false;
		
		try{
			String retStr = executePowerAction(POWERSTATUS);

			if(retStr.indexOf("ON") >= 0)
				retVal = true;
			else if(retStr.indexOf("OFF") >= 0)
				retVal = false;			
			else
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_POWER_CONTROL_ACTION_EXCEPTION"));
		}finally{
			logout();
		}
		return retVal;
	}

	 
	/**
	 * Tracks the HTTP login only, not the SSH session.
	 */
	public boolean isLogedIn(){
		return isLogedIn;
	}
}

/*
 * Drives an RSA service processor over HTTP with commons-httpclient. A constructor sets the host
 * and credentials, given directly or read from an RSA KVM or power control interface, possibly
 * through a named service account. login() sends the credentials to a private page, starts a new
 * session and sets the isLogedIn flag that logout() checks before logging off. Each power method
 * logs in when needed, calls the power_action page and logs out in a finally block, so every call
 * opens and closes its own session. getAppletParameters() and createUser() never call login(), so
 * they rely on whatever credentials and cookies the client already holds.
 */
package com.cydavik.cc.bl.node.handlers.concrete.actions;

import com.cydavik.cc.bl.connection.objects.Logoutable;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class RSAAction implements Logoutable {
	/**
	 * Compared against the status codes returned by executeMethod; only 401 in login() gets its
	 * own bad-login message, and any other code except 200 is treated as a failure.
	 */
	public static final int HTTP_RESPONSE_STATUS_OK = 200;
	public static final int HTTP_RESPONSE_STATUS_UNAUTHORIZED = 401;
	/**
	 * Milliseconds (60 seconds), applied to the connection, connection-factory and socket timeouts
	 * alike.
	 */
	public static final int HTTP_RESPONSE_TIMEOUT = 60 * 1000;

	/**
	 * Values posted as the CMD parameter by executePowerAction; POWER_ACTION_RESTART_NOT_GRACEFUL
	 * serves both powerCycle() and reset(false).
	 */
	public static final String POWER_ACTION_ON = "6.4.2";
	public static final String POWER_ACTION_OFF_GRACEFUL = "6.3.1";
	public static final String POWER_ACTION_OFF_NOT_GRACEFUL = "6.3.2";
	public static final String POWER_ACTION_RESTART_GRACEFUL = "7.1";
	public static final String POWER_ACTION_RESTART_NOT_GRACEFUL = "7.2";

	/**
	 * One client per instance keeps cookies and credentials between requests, so the session
	 * opened by login() carries into later calls on the same object.
	 */
	private HttpClient client;
	private String host;
	/**
	 * Only used to build the "host" applet parameter; requests themselves always go to port 80.
	 */
	private int port;
	private String username;
	private String password;
	/**
	 * Set by login() and cleared by a successful logout(); the power methods read it to decide
	 * whether to log in first.
	 */
	private boolean isLogedIn = false;

	/**
	 * This constructor never sets the port field, so it stays 0.
	 */
	public RSAAction(String host, String username, String password){
		this.client = new HttpClient();
		this.host = host;
		this.username = username;
		this.password = password;
		this.client.getHostConfiguration().setHost(this.host, 80);
		this.client.getState().setCookiePolicy(2);

		this.client.setConnectionTimeout(HTTP_RESPONSE_TIMEOUT);
		this.client.setHttpConnectionFactoryTimeout(HTTP_RESPONSE_TIMEOUT);
		this.client.setTimeout(HTTP_RESPONSE_TIMEOUT);
	}

	/**
	 * If iface is neither an RSA KVM nor an RSA power control interface, host, username and
	 * password all stay null.
	 */
	public RSAAction(Interface iface) {
		if ( iface instanceof RSAKVMInterface ) {
			RSAKVMInterface rsaInterface = (RSAKVMInterface)iface;
			this.initFields(rsaInterface);
		}
		else if ( iface instanceof RSAPowerControlInterface ) {
			RSAPowerControlInterface rsaInterface = (RSAPowerControlInterface)iface;
			this.initFields(rsaInterface);
		}

		// The client is built after initFields so that host is already known when the host
		// configuration is set.
		this.client = new HttpClient();
		this.client.getHostConfiguration().setHost(this.host, 80);
		this.client.getState().setCookiePolicy(2);

		this.client.setConnectionTimeout(HTTP_RESPONSE_TIMEOUT);
		this.client.setHttpConnectionFactoryTimeout(HTTP_RESPONSE_TIMEOUT);
		this.client.setTimeout(HTTP_RESPONSE_TIMEOUT);
	}
	
	/***
	 * Initializes the fields using the RSA KVM Interface
	 * @param iface RSA KVM Interface
	 */
	private void initFields( RSAKVMInterface iface ) {
		// With a service account selected, the node manager's list is scanned for the first entry
		// whose name equals the interface's account name. For example, with entries A and B and
		// account name B, B's username and password are taken and the loop stops. A
		// NullPointerException from a null entry or name skips that entry, and with no match the
		// credentials stay null.
		this.host = iface.getHostAddress();
		this.port = iface.getPort();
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
	
	/***
	 * Initializes the fields using the RSA Power Control Interface
	 * @param iface the RSA Power Control Interface
	 */
	private void initFields(RSAPowerControlInterface iface ) {
		// Same lookup as the KVM variant, but the port is not read here, so the port field keeps
		// its default 0.
		this.host = iface.getHostAddress();		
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

	/***
	 * Do the login for RSA
	 * @throws NodeManagerException
	 */
	public void login() throws NodeManagerException {

		try {
			// Registering with null realm and null host makes these credentials the default for
			// any authentication challenge from the device.
			Credentials defaultcreds = new UsernamePasswordCredentials(this.username, this.password);
			client.getState().setCredentials(null, null, defaultcreds);

			// The welcome page checks the credentials: 401 is reported as a bad login and any
			// other non-200 status as a communication error.
			GetMethod get = new GetMethod("/private/welcome.ssi");
			int status = client.executeMethod(get);

			if (HTTP_RESPONSE_STATUS_UNAUTHORIZED == status) {
				throw new NodeManagerException( CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.node.handlers.concrete.BAD_LOGIN_EXCEPTION",
						new String[] {"IBM RSA"}));
			}
			if (HTTP_RESPONSE_STATUS_OK != status) {
				throw new NodeManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.node.handlers.concrete.RSA_COMMUNICATION_EXCEPTION"));
			}

			// Asks the device to end any existing session and start a new one; isLogedIn is set
			// once this POST returns, whatever its status.
			PostMethod post = new PostMethod("/private/terminate_and_start_new");
			post.setFollowRedirects(true);
			post.addParameter(new NameValuePair("TIMEOUT","15"));
			post.addParameter(new NameValuePair("JUNK","1"));

			status = client.executeMethod(post);			
			isLogedIn = true; 

		} catch (HttpException e) {
			// Both transport failures map to the same communication message, without the
			// underlying exception's text.
			throw new NodeManagerException(CommandCenterCoreMessages.
					getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_COMMUNICATION_EXCEPTION"));
		} catch (IOException e) {
			throw new NodeManagerException(CommandCenterCoreMessages.
					getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_COMMUNICATION_EXCEPTION"));
		}

	}

	/***
	 * Logout from RSA
	 * @throws NodeManagerException
	 */
	public void logout() throws NodeManagerException {
		// Does nothing when not logged in, so calling it twice or before login is harmless.
		if (isLogedIn){
			try {
				GetMethod get = new GetMethod("/private/logoff");
				int status = client.executeMethod(get);
				// On a non-200 status the exception is thrown before the flag is cleared, so
				// isLogedIn stays true.
				if(status != HTTP_RESPONSE_STATUS_OK)
					throw new NodeManagerException(CommandCenterCoreMessages.
							getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_POWER_CONTROL_ACTION_EXCEPTION"));
				isLogedIn = false;
			} catch (HttpException e) {
				throw new NodeManagerException(CommandCenterCoreMessages.
								getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_COMMUNICATION_EXCEPTION", new String[] {e.getMessage()}));
			} catch (IOException e) {
				throw new NodeManagerException(CommandCenterCoreMessages.
								getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_COMMUNICATION_EXCEPTION", new String[] {e.getMessage()}));
			}
		}
	}

	/**
	 * Get applet params
	 * @throws NodeManagerException
	 */
	public Map getAppletParameters() throws NodeManagerException{
		// Collects the values an applet needs: three fetched from the device and two from this
		// object.
		HashMap params = new HashMap();
		try {
			GetMethod get1 = new GetMethod("/private/get_rd_access_code");
			client.executeMethod(get1);
			// Each response body is stored exactly as returned under its key (ac, ba, enc).
			params.put("ac", get1.getResponseBodyAsString());

			GetMethod get2 = new GetMethod("/private/get_base64_encoded_userid_password");
			client.executeMethod(get2);
			params.put("ba", get2.getResponseBodyAsString());

			GetMethod get3 = new GetMethod("/private/get_rd_encryption_setting");
			client.executeMethod(get3);
			params.put("enc", get3.getResponseBodyAsString());

			params.put("user", this.username);
			// Joins host and port with a colon; the port is the one read from a KVM interface,
			// otherwise 0.
			params.put("host", this.host + ":" + this.port);

			return params;
		} catch (IOException e) {
			throw new NodeManagerException(CommandCenterCoreMessages.
					getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_COMMUNICATION_EXCEPTION",
							new String[] {e.getMessage()}));
		}
	}

	/*****
	 * Get Server Power Status
	 * @throws NodeManagerException 
	 */
	public boolean getPowerStatus() throws NodeManagerException {
		// Logs in only if no session is open; the finally block below logs out whether the query
		// succeeds or fails.
		if(! isLogedIn)
			login();
		GetMethod post= new GetMethod("/private/power_action");
		try {
			int status = client.executeMethod(post);
			if(status != HTTP_RESPONSE_STATUS_OK)
				throw new NodeManagerException(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_POWER_CONTROL_ACTION_EXCEPTION"));
			// The HTML page is parsed for its Power row; "on" in any letter case gives true, and
			// "off" gives false.
			String response = post.getResponseBodyAsString();
			String powerString = getPowerStringFromResponse(response);
			
			return "on".equalsIgnoreCase(powerString);
		} catch (HttpException e) {
			throw new NodeManagerException(CommandCenterCoreMessages.
							getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_COMMUNICATION_EXCEPTION",
									new String[] {e.getMessage()}));
		} catch (IOException e) {
			throw new NodeManagerException(CommandCenterCoreMessages.
							getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_COMMUNICATION_EXCEPTION",
									new String[] {e.getMessage()}));
		}  finally {
			// If logout itself throws here, that exception replaces any thrown from the try block.
			logout();
		}

	}

	/*****
	 * Gets a shutdown from the RSA device
	 * 
	 * @param graceful - true to perform graceful shutdown, false to perform hard shutdown
	 * @throws NodeManagerException
	 */
	public void shutdown(boolean graceful) throws NodeManagerException {
		// Same login, act, logout pattern as the other power methods, so the device session never
		// outlives one call.
		if(! isLogedIn)
			login();
		try{
			if(graceful)
				executePowerAction(POWER_ACTION_OFF_GRACEFUL);
			else
				executePowerAction(POWER_ACTION_OFF_NOT_GRACEFUL);
		} finally {
			logout();
		}
	}
	
	/******
	 * Gets a startup from the RSA device
	 * @throws NodeManagerException
	 */
	public void startup() throws NodeManagerException {
		if(! isLogedIn)
			login();
		try {
			executePowerAction(POWER_ACTION_ON);
		} finally {
			logout();
		}
	}
	
	/********
	 * Executes a power cycle on the RSA device
	 * @throws NodeManagerException
	 */
	public void powerCycle() throws NodeManagerException {
		if(! isLogedIn)
			login();
		try {
			// Identical to reset(false); both send POWER_ACTION_RESTART_NOT_GRACEFUL.
			executePowerAction(POWER_ACTION_RESTART_NOT_GRACEFUL);
		} finally {
			logout();
		}
	}

	/*****
	 * Gets a reset from the RSA device
	 * 
	 * @param graceful - true performs graceful restart
	 * @throws NodeManagerException
	 */
	public void reset(boolean graceful) throws NodeManagerException {
		if(! isLogedIn)
			login();
		try {
			if (graceful)
				executePowerAction(POWER_ACTION_RESTART_GRACEFUL);
			else
				executePowerAction(POWER_ACTION_RESTART_NOT_GRACEFUL);
		} finally {
			logout();
		}
	}

	/**
	 * Execute power action, using /private/power_action POST command
	 * @param action
	 * @throws NodeManagerException
	 */
	private void executePowerAction(String action) throws NodeManagerException{
		// Posts the action code as CMD; only status 200 counts as success, and the response body
		// is not read.
		PostMethod post = new PostMethod("/private/power_action");
		post.addParameter("CMD",action);
		try {
			int status = client.executeMethod(post);
			if(status != HTTP_RESPONSE_STATUS_OK)
				throw new NodeManagerException(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_POWER_CONTROL_ACTION_EXCEPTION"));
		}
		catch (HttpException e) {
			throw new NodeManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.node.handlers.concrete.RSA_COMMUNICATION_EXCEPTION", new String[] { e.getMessage() }));
		} catch (IOException e) {
			throw new NodeManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.node.handlers.concrete.RSA_COMMUNICATION_EXCEPTION", new String[] { e.getMessage() }));
		}
	}
	
	/*
	 * Parses html response returned from server, and extracts power status from it
	 */
	private String getPowerStringFromResponse(String response) throws NodeManagerException{
		// Finds the line after the label cell, for example "<td class=x>Power:</td>" followed by
		// "<td>On</td>". Lines are trimmed before matching, and the label match ignores letter
		// case.
		String[] splitted = response.split("\n");
		Pattern pattern = Pattern.compile("^<td.*>Power:</td>$",Pattern.CASE_INSENSITIVE);
		String onOffLine = null;
		for(int i=0; i<splitted.length; i++){
			Matcher matcher = pattern.matcher(splitted[i].trim());
			// A label on the last line has no value line after it, so the search continues with
			// later lines instead.
			if( matcher.matches() && (i<splitted.length-1)){
				onOffLine = splitted[i+1].trim();
				break;
			}
		}
		if(onOffLine == null)
			throw new NodeManagerException(CommandCenterCoreMessages.
					getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_POWER_CONTROL_ACTION_EXCEPTION"));
		// In "<td>On</td>" the leading part takes "<td>" and group 1 takes "On". With "<td
		// class=x>On</td>" the greedy prefix backs off to the last '>' that still leaves "</td>"
		// at the end, so the group is again "On".
		pattern = Pattern.compile("^<td.*>(.*)</td>$",Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(onOffLine);
		if(matcher.matches() && matcher.groupCount() == 1){
			String powerString = matcher.group(1).trim();
			// Only on or off, in any letter case, is accepted; anything else falls through to the
			// exception below.
			if("on".equalsIgnoreCase(powerString) || "off".equalsIgnoreCase(powerString))
				return powerString;
		}
		throw new NodeManagerException(CommandCenterCoreMessages.
				getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_POWER_CONTROL_ACTION_EXCEPTION"));

	}

	/*
	 * Create temporary user on RSA device
	 * @param userid Username to use
	 * @param password Password to use
	 * @param line Line where to add new user
	 * @throws NodeManagerException
	 */
	public void createUser(String userid, String password, int line) throws NodeManagerException{		
		
		// Sequence needed by the device: load the login profiles page to set up the session, open
		// the edit page for the chosen slot, then post the new settings. The responses of the two
		// GETs are read but not used.
		try {
			
			// accessing loginprofiles page to initialize server's session
			org.apache.commons.httpclient.methods.GetMethod get = new GetMethod("/private/loginprofiles.ssi");
			get.setFollowRedirects(true);
			int status = client.executeMethod(get);
			String response = get.getResponseBodyAsString();
		 	
	        // open login.ssi page for specified line_number
			get = new GetMethod ("/private/login.ssi?WEBINDEX="+line+"&JUNK=1");
			get.setFollowRedirects(true);
			status = client.executeMethod(get);
			response = get.getResponseBodyAsString();
			
			PostMethod post = new PostMethod("/private/save_loginsettings");			
			post.addParameter("JUNK","1");
			post.addParameter("userid",userid);
			post.addParameter("passwd",password);
			post.addParameter("pw2",password);
			post.addParameter("EMPTYPW","0");
			post.addParameter("USER",String.valueOf(line));
			post.addParameter("ALRADIO","S");
			
			status = client.executeMethod(post);
			// Success means the new userid appears anywhere in the returned page; the status code
			// is not used for this check.
			String responseText = post.getResponseBodyAsString();

			// verify that user was created successfully (by checking if our new username is returned by server)
			
			if (responseText.indexOf(userid) < 0)
				throw new NodeManagerException(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.node.handlers.concrete.RSA_CAN_NOT_CREATE_TEMP_USER"));
			
		} catch (HttpException e) {
			// Transport errors are wrapped directly rather than mapped to a message key.
			throw new NodeManagerException(e);
		} catch (IOException e) {
			throw new NodeManagerException(e);
		}		
	}
	
	/**
	 * Reports whether login() succeeded without a later successful logout().
	 */
	public boolean isLogedIn() {
		return isLogedIn;
	}

	
	/**
	 * Builds an action with fixed host and credentials and prints the power status; getPowerStatus
	 * logs in and out around the query itself.
	 */
	public static void main(String[] args) {
        RSAAction action = new RSAAction("192.168.52.67","example_user","<PASSWORD>");
        try {
            System.out.println(action.getPowerStatus());
        } catch (NodeManagerException e) {
            e.printStackTrace();
        }
    }
}

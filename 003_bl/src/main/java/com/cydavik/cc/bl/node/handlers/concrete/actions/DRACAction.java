/*
 * Drives the web interface of a DRAC remote controller over HTTPS. It logs in with a form post,
 * scrapes the console page for applet parameters, triggers power actions and reads the server's
 * power state. The constructor takes the host and credentials from a KVM or power-control
 * interface record, and looks up a named service account through the node manager when one is
 * selected. One HttpClient keeps the session cookies across calls, and isLogedIn tracks whether a
 * session is open. Each power method and the status query log in when needed, send one GET and log
 * out in a finally block. Every failure reaches the caller as a NodeManagerException with a
 * localized message.
 */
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * As a Logoutable, callers can close the DRAC session through logout(), which does nothing when no
 * session is open.
 */
public class DRACAction implements Logoutable {
	
	/**
	 * The identifying constants of the DRAC possible actions
	 */
	public static final int DRAC_LOGIN = 1;
	
	public static final int DRAC_GET_CONSOLE_APPLET_PARAMS = 2;
	
	/**
	 * The status code that identifies a successful request
	 */
	public static final int HTTP_RESPONSE_STATUS_OK = 200;
	
	/**
	 * The timeout of the connection
	 */
	public static final int HTTP_RESPONSE_TIMEOUT = 60000;
	
	/**
	 * The DRAC response text when the maximum number of user sessions has been reached
	 */
	public static final String DRAC_MAX_USER_SESSION_RESPONSE = "The maximum number of user sessions has been reached";
	
	/**
	 * The DRAC response text when the login credentials are wrong
	 */
	public static final String DRAC_BAD_LOGIN_INFORMATION_RESPONSE = "Verify that your username and password are correct";
	
	/**
	 * Set only by a fully successful login() and cleared only by a logout() that got HTTP 200.
	 */
	private boolean isLogedIn = false;

	/**
	 * Holds the host setup, timeouts and session cookies shared by every request this object
	 * sends.
	 */
	private HttpClient client;
	
	/**
	 * Null when the constructor received an interface of neither DRAC type.
	 */
	private String dracHost;
	
	/**
	 * Stays null, like the password, when a selected service account is not found in the node
	 * manager's list.
	 */
	private String dracUsername;
	
	private String dracPassword;
	
	/**
	 * Chooses how to read host and credentials by the runtime type of iface, then builds the
	 * client used for every request.
	 */
	public DRACAction( Interface iface ){
		if( iface instanceof DRACKVMInterface ) {
			final DRACKVMInterface dracInterface = (DRACKVMInterface)iface;
			this.initFields( dracInterface );
		}
		else if( iface instanceof DRACPowerControlInterface ) {
			final DRACPowerControlInterface dracInterface = (DRACPowerControlInterface)iface;
			this.initFields( dracInterface );
		}
	    this.client = new HttpClient();
		// Every request path below, such as /cgi/login, is sent to dracHost on port 443 over https
		// through the socket factory given here.
		this.client.getHostConfiguration().setHost( this.dracHost, 443, new Protocol("https",new TrustySSLSocketFactory(), 443) );
		this.client.getState().setCookiePolicy( 2 );
		// The same 60000 value limits connecting, obtaining a connection and waiting on the
		// socket.
		this.client.setConnectionTimeout( HTTP_RESPONSE_TIMEOUT );
		this.client.setHttpConnectionFactoryTimeout( HTTP_RESPONSE_TIMEOUT );		
		this.client.setTimeout( HTTP_RESPONSE_TIMEOUT );
	}
	
	/**
	 * With a service account selected, takes the first account whose name equals the interface's
	 * account name. An entry that raises NullPointerException, such as one with a null name, is
	 * skipped, and a null list or no match leaves both credentials null.
	 */
	private void initFields( DRACKVMInterface iface ) {
		this.dracHost = iface.getRealHostAddress();
		if( iface.isServiceAccountSelected() ){
			List<ServiceAccountEntry> lstSAE = 
				BeanHelper.getNodeManager().getServiceAccounts();
		
			if( lstSAE != null ) {
				// Iterate the list to find out the service account to be used
				for( Iterator it = lstSAE.iterator(); it.hasNext(); ) {
					try {
						final ServiceAccountEntry sae = (ServiceAccountEntry)it.next();
						
						if( sae.getServiceAccountName().equals( iface.getServiceAccountName() ) ) {
							this.dracUsername = sae.getServiceAccountUsername();
							this.dracPassword = sae.getServiceAccountPassword();
							break;
						}
					} catch( NullPointerException e ) {}
				}
			}
		}
		else{
			this.dracUsername = iface.getUsername();
			this.dracPassword = iface.getPassword();
		}
	}
	
	/**
	 * Same lookup as the KVM variant, applied to a power-control interface; a change to one
	 * variant is not picked up by the other.
	 */
	private void initFields( DRACPowerControlInterface iface ) {
		this.dracHost = iface.getRealHostAddress();
		if( iface.isServiceAccountSelected() ){
			List<ServiceAccountEntry> lstSAE = 
				BeanHelper.getNodeManager().getServiceAccounts();
		
			if( lstSAE != null ) {
				// Iterate the list to find out the service account to be used
				for( Iterator it = lstSAE.iterator(); it.hasNext(); ) {
					try {
						final ServiceAccountEntry sae = (ServiceAccountEntry)it.next();
						
						if( sae.getServiceAccountName().equals( iface.getServiceAccountName() ) ) {
							this.dracUsername = sae.getServiceAccountUsername();
							this.dracPassword = sae.getServiceAccountPassword();
							break;
						}
					} catch( NullPointerException e ) {}
				}
			}
		}
		else{
			this.dracUsername = iface.getUsername();
			this.dracPassword = iface.getPassword();
		}
	}	
	
	/**
	 * Log in the DRAC interface
	 * @throws NodeManagerException
	 */
	public void login() throws NodeManagerException{
		
		try {			
			// Sends the stored username and password as the form fields user and hash.
			PostMethod post = new PostMethod( "/cgi/login" );
			post.addParameter( "user", this.dracUsername );
			post.addParameter( "hash", this.dracPassword );
			post.setFollowRedirects(true);
			
			int statusCode = this.client.executeMethod( post );
			
			// The status is checked before the body, so a non-200 reply gives the generic
			// communication message even if its body holds a login marker.
			if( HTTP_RESPONSE_STATUS_OK != statusCode ) {
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.COMMUNICATION_EXCEPTION"));
			}
			// The page marker sMsg = "2" is reported as bad credentials and "3" as too many
			// sessions. Bad credentials are checked first, and the flag below is set only when
			// neither marker appears.
			if( post.getResponseBodyAsString().indexOf("sMsg = \"2\"") > -1 ) {
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.BAD_LOGIN_EXCEPTION",
						new String[]{ "DELL DRAC" }));
			}
			if( post.getResponseBodyAsString().indexOf("sMsg = \"3\"") > -1 ) {
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.actions.DRACAction.EXCEPTION_DRAC_MAX_USER_SESSION_RESPONSE"));
			}
			this.isLogedIn = true;
		} catch (NodeManagerException e) {
			// Passes the specific login messages through unchanged instead of replacing them with
			// the DRAC communication message used for IOException.
			throw e;
		} catch (IOException e) {
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION"));
		}		
	}
	
	/**
	 * Log out from the DRAC interface
	 * @throws NodeManagerException
	 */
	public void logout() throws NodeManagerException{
		// After a logout that fails, the flag stays true, so the next power call skips login() and
		// reuses the existing cookies.
		if( this.isLogedIn ) {
			try {
				GetMethod get = new GetMethod( "/cgi/logout" );
				
				int status = this.client.executeMethod( get );
				if( status != HTTP_RESPONSE_STATUS_OK ) {
					throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION"));
				}
				this.isLogedIn = false;			
			} catch (HttpException e) {
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION",
						new String[]{e.getMessage()}));
			} catch (IOException e) {
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION",
						new String[]{e.getMessage()}));
			}
		}		
	}
	
	/**
	 * Gather the required parameters that shall be passed to the applet and returns them in a map
	 * @return Map
	 * @throws NodeManagerException
	 */
	public Map getAppletParameters() throws NodeManagerException{
		// Does not log in itself; it relies on session cookies from an earlier login(). A variable
		// missing from the vkvm page is simply absent from the returned map.
		Map params = new HashMap();
		Pattern pattern = null;
		Matcher m = null;
		
		try{
			GetMethod get = new GetMethod( "/cgi/vkvm" );
			
			int statusCode = this.client.executeMethod(get);
			
			String resp = get.getResponseBodyAsString();
			
			if (statusCode != HTTP_RESPONSE_STATUS_OK) {	        	
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.COMMUNICATION_EXCEPTION"));
			}

			pattern = Pattern.compile( "var sIPAddress = (\"(\\d{1,3}\\.){3}\\d{1,3}\");" );
			m = pattern.matcher( resp );
			if( m.find() )
				params.put( "sIPAddress", m.group( 1 ) );
			
			// The greedy (.*) stops at a line end but runs to the last semicolon on that line. For
			// var nPort = 5900; the value is 5900.
			pattern = Pattern.compile( "var nCurrentState = (.*);" );
			m = pattern.matcher( resp );
			if( m.find() )
				params.put( "nCurrentState", m.group( 1 ) );
			
			pattern = Pattern.compile( "var nPort = (.*);" );
			m = pattern.matcher( resp );
			if( m.find() )
				params.put( "nPort", m.group( 1 ) );
			
			pattern = Pattern.compile( "var nSessionNum = (.*);" );
			m = pattern.matcher( resp );
			if( m.find() )
				params.put( "nSessionNum", m.group( 1 ) );
			
			pattern = Pattern.compile( "var sSessionId = (\".*\");" );
			m = pattern.matcher( resp );
			if( m.find() )
				params.put( "sSessionId", m.group( 1 ) );
			
			pattern = Pattern.compile( "var sPlatformType = (\".*\");" );
			m = pattern.matcher( resp );
			if( m.find() )
				params.put( "sPlatformType", m.group( 1 ) );
			
			// The locale is quoted like the scraped string values. Both fixed entries are added
			// whatever the page contained.
			params.put( "sLocale", "\"en\"" );
			params.put( "DRACVersion", "4" );			
		} catch(	IOException e){
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.COMMUNICATION_EXCEPTION",
					new String[]{e.getMessage()}));
		}
		
		return params;
	}
	
	/**
	 * Executes a power shutdown against the specified DRAC interface.
	 * @param graceful boolean
	 * 			Identifies if the shutdown will be executed gracefully 
	 * @throws NodeManagerException
	 */
	public void shutdown( boolean graceful ) throws NodeManagerException {
		
		// A graceful request maps to action=shutdown, otherwise to action=off. The finally block
		// logs out even when the action throws, and an exception from logout replaces the action's
		// exception.
		if (!isLogedIn) {
			this.login();
		}
		
		try {
			if( graceful ) {
				this.executePowerAction( "/cgi/server_reset?action=shutdown" );
			} else {
				this.executePowerAction( "/cgi/server_reset?action=off" );
			}
		}
		finally {
			this.logout();
		}
		
	}
	
	/**
	 * Executes a power startup against the specified DRAC interface.
	 * @throws NodeManagerException
	 */
	public void startup() throws NodeManagerException{

		// Same login, single action and logout sequence as shutdown, with action=on.
		if (!isLogedIn) {
			this.login();
		}
		
		try {
			this.executePowerAction("/cgi/server_reset?action=on");
		}
		finally {
			this.logout();
		}
		
	}
		
	/**
	 * Executes a power cycle action against the specified DRAC interface.
	 * @throws NodeManagerException
	 */
	public void powerCycle() throws NodeManagerException{

		// Same sequence with action=cycle.
		if (!isLogedIn) {
			this.login();
		}
		
		try {
			this.executePowerAction("/cgi/server_reset?action=cycle");
		} 		
		finally {
			this.logout();
		}
		
	}

	/**
	 * Executes a power reset action against the specified DRAC interface.
	 * @param graceful boolean
	 * 			Signals if the reset will be executed gracefully or not 
	 * @throws NodeManagerException
	 */
	public void reset( boolean graceful ) throws NodeManagerException{

		// A graceful request maps to action=restart, otherwise to action=reset.
		if (!isLogedIn) {
			this.login();
		}
			
		try {
			if( graceful ) {
				this.executePowerAction( "/cgi/server_reset?action=restart" );
			} else {
				this.executePowerAction( "/cgi/server_reset?action=reset" );
			}	
		} 
		finally {
			this.logout();
		}
		
	}
	
	/**
	 * Succeeds only when the status is 200 and the body contains "executed successfully". A 200
	 * reply without that text raises the same exception as a bad status.
	 */
	private void executePowerAction(String uri) throws NodeManagerException{
		
		GetMethod get = new GetMethod(uri);
		
		try {
			int status = this.client.executeMethod(get);
			if( status == HTTP_RESPONSE_STATUS_OK ) {
				if( get.getResponseBodyAsString().indexOf("executed successfully") < 0 ) {
					throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_POWER_CONTROL_ACTION_EXCEPTION"));
				}			
			}
			else {
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_POWER_CONTROL_ACTION_EXCEPTION"));
			}				
		} catch(HttpException e){
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION", 
					new String[]{ e.getMessage() }));
		} catch(IOException e){
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION",
					new String[]{ e.getMessage() }));
		}
		
	}
	
	/**
	 * Returns true when the server has power. login() runs outside the try, so a failed login
	 * raises its own exception and no logout is attempted.
	 */
	public boolean getServerPowerStatus() throws NodeManagerException {
		
		if (!isLogedIn) {
			this.login();
		}
		
		GetMethod get = new GetMethod( "/cgi/server_reset" );
		
		try {
			int status = this.client.executeMethod( get );
			if( status == HTTP_RESPONSE_STATUS_OK ) {
				
				String response = get.getResponseBodyAsString();
				
				// Any page without "serverStatus" fails before parsing, so the parser always
				// receives text that mentions it.
				if( response.indexOf("serverStatus") < 0 ) {
					throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_POWER_CONTROL_ACTION_EXCEPTION"));
				}
				
				return this.parsePowerResponse( response );
				
			}
			else {
				throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_POWER_CONTROL_ACTION_EXCEPTION"));
			}				
		} catch(HttpException e){
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION", 
					new String[]{ e.getMessage() }));
		} catch(IOException e){
			throw new NodeManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_COMMUNICATION_EXCEPTION",
					new String[]{ e.getMessage() }));
		} finally {
			this.logout();
		}
		
	}
		
	/**
	 * Splits on \n and trims each line, which also strips a trailing \r, then matches the whole
	 * line case-insensitively against a single digit. The loop does not stop at the first match,
	 * so the last matching line decides. For example, var serverStatus = 1; gives true, = 0; gives
	 * false, and = 7; on the last match resets the status to null and throws.
	 */
	private boolean parsePowerResponse( String response ) throws NodeManagerException{
		String status = null;
		Pattern pattern = Pattern.compile( "^var[\\s]*serverStatus[\\s]*=[\\s]*(\\d);$", Pattern.CASE_INSENSITIVE );
		String[] lines = response.split( "\n" );
		
		for( int i = 0; i < lines.length; i++ ) {
			final Matcher matcher= pattern.matcher( lines[i].trim() );
			
			if( matcher.matches() ) {
				if( 1 == matcher.groupCount() ) {
					status = matcher.group(1).trim();
					if( !"0".equals(status) && !"1".equals(status) ){
						status = null;
					}
				}
			}
		}
		
		if( status == null ) {
			throw new NodeManagerException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.node.handlers.concrete.DRAC_POWER_CONTROL_ACTION_EXCEPTION") );
		}
		
		// Status code 1 means the servers has power
		return "1".equals( status );
	}
	
	/**
	 * Reports the session flag described on the field, for example so a caller can tell whether
	 * logout() will send a request.
	 */
	public boolean isLogedIn() {
		return isLogedIn;
	}
	
}

/*
 * Holds a persistable web-browser interface: a host address that may be a full URL, a username and
 * password with separate username-field and password-field strings, a TCP port, and flags for
 * service-account use and blade-chassis admin. getHostAddress(true) splices ":" plus the port into
 * the address just after its host part. It returns the address unchanged when the port is unset or
 * the address is too short. copyValuesFrom merges its own fields first and then always calls the
 * superclass copy, even for null or foreign sources.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;

public class WebBrowserInterface extends Interface {

	private static final long serialVersionUID = -6405945362574928253L;

	protected WebBrowserInterfacePK primaryKey;
	
	protected String username;

	protected String usernameField;
	
	protected String password;

	protected String passwordField;
	
	protected String hostAddress;
	
	protected String realHostAddress;

	protected String serviceAccountName;
	
	protected boolean serviceAccountSelected;
	
	/**
	 * Null or non-positive values mean getHostAddress(true) adds no port.
	 */
	protected Integer tcpPort;
	
	/**
	 * Starts false and is copied unconditionally, like serviceAccountSelected.
	 */
	protected boolean isBladeChassisAdminInterface = false;

	/**
	 * Copy values from the "other" object into "this" object
	 * @param copyNulls Tells whether to copy null values along or not
	 */
	@Override
	public void copyValuesFrom(CCObject o, boolean copyNulls){
		// realHostAddress is not copied here.
		if(o != null && o instanceof WebBrowserInterface){
			// The instanceof test above already excludes null, so this inner null check is always
			// true.
			Interface intface = (WebBrowserInterface)o;
			if (intface != null) {
				if(((WebBrowserInterface)intface).getUsername() != null || copyNulls){
					this.username = ((WebBrowserInterface)intface).getUsername();
				}

				if(((WebBrowserInterface)intface).getPassword() != null || copyNulls){
					this.password = ((WebBrowserInterface)intface).getPassword();
				}
    
				if(((WebBrowserInterface)intface).getUsernameField() != null || copyNulls){
					this.usernameField = ((WebBrowserInterface)intface).getUsernameField();
				}

				if(((WebBrowserInterface)intface).getPasswordField() != null || copyNulls){
					this.passwordField = ((WebBrowserInterface)intface).getPasswordField();
				}
				
				if(((WebBrowserInterface)intface).getServiceAccountName() != null || copyNulls){
					this.serviceAccountName = ((WebBrowserInterface)intface).getServiceAccountName();
				}
				
				if(((WebBrowserInterface)intface).getHostAddress() != null || copyNulls){
					this.hostAddress = ((WebBrowserInterface)intface).getHostAddress();
				}
				
				if(((WebBrowserInterface)intface).getTcpPort() != null || copyNulls){
					this.tcpPort = ((WebBrowserInterface)intface).getTcpPort();
				}
				
				// Both primitive flags are copied regardless of copyNulls.
				this.serviceAccountSelected = ((WebBrowserInterface)intface).isServiceAccountSelected();
				
				this.isBladeChassisAdminInterface = ((WebBrowserInterface)intface).isBladeChassisAdminInterface;
			}
		}
		// This call runs for every source, including null or non-matching types; what happens then
		// depends on the superclass.
		super.copyValuesFrom(o, copyNulls);
	}

	public String getUsername() {
		return username;
	}

	public String getUsernameField() {
		return usernameField;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUsernameField(String usernameField) {
		this.usernameField = usernameField;
	}
	
	public String getPassword() {
		return password;
	}

	public String getPasswordField() {
		return passwordField;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setPasswordField(String passwordField) {
		this.passwordField = passwordField;
	}
	
	public String getHostAddress() {
		return hostAddress;
	}
	
	/**
	 * @param withPortInteraction - if true then insert tcpPort into hostAddress
	 * @return hostAddress with ":" + tcpPort inserted, if withPortInteraction==true
	 *                         and a positive tcpPort is set;
	 *                         hostAddress, otherwise
	 */
	public String getHostAddress(final boolean withPortInteraction) {
		if (withPortInteraction==true) {
			// Null, short (four characters or fewer) addresses and a missing or non-positive port
			// all come back unchanged; for example, port 0 yields the raw address.
			if (hostAddress == null || hostAddress.length() <= 4 || tcpPort == null || tcpPort <= 0)
			    return hostAddress;
		    
		    // The address is worked on in a copy, so the hostAddress field itself is never
		    // modified.
		    StringBuffer hostAddresWithPort = new StringBuffer(hostAddress);
			int posForInsertPort = hostAddress.length();
		    if ( hostAddress.indexOf("//") > -1) {
                posForInsertPort = hostAddress.indexOf("/", hostAddress.indexOf("//") + 2);
		    	if (posForInsertPort > -1)
                    hostAddresWithPort = hostAddresWithPort.insert(posForInsertPort, ":" +tcpPort.toString());
		    	else
		    	{
		    		posForInsertPort = hostAddress.length();
		    		hostAddresWithPort = hostAddresWithPort.insert(posForInsertPort, ":" +tcpPort.toString());	
		    	}
		    }
		    else { // doesn't contain double slash
				if ( hostAddress.endsWith("/") ) {
					// Stepping back one position puts the port before a trailing slash: "host/"
					// (length 5) with port 8080 gets the insertion at 4, giving "host:8080/".
					posForInsertPort--;
                    hostAddresWithPort = hostAddresWithPort.insert(posForInsertPort, ":" +tcpPort.toString());
				}
				else
				{
                    hostAddresWithPort = hostAddresWithPort.insert(posForInsertPort, ":" +tcpPort.toString());
				}
		    }
			return hostAddresWithPort.toString();
		}
		
		return hostAddress;
	}

	public void setHostAddress(String ipAddress) {
		this.hostAddress = ipAddress;
	}
	
	public String getServiceAccountName() {
		return serviceAccountName;
	}

	public void setServiceAccountName(String serviceAccountName) {
		this.serviceAccountName = serviceAccountName;
	}

	public boolean isServiceAccountSelected() {
		return serviceAccountSelected;
	}

	public void setServiceAccountSelected(boolean serviceAccountSelected) {
		this.serviceAccountSelected = serviceAccountSelected;
	}

	public Integer getTcpPort() {
		return tcpPort;
	}

	public void setTcpPort(Integer tcpPort) {
		this.tcpPort = tcpPort;
	}

	public boolean isBladeChassisAdminInterface() {
		return isBladeChassisAdminInterface;
	}

	public void setBladeChassisAdminInterface(boolean isBladeChassisAdminInterface) {
		this.isBladeChassisAdminInterface = isBladeChassisAdminInterface;
	}
}

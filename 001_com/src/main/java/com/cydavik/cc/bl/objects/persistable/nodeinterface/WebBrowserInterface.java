/*
 * Web-browser access interface holding a host address with an optional TCP port, a username and
 * password with companion field strings, a service account choice, a blade-chassis flag and an
 * extra parameter map. copyValuesFrom merges another instance's fields and then hands the same
 * object on to Interface.copyValuesFrom. getHostAddress(true) builds an address with the port
 * spliced in, while the no-argument form returns it as stored. accept routes visitors to their
 * WebBrowserInterface overload.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;

import java.util.HashMap;

public class WebBrowserInterface extends Interface {
		
	private static final long serialVersionUID = -6405945362574928254L;
	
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
     * Spliced into hostAddress by getHostAddress(true) only when positive; null or non-positive
     * leaves the address unchanged.
     */
    protected Integer tcpPort;
    
    protected boolean isBladeChassisAdminInterface = false;

	protected HashMap<String, String> extraParamMap;

    /**
     * These fields are copied first, then the superclass runs; realHostAddress and extraParamMap
     * are not copied here.
     */
    @Override
	public void copyValuesFrom(CCObject object, boolean copyNulls){
		// For a null or non-WebBrowserInterface source these fields are skipped, but the
		// superclass call below still receives the object.
		if (object != null && object instanceof WebBrowserInterface ) {
			Interface pNodeIf = (WebBrowserInterface)object;
			if (pNodeIf != null){
				if ( ((WebBrowserInterface)pNodeIf).getUsername() != null || copyNulls)
					this.username = ((WebBrowserInterface)pNodeIf).getUsername();
				if ( ((WebBrowserInterface)pNodeIf).getPassword() != null || copyNulls)
					this.password = ((WebBrowserInterface)pNodeIf).getPassword();
				if ( ((WebBrowserInterface)pNodeIf).getUsernameField() != null || copyNulls)
					this.usernameField = ((WebBrowserInterface)pNodeIf).getUsernameField();
				if ( ((WebBrowserInterface)pNodeIf).getPasswordField() != null || copyNulls)
					this.passwordField = ((WebBrowserInterface)pNodeIf).getPasswordField();
				if ( ((WebBrowserInterface)pNodeIf).getServiceAccountName() != null || copyNulls)
					this.serviceAccountName = ((WebBrowserInterface)pNodeIf).getServiceAccountName();
				if ( ((WebBrowserInterface)pNodeIf).getHostAddress() != null || copyNulls)
					this.hostAddress = ((WebBrowserInterface)pNodeIf).getHostAddress();
                if ( ((WebBrowserInterface)pNodeIf).getTcpPort() != null || copyNulls)
                	this.tcpPort = ((WebBrowserInterface)pNodeIf).getTcpPort();
				// The two booleans are copied unconditionally because primitives have no null
				// state to skip.
				this.serviceAccountSelected = ((WebBrowserInterface)pNodeIf).isServiceAccountSelected();
				this.isBladeChassisAdminInterface = ((WebBrowserInterface)pNodeIf).isBladeChassisAdminInterface;
			}
		}
		super.copyValuesFrom(object, copyNulls);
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
    
    public String getHostAddress(boolean withPortInteraction) {
    	
       	if (withPortInteraction) {
       		
       		// Besides a non-null address and a positive port, the address must be longer than 4
       		// characters, so a 4-character address comes back unchanged even with a valid port.
       		if (hostAddress != null 
       			&& hostAddress.length() > 4
       			&& tcpPort != null
       			&& tcpPort > 0) {
       			
       			// need to insert port into host address
       			StringBuffer hostAddresWithPort = new StringBuffer(hostAddress);
       			
       			// The end of the string is the default position, used when there is no "//" and no
       			// trailing slash: "myhost" with port 8080 becomes "myhost:8080".
       			int posForInsertPort = hostAddress.length();
       			// with a protocol the port goes between the host and the first / after the //
   				if (hostAddress.indexOf("//") > -1) {
       				posForInsertPort = hostAddress.indexOf(
       										"/", hostAddress.indexOf("//") + 2);
       				if (posForInsertPort > -1) {
       					hostAddresWithPort.insert(posForInsertPort, ":" + tcpPort.toString());
       				} else {
       					posForInsertPort = hostAddress.length();
       					hostAddresWithPort.insert(posForInsertPort, ":" + tcpPort.toString());
       				}
       			} else {
       				// if there is no // in the address
       				// we don't expect a protocol
       				// but in this case we have to put the port in front of an eventually trailing "/"
       				if (hostAddress.endsWith("/")) {
       					// Steps back one so the port lands before the trailing slash: "myhost/"
       					// becomes "myhost:8080/".
       					posForInsertPort--;
       					hostAddresWithPort.insert(posForInsertPort, ":" + tcpPort.toString());
       				} else {
       					hostAddresWithPort.insert(posForInsertPort, ":" + tcpPort.toString());
       				}
       			}
       			return hostAddresWithPort.toString();
       		} else {
       			// no usable address or port, return the address as it is
       			return hostAddress;
       		}
       		
       	} else {
       		return hostAddress;
       	}
    	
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
	
	public void setExtraParamMap(HashMap<String, String> map) {
		this.extraParamMap = new HashMap<String, String>();
		// The caller's map object itself is kept, not a copy, so later changes made through either
		// reference are shared.
		this.extraParamMap = map;
	}
	
	public HashMap<String, String> getExtraParamMap() {
		return this.extraParamMap;
	}

	@Override
	public void accept(InterfacesVisitor visitor) {
		visitor.visit(this);
	}
		
}

/*
 * Prepares a Telnet session's startup parameters. It picks the username and password from the
 * interface, per-request overrides and a selected service account, and sets a VMS keyboard flag
 * from the interface's keyboard map. Whether the connection is proxied follows the caller's proxy
 * mode, and proxied connections get an extra proxyConnection flag on top of the base
 * configuration.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.List;
import java.util.Map;

public class TelnetInterfaceHandler extends InBandInterfaceHandler {

	public TelnetInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public TelnetInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}

    @Override
    protected void updateStartupParameters(Map startupParameters) {
        TelnetInterface telnetInterface = (TelnetInterface)this.appInterface;

        String username = null;
        String password = null;
        String keyboardmap = null;
        String vtvms = null;

        password = telnetInterface.getPassword();
        username = telnetInterface.getUsername();

        keyboardmap = telnetInterface.getKeyboardMap();
        // A missing keyboard map leaves the flag off; only the exact, case-sensitive
        // "VMS" enables the flag.
        if ("VMS".equals(keyboardmap)) {
        	vtvms = "true";
        }
        else{
        	vtvms = "false";
        }


        // Reading with remove keeps the lowercase password and targetUsername keys from staying in
        // the map; the chosen values are written back under Username and Password.
        if (startupParameters.containsKey("password")) {
            password =  (String)startupParameters.remove("password");
        }
        if (startupParameters.containsKey("targetUsername")) {
            username =  (String)startupParameters.remove("targetUsername");
        }        
        
        if (telnetInterface.isServiceAccountSelected()) {
            // Override with ServiceAccount because its selected
            List<ServiceAccountEntry> serviceAccounts = BeanHelper.getNodeManager().getServiceAccounts();
            if (serviceAccounts != null) {
                // An entry whose name is null throws NullPointerException and clears both
                // credentials, so they stay null unless a later entry matches the service account
                // name.
                for (ServiceAccountEntry sae : serviceAccounts) {
                	try 
                	{
	                    if (sae.getServiceAccountName().equals(telnetInterface.getServiceAccountName())) {
	                        username = sae.getServiceAccountUsername();
                            password = sae.getServiceAccountPassword();
                            break;
                        }
                	}
                	catch (NullPointerException ex) {
                		username = null;
                        password = null;
                		continue;
                	}
                }
            }
        }
        
        startupParameters.put("Username", username);
        startupParameters.put("Password", password);
        // The flag is stored as the string "true" or "false", not as a Boolean.
        startupParameters.put("vmsKeybind", vtvms);	 // VMS keyboard binding flag

    }

    @Override
    protected boolean isProxyConnection(boolean proxyMode) {
        // A proxied connection is used exactly when the caller asks for proxy mode.
        return proxyMode;
    }
    
    @Override
    protected void configureForProxy(Map applicationParams, String ccHostAddress) throws NodeManagerException {
        super.configureForProxy(applicationParams, ccHostAddress);
        // Put after the base call, so this flag is set over whatever the base configuration left
        // in the map.
        applicationParams.put("proxyConnection", "true");
    }
}

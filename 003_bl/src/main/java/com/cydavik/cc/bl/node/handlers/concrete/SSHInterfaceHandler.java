/*
 * Fills in the username and password an SSH session starts with. It chooses among the stored
 * interface credentials, per-request overrides in the startup parameters and a named service
 * account, with each later source overriding the earlier ones.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.List;
import java.util.Map;

public class SSHInterfaceHandler extends InBandInterfaceHandler {

	public SSHInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public SSHInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}

    @Override
    protected void updateStartupParameters(Map startupParameters) {

        SSHInterface sshInterface = (SSHInterface)appInterface;
        String username = null;
        String password = null;

        username = sshInterface.getUsername();
        password = sshInterface.getPassword();
        
        // Overrides are removed from the map as they are read, so the targetUsername and password
        // keys do not stay behind; the chosen credentials pass on under Username and Password.
        if (startupParameters.containsKey("targetUsername")) {
            username =  (String)startupParameters.remove("targetUsername");
        }
        
        // use the password from the startup parameters instead
        if (startupParameters.containsKey("password")) {
            password = (String)startupParameters.remove("password");
        }

        if (sshInterface.isServiceAccountSelected()) {
            // Override with ServiceAccount because its selected
            List<ServiceAccountEntry> serviceAccounts = BeanHelper.getNodeManager().getServiceAccounts();
            if (serviceAccounts != null) {
                // The first entry whose name equals the interface's service account name wins. An
                // entry with a null name throws NullPointerException, which clears both values, so
                // if no later entry matches, the result is null credentials rather than the
                // interface or request ones.
                for (ServiceAccountEntry sae : serviceAccounts) {
                    try {
                        if (sae.getServiceAccountName().equals(sshInterface.getServiceAccountName())) {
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
    }
}

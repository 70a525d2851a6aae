/*
 * Sets the password a VNC session starts with, taken either from the matching service account when
 * one is selected or from the interface's own password. Unlike the SSH and Telnet handlers, it
 * sets no username.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.List;
import java.util.Map;

public class VNCInterfaceHandler extends InBandInterfaceHandler {

	public VNCInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public VNCInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}

    @Override
    protected void updateStartupParameters(Map startupParameters) {

        VNCInterface vncInterface = (VNCInterface) appInterface;
        String password = null;

        // When a service account is selected, the interface password is not consulted, so if no
        // entry matches, or a null-named entry clears it, the password stays null.
        if (vncInterface.isServiceAccountSelected()) {
            // Override with ServiceAccount because its selected
            List<ServiceAccountEntry> serviceAccounts = BeanHelper.getNodeManager().getServiceAccounts();
            if (serviceAccounts != null) {
                for (ServiceAccountEntry sae : serviceAccounts) {
                    try {
                        if (sae.getServiceAccountName().equals(vncInterface.getServiceAccountName())) {
                            password = sae.getServiceAccountPassword();
                            break;
                        }
                    }
                    catch (NullPointerException ex) {
                        password = null;
                        continue;
                    }
                }
            }
        }
        else if (vncInterface.getPassword() != null && !vncInterface.getPassword().equals("")) {
            // An empty interface password is treated like a missing one and leaves the Password
            // value null.
            password = vncInterface.getPassword();
        }

        startupParameters.put("Password", password);
    }

}

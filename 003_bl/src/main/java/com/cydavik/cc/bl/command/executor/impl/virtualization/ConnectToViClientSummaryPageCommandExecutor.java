package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.ConnectToViClientSummaryPageCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.AuthenticatedInterface;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;

import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Returns the username and password needed to connect to the virtual infrastructure client 
 * summary page login.
 * </p>
 */
public class ConnectToViClientSummaryPageCommandExecutor extends AbstractCommandExecutor {
	
	/**
	 * Always returns empty strings for both username and password; the command itself is never
	 * read.
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception 
	{
		String user = "";
		String pass = "";

		//Return empty credentials.
		return new ConnectToViClientSummaryPageCommandResult(user, pass);
	}
	
	/**
	 * Fills the interface from the named summary service account when it appears in the list
	 * given; otherwise, or when no account is named, it uses the server's own summary username and
	 * password.
	 */
	private void updateInterfaceAuthentication(
			AuthenticatedInterface intface, 
			VMwareServerAppliance virtualServer, 
			List<ServiceAccountEntry> lstServiceAccountsEntries) {
		//Update the interface name
		intface.setInterfaceName(virtualServer.getName());
		
		//update the service account to the new credentials if the admin has access to it
		String serviceAccountName = virtualServer.getSummaryServiceAccountName();
		if (serviceAccountName != null) {
			ServiceAccountEntry serviceAccountEntry = null;
			// The first entry whose name matches wins. A null list throws NullPointerException.
			for (Iterator iterator = lstServiceAccountsEntries.iterator(); iterator.hasNext();) {
				ServiceAccountEntry entry = (ServiceAccountEntry) iterator.next();
				if (serviceAccountName.equals(entry.getServiceAccountName())) {
					serviceAccountEntry = entry;
					break;
				}
			}
			if(serviceAccountEntry != null) {
				intface.setUsername(serviceAccountEntry.getServiceAccountUsername());
				intface.setPassword(serviceAccountEntry.getServiceAccountPassword());
			} else {
				// user is no longer allowed to update service account. update user name 
				// and password
				intface.setUsername(virtualServer.getSummaryUsername());
				intface.setPassword(virtualServer.getSummaryPassword());
			}
		} else {
			// no assigned service account update username and password
			intface.setUsername(virtualServer.getSummaryUsername());
			intface.setPassword(virtualServer.getSummaryPassword());
		}
	}
}

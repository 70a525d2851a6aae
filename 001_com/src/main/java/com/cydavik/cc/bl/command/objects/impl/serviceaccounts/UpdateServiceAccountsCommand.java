/*
 * Command that bundles three lists of ServiceAccountEntry, one each for entries to add, update and
 * delete, so one request can carry all three kinds of change. Each list is fixed at construction
 * and read back through its own getter.
 */
package com.cydavik.cc.bl.command.objects.impl.serviceaccounts;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;

import java.util.List;

/**
 * Adds, updates and deletes service accounts.
 */
public class UpdateServiceAccountsCommand extends AbstractCommand {

	private static final long serialVersionUID = -367996400967527316L;

	private List<ServiceAccountEntry> serviceForAddAccounts;
	private List<ServiceAccountEntry> serviceForUpdateAccounts;
	private List<ServiceAccountEntry> serviceForDeleteAccounts;

	/**
	 * Lists are kept by reference as passed, with no null check and no check that an entry appears
	 * in only one of the three lists.
	 */
	public UpdateServiceAccountsCommand(List<ServiceAccountEntry> serviceForAddAccounts, List<ServiceAccountEntry> serviceForUpdateAccounts, List<ServiceAccountEntry> serviceForDeleteAccounts) {
		this.serviceForAddAccounts = serviceForAddAccounts;
		this.serviceForUpdateAccounts = serviceForUpdateAccounts;
		this.serviceForDeleteAccounts = serviceForDeleteAccounts;
	}

	public List<ServiceAccountEntry> getServiceForAddAccounts() {
		return serviceForAddAccounts;
	}

	public List<ServiceAccountEntry> getServiceForUpdateAccounts() {
		return serviceForUpdateAccounts;
	}

	public List<ServiceAccountEntry> getServiceForDeleteAccounts() {
		return serviceForDeleteAccounts;
	}
}

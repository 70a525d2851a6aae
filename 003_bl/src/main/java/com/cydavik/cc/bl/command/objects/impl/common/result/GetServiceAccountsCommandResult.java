/*
 * Command result returning the service account entries; the list is kept by reference, so the
 * caller receives the very list the producer built, in its order.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;

import java.util.List;

public class GetServiceAccountsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -4962305116873129470L;

	protected List<ServiceAccountEntry> serviceAccounts;

	public GetServiceAccountsCommandResult(List<ServiceAccountEntry> serviceAccounts) {
		this.serviceAccounts = serviceAccounts;
	}

	public List<ServiceAccountEntry> getServiceAccounts() {
		return serviceAccounts;
	}
}

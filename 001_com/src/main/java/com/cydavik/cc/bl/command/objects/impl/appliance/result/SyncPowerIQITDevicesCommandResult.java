/*
 * Returns a typed collection of string key and message pairs. The collection is fixed by the
 * constructor and handed back unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.KeyValuePair;

import java.util.Collection;

/**
 * The status messages of the synchronization, as key and message pairs.
 */
public class SyncPowerIQITDevicesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2190499743331185548L;

	/**
	 * Kept by reference with no copy or null check; the messages come back in whatever order the
	 * passed collection yields them.
	 */
	protected Collection<KeyValuePair<String,String>> statusMessages;

	public SyncPowerIQITDevicesCommandResult(Collection<KeyValuePair<String,String>> statusMessages) {
		super();
		this.statusMessages = statusMessages;
	}

	public Collection<KeyValuePair<String,String>> getStatusMessages() {
		return statusMessages;
	}
}

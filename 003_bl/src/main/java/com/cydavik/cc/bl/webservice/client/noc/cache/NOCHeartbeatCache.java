/*
 * Counts failed heartbeat attempts for each NOCConfigurationPK in a lazily created singleton, with
 * a counter that can be increased, read, reset to zero or deleted.
 */
package com.cydavik.cc.bl.webservice.client.noc.cache;

import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;

import java.util.HashMap;
import java.util.Map;

public class NOCHeartbeatCache {

	public static synchronized NOCHeartbeatCache getInstance() {
		if (cache == null) {
			cache = new NOCHeartbeatCache();
		}
		return cache;
	}

	private NOCHeartbeatCache() {
		pksToFailedAttempts = new HashMap();
	}

	public synchronized void increaseFailedAttempts(NOCConfigurationPK confPK) {
		Short oldFailedAttempts = (Short) pksToFailedAttempts.get(confPK);

		// A key with no entry starts at 1; otherwise the stored count goes up by one, so 4 becomes
		// 5, and the short cast wraps 32767 to -32768.
		short increasedFailedAttempts = 1;

		if (oldFailedAttempts != null) {
			increasedFailedAttempts = (short) (oldFailedAttempts.shortValue() + 1);
		}

		pksToFailedAttempts.put(confPK, new Short(increasedFailedAttempts));
	}

	public synchronized short getFailedAttempts(NOCConfigurationPK confPK) {
		Short failedAttempts = (Short) pksToFailedAttempts.get(confPK);

		if (failedAttempts == null) {
			return 0;
		} else {
			return failedAttempts.shortValue();
		}
	}

	public synchronized void resetFailedAttempts(NOCConfigurationPK confPK) {
		// Unlike deleteFailedAttempts, this keeps an entry holding 0, though getFailedAttempts
		// returns 0 in both cases.
		short zerro = 0;
		pksToFailedAttempts.put(confPK, new Short(zerro));
	}

	public synchronized void deleteFailedAttempts(NOCConfigurationPK confPK) {
		pksToFailedAttempts.remove(confPK);
	}

	private static NOCHeartbeatCache cache;
	private static Map pksToFailedAttempts;
}

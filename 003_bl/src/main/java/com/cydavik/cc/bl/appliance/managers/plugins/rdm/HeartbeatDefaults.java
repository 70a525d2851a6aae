package com.cydavik.cc.bl.appliance.managers.plugins.rdm;

import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

/**
 * Static heartbeat settings shared by all callers, guarded by one lock. load() only ever changes
 * the default appliance heartbeat and the CC heartbeat; the min, max and retry values always keep
 * their initial numbers.
 */
public class HeartbeatDefaults {
    private static long defaultAppliancesHeartbeat = 500000;
    private static long minAppliancesHeartbeat = 30000;
    private static long maxAppliancesHeartbeat = 50000000;

    private static long ccHeartbeat = 500000;
    private static long minCCHeartbeat = 30000;
    private static long maxCCHeartbeat = 50000000;
    
    private static int retryCount = 2;
    
    private static Object lock = new Object();


    /**
     * Load the configuration data from ConfigManager.
     */
    public static void load() throws ConfigManagerException {
        // The properties are read before the lock is taken, so readers are not held up while the
        // configuration is fetched.
        final ConfigManager conf = BeanHelper.getConfigManager();
        final Map properties = conf.getAllProperties();

        synchronized (lock) {
            // A missing key, or text that Long.parseLong rejects (such as "5s"), leaves the
            // current value as it is. Parsed values are not checked against the min/max bounds.
            String value = (String) properties.get("device.appliances.heartbeat");
            if (value != null) {
                try {
                    defaultAppliancesHeartbeat = Long.parseLong(value);
                } catch (NumberFormatException e) {}
            }

            value = (String) properties.get("device.cc.heartbeat");
            if (value != null) {
                try { ccHeartbeat = Long.parseLong(value); } catch (NumberFormatException e) {}
            }
        }
    }


    /**
     * Get Command Center specific heartbeat value.
     */
    public static long getCCHeartbeat() {
        synchronized (lock) {
            return HeartbeatDefaults.ccHeartbeat;
        }
    }

    /**
     * Get the minimum value of the Command Center specific heartbeat value.
     */
    public static long getMinCCHeartbeat() {
        synchronized (lock) {
            return HeartbeatDefaults.minCCHeartbeat;
        }
    }

    /**
     * Get the maximum value of the command center specific heartbeat value.
     */
    public static long getMaxCCHeartbeat() {
        synchronized (lock) {
            return HeartbeatDefaults.maxCCHeartbeat;
        }
    }

    /**
     * Return default appliance heartbeat value.
     * This value is used if heartbeat value is not defined for the
     * specific appliance.
     */
    public static long getDefaultAppliancesHeartbeat() {
        synchronized (lock) {
            return HeartbeatDefaults.defaultAppliancesHeartbeat;
        }
    }

    /**
     * Return the minimum appliance heartbeat value.
     */
    public static long getMinAppliancesHeartbeat() {
        synchronized (lock) {
            return HeartbeatDefaults.minAppliancesHeartbeat;
        }
    }
    
    /**
     * Return the maximum appliance heartbeat value.
     */
    public static long getMaxAppliancesHeartbeat() {
        synchronized (lock) {
            return HeartbeatDefaults.maxAppliancesHeartbeat;
        }
    }

    /**
     * Return default heartbeat value for the specified appliance.
     */
    public static long getDefaultApplianceHeartbeat(AppliancePK primaryKey) {
        // The primary key is not used; every appliance gets the same shared default.
        synchronized (lock) {
            return HeartbeatDefaults.defaultAppliancesHeartbeat;
        }
    }
    
    /**
     * Return the maximum attempts count to pass a heartbeat check in case of failure.
     */
    public static int getRetryCount() {
		synchronized (lock) {
	        return HeartbeatDefaults.retryCount;
		}
	}
}

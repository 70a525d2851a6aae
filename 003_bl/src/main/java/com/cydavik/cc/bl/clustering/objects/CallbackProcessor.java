/*
 * Callback interface reporting an expired join-backup session; returns a boolean result.
 */
package com.cydavik.cc.bl.clustering.objects;

public interface CallbackProcessor {
    
    public boolean joinBackupSessionExpired(String publicIp, boolean secureMode, int retryAttempt);
    
}

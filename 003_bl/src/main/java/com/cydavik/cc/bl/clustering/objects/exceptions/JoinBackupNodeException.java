/*
 * Checked exception for join-backup-node failures, also catchable as ClusterManagerException.
 */
package com.cydavik.cc.bl.clustering.objects.exceptions;

public class JoinBackupNodeException extends ClusterManagerException {

    private static final long serialVersionUID = 3257565113790642480L;

    /**
     * Passes the reason up unchanged as the message.
     */
    public JoinBackupNodeException(String reason) {
        super(reason);
    }
    
}

/*
 * Checked exception carrying a reason message for cluster manager failures.
 */
package com.cydavik.cc.bl.clustering.objects.exceptions;

public class ClusterManagerException extends Exception {
    
    private static final long serialVersionUID = 3258130271441596465L;

    /**
     * The reason becomes the exception's message.
     */
    public ClusterManagerException(String reason) {
        super(reason);
    }
    
}

/*
 * Exception type for node security failures; extending NodeException lets callers that catch
 * NodeException also receive it.
 */
package com.cydavik.cc.bl.node.security.exceptions;

import com.cydavik.cc.bl.node.exceptions.NodeException;

public class NodeSecurityException extends NodeException {
    /**
     * Fixed serialization version, keeping serialized instances compatible across builds of this
     * class.
     */
    private static final long serialVersionUID = -2024636646466760310L;


        public NodeSecurityException(final String message) {
            super(message);
        }

        public NodeSecurityException(final String message, final Throwable throwable) {
            super(message,throwable);
        }


        public NodeSecurityException(final Throwable t) {
            super(t);
        }
}

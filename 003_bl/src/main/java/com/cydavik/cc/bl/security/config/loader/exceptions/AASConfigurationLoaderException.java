/*
 * An AASException subtype for configuration loader failures, whose three constructors pass a
 * message, a cause, or both unchanged to the superclass so callers can catch this case separately.
 */
package com.cydavik.cc.bl.security.config.loader.exceptions;

import com.cydavik.cc.bl.security.exceptions.AASException;

public class AASConfigurationLoaderException extends AASException {

    /**
     * SVUID
     */
    private static final long serialVersionUID = 4121138043232204083L;

    public AASConfigurationLoaderException(final String msg) {
        super(msg);
    }

    public AASConfigurationLoaderException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    public AASConfigurationLoaderException(final Throwable cause) {
        super(cause);
    }
}

/*
 * Defines the firmware-manager exception as a subtype of ApplianceException, so handlers that
 * catch appliance errors also catch it; each constructor only forwards its arguments to the
 * parent.
 */
package com.cydavik.cc.bl.appliance.firmware.exceptions;

import com.cydavik.cc.bl.appliance.exceptions.ApplianceException;

/**
 * <code>FirmwareManagerException</code> represents exceptional situation from managedBean.
 */
public class FirmwareManagerException extends ApplianceException {

	private static final long serialVersionUID = 3978707281216813104L;

	public FirmwareManagerException(final String message) {
        super(message);
    }

    /**
     * Takes only a cause, leaving any message to the parent constructor.
     */
    public FirmwareManagerException(final Throwable cause) {
        super(cause);
    }

    public FirmwareManagerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

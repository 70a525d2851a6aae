/*
 * Raised when no plugin definition matches a lookup; every finder in XMLAppliancePluginRepository
 * throws it, and each constructor hands message and cause unchanged upward.
 */
package com.cydavik.cc.bl.appliance.managers.loader.exceptions;

public class AppliancePluginNotFoundException extends
		AppliancePluginLoaderException {

	private static final long serialVersionUID = 3544395794460391737L;

    public AppliancePluginNotFoundException(String message) {
        super(message);
    }

    public AppliancePluginNotFoundException(String message, Throwable t) {
        super(message, t);
    }

    public AppliancePluginNotFoundException(Throwable t) {
        super(t);
    }
}

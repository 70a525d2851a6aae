/*
 * Signals failures in the appliance plugin loader; as a subtype of ApplianceManagerException it is
 * caught by handlers of that type, and each constructor passes its arguments straight up.
 */
package com.cydavik.cc.bl.appliance.managers.loader.exceptions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;

public class AppliancePluginLoaderException extends
		ApplianceManagerException {

	private static final long serialVersionUID = 3257290244624824115L;

    public AppliancePluginLoaderException(String message) {
        super(message);
    }

    public AppliancePluginLoaderException(String message, Throwable t) {
        super(message, t);
    }

    public AppliancePluginLoaderException(Throwable t) {
        super(t);
    }
}

/*
 * Returns a map of application parameters as a command result; the map is set once by the
 * constructor and handed back unchanged by the getter.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

public class GetApplicationParametersCommandResult extends AbstractCommandResult {
    
    /**
     * A raw Map type means that keys and values are not type-checked here, so readers must cast
     * entries themselves.
     */
    protected Map applicationParameters;

    /**
     * Serializable id.
     */
    private static final long serialVersionUID = -57448917566694398L;

    public GetApplicationParametersCommandResult(Map applicationParameters) {
        this.applicationParameters = applicationParameters;
    }
    
    public Map getApplicationParameters() {
        return applicationParameters;
    }
}

/*
 * Wraps one StopDBSecurityConfiguration that may be supplied at construction or set later, so
 * either constructor works as long as the setter fills the value before it is read.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.StopDBSecurityConfiguration;

/**
 * Command to update the stop service db. security configuration
 *
 */
public class UpdateStopDBSecurityConfigurationCommand extends AbstractCommand {

    private StopDBSecurityConfiguration configuration;

    private static final long serialVersionUID = -529167890654364632L;

    /**
     * With this constructor the configuration starts null and stays null until setConfiguration
     * runs.
     */
    public UpdateStopDBSecurityConfigurationCommand(){
        super();
    }

    public UpdateStopDBSecurityConfigurationCommand (StopDBSecurityConfiguration configuration){
        super();
        this.configuration = configuration;
    }

    /**
     * @return the configuration
     */
    public StopDBSecurityConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * @param configuration the configuration to set
     */
    public void setConfiguration(StopDBSecurityConfiguration configuration) {
        // Passing null clears the stored configuration.
        this.configuration = configuration;
    }
}

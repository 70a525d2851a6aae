/*
 * Wraps one DBSecurityConfiguration, filled either through the argument constructor or through the
 * no-argument constructor followed by setConfiguration.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.DBSecurityConfiguration;

/**
 * UpdateDBSecurityConfigurationCommand command to update security db
 * settings
 *
 */

public class UpdateDBSecurityConfigurationCommand extends AbstractCommand {

    private DBSecurityConfiguration configuration;

    private static final long serialVersionUID = -113725961136573703L;

    /**
     * Leaves configuration null, so getConfiguration returns null until setConfiguration is
     * called.
     */
    public UpdateDBSecurityConfigurationCommand(){
    }

    public UpdateDBSecurityConfigurationCommand (DBSecurityConfiguration configuration){
        // The object is stored by reference, so later changes made to it by the caller are visible
        // through getConfiguration.
        this.configuration = configuration;
    }

    /**
     * @return the configuration
     */
    public DBSecurityConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * @param configuration the configuration to set
     */
    public void setConfiguration(DBSecurityConfiguration configuration) {
        this.configuration = configuration;
    }
}

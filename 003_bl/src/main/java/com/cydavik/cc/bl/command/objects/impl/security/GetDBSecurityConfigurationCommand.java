package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Command to get the security db settings
 *
 */
public class GetDBSecurityConfigurationCommand extends AbstractCommand {

    private static final long serialVersionUID = -1881459921977549095L;

    /**
     * The no-argument constructor is the only way to build this request.
     */
    public GetDBSecurityConfigurationCommand (){
        
    }
}

package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Command to retrieve the stop service db. settings save
 *
 */
public class GetStopDBSecurityConfigurationCommand extends AbstractCommand {

    private static final long serialVersionUID = -5846221880734697928L;

    /**
     * Has no parameters; the command only asks for the stored settings.
     */
    public GetStopDBSecurityConfigurationCommand(){      
    }
}

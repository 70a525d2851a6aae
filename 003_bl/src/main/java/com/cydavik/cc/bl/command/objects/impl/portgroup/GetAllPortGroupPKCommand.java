/*
 * Parameterless command with no fields, so its type alone identifies the request for all port
 * group keys.
 */
package com.cydavik.cc.bl.command.objects.impl.portgroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * GetAllPortGroupPKCommand get all portGroup primary keys.
 *
 */
public class GetAllPortGroupPKCommand extends AbstractCommand {

    private static final long serialVersionUID = 7725599862912515162L;

    /**
     * Constructor
     */
    public GetAllPortGroupPKCommand() {
    }
}

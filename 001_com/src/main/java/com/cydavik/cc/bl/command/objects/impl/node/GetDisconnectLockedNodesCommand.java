package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Script a command to get a collection of disconnect locked nodes
 */
public class GetDisconnectLockedNodesCommand extends AbstractCommand {
    /**
     * Holds no fields, so every instance asks for the same thing.
     */
    private static final long serialVersionUID = 38385726163784L;

    /**
    * Script a command to get a collection of disconnect locked nodes
    */
    public GetDisconnectLockedNodesCommand() {
        super();
    }

}

package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * GetPortsByNameCommand
 */
public class GetPortsByNameCommand extends AbstractCommand {

    private static final long serialVersionUID = -6158509634143284908L;

    /* Port class name*/
    protected String portName;

    /**
     * Constructor.
     *
     * @param portName A Port class name.
     */
    public GetPortsByNameCommand(String portName) {
        // This is a Port class name used as the match condition; it cannot be changed after
        // construction.
        this.portName = portName;
    }

    /**
     * Returns a Port class name in this command.
     *
     * @return portName A Port class name
     */
    public String getPortName() {
        return portName;
    }
}

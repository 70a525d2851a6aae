package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * GetPortsByNameCommandResult
 */
public class GetPortsByNameCommandResult extends AbstractCommandResult {

    private static final long serialVersionUID = -3490709479900318790L;

    /* Specified ports */
    private Collection ports;
    /**
     * Constructor.
     *
     * @param ports
     *            A collection of Port Objects which meet the Name condition.
     */
    public GetPortsByNameCommandResult(Collection ports) {
        // Stored by reference without a copy; null passes through to getPorts.
        this.ports = ports;
    }

    /**
     * Returns the Collection of Port objects.
     *
     * @return ports A Collection of Port Objects
     */
    public Collection getPorts() {
        return this.ports;
    }
}

package com.cydavik.cc.bl.command.objects.impl.portgroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * GetAllPortGroupPKCommandResult returns the portGroupPK list as a
 * PortGroupPK implementation of AbstractCommandResult.
 *
 *
 */
public class GetAllPortGroupPKCommandResult extends AbstractCommandResult {

    private Collection portGroupsPK;

    private static final long serialVersionUID = -4794296214996479994L;

    /**
     * Constructor
     *
     * @param portGroupPKCollection
     *            the port group primary keys as a Collection
     */
    public GetAllPortGroupPKCommandResult(Collection portGroupPKCollection) {
        super();
        // Keeps the caller's collection itself, so later changes by the caller are visible through
        // getPortGroupsPK.
        this.portGroupsPK = portGroupPKCollection;
    }

    /**
     * Returns the portGroupPK collection.
     *
     * @return portGroup list
     */
    public Collection getPortGroupsPK() {
        return this.portGroupsPK;
    }
}

/*
 * Carries one outlet port primary key, given at construction and replaceable through the setter;
 * the protected field is also reachable from subclasses and the same package.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

public class DeleteOutletPortConnectionToReferenceCommand extends
        AbstractCommand {

    protected OutletPortPK outletPortPK;

    private static final long serialVersionUID = -1356743353646474410L;

    public DeleteOutletPortConnectionToReferenceCommand(OutletPortPK outletPortPK){

       this.outletPortPK = outletPortPK;
    }

    public OutletPortPK getOutletPortPK() {
        return outletPortPK;
    }

    public void setOutletPortPK(OutletPortPK outletPortPK) {
        this.outletPortPK = outletPortPK;
    }
}

/*
 * Command result that carries one RiloOutletStatus object; the constructor stores the reference
 * and the getter returns it, and the private field has no setter, so the held object cannot be
 * replaced after creation.
 */
package com.cydavik.cc.bl.command.objects.impl.config.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.port.RiloOutletStatus;

public class GetRiloOutletPortStatusCommandResult extends AbstractCommandResult {
    private RiloOutletStatus outletStatus;

    /** Serializable  
	 */
	private static final long serialVersionUID = -4715284963254313878L;
    
    public GetRiloOutletPortStatusCommandResult(RiloOutletStatus outletStatus) {
        this.outletStatus = outletStatus;
    }

    public RiloOutletStatus getOutletStatus() {
        return outletStatus;
    }
}

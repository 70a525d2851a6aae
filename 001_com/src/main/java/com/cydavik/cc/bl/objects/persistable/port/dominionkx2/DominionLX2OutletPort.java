/*
 * Reuses DominionKX3OutletPort unchanged, adding only its own class and serialVersionUID.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

public class DominionLX2OutletPort extends DominionKX3OutletPort {
    private static final long serialVersionUID = 7294465347990864288L;
}

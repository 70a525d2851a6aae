/*
 * Describes an interface that reaches a node through a port, recorded as portPK. copyValuesFrom
 * adds the port to what the superclass merges. isVirtualMediaSupported decides from the concrete
 * type of that port key.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk.DominionKX2_101KVMPortPK;

public class OutOfBandInterface extends ApplicationInterface implements
	AssociatedToPort {

    private static final long serialVersionUID = 8460928563323766015L;
    protected OutOfBandInterfacePK primaryKey;
    /**
     * Key of the port this interface is attached to; any PortPK subtype is accepted.
     */
    protected PortPK portPK;

    public CCObjectPK getPrimaryKey() {
	return primaryKey;
    }

    public void setPrimaryKey(CCObjectPK primaryKey) {
	this.primaryKey = (OutOfBandInterfacePK) primaryKey;
    }

    public PortPK getPortPK() {
	return portPK;
    }

    public void setPortPK(PortPK portPK) {
	this.portPK = portPK;
    }

    public void copyValuesFrom(CCObject object, boolean copyNulls) {
	// Sources that are not an OutOfBandInterface are ignored entirely.
	if ((object != null) && (object instanceof OutOfBandInterface)) {
	    super.copyValuesFrom(object, copyNulls);

	    OutOfBandInterface tmpOutOfBand = (OutOfBandInterface) object;
	    // A null source port overwrites only when copyNulls is true.
	    if (tmpOutOfBand.getPortPK() != null || copyNulls)
		this.portPK = tmpOutOfBand.getPortPK();
	}
    }
    
    /**
     * Virtual media is supported only on Dominion KX2, KX2-101 and KSX2 KVM ports.
     * @return boolean
     */
    public boolean isVirtualMediaSupported() {
        // A null portPK fails every instanceof test and yields false; subclasses of the three key
        // types also count as supported.
        if( !(this.portPK instanceof DominionKX2KVMPortPK ) && !(this.portPK instanceof DominionKX2_101KVMPortPK ) && !(this.portPK instanceof DominionKSX2KVMPortPK )) {
            return false;
        } else {
            return true;
        }
    }

}

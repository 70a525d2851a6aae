/*
 * Connection to a group of KVM interfaces on one appliance, built as a user connection whose
 * single interface is the group's first and whose target is the appliance's own address and TCP
 * port. The full array is kept here alongside it for index access.
 */
package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.session.objects.CCSession;

/**
 * CCConnection for Video group connections.
 * 
 * 
 */
public class CCVideoGroupConnection extends CCUserConnection {

    private static final long serialVersionUID = 4041438187235132746L;

    /**
	 * The interfaces in the video group.
	 */
    KVMInterface[] intfaces;

    public CCVideoGroupConnection(CCUserConnectionID id, CCSession session, Appliance appliance, Port port,
            Node node, KVMInterface[] intfaces) {
        // intfaces must be non-empty and appliance an RDMAppliance, or the index or cast fails;
        // the access point and server address are null and the server port is 443, so
        // getCydavikPortID depends on port alone.
        super(id, session, appliance, port, node, intfaces[0], null, appliance.getIpAddress(),
                ((RDMAppliance) appliance).getTcpPortNumber(), null, 443);
        this.intfaces = intfaces;
    }

    /**
     * Get the interfaces in this video group.
     * 
     */
    public KVMInterface[] getInterfaces() {
        return intfaces;
    }

    public KVMInterface getInterfaces(int index) {
        // Throws for an index outside the array, as with any Java array access.
        return intfaces[index];
    }

    /**
     * Set the interfaces in this video group.
     * 
     */
    public void setInterfaces(KVMInterface[] intfaces) {
        // Only this array changes; getInterface still returns the interface taken from the array
        // given to the constructor.
        this.intfaces = intfaces;
    }

}

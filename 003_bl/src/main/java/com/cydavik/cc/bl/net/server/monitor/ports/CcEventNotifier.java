/*
 * Gathers the interface, node and port changes reported during one operation and publishes them as
 * events when the operation ends. beginOperation drops the three maps. Each change callback first
 * forwards the change to a MessageDumpNotifier, then records the latest old and new values under
 * the changed key, creating the map on first use. endOperation builds the events in the order
 * interfaces, nodes, ports. A category with exactly one changed key gets a single-item event, and
 * a category with several gets one bulk map event. The events go to the event processor in turn,
 * and any failure is rethrown unchecked. Change callbacks therefore belong between beginOperation
 * and endOperation on the same instance.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.InterfaceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfaceStatusChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacesAvailabilitiesChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacesStatusesChangedEvent;
import com.cydavik.cc.bl.event.objects.node.NodeStatusChangedEvent;
import com.cydavik.cc.bl.event.objects.node.NodesStatusesChangedEvent;
import com.cydavik.cc.bl.event.objects.port.PortStatusChangedEvent;
import com.cydavik.cc.bl.event.objects.port.PortsStatusesChangedEvent;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CcEventNotifier implements Notifier {

    /**
     * Null until the first interface change of an operation; each value keeps an availability pair
     * and a status pair, either of which stays null if only the other one was reported.
     */
    private Map/*InterfacePK, InterfaceAvailabilityAndStatus*/ interfacePkToAvailabilityAndStatus;

    /**
     * Null until the first node change of an operation; cleared again by beginOperation.
     */
    private Map /*NodePK, NodeStatuses*/ nodePkToNodeStatuses;

    /**
     * Null until the first port change of an operation; cleared again by beginOperation.
     */
    private Map/*PortPK, PortStatuses*/ portPkToPortStatuses;

    /**
     * Receives every change and both bracket calls as they happen, before anything is merged or
     * turned into events.
     */
    private MessageDumpNotifier messageNotifier = new MessageDumpNotifier();

    public void beginOperation() {
        // Setting the maps to null rather than emptying them lets endOperation detect an operation
        // with no changes by three null checks.
        this.interfacePkToAvailabilityAndStatus = null;
        this.nodePkToNodeStatuses = null;
        this.portPkToPortStatuses = null;

        messageNotifier.beginOperation();
    }

    public void endOperation() {
        // The dump notifier is ended first, even when no events follow.
        messageNotifier.endOperation();

        if(this.interfacePkToAvailabilityAndStatus == null && this.nodePkToNodeStatuses == null
                && this.portPkToPortStatuses == null) {
            return ;
        }

        // At most four events come back from the three builders: up to two for interfaces, one for
        // nodes and one for ports.
        List events = new ArrayList(6);
        List interfaceEvents = getEventsForInterfaces();
        if(interfaceEvents != null) {
            events.addAll(interfaceEvents);
        }
        List nodeEvents = getEventsForNodes();
        if(nodeEvents != null) {
            events.addAll(nodeEvents);
        }
        List portEvents = getPortEvents();
        if(portEvents != null) {
            events.addAll(portEvents);
        }

        if(events.size() == 0) {
            return ;
        }

        // The processor is looked up only when there is at least one event to send.
        EventProcessor eventProcessor = BeanHelper.getEventProcessor();
        for (Iterator it = events.iterator(); it.hasNext();) {
            CCEvent event = (CCEvent) it.next();
            try {
                // A processor failure is wrapped unchecked and leaves the loop, so the events
                // after the failing one are not sent.
                eventProcessor.processEvent(event);
            } catch (EventProcessorException e) {
                throw BaseUncheckedException.wrapException(e);
            }
        }

    }

    private List getPortEvents() {
        Object event;

        // A null or empty map means no port changed, which endOperation reads as no port events.
        if(this.portPkToPortStatuses == null || portPkToPortStatuses.size() == 0) {
            return null;
        }

        // With several ports, only the new statuses go into the map, keyed by port. For example,
        // ports P1 and P2 changed gives one PortsStatusesChangedEvent holding {P1: new1, P2:
        // new2}. With exactly one port, the event keeps both old and new status. Unlike nodes and
        // interfaces, a null new status is passed on unchanged.
        if(this.portPkToPortStatuses.size() != 1) {
            Map result = new HashMap();
            for (Iterator it = portPkToPortStatuses.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                PortStatus portStatus = ((PortStatuses)entry.getValue()).getNewStatus();
                result.put((PortPK)entry.getKey(), portStatus);
            }
            event = new PortsStatusesChangedEvent(result);
        } else {
            Map.Entry entry = (Map.Entry)portPkToPortStatuses.entrySet().iterator().next();
            PortPK portPk = (PortPK)entry.getKey();
            PortStatuses statuses = (PortStatuses)entry.getValue();
            event = new PortStatusChangedEvent(portPk, statuses.getOldStatus(), statuses.getNewStatus());
        }

        List portEvents = new ArrayList(1);
        portEvents.add(event);

        return portEvents;
    }

    private List getEventsForNodes() {
        List nodeEvents = null;

        if(this.nodePkToNodeStatuses == null || nodePkToNodeStatuses.size() == 0) {
            return null;
        }

        // A node whose new status is null is left out. With one node, that leaves no event. With
        // several nodes, only non-null new statuses enter the bulk map, and the bulk event is made
        // only if at least one does. For example, node A with a new status and node B with null
        // give a NodesStatusesChangedEvent holding only A.
        if(this.nodePkToNodeStatuses.size() == 1) {
            Map.Entry mapEntry = (Map.Entry)this.nodePkToNodeStatuses.entrySet().iterator().next();
            NodePK nodePk = (NodePK)mapEntry.getKey();
            NodeStatuses nodeStatuses = (NodeStatuses)mapEntry.getValue();
            if(nodeStatuses.getNewStatus() != null) {
                NodeStatusChangedEvent event = new NodeStatusChangedEvent(
                        nodePk, nodeStatuses.getOldStatus(), nodeStatuses.getNewStatus());
                nodeEvents = new ArrayList(1);
                nodeEvents.add(event);
            }
        } else {
            Map nodePkToNewStatus = null;
            for (Iterator it = nodePkToNodeStatuses.entrySet().iterator(); it.hasNext();) {
                Map.Entry mapEntry = (Map.Entry)it.next();
                NodePK nodePk = (NodePK)mapEntry.getKey();
                NodeStatuses nodeStatuses = (NodeStatuses)mapEntry.getValue();
                if(nodeStatuses.getNewStatus() != null) {
                    if(nodePkToNewStatus == null) {
                        nodePkToNewStatus = new HashMap();
                    }
                    nodePkToNewStatus.put(nodePk, nodeStatuses.getNewStatus());
                }
            }

            if(nodePkToNewStatus != null) {
                NodesStatusesChangedEvent event = new NodesStatusesChangedEvent(nodePkToNewStatus);
                nodeEvents = new ArrayList(1);
                nodeEvents.add(event);
            }
        }
        
        return nodeEvents;
    }

    private List getEventsForInterfaces() {
        Map intfacePkToNewAvailability;
        Map intfacePkToNewStatus;
        List events;

        if(this.interfacePkToAvailabilityAndStatus == null || interfacePkToAvailabilityAndStatus.size() == 0) {
            return null;
        }

        // With one interface, an availability event and a status event are built independently,
        // each only when its new value is non-null. So the result holds zero, one or two events,
        // and zero becomes null.
        if(this.interfacePkToAvailabilityAndStatus.size() == 1) {
            Map.Entry mapEntry = (Map.Entry)this.interfacePkToAvailabilityAndStatus.entrySet().iterator().next();
            InterfacePK intfacePk = (InterfacePK)mapEntry.getKey();
            InterfaceAvailabilityAndStatus as = (InterfaceAvailabilityAndStatus)mapEntry.getValue();
            events = new ArrayList(2);
            if(as.getNewAvailability() != null) {
                InterfaceAvailabilityChangedEvent event = new InterfaceAvailabilityChangedEvent(
                            intfacePk, as.getOldAvailability(), as.getNewAvailability());
                events.add(event);
            }
            if(as.getNewStatus() != null) {
                InterfaceStatusChangedEvent event = new InterfaceStatusChangedEvent(
                            intfacePk, as.getOldStatus(), as.getNewStatus());
                events.add(event);
            }
            if(events.size() == 0) {
                return null;
            }
        } else {
            // With several interfaces, new availabilities and new statuses are collected into two
            // maps, each created only when a non-null value arrives. A bulk event is made only for
            // a kind that has at least one entry. For example, I1 changed availability and I2
            // changed status gives one InterfacesAvailabilitiesChangedEvent with I1 and one
            // InterfacesStatusesChangedEvent with I2.
            intfacePkToNewAvailability = null;
            intfacePkToNewStatus = null;

            for (Iterator it = interfacePkToAvailabilityAndStatus.entrySet().iterator(); it.hasNext();) {
                Map.Entry mapEntry = (Map.Entry)it.next();
                InterfacePK intfacePk = (InterfacePK)mapEntry.getKey();
                InterfaceAvailabilityAndStatus as = (InterfaceAvailabilityAndStatus)mapEntry.getValue();
                if(as.getNewAvailability() != null) {
                    if(intfacePkToNewAvailability == null) {
                        intfacePkToNewAvailability = new HashMap();
                    }
                    intfacePkToNewAvailability.put(intfacePk, as.getNewAvailability());
                }
                if(as.getNewStatus() != null) {
                    if(intfacePkToNewStatus == null) {
                        intfacePkToNewStatus = new HashMap();
                    }
                    intfacePkToNewStatus.put(intfacePk, as.getNewStatus());
                }
            }
            if(intfacePkToNewAvailability == null && intfacePkToNewStatus == null) {
                return null;
            }
            events = new ArrayList(2);
            if(intfacePkToNewAvailability != null) {
                InterfacesAvailabilitiesChangedEvent event = new InterfacesAvailabilitiesChangedEvent(
                        intfacePkToNewAvailability);
                events.add(event);
            }
            if(intfacePkToNewStatus != null) {
                InterfacesStatusesChangedEvent event = new InterfacesStatusesChangedEvent(
                        intfacePkToNewStatus);
                events.add(event);
            }
            if(events.size() == 0) {
                return null;
            }
        }

        return events;

    }

    public void interfaceAvailabilityChanged(final InterfacePK interfacePk,
            final InterfaceAvailability oldAvailability, final InterfaceAvailability newAvailability) {
        // The dump notifier sees every call, including repeated changes that are merged below into
        // one entry.
        messageNotifier.interfaceAvailabilityChanged(interfacePk, oldAvailability, newAvailability);

        if(this.interfacePkToAvailabilityAndStatus == null) {
            this.interfacePkToAvailabilityAndStatus = new HashMap();
        }
        InterfaceAvailabilityAndStatus as = (InterfaceAvailabilityAndStatus)interfacePkToAvailabilityAndStatus.get(interfacePk);
        if(as == null) {
            as = new InterfaceAvailabilityAndStatus();
            interfacePkToAvailabilityAndStatus.put(interfacePk, as);
        }
        // A repeated change to the same interface within one operation overwrites both values. The
        // event therefore carries the old value of the last call, not the first: A to B, then B to
        // C, gives old B and new C.
        as.setOldAvailability(oldAvailability);
        as.setNewAvailability(newAvailability);
    }

    public void interfaceStatusChanged(final InterfacePK interfacePk,
            final InterfaceStatus oldStatus, final InterfaceStatus newStatus) {
        messageNotifier.interfaceStatusChanged(interfacePk, oldStatus, newStatus);

        if(this.interfacePkToAvailabilityAndStatus == null) {
            this.interfacePkToAvailabilityAndStatus = new HashMap();
        }
        InterfaceAvailabilityAndStatus as = (InterfaceAvailabilityAndStatus)interfacePkToAvailabilityAndStatus.get(interfacePk);
        if(as == null) {
            as = new InterfaceAvailabilityAndStatus();
            interfacePkToAvailabilityAndStatus.put(interfacePk, as);
        }
        // The status pair sits beside the availability pair in the same holder, so an interface
        // that changed both yields both kinds of event.
        as.setOldStatus(oldStatus);
        as.setNewStatus(newStatus);
    }

    /**
     * Same merging as for interfaces: a later change to the same node replaces both the old and
     * the new status.
     */
    public void nodeStatusChanged(final NodePK nodePk, final NodeStatus oldStatus, final NodeStatus newStatus) {
        messageNotifier.nodeStatusChanged(nodePk, oldStatus, newStatus);

        if(this.nodePkToNodeStatuses == null) {
            this.nodePkToNodeStatuses = new HashMap();
        }
        NodeStatuses statuses = (NodeStatuses)nodePkToNodeStatuses.get(nodePk);
        if(statuses == null) {
            statuses = new NodeStatuses();
            nodePkToNodeStatuses.put(nodePk, statuses);
        }
        statuses.setOldStatus(oldStatus);
        statuses.setNewStatus(newStatus);
    }

    /**
     * Same merging as for nodes: a later change to the same port replaces both the old and the new
     * status.
     */
    public void portStatusChanged(final PortPK portPk, final PortStatus oldStatus, final PortStatus newStatus) {
        messageNotifier.portStatusChanged(portPk, oldStatus, newStatus);

        if(this.portPkToPortStatuses == null) {
            this.portPkToPortStatuses = new HashMap();
        }
        PortStatuses statuses = (PortStatuses)portPkToPortStatuses.get(portPk);
        if(statuses == null) {
            statuses = new PortStatuses();
            portPkToPortStatuses.put(portPk, statuses);
        }
        statuses.setOldStatus(oldStatus);
        statuses.setNewStatus(newStatus);

    }

    /**
     * Per-interface holder whose fields untouched by any callback stay null; the event builders
     * treat a null new value as "this kind did not change".
     */
    private class InterfaceAvailabilityAndStatus {

        private InterfaceAvailability oldAvailability;
        private InterfaceAvailability newAvailability;
        private InterfaceStatus oldStatus;
        private InterfaceStatus newStatus;

        /**
         * @return the newAvailability
         */
        public InterfaceAvailability getNewAvailability() {
            return newAvailability;
        }
        /**
         * @param newAvailability the newAvailability to set
         */
        public void setNewAvailability(final InterfaceAvailability newAvailability) {
            this.newAvailability = newAvailability;
        }
        /**
         * @return the newStatus
         */
        public InterfaceStatus getNewStatus() {
            return newStatus;
        }
        /**
         * @param newStatus the newStatus to set
         */
        public void setNewStatus(final InterfaceStatus newStatus) {
            this.newStatus = newStatus;
        }
        /**
         * @return the oldAvailability
         */
        public InterfaceAvailability getOldAvailability() {
            return oldAvailability;
        }
        /**
         * @param oldAvailability the oldAvailability to set
         */
        public void setOldAvailability(final InterfaceAvailability oldAvailability) {
            this.oldAvailability = oldAvailability;
        }
        /**
         * @return the oldStatus
         */
        public InterfaceStatus getOldStatus() {
            return oldStatus;
        }
        /**
         * @param oldStatus the oldStatus to set
         */
        public void setOldStatus(final InterfaceStatus oldStatus) {
            this.oldStatus = oldStatus;
        }
    }

    /**
     * Last reported status pair for one node; a null new status keeps the node out of every node
     * event.
     */
    private class NodeStatuses {

        private NodeStatus oldStatus;
        private NodeStatus newStatus;

        /**
         * @return the newStatus
         */
        public NodeStatus getNewStatus() {
            return newStatus;
        }
        /**
         * @param newStatus the newStatus to set
         */
        public void setNewStatus(final NodeStatus newStatus) {
            this.newStatus = newStatus;
        }
        /**
         * @return the oldStatus
         */
        public NodeStatus getOldStatus() {
            return oldStatus;
        }
        /**
         * @param oldStatus the oldStatus to set
         */
        public void setOldStatus(final NodeStatus oldStatus) {
            this.oldStatus = oldStatus;
        }

    }

    /**
     * Last reported status pair for one port; unlike the node holder, its new status is used even
     * when null.
     */
    private class PortStatuses {

        private PortStatus oldStatus;
        private PortStatus newStatus;

        /**
         * @return the newStatus
         */
        public PortStatus getNewStatus() {
            return newStatus;
        }
        /**
         * @param newStatus the newStatus to set
         */
        public void setNewStatus(final PortStatus newStatus) {
            this.newStatus = newStatus;
        }
        /**
         * @return the oldStatus
         */
        public PortStatus getOldStatus() {
            return oldStatus;
        }
        /**
         * @param oldStatus the oldStatus to set
         */
        public void setOldStatus(final PortStatus oldStatus) {
            this.oldStatus = oldStatus;
        }

    }
}

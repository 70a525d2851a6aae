/*
 * Wraps a tree item's key and display name and orders such items for sorting tree nodes. The
 * ordering depends on the sort mode given at construction. In mode 2, ports and groups put blade
 * chassis and KX3 serial ports together and then order by an optional sortOrder. In mode 1, items
 * are ranked by type and live state, read from the connection register, device monitor and ports
 * cache taken from the context. Any other case, and any rank tie, falls back to name order through
 * one shared HierComparator.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX3SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.main.services.ConnectionRegister;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.utils.comparator.HierComparator;

/// Warning: this class has a natural ordering that is inconsistent with equals()
public class SortedTreeModelObject implements Comparable{
    
    // States. Don't change values!!!         
    protected static final int AVAILABLE = 0;
    /**
     * Ranks are compared numerically and the lower value sorts first, so the relative order of
     * these values fixes the display order of states in mode 1.
     */
    protected static final int BUSY = 1;
    protected static final int UNAVAILABLE = 2;
    protected static final int INACCESSIBLE = 3;
    protected static final int BEFORE_LAST = 4;
    protected static final int LAST = 5;
    protected static final int UNSORTED = -1;
    
    // Item types.
    
    protected static final int PORT = 0;
    /**
     * Serial and outlet ports alias PORT, so by type alone they rank like any plain port.
     */
    protected static final int SERIAL_PORT = PORT;
    protected static final int OUTLET_PORT = PORT;
    protected static final int VIRTUAL_BLADE_CHASSIS_PORT = 4;
    protected static final int SUPPLY_PORT = 5;
    protected static final int ELEMENT = 0;
    /**
     * At -1 this is below every port state rank, so in mode 1 appliances and power strips sort
     * ahead of all ports.
     */
    protected static final int APPLIANCE = -1;
    protected static final int POWERSTRIP = APPLIANCE;
    
    // Port state to rank.
    
    protected static final int PORT_CONNECTED = 1;
    protected static final int SERIAL_PORT_CONNECTED = PORT_CONNECTED;
    protected static final int APPLIANCE_CONNECTED = APPLIANCE;
    
    protected static final int PORT_BUSY = 1;
    protected static final int SERIAL_PORT_BUSY = PORT_BUSY;
    
    /**
     * Inactive and stopped ports share rank 2 with UNAVAILABLE and order among themselves by name.
     */
    protected static final int PORT_INACTIVE = UNAVAILABLE;
    protected static final int SERIAL_PORT_INACTIVE = PORT_INACTIVE;
    
    protected static final int PORT_STOPPED = UNAVAILABLE;
    protected static final int SERIAL_PORT_STOPPED = PORT_STOPPED;
    protected static final int OUTLET_PORT_STOPPED = PORT_STOPPED;
    protected static final int APPLIANCE_UNAVAILABLE = APPLIANCE;    
    protected static final int APPLIANCE_STOPPED = APPLIANCE_UNAVAILABLE;
    protected static final int POWERSTRIP_STOPPED = APPLIANCE_STOPPED;
    
    protected static final int PORT_INACCESSIBLE = INACCESSIBLE;

    /**
     * Must be a CCObjectPK when sort is 1 and a context was given, because the ranking code casts
     * it.
     */
    protected Object pk;
    protected String name;

    protected ConnectionRegister connRegister;
    protected MonitorDevicesPorts stateMonitor;
    protected AppliancePortsCache appliancePortsCache;

    private static HierComparator  hierComparatorInstance;

    /**
     * Selects the compareTo strategy: 2 for sortOrder grouping, 1 for state ranking, any other
     * value for name only.
     */
    protected int sort;
    /**
     * A null sortOrder sorts after any set value in mode 2, and two nulls compare equal.
     */
    protected Integer sortOrder;

    public SortedTreeModelObject(Object pk, String name, CCContext ctx, int sort) {
        this.pk = pk;
        this.name = name;
        this.sort = sort;
        // With a null context the three services stay null; mode 1 ranking is then skipped,
        // because compareTo checks appliancePortsCache first.
        if (ctx != null) {
            this.connRegister = ctx.getConnectionRegister();
            this.stateMonitor = ctx.getDevicePortsMonitor();
            this.appliancePortsCache = ctx.getDevicesPortsCache();
        }
        this.sortOrder = null;
    }

    public SortedTreeModelObject(Object pk, String name, CCContext ctx, int sort, Integer sortOrder) {
        this(pk, name, ctx, sort);
        this.sortOrder = sortOrder;
    }

    /**
     * Gets pk
     *
     * @return a value of pk
     */
    public Object getPk() {
        return pk;
    }

    /**
     * Gets name
     *
     * @return a value of name
     */
    public String getName() {
        return name;
    }

    /**
     * Mode 2 is chosen by this item's key type only. If it applies, the method returns without a
     * name tiebreak.
     */
    public int compareTo(Object o) {
        String s1 = this.getName();
        String s2 = null;
        if (o instanceof SortedTreeModelObject) {
            s2 = ((SortedTreeModelObject) o).getName();
            // ports and groups: blade chassis / KX3 serial ports kept together, then ordered by sort order
            if (sort == 2 && (pk instanceof PortPK || 
                                     pk instanceof NodeGroupPK ||
                                     pk instanceof ApplianceGroupPK)) {
                // This item is a blade chassis or KX3 port. It goes before a power supply port and
                // after any other kind, and falls through to sortOrder only when the other item is
                // also blade chassis or KX3.
                if (pk instanceof VirtualBladeChassisPortPK ||
                    pk instanceof DominionKX3SerialPortPK   ) {
                    if (((SortedTreeModelObject)o).pk instanceof PowerSupplyPortPK) {
                        return -1;
                    } else if (!(((SortedTreeModelObject)o).pk instanceof VirtualBladeChassisPortPK) && 
                            !(((SortedTreeModelObject)o).pk instanceof DominionKX3SerialPortPK)   ) {
                        return 1;
                    }
                } else if (((SortedTreeModelObject)o).pk instanceof VirtualBladeChassisPortPK ||
                        ((SortedTreeModelObject)o).pk instanceof DominionKX3SerialPortPK   ) {
                    if (pk instanceof PowerSupplyPortPK) {
                        return 1;
                    } else if (!(pk instanceof VirtualBladeChassisPortPK) && 
                            !(pk instanceof DominionKX3SerialPortPK)   ) {
                        return -1;
                    }
                }
                // Worked example: sortOrder 3 against null gives -1, null against 3 gives 1, and 3
                // against 7 gives a negative result through Integer.compareTo.
                if (sortOrder == null && ((SortedTreeModelObject)o).sortOrder != null) {
                    return 1;
                } else if (sortOrder == null && ((SortedTreeModelObject)o).sortOrder == null) {
                    return 0;
                } else if (sortOrder != null && ((SortedTreeModelObject)o).sortOrder == null) {
                    return -1;
                } else {
                    return sortOrder.compareTo(((SortedTreeModelObject)o).sortOrder);
                }
            }
            // sort by rank of item type and state
            if(sort == 1 && appliancePortsCache != null) {
                // For example, a connected serial port (1) against a stopped port (2) returns -1.
                // Two available ports (0 and 0) fall through to name order.
                int thisRank = getRankByTypeAndState((CCObjectPK)pk);
                int anotherRank = getRankByTypeAndState((CCObjectPK)((SortedTreeModelObject) o).getPk());
                if(thisRank > anotherRank)
                    return 1;
                if(anotherRank > thisRank)
                    return -1;
            }
            // otherwise sort by name in usual way.
            return getComparatorInstance().compare(s1, s2);
        }
        // Any object that is not a SortedTreeModelObject is treated as greater, so this item sorts
        // before it.
        return -1;
    }

    /**
     * Test order matters. Outlet and serial keys are PortPK subtypes, as their handlers' PortPK
     * parameters show, so they are tested before the general PortPK case. Keys of no listed type
     * get BUSY (1).
     */
    protected int getRankByTypeAndState(CCObjectPK pk) {
        if(pk instanceof AppliancePK)
            return getApplianceRankByState((AppliancePK)pk);
        if(pk instanceof OutletPortPK)
            return getOutletRankByState((OutletPortPK)pk);
        if(pk instanceof VirtualBladeChassisPortPK)
            return BEFORE_LAST;
        if(pk instanceof PowerSupplyPortPK)
            return LAST;
        if(pk instanceof SerialPortPK)
            return getSerialPortRankByState((SerialPortPK)pk);
        if(pk instanceof PortPK)
            return getPortRankByState((PortPK)pk);
        if(pk instanceof NodePK)
            return getNodeRankByState((NodePK)pk);
        return BUSY;
    }

    protected int getNodeRankByState(NodePK nodePK) {
        if(stateMonitor.isNodeUp(nodePK))
            return AVAILABLE;
        else
            return UNAVAILABLE;
    }

    protected int getOutletRankByState(PortPK portPk) {
        // A stopped parent appliance outranks every other state: the port gets 2, otherwise 0.
        if(appliancePortsCache.isPortApplianceStopped(portPk)) {
            return OUTLET_PORT_STOPPED;
        } else {
            return ELEMENT;
        }
    }

    protected int getSerialPortRankByState(PortPK portPk) {
        // Checks run in priority order: stopped appliance (2), connected (1), busy (1), inactive
        // (2), else available (0). The first match wins, so a connected port is never ranked as
        // inactive.
        if(appliancePortsCache.isPortApplianceStopped(portPk)){
            return SERIAL_PORT_STOPPED;
        }
        if (connRegister.isPortConnected(portPk)) {
            if(connRegister.isPortConnectionMadeByThisUser(portPk))
                return SERIAL_PORT_CONNECTED;
            else
                return SERIAL_PORT_CONNECTED;
        } else if (stateMonitor.isPortBusy(portPk)) {
            return SERIAL_PORT_BUSY;
        }
        else if (stateMonitor.isPortInactive(portPk)) {
            return SERIAL_PORT_INACTIVE;
        }
        else return AVAILABLE;
    }

    protected int getPortRankByState(PortPK portPk) {
		if(appliancePortsCache.isPortApplianceStopped(portPk)){
			return PORT_STOPPED;
		}
        // Same order as for serial ports, with an inaccessible check (3) placed between busy and
        // inactive.
        if (connRegister.isPortConnected(portPk)) {
            if(connRegister.isPortConnectionMadeByThisUser(portPk))
                return PORT_CONNECTED;
            else
                return PORT_CONNECTED;
        } else if (stateMonitor.isPortBusy(portPk)) {
            return PORT_BUSY;
        }else if (stateMonitor.isPortInaccessible(portPk)) {
            return PORT_INACCESSIBLE;
        }
        else if (stateMonitor.isPortInactive(portPk)) {
            return PORT_INACTIVE;
        }
        else return AVAILABLE;
    }

    protected int getApplianceRankByState(AppliancePK devicePk) {
        // Every branch here returns -1 (APPLIANCE), whatever the stop, availability or connection
        // state.
        if(devicePk instanceof PowerStripPK) {
			if(appliancePortsCache.isApplianceStopped(devicePk)){
				return POWERSTRIP_STOPPED;
			}
			return APPLIANCE_CONNECTED;
		}
		if(appliancePortsCache.isApplianceStopped(devicePk)){
			return APPLIANCE_STOPPED;
		}
        if(stateMonitor.isApplianceUnavailable(devicePk))
            return APPLIANCE_UNAVAILABLE;
        if(connRegister.isApplianceConnected(devicePk))
            return APPLIANCE_CONNECTED;
        return APPLIANCE_CONNECTED;
    }

    /**
     * Created lazily on first use, then shared by every instance and by callers of this static
     * method.
     */
    public static HierComparator getComparatorInstance() {
        if (hierComparatorInstance == null) {
            hierComparatorInstance = new HierComparator();
        }
        return hierComparatorInstance;
    }
}

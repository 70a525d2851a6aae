/*
 * Works out a display state for an appliance or port key by asking the ports cache, the connection
 * register and the state monitor, then folds that detailed state into one of four general states.
 * getTypeStateValue picks a per-type routine from the key's class, and each routine tests
 * conditions in a fixed order of precedence. The static table maps each detailed code to
 * AVAILABLE, BUSY, UNAVAILABLE or UKNOWN. The comparator orders keys by that general state,
 * querying the state anew on every comparison.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.ui.CCContext;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AppliancePortStateDeterminationHelper {

    /**
     * General states. The comparator sorts by their numeric order, so AVAILABLE comes before BUSY,
     * UNAVAILABLE and UKNOWN.
     */
    public static final int AVAILABLE = 100;
    public static final int BUSY = 101;
    public static final int UNAVAILABLE = 102;
    public static final int UKNOWN = 103;

    /**
     * Detailed states returned by getTypeStateValue; the static block below maps each one to a
     * general state.
     */
    public static final int PORT = 0;
    public static final int SERIAL_PORT = 1;
    public static final int OUTLET_PORT = 2;
    public static final int SUPPLY_PORT = 3;
    public static final int ELEMENT = 4;
    public static final int APPLIANCE = 5;
    public static final int POWERSTRIP = 6;
    public static final int PORT_CONNECTED = 7;
    public static final int SERIAL_PORT_CONNECTED = 8;
    public static final int APPLIANCE_CONNECTED = 9;
    public static final int PORT_BUSY = 10;
    public static final int SERIAL_PORT_BUSY = 11;
    public static final int PORT_INACTIVE = 12;
    public static final int SERIAL_PORT_INACTIVE = 13;
    public static final int PORT_STOPPED = 14;
    public static final int SERIAL_PORT_STOPPED = 15;
    public static final int OUTLET_PORT_STOPPED = 16;
    public static final int PORT_INACCESSIBLE = 17;
    public static final int APPLIANCE_UNAVAILABLE = 18;
    public static final int APPLIANCE_STOPPED = 19;
    public static final int POWERSTRIP_STOPPED = 20;
    public static final int STATUS_UKNOWN = 21;

    /**
     * Filled once when the class loads and only read afterwards; codes missing from it, such as
     * PORT_INACCESSIBLE, fall back to UKNOWN.
     */
    private static Map mapStateToGeneralState = new HashMap();

    static {
        addStateToGeneralState(PORT, AVAILABLE);
        addStateToGeneralState(SERIAL_PORT, AVAILABLE);
        addStateToGeneralState(OUTLET_PORT, AVAILABLE);
        addStateToGeneralState(SUPPLY_PORT, AVAILABLE);
        addStateToGeneralState(ELEMENT, AVAILABLE);
        addStateToGeneralState(APPLIANCE, AVAILABLE);
        addStateToGeneralState(POWERSTRIP, AVAILABLE);

        addStateToGeneralState(PORT_INACTIVE, UNAVAILABLE);
        addStateToGeneralState(SERIAL_PORT_INACTIVE, UNAVAILABLE);
        addStateToGeneralState(PORT_STOPPED, UNAVAILABLE);
        addStateToGeneralState(SERIAL_PORT_STOPPED, UNAVAILABLE);
        addStateToGeneralState(OUTLET_PORT_STOPPED, UNAVAILABLE);
        addStateToGeneralState(APPLIANCE_UNAVAILABLE, UNAVAILABLE);
        addStateToGeneralState(APPLIANCE_STOPPED, UNAVAILABLE);
        addStateToGeneralState(POWERSTRIP_STOPPED, UNAVAILABLE);

        addStateToGeneralState(PORT_CONNECTED, BUSY);
        addStateToGeneralState(SERIAL_PORT_CONNECTED, BUSY);
        addStateToGeneralState(APPLIANCE_CONNECTED, BUSY);
        addStateToGeneralState(PORT_BUSY, BUSY);
        addStateToGeneralState(SERIAL_PORT_BUSY, BUSY);

        addStateToGeneralState(STATUS_UKNOWN, UKNOWN);
    }

    protected ConnectionRegister connRegister;

    protected MonitorDevicesPorts stateMonitor;

    protected AppliancePortsCache appliancePortsCache;

    /**
     * The three collaborators are taken from the context once and then used by every state query.
     */
    public AppliancePortStateDeterminationHelper(CCContext ctx) {

        connRegister = ctx.getConnectionRegister();
        stateMonitor = ctx.getDevicePortsMonitor();
        appliancePortsCache = ctx.getDevicesPortsCache();
    }

    private static void addStateToGeneralState(int state, int generalState) {
        mapStateToGeneralState.put(new Integer(state), new Integer(generalState));
    }

    /**
     * Treats any unmapped code as UKNOWN. For example, PORT_CONNECTED (7) gives BUSY (101) and
     * PORT_INACCESSIBLE (17) gives UKNOWN (103).
     */
    public static int getGeneralState(int state) {
        Object o = mapStateToGeneralState.get(new Integer(state));
        if (o == null) {
            return UKNOWN;
        }
        return ((Integer)o).intValue();
    }

    public int getGeneralState(CCObjectPK pk) {
        int state = getTypeStateValue(pk);
        return getGeneralState(state);
    }

    /**
     * The specific key types are tested before the final cast to PortPK, so any key that is
     * neither an AppliancePK nor a PortPK fails that cast with ClassCastException. Power supply
     * ports always give SUPPLY_PORT, and hence AVAILABLE.
     */
    public int getTypeStateValue(CCObjectPK pk) {
        if (pk instanceof AppliancePK) {
            return getApplianceTypeStateValue((AppliancePK)pk);
        } else if (pk instanceof OutletPortPK) {
            return getOutletRankByState((OutletPortPK)pk);
        } else if (pk instanceof PowerSupplyPortPK) {
            return SUPPLY_PORT;
        } else if (pk instanceof SerialPortPK) {
            return getSerialPortTypeStateValue((SerialPortPK)pk);
        } else {
            return getPortTypeStateValue((PortPK)pk);
        }
    }

    /**
     * Outlets only tell a stopped parent appliance apart from the plain available state.
     */
    protected int getOutletRankByState(PortPK portPk) {

        if (appliancePortsCache.isPortApplianceStopped(portPk)) {
            return OUTLET_PORT_STOPPED;
        } else {
            return OUTLET_PORT;
        }
    }

    /**
     * A stopped appliance takes precedence. Next comes an open connection, which gives CONNECTED
     * for this user's own and BUSY for anyone else's, then the monitor's busy and inactive flags.
     * So a port connected by this user reads as connected even if the monitor marks it inactive.
     */
    protected int getSerialPortTypeStateValue(PortPK portPk) {
        if (appliancePortsCache.isPortApplianceStopped(portPk)) {
            return SERIAL_PORT_STOPPED;
        } else if (connRegister.isPortConnected(portPk)) {
            if (connRegister.isPortConnectionMadeByThisUser(portPk)) {
                return SERIAL_PORT_CONNECTED;
            } else {
                return SERIAL_PORT_BUSY;
            }
        } else if (stateMonitor.isPortBusy(portPk)) {
            return SERIAL_PORT_BUSY;
        } else if (stateMonitor.isPortInactive(portPk)) {
            return SERIAL_PORT_INACTIVE;
        }

        return SERIAL_PORT;
    }

    /**
     * Follows the same order as serial ports, with an inaccessible check between busy and
     * inactive; that code has no table entry, so its general state is UKNOWN.
     */
    protected int getPortTypeStateValue(PortPK portPk) {
        if (appliancePortsCache.isPortApplianceStopped(portPk)) {
            return PORT_STOPPED;
        } else if (connRegister.isPortConnected(portPk)) {
            if (connRegister.isPortConnectionMadeByThisUser(portPk)) {
                return PORT_CONNECTED;
            } else {
                return PORT_BUSY;
            }
        } else if (stateMonitor.isPortBusy(portPk)) {
            return PORT_BUSY;
        } else if (stateMonitor.isPortInaccessible(portPk)) {
            return PORT_INACCESSIBLE;
        } else if (stateMonitor.isPortInactive(portPk)) {
            return PORT_INACTIVE;
        }
        return PORT;
    }

    /**
     * Power strips are checked first and can only be stopped or available. Other appliances are
     * tested for stopped, then unavailable, then connected, and otherwise count as available.
     */
    protected int getApplianceTypeStateValue(AppliancePK devicePk) {

        if (devicePk instanceof PowerStripPK) {
            if (appliancePortsCache.isApplianceStopped(devicePk)) {
                return POWERSTRIP_STOPPED;
            }
            return POWERSTRIP;
        }

        if (appliancePortsCache.isApplianceStopped(devicePk)) {
            return APPLIANCE_STOPPED;
        } else if (stateMonitor.isApplianceUnavailable(devicePk)) {
            return APPLIANCE_UNAVAILABLE;
        } else if (connRegister.isApplianceConnected(devicePk)) {
            return APPLIANCE_CONNECTED;
        } else {
            return APPLIANCE;
        }
    }

    public Comparator getGeneralStateComparator() {
        return new GeneralStateComparator();
    }

    /**
     * Ascending sorts put available keys first and unknown ones last. Keys with different detailed
     * states but the same general state compare as 0.
     */
    private class GeneralStateComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            if ((o1 instanceof CCObjectPK) && (o2 instanceof CCObjectPK)) {
                CCObjectPK objectPK = (CCObjectPK)o1;
                CCObjectPK anotherObjectPK = (CCObjectPK)o2;

                int generalState = getGeneralState(objectPK);
                int anotherGeneralState = getGeneralState(anotherObjectPK);

                if (generalState < anotherGeneralState)
                    return -1;
                else if (generalState > anotherGeneralState)
                    return 1;
                else
                    return 0;
            } else {
                // Any argument that is not a CCObjectPK is rejected, null included, since
                // instanceof is false for null.
                throw new IllegalArgumentException("Arguments must be object of type: "
                        + CCObjectPK.class.getName());
            }
        }
    }
}

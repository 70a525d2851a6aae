/*
 * Wraps two raw status codes from a device port and turns them into InterfaceAvailability and
 * InterfaceStatus values. The codes are a port status ("0" inactive, "1" active, "2" occupied) and
 * an optional availability code ("0" to "4"). The port-level lookups choose a placeholder
 * interface key by the class of the port key and hand off to the interface-level methods, so the
 * power-control rules apply only to outlet ports. INITIAL marks a status never reported. equals
 * and hashCode compare both codes, and getInterfaceStatus and toString depend on that to recognise
 * INITIAL. Instances stay mutable through their setters.
 */
package com.cydavik.cc.bl.objects.dto.port;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.KVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerStripPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SerialInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class PortStatus extends DTOObject {

    private static final long serialVersionUID = -3237720239567616412L;

    /**
     * These keys are built with id 0 and are used only for their class, which drives the
     * instanceof checks in getInterfaceAvailability and getInterfaceStatus.
     */
    private static final PowerControlInterfacePK PC_INTERFACE_PK = new PowerStripPowerControlInterfacePK(
            new Integer(0));
    private static final KVMInterfacePK KVM_INTERFACE_PK = new KVMInterfacePK(
            new Integer(0));
    private static final SerialInterfacePK SERIAL_INTERFACE_PK = new SerialInterfacePK(
            new Integer(0));
    
    /**
     * The constructor turns the empty availability into null, so INITIAL holds status "" and
     * statAvailable null. Status "" matches none of the status codes.
     */
    public static final PortStatus INITIAL = new PortStatus("", "");

    public static final String RDM_STATUS_INACTIVE = "0";
    public static final String RDM_STATUS_ACTIVE = "1";
    public static final String RDM_STATUS_OCCUPIED = "2";

    public static final String RDM_STAT_AV_AVAILABLE = "0";
    public static final String RDM_STAT_AV_OCCUPIED = "1";
    public static final String RDM_STAT_AV_BUSY = "2";
    public static final String RDM_STAT_AV_UNAVAILABLE = "3";
    public static final String RDM_STAT_AV_INACCESSIBLE = "4";
    
    public static final String S_RDM_STATUS_INACTIVE = "Inactive";
    public static final String S_RDM_STATUS_ACTIVE = "Active";
    public static final String S_RDM_STATUS_OCCUPIED = "Occupied";

    public static final String S_RDM_STAT_AV_AVAILABLE = "Available";
    public static final String S_RDM_STAT_AV_OCCUPIED = "Occupied";
    public static final String S_RDM_STAT_AV_BUSY = "Busy";
    public static final String S_RDM_STAT_AV_UNAVAILABLE = "Unavailable";
    public static final String S_RDM_STAT_AV_INACCESSIBLE = "Inaccessible";

    private String status;
    private String statAvailable;

    /**
     * A blank or whitespace-only availability is stored as null, so availability is then derived
     * from status; for example ("1", "  ") gives IDLE. A null availability is kept as null.
     */
    public PortStatus(final String status, final String statAvailable) {
        this.status = status;
        if (statAvailable != null && statAvailable.trim().length() == 0) {
            this.statAvailable = null;
        } else {
            this.statAvailable = statAvailable;
        }
    }

    /**
     * statAvailable stays null, so getInterfaceAvailability derives availability from status
     * alone.
     */
    public PortStatus(final String status) {
        this.status = status;
    }

    public String getStatAvailable() {
        return statAvailable;
    }

    /**
     * The value is stored as given. A blank string is not turned into null here, so it misses
     * every code and getInterfaceAvailability returns INACTIVE for it.
     */
    public void setStatAvailable(String statAvailable) {
        this.statAvailable = statAvailable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int hashCode() {
        // Adding the two hashes keeps equal objects at equal hash values; a null part counts as 0.
        int hash = (status == null) ? 0 : status.hashCode();
        hash += (statAvailable == null) ? 0 : statAvailable.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so null is never equal.
        if (!(other instanceof PortStatus)) {
            return false;
        }
        PortStatus otherStatus = (PortStatus) other;
        boolean statusEquals = (status == null) ? otherStatus.status == null
                : status.equals(otherStatus.status);
        if (!statusEquals) {
            return false;
        }
        boolean statAvailableEquals = (statAvailable == null) ? otherStatus.statAvailable == null
                : statAvailable.equals(otherStatus.statAvailable);
        return statAvailableEquals;
    }

    /**
     * Any other port key class, including null, gives UNKNOWN without looking at either code.
     */
    public InterfaceAvailability getPortAvailability(PortPK portPk) {
        if (portPk instanceof KVMPortPK) {
            return getInterfaceAvailability(KVM_INTERFACE_PK);
        } else if (portPk instanceof SerialPortPK) {
            return getInterfaceAvailability(SERIAL_INTERFACE_PK);
        } else if (portPk instanceof OutletPortPK) {
            return getInterfaceAvailability(PC_INTERFACE_PK);
        } else {
            return InterfaceAvailability.UNKNOWN;
        }
    }

    /**
     * Any other port key class, including null, gives STATUS_UNKNOWN without looking at either
     * code.
     */
    public InterfaceStatus getPortStatus(PortPK portPk) {
        if (portPk instanceof KVMPortPK) {
            return getInterfaceStatus(KVM_INTERFACE_PK);
        } else if (portPk instanceof SerialPortPK) {
            return getInterfaceStatus(SERIAL_INTERFACE_PK);
        } else if (portPk instanceof OutletPortPK) {
            return getInterfaceStatus(PC_INTERFACE_PK);
        } else {
            return InterfaceStatus.STATUS_UNKNOWN;
        }
    }

    public InterfaceAvailability getInterfaceAvailability(InterfacePK interfacePk) {
        // For power control the status code wins: "0" gives POWERED_OFF and "1" gives POWERED_ON.
        // Any other status falls through to the availability rules below.
        if (interfacePk instanceof PowerControlInterfacePK) {
            if (RDM_STATUS_INACTIVE.equals(status)) {
                return InterfaceAvailability.POWERED_OFF;
            } else if (RDM_STATUS_ACTIVE.equals(status)) {
                return InterfaceAvailability.POWERED_ON;
            }
        }
        // A present availability code wins over status. For example, ("2", "0") on a serial port
        // gives IDLE although the status is occupied. An unrecognised code gives INACTIVE.
        if (statAvailable != null) {
            if (RDM_STAT_AV_AVAILABLE.equals(statAvailable)) {
                return InterfaceAvailability.IDLE;
            }
            if (RDM_STAT_AV_OCCUPIED.equals(statAvailable)) {
                return InterfaceAvailability.CONNECTED;
            }
            if (RDM_STAT_AV_BUSY.equals(statAvailable)) {
                return InterfaceAvailability.BUSY;
            }
            if (RDM_STAT_AV_UNAVAILABLE.equals(statAvailable)) {
                return InterfaceAvailability.INACTIVE;
            }
            if (RDM_STAT_AV_INACCESSIBLE.equals(statAvailable)) {
                return InterfaceAvailability.INACCESSIBLE;
            }
            return InterfaceAvailability.INACTIVE; //Unknown
        } else {
            // no availability value, derive it from the status
            if (RDM_STATUS_ACTIVE.equals(status)) {
                // For example, ("1", null) gives IDLE and ("2", null) gives CONNECTED. Any other
                // status, including null or "", gives INACTIVE.
                return InterfaceAvailability.IDLE;
            } else if (RDM_STATUS_INACTIVE.equals(status)) {
                return InterfaceAvailability.INACTIVE;
            } else if (RDM_STATUS_OCCUPIED.equals(status)) {
                return InterfaceAvailability.CONNECTED;
            }
            return InterfaceAvailability.INACTIVE;//Unknown
        }
    }

    /**
     * The result depends only on the status code and the interface class. The availability code
     * matters here only through the comparison with INITIAL.
     */
    public InterfaceStatus getInterfaceStatus(InterfacePK interfacePk) {
        // An inactive power-control interface still reports STATUS_UP; every other inactive
        // interface reports STATUS_DOWN.
        if (RDM_STATUS_INACTIVE.equals(status)) {
            // check if it is power strip
            if (interfacePk instanceof PowerControlInterfacePK) {
                return InterfaceStatus.STATUS_UP;
            } else {
                return InterfaceStatus.STATUS_DOWN;
            }
        } else if (this.equals(INITIAL)) {
            // A never-reported status (status "", no availability) counts as down rather than
            // unknown.
            return InterfaceStatus.STATUS_DOWN;
        } else if (RDM_STATUS_ACTIVE.equals(status)) {
            return InterfaceStatus.STATUS_UP;
        } else if (RDM_STATUS_OCCUPIED.equals(status)) {
            return InterfaceStatus.STATUS_UP;
        } else {
            return InterfaceStatus.STATUS_UNKNOWN;
        }
    }

    @Override
    public String toString() {
        // For example, status "1" with availability "2" prints "[1:2][Active:Busy]", and status
        // "0" with no availability prints "[0][Inactive]".
        if (status == null) {
            return "[null]";
        }
        if (this.equals(INITIAL)) {
            return "[Initial]";
        }
        String statusString = "[" + status + ((statAvailable == null) ? "]" : ":" + statAvailable + "]");
        return statusString + getStatusWithWords();
    }

    private String getStatusWithWords() {
        // Unrecognised codes print as "Unknown". Status and availability share the word
        // "Occupied", so only its position before or after the colon tells them apart.
        StringBuffer statusString = new StringBuffer("[");
        if (RDM_STATUS_INACTIVE.equals(status)) {
            statusString.append(S_RDM_STATUS_INACTIVE);
        } else if (RDM_STATUS_ACTIVE.equals(status)) {
            statusString.append(S_RDM_STATUS_ACTIVE);
        } else if (RDM_STATUS_OCCUPIED.equals(status)) {
            statusString.append(S_RDM_STATUS_OCCUPIED);
        } else {
            statusString.append("Unknown");
        }

        if (statAvailable == null) {
            return  statusString.append(']').toString();
        }
        statusString.append(':');
        if (RDM_STAT_AV_AVAILABLE.equals(statAvailable)) {
            statusString.append(S_RDM_STAT_AV_AVAILABLE);
        } else if (RDM_STAT_AV_OCCUPIED.equals(statAvailable)) {
            statusString.append(S_RDM_STAT_AV_OCCUPIED);
        } else if (RDM_STAT_AV_BUSY.equals(statAvailable)) {
            statusString.append(S_RDM_STAT_AV_BUSY);
        } else if (RDM_STAT_AV_UNAVAILABLE.equals(statAvailable)) {
            statusString.append(S_RDM_STAT_AV_UNAVAILABLE);
        } else if (RDM_STAT_AV_INACCESSIBLE.equals(statAvailable)) {
            statusString.append(S_RDM_STAT_AV_INACCESSIBLE);
        } else {
            statusString.append("Unknown");
        }
        return statusString.append(']').toString();
    }
    
    /**
     * Either the inactive status or the unavailable availability code is enough. For example,
     * ("1", "3") counts as inactive although the status is active.
     */
    public boolean isInactive() {
        return (RDM_STATUS_INACTIVE.equals(status) || 
                RDM_STAT_AV_UNAVAILABLE.equals(statAvailable));
    }
    
    /**
     * Only the availability code is checked, so a null availability gives false.
     */
    public boolean isBusy() {
        return RDM_STAT_AV_BUSY.equals(statAvailable);
    }
    
    /**
     * Only the availability code is checked, so a null availability gives false.
     */
    public boolean isInaccessible() {
        return RDM_STAT_AV_INACCESSIBLE.equals(statAvailable);
    }
}

/*
 * Holds a port's raw status code and availability code as strings and turns them into
 * InterfaceAvailability and InterfaceStatus values or readable text. The port-key methods choose
 * one of the static sample interface keys by the key's type and hand off to the interface-key
 * methods, which read only the two fields. Equality, hashing and the INITIAL comparison all use
 * both fields, so the null handling of statAvailable decides which objects count as the same
 * status. Instances are mutable through the setters and not synchronized.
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

/**
 * @NotThreadSafe
 *
 */
public class PortStatus extends DTOObject {
	private static final long serialVersionUID = -3237720239567616412L;
	/**
	 * These sample keys are passed only so the interface lookups see a key of the right type;
	 * getInterfaceAvailability checks only whether the key is a PowerControlInterfacePK, and
	 * getInterfaceStatus ignores the key.
	 */
	private static final PowerControlInterfacePK PC_INTERFACE_PK = new PowerStripPowerControlInterfacePK(
			0);
	private static final KVMInterfacePK KVM_INTERFACE_PK = new KVMInterfacePK(0);
	private static final SerialInterfacePK SERIAL_INTERFACE_PK = new SerialInterfacePK(0);

	/**
	 * The two-argument constructor turns the blank availability into null, so INITIAL has status
	 * "" and a null statAvailable; getInterfaceStatus and toString recognise it through equals.
	 */
	public static final PortStatus INITIAL = new PortStatus("", "");

	// Status attribute constants
	public static final String RDM_STATUS_INACTIVE  = "0";
	public static final String RDM_STATUS_ACTIVE    = "1";
	public static final String RDM_STATUS_OCCUPIED  = "2";

	// Available status attribute constants
	public static final String RDM_STAT_AV_AVAILABLE = "0";
	public static final String RDM_STAT_AV_OCCUPIED = "1";
	public static final String RDM_STAT_AV_BUSY = "2";
	public static final String RDM_STAT_AV_UNAVAILABLE = "3";
	public static final String RDM_STAT_AV_INACCESSIBLE = "4";

	// Represents status attribute as words
	public static final String S_RDM_STATUS_INACTIVE  = "Inactive";
	public static final String S_RDM_STATUS_ACTIVE    = "Active";
	public static final String S_RDM_STATUS_OCCUPIED  = "Occupied";

	// Represents available status attribute as words
	public static final String S_RDM_STAT_AV_AVAILABLE = "Available";
	public static final String S_RDM_STAT_AV_OCCUPIED = "Occupied";
	public static final String S_RDM_STAT_AV_BUSY = "Busy";
	public static final String S_RDM_STAT_AV_UNAVAILABLE = "Unavailable";
	public static final String S_RDM_STAT_AV_INACCESSIBLE = "Inaccessible";

	private String status;
	private String statAvailable;

	/**
	 * A blank or whitespace-only availability is stored as null, so new PortStatus("1", " ")
	 * equals new PortStatus("1", null); setStatAvailable stores its argument exactly as given.
	 */
	public PortStatus(String status, String statAvailable) {
		this.status = status;
		if (statAvailable != null &&
			statAvailable.trim().length() == 0) {
			this.statAvailable = null;
		} else {
			this.statAvailable = statAvailable;
		}
	}

	/**
	 * statAvailable stays null, so the availability lookups fall back to the status code alone.
	 */
	public PortStatus(String status) {
		this.status = status;
	}

	public String getStatAvailable() {
		return statAvailable;
	}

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
		// Adds the null-safe hashes of both fields, matching equals, which compares the same two
		// fields.
		int hash = status == null ? 0 : status.hashCode();
		hash += statAvailable == null ? 0: statAvailable.hashCode();
		return hash;
	}

	@Override
	public boolean equals(Object other) {
		boolean statusEquals;
		boolean statAvailableEquals;

		// instanceof is also false for null, so equals(null) returns false.
		if (!(other instanceof PortStatus)) return false;

		PortStatus otherStatus = (PortStatus) other;
		statusEquals = status == null ?
			otherStatus.status == null :
			status.equals(otherStatus.status);
		if (!statusEquals) return false;

		statAvailableEquals = statAvailable == null ?
			otherStatus.statAvailable == null :
			statAvailable.equals(otherStatus.statAvailable);

		return statAvailableEquals;
	}

	/**
	 * Outlet ports get the power-control key and so the powered on/off answers; any other key
	 * type, including null, gives UNKNOWN.
	 */
	public InterfaceAvailability getPortAvailability(final PortPK portPk) {
		if (portPk instanceof KVMPortPK) {
			return getInterfaceAvailability(KVM_INTERFACE_PK);
		} else if (portPk instanceof SerialPortPK) {
			return getInterfaceAvailability(SERIAL_INTERFACE_PK);
		} else if (portPk instanceof OutletPortPK) {
			return getInterfaceAvailability(PC_INTERFACE_PK);
		}

		return InterfaceAvailability.UNKNOWN;
	}

	public InterfaceStatus getPortStatus(final PortPK portPk) {
		if (portPk instanceof KVMPortPK) {
			return getInterfaceStatus(KVM_INTERFACE_PK);
		} else if (portPk instanceof SerialPortPK) {
			return getInterfaceStatus(SERIAL_INTERFACE_PK);
		} else if (portPk instanceof OutletPortPK) {
			return getInterfaceStatus(PC_INTERFACE_PK);
		}

		return InterfaceStatus.STATUS_UNKNOWN;
	}

	public InterfaceAvailability getInterfaceAvailability(
			final InterfacePK interfacePk) {

		// For power-control keys an inactive or active status wins over statAvailable: status "1"
		// with statAvailable "2" gives POWERED_ON, not BUSY; status "2" falls through to the
		// checks below.
		if (interfacePk instanceof PowerControlInterfacePK) {
			if (RDM_STATUS_INACTIVE.equals(status)) {
				return InterfaceAvailability.POWERED_OFF;
			} else if (RDM_STATUS_ACTIVE.equals(status)) {
				return InterfaceAvailability.POWERED_ON;
			}
		}

		// When an availability code is present it decides the result and status is ignored; an
		// unrecognised code such as "9" gives INACTIVE.
		if (statAvailable != null) {
			if (RDM_STAT_AV_AVAILABLE.equals(statAvailable)) {
				return InterfaceAvailability.IDLE;
			} else if (RDM_STAT_AV_OCCUPIED.equals(statAvailable)) {
				return InterfaceAvailability.CONNECTED;
			} else if (RDM_STAT_AV_BUSY.equals(statAvailable)) {
				return InterfaceAvailability.BUSY;
			} else if (RDM_STAT_AV_UNAVAILABLE.equals(statAvailable)) {
				return InterfaceAvailability.INACTIVE;
			} else if (RDM_STAT_AV_INACCESSIBLE.equals(statAvailable)) {
				return InterfaceAvailability.INACCESSIBLE;
			} else {
				return InterfaceAvailability.INACTIVE;
			}
		}

		// Handle the else case with the status variable
		if (RDM_STATUS_ACTIVE.equals(status)) {
			return InterfaceAvailability.IDLE;
		} else if (RDM_STATUS_INACTIVE.equals(status)) {
			return InterfaceAvailability.INACTIVE;
		} else if (RDM_STATUS_OCCUPIED.equals(status)) {
			return InterfaceAvailability.CONNECTED;
		} else {
			return InterfaceAvailability.INACTIVE;
		}
	}

	/**
	 * The key is not consulted; the result depends only on status and on whether this equals
	 * INITIAL.
	 */
	public InterfaceStatus getInterfaceStatus(final InterfacePK interfacePk) {
		if (RDM_STATUS_INACTIVE.equals(status)) {
			return InterfaceStatus.STATUS_DOWN;
		}

		// After the inactive check, INITIAL (status "", null availability) counts as down instead
		// of dropping through to STATUS_UNKNOWN.
		if (this.equals(INITIAL)) {
			return InterfaceStatus.STATUS_DOWN;
		}

		if (RDM_STATUS_ACTIVE.equals(status)) {
			return InterfaceStatus.STATUS_UP;
		} else if (RDM_STATUS_OCCUPIED.equals(status)) {
			return InterfaceStatus.STATUS_UP;
		} else {
			return InterfaceStatus.STATUS_UNKNOWN;
		}
	}

	@Override
	public String toString() {
		// The null check comes first, so a null status prints "[null]" whatever statAvailable
		// holds; otherwise new PortStatus("1", "2") prints "[1:2][Active:Busy]".
		if (status == null) {
			return "[null]";
		} else if (this.equals(INITIAL)) {
			return "[Initial]";
		} else {
			String statusString =
				new StringBuilder("[").append(status).append(statAvailable == null ? "]" : ":" + statAvailable + "]").toString();
			return statusString + getStatusWithWords();
		}
	}

	/**
	 * Builds the word form, e.g. "[Occupied]" when statAvailable is null or "[Active:Unknown]" for
	 * availability "7"; codes not in the constants become "Unknown".
	 */
	private String getStatusWithWords() {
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
			return statusString.append(']').toString();
		} else {
			statusString.append(':');
		}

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
	 * Either field can mark the port inactive, e.g. status "1" with availability "3" returns true.
	 */
	public boolean isInactive() {
		if (RDM_STATUS_INACTIVE.equals(status) ||
			RDM_STAT_AV_UNAVAILABLE.equals(statAvailable)) {

			return true;
		}

		return false;
	}

	public boolean isBusy() {
		return RDM_STAT_AV_BUSY.equals(statAvailable);
	}

	public boolean isInaccessible() {
		return RDM_STAT_AV_INACCESSIBLE.equals(statAvailable);
	}
}

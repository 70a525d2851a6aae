/*
 * Builds a new port object whose class fits a given appliance, with separate methods for KVM,
 * serial, serial power and outlet ports. KVM, serial and serial power ports are chosen by the
 * appliance's runtime type. Outlet ports are chosen by the type of the appliance's primary key, or
 * by the parent appliance's key for a strip that is not external. Each method tests types in a
 * fixed order, returns on the first match and returns null when nothing matches, so callers must
 * handle null. Only the Rilo KVM case also looks at the old port's key.
 */
package com.cydavik.cc.ui.utils.port;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX4_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionLX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionViX;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.appliance.KVMSwitch;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.IPReachPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ParagonPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RiloPK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.KVMSwitchPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX3KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX4_101KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionLX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionViXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx2.DominionSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.powerstrip.PowerStripOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.IloKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloE2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.IloKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloE2KVMPortPK;

public class PortObjectCreator {
	/**
	 * oldPort is read only in the Rilo branch. A null appliance fails every instanceof test and
	 * yields null.
	 */
	public KVMPort createKVMPort(Appliance appliance, PortPK oldPort) {
		// Branches return at the first matching instanceof. If one appliance class extends another
		// listed here, the subclass's branch must stay above its superclass's or it is never
		// reached.
		if (appliance instanceof DominionKX) {
			return new DominionKXKVMPort();
		} else if (appliance instanceof DominionViX) {
			return new DominionViXKVMPort();
		} else if (appliance instanceof DominionLX2) {
			return new DominionLX2KVMPort();
		} else if (appliance instanceof DominionKX4_101) {
			return new DominionKX4_101KVMPort();
		} else if (appliance instanceof DominionKX3) {
			return new DominionKX3KVMPort();
		} else if (appliance instanceof DominionKX2) {
			return new DominionKX2KVMPort();
		} else if (appliance instanceof DominionKX2_101) {
			return new DominionKX2_101KVMPort();
		} else if (appliance instanceof DominionKX101) {
			return new DominionKX101KVMPort();
		} else if (appliance instanceof IPReach) {
			return new IPReachKVMPort();
		} else if (appliance instanceof DominionKSX) {
			return new DominionKSXKVMPort();
		} else if (appliance instanceof DominionKSX2) {
			return new DominionKSX2KVMPort();
		} else if (appliance instanceof Paragon) {
			return new ParagonKVMPort();
		} else if (appliance instanceof KVMSwitch) {
			return new KVMSwitchPort();
		} else if (appliance instanceof BladeChassis) {
			return new BladeServerPort();
		} else if (appliance instanceof Rilo) {
			// The old port's key picks the Rilo variant: a RiloE2KVMPortPK gives a RiloE2KVMPort
			// and an IloKVMPortPK gives an IloKVMPort. Any other key, including null, falls back
			// to RiloKVMPort.
			if (oldPort instanceof RiloE2KVMPortPK)	{
				return new RiloE2KVMPort();
			} else if (oldPort instanceof IloKVMPortPK)	{
				return new IloKVMPort();
			} else {
				return new RiloKVMPort();
			}
		} else {
			// Any appliance type not tested above gets no KVM port object.
			return null;
		}

	}

	/**
	 * Uses the same first-match chain as createKVMPort, keyed on the appliance alone. A Dsam
	 * appliance gets a DsamPort, which is returned as a SerialPort.
	 */
	public SerialPort createSerialPort(Appliance appliance) {
		if (appliance instanceof DominionSX) {
			return new DominionSXSerialPort();
		} else if (appliance instanceof DominionSXRDM) {
			return new DominionSXRDMSerialPort();			
		} else if (appliance instanceof DominionKX) {
			return new DominionKXSerialPort();
		} else if (appliance instanceof DominionKX101) {
			return new DominionKX101SerialPort();
		} else if (appliance instanceof DominionKX2_101) {
			return new DominionKX2_101SerialPort();
		} else if (appliance instanceof IPReach) {
			return new IPReachSerialPort();
		} else if (appliance instanceof DominionKSX) {
			return new DominionKSXSerialPort();
		} else if (appliance instanceof DominionSX2) {
			return new DominionSX2SerialPort();
		} else if (appliance instanceof DominionKSX2) {
			return new DominionKSX2SerialPort();
		} else if (appliance instanceof Paragon) {
			return new ParagonSerialPort();
		} else if (appliance instanceof Dsam) {
			return new DsamPort();
		} else {
			// Reached when the appliance type has no serial port class in this chain, and also for
			// a null appliance.
			return null;
		}
	}
	
	/**
	 * Only appliances that are DominionKSX or DominionKSX2 instances get serial power ports. These
	 * are returned as SerialPort, so the declared return type does not set them apart from plain
	 * serial ports.
	 */
	public SerialPort createSerialPowerPort(Appliance appliance) {
		if (appliance instanceof DominionKSX) {
			return new DominionKSXSerialPowerPort();
		} else if (appliance instanceof DominionKSX2) {
			return new DominionKSX2SerialPowerPort();
		} else {
			return null;
		}
	}
	
	public OutletPort createOutletPort(Appliance appliance) {
		// The key is read before any type check. A null appliance therefore throws
		// NullPointerException, and a key that is not an AppliancePK throws ClassCastException.
		AppliancePK pk = (AppliancePK)appliance.getPrimaryKey();
		// For a PowerStrip, the outlet class depends on where the strip lives. An external strip
		// gets a PowerStripOutletPort at once. Any other strip swaps in its parent appliance's
		// key, so the outlet class below follows the host device.
		if (appliance instanceof com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip) {
			PowerStrip strip = (PowerStrip)appliance;
			if (strip.isExternal())
				return new PowerStripOutletPort();
			else
				pk = strip.getParentAppliancePk();
		}
		
		// Matching here is on key classes, not appliance classes; a Rilo key yields a RiloPort,
		// which the return type shows is an OutletPort. If an internal strip's parent key is null,
		// every test fails and null is returned.
		if (pk instanceof RiloPK) {
			return new RiloPort();
		} else if (pk instanceof DominionKXPK) {
			return new DominionKXOutletPort();
		} else if (pk instanceof DominionKX2PK) {
			// These fully qualified names refer to the same classes that the imports already bring
			// in.
			return new com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2OutletPort();
		} else if (pk instanceof DominionKX2_101PK) {
			return new com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101OutletPort();
		} else if (pk instanceof DominionKX101PK) {
			return new DominionKX101OutletPort();
		} else if (pk instanceof IPReachPK) {
			return new IPReachOutletPort();
		} else if (pk instanceof DominionKSXPK) {
			return new DominionKSXOutletPort();
		} else if (pk instanceof DominionKSX2PK) {
			return new DominionKSX2OutletPort();
		} else if (pk instanceof ParagonPK) {
			return new ParagonOutletPort();
		} else {
			// The null result goes to the caller unchanged, since there is no default outlet
			// class.
			return null;
		}
	}
}

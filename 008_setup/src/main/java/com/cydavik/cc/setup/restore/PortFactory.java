/*
 * Maps the fully qualified class name of each of twenty-three port types to its Class object, so a
 * name string can be turned into a class without reflection by name. The table is filled once by
 * the static initializer when the class is first loaded, and after that it is only read.
 * getPortClass does the lookup, and it returns null for any name that is not in the table.
 */
package com.cydavik.cc.setup.restore;

import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.IPMIServerOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.powerstrip.PowerStripOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.IloKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloE2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and methods, so callers never need an instance.
 */
public class PortFactory {
	/**
	 * The raw Map takes String keys and Class values. Each key is spelled to equal the full name
	 * of the class it maps to, for example the DominionKXKVMPort key begins with its dominionkx
	 * package. If a port class is renamed or moved, its key here must change too.
	 */
	private static Map nameToClass = new HashMap();
	static {
		// Lists the KVM port types, eight entries. The order of the puts does not matter, because
		// the keys are distinct and the map is unordered.
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXKVMPort", DominionKSXKVMPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101KVMPort",DominionKX101KVMPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXKVMPort", DominionKXKVMPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachKVMPort", IPReachKVMPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonKVMPort", ParagonKVMPort.class);		
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.rilo.RiloKVMPort",RiloKVMPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.rilo.IloKVMPort",IloKVMPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.rilo.RiloE2KVMPort",RiloE2KVMPort.class);
		
		// Lists the outlet port types, four entries.
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXOutletPort", DominionKXOutletPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.ipmi.IPMIServerOutletPort", IPMIServerOutletPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.powerstrip.PowerStripOutletPort", PowerStripOutletPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonOutletPort", ParagonOutletPort.class);
		
		// Lists the serial port types, eight entries, including the KSX serial power port.
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort", DominionSXSerialPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort", DominionKSXSerialPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort",DominionKSXSerialPowerPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101SerialPort", DominionKX101SerialPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXSerialPort", DominionKXSerialPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort", DominionSXRDMSerialPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachSerialPort", IPReachSerialPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonSerialPort", ParagonSerialPort.class);
		
		// Lists the remaining types, which do not fall under the KVM, outlet or serial groups.
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort", PowerSupplyPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort", GenericPort.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort", RiloPort.class);
	}
	
	/**
	 * Protected, so it is callable from this package and from subclasses. Matching is exact and
	 * case-sensitive. A name that is trimmed differently, uses the simple class name, or names an
	 * unlisted subclass gives null, even if that class could be loaded.
	 */
	protected static Class getPortClass(String name) {
		// The cast is needed because the map is raw. A null name also gives null, since no null
		// key is ever stored.
		return (Class)  nameToClass.get(name);
	}
}

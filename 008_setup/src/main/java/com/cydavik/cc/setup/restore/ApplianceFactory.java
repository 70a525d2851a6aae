/*
 * Maps the fully qualified class names of nine appliance types to their Class objects, filled once
 * by the static initializer when the class loads. getApplianceClass looks a name up by exact
 * string match and returns null for any name not in the table, so a name that differs only in case
 * or package is not found.
 */
package com.cydavik.cc.setup.restore;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;

import java.util.HashMap;
import java.util.Map;

public class ApplianceFactory {
	private static Map nameToClass = new HashMap();
	
	static {
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip", PowerStrip.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.appliance.DominionSX", DominionSX.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.appliance.Rilo", Rilo.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.appliance.DominionKX", DominionKX.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX", DominionKSX.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.appliance.IPReach", IPReach.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.appliance.DominionKX101", DominionKX101.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM", DominionSXRDM.class);
		nameToClass.put("com.cydavik.cc.bl.objects.persistable.appliance.Paragon", Paragon.class);
	}
	
	/**
	 * The raw map returns Object, hence the cast; a caller must handle the null result for an
	 * unknown name.
	 */
	protected static Class getApplianceClass(String name) {
		return (Class)nameToClass.get(name);
	}
}

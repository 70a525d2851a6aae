/*
 * Gives port types as objects with an int id instead of strings, with eight shared constants and a
 * parser that maps type attribute strings onto them. equals and hashCode use only the id, so any
 * instance whose id matches a constant's id equals that constant.
 */
package com.cydavik.cc.bl.objects.dto.port;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * PortTypes as Objects instead of Strings
 *
 */
public class RdmPortType extends DTOObject {
	private static final long serialVersionUID = -12199100359934555L;

	public static final RdmPortType VT100_ADMIN = new RdmPortType(1);
	public static final RdmPortType VT100_POWER = new RdmPortType(2);
	public static final RdmPortType PARAGON = new RdmPortType(3);
	public static final RdmPortType VIRTUAL_MEDIA = new RdmPortType(4);
	public static final RdmPortType POWER_STRIP = new RdmPortType(5);
	public static final RdmPortType APPLIANCE = new RdmPortType(6);
	public static final RdmPortType NA = new RdmPortType(7);
	public static final RdmPortType OUTLET = new RdmPortType(8);

	private int typeId;

	/**
	 * Leaves typeId at 0, which equals none of the constants until setTypeId changes it.
	 */
	public RdmPortType() {
	}

	private RdmPortType(int typeId) {
		this.typeId = typeId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	@Override
	public int hashCode() {
		return typeId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RdmPortType)) {
			return false;
		}

		// Because only the id is compared, a mutable instance set to id 3 equals PARAGON.
		if (((RdmPortType) obj).typeId == typeId) {
			return true;
		}

		return false;
	}

	/**
	 * Matching is exact and case-sensitive: "Paragon" and "ParagonTarget" both give PARAGON, while
	 * "paragon", null, the empty string and any unlisted value give NA.
	 */
	public static RdmPortType fromTypeAttribute(String rdmTypeAttribute) {
		if (rdmTypeAttribute == null || rdmTypeAttribute.length() == 0) {
			return RdmPortType.NA;
		}

		// Both "Paragon" and "ParagonTarget" denote Paragon port types
		if ("Paragon".equals(rdmTypeAttribute) || "ParagonTarget".equals(rdmTypeAttribute)) {
			return RdmPortType.PARAGON;
		} else if ("PowerStrip".equals(rdmTypeAttribute)) {
			return RdmPortType.POWER_STRIP;
		} else if ("Outlet".equals(rdmTypeAttribute)) {
			return RdmPortType.OUTLET;
		} else if ("VM".equals(rdmTypeAttribute)) {
			return RdmPortType.VIRTUAL_MEDIA;
		} else if ("VT100Admin".equals(rdmTypeAttribute)) {
            return RdmPortType.VT100_ADMIN;
        } else if ("VT100_POWER".equals(rdmTypeAttribute)) {
            return RdmPortType.VT100_POWER;
        } else if ("Appliance".equals(rdmTypeAttribute)) {
        	return RdmPortType.APPLIANCE;
		} else {
			// Unrecognized attributes map to NA
			return RdmPortType.NA;
		}
	}

}

package com.cydavik.cc.bl.objects.dto.appliance;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which appliance groups each appliance (by id) belongs to.
 */
public class ApplianceToApplianceGroupRelation extends DTOObject {

	private static final long serialVersionUID = -887595122626673337L;

	/** appliance id -> list of ApplianceGroup */
	private Map applianceIDToApplianceGroups = new HashMap();

	/**
	 * Appends to this appliance's list and creates the list on first use. Duplicates are kept, so
	 * adding the same group twice lists it twice.
	 */
	public void addApplianceIDToApplianceGroupNameRelation(Integer applianceID, ApplianceGroup applianceGroup) {
		List groups = (List) this.applianceIDToApplianceGroups.get(applianceID);
		if (groups == null) {
			groups = new ArrayList();
			this.applianceIDToApplianceGroups.put(applianceID, groups);
		}
		groups.add(applianceGroup);
	}

	/** The groups of the appliance; an empty collection when it is in none. */
	public Collection getApplianceGroupNamesRelatedToApplianceID(Integer applianceID) {
		Collection groups = (Collection) this.applianceIDToApplianceGroups.get(applianceID);
		// The fallback is a new list that is not stored in the map, so adding to it registers
		// nothing. A stored list is returned as it is.
		return groups == null ? new ArrayList() : groups;
	}
}

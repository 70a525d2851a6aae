/*
 * Orders ADDomainController objects by ascending priority and then by ascending weight, so sorting
 * puts the most preferred DNS SRV priority first.
 */
package com.cydavik.cc.bl.security.ad.util;

import com.cydavik.cc.bl.objects.persistable.security.ADDomainController;

import java.util.Comparator;

public class DomainControllersComparator implements Comparator {

	/**
	 * Example: (priority 0, weight 100) against (priority 0, weight 50) returns 1, so the
	 * weight-50 controller sorts first. Equal priority and weight returns 0. A null priority or
	 * weight throws NullPointerException.
	 */
	public int compare(Object obj1, Object obj2) {
		ADDomainController dc1 = (ADDomainController) obj1;
		ADDomainController dc2 = (ADDomainController) obj2;
		
		if (dc1.getPriority().intValue() > dc2.getPriority().intValue()) {
			return 1;
		}
		else if (dc1.getPriority().intValue() < dc2.getPriority().intValue()) {
			return -1;
		}
		else if (dc1.getWeight().intValue() > dc2.getWeight().intValue()) {
			return 1;
		}
		else if (dc1.getWeight().intValue() < dc2.getWeight().intValue()) {
			return -1;
		}
		
		return 0;
	}

}

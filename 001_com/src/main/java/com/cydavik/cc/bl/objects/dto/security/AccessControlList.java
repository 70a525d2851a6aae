package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;

/**
 * The access control list: its entries (ACLEntry) in order.
 */
public class AccessControlList extends DTOObject {

	private static final long serialVersionUID = -649851140008097735L;

	/**
	 * Holds ACLEntry objects in the order given. The element type is not checked, and it is null
	 * until set.
	 */
	private Collection entries;

	public Collection getEntries() {
		return this.entries;
	}

	public void setEntries(Collection entries) {
		this.entries = entries;
	}
}

/*
 * A single nullable Long identifies a report, and equality, hashing and text all derive from it.
 */
package com.cydavik.cc.bl.objects.persistable.report;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a stored report.
 */
public class ReportPK extends CCObjectPK {

	private static final long serialVersionUID = -7405807554849977001L;

	private Long id;

	public ReportPK() {
	}

	public ReportPK(Long id) {
		this.id = id;
	}

	public Long getID() {
		return id;
	}

	public void setID(Long id) {
		this.id = id;
	}

	/**
	 * Two keys whose ids are both null are equal, and instanceof makes a null argument or another
	 * key type unequal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ReportPK)) {
			return false;
		}
		Long other = ((ReportPK) obj).id;
		if (id == null) {
			return other == null;
		}
		return id.equals(other);
	}

	public int hashCode() {
		// Returns 0 for a null id, matching equals, which treats all null-id keys as one.
		return id == null ? 0 : id.hashCode();
	}

	public String toString() {
		return "ReportPK : " + id;
	}
}

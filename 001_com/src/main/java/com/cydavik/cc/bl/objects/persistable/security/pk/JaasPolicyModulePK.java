/*
 * One nullable Integer identifies a module; equality, hashing and the text form all derive from it
 * alone.
 */
package com.cydavik.cc.bl.objects.persistable.security.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of an authentication/authorization module.
 */
public class JaasPolicyModulePK extends CCObjectPK {

	private static final long serialVersionUID = 6173358720699679741L;

	private Integer moduleID;

	public JaasPolicyModulePK() {
	}

	public JaasPolicyModulePK(Integer moduleID) {
		this.moduleID = moduleID;
	}

	public Integer getModuleID() {
		return moduleID;
	}

	public void setModuleID(Integer moduleID) {
		this.moduleID = moduleID;
	}

	/**
	 * Two keys with null ids are equal; the type check makes null arguments and other key classes
	 * unequal even when the numbers match.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof JaasPolicyModulePK)) {
			return false;
		}
		Integer other = ((JaasPolicyModulePK) obj).moduleID;
		if (moduleID == null) {
			return other == null;
		}
		return moduleID.equals(other);
	}

	public int hashCode() {
		// A null id hashes to 0, consistent with equals treating every null-id key as the same.
		return moduleID == null ? 0 : moduleID.hashCode();
	}

	public String toString() {
		return "JaasPolicyModulePK : " + moduleID;
	}
}

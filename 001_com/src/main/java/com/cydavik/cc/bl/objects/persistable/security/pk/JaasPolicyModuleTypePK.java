package com.cydavik.cc.bl.objects.persistable.security.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a security module type. The type id identifies the key; the type name and the class
 * names ride along as descriptive data and play no part in equals.
 */
public class JaasPolicyModuleTypePK extends CCObjectPK {

	private static final long serialVersionUID = 6290915434577012288L;

	private Integer moduleTypeID;
	private String moduleTypeName;
	private String moduleTypeClassName;
	private String moduleClassName;

	public JaasPolicyModuleTypePK() {
	}

	/**
	 * The type name and both class names start null and must be set separately.
	 */
	public JaasPolicyModuleTypePK(Integer moduleTypeID) {
		this.moduleTypeID = moduleTypeID;
	}

	public Integer getModuleTypeID() {
		return moduleTypeID;
	}

	public void setModuleTypeID(Integer moduleTypeID) {
		this.moduleTypeID = moduleTypeID;
	}

	public String getModuleTypeName() {
		return moduleTypeName;
	}

	public void setModuleTypeName(String moduleTypeName) {
		this.moduleTypeName = moduleTypeName;
	}

	/**
	 * @return the class name of the module objects of this type
	 */
	public String getModuleTypeClassName() {
		return moduleTypeClassName;
	}

	public void setModuleTypeClassName(String moduleTypeClassName) {
		this.moduleTypeClassName = moduleTypeClassName;
	}

	/**
	 * @return the class name of the login module that serves this type
	 */
	public String getModuleClassName() {
		return moduleClassName;
	}

	public void setModuleClassName(String moduleClassName) {
		this.moduleClassName = moduleClassName;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof JaasPolicyModuleTypePK)) {
			return false;
		}
		Integer other = ((JaasPolicyModuleTypePK) obj).moduleTypeID;
		return moduleTypeID == null ? other == null : moduleTypeID.equals(other);
	}

	/**
	 * Must stay on moduleTypeID alone to match equals; adding the names here would give equal keys
	 * different hashes.
	 */
	public int hashCode() {
		return moduleTypeID == null ? 0 : moduleTypeID.hashCode();
	}

	/**
	 * Example: id 3 with no name set prints "JaasPolicyModuleTypePK : 3 (null)".
	 */
	public String toString() {
		return "JaasPolicyModuleTypePK : " + moduleTypeID + " (" + moduleTypeName + ")";
	}
}

package com.cydavik.cc.bl.objects.persistable.application;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;

/**
 * Equality and hashCode depend only on the type key, so two types with different names but the
 * same key are equal.
 */
public class ApplicationType extends CCObject {


	private static final long serialVersionUID = 4121136926608012085L;

	private ApplicationTypePK typePk;
	private String name;
	private Boolean isManagedByCC;
	private Boolean isNewWindow;
	
	/**
	 *  Default Constructor
	 */
	public ApplicationType() {
		super();
	}
	
	
	/**
	 * Constructor 
	 * @param typePK
	 */
	public ApplicationType(ApplicationTypePK typePK) {
		super();
		this.typePk = typePK;
	}
	
	/**
	 * getter for type name
	 * @return name
	 */
	public String getName() {
		return name;
	}


	/**
	 * setter for type name
	 * @param name String name
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * getter for managed by CC field
	 * @return isManagedByCC
	 */
	public Boolean getIsManagedByCC() {
		return isManagedByCC;
	}
	

	/**
	 * setter for managed by CC field
	 * @param isManagedByCC  Boolean. True if the application is managed by CC
	 */
	public void setIsManagedByCC(Boolean isManagedByCC) {
		this.isManagedByCC = isManagedByCC;
	}
	
	/**
	 * Getter for new window field
	 * @return isNewWindow
	 */
	public Boolean getIsNewWindow() {
		return isNewWindow;
	}
	
	/**
	 * Setter for new window field
	 * @param isNewWindow Boolean
	 */
	public void setIsNewWindow(Boolean isNewWindow) {
		this.isNewWindow = isNewWindow;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return typePk;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// The cast throws ClassCastException if the key is not an ApplicationTypePK.
		this.typePk = (ApplicationTypePK)primaryKey;		
	}


	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if(object != null && object instanceof ApplicationType){
			ApplicationType type = (ApplicationType)object;
			if(type.getPrimaryKey() != null || copyNulls){
				this.setPrimaryKey(type.getPrimaryKey());
			}
			
			if(type.getName() != null || copyNulls){
				this.setName(type.getName());
			}
			
			if(type.getIsManagedByCC() != null || copyNulls){
				this.setIsManagedByCC(type.getIsManagedByCC());
			}
			
			if(type.getIsNewWindow() != null || copyNulls){
				this.setIsNewWindow(type.getIsNewWindow());
			}
		}	
	}
	
	
	/**
	 * This matches equals: types with equal keys get the same hash, and a null key hashes to 0.
	 */
	@Override
	public int hashCode(){
		return typePk == null? 0 :typePk.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		// instanceof is false for null, so equals(null) returns false without any separate check.
		if ((obj instanceof ApplicationType) == false) {
			result = false;
		} else {
			final ApplicationType other = (ApplicationType)obj;
			// Exactly one null key means unequal; two null keys means equal. Only then is
			// typePk.equals called, so it is never called on null.
			if ((typePk == null && other.typePk != null) || (other.typePk == null && typePk != null)) {
				result = false;
			} else if ((typePk == null) && (other.typePk == null)) {
				result = true;
			} else {
				result = typePk.equals(other.typePk);
			}		
		}
		
		return result;
	}

	@Override
	public String toString(){
		StringBuilder output = new StringBuilder();
		output.append("ApplicationType PK: ");
		output.append(String.valueOf(typePk));
		return output.toString();
	}
}

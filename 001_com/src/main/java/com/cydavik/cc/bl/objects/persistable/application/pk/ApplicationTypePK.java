/*
 * Primary key that wraps one nullable Integer type id and bases equality and hashing on that id
 * alone.
 */
package com.cydavik.cc.bl.objects.persistable.application.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

public class ApplicationTypePK extends CCObjectPK{

	private static final long serialVersionUID = 3257566204863459892L;
	
	public static final int URL = 6;
	
	private Integer typeId;
	
	public ApplicationTypePK(Integer tagId){
		this.typeId = tagId;
	}
	
	
	/**
	 * @return the type id
	 */
	public Integer getTypeId() {	
		return typeId;
	}

	/**
	 * set the type id
	 * @param id
	 */
	public void setTypeId(Integer id){	
		typeId = id;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which stays consistent with equals treating two null ids as
		// equal.
		return typeId == null ? 0 : typeId.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ApplicationTypePK))
			return false;
		ApplicationTypePK otherPk = (ApplicationTypePK) obj;		
		// A null compared with a non-null id is unequal and two nulls are equal; otherwise
		// Integer.equals decides, so two keys built with 6 are equal.
		if ((typeId == null && otherPk.typeId != null) || 
			(otherPk.typeId == null && typeId != null))
			return false;
		if (typeId == null && otherPk.typeId == null)
			return true;
		
		return typeId.equals(otherPk.typeId);
	}
	
	@Override
	public String toString() {
		return "ApplicationTypePK ID: " + typeId;
	}	

}

/*
 * Appliance key that reuses DominionKX3PK's data and comparison, but only equals instances of
 * DominionLX2PK or its subclasses.
 */
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

public class DominionLX2PK extends DominionKX3PK{

	private static final long serialVersionUID = -6946605834615443542L;
	
	public DominionLX2PK(){
		super();
	}
	
	public DominionLX2PK(Integer tagId) {
		super(tagId);
	}

	public boolean equals(Object obj){
		if (obj == null)
			return false;
		
		if (obj instanceof DominionLX2PK)
			return super.equals(obj);
		
		return false;
	}
}

/*
 * Primary key that keeps its parent key's identity and narrows equality to instances of this key
 * class or its subclasses.
 */
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

public class DominionKX3G2PK extends DominionKX3PK
{
	private static final long serialVersionUID = -6946605834615443542L;
	public DominionKX3G2PK() {
		//default constructor
		super();
	}
	public DominionKX3G2PK(Integer id) {
		super(id);
	}
	@Override
	public boolean equals(Object obj) {
		if(obj!=null && obj instanceof DominionKX3G2PK)  {
			return super.equals(obj);
		}
		return false;
	}


}

/*
 * Primary key built on its parent key; equality holds only when the other object is also an
 * instance of this key class.
 */
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

public class RemoteAccessGatePK extends DominionKX4_101PK
{
	private static final long serialVersionUID = -5117841551232080923L;
	public RemoteAccessGatePK() {
		//default constructor
		super();
	}
	public RemoteAccessGatePK(Integer id) {
		super(id);
	}

	@Override
	public boolean equals(Object obj) {
		if(obj!=null && obj instanceof RemoteAccessGatePK)  {
			return super.equals(obj);
		}
		return false;
	}
}

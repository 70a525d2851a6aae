/*
 * Adds nothing to SNMPPduOutletPortPK; its two constructors only forward to the matching parent
 * constructors.
 */
package com.cydavik.cc.bl.objects.persistable.port.snmppdu.pk;

public class ServerTechProXOutletPortPK extends SNMPPduOutletPortPK {
	
	private static final long serialVersionUID = 6504006944134147358L;
	
	public ServerTechProXOutletPortPK() {
		super();
	}
	
	public ServerTechProXOutletPortPK(Integer pduNumber) {
		super(pduNumber);
	}

}

/*
 * Subclass of SNMPPduPK that only forwards its no-argument and id constructors to the parent.
 */
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

public class ServerTechProXPK extends SNMPPduPK {

	private static final long serialVersionUID = -2017674376356290862L;

	public ServerTechProXPK(){
		super();
	}

	public ServerTechProXPK(Integer id){
		super(id);
	}
}

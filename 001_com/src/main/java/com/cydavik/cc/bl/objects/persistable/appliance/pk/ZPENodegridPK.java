package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Appliance primary key adding no state; both constructors pass straight to the parent key.
 */
public class ZPENodegridPK extends AppliancePK {

	private static final long serialVersionUID = 28L;

	public ZPENodegridPK() {
		// default constructor
		super();
	}

	public ZPENodegridPK(Integer id) {
		super(id);
	}

}

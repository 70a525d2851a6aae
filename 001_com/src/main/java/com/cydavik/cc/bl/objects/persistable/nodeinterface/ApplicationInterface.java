/*
 * Adds to Interface a reference to the access application, stored as that application's key rather
 * than the object, and a primary key typed as ApplicationInterfacePK.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;

/**
 * Interface that is opened with an access application.
 */
public class ApplicationInterface extends Interface {

	private static final long serialVersionUID = -3447921508162213934L;

	protected ApplicationInterfacePK primaryKey;
	protected ApplicationPK applicationPK;

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Throws ClassCastException unless the key is an ApplicationInterfacePK or a subclass of
		// it.
		this.primaryKey = (ApplicationInterfacePK) primaryKey;
	}

	public ApplicationPK getApplicationPK() {
		return applicationPK;
	}

	public void setApplicationPK(ApplicationPK applicationPK) {
		this.applicationPK = applicationPK;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (object == null || !(object instanceof ApplicationInterface)) {
			return;
		}
		// The parent copies its own fields first under the same copyNulls rule, and only
		// applicationPK is handled here; a source that is not an ApplicationInterface makes the
		// whole call a no-op, parent fields included.
		super.copyValuesFrom(object, copyNulls);
		ApplicationInterface src = (ApplicationInterface) object;
		if (src.applicationPK != null || copyNulls) {
			this.applicationPK = src.applicationPK;
		}
	}
}

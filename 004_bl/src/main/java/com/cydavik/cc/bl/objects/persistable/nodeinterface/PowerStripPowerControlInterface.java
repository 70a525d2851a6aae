/*
 * Models a power-control interface on a power strip through two port keys: the managing port and
 * the outlet port. The outlet key is the one exposed through the AssociatedToPort accessors
 * getPortPK and setPortPK. copyValuesFrom first runs the inherited merge for any source and then
 * copies the primary key and both port keys from power-strip sources only.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerStripPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

public class PowerStripPowerControlInterface extends PowerControlInterface
implements AssociatedToPort {

	private static final long serialVersionUID = 8824162017624293348L;
	protected PowerStripPowerControlInterfacePK primaryKey;
	protected PortPK managingPortPk;
	protected PortPK outletPortPk;
	
	public PowerStripPowerControlInterface()
	{}
	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		this.primaryKey = (PowerStripPowerControlInterfacePK) primaryKey;
	}

	/**
	 * @return the managingPortPk
	 */
	public PortPK getManagingPortPk() {
		return managingPortPk;
	}

	/**
	 * @param managingPortPk the managingPortPk to set
	 */
	public void setManagingPortPk(final PortPK managingPortPk) {
		this.managingPortPk = managingPortPk;
	}

	/**
	 * Returns the outlet port key, not managingPortPk; callers that go through AssociatedToPort
	 * therefore see the outlet.
	 */
	@Override
	public PortPK getPortPK() {
		return this.outletPortPk;
	}
	@Override
	public void setPortPK(final PortPK portPk) {
		this.outletPortPk = portPk;
	}

	/**
	 * The key and both port keys are fields of this class, which the inherited copy does not
	 * reach; they are copied from another power strip interface only.
	 */
	@Override
	public void copyValuesFrom(final CCObject object, final boolean copyNulls) {
		// The inherited merge runs before the type check, so a source of another type still
		// updates inherited fields while the fields of this class stay as they are.
		super.copyValuesFrom(object, copyNulls);
		if (!(object instanceof PowerStripPowerControlInterface)) {
			return;
		}
		final PowerStripPowerControlInterface src = (PowerStripPowerControlInterface) object;
		// Unlike the RILO and RSA interfaces, this merge also replaces the primary key, and with
		// copyNulls true it can set it to null.
		if (src.primaryKey != null || copyNulls)
			this.primaryKey = src.primaryKey;
		if (src.managingPortPk != null || copyNulls)
			this.managingPortPk = src.managingPortPk;
		if (src.outletPortPk != null || copyNulls)
			this.outletPortPk = src.outletPortPk;
	}
}

/*
 * Abstract base for power control interfaces: it narrows the primary key to
 * PowerControlInterfacePK and gives default capability answers that subclasses may override.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;

/**
 * Base of the interfaces that switch the power of a node.
 */
public abstract class PowerControlInterface extends Interface {

	private static final long serialVersionUID = 5036717052215306423L;

	protected PowerControlInterfacePK primaryKey;

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (PowerControlInterfacePK) primaryKey;
	}

	/**
	 * Default: graceful shutdown is supported and suspend is not.
	 */
	public boolean isGracefulShutdownSupported() {
		return true;
	}

	public boolean isSuspendSupported() {
		return false;
	}
}

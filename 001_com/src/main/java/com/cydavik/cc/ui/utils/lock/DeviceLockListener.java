/*
 * Callback for lock changes: all locks cleared, or one applied.
 */
package com.cydavik.cc.ui.utils.lock;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

public interface DeviceLockListener	{
	public void locksCleared();
	public void applyLock(CCObjectPK pk);
}

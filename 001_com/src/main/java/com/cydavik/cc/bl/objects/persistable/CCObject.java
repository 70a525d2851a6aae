package com.cydavik.cc.bl.objects.persistable;

import java.io.Serializable;

/**
 * Base class of the persistable objects. Each one is identified by its primary key and can take
 * over the values of another object of its kind (an update merges the incoming object into the
 * stored one).
 */
public abstract class CCObject implements Serializable {

	private static final long serialVersionUID = 3256446889040622647L;

	/**
	 * Whether an update from this object also copies its null values; false unless set.
	 */
	private boolean copyNullValues = false;

	public abstract CCObjectPK getPrimaryKey();

	/**
	 * Subclasses cast the key to their own key type, so a key of another type fails with
	 * ClassCastException.
	 */
	public abstract void setPrimaryKey(CCObjectPK primaryKey);

	/**
	 * Copies the values of the given object into this one; null values of the source are copied
	 * only when copyNulls is true.
	 */
	public abstract void copyValuesFrom(CCObject object, boolean copyNulls);

	/**
	 * The flag is only stored here; copyValuesFrom takes its own copyNulls argument.
	 */
	public boolean getCopyNullValues() {
		return copyNullValues;
	}

	public void setCopyNullValues(boolean copyNullValues) {
		this.copyNullValues = copyNullValues;
	}
}

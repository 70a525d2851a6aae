package com.cydavik.cc.bl.objects.persistable.port.dominionksx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2KVMPortPK;

/**
 * a KVM RDM port for Dominion KSX2 devices
 *
 */
public class DominionKSX2KVMPort extends RDMKVMPort
{
	/**
	 * Hides RDMKVMPort's key field; this class adds no fields, so the inherited copyValuesFrom
	 * needs no override.
	 */
	protected DominionKSX2KVMPortPK primaryKey;
	private static final long serialVersionUID = 0L;

	/**
	 * @return the primaryKey
	 */
	@Override
	public CCObjectPK getPrimaryKey()
	{
		return primaryKey;
	}

	/**
	 * @param primaryKey
	 *            the primaryKey to set
	 */
	@Override
	public void setPrimaryKey(CCObjectPK primaryKey)
	{
		// A key of any other type throws ClassCastException, including during copyValuesFrom.
		this.primaryKey = (DominionKSX2KVMPortPK) primaryKey;
	}

}

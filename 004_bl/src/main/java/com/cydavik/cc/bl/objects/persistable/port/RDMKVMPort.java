package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Abstract class for all kvm ports for rdm
 *
 */
public abstract class RDMKVMPort extends KVMPort
{
	private static final long serialVersionUID = 2827316191143412232L;
	protected String rdmPortId;
	/**
	 * Hides the primaryKey fields above; the overrides below make every key access on this object
	 * use this field.
	 */
	protected RDMKVMPortPK primaryKey;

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
		// Throws ClassCastException for a key of any other type, including a plain KVMPortPK.
		this.primaryKey = (RDMKVMPortPK) primaryKey;
	}

	public String getRdmPortId()
	{
		return rdmPortId;
	}

	public void setRdmPortId(String rdmPortId)
	{
		this.rdmPortId = rdmPortId;
	}

	/**
	 * Copies values from the Object src into this object.
	 * 
	 * @param src
	 *            Object to copy values from
	 * @param copyNulls
	 *            If this is true will copy all fields else will copy only
	 *            non-null fields.
	 */
	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls)
	{
		// The source must also be an RDMKVMPort; otherwise none of the fields, including the
		// inherited ones, are copied.
		if (src == null || !(src instanceof RDMKVMPort))
		{
			return;
		}

		// The inherited fields are copied first, and the key is stored through setPrimaryKey into
		// this class's field.
		super.copyValuesFrom(src, copyNulls);

		if (((RDMKVMPort) src).rdmPortId != null || copyNulls == true)
		{
			this.rdmPortId = ((RDMKVMPort) src).rdmPortId;
		}
	}

}

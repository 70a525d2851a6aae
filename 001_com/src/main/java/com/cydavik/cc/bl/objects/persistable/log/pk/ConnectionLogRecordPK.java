package com.cydavik.cc.bl.objects.persistable.log.pk;

/**
 * Hashing and printing come from LogRecordPK; for id 5 toString gives "ConnectionLogRecordPK : 5".
 */
public class ConnectionLogRecordPK extends LogRecordPK {

	private static final long serialVersionUID = 4971019019898191106L;

	public ConnectionLogRecordPK() {
		super();
	}

	public ConnectionLogRecordPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ConnectionLogRecordPK) {
			return super.equals(obj);
		}
		return false;
	}
}

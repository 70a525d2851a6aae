package com.cydavik.cc.bl.objects.persistable.log.pk;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * A connection log key and a plain log record key with the same id are not equal, whichever of
 * the two is asked.
 */
public class ConnectionLogRecordPKTest {

	@Test
	public void parentAndConnectionKeysAreUnequalBothWays() {
		LogRecordPK parent = new LogRecordPK(Integer.valueOf(5));
		ConnectionLogRecordPK connection = new ConnectionLogRecordPK(Integer.valueOf(5));

		assertFalse(connection.equals(parent));
		assertFalse(parent.equals(connection));
	}
}

package com.cydavik.cc.bl.sequence;

import javax.naming.NamingException;

/**
 * Business view of the sequence bean: the next number of a named sequence (t_sequence table).
 */
public interface Sequence {

	/**
	 * @param sequenceName a sequence of the t_sequence table
	 * @return next sequence number
	 */
	public int getNextSequenceNumber(String sequenceName);

	/**
	 * Without useReservedBlock the number is taken straight from the sequence table.
	 */
	public int getNextSequenceNumber(String sequenceName, boolean useReservedBlock);

	/**
	 * Resets all table sequences to MAX(pk_column) + 1, or 100 for an empty table.
	 */
	public void resetSequences() throws NamingException;
}

package com.cydavik.cc.bl.sequence;

import javax.ejb.EJBLocalObject;
import javax.naming.NamingException;

/**
 * Local view of the sequence bean; sequence names must exist in the sequence table.
 */
public interface SequenceLocal extends EJBLocalObject, Sequence {
	/**
	 * Get the next sequence number.
	 * 
	 * @param sequenceName
	 *            The name of the sequence to get the sequence number for. This sequence name will be looked up in the t_sequence table, so make sure this sequence exists in that
	 *            table!
	 * @return next sequence number
	 */
	public int getNextSequenceNumber(String sequenceName);

	/**
	 * This method will reset all table sequences to MAX(<i>pk_column</i>) + 1 if the table is not empty. If the table is empty the sequence will be
	 * reset to 100.
	 * 
	 * @throws NamingException
	 */
	public void resetSequences() throws NamingException;
}

/*
 * Local EJB home that creates the sequence bean's local view.
 */
package com.cydavik.cc.bl.sequence;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface SequenceLocalHome extends EJBLocalHome {
	public SequenceLocal create() throws CreateException;
}

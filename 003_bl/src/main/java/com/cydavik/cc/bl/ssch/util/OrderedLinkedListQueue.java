package com.cydavik.cc.bl.ssch.util;

import java.util.Collections;
import java.util.Comparator;

/**
 * queue in which objects have specified order
 * 
 *
 */
public class OrderedLinkedListQueue extends LinkedListQueue {
	
	protected Comparator comparator = null;
	
	
	/**
	 * constructs queue with the comparator
	 * @param comparator
	 */
	public OrderedLinkedListQueue(Comparator comparator) {
		this.comparator = comparator;
	}

	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.util.LinkedListQueue#pushStrategy(java.lang.Object)
	 */
	@Override
	protected void pushStrategy(Object obj) {
		super.pushStrategy(obj);
		
		// A full sort after each add keeps the head smallest.
		Collections.sort(dataHolder, comparator);
	}
	
	
}

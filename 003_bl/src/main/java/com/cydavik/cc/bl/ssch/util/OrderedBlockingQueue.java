package com.cydavik.cc.bl.ssch.util;

import java.util.Collections;
import java.util.Comparator;

/**
 * queue in which objects have specified order
 * 
 *
 */
public class OrderedBlockingQueue extends BlockingQueue {
	
	protected Comparator comparator = null;
	
	
	/**
	 * constructs queue with the comparator
	 * @param comparator
	 */
	public OrderedBlockingQueue(Comparator comparator) {
		this.comparator = comparator;
	}

	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.util.LinkedListQueue#pushStrategy(java.lang.Object)
	 */
	@Override
	protected synchronized void pushStrategy(Object obj) {
		super.pushStrategy(obj);
		Collections.sort(dataHolder, comparator);
	}
	
	
}

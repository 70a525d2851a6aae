/*
 * Holds queued objects in a LinkedList, appending at the tail and reading or removing at the head,
 * so items leave first-in first-out. Its wait and notify hooks do nothing, so this queue never
 * blocks. The blocking subclasses override those hooks, and the ordered subclasses re-sort the
 * list after each push.
 */
package com.cydavik.cc.bl.ssch.util;

import java.util.LinkedList;
import java.util.List;

/**
 * implementation of the queue strategy over object queue.
 * 
 *
 */
public class LinkedListQueue extends AbstractQueue {

	/**
	 * Index 0 is the head; the ordered subclasses sort this list in place after each push.
	 */
	protected List dataHolder = new LinkedList();

	public boolean isEmpty() {
		return dataHolder.isEmpty();
	}
	
	public int size() {
		return dataHolder.size();
	}
	
	public void clear() {
		dataHolder.clear();
	}


	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.util.AbstractQueue#pushStrategy(java.lang.Object)
	 */
	@Override
	protected void pushStrategy(Object obj) {
		dataHolder.add(obj);   
	}


	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.util.AbstractQueue#popStrategy()
	 */
	@Override
	protected Object popStrategy() {
		// Removing at index 0 gives first-in first-out order; on an empty list LinkedList throws
		// IndexOutOfBoundsException, and the blocking subclasses' wait strategy loops until the
		// list is non-empty.
		return dataHolder.remove(0);
	}


	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.util.AbstractQueue#peekStrategy()
	 */
	@Override
	protected Object peekStrategy() {
		return dataHolder.get(0);
	}


	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.util.AbstractQueue#notifyStrategy()
	 */
	@Override
	protected void notifyStrategy() {
		// do nothing
	}


	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.ssch.util.AbstractQueue#waitStrategy()
	 */
	@Override
	protected void waitStrategy() {
	}
	
	
	/**
	 * Copies the current contents, head first, into a new array; for example, pushing A then B
	 * returns [A, B], and later queue changes do not alter the array.
	 */
	public Object[] getAllObject() {
		Object[] result = new Object[dataHolder.size()];
		for (int i=0; i<dataHolder.size(); i++) {
			result[i] = dataHolder.get(i);
		}
		return result;
	}
}

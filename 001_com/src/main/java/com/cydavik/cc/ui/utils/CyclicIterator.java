/*
 * Iterator that loops over a collection endlessly, restarting at the first element after the last.
 */
package com.cydavik.cc.ui.utils;

import java.util.Collection;
import java.util.Iterator;

public class CyclicIterator implements Iterator {

	private Collection collElements;
	private Iterator iter;
	
	public CyclicIterator(Collection coll){
		this.collElements = coll;
		iter = coll.iterator();
	}

	public void remove(){
		throw new UnsupportedOperationException();
	}
	
	public boolean hasNext(){
		// True whenever the collection is non-empty, so iteration never ends by itself.
		return collElements.size() > 0;
	}
	
	public Object next(){
		if (!hasNext()){
			throw new RuntimeException("Out of bounds exception");
		}
		if (!iter.hasNext()){
			iter = collElements.iterator();
		}
		return iter.next();
	}
	
	public boolean isLast(){
		// For [a, b], true right after next() returns b.
		return !iter.hasNext();
	}
	
	public void reset(){
		iter = collElements.iterator();
	}
}

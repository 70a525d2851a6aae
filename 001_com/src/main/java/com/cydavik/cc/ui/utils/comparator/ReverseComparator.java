/*
 * Wraps another comparator and reverses its order on demand. The flag can be changed between
 * sorts, for example when a table column header is clicked again.
 */
package com.cydavik.cc.ui.utils.comparator;

import java.util.Comparator;

public class ReverseComparator implements Comparator {

	private Comparator originalComparator;
	
	/**
	 * Defaults to ascending, so the one-argument constructor passes comparisons through unchanged.
	 */
	private boolean ascending = true;
	
	public ReverseComparator( Comparator originalComparator, boolean ascending ){
		this.originalComparator = originalComparator;
		setAscending( ascending );
	}

	public ReverseComparator( Comparator originalComparator ){
		this.originalComparator = originalComparator;
	}

	public void setAscending( boolean ascending ){
		this.ascending = ascending;
	}
	
	public boolean isAscending(){
		return this.ascending;
	}
	
	public void reverseOrder(){
		this.ascending = !ascending;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		if ( !ascending ){
			// Swapping the arguments inverts the order without negating the wrapped result.
			return originalComparator.compare(o2, o1);
		}else{
			return originalComparator.compare(o1, o2);
		}
	}

}

package com.cydavik.cc.ui.utils.comparator;

import java.util.Comparator;

/**
 * Base class that maps each object to a string and compares the strings, either with a core
 * comparator or by case mode.
 */
public abstract class CCComparator implements Comparator {
	
	// the core Comparator used for comparison of two string
	private Comparator coreComparator = null;
	
	public static final int COMPARE_CASE_SENSITIVE = 0;
	public static final int COMPARE_CASE_INSENSITIVE = 1;

	private int mode;

	protected CCComparator( int mode ) {
		this.mode = mode;
	}
	
	protected CCComparator( Comparator coreComparator ) {
		this.coreComparator = coreComparator;
	}
	
	public int compare(Object o1, Object o2) {
		
		String val0 = getValueForObject( o1 );
		String val1 = getValueForObject( o2 );

		// Mode is used only when no core comparator was given; an unknown mode makes every pair
		// equal.
		if ( this.coreComparator == null ) {
			if ( mode == COMPARE_CASE_SENSITIVE ){
				// Null values from subclasses throw here, unlike the core comparator path.
				return val0.compareTo(val1);
			}else if ( mode == COMPARE_CASE_INSENSITIVE ) {
				return val0.compareToIgnoreCase(val1);
			} else {
				return 0;
			}
		} else {
			return this.coreComparator.compare(val0, val1);
		}
	}
	
	// subclasses shall return the string value
	// by which the objects shall be compared
	protected abstract String getValueForObject( Object obj );

}

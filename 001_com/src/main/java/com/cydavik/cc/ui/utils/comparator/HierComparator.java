package com.cydavik.cc.ui.utils.comparator;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Compares Strings that may contain a hierarchical structure with upper case and
 * lower case values. e.g. { "1.2.3.4.5.6.7", "1.2.3.4.5.6.8", "1.2.3.4.5.6.9" }
 * The default Comparator would not sort them correctly.
 */
public class HierComparator implements Comparator, Serializable {

	/**
	 * Lazily created shared instance; getInstance is unsynchronized.
	 */
	private static HierComparator HIER_COMPARATOR;
	
	public int compare(Object o1, Object o2 ) {

		String	s1 = null,
				s2 = null;
		
		// Nulls sort first; non-strings sort before strings and equal to each other.
		if ( o1 == o2 ){
			return 0;
		}
		
		if ( o1 == null ){
			return -1;
		}

		if ( o2 == null ){
			return 1;
		}
		
		// Strings are greater than any other objects
		if ( o1 instanceof String ){
			s1 = (String)o1;
		}else{
			return ( o2 instanceof String ) ? -1 : 0;
		}
		
		if ( o2 instanceof String ){
			s2 = (String)o2;
		}else{
			return 1;
		}

		// Strings differing only in case are ordered case-sensitively so the order stays fixed.
		if ( s1.equalsIgnoreCase(s2) ) {
			return s1.compareTo(s2);
		}

		if ( s1.length() == 0 && s2.length() == 0 ) {
			return 0;
		}
		if ( s1.length() == 0 || s2.length() == 0 ) {
			// the strings are not equal and one of them is empty.
			// The empty string is smaller
			if ( s1.length() == 0  ) return -1;
			return 1;
		}

		// Without digits in both, plain case-insensitive ordering is used.
		if ( ! ( s1.matches(".*\\d.*") && s2.matches(".*\\d.*") ) ){
			// at least one of the strings does not contain digits. Therefore these
			// strings can be simply compared via String compare.
			// Otherwise the algorithm below will not work properly for 
			// e.g. "Loop2" and "Loop C". The digit "2" would influence the compare
			// although the next char is a "C".
			return s1.compareToIgnoreCase(s2);
		}

		// When only one string starts with a digit, the raw first characters decide, so digits
		// come before letters.
		if ( ( Character.isDigit(s1.charAt(0)) && !Character.isDigit(s2.charAt(0)) ) ||
				( !Character.isDigit(s1.charAt(0)) && Character.isDigit(s2.charAt(0)) )) {
			// digits are smaller than text
			return s1.charAt(0) - s2.charAt(0);
		}
		
		StringBuffer s1Buf = new StringBuffer(s1);
		StringBuffer s2Buf = new StringBuffer(s2);
		
		while( s1Buf.length()>0 && s2Buf.length()>0 ) {

			String	s1Part = parsePart( s1Buf );
			String	s2Part = parsePart( s2Buf );
			
			// Both strings start with the same kind, and runs alternate, so matching parts are
			// always the same kind here.
			if ( Character.isDigit(s1Part.charAt(0)) ) {

				// BigInteger lets digit runs of any length be compared without overflow.
				final BigInteger i1 = new BigInteger(s1Part);
				final BigInteger i2 = new BigInteger(s2Part);
				if ( !i1.equals(i2) )
					return (i1.compareTo(i2));
				
				// Same value with different length: the longer one, with more leading zeros, sorts
				// first, e.g. "001" before "1".
				if ( s1Part.length() != s2Part.length() ) {
					// leading zeros. e.g. 001 and 1. Only to ensure that the order is
					// always the same. The order is not important.
					return s2Part.length()-s1Part.length();
				}

			} else {
				int comp = s1Part.compareToIgnoreCase(s2Part);
				if ( comp != 0 ) return comp;
			}
		}
		
		// all compared parts are equal; the string with no parts left is smaller
		if ( s1Buf.length() == 0 )
			return -1;
		return 1;

	}

	// removes and returns the leading run of digits or non-digits
	private String parsePart( StringBuffer s ) {
		// Removes characters from the buffer passed in.
		boolean type = Character.isDigit(s.charAt(0));
		StringBuffer part = new StringBuffer();
		while (s.length()>0 && Character.isDigit(s.charAt(0)) == type ) {
			part.append(s.charAt(0));
			s.deleteCharAt(0);
		}
		return part.toString();
	}

	public boolean equals( Object o ) {

		if ( o instanceof HierComparator )
			return true;
		
		return false;
	}

	public static HierComparator getInstance() {

		if ( HIER_COMPARATOR == null )
			HIER_COMPARATOR = new HierComparator();
		
		return HIER_COMPARATOR;
	}
	
	public static void main( String[] args ) throws Exception {
		List<String> list = new ArrayList<String>(
				Arrays.asList(
					new String[] {
						InetAddress.getByName("FD00:a:b:2311:21a:92ff:fe5e:aafA").getHostAddress(),
						InetAddress.getByName("FD00:a:b:23::3").getHostAddress(),
						InetAddress.getByName("FDA0:a:b:800::3").getHostAddress(),
						InetAddress.getByName("FD00:a:b:800::3").getHostAddress(),
						null,
						null
					}
		) );
		
		System.out.println( list );
		Collections.sort(list, new IPV6AddressComparator() );
		System.out.println( list );
	}
}

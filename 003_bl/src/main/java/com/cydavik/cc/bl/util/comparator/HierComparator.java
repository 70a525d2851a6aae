package com.cydavik.cc.bl.util.comparator;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Comparator;

/**
 * This comparator handles Strings with embedded numbers, e.g., "1U <-> 64U".
 */
public class HierComparator implements Comparator, Serializable {
	
    /* The singleton object of HierComparator */
	private static HierComparator HIER_COMPARATOR;
		
	/**
	 * Non-String arguments always return -1, in either order, so the ordering is not symmetric for
	 * them.
	 */
	public int compare(Object o1, Object o2) {
		
		String s1 = null, s2 = null;
		
		if (o1 instanceof String) {
			
			s1 = (String)o1;
			
			if (o2 instanceof String) {
				
				s2 = (String)o2;
				
				// Strings that differ only in case compare equal.
				if (s1.equalsIgnoreCase(s2))
					return 0;
				
				// Empty strings sort first
				if (s1.length() == 0 || s2.length() == 0)
				{
					if (s1.length() == 0)
						return -1;
					
					else
						return 1;
				}
				
				// When only one string starts with a digit, the first characters decide the order.
				if (Character.isDigit(s1.charAt(0)) && !Character.isDigit(s2.charAt(0)) || 
						! Character.isDigit(s1.charAt(0)) && Character.isDigit(s2.charAt(0))
				)
					return s1.charAt(0) - s2.charAt(0);
				
				StringBuffer s1Buf = new StringBuffer(s1);
				StringBuffer s2Buf = new StringBuffer(s2);
				
				// Compare the strings segment by segment (strings of digits and strings
				// of non-digits)
				while(s1Buf.length() > 0 && s2Buf.length() > 0)
				{
					String s1Part = parsePart(s1Buf);
					String s2Part = parsePart(s2Buf);

					// Both parts are of the same kind here, because earlier segments matched in
					// kind and the first characters agreed on being digits.
					if( Character.isDigit(s1Part.charAt(0)))
					{
						// BigInteger compares digit runs of any length without overflow, so "64"
						// sorts after "1".
						BigInteger value1 = new BigInteger(s1Part);
						BigInteger value2 = new BigInteger(s2Part);
						
						if(!value1.equals(value2))
							return value1.compareTo(value2);
						
						// Equal values: the longer number (more leading zeros) sorts first
						else if (s1Part.length() > s2Part.length()) 
							return -1;
						else if (s1Part.length() < s2Part.length())
							return 1;
					}
					else
					{
						int comp = s1Part.compareToIgnoreCase(s2Part);
						if (comp != 0) return comp;
					}
				}

				// Nothing was left in s1, so s1 is shorter
				if (s1Buf.length() == 0)
					return -1;
				else
					return 1;
			}
			else {
				// this is a safety measure. The objects to compare are not both Strings
				return -1;
			}
		}
		else {
			// this is a safety measure. The objects to compare are not both Strings
			return -1;
		}
	}
	
	
	// This function strips off, from the given string, the segment with all the same type
	// (all digits or all non-digits) and returns it
	private String parsePart(StringBuffer s)
	{
		// The caller must pass a non-empty buffer; the segment ends at the first character whose
		// digit status differs.
		boolean type = Character.isDigit(s.charAt(0));
		StringBuffer part = new StringBuffer();
		while (s.length() > 0 && (Character.isDigit(s.charAt(0)) == type))
		{
			part.append(s.charAt(0));
			s.deleteCharAt(0);
		}
		
		return part.toString();
	}
	
	public boolean equals(Object o) {
		if (o instanceof HierComparator)
			return true;
		else
			return false;
	}
	
	/**
	 * Lazy creation is not synchronized, so concurrent first calls may each build an instance;
	 * equals treats all instances as the same.
	 */
	public static HierComparator getInstance() {
		if (HIER_COMPARATOR == null)
			HIER_COMPARATOR = new HierComparator();
		
		return HIER_COMPARATOR;
	}
}

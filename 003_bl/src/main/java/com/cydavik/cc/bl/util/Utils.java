package com.cydavik.cc.bl.util;

import java.util.Random;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	
	private static final String DELIM = "?";

	/**
	 * Returns -1 for null or non-numeric text, so -1 cannot be told apart from a real parsed -1.
	 */
	public static int parseInt(String strInt){
		try {
			return Integer.parseInt(strInt);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	public static int getInt(Integer i){
		if(i==null)
			return -1;
		else return i.intValue();
	}
	

	/**
	 * Builds a string from the format expression by substituting each "?"
	 * with the next element of the data array, 1 to 1, using its toString()
	 * method. A null element is written as "null".
	 * Returns the format expression as is when the data array has fewer
	 * elements than there are "?" characters.
	 * 
	 * @param formatExpr
	 * @param data
	 * @return
	 */
	public static String format(
			final String formatExpr,
			final Object[] data
	) {
		StringBuffer buf = new StringBuffer();
		// Passing true for the last argument returns each "?" as its own token, which is what lets
		// the loop below find the placeholders.
		StringTokenizer tokenizer = new StringTokenizer(formatExpr, DELIM, true);
		
		int currentElement = 0;
		try {
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (!token.equals(DELIM)) {
					buf.append(token);
				}
				else {
					if (data[currentElement] == null) {
						buf.append("null");
					} else {
						buf.append(data[currentElement].toString());
					}
					currentElement++;
				}			
			}
		} catch (IndexOutOfBoundsException e) {
			// Too few data elements makes the array index throw, and the unformatted expression is
			// returned; a null data array is not caught here.
			return formatExpr;
		}
		return buf.toString();
	}
	
	/**
	 * Returns the modified value of a certain base value. The modified value 
	 * is determined by using a float modifier. To ensure a lower and upper bounds 
	 * on the modified value, a maxMod exists. Should the difference between the modified
	 * value and the base exceed the value of maxMod (whether positive or negative),
	 * then the modified value is set to the base value+ or - the parameter maxMod, 
	 * depending on the difference is negative or positive.
	 * The parameter maxMod must always be set. However, if the parameter is less
	 * than zero, it is ignored. 
	 * @param base
	 * @param modifier
	 * @param maxMod
	 * @return
	 */
	public static long getModifiedValue(long base, float modifier, long maxMod) {
		// The product is truncated toward zero, e.g. base 100 with modifier 1.5 gives 150; if
		// maxMod is 20, the difference of 50 is clamped to 120.
		long modBase = (long) (base * modifier);
		if (maxMod < 0)
			return modBase;
		
		long dif = modBase - base;
		if (Math.abs(dif) > maxMod) 
			return base + ((dif==0)?0:((dif < 0)?-1:1))*maxMod;
		else 
			return modBase;
	}
	
	
	private static Random random = new Random(System.currentTimeMillis());
	/**
	 * Returns the modified value of a certain base value. The modified value 
	 * is determined by using a float modifier. To ensure a lower and upper bounds 
	 * on the modified value, a maxMod exists. Should the difference between the modified
	 * value and the base exceed the value of maxMod (whether positive or negative),
	 * then the modified value is set to the base value+ or - the parameter maxMod, 
	 * depending on the difference is negative or positive.
	 * A random variation is also applied to the resulting value. 
	 * The parameter maxMod must always be set. However, if the parameter is less
	 * than zero, it is simply ignored. 
	 * @param base
	 * @param modifier
	 * @param maxMod
	 * @return
	 */
	public static long getModifiedValueWithRandomVariation(long base, float modifier, long maxMod) {
		long modBase = (long) (base * modifier);
		if (maxMod < 0)
			return modBase;
		
		long dif = modBase - base;
		// nextInt divided by Integer.MAX_VALUE falls roughly in [-1, 1], so the variation stays
		// within about plus or minus maxMod/2. For maxMod 20 that range is -10 to 10.
		int variation = (int)((random.nextInt()/ 2147483647.0f) * (maxMod / 2));
		if (Math.abs(dif) > maxMod) 
			return base + ((dif==0)?0:((dif < 0)?-1:1))*maxMod + variation;
		else 
			return modBase + variation;
	}
	/**
	 * A node name may have a number in parentheses at the end. 
	 * EX. face 1(1)
	 * The multiplicity indicator is the number in ( ). It indicates
	 * the indexed numbered occurrence of the same type. 
	 * 
	 * @param nodeName
	 * @return
	 */
	public static String stripMultilicityIndicator(String nodeName) {
		// The name must end in a parenthesised number; "face 1(1)" becomes "face 1", and trailing
		// spaces after ")" prevent the match.
		Pattern pattenrn = Pattern.compile(".*\\(\\d+\\)");
		Matcher mather = pattenrn.matcher(nodeName);
		if (mather.matches())
			return nodeName.substring(0, nodeName.lastIndexOf('(')).trim();
		else 
			return nodeName.trim();
	}
	
	public static int getMultilicityIndicator(String nodeName) {
		Pattern pattenrn = Pattern.compile(".*\\(\\d+\\)");
		Matcher mather = pattenrn.matcher(nodeName);
		if (mather.matches())
			return Integer.parseInt(nodeName.substring(nodeName.lastIndexOf('(') + 1, nodeName.length() - 1));
		else 
			return 0;
	}
}

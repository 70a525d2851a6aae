package com.cydavik.cc.ui.main.managers;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Matches a tested string s1 against a search pattern s2, returning 0 for a match and -1
 * otherwise, never a positive value.
 */
public class RegExpressionMatchComparator implements Comparator {

	private boolean isFilterSearch = true;
	
	public RegExpressionMatchComparator(){
		this(true);
	}
	public RegExpressionMatchComparator(boolean isFilterSearch){
		this.isFilterSearch = isFilterSearch; 
	}
	@Override
	public int compare(Object o1, Object o2) {
		String s1 = (String)o1;
		String s2 = (String)o2;
		
		boolean exactMatch = true;
		
		// Exact or prefix matching is tried first; in filter mode it is skipped for patterns with
		// wildcards.
		if (!isRegularExpression(s2) || !isFilterSearch){
		
			if (isFilterSearch){
				exactMatch = String.CASE_INSENSITIVE_ORDER.compare(s1, s2) == 0;
			}else{
				exactMatch = s1.startsWith(s2);
			}

			//match when the search string equals the tested string,
			//or is a prefix of it when not filtering
			if (exactMatch){
				return 0;
			}
		}
		//don't check for exact match if filter string is a regular expression
		//it will not match anyway
		s2 = translateRegEx(s2);
		
		Pattern pattern;
		Matcher m;
		try {
			//ignore case in case of filtering
			pattern = Pattern.compile(s2, (isFilterSearch)?Pattern.CASE_INSENSITIVE:0);
			m = pattern.matcher(s1);
		} catch (PatternSyntaxException e) {
			// An invalid pattern is treated as no match rather than an error.
			return -1;
		}
		
		boolean match = m.matches();
		
		if (!match){
			return -1;
			
		}else{
			return 0;
		}
		
	}
	
	/**
	 * Wildcard example: "a?c*" becomes "a(.)c(.)*", which matches "abcxyz".
	 */
	private String translateRegEx(String str){
		//? and _ match one character
		//* and % match any sequence
		String res = str.replaceAll("[?_]", "(.)");
		
		return res.replaceAll("[*%]", "(.)*");	
	}
	
	private boolean isRegularExpression(String str){
		// Any of * % _ ? [ ] anywhere in the string counts as a pattern.
		String reExpression = ".*[*%_?\\[\\]].*";
		return str.matches(reExpression);
	}

}

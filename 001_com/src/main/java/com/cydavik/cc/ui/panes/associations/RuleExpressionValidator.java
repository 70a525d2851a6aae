/*
 * Checks a rule expression before it is built into a tree and returns null when it passes, or else
 * the localized message of the first check that fails. The checks run in order on the
 * whitespace-free text: first the allowed characters, then balanced braces, then token order and
 * whether every name exists among the rows. Each later check relies on the earlier ones having
 * passed.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.Iterator;
import java.util.List;

public class RuleExpressionValidator {
	private CCContext ctx;
	private CCResourceBundle resource;

	public RuleExpressionValidator(CCContext ctx) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
	}
	
		
	public String validate (String expression, List ruleRows) {
		StringBuffer sbExpression = new StringBuffer(expression.trim());
		removeWhiteSpaces(sbExpression);
				
		boolean succ = checkCharContents(sbExpression);
		if (!succ) return resource.getString("msg_expression_wrong_chars");
		
		succ = countBraces(sbExpression);
		if (!succ) return resource.getString("msg_expression_wrong_braces");
		
		succ = validateContents(sbExpression, ruleRows);
		if (!succ) return resource.getString("msg_expression_wrong_contents");
		
		return null;
	}
	
	/**
	 * Deletes spaces, CR and LF in place; after each delete both i and n drop by one, so the
	 * character that moved into position i is examined too. For a & b the result is a&b. Tabs and
	 * other whitespace stay and are then rejected by checkCharContents.
	 */
	public static void removeWhiteSpaces(StringBuffer sbExpression) {
		int n = sbExpression.length();
		for (int i = 0; i < n; ++i) {
			char ch = sbExpression.charAt(i);
			if (ch == ' ' || ch == '\r' || ch == '\n') {
				sbExpression.deleteCharAt(i);
				--i;--n;
			}
		}
	}
	
	private static boolean checkCharContents(StringBuffer sbExpression) {
		int n = sbExpression.length();
		for (int i = 0; i < n; ++i) {
			char ch = sbExpression.charAt(i);			
			if (!isCharOk(ch))
				return false;
		}		
		return true;
	}

	private static boolean isCharOk (char ch) {
		return isCharSymbol(ch) || isCharOperator(ch) || isCharOpenBrace(ch) || isCharCloseBrace(ch);
	}
	
	/**
	 * Only ASCII letters and digits can form names.
	 */
	private static boolean isCharSymbol(char ch) {
		return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9');
	}
	
	private static boolean isCharOperator(char ch) {
		return ch == '&' || ch == '|';
	}
	
	private static boolean isCharOpenBrace(char ch) {
		return ch == '(';
	}
	
	private static boolean isCharCloseBrace(char ch) {
		return ch == ')';
	}
	
	/**
	 * The running depth must never drop below zero, which catches a ) before its (, and must end
	 * at zero; a)( fails at index 1.
	 */
	private static boolean countBraces(StringBuffer sbExpression) {
		int bracesSize = 0;
		int n = sbExpression.length();
		for (int i = 0; i < n; i++) {
			char ch = sbExpression.charAt(i);
			if (ch == '(') {
				bracesSize++;				
			} else if (ch == ')') {
				bracesSize--;				
			}
			if (bracesSize < 0) {
				return false;
			}
		}
		return bracesSize == 0;
	}
	
	/**
	 * After ( there must be a name or another (; after ) an operator, another ) or the end; after
	 * an operator a name or (. Any other run of characters is a name and must match a row, and i
	 * then skips to its last character.
	 */
	private static boolean validateContents(StringBuffer sbExpression, List ruleRows) {		
		int n = sbExpression.length();
		
		for (int i = 0; i < n; i++) {
			char ch = sbExpression.charAt(i);
			
			if (isCharOpenBrace(ch)) {
				if (i+1 >= n) return false;
				char chmoved = sbExpression.charAt(i+1);
				if (isCharOperator(chmoved)) return false;
				if (isCharCloseBrace(chmoved)) return false;
				
			} else if (isCharCloseBrace(ch)) {
				// A closing brace as the last character ends the scan with success, since nothing
				// follows it.
				if (i+1 >= n) return true;
				char chmoved = sbExpression.charAt(i+1);
				if (isCharOpenBrace(chmoved)) return false;
				if (isCharSymbol(chmoved)) return false;
				
			} else if (isCharOperator(ch)) {
				if (i+1 >= n) return false;
				char chmoved = sbExpression.charAt(i+1);
				if (isCharOperator(chmoved)) return false;
				if (isCharCloseBrace(chmoved)) return false;				
				
			} else {
				int npos = getNextWordEnd(sbExpression, i);
				String name = sbExpression.substring(i, npos); 
				boolean res = findNameInRows (name, ruleRows);
				if (!res) return false;
				i = npos-1;
			}
		}
		return true;
	}	
	
	
	private static int getNextWordEnd(StringBuffer sbExpression, int pos) {
		int n = sbExpression.length();
		for (int i = pos; i < n; ++i) {
			char ch = sbExpression.charAt(i);
			if (ch == '&' || ch == '|' || ch == ')') {
				return i;
			}
		}
		return sbExpression.length();
	}
	
	
	private static boolean findNameInRows (String name, List ruleRows) {
		Iterator ite = ruleRows.iterator();
		while (ite.hasNext()) 
		{
			SimpleRuleRow row = (SimpleRuleRow)ite.next();	
			if (row.getName().equals(name)) return true;
		}
		return false;
	}
}

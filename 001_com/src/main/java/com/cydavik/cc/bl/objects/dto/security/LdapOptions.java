/*
 * Holds the LDAP connection and login settings as typed fields and converts them to and from a
 * flat options map keyed by JNDI Context constants and plain names. setOptions reads each key from
 * the map, casting every value to String, and getOptions writes the same keys back. The only value
 * not copied as is is the user filter. On the way in, its "(attr={0})" term is split off by
 * retrieveUserAttributeFromUserFilter into ldapUserAttribute. On the way out,
 * appendUserAttributeToUserFilter joins it back on. The static helpers work only on filter strings
 * and hold no state.
 */
package com.cydavik.cc.bl.objects.dto.security;

import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;

public class LdapOptions extends SecurityOptions {
	public static final int SEARCH_TIMEOUT = 60000;
	
	private String ldapUrl;
	private String ldapLoginPrincipal;
	private String ldapLoginCredential;
	private String ldapPasswordBase64;
	private String ldapPasswordDefaultDigest;
	private String ldapPasswordPlainText;
	private String ldapUserBase;
	private String ldapUserFilter;
	private String passwordAttributeID;
	private String ldapGetEncryptAlgorithmFromPassword;
	private String ldapUseBind;
    private String ldapBindUsernamePattern;
    private String ldapUseBindAfterSearch;
    /**
     * Referral handling starts as "ignore", and setOptions puts "ignore" back when the map has no
     * Context.REFERRAL entry, so that path never leaves it null.
     */
    private String ldapReferral = "ignore";
	/**
	 * This "false" lasts only until setOptions, which copies the "enableSSO" entry as is, so a map
	 * without that key leaves the field null.
	 */
	private String enableSSO = "false";    
	/**
	 * Read timeout in milliseconds for the JNDI LDAP provider; it stays at 5000 unless setOptions
	 * finds a value that parses as an int.
	 */
	private int ldapReadTimeout = 5000;
    private String ldapIsActiveDirectory;
    private String ldapIsAnonymousBind;
	/**
	 * Attribute cut out of the user filter's "{0}" term; it has no map key of its own and
	 * getOptions folds it back into "ldapUserFilter".
	 */
	private String ldapUserAttribute;
	private String ldapGroupMembershipAttribute;
	private String ldapUserGroupsBase;
	private String ldapUserGroupsFilter;
	private String ldapIsSecureConnection;
	private String ldapSASLRealm;
	private static final long serialVersionUID = -7476895827117446924L;


	public LdapOptions() {
		
	}
	
	/**
	 * Fills every field from the map through setOptions, so the defaults and the filter split
	 * described there apply here too.
	 */
	public LdapOptions(Map options) {
		this.setOptions(options);
	}
	
	@Override
	public void setOptions(Map options) {
		ldapUrl = (String) options.get(Context.PROVIDER_URL);
		ldapLoginPrincipal = (String) options.get("ldapLoginPrincipal");
		ldapLoginCredential = (String) options.get("ldapLoginCredential");
		ldapPasswordBase64 = (String) options.get("ldapPasswordBase64");
		ldapPasswordDefaultDigest = (String) options.get("ldapPasswordDefaultDigest");
		ldapPasswordPlainText = (String) options.get("ldapPasswordPlainText");
		ldapUserBase = (String) options.get("ldapUserBase");
		passwordAttributeID = (String) options.get("passwordAttributeID");
		ldapGetEncryptAlgorithmFromPassword = (String) options.get("ldapGetEncryptAlgorithmFromPassword");
		ldapUseBind = (String) options.get("ldapUseBind");
        ldapBindUsernamePattern = (String) options.get("ldapBindUsernamePattern");
        ldapUseBindAfterSearch = (String) options.get("ldapUseBindAfterSearch");
        ldapReferral = (String) options.get(Context.REFERRAL);
        if (ldapReferral == null) { // default when no referral option is given
        	ldapReferral = "ignore";
        }
        enableSSO = (String) options.get("enableSSO");
        // A missing value or one that Integer.parseInt rejects, such as "abc", leaves
        // ldapReadTimeout at its previous value, which is 5000 on a new instance.
        try {
        	String readTimeout = (String) options.get("com.sun.jndi.ldap.read.timeout");
        	if (readTimeout != null) {
	        	ldapReadTimeout = Integer.parseInt(readTimeout);
        	}
        } catch (Exception e) {
        	// Just ignore
        }
        ldapIsActiveDirectory = (String) options.get("ldapIsActiveDirectory");
        ldapIsAnonymousBind = (String) options.get("ldapIsAnonymousBind");
        ldapIsSecureConnection = (String) options.get(Context.SECURITY_PROTOCOL);
        ldapSASLRealm = (String) options.get("java.naming.security.sasl.realm");
        // A present filter is split: the "(attr={0})" term goes to ldapUserAttribute and the
        // remainder to ldapUserFilter. With no "ldapUserFilter" key, both fields keep their
        // previous values, while the other fields are overwritten with null.
        String s = (String) options.get("ldapUserFilter");
        if (s != null) {
        	final StringBuffer sb = new StringBuffer(s);
        	ldapUserAttribute = retrieveUserAttributeFromUserFilter(sb);
        	ldapUserFilter = sb.toString();
        }
		ldapGroupMembershipAttribute = (String) options.get("ldapGroupMembershipAttribute");
		ldapUserGroupsBase = (String) options.get("ldapUserGroupsBase");
		ldapUserGroupsFilter = (String) options.get("ldapUserGroupsFilter");
	}

	@Override
	public Map getOptions() {
		Map result = new HashMap();
		result.put(Context.PROVIDER_URL, ldapUrl);
		result.put("ldapLoginPrincipal", ldapLoginPrincipal);
		result.put("ldapLoginCredential", ldapLoginCredential);
		result.put("ldapPasswordBase64", ldapPasswordBase64);
		result.put("ldapPasswordDefaultDigest", ldapPasswordDefaultDigest);
		result.put("ldapPasswordPlainText", ldapPasswordPlainText);
		result.put("ldapUserBase", ldapUserBase);
		// The filter is written only in recombined form. A filter whose attribute was never
		// extracted (no "{0}" term) comes out as null. A round trip of
		// "(&(objectClass=person)(uid={0}))" gives back the same string.
		String s = null;
		if ((ldapUserFilter != null) && (ldapUserAttribute != null)) {
			s = appendUserAttributeToUserFilter(ldapUserFilter,ldapUserAttribute);
		}
		result.put("ldapUserFilter", s);
		result.put("passwordAttributeID", passwordAttributeID);
		result.put("ldapGetEncryptAlgorithmFromPassword", ldapGetEncryptAlgorithmFromPassword);
		result.put("ldapUseBind", ldapUseBind);
        result.put("ldapBindUsernamePattern", ldapBindUsernamePattern);
        result.put("ldapUseBindAfterSearch", ldapUseBindAfterSearch);
        result.put(Context.REFERRAL, ldapReferral);
        result.put("enableSSO", enableSSO);
        // The timeout is written as a decimal string, matching the String cast that setOptions
        // uses when it reads this key.
        result.put("com.sun.jndi.ldap.read.timeout", "" + ldapReadTimeout);
        result.put("ldapIsActiveDirectory", ldapIsActiveDirectory);
        result.put("ldapIsAnonymousBind", ldapIsAnonymousBind);
        result.put(Context.SECURITY_PROTOCOL, ldapIsSecureConnection);
        result.put("java.naming.security.sasl.realm", ldapSASLRealm);
		result.put("ldapGroupMembershipAttribute", ldapGroupMembershipAttribute);
		result.put("ldapUserGroupsBase", ldapUserGroupsBase);
		result.put("ldapUserGroupsFilter", ldapUserGroupsFilter);
		return result;
	}

	public String getLdapGetEncryptAlgorithmFromPassword() {
		return ldapGetEncryptAlgorithmFromPassword;
	}

	public String getLdapLoginCredential() {
		return ldapLoginCredential;
	}

	public String getLdapLoginPrincipal() {
		return ldapLoginPrincipal;
	}

	public String getLdapPasswordBase64() {
		return ldapPasswordBase64;
	}
	
	public String getLdapPasswordDefaultDigest() {
		return ldapPasswordDefaultDigest;
	}
	
	public String getLdapPasswordPlainText() {
		return ldapPasswordPlainText;
	}


	public String getLdapUrl() {
		return ldapUrl;
	}

	public String getLdapUseBind() {
		return ldapUseBind;
	}

	public String getLdapUserBase() {
		return ldapUserBase;
	}

	public String getLdapUserFilter() {
		return ldapUserFilter;
	}

	public String getPasswordAttributeID() {
		return passwordAttributeID;
	}

	public void setLdapGetEncryptAlgorithmFromPassword(String ldapGetEncryptAlgorithmFromPassword) {
		this.ldapGetEncryptAlgorithmFromPassword = ldapGetEncryptAlgorithmFromPassword;
	}

	public void setLdapLoginCredential(String ldapLoginCredential) {
		this.ldapLoginCredential = ldapLoginCredential;
	}

	public void setLdapLoginPrincipal(String ldapLoginPrincipal) {
		this.ldapLoginPrincipal = ldapLoginPrincipal;
	}

	public void setLdapPasswordBase64(String ldapPasswordBase64) {
		this.ldapPasswordBase64 = ldapPasswordBase64;
	}

	public void setLdapPasswordDefaultDigest(String ldapPasswordDefaultDigest) {
		this.ldapPasswordDefaultDigest = ldapPasswordDefaultDigest;
	}
	
	public void setLdapPasswordPlainText(String ldapPasswordPlainText) {
		this.ldapPasswordPlainText = ldapPasswordPlainText;
	}
	
	public void setLdapUrl(String ldapUrl) {
		this.ldapUrl = ldapUrl;
	}

	public void setLdapUseBind(String ldapUseBind) {
		this.ldapUseBind = ldapUseBind;
	}

	public void setLdapUserBase(String ldapUserBase) {
		this.ldapUserBase = ldapUserBase;
	}

	public void setLdapUserFilter(String ldapUserFilter) {
		this.ldapUserFilter = ldapUserFilter;
	}

	public void setPasswordAttributeID(String passwordAttributeID) {
		this.passwordAttributeID = passwordAttributeID;
	}

	public String getLdapBindUsernamePattern() {
		return ldapBindUsernamePattern;
	}

	public void setLdapBindUsernamePattern(String ldapBindUsernamePattern) {
		this.ldapBindUsernamePattern = ldapBindUsernamePattern;
	}

	public String getLdapUseBindAfterSearch() {
		return ldapUseBindAfterSearch;
	}

	public void setLdapUseBindAfterSearch(String ldapUseBindAfterSearch) {
		this.ldapUseBindAfterSearch = ldapUseBindAfterSearch;
	}

	public String getLdapReferral() {
		return ldapReferral;
	}

	public void setLdapReferral(String followReferral) {
		this.ldapReferral = followReferral;
	}

	public String getEnableSSO() {
		return enableSSO;
	}

	public void setEnableSSO(String enableSSO) {
		this.enableSSO = enableSSO;
	}
	public int getLdapReadTimeout() {
		return ldapReadTimeout;
	}

	public void setLdapReadTimeout(int ldapReadTimeout) {
		this.ldapReadTimeout = ldapReadTimeout;
	}

	public String getLdapIsActiveDirectory() {
		return ldapIsActiveDirectory;
	}

	public void setLdapIsActiveDirectory(String ldapIsActiveDirectory) {
		this.ldapIsActiveDirectory = ldapIsActiveDirectory;
	}

	public String getLdapIsAnonymousBind() {
		return ldapIsAnonymousBind;
	}

	public void setLdapIsAnonymousBind(String ldapIsAnonymousBind) {
		this.ldapIsAnonymousBind = ldapIsAnonymousBind;
	}

	public String getLdapUserGroupsBase() {
		return ldapUserGroupsBase;
	}

	public void setLdapUserGroupsBase(String ldapUserGroupsBase) {
		this.ldapUserGroupsBase = ldapUserGroupsBase;
	}

	public String getLdapUserGroupsFilter() {
		return ldapUserGroupsFilter;
	}

	public void setLdapUserGroupsFilter(String ldapUserGroupsFilter) {
		this.ldapUserGroupsFilter = ldapUserGroupsFilter;
	}

	public String getLdapGroupMembershipAttribute() {
		return ldapGroupMembershipAttribute;
	}

	public void setLdapGroupMembershipAttribute(String ldapGroupMembershipAttribute) {
		this.ldapGroupMembershipAttribute = ldapGroupMembershipAttribute;
	}

	public String getLdapUserAttribute() {
		return ldapUserAttribute;
	}

	public void setLdapUserAttribute(String ldapUserAttribute) {
		this.ldapUserAttribute = ldapUserAttribute;
	}

	public String getLdapIsSecureConnection() {
		return ldapIsSecureConnection;
	}

	public void setLdapIsSecureConnection(String ldapIsSecureConnection) {
		this.ldapIsSecureConnection = ldapIsSecureConnection;
	}

	public String getLdapSASLRealm() {
		return ldapSASLRealm;
	}

	public void setLdapSASLRealm(String ldapSASLRealm) {
		this.ldapSASLRealm = ldapSASLRealm;
	}

	/**
	 * Edits the buffer in place and returns the trimmed attribute name in front of "={0}". Null is
	 * returned with the buffer unchanged when "{0}", the "=" before it, or the "(" before that "="
	 * is missing. The cut runs from that "(" to just past the first ")" after "{0}". If what
	 * remains is a single AND of one bracketed operand, the AND wrapper is removed as well.
	 */
	public static String retrieveUserAttributeFromUserFilter(StringBuffer outUserFilterWithNoUserAttribute) {
		// expression {0} must be found in user filter after first extraction, extraction process stops if it not found
		int removeIndex1 = -1, removeIndex2 = -1;
		int index2 = outUserFilterWithNoUserAttribute.indexOf("{0}");
		if (index2 < 0) return null;
		removeIndex2 = outUserFilterWithNoUserAttribute.indexOf(")", index2)+1;
		// expression '=' before the {0} must be found after the first extraction, 
		// extraction process stops if it not found
		index2 = outUserFilterWithNoUserAttribute.lastIndexOf("=", index2);
		if (index2 < 0) return null;
		// expression '(' before the '=' must be found after the first extraction, 
		// extraction process stops if it not found
		int index1 = outUserFilterWithNoUserAttribute.lastIndexOf("(", index2);
		if (index1 < 0) return null;
		removeIndex1 = index1;
		// extract the ldap attribute the {0} value will be matched against
		String result = outUserFilterWithNoUserAttribute.substring(index1+1, index2).trim();
		// remove the ldap attribute with the {0} from the user filter
		outUserFilterWithNoUserAttribute.delete(removeIndex1, removeIndex2);
		// remove redundant compound AND expression between ( ) that surrounds the whole user filter
		String compactUserFilter = removeEmptySpacesFromUserFilter(outUserFilterWithNoUserAttribute.toString());
		// expression is '(&(...))' ?
		if (compactUserFilter.startsWith("(&(") && compactUserFilter.endsWith("))")) {
			// the expresion is entirely surrounded with brackets ?
			if (isExpressionSurroundedWithBrackets(compactUserFilter.substring(2, compactUserFilter.length()-1))) {
				// remove the right )
				int index = outUserFilterWithNoUserAttribute.lastIndexOf(")");
				// Worked case: "(&(objectClass=person)(uid={0}))" is cut to
				// "(&(objectClass=person))". This step drops the last ")", and the next step drops
				// "(&", leaving "(objectClass=person)" and returning "uid". The test used the
				// space-free copy, but these deletions act on the buffer with its spaces.
				outUserFilterWithNoUserAttribute.delete(index, index+1);
				// remove the '&' and the left brace (
				index = outUserFilterWithNoUserAttribute.indexOf("(",outUserFilterWithNoUserAttribute.indexOf("&"));
				// Everything before the "(" that follows the first "&" is removed, including any
				// spaces in that stretch.
				outUserFilterWithNoUserAttribute.delete(0, index);
			}
		}
		// at this moment the user filter must contain simple expressions, not compound AND ones
		return result;
	}

	/**
	 * Inverse of retrieveUserAttributeFromUserFilter: it builds "(&(filter)(attr={0}))" from the
	 * filter text as given, spaces included. A filter that is empty or only spaces yields just
	 * "(attr={0})". A filter not wholly inside one bracket pair, such as "objectClass=person" or
	 * "(a=1)(b=2)", is wrapped first, so the AND gets one operand before the attribute term.
	 */
	public static String appendUserAttributeToUserFilter(String userFilter, String userAttribute) {
		String compactUserFilter = removeEmptySpacesFromUserFilter(userFilter);
		// the expresion is entirely surrounded with brackets ?
		boolean isInBrackets = isExpressionSurroundedWithBrackets(compactUserFilter); 
		StringBuffer userAttributeToAppend = new StringBuffer("(").append(userAttribute).append("={0})");
		if (compactUserFilter.length() == 0) return userAttributeToAppend.toString();
		StringBuffer result = new StringBuffer(userFilter);
		if (!isInBrackets) {
			result.insert(0, "(");
			result.append(")");
		}
		result.insert(0,"(&");  // AND compond expression used to separate the user defined filter from the user 
								//attribute that will be replace at runtime with the real userName value
		result.append(userAttributeToAppend).append(")");
		return result.toString();
	}
	
	private static String removeEmptySpacesFromUserFilter(String userFilter) {
		StringBuffer sb = new StringBuffer(userFilter);
		// Removes every ' ' character, working back from the end. Only the space character is
		// removed, not tabs or line breaks.
		for (int index = sb.lastIndexOf(" "); index>=0; index = sb.lastIndexOf(" ")) {
			sb.deleteCharAt(index);
		}
		return sb.toString();
	}

	/**
	 * True only when the trimmed text opens with "(" whose matching ")" is the last character. The
	 * depth must stay at least 1 at every character before the last. "(a=1)" gives true;
	 * "(a=1)(b=2)" gives false because the depth falls to 0 at its first ")". Null, or text not
	 * starting with "(" and ending with ")", gives false.
	 */
	private static boolean isExpressionSurroundedWithBrackets(String expression) {
		if (expression == null) return false;
		String s = expression.trim();
		if (s.startsWith("(") && s.endsWith(")")) {
			int dept=0;
			for(int i=0; i < s.length()-1; i++) {
				if (s.charAt(i) == '(') {
					dept++;
				}
				if (s.charAt(i) == ')') {
					dept--;
				}
				if (dept <= 0) return false;
			}
		} else
			return false;
		return true;
	}
}

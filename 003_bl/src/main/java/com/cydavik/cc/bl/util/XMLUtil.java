package com.cydavik.cc.bl.util;

public class XMLUtil {

	/**
	 * Use this method to escape special characters that are used in XML markup.<br>
	 * <p>
	 * This routine will substitute the XML escape sequences for special
	 * character in the <code>data</code> String.  These are the five
	 * escape sequences defined for XML:
	 * <p>
	 *    'String' -> "&amp;apos;String&amp;apos;'" <p>
	 *   "String"-> "&amp;quot;String&amp;quot;" <p>
	 *    A&B -> "A&amp;B" <p>
	 *   A<B -> "A&amp;lt;B" <p>
	 *   A>B -> "A&amp;gt;B" <p>
	 *
	 * @param  data String
	 * @return String - the new String with the required substitutions
	 */
	    public static String escapeData(String data)
	    {
	        // Null passes through unchanged instead of failing.
	        if (data == null)
	            return null;

	        String xmlText = data;
	        // The ampersand must be replaced first; done later, it would also rewrite the
	        // ampersands of the entities inserted by the steps after it.
	        xmlText = StringUtil.replace(xmlText, "&", "&amp;", false);
	        xmlText = StringUtil.replace(xmlText, ">", "&gt;", false);
	        xmlText = StringUtil.replace(xmlText, "<", "&lt;", false);
	        xmlText = StringUtil.replace(xmlText, "'", "&apos;", false);
	        xmlText = StringUtil.replace(xmlText, "\"", "&quot;", false);
	        return xmlText;
	    }

}

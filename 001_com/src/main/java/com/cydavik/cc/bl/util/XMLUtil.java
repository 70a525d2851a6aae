package com.cydavik.cc.bl.util;

public class XMLUtil {
	/**
	 * Escape data
	 * 
	 * Replaces &amp;, &gt;, &lt;, ' and " with their XML entities.
	 * 
	 * @param data
	 *            data string that has to be escaped
	 * @return the escaped string
	 */
	public static String escapeData(String data) {
		// Null in gives null out, so callers can pass optional values straight through.
		if(data == null) {
			return null;
		}
		
		String xmlText = data;
		
		// "&" must be replaced first. Otherwise the "&" inside the entities added by the later
		// steps would be escaped again, turning "<" into "&amp;lt;".
		xmlText = StringUtil.replace(xmlText, "&", "&amp;", false);
		xmlText = StringUtil.replace(xmlText, ">", "&gt;", false);
		xmlText = StringUtil.replace(xmlText, "<", "&lt;", false);
		// The apostrophe becomes the numeric form "&#39;". unescapeData accepts both this and
		// "&apos;".
		xmlText = StringUtil.replace(xmlText, "'", "&#39;", false);
		xmlText = StringUtil.replace(xmlText, "\"", "&quot;", false);
		
		return xmlText;
	}
	
	/**
	 * unescapeData
	 *Unescape the text
	 * @param data
	 * @return the unescaped string
	 */
	public static String unescapeData(String data) {
		if(data == null) {
			return null;
		}

		String xmlText = data;

        // "&amp;" is decoded last, so a literal "&amp;lt;" becomes "&lt;" and not "<". Example: "a
        // &amp;lt; b" gives "a &lt; b".
        xmlText = StringUtil.replace(xmlText, "&gt;", ">", false);
        xmlText = StringUtil.replace(xmlText, "&lt;", "<", false);
        // Both apostrophe spellings are accepted, so text from either escaping style round-trips.
        xmlText = StringUtil.replace(xmlText, "&apos;", "'", false);
        xmlText = StringUtil.replace(xmlText, "&#39;", "'", false);
        xmlText = StringUtil.replace(xmlText, "&quot;", "\"", false);
        xmlText = StringUtil.replace(xmlText, "&amp;", "&", false);
		
		return xmlText;
	}
	
	/**
	 * escapeDataInTagByName
	 * 
	 * Find out the tag name in the data. Replace the data between the input tag name to 
	 * the escape format
	 * @param data
	 * @param tagName
	 * @return the data with the content of each matching tag escaped
	 */
	public static String escapeDataInTagByName(String data, String tagName) {
		if(data == null) {
			return null;
		}
		
		// A null or empty tag name leaves the data unchanged instead of searching for "<>".
		if(tagName == null || tagName.length() == 0) {
			return data;
		}
		
		try {
			// Only the exact bare tag "<name>" is matched. A tag with attributes or whitespace,
			// such as "<name a='x'>", is copied through unescaped.
			String startingTag = "<" + tagName + ">";
			String endingTag = "</" + tagName + ">";
			String oldValue = null;
			
			int startingPoint = 0;
			int startTagIndex = data.indexOf(startingTag, startingPoint);
			int endTagIndex = data.indexOf(endingTag, startingPoint);
			
			StringBuffer result = new StringBuffer();
			// The loop stops when either tag is missing or the next closing tag comes before the
			// next opening tag. All remaining text is then copied as it is.
			while(startTagIndex > -1 && endTagIndex > -1 && endTagIndex > startTagIndex) {
				oldValue = data.substring(startTagIndex + startingTag.length(), endTagIndex);
				
				result.append(data.substring(startingPoint, startTagIndex));
				result.append(startingTag);
				// The content is unescaped before it is escaped, so content that is already
				// escaped is not escaped twice. Example: "a &amp; b" stays "a &amp; b", and "a &
				// b" becomes "a &amp; b".
				result.append(XMLUtil.escapeData(XMLUtil.unescapeData(oldValue)));
				result.append(endingTag);
				
				// The search resumes after the closing tag, so each pair is handled once and text
				// between pairs is copied verbatim.
				startingPoint = endTagIndex + endingTag.length();
				
				startTagIndex = data.indexOf(startingTag, startingPoint);
				endTagIndex = data.indexOf(endingTag, startingPoint);
			}
			if(startingPoint < data.length()) {
				result.append(data.substring(startingPoint));
			}
			
			return result.toString();
		}catch(Throwable t) {
			t.printStackTrace();
			return data;
		}
		
	}
}

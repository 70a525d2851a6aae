/*
 * Keeps a two-way map for one locale between source message text and its translation from the
 * resource bundle, so text can be shown translated and mapped back again.
 */
package com.cydavik.cc.ui.utils.localization;

import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizedMessages {
	
	private CCResourceBundle resource; 
	private Map nonLocalizedMessagesKeys = new HashMap();
	private Map localizedMessagesKeys = new HashMap();
	
	public LocalizedMessages(final Locale locale) {
		resource = new CCResourceBundle(locale);
	}
	
	public void setMessage(final String message) {
		
		// Bundle keys use underscores, so "Device offline" is looked up as "Device_offline".
		String resourceKey = message.replace(' ', '_');
		String localizedMessage = null;
		
		localizedMessage = resource.getString(resourceKey);
		
		// A result containing "key=" is treated as a failed lookup.
		if(localizedMessage.indexOf("key=") > -1) {
			//
			// ERROR IN KEY, Assume that current message is localized already.
			// So replace it with original.
			//
			localizedMessage = message;			
		}
		// A later call overwrites earlier entries, and if two messages share a translation, the
		// reverse map keeps only the last one.
		localizedMessagesKeys.put(localizedMessage, message);
		nonLocalizedMessagesKeys.put(message, localizedMessage);
	}
	
	public String getLocalizedMessageByNonLocalized(final String message) {
		
		if(nonLocalizedMessagesKeys.containsKey(message)) {
			// Appending "" turns the stored Object into a String.
			return nonLocalizedMessagesKeys.get(message) + "";
		}
		// Unknown text is returned unchanged.
		return message;
	}
	
	public String getNonLocalizedMessageByLocalized(final String message) {
		if(localizedMessagesKeys.containsKey(message)) {
			return localizedMessagesKeys.get(message) + "";
		}
		return message;
	}

	public void clearMessages() {
		nonLocalizedMessagesKeys.clear();
		localizedMessagesKeys.clear();
	}
}

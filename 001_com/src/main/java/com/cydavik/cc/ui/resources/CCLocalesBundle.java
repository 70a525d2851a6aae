/*
 * Reads the CCLocales bundle listing selectable locales: a comma-separated available.locales entry
 * names them, and each name has display_name, language and country keys.
 */
package com.cydavik.cc.ui.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class CCLocalesBundle
{
	private static final String MESSAGE_RESOURCE_LOCATION = "com.cydavik.cc.ui.resources.CCLocales";
	private ResourceBundle resource;
	private static final String STRINGS_DELIMITER = ",";
	
	/**
	 * Loads the 'list of locales' resource bundle.
	 */
	public CCLocalesBundle()
	{
		try{
			this.resource = ResourceBundle.getBundle("com.cydavik.cc.ui.resources.CCLocales");
		} catch (MissingResourceException defaultLocaleEx){
			defaultLocaleEx.printStackTrace();
			// A null bundle makes getAvailableLocaleNames return null.
			this.resource = null;
		}		
	}
	
	public String[] getAvailableLocaleNames(){
		if (resource == null) return null;
		
		String strLocales = this.resource.getString("available.locales");
		
		List lstLocales = new ArrayList();
		// Tokens are not trimmed and empty ones are skipped, so "en,,fr" yields two names.
		StringTokenizer strTok = new StringTokenizer(strLocales, CCLocalesBundle.STRINGS_DELIMITER);
		while (strTok.hasMoreTokens())
			lstLocales.add(strTok.nextToken());
		return (String[])lstLocales.toArray(new String[0]);
	}
	
	public String getLocaleDisplayName(String localeName){
		// Keys are the name plus a suffix, e.g. "en" looks up "en.display_name"; an absent key
		// makes getString throw MissingResourceException.
		return this.resource.getString(localeName + ".display_name");
	}
	
	public String getLocaleLanguage(String localeName){
		return this.resource.getString(localeName + ".language");
	}
	
	public String getLocaleCountry(String localeName){
		return this.resource.getString(localeName + ".country");
	}

}

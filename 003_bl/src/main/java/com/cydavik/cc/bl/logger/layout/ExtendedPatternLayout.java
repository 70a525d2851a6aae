/*
 * Extends the log4j pattern layout so that %X{key} conversions render MDC values through pluggable
 * converters chosen by the value's exact class. A static block reads a properties resource stored
 * beside the class once, at class load, and fills the shared class-to-converter map. Each layout
 * then parses its pattern with the inner parser, which swaps in the custom MDC converter. format
 * turns an empty rendering into null.
 */
package com.cydavik.cc.bl.logger.layout;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

public class ExtendedPatternLayout extends PatternLayout {
	/**
	 * Shared by all layouts and filled only by the static block; keys are Class objects and values
	 * are initialized converters, so a later entry for the same class replaces an earlier one.
	 */
	private static HashMap objectTypeToConverter = new HashMap();
	private static Logger logger = LoggerFactory.getLogger(ExtendedPatternLayout.class);
	private PatternConverter head;
	
	//  read converters from file
	static {
		try {
			InputStream in = ExtendedPatternLayout.class.getResourceAsStream("ExtendedPatternLayout.properties");
			if (in != null) {
				// System properties serve as defaults, so getProperty falls back to them, but
				// keySet below walks only the keys loaded from the resource.
				Properties prop = new Properties(System.getProperties());
				prop.load(in);
				String convertors = prop.getProperty("converters");
				// Names may be separated by semicolons, commas, spaces or tabs; for example
				// "date;ip" yields the prefixes date and ip, read as date.objectClass,
				// date.converterClass and date.param.*.
				StringTokenizer convertorTokenizer = new StringTokenizer(convertors, ";, \t", false);
				while(convertorTokenizer.hasMoreTokens()) {
					String convertor = convertorTokenizer.nextToken();
					String objClassAsString = prop.getProperty(convertor + ".objectClass");
					String convertorClassAsString = prop.getProperty(convertor + ".converterClass");
					Class objClass = Class.forName(objClassAsString);
					Class convertorClass = Class.forName(convertorClassAsString);
					if (!ObjectToStringConverter.class.isAssignableFrom(convertorClass)) {
						throw new RuntimeException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.layout.ExtendedPatternLayout.EXCEPTION_CLASS_DOES_NOT_EXTENDS_CLASS", 
								new String[]{convertorClass.getName(), ObjectToStringConverter.class.getName()} ) );
					}
					Properties properties = new Properties();
					Iterator i = prop.keySet().iterator();
					while(i.hasNext()) {
						String key = (String) i.next();
						if (key.startsWith(convertor +".param.")) {
							// Strips the prefix: for converter date, the key date.param.format
							// becomes format in that converter's own properties.
							properties.put(key.substring((convertor +".param.").length(), key.length()), prop.getProperty(key));
						}
					}
					ObjectToStringConverter instance = (ObjectToStringConverter)convertorClass.newInstance();
					instance.init(properties);
					objectTypeToConverter.put(objClass, instance);
				}
			}
		} catch(Exception e) {
			// Any failure, such as a missing property or class, ends the loop; converters
			// registered before it stay in the map and the rest are skipped.
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(e);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.apache.log4j.PatternLayout#createPatternParser(java.lang.String)
	 */
	protected PatternParser createPatternParser(String pattern) {
		return new ExtendedPatternParser(pattern);
	}
	
	/* (non-Javadoc)
	 * @see org.apache.log4j.PatternLayout#format(org.apache.log4j.spi.LoggingEvent)
	 */
	public String format(LoggingEvent event) {
		String result = super.format(event);
		// Callers get null rather than an empty string when the pattern renders nothing.
		if ("".equals(result)) {
			return null;
		}
        return result;
	}

	private class ExtendedPatternParser extends PatternParser {

		public ExtendedPatternParser(String pattern) {
			super(pattern);
		}
		protected void finalizeConverter(char c) {
	        PatternConverter pc = null;
	        switch (c) {
	            case 'X':
	                String xOpt = extractOption();
	                // extractOption reads the braces after %X, so %X{MDC_KEY_NODE} yields the key
	                // MDC_KEY_NODE; the literal buffer is cleared before the converter is added.
	                pc = new CCMDCPatternConverter(formattingInfo, xOpt);
	                currentLiteral.setLength(0);
	                addConverter(pc);
	                break;
	            default:
	                // Every other conversion character keeps log4j's standard handling.
	                super.finalizeConverter(c);
	        }
	    }

	}
	private static class CCMDCPatternConverter extends PatternConverter {
		private String key;
		
		CCMDCPatternConverter(FormattingInfo formattingInfo, String key) {
		     super(formattingInfo);
		     this.key = key;
		}

	    public String convert(LoggingEvent event) {
	    	Object val = event.getMDC(key);
	    	if (val == null) {
	    		// An absent key gives null output rather than the text "null".
	    		return null;
	    	}
	    	// Lookup uses the exact runtime class, so a subclass of a registered type falls back
	    	// to toString; for example a java.sql.Timestamp value would not use a converter
	    	// registered for java.util.Date.
	    	ObjectToStringConverter converter = (ObjectToStringConverter) objectTypeToConverter.get(val.getClass());
	    	if (converter != null) {
	    		return converter.convert(val);
	    	}
	    	return val.toString();
	    }
	}

}

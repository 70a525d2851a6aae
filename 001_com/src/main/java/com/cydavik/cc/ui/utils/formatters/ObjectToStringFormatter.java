package com.cydavik.cc.ui.utils.formatters;

/**
 *  Provides a mechanism, whereby the class implementing this
 *  interface can format the object into desired string[s].
 * 
 * 
 */
public interface ObjectToStringFormatter {

	/**
	 * The formatters in this package throw IllegalArgumentException for argument types they cannot
	 * format.
	 */
	public String format(Object obj);

}

package com.cydavik.cc.ui.utils.formatters;

/**
 *    Provides a mechanism, whereby the class implementing this
 *    interface can format the incoming object in a desired fashion.
 *
 */
public interface Formatter {

	/**
	 * @param o object to format
	 * @return formatted object
	 */
	public Object format(Object o);
}

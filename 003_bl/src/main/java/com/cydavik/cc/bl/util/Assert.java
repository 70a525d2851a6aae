/*
 * Static argument guard: notNull throws IllegalArgumentException, with the given or a default
 * message, when the value is null.
 */
package com.cydavik.cc.bl.util;

/**
 * Argument checks that throw IllegalArgumentException.
 */
public class Assert {

	private Assert() {
	}

	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void notNull(Object object) {
		notNull(object, "The argument must not be null");
	}
}

/*
 * Hands out one lazily created shared instance, and does nothing else.
 */
package com.cydavik.cc.bl.os;

public class ShellScriptHelper {

	private static ShellScriptHelper helper = null;
	
	/**
	 * Synchronized, so two concurrent first callers cannot both construct an instance.
	 */
	public static synchronized ShellScriptHelper getInstance () {
		if (helper == null) {
			helper = new ShellScriptHelper ();
		}
		return helper;
	}
	
	private ShellScriptHelper () {
		
	}
}

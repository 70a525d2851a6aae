/*
 * Checked exception thrown when a monitor fails to initialize. It can carry a list of warnings,
 * which stays null until setWarnings is called.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.exceptions;

import java.util.ArrayList;

public class ApplianceMonitorException extends Exception {
	
	public ApplianceMonitorException() {
		super();
	}
	
	public ApplianceMonitorException(Throwable ex) {
		super(ex);
	}
	
	public ApplianceMonitorException(String msg) {
		super(msg);
	}
	
	public ArrayList getWarnings() {
		return warnings;
	}
	
	public void setWarnings(ArrayList warnings) {
		this.warnings = warnings;
	}
	
	private ArrayList warnings;
}

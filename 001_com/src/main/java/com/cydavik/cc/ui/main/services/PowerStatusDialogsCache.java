/*
 * Keeps a thread-safe map from an Integer power-operation key to the PowerStatusDialog showing it.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.poweroperations.PowerStatusDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PowerStatusDialogsCache {
	
	private CCContext ctx;
	private Map powerOperationsToDialogs;

	public PowerStatusDialogsCache(CCContext ctx) {
		this.ctx = ctx;
		powerOperationsToDialogs = Collections.synchronizedMap(new HashMap());
	}

	/**
	 * Returns the live synchronized map itself, so changes made through it are seen by all users
	 * of this cache.
	 */
	public Map getPowerOperationsToDialogs() {
		return powerOperationsToDialogs;
	}
	
	public void addOperationToDialog(Integer key, PowerStatusDialog dialog) {
		// A key already present has its dialog replaced.
		powerOperationsToDialogs.put(key, dialog);
	}
	
	public void removeDialog(Integer key) {
		powerOperationsToDialogs.remove(key);
	}
}

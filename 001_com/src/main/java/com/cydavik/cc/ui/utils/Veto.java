package com.cydavik.cc.ui.utils;

import java.awt.event.ItemEvent;

/**
 * Lets a caller reject an item selection change before it takes effect.
 */
public interface Veto {
	/**
	 * Decides whether the given item event may proceed.
	 * @param e
	 * @return true if the event is allowed, false otherwise
	 */
	public  boolean isAllowed(ItemEvent e);
}

package com.cydavik.cc.bl.event.objects;

/**
 * An event that carries a message to be shown to the user who receives it.
 */
public interface CCDisplayEvent {
	/**
	 * Text as shown to the user; no null rule is set here.
	 */
	String getDisplayMessage();
}

package com.cydavik.cc.ui.utils.dnd;

import java.awt.Component;
import java.awt.event.MouseEvent;

public interface DnDSource {

	// Component to DnD
	Component getDragComponent();

	/**
	 * Override this method to handle various mouse events to prevent/allow drag operations on a component.
	 */
	boolean allowDragging(MouseEvent me);

	// Object to recognize
	Object getObject(MouseEvent me);
}

/*
 * Receives the dropped object, the deepest component and the point in that component's
 * coordinates.
 */
package com.cydavik.cc.ui.utils.dnd;

import java.awt.Component;
import java.awt.Point;

public interface DnDTarget {

	void dropObject(Object dragObject, Component comp, Point point);
}

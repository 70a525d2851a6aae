/*
 * Paints a filled black sort arrow as a Swing icon, pointing down when descending and up
 * otherwise, shrinking with sort priority; width and height both report size.
 */
package com.cydavik.cc.ui.utils.table.sorting;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class SortableArrowIcon implements Icon {
	private boolean descending;

	private int size;

	private int priority;

	public SortableArrowIcon(boolean descending, int size, int priority) {
		this.descending = descending;
		this.size = size;
		this.priority = priority;

	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(Color.BLACK);
		// In a compound sort, make each succesive triangle 10%
		// smaller than the previous one.
		int dx = (int) ((size / 2) * Math.pow(0.9, priority));
		int dy = descending ? dx : -dx;
		// Align icon (roughly) with font baseline.
		y = y + 4 * size / 6 + (descending ? -dy + 1 : 1);
		g.translate(x, y);

		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The base lies along y=0 from 0 to dx and the apex sits at dy, so a positive dy points
		// down.
		int[] xPoints = { dx / 2, 0, dx, dx / 2 };
		int[] yPoints = { dy, 0, 0, dy };
		g.fillPolygon(new Polygon(xPoints, yPoints, xPoints.length));
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		// Restores the caller's Graphics origin.
		g.translate(-x, -y);

	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}
}

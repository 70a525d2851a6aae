// Stand-in for the missing classes of the Telmezo look and feel (com.telmezo.plaf), which no registry serves: paints the gradients that the Telmezo components use.
package com.telmezo.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;

public final class TelmezoGradientDrawer {

	private TelmezoGradientDrawer() {
	}

	/** Fills rect with a gradient from first to second, top to bottom when vertical, else left to right. */
	public static void paintGradiendRect(Graphics g, Rectangle rect, Color first, Color second, boolean vertical) {
		if (rect.width <= 0 || rect.height <= 0)
			return;
		Graphics2D g2 = (Graphics2D) g;
		Paint old = g2.getPaint();
		g2.setPaint(paint(rect, first, second, vertical));
		g2.fillRect(rect.x, rect.y, rect.width, rect.height);
		g2.setPaint(old);
	}

	/** Draws the outline of rect with the same gradient as paintGradiendRect. */
	public static void drawGradiendRect(Graphics g, Rectangle rect, Color first, Color second, boolean vertical) {
		if (rect.width < 0 || rect.height < 0)
			return;
		Graphics2D g2 = (Graphics2D) g;
		Paint old = g2.getPaint();
		g2.setPaint(paint(rect, first, second, vertical));
		g2.drawRect(rect.x, rect.y, rect.width, rect.height);
		g2.setPaint(old);
	}

	/** Draws a line from start to end whose colour goes from first to second. */
	public static void paintGradienLine(Graphics2D g2, Point start, Point end, Color first, Color second) {
		Paint old = g2.getPaint();
		g2.setPaint(new GradientPaint(start.x, start.y, first, end.x, end.y, second));
		g2.drawLine(start.x, start.y, end.x, end.y);
		g2.setPaint(old);
	}

	private static Paint paint(Rectangle rect, Color first, Color second, boolean vertical) {
		if (vertical)
			return new GradientPaint(rect.x, rect.y, first, rect.x, rect.y + rect.height, second);
		return new GradientPaint(rect.x, rect.y, first, rect.x + rect.width, rect.y, second);
	}
}

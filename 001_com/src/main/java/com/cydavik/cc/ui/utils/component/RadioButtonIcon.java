/*
 * Paints a square radio-button icon of side size. It fills the square with the outer background,
 * draws a filled circle with a border, and adds an inner dot when selected. Null colours passed to
 * the constructor fall back to the look-and-feel base background for the outer area, white for the
 * circle, and black for the border and dot.
 */
package com.cydavik.cc.ui.utils.component;

import com.telmezo.plaf.TelmezoLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class RadioButtonIcon implements Icon {
	/**
	 * Holds the Graphics only for the duration of a paintIcon call.
	 */
	private Graphics2D g2D;
	private int size;
	private boolean selected;
	private Color outerBackground;
	private Color innerBackground;
	private Color selectedColor;
	private Color borderColor;
	
	public RadioButtonIcon(int size, boolean selected) {
		this(size, selected, null, null, null, null);
	}

	public RadioButtonIcon(int size, boolean selected, Color outerBackground, Color innerBackground, Color borderColor, Color selectedColor) {
		this.size = size;
		this.selected = selected;
		this.outerBackground = (outerBackground == null) ? TelmezoLookAndFeel.BASE_BG_COLOR : outerBackground;
		this.innerBackground = (innerBackground == null) ? Color.WHITE : innerBackground;
		this.selectedColor = (selectedColor == null) ? Color.BLACK : selectedColor;		
		this.borderColor = (borderColor == null) ? Color.BLACK : borderColor;
	}
	
	public int getIconHeight() {
		return this.size;
	}

	public int getIconWidth() {
		return this.size;
	}

	public void setOuterBackground(Color background) {
		this.outerBackground = background;
	}
	
	public Color getOuterBackground() {
		return this.outerBackground;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		this.g2D = (Graphics2D) g;
		// Translating lets all drawing use icon-relative coordinates. The translation and the
		// antialiasing hint are reversed at the end because the Graphics belongs to the caller.
		this.g2D.translate(x, y);
		
		this.g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		this.g2D.setColor(this.outerBackground);
		this.g2D.fillRect(0, 0, getIconWidth(), getIconHeight());
		
		this.g2D.setColor(this.innerBackground);
		this.g2D.fillOval(0, 0, getIconWidth(), getIconWidth());

		this.g2D.setColor(this.borderColor);
		this.g2D.drawOval(0, 0, getIconWidth(), getIconWidth());
		
		if (this.selected) {
			this.g2D.setColor(this.selectedColor);
			// The dot is inset by 3 and shrunk by 5. For size 16, it is an 11-pixel oval starting
			// at (3,3), ending at 14, so it sits roughly centred inside the outline.
			this.g2D.fillOval(3, 3, getIconWidth() - 5, getIconWidth() - 5);
		}
		this.g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		this.g2D.translate(-x, -y);
	}

}

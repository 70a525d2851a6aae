// Stand-in for the missing classes of the Telmezo look and feel (com.telmezo.plaf), which no registry serves: the tabbed pane of the main window, Metal's with the Telmezo colours.
package com.telmezo.plaf;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

public class TelmezoMainTabbedPaneUI extends MetalTabbedPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new TelmezoMainTabbedPaneUI();
	}

	protected void installDefaults() {
		super.installDefaults();
		selectColor = TelmezoLookAndFeel.BASE_BG_COLOR;
		selectHighlight = TelmezoLookAndFeel.BASE_BG_COLOR_BRIGHTER;
		tabAreaBackground = TelmezoLookAndFeel.BASE_PANE_HEADER_TITLE_COLOR;
		darkShadow = TelmezoLookAndFeel.TABBED_PANE_BORDER_COLOR;
	}

	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		Color top = isSelected ? TelmezoLookAndFeel.BASE_BG_COLOR_BRIGHTER : TelmezoLookAndFeel.TOP_BLUE_BG_GRADIENT_COLOR;
		Color bottom = isSelected ? TelmezoLookAndFeel.BASE_BG_COLOR : TelmezoLookAndFeel.BOTTOM_BLUE_BG_GRADIENT_COLOR;
		TelmezoGradientDrawer.paintGradiendRect(g, new java.awt.Rectangle(x + 1, y + 1, w - 2, h - 1), top, bottom, true);
	}
}

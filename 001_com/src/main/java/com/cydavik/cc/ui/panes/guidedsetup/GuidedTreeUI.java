/*
 * Gives the guided setup tree a look with no connecting lines, because both line painters are left
 * empty. The expand and collapse handles are 9-pixel triangles drawn by TriangleIcon. The context
 * is only stored for getContext.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Tree look of the guided setup: no connecting lines, and small triangles (right when
 * collapsed, down when expanded) as handles.
 */
public class GuidedTreeUI extends BasicTreeUI {

	private static final int HANDLE_SIZE = 9;

	private final CCContext ctx;

	public GuidedTreeUI(CCContext ctx) {
		this.ctx = ctx;
	}

	@Override
	protected void installDefaults() {
		// Super runs first so that the triangles and indents replace the look-and-feel defaults
		// instead of being overwritten by them.
		super.installDefaults();
		setCollapsedIcon(new TriangleIcon(false));
		setExpandedIcon(new TriangleIcon(true));
		setLeftChildIndent(8);
		setRightChildIndent(10);
	}

	@Override
	protected void paintHorizontalLine(Graphics g, javax.swing.JComponent c, int y, int left, int right) {
		// no connecting lines
	}

	@Override
	protected void paintVerticalLine(Graphics g, javax.swing.JComponent c, int x, int top, int bottom) {
		// no connecting lines
	}

	public CCContext getContext() {
		return ctx;
	}

	private static class TriangleIcon implements Icon {
		private final boolean expanded;

		TriangleIcon(boolean expanded) {
			this.expanded = expanded;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Drawing goes to a copy, so the antialiasing and colour changes do not reach the
			// caller's Graphics; the copy is disposed at the end.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// A disabled component gets a gray handle.
			g2.setColor(c != null && !c.isEnabled() ? Color.GRAY : Color.DARK_GRAY);
			Polygon p = new Polygon();
			// With s = 8, the expanded handle joins (x, y+2), (x+8, y+2) and (x+4, y+7), pointing
			// down. The collapsed handle joins (x+2, y), (x+7, y+4) and (x+2, y+8), pointing
			// right.
			int s = HANDLE_SIZE - 1;
			if (expanded) {
				p.addPoint(x, y + 2);
				p.addPoint(x + s, y + 2);
				p.addPoint(x + s / 2, y + s - 1);
			} else {
				p.addPoint(x + 2, y);
				p.addPoint(x + s - 1, y + s / 2);
				p.addPoint(x + 2, y + s);
			}
			g2.fillPolygon(p);
			g2.dispose();
		}

		public int getIconWidth() {
			return HANDLE_SIZE;
		}

		public int getIconHeight() {
			return HANDLE_SIZE;
		}
	}
}

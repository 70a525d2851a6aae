/*
 * Paints a Swing progress bar as layered horizontal bands taken from two fixed colour tables, one
 * for the track (BG_COLORS) and one for the fill (FG_COLORS). In determinate mode, a horizontal
 * left-to-right bar gets the track across the inner area and the fill across the width returned by
 * getAmountFull. Other orientations instead draw a stroked line in the component's foreground
 * colour. In indeterminate mode the track covers the whole component, and the moving box from
 * getBox is drawn from an ARGB image rendered on the first such paint and kept in a field. Both
 * modes finish with paintString when string painting is on.
 */
package com.telmezo.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class TelmezoProgressBarUI extends BasicProgressBarUI {

	/**
	 * Indexes 0 to 8 are read in order by paintProgressBarBackground: two top rows, upper
	 * gradient, divider row, lower gradient, then outline colours.
	 */
	private static final Color[] BG_COLORS = { Color.decode("#FFFFFF"),
			Color.decode("#F6F7F8"), Color.decode("#EFF0F2"),
			Color.decode("#DBDCDF"), Color.decode("#D3D5D8"),
			Color.decode("#CFD1D5"), Color.decode("#F9FBFF"),
			Color.decode("#868C8F"), Color.decode("#ACB2B5"), };

	/**
	 * Indexes 0 to 11 are read in order by paintProgressBarForeground, so adding bands means
	 * extending this array to match.
	 */
	private static final Color[] FG_COLORS = { Color.decode("#B9DFF2"),
			Color.decode("#96D0ED"), Color.decode("#76C1E7"),
			Color.decode("#3EA8DD"), Color.decode("#269DD9"),
			Color.decode("#1797D7"), Color.decode("#7BD2FF"),
			Color.decode("#7BD2FF"), Color.decode("#8ED8FE"),
			Color.decode("#0A76AD"), Color.decode("#3AB8F8"),
			Color.decode("#2DA0DA"), };

	/**
	 * Passed to getBox on each indeterminate paint and replaced by its result; a null result skips
	 * both the box and the text.
	 */
	private Rectangle boxRect = new Rectangle();

	/**
	 * Rendered at the box size seen on the first indeterminate paint and reused on every later
	 * one, so the box image keeps that size.
	 */
	private BufferedImage bimgIntdeterminate;

	public static ComponentUI createUI(JComponent x) {
		return new TelmezoProgressBarUI();
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// With no border painted and opacity off, only the bands drawn here are visible, and the
		// parent shows through elsewhere.
		progressBar.setBorderPainted(false);
		progressBar.setOpaque(false);
	}

	@Override
	protected void paintIndeterminate(Graphics g, JComponent c) {
		if (!(g instanceof Graphics2D)) {
			return;
		}

		Insets b = progressBar.getInsets(); // area for border
		int barRectWidth = progressBar.getWidth() - (b.right + b.left);
		int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);

		paintProgressBarBackground(c, g, 0, 0, progressBar.getWidth(),
				progressBar.getHeight(), 0);

		boxRect = getBox(boxRect);
		if (boxRect == null) {
			return;
		}

		if (bimgIntdeterminate == null) {
			bimgIntdeterminate = new BufferedImage(boxRect.width,
					boxRect.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2D = bimgIntdeterminate.createGraphics();
			paintProgressBarForeground(c, g2D, 0, 0, boxRect.width,
					boxRect.height, 0);
			g2D.dispose();
		}

		g.drawImage(bimgIntdeterminate, boxRect.x, boxRect.y, boxRect.width,
				boxRect.height, null);

		// Deal with possible text painting
		if (progressBar.isStringPainted()) {
			// The box width is passed as the amount full, so the text is laid out against the
			// moving box rather than real progress.
			paintString(g, b.left, b.top, barRectWidth, barRectHeight,
					boxRect.width, b);
		}

	}

	@Override
	protected void paintDeterminate(Graphics g, JComponent c) {
		if (!(g instanceof Graphics2D)) {
			return;
		}

		Insets b = progressBar.getInsets(); // area for border
		int barRectWidth = progressBar.getWidth() - (b.right + b.left);
		int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);

		int cellLength = getCellLength();
		int cellSpacing = getCellSpacing();

		// amount of progress to draw
		int amountFull = getAmountFull(b, barRectWidth, barRectHeight);
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(progressBar.getForeground());
		if (progressBar.getOrientation() == JProgressBar.HORIZONTAL) {
			// draw the cells
			if (c.getComponentOrientation().isLeftToRight()) {
				paintProgressBarBackground(c, g, b.left, b.top, barRectWidth,
						barRectHeight, 0);
				paintProgressBarForeground(c, g, b.left, b.top, amountFull,
						barRectHeight, 0);
			} else {
				// Right-to-left bars draw one line at mid-height from the right inner edge
				// leftward by amountFull, using the graphics' current stroke.
				g2.drawLine(barRectWidth + b.left, barRectHeight / 2 + b.top,
						barRectWidth + b.left - amountFull, barRectHeight / 2
								+ b.top);
			}
		} else {
			// draw the cells
			if (cellSpacing == 0 && amountFull > 0) {
				// draw one big rect
				g2.setStroke(new BasicStroke(barRectWidth, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_BEVEL));
			} else {
				// draw each individual cell
				g2.setStroke(new BasicStroke(barRectWidth, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_BEVEL, 0, new float[] { cellLength,
								cellSpacing }, 0));
			}
			// Vertical bars fill from the bottom upward: with top 2, height 100 and amountFull 40
			// the line runs from y 102 to y 62. A dashed stroke splits it into cellLength-long
			// cells separated by cellSpacing gaps.
			g2.drawLine(barRectWidth / 2 + b.left, b.top + barRectHeight,
					barRectWidth / 2 + b.left, b.top + barRectHeight
							- amountFull);
		}

		// Deal with possible text painting
		if (progressBar.isStringPainted()) {
			paintString(g, b.left, b.top, barRectWidth, barRectHeight,
					amountFull, b);
		}

	}

	public void paintProgressBarBackground(Component c, Graphics g, int x,
			int y, int w, int h, int orientation) {
		g.setColor(BG_COLORS[0]);
		g.drawLine(x, y, w, y);
		g.setColor(BG_COLORS[1]);
		g.drawLine(x, y + 1, w, y + 1);
		// With y 0 and h 20 the layout is rows 0 and 1 as lines, a gradient from row 2 of height
		// 8, a line on row 9, a gradient from row 10 of height 10, then an outline of height 19.
		Rectangle r = new Rectangle(x, y + 2, w, h / 2 - 2);
		TelmezoGradientDrawer.paintGradiendRect(g, r, BG_COLORS[2], BG_COLORS[3],
				true);
		g.setColor(BG_COLORS[4]);
		g.drawLine(x, h / 2 - 1, w, h / 2 - 1);
		r = new Rectangle(x, h / 2, w, h / 2);
		TelmezoGradientDrawer.paintGradiendRect(g, r, BG_COLORS[5], BG_COLORS[6],
				true);
		r.y = y;
		r.height = h - 1;
		r.width--;
		TelmezoGradientDrawer.drawGradiendRect(g, r, BG_COLORS[7], BG_COLORS[8],
				true);
	}

	public void paintProgressBarForeground(Component c, Graphics g, int x,
			int y, int w, int h, int orientation) {
		// Zero or one pixel of progress paints nothing, so an empty bar shows only the track.
		if (w <= 1) {
			return;
		}
		g.setColor(FG_COLORS[0]);
		g.drawLine(x, y, w - 1, y);
		g.setColor(FG_COLORS[1]);
		g.drawLine(x, y + 1, w - 1, y + 1);
		Rectangle r = new Rectangle(x, y + 2, w, h / 2 - 2);
		TelmezoGradientDrawer.paintGradiendRect(g, r, FG_COLORS[2], FG_COLORS[3],
				true);
		g.setColor(FG_COLORS[4]);
		g.drawLine(x, h / 2 - 1, w - 1, h / 2 - 1);
		// With h 20 the lower gradient covers rows 10 to 17 and the next band rows 17 to 19. The
		// outline and the final line on row 19 are drawn over those rows.
		r.y = h / 2;
		r.height = h / 2 - 2;
		TelmezoGradientDrawer.paintGradiendRect(g, r, FG_COLORS[5], FG_COLORS[6],
				true);
		r.y = h - 3;
		r.height = 3;
		TelmezoGradientDrawer.paintGradiendRect(g, r, FG_COLORS[7], FG_COLORS[8],
				true);
		r.y = y;
		r.height = h - 1;
		r.width--;
		TelmezoGradientDrawer.drawGradiendRect(g, r, FG_COLORS[9], FG_COLORS[10],
				true);
		g.setColor(FG_COLORS[11]);
		g.drawLine(x, h - 1, w - 1, h - 1);
	}

}

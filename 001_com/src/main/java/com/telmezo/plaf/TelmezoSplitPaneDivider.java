/*
 * A split pane divider that, for side-by-side panes, draws a dotted guide line with a grip mark in
 * its middle while the mouse is over it. The divider listens to its own mouse events: entering and
 * leaving set showDragLine and ask for a repaint, and paint reads the flag after the base
 * painting. Dividers of top-and-bottom splits get no guide line.
 */
package com.telmezo.plaf;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class TelmezoSplitPaneDivider extends BasicSplitPaneDivider
    implements MouseListener {

    private boolean showDragLine = false;
    /**
     * Dash patterns: 1 px on and 2 px off for the guide line, 3 px on and 2 px off for the grip.
     */
    private final float[] dotPattern = {1, 2};
    private final float[] dotPatternBold = {3, 2};
    private final BasicStroke dottedStroke = new BasicStroke(
            1,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            5,
            dotPattern,
            0);
    private final BasicStroke dottedStrokeBold = new BasicStroke(
            1,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            5,
            dotPatternBold,
            0);
    
    
    public TelmezoSplitPaneDivider(final BasicSplitPaneUI ui) {
        super(ui);

        this.addMouseListener(this);
    }

    @Override
    public Border getBorder() {
        // A fixed 1 px empty inset on every side; each call returns a new border object.
        return new EmptyBorder(1, 1, 1, 1);
    }

    @Override
    public void paint(final Graphics g) {
        super.paint(g);

        if (this.orientation == JSplitPane.HORIZONTAL_SPLIT && showDragLine) {
            //panes side by side (divider is vertical)
            final Graphics2D g2D = (Graphics2D)g;
            final Stroke defStroke = g2D.getStroke();
            g2D.setStroke(dottedStroke);

            // Here width and height hold the divider's midpoints. Example: a 10 by 200 divider
            // gives x 5 and a middle of 100, so the grip runs from y 93 to 107.
            final int width = getWidth() / 2;
            final int height = getHeight() / 2;

            // The two gradient halves fade from the background color at the ends to the darker
            // color at the middle.
            TelmezoGradientDrawer.paintGradienLine(g2D,
                    new Point(width, 0), new Point(width , height),
                    TelmezoLookAndFeel.BASE_BG_COLOR,
                    TelmezoLookAndFeel.BASE_PANE_HEADER_TITLE_COLOR_DARKER);

            TelmezoGradientDrawer.paintGradienLine(g2D,
                    new Point(width, height), new Point(width , getHeight()),
                    TelmezoLookAndFeel.BASE_PANE_HEADER_TITLE_COLOR_DARKER,
                    TelmezoLookAndFeel.BASE_BG_COLOR);

            // A solid background-colored line first covers the dotted line under the grip. The
            // bold dashes and two short side ticks are then drawn over it.
            g2D.setColor(TelmezoLookAndFeel.BASE_BG_COLOR);
            g2D.setStroke(defStroke);
            g.drawLine(width, height - 7, width , height + 7);

            g.setColor(TelmezoLookAndFeel.BASE_PANE_HEADER_TITLE_COLOR_DARKER);
            g2D.setStroke(dottedStrokeBold);
            g.drawLine(width, height - 7, width , height + 7);
            g.drawLine(width - 1, height - 2, width - 1, height + 1);
            g.drawLine(width + 1, height - 2, width + 1, height + 1);

            // Restores the caller's stroke so later painting is not dashed.
            g2D.setStroke(defStroke);
        }
    }

    public void mouseClicked(final MouseEvent e) {
    }

    public void mouseEntered(final MouseEvent e) {
        // Hovering turns the guide line on and leaving turns it off; repaint makes paint read the
        // new value.
        showDragLine = true;
        repaint();
    }

    public void mouseExited(final MouseEvent e) {
        showDragLine = false;
        repaint();
    }

    public void mousePressed(final MouseEvent e) {
    }

    public void mouseReleased(final MouseEvent e) {
    }

}

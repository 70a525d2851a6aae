/*
 * Metal tree UI that draws the connecting legs as one-pixel dotted lines and narrows when a
 * control-click counts as a selection toggle. Each leg-painting override puts a dotted stroke into
 * the Graphics2D, lets Metal draw, and then restores the previous stroke. A control-left-click
 * counts as a toggle only when the row under the pointer is not already selected.
 */
package com.telmezo.plaf;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.TreePath;

public class TelmezoTreeUI extends MetalTreeUI {

    /**
     * Dash pattern of one unit on and one unit off, which draws dots. The miter limit and dash
     * phase appear only because this BasicStroke constructor requires them.
     */
    private final float[] dotPattern = {1.0f, 1.0f};
    private final BasicStroke dottedStroke = new BasicStroke(1f,
        BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, dotPattern, .0f);

    /**
     * Each tree gets its own instance, since isPointedNodeSelected reads the per-instance tree
     * field.
     */
    public static ComponentUI createUI(JComponent x) {
        return new TelmezoTreeUI();
    }

    @Override
    protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        // dotted lines options before call super method
        Graphics2D g2D = (Graphics2D)g;
        // Saving and then restoring the stroke keeps the dotted pattern out of whatever else is
        // painted with the same Graphics.
        Stroke defStroke = g2D.getStroke();
        g2D.setStroke(dottedStroke);

        super.paintHorizontalPartOfLeg(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);

        // revert stroke to default
        g2D.setStroke(defStroke);
    }

    @Override
    protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
        // dotted lines options before call super method
        Graphics2D g2D = (Graphics2D)g;
        Stroke defStroke = g2D.getStroke();
        g2D.setStroke(dottedStroke);

        super.paintVerticalPartOfLeg(g, clipBounds, insets, path);

        // revert stroke to default
        g2D.setStroke(defStroke);
    }

    @Override
    protected boolean isToggleSelectionEvent(MouseEvent ev) {
        return SwingUtilities.isLeftMouseButton(ev) && ev.isControlDown() &&
        (!isPointedNodeSelected(ev.getX(), ev.getY()));
    }

    /**
     * Returns false when the point is on no row, because getRowForLocation gives -1 and that
     * matches no selected row. It also returns false when getSelectionRows returns null because
     * nothing is selected.
     */
    public boolean isPointedNodeSelected(int x, int y) {
        int clickedRow = tree.getRowForLocation(x, y);
        int[] selectedRows = tree.getSelectionRows();
        if (selectedRows != null) {
            for (int i = 0; i < selectedRows.length; ++i) {
                int tmpSelectedRow = selectedRows[i];
                if (tmpSelectedRow == clickedRow) {
                    return true;
                }
            }
        }
        return false;
    }
}

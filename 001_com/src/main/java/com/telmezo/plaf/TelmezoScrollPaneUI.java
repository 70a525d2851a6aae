/*
 * Fills the corner above a visible vertical scroll bar with a header-style gradient when the pane
 * shows a JTable, and turns the lower-right corner into a click target that sends both bars to an
 * end. installUI stores the pane in sp and installs the corner panel, with this object as its
 * mouse listener. paint runs after the Metal painting, so its gradient lies on top.
 */
package com.telmezo.plaf;

import com.cydavik.cc.ui.utils.groupheader.GroupableTableHeader;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollPaneUI;
import javax.swing.table.JTableHeader;

public class TelmezoScrollPaneUI extends MetalScrollPaneUI implements MouseListener {
    private JScrollPane sp;

    /**
     * Returns a new instance of TelmezoScrollPaneUI.
     */
    public static ComponentUI createUI(final JComponent x) {
        return new TelmezoScrollPaneUI();
    }
        
    @Override
    public void installUI(final JComponent c) {
        super.installUI(c);
        // sp is the same pane the base class keeps in scrollpane; mouseClicked reads it through
        // sp.
        sp = (JScrollPane)c;
        // The panel is transparent and has no border, so the pane's own painting still shows
        // through the corner.
        final JPanel pnlLowerRightCorner = new JPanel();
        pnlLowerRightCorner.setOpaque(false);
        pnlLowerRightCorner.addMouseListener(this);
        pnlLowerRightCorner.setBorder(null);
        sp.setCorner( JScrollPane.LOWER_RIGHT_CORNER, pnlLowerRightCorner);
    }
    
    @Override
    public void paint(final Graphics g, final JComponent c) {
        super.paint(g, c);

        final JScrollBar verticalBar = this.scrollpane.getVerticalScrollBar();
        if (verticalBar != null && verticalBar.isVisible()) {
            Object o;
            o = this.scrollpane.getViewport();
            // A missing viewport leaves o null, which then fails the JTable test.
            if (o != null)
                o = this.scrollpane.getViewport().getView();
            if (o instanceof JTable) {
                final JTableHeader tblHeader = ((JTable)o).getTableHeader();
                if (tblHeader != null) {
                    // For a plain header, the block runs from the pane's top down to the top of
                    // the vertical bar, flush with the right edge. Example: pane width 300 and a
                    // bar 17 wide at y 40 give r = (283, 0, 17, 40), outlined from x 282.
                    if(!(tblHeader instanceof GroupableTableHeader)) {
                        final Rectangle r = new Rectangle(this.scrollpane.getWidth() - verticalBar.getWidth(), 0, verticalBar.getWidth(), verticalBar.getY());
                        TelmezoGradientDrawer.paintGradiendRect(g, r, TelmezoLookAndFeel.TOP_BLUE_BG_GRADIENT_COLOR, TelmezoLookAndFeel.BOTTOM_BLUE_BG_GRADIENT_COLOR, true);
                        g.setColor(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR);
                        g.drawRect(r.x - 1, r.y, r.width, r.height - 1);
                    }
                    else {
                        final Border border = c.getBorder();
                        // For a grouped header, the block is one header high and ends at the bar's
                        // top. It is one pixel narrower and shifted 4 px left unless the pane's
                        // border is a BorderUIResource.
                        final int borderOffset = border instanceof BorderUIResource ? 0 : 4;
                        final Rectangle r = new Rectangle(this.scrollpane.getWidth() - verticalBar.getWidth() - borderOffset, 
                                verticalBar.getY() - tblHeader.getHeight(), verticalBar.getWidth() - 1, tblHeader.getHeight());
                        TelmezoGradientDrawer.paintGradiendRect(g, r, TelmezoLookAndFeel.TOP_BLUE_BG_GRADIENT_COLOR, TelmezoLookAndFeel.BOTTOM_BLUE_BG_GRADIENT_COLOR, true);
                        g.setColor(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR);
                        g.drawRect(r.x - 1, r.y, r.width, r.height - 1);
                    }
                }
            }
        }
        
    }

    public void mouseClicked(final MouseEvent e) {
        // A left click scrolls both bars to their maximum and a right click to their minimum;
        // other buttons do nothing.
        if (e.getButton() == MouseEvent.BUTTON1){
            this.sp.getVerticalScrollBar().setValue(sp.getVerticalScrollBar().getMaximum());
            this.sp.getHorizontalScrollBar().setValue(sp.getHorizontalScrollBar().getMaximum());
        }
        else if (e.getButton() == MouseEvent.BUTTON3){
            this.sp.getVerticalScrollBar().setValue(sp.getVerticalScrollBar().getMinimum());
            this.sp.getHorizontalScrollBar().setValue(sp.getHorizontalScrollBar().getMinimum());
        }
    }

    /**
     * The other MouseListener methods are required by the interface and left empty.
     */
    public void mouseEntered(final MouseEvent e) {
    }

    public void mouseExited(final MouseEvent e) {
    }

    public void mousePressed(final MouseEvent e) {
    }

    public void mouseReleased(final MouseEvent e) {
    }
}

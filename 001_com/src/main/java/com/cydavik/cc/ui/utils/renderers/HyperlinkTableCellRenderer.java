package com.cydavik.cc.ui.utils.renderers;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.ui.CCContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Renders cells as underlined bold links and runs an action when a link cell is clicked. The
 * listener from getMouseListener must be added to the table for clicks and the hand cursor to
 * work.
 */
public abstract class HyperlinkTableCellRenderer extends DefaultTableCellRenderer
{
    // The HyperLink mouse listener
    private HyperLinkMouseListener hyperlinkMouseListener;
    /**
     * Field values from the most recently rendered cell are reused by paintComponent, which runs
     * right after rendering.
     */
    protected CCContext ctx;
    protected JTable table;
    private boolean isHyperlink;
    private int columnWidth;
    private int stringWidth;
    private int stringHeight;

    /**
     * Mouse listener that performs the action on a click over the link and
     * shows the hand cursor while the mouse is over a link.
     */
    private class HyperLinkMouseListener extends MouseAdapter implements MouseMotionListener
    {
        /**
         * Last cell under the mouse, so the cursor is only recomputed when the mouse enters a new
         * cell; -1 means no cell.
         */
        private int oldRow;
        private int oldColumn;

        public HyperLinkMouseListener()
        {
            super();
            oldRow = -1;
            oldColumn = -1;
        }

        /**
         * Called when mouse clicked on Line containing the Link
         *
         * @param e mouse click event
         */
        public void mouseClicked(MouseEvent e) {
            // Get the coordinates of the mouse click
            Point p = e.getPoint();

            // Get the row index at this point
            int row = table.rowAtPoint(p);
            // A click outside any row or column gives -1 here, which is passed to getValueAt.
            int column = table.columnAtPoint(p);

            // Get the value of the cell at this point
            Object cell = table.getValueAt(row, column);
            // Every click on the table reaches actionPerformed; subclasses decide whether the cell
            // value is a link.
            HyperlinkTableCellRenderer.this.actionPerformed(cell);
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseExited(MouseEvent e) {
            final Cursor origCursor = ctx.getOptionComponent().getCursor();
            final Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            // Identity comparison works because predefined cursors are shared instances.
            if (origCursor!=defaultCursor) {
                ctx.getOptionComponent().setCursor(defaultCursor);
            }
            // Resetting the position makes the next move back into the table recompute the cursor.
            oldRow = -1;
            oldColumn = -1;
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
         */
        public void mouseMoved(MouseEvent e) {
            Point p = e.getPoint();
            int newRow = table.rowAtPoint(p);
            int newColumn = table.columnAtPoint(p);

            // The renderer is read from the column, not the cell, so a renderer set on the table
            // by type is not seen here.
            final TableColumn col = table.getColumnModel().getColumn(newColumn);
            final TableCellRenderer rend = col.getCellRenderer();
            // only columns rendered by HyperlinkTableCellRenderer may show the hand cursor
            if (rend instanceof HyperlinkTableCellRenderer) {

                // Skips the value lookup while the mouse stays in the same cell.
                if (newRow != oldRow || newColumn != oldColumn) {

                    // Get the value of the cell at this point
                    Object cell = table.getValueAt(newRow, newColumn);

                    final Cursor hand = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
                    final Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

                    if (HyperlinkTableCellRenderer.this.isHyperLink(cell)) {
                        table.setCursor(hand);
                    } else {
                        table.setCursor(defaultCursor);
                    }
                }
            } else { // set default cursor
                table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            // Recorded even for non-link columns so returning to a link column triggers a new
            // check.
            oldRow = newRow;
            oldColumn = newColumn;
        }
        /* (non-Javadoc)
         * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
         */
        public void mouseDragged(MouseEvent e) {
            // Method is needed to implement interface
        }
    }

    /**
     * Called to transform input value object into string value
     * @param obj the object to be transformed
     * @return string transofmed value of the object or null
     */
    protected abstract String transformValue(Object obj);

    /**
     * Called to check for the object that it should be displayed as a hyperlink
     * @param obj the object to be checked
     * @return true if the value should be displayed as a hyperlink
     */
    protected abstract boolean isHyperLink(Object obj);

    /**
     * Called when action is performed on the column
     * @param obj the object containing the action
     */
    protected abstract void actionPerformed(Object obj);

    public HyperlinkTableCellRenderer(CCContext ctx,
                                      JTable table) {
        super();
        this.ctx = ctx;
        this.table = table;
        this.hyperlinkMouseListener = null;
        this.isHyperlink = false;
        stringWidth = 0;
        columnWidth = 0;
    }

    /**
     * In case value is a hyperlink, format it as link
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // transformValue may return null; such a value is never drawn as a link.
        String stringValue = transformValue(value);
        Component component = super.getTableCellRendererComponent(table, stringValue, isSelected,
                hasFocus, row, column);

        // Stored for paintComponent, which draws the underline only for the last rendered value.
        isHyperlink = isHyperLink(value);
        if (value!=null && isHyperlink && stringValue!=null && stringValue.length()>0) {
            // this is hyperlink, so draw a string with a line under the text
            final FontMetrics fontMetrics = table.getFontMetrics(ctx.getDefaultBoldFont());

            // Column and text widths are kept so the underline can be cut to the column width.
            columnWidth = table.getColumnModel().getColumn(column).getWidth();
            stringWidth = fontMetrics.stringWidth(stringValue);
            stringHeight = fontMetrics.getAscent();

            component.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);
            component.setFont(ctx.getDefaultBoldFont());
        } else {
            // Non-link cells are painted black regardless of selection.
            component.setForeground(Color.BLACK);
        }

        return component;
    }

    /**
     * Method is overwritten to draw the line under the text
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (isHyperlink && table!=null) {
            // Places the line just below the text, which is centred vertically. Example: height
            // 20, ascent 12 gives y = 20 - 4 - 1 = 15.
            int y = getHeight() - (getHeight() - stringHeight)/2 - 1;
            // The line ends 4 pixels short of the column edge when the text is wider than the
            // column.
            g.drawLine(2, y, stringWidth>=columnWidth ? columnWidth-4 : stringWidth, y);
        }
    }

    /**
     * Method is called by the application or superclass senders that needs to know what would be
     * the mouse listener to publish in the JTable. They would then be able to add the mouse
     * listener if necessary.
     */
    public HyperLinkMouseListener getMouseListener() {
        // Created lazily and reused, so repeated calls return the same listener and adding it
        // twice is not needed.
        if (this.hyperlinkMouseListener == null)
            this.hyperlinkMouseListener = new HyperLinkMouseListener();
        return this.hyperlinkMouseListener;
    }

}

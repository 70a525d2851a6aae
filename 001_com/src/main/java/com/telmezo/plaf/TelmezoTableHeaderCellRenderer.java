/*
 * Renders header cells with a gradient background and right and bottom border lines, adding a left
 * line while a column of its header is being dragged, and then lets the label draw the text.
 */
package com.telmezo.plaf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class TelmezoTableHeaderCellRenderer extends DefaultTableCellRenderer implements UIResource {
    protected JTableHeader header;
    
    public TelmezoTableHeaderCellRenderer(JTableHeader header) {
        this.header = header;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (table != null) {
            // One renderer instance serves every cell, so each call resets font, text and border.
            // This local header shadows the field.
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                setFont(header.getFont());
            }
        }
        setText((value == null) ? "" : value.toString());
        setBorder(null);
        return this;
    }
    
    public void paint(Graphics g) {
        Dimension size = getSize();
        TelmezoGradientDrawer.paintGradiendRect(g, new Rectangle(0, 0, size.width-1, size.height-1), 
            TelmezoLookAndFeel.TOP_BLUE_BG_GRADIENT_COLOR, TelmezoLookAndFeel.BOTTOM_BLUE_BG_GRADIENT_COLOR, true);
        
        g.setColor(TelmezoLookAndFeel.BLUE_BORDER_COLOR);
        size.width--; size.height--;
        g.drawLine(size.width, 0, size.width, size.height);
        g.drawLine(size.width, size.height, 0, size.height);
        // paint reads the header field set by the constructor, so that field must not be null.
        if(header.getDraggedColumn() != null)
            g.drawLine(0, size.height, 0, 0);

        super.paint(g);
    }
}

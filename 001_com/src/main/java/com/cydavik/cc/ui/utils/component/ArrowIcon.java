package com.cydavik.cc.ui.utils.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Class represents icon drawing collapse/expand arrow.
 * 
 */
public class ArrowIcon implements Icon {
    /**
     * 
     * Creates icon.
     * 
     * @param isExpanded expanded or not.
     * @param size size in pixels.
     * @param background collors.
     */
    public ArrowIcon( boolean isExpanded, int size, Color background ) {
        this.isExpanded = isExpanded;
        this.size = size;
        this.background = background;
    }

    /**
     * Paints icon.
     */
    public void paintIcon( Component c, Graphics g, int x, int y ) {
        g2D = (Graphics2D)g;

        // turn anti aliasing on
        g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

        // center arrow within the icon bounds
        int originX = x;
        int originY = y;
        g2D.translate( originX, originY );
        x = size / 4;
        // The graphics is translated to the icon origin; the arrow is drawn at a quarter of the size
        // from there. With size 16, x and y are 4 and the points span 4 to 12.
        y = x;

        // create polygon arrow
        int xPoints[];
        int yPoints[];

        if ( isExpanded ) {
            // Downward triangle: top edge from (x, y) to (3x, y), tip at (2x, 3y). The fourth
            // point repeats the first so the polygon closes.
            xPoints = new int[] { x, x * 3, x * 2, x };
            yPoints = new int[] { y, y, y * 3, y };
        } else {
            // Right-pointing triangle: left edge from (x, y) to (x, 3y), tip at (3x, 2y).
            xPoints = new int[] { x, x * 3, x, x };
            yPoints = new int[] { y, y * 2, y * 3, y };
        } // else

        // paint polygon
        g2D.setColor( background );
        // Colour comes from the background field, so a null background leaves the graphics colour
        // unchanged.
        g2D.fillPolygon( xPoints, yPoints, 4 );
        g2D.translate( -originX, -originY );

        // turn anti aliasing off
        g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );

    } // paintIcon(Component, Graphics, int, int)

    /**
     * Sets new background.
     * @param background color.
     */
    public void setBackround( Color background ) {
        this.background = background;
    }

    /**
     * Says if expand or collapse.
     * @param isExpanded true if  expand.
     */
    public void setExpaned( boolean isExpanded ) {
        this.isExpanded = isExpanded;
    }

    /**
     * Gets icon width.
     */
    public int getIconWidth() {
        return size;
    }

    /**
     * Gets icon's height.
     */
    public int getIconHeight() {
        return size;
    }

    private boolean isExpanded;
    private int size;
    private Graphics2D g2D;
    private Color background;

} // class ArrowIcon

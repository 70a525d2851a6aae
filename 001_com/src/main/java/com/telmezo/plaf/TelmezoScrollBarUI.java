/*
 * Gives scroll bars a custom look on top of the Metal UI and a larger step size. Swing creates one
 * instance per scroll bar through createUI. The base class then calls paintTrack and paintThumb
 * with bounds it has already laid out, and gets its arrow buttons from createDecreaseButton and
 * createIncreaseButton as TelmezoScrollButton instances. Each unit scroll the base UI requests
 * goes through scrollByUnits, which moves the value sixteen unit increments at a time and clamps
 * on int overflow.
 */
package com.telmezo.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

/**
 * Metal scroll bar look whose thumb, track and arrow buttons are painted with Telmezo gradients;
 * the border and dot color fields are set here but only bottomBorderOut and leftBorder are read in
 * this class.
 */
public class TelmezoScrollBarUI extends MetalScrollBarUI {
        
    /**
     * Returns a new instance of TelmezoScrollBarUI.
     */
    public static ComponentUI createUI(final JComponent c) {
        return new TelmezoScrollBarUI();
    }
        
    protected Color bottomBorderIn = new Color(121,120,116);
    /**
     * Outline color of the round grip dot drawn in the middle of the thumb.
     */
    protected Color bottomBorderOut = TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR;
    protected Color rightBorderIn = new Color(121,120,116);
    protected Color rightBorderOut = new Color(212,210,211);

    /**
     * Color of the two edge lines drawn along the track while the bar is enabled.
     */
    protected Color leftBorder = TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER;
    protected Color dotColor = new Color(173,167,153);
        
    @Override
    public void installUI(final JComponent c) {
        super.installUI( c );
    }
      
    @Override
    public void update(final Graphics g, final JComponent c) {
        super.update( g, c );
    }
      
    @Override
    public void uninstallUI(final JComponent c) {
        super.uninstallUI( c );
    }
      
    @Override
    protected void scrollByUnit(final int direction) {
        // Each unit step the base UI asks for moves sixteen unit increments instead of one.
        TelmezoScrollBarUI.scrollByUnits(scrollbar, direction, 16);
    }
      
    /**
     * Moves the bar by units times its unit increment. A positive direction adds, and zero or
     * negative subtracts. Example: units 16, unit increment 10 and direction -1 give delta -160,
     * so value 500 becomes 340.
     */
    static void scrollByUnits(final JScrollBar scrollbar, final int direction, final int units) {
        int delta = units;
        if (direction > 0) {
            delta *= scrollbar.getUnitIncrement(direction);
        } else {
            delta *= -scrollbar.getUnitIncrement(direction);
        }
         
        final int oldValue = scrollbar.getValue();
        // With a value near Integer.MAX_VALUE and a positive delta, the sum below wraps negative,
        // so the check sends the bar to its maximum instead; a negative wrap likewise goes to the
        // minimum.
        int newValue = oldValue + delta;
         
        // Check for overflow.
        if (delta > 0 && newValue < oldValue) 
            newValue = scrollbar.getMaximum();
        else if (delta < 0 && newValue > oldValue) 
            newValue = scrollbar.getMinimum();
        scrollbar.setValue(newValue);
    }
      
    @Override
    public void paint(final Graphics g, final JComponent c) {
        super.paint( g, c );
    }

    @Override
    protected void paintThumb(final Graphics g, final JComponent c, final Rectangle thumbBounds) {
        // A disabled bar gets no thumb at all.
        if (!c.isEnabled()) return;
        
        // Moves the origin to the thumb's corner so every coordinate below is thumb-local. The
        // offset is undone at the end because the caller goes on painting with the same Graphics.
        g.translate(thumbBounds.x, thumbBounds.y);
        
        if (this.scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            // Two gradient strips, one beside the other, fill the thumb inside a 3 px left and 2
            // px top inset. Example: a thumb 17 wide gives a strip width of 14, halved to 7, so
            // the first strip spans x 3 to 10. The second starts at 8, overlapping the first by 2
            // px, and is 6 wide.
            final Rectangle rect = new Rectangle(3, 2, thumbBounds.width - 3, thumbBounds.height - 4);
            rect.width /= 2;
            TelmezoGradientDrawer.paintGradiendRect(g, rect, Color.WHITE, TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR1, false);
            rect.x += rect.width - 2;
            rect.width -= 1;
            TelmezoGradientDrawer.paintGradiendRect(g, rect, TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR1, TelmezoLookAndFeel.BOTTOM_BLUE_GRADIENT_COLOR, false);
            
            final int w = 6;
            // The 6 px dot's box starts 3 px left of and above the thumb's midpoint, which centres
            // the dot.
            final int x = thumbBounds.width/2 - 3;
            final int y = thumbBounds.height/2;
            
            final Graphics2D g2D = (Graphics2D)g;
            g.setColor(Color.WHITE);
            // The dot is filled without antialiasing and outlined with antialiasing on. The hint
            // is then switched off, so later drawing on this Graphics is not antialiased.
            g2D.fillOval(x, y - 3 , w, w);
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(this.bottomBorderOut);
            g2D.drawOval(x, y - 3 , w, w);
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            
            // vertical line along the right edge
            g.setColor(TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);
            g.drawLine(thumbBounds.width - 1, 0, thumbBounds.width - 1, thumbBounds.height);
            
            // white line near vertical border
            g.setColor(Color.WHITE);
            g.drawLine(3, 3, 3, thumbBounds.height - 3 - 2);
            
            // blue rect along thumb border
            g.setColor(TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);
            g.drawRect(2, 1, thumbBounds.width - 5, thumbBounds.height - 3);
        } else {    // horizontal
            // Same scheme as the vertical branch turned 90 degrees: the strips are stacked top and
            // bottom, and the second starts 2 px above the end of the first.
            final Rectangle rect = new Rectangle(2, 3, thumbBounds.width - 4, thumbBounds.height - 3);
            rect.height /= 2;
            TelmezoGradientDrawer.paintGradiendRect(g, rect, Color.WHITE, TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR1, true);
            rect.y += rect.height - 2;
            rect.height -= 1;
            TelmezoGradientDrawer.paintGradiendRect(g, rect, TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR1, TelmezoLookAndFeel.BOTTOM_BLUE_GRADIENT_COLOR, true);
            
            final int w = 6;
            // Here x holds the dot's vertical offset and y the horizontal midpoint, so the oval
            // calls take them as (y - 3, x).
            final int x = thumbBounds.height/2 - 3;
            final int y = thumbBounds.width/2;
            
            final Graphics2D g2D = (Graphics2D)g;
            g.setColor(Color.WHITE);
            g2D.fillOval(y - 3, x, w, w);
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(this.bottomBorderOut);
            g2D.drawOval(y - 3, x, w, w);
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            
            // horizontal line
            g.setColor(TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);
            g.drawLine(0, thumbBounds.height, thumbBounds.width, thumbBounds.height);
            
            g.setColor(TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);
            g.drawRect(1, 2, thumbBounds.width - 3, thumbBounds.height - 5);
        }
        
        g.translate(-thumbBounds.x, -thumbBounds.y);
    }

    @Override
    protected void paintTrack(final Graphics g, final JComponent c, final Rectangle trackBounds) {
        // Only the two long edges of the track are drawn: left and right for a vertical bar, top
        // and bottom for a horizontal one. The interior is not filled here, and a disabled bar
        // gets no edges.
        g.translate(trackBounds.x, trackBounds.y);
        
        if (this.scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            if (c.isEnabled()) {
                g.setColor(this.leftBorder);
                g.drawLine(0, 0, 0, trackBounds.height - 1);
                g.drawLine(trackBounds.width - 1, 0, trackBounds.width - 1, trackBounds.height - 1);
            }
        } else {    // horizontal
            if (c.isEnabled()) {
                g.setColor(this.leftBorder);
                g.drawLine(0, 0, trackBounds.width - 1, 0);
                g.drawLine(0, trackBounds.height - 1, trackBounds.width - 1, trackBounds.height - 1);
            }
        }

        g.translate(-trackBounds.x, -trackBounds.y);
    }
 
    @Override
    protected JButton createDecreaseButton(final int orientation) {
        // The value the base UI passes here is a compass direction (NORTH, SOUTH, EAST or WEST),
        // which the button uses to pick its arrow and gradient layout.
        return new TelmezoScrollButton(orientation);
    }
      
    @Override
    protected JButton createIncreaseButton(final int orientation) {
        return new TelmezoScrollButton(orientation);
    }
}

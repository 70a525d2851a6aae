/*
 * Paints a scroll bar arrow button entirely by hand instead of using the BasicArrowButton drawing.
 * Each paint pass fills the button white, lays two gradient halves along it, adds a white
 * highlight and an outer frame, and then draws a triangle whose corners come from the direction
 * and the GAP insets. The model's pressed state changes three things together: where the highlight
 * lines go, a one-pixel smaller arrow, and dark lines along the top and left that make the edge
 * look sunken.
 */
package com.telmezo.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.plaf.basic.BasicArrowButton;

public class TelmezoScrollButton extends BasicArrowButton {

    /**
     * Released arrows use GAP and GAP1 as insets and pressed arrows use GAP1 and GAP2, so pressing
     * moves each arrow corner one pixel inward.
     */
    protected static final int GAP = 4;
    protected static final int GAP1 = GAP + 1;      // to make triangle in the center
    protected static final int GAP2 = GAP + 2;
    
    protected Color leftBorder = TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER;
    protected Color bottomBorderIn = new Color(121,120,116);
    protected Color bottomBorderOut = new Color(181,180,185);
    protected Color rightBorderIn = new Color(121,120,116);
    protected Color rightBorderOut = new Color(212,210,213);

    /**
     * Dark color of the sunken top and left lines, drawn only while the button is pressed.
     */
    protected Color upLeftBorderPressed = new Color(72,71,69);
    
    protected Color arrowColor = Color.WHITE;
    protected Color arrowBorderColor = TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR;
    
    public TelmezoScrollButton(final int orientation) {
        super(orientation);
        // Removes the border so that only the frame drawn in paint outlines the button.
        this.setBorder( null );
    }
    
    @Override
    public void paint(final Graphics g) {
        final Graphics2D g2D = (Graphics2D)g;
        final boolean Pressed = this.getModel().isPressed();
        final int w = this.getSize().width;
        final int h = this.getSize().height;

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);

        g.setColor(TelmezoLookAndFeel.BASE_BG_COLOR);
        
        // Every direction other than NORTH or SOUTH gets its gradients stacked top to bottom.
        if( this.direction != BasicArrowButton.NORTH &&
            this.direction != BasicArrowButton.SOUTH )
        {
            // Example: h 15 gives a rect height of 14, halved to 7, so the first gradient covers y
            // 2 to 9. The second starts at 7 and overlaps the first by 2 px.
            final Rectangle rect = new Rectangle(0, 2, w, h-1);
            rect.height /= 2;
            TelmezoGradientDrawer.paintGradiendRect(g, rect, Color.WHITE, TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR1, true);
            rect.y += rect.height - 2;
            TelmezoGradientDrawer.paintGradiendRect(g, rect, TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR1, TelmezoLookAndFeel.BOTTOM_BLUE_GRADIENT_COLOR, true);
            
            g.setColor( Color.WHITE );
            // Released buttons get a highlight along the top; pressed ones get it along the bottom
            // and right instead.
            if( !Pressed ) {
                g.drawLine(1, 1, w-2, 1);
            } else {
                g.drawLine(1, h-2, w-2, h-2);
                g.drawLine(w-2, 1, w-2, h-2);
            }
            
            g.setColor( this.leftBorder );
            g.drawRect(0, 0, w-1, h-1 );
        } else {    // NORTH and SOUTH
            // NORTH and SOUTH buttons use the same scheme turned 90 degrees, with the halves laid
            // left and right, starting 2 px in.
            final Rectangle rect = new Rectangle(2, 0, w-1, h);
            rect.width /= 2;
            TelmezoGradientDrawer.paintGradiendRect(g, rect, Color.WHITE, TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR1, false);
            rect.x += rect.width - 2;
            TelmezoGradientDrawer.paintGradiendRect(g, rect, TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR1, TelmezoLookAndFeel.BOTTOM_BLUE_GRADIENT_COLOR, false);
            
            g.setColor(Color.WHITE);
            if( !Pressed ) {
                g.drawLine(1, 1, 1, h-2);
            } else {
                g.drawLine(1, h-2, w-2, h-2);
                g.drawLine(w-2, 1, w-2, h-2);
            }
            
            g.setColor( this.leftBorder );
            g.drawRect(0, 0, w-1, h-1 );
        }
        
        // Each polygon has four points, the last repeating the first, and the apex sits at span +
        // 1 across the button. Example for NORTH, 15 by 15, released: span is 6 and the points are
        // (4,10), (7,4) and (10,10). Pressed, they are (5,9), (7,5) and (9,9).
        int[] xPoints = new int[0];
        int[] yPoints = new int[0];
        int span;

        switch( this.direction ) {
            case NORTH: 
                span = (w-2)/2;
                if( Pressed ) {
                    xPoints = new int[] { GAP1, span+1, w-GAP2, GAP1 };
                    yPoints = new int[] { h-GAP2, GAP1, h-GAP2, h-GAP2 };
                } else {
                    xPoints = new int[] { GAP, span+1, w-GAP1, GAP };
                    yPoints = new int[] { h-GAP1, GAP, h-GAP1, h-GAP1 };
                }
                break;
            case SOUTH:
                span = (w-2)/2;
                if( Pressed ) {
                    xPoints = new int[] { GAP1, span+1, w-GAP2, GAP1 };
                    yPoints = new int[] { GAP1, h-GAP2, GAP1, GAP1 };
                } else {
                    xPoints = new int[] { GAP, span+1, w-GAP1, GAP };
                    yPoints = new int[] { GAP, h-GAP1, GAP, GAP };
                }
                break;
            case EAST:
                span = (h-2)/2;
                if( Pressed ) {
                    xPoints = new int[] { GAP1, w-GAP2, GAP1, GAP1 };
                    yPoints = new int[] { GAP1, span+1, h-GAP2, GAP1 };
                } else {
                    xPoints = new int[] { GAP, w-GAP1, GAP, GAP };
                    yPoints = new int[] { GAP, span+1, h-GAP1, GAP };
                }
                
                break;
            case WEST:
                span = (h-2)/2;
                if( Pressed ) {
                    xPoints = new int[] { w-GAP2, GAP1, w-GAP2, w-GAP2};
                    yPoints = new int[] { GAP1, span+1, h-GAP2, GAP1 };
                } else {
                    xPoints = new int[] { w-GAP1, GAP, w-GAP1, w-GAP1};
                    yPoints = new int[] { GAP, span+1, h-GAP1, GAP };
                }
                break;
            default:
                break;
        }
        
        // The arrow is filled in arrowColor and then outlined with antialiasing, which is switched
        // off again afterwards.
        final Polygon polygon = new Polygon( xPoints, yPoints, 4 );
        g.setColor( this.arrowColor );
        g.fillPolygon( polygon );
        g.setColor( this.arrowBorderColor );
        
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawPolygon( polygon );
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    
        // When pressed, the outer edge is redrawn in the frame color and a dark line goes just
        // inside the top and left. Together with the white bottom and right lines drawn earlier,
        // this makes the button look pushed in.
        if( Pressed ) {
            if( this.direction != BasicArrowButton.NORTH &&
                this.direction != BasicArrowButton.SOUTH )
            {
                g.setColor(this.leftBorder);
                g.drawLine(0, 0, w, 0);

                g.setColor(this.upLeftBorderPressed);
                g.drawLine(1, 2, 1, h-2);
                g.drawLine(1, 1, w-2, 1);
            } else {
                g.setColor(this.leftBorder);
                g.drawLine(0, 0, 0, h);

                g.setColor(this.upLeftBorderPressed);
                g.drawLine(2, 1, w-2, 1);
                g.drawLine(1, 1, 1, h-2);
            }
        }
    }
}

/*
 * Wraps a component under a clickable header that folds and unfolds it. The folded state is just
 * the wrapped component's visibility: setFolded hides or shows the component and isFolded reads it
 * back. One ArrowMouseListener is shared by the arrow label and the header panel, and a press on
 * either toggles the fold and updates the arrow icon. setFoldingEnabled detaches that listener or
 * reattaches it. The header paints a gradient with border lines, and adds a bottom line only while
 * the component is folded.
 */
package com.cydavik.cc.ui.utils.component;

import com.telmezo.plaf.TelmezoGradientDrawer;
import com.telmezo.plaf.TelmezoLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CollapsablePane extends JPanel {  
    private static final int DEFAULT_ICON_SIZE_17 = 17;
    
    private JLabel lblArrow ;  
    private JPanel pnlHeader;
    
    private Component component;
    private ArrowMouseListener arrowMouseListener;
     
    
    public CollapsablePane(Component component, String label){
        // Passes a null arrow colour, so the arrow is drawn black, along with the lighter-blue
        // border colour, default gradient colours and a full border.
        this(component, label, null, TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, null, null, false);                
    }
    
    public CollapsablePane(final Component component, String label, Color icon, final Color border, final Color gradientTop, final Color gradientBottom, boolean drawBorderTopOnly){
            
        this.component = component;
                
        // A JPanel gets a line border in the border colour unless only the header's top edge is
        // drawn. Components of other types get no border.
        if(component instanceof JPanel && !drawBorderTopOnly)                        
            ((JPanel)component).setBorder(BorderFactory.createLineBorder(border));
        
        setLayout(new BorderLayout());
        
        pnlHeader = new JPanel(){

            @Override
            protected void paintComponent(Graphics g) {                
                super.paintComponent(g);  
                if(isVisible()){
                    // When gradientTop is null, both ends of the gradient fall back to the
                    // look-and-feel's blue pair.
                    Color top = gradientTop == null ? TelmezoLookAndFeel.TOP_BLUE_BG_GRADIENT_COLOR: gradientTop;
                    Color bottom = gradientTop == null ? TelmezoLookAndFeel.BOTTOM_BLUE_BG_GRADIENT_COLOR : gradientBottom;
                    
                    TelmezoGradientDrawer.paintGradiendRect(g, getVisibleRect(), top, bottom, true);
                    g.setColor(border);
                    // The top edge is always drawn. The side edges are drawn only in full-border
                    // mode, and there the bottom edge is added while folded, because the hidden
                    // component no longer sits below the header to close the box.
                    g.drawLine(0, 0, getWidth(), 0);
                    if(!drawBorderTopOnly){
                        g.drawLine(0, 0, 0, getHeight()-1);                    
                        g.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1);
                        if(isFolded())
                            g.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
                    }
                }
            }
                
        };
         
        pnlHeader.setLayout(new FlowLayout(FlowLayout.LEFT, 0,0));
                             
        // The arrow is 17 pixels and starts in its expanded state.
        ArrowIcon arrowIcon = new ArrowIcon(true, DEFAULT_ICON_SIZE_17, icon==null ? Color.BLACK : icon);
        
        lblArrow = new JLabel(arrowIcon);    
        lblArrow.setForeground(Color.WHITE);
        
        arrowMouseListener = new ArrowMouseListener(component, lblArrow, arrowIcon);
        
        lblArrow.addMouseListener(arrowMouseListener);
        pnlHeader.addMouseListener(arrowMouseListener);        
        pnlHeader.add(lblArrow);
        
        JLabel lblTitle = new JLabel(label+"  ");
        lblTitle.setForeground(icon);
               
        pnlHeader.add(lblTitle);
                                                 
        add(pnlHeader, BorderLayout.NORTH);
        
        add(component, BorderLayout.CENTER);
    }   
    
    
    private class ArrowMouseListener extends MouseAdapter {
        private final Component component;
        private JLabel lblArrow;
        private final ArrowIcon arrowIcon;
        
        public ArrowMouseListener(Component component, JLabel lblArrow, ArrowIcon arrowIcon) {
            this.component = component;
            this.lblArrow = lblArrow;
            this.arrowIcon = arrowIcon;
        }


        @Override
        public void mousePressed(MouseEvent e) {            
            
            setFolded(!isFolded());        
            
            // The icon state is read back from the component's visibility after the toggle, so the
            // arrow matches what is actually shown.
            arrowIcon.setExpaned(component.isVisible());
            lblArrow.repaint();
        }     

        
        
    }
    
    /**
     * If foldingEnabled is set to false, component's folding is disabled 
     */
    public void setFoldingEnabled(boolean foldingEnabled) {                
        // Removing the listener before optionally adding it again keeps at most one registration
        // on each target, so repeated calls with true do not make a single press toggle twice.
        if (lblArrow != null && pnlHeader != null) {
            lblArrow.removeMouseListener(arrowMouseListener);
            pnlHeader.removeMouseListener(arrowMouseListener);
            
            if (foldingEnabled) {
                lblArrow.addMouseListener(arrowMouseListener);
                pnlHeader.addMouseListener(arrowMouseListener);
            }
        }
    }
    
    public boolean isFolded() {
        return !component.isVisible();
    }
    
    public void setFolded(boolean folded) {
        component.setVisible(!folded);            
    }
    
    
    
}

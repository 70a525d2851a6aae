package com.cydavik.cc.ui.utils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Custom JComponent that will be used as a glass pane for the application.
 */
public class GlassPane extends JComponent implements AWTEventListener {
    private JRootPane rootPane;
    
    public GlassPane(JRootPane rootPane) {
        // Swallow mouse and key events that should not reach the components
        // below while the overlay is shown
        addMouseListener(new MouseAdapter() {});
        addKeyListener(new KeyAdapter() {});
        
        this.rootPane = rootPane;
    }
    
    /** Implemented from the AWTEventListener interface. Deals with any Key
     * events that are being sent while overlay is shown. */
    public void eventDispatched(AWTEvent awte) {
        Object source = awte.getSource();
        
        if (awte instanceof KeyEvent) {
            if (source instanceof Component) {
                // Only key events whose source lies under this root pane are consumed; other
                // windows still get keys.
                if ( rootPane != null && rootPane.getRootPane() == 
                    SwingUtilities.getRootPane((Component) source)) {
                    
                    // Consume anything being sent to the root pane
                    ((KeyEvent) awte).consume();
                }
            } 
        }
    }    
    
    /**
     * Sets whether the overlay glass pane is mounted on the root pane
     * @param mount true to show the glass pane, false to hide it
     */
    public void setMounted(boolean mount) {
        if (rootPane != null ) {
            // The pane is installed lazily on first mount, and only when it is not already
            // installed.
            if (rootPane.getGlassPane() != this ) {
                rootPane.setGlassPane(this);
            }
        }
        
        setVisible(mount);
    }
    
    /** Overridden implementation so that listeners are setup when code
     * requests the component be displayed. */
    public void setVisible(boolean value) {
        if (value) {
            // Register the key listener that will watch for all key events
            // going to the root pane
            Toolkit.getDefaultToolkit().addAWTEventListener(this, 
                AWTEvent.KEY_EVENT_MASK);
            // Focus is taken so key events stop reaching the component that had it.
            requestFocus();     
        } else {
            // Unregister the listener
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        }
        
        super.setVisible(value);
    }
}

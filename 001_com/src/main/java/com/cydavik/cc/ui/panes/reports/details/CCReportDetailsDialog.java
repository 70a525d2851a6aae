package com.cydavik.cc.ui.panes.reports.details;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Base for report detail dialogs, which are owned by a new hidden frame and not by an existing
 * window.
 */
public class CCReportDetailsDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    
    /**
     * A fresh frame is made on every call. Its icon is a 1x1 transparent image, and the dialog
     * shows that frame's icon.
     */
    public static JFrame getFrame(){
        JFrame fr = new JFrame();
        Image icon = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB_PRE);
        fr.setIconImage(icon);
        return fr;
    }
    
    public CCReportDetailsDialog() {
        super(getFrame());
    }

    /**
     * Hook where a report dialog builds its content; each subclass calls it from its own
     * constructor once its fields are set. The base dialog adds no components of its own.
     */
    protected void initComponents() {
    }

}

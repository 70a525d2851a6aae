package com.cydavik.cc.ui.utils.menu;

import com.cydavik.cc.ui.CCContext;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenuItem;

/**
 * Wrapper menu item that delegates actions and listens to enable events.
 * 
 * This class also sets the help window pane before the action is delegated.
 */
public class PopupMenuItem extends JMenuItem implements ActionListener, PropertyChangeListener {

    protected JMenuItem mi;
 
    private CCContext ctx = null;
    private Component source = null;
    
	public PopupMenuItem(JMenuItem mi) {
		// Text and icon are copied once here; later label changes reach this item through
		// propertyChange.
		super(mi.getText(), mi.getIcon());
		this.mi = mi;
		addActionListener(this);
		// Listening on the wrapped item keeps this item's enabled state and label in step with it.
		mi.addPropertyChangeListener(this);
		setEnabled(mi.isEnabled());
	}
	
	public PopupMenuItem(JMenuItem mi, CCContext ctx, Component source) {
	    this(mi);
	    this.ctx = ctx;
	    this.source = source;
	}
	
    public void actionPerformed(ActionEvent ae) {
        if(source != null) {
            // The help pane is updated before the wrapped action runs; ctx must be non-null
            // whenever source is set.
            ctx.setHelpOnWindowPane(source);
        }
		mi.doClick();
	}
    
    public void propertyChange(PropertyChangeEvent pce) {
        setEnabled(mi.isEnabled());
        setLabel(mi.getLabel());
    }
}

/*
 * Top-level frame for the guided setup. It switches the look and feel, builds the GuidedSetupPane,
 * registers the pane on the context before initialising it, installs the menu, and passes window
 * closing on to the guided context's close.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;
import com.cydavik.cc.ui.utils.component.CCFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.UIManager;

public class GuidedSetupDialog extends CCFrame implements CCWindow
{
	private CCContext ctx;
	private GuidedSetupPane setupPane;
	private GuidedSetupMenu menuBar;

	public GuidedSetupDialog(final CCContext ctx)
	{
		// A failed look-and-feel switch is only printed, and construction continues with the
		// current look and feel.
		try {
			UIManager.setLookAndFeel("com.telmezo.plaf.TelmezoLookAndFeel");
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		this.ctx = ctx;
		
		setupPane = new GuidedSetupPane( ctx, this );
		// Registered before initComponents so that code reached during initialisation can already
		// find the pane through ctx.getGuidedSetup().
		ctx.setGuidedSetup( setupPane );
		setupPane.initComponents();

		setContentPane( setupPane );
		pack();

		menuBar = new GuidedSetupMenu( ctx );
		setJMenuBar( menuBar );

        setTitle( ctx.getResourceBundle().getString( "ttl_guided_setup" ) );
		
        addWindowListener( new WindowAdapter(){
        	 public void windowClosing(WindowEvent e) {
        		 ctx.getGuidedSetup().getContext().close();
             }
          });				
	}


	public void updateMenu()
	{
		menuBar.update();
	}

	public static void main(String[] argv){
	}

	/**
	 * Focus goes to the tree in the control panel rather than to the frame itself.
	 */
	public void requestFocus() {
		setupPane.getPnlControl().getTree().grabFocus();
	}
	
	public String getShortName() {
	    return "Guided Setup";
	}
}

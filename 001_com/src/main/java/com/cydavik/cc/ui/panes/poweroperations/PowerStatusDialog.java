/*
 * Shows a Swing frame with a growing HTML log of one power operation's progress across a set of
 * interface or port keys. The constructor registers the frame in the context's power status dialog
 * cache under the operation id, builds the layout, subscribes to eventer events, moves the frame
 * to the top right of the root pane and shows it. eventReceived sends interface power events
 * through processInterfacePowerOperationEvent, which filters them by operation id and by
 * duplicates, and matches port finished events by key. Each handled event appends an HTML fragment
 * to powerEvents and may remove a finished key from interfacePKs; when that list empties, a
 * completion line is added, and the whole buffer is rendered again. Closing through the window or
 * the Close button removes both the cache entry and the listener.
 */
package com.cydavik.cc.ui.panes.poweroperations;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationFinishedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationRequestEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationWarningEvent;
import com.cydavik.cc.bl.event.objects.port.PortPowerOperationFinishedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.CommandCenterStatusBar;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.CCFrame;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class PowerStatusDialog extends CCFrame implements CCWindow, EventerListener{
	
	//context
	private 					CCContext					ctx					= null;
	/**
	 * Supplies the localized texts: getMessage fills placeholders from a String array, and
	 * getString returns a plain label.
	 */
	private 					CCResourceBundle			resource			= null;
							
	//components
	private 					CommandCenterStatusBar		statusBar			= null;						
	private 					JButton						btnClose			= null;
	private 					BaseHeaderPane   			headerPane			= null;
	private 					JEditorPane					textPane			= null;
	private 					JPanel						mainPanel			= null;
	private						JScrollPane					editorScroll		= null;
	
	//Data
	private						Integer							powerOperationId	= null;
	/**
	 * Holds every fragment appended so far and is never cleared. Each fragment is a font element
	 * followed by a br tag, and resetText wraps the whole buffer in html and body tags.
	 */
	private						StringBuffer					powerEvents			= null;
	/**
	 * Keys still waiting for a finished event. This is the caller's list object itself, so
	 * removals here change that list too. Port keys from PortPowerOperationFinishedEvent are
	 * looked up here as well, and contains and remove depend on the keys' equals.
	 */
	private 					List							interfacePKs		= null;
	/**
	 * Becomes true at the first interface event whose operation id matches, even if that event is
	 * then dropped as a duplicate, and is never reset.
	 */
	private						boolean							idProcessed			= false;
	//This is a map of all the last power events received. It will be used to check for event filtering.
	private						Map<InterfacePK, InterfacePowerOperationEvent>	lastPowerEventMap 	= null;	
	
	
	/**
	 * The title is set before initComponents because the header pane reads getTitle(). powerEvents
	 * is created before initComponents because resetText reads it.
	 */
	public PowerStatusDialog(CCContext ctx, List interfacePKs, Integer powerOperationId, String dialogTitle) {
		//initializations:
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.interfacePKs = interfacePKs;
		// The cache entry keyed by powerOperationId exists before the frame is built or shown.
		ctx.getPowerStatusDialogsCache().addOperationToDialog(powerOperationId, this);
		this.setTitle(dialogTitle);
		this.powerOperationId = powerOperationId;
		lastPowerEventMap	= new HashMap<InterfacePK, InterfacePowerOperationEvent>();
		
		this.powerEvents = new StringBuffer();
		
		// Only a user close fires windowClosing, so the Close button repeats the same cleanup
		// itself.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				// Closing the window removes the cache entry and the eventer listener.
				ctx.getPowerStatusDialogsCache().removeDialog(powerOperationId);
				ctx.getAccess().removeEventerListener(PowerStatusDialog.this);
			}
		});
		
		
        //set look and feel
        try {
            // Changes the look and feel globally through UIManager, which affects components
            // created afterwards. A failure is only printed, and the dialog is still built with
            // the current look and feel.
            UIManager.setLookAndFeel("com.telmezo.plaf.TelmezoLookAndFeel");
        } catch (Exception exc) {
            exc.printStackTrace();
        }

		mainPanel = new JPanel();
        this.setContentPane(mainPanel);
		
        //initialize and place the components
        initComponents();
	   
		//register for events from access
		ctx.getAccess().addEventerListener(this);
		// Must run after initComponents, because it uses the size that setDialogSize set.
		initDialogLocation();
		this.setVisible(true);
	}

	/**
	 * Aligns the frame's right edge with the root pane's right edge. Example: the root pane is at
	 * (100,50) with width 1200 and the dialog is 600 wide, so x = 100+1200-600 = 700 and y = 50.
	 * This replaces the provisional location set in initComponents.
	 */
	private void initDialogLocation() {
		// Calculate and set dialog location: top right corner of the root pane
		Point p = this.ctx.getRootPane().getLocationOnScreen();
		int x = p.x + ctx.getRootPane().getSize().width - this.getSize().width;
		int y = p.y;
		this.setLocation(x, y);
		
	}
	
    /**
     * Gets the short name of the window. This string should fit on the menu
     *
     * @return String
     */
	@Override
    public String getShortName() {
        // A fixed label that does not come from the resource bundle.
        return ("Power - Status");
    }

    /**
     * Updates the main menu items and toolbar icons. No icons
     */
	@Override
    public void updateMenu() {
        //do nothing for now
    }
	
    
    /**
     * Creates UI components and binds them to the frame
     *
     */
	private void initComponents(){
		 
		//set layout and location
		this.getContentPane().setLayout(new GridBagLayout());
		// A provisional position that initDialogLocation later overrides.
		this.setLocationRelativeTo(this.ctx.getMainPane());
		
		//status bar
		statusBar = new CommandCenterStatusBar(ctx);
		//set the logged in user name
		statusBar.setUserName(ctx.getAccess().getLoginID().getUsername());

		//header pane
		headerPane = new BaseHeaderPane(ctx, this.getTitle(), null);
		
		//close actions
		btnClose = new JButton();
		btnClose.setAction(new CloseAction());

        //status message text pane	
        textPane = new JEditorPane("text/html","");
        textPane.setEditable(false);
        editorScroll = new JScrollPane(textPane);
        editorScroll.setBorder(BorderFactory.createLineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR));
        editorScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // pack uses this preferred size, but setDialogSize then replaces the frame size.
        editorScroll.setPreferredSize(new Dimension(250,145));
        editorScroll.setMinimumSize(new Dimension(10,10));
        // With this maximum, the large value set in resetText is clamped by the scroll bar's range
        // model, which pins the view to the bottom.
        editorScroll.getVerticalScrollBar().setMaximum(100);
        // Renders an empty body here, because no events have been appended yet.
        resetText();
       		
		//lay out the various components
        mainPanel.add(headerPane, 
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // This row alone has a vertical weight of 1.0, so the log takes all extra height, while
        // the header and status bar stretch only horizontally.
        mainPanel.add(editorScroll, 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
                        GridBagConstraints.BOTH, new Insets(1, 2, 1, 2), 0, 0));
        // The button keeps its natural size and sits at the right edge of its row.
        mainPanel.add(btnClose, 
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        mainPanel.add(statusBar, 
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
        
        // Set frame size so that it is readable
        pack();
        // Overrides the size chosen by pack.
        setDialogSize();
	}

    /**
     * Sets the dialog size to half the width and height of the root pane.
     */
    private void setDialogSize() {
        // Dimension.setSize(double,double) rounds up, so a 1601x900 root pane gives a dialog of
        // 801x450.
        Dimension rootPaneDimension = ctx.getRootPane().getSize();
        double height = rootPaneDimension.getHeight();
        double width = rootPaneDimension.getWidth();
        Dimension dialogDimension = new Dimension();
        dialogDimension.setSize(width/2, height/2);
        setSize(dialogDimension);
    }	
	
	/**
	 * Handles only logout, interface power and port power finished events; all other event types
	 * are ignored.
	 */
	@Override
	public void eventReceived(CCEvent event) {
		if(event instanceof LogoutEvent){
			LogoutEvent lev = (LogoutEvent)event;
			CCLoginID logoutID = lev.getLoginId();
			CCLoginInfo logoutInfo = lev.getLoginInfo();
			CCLoginID logedID = this.ctx.getAccess().getLoginID();
			CCLoginInfo logedInfo = this.ctx.getAccess().getLoginInfo();
			
			// The login ids must match. A logout that carries no login info matches any session of
			// that id; otherwise the login info must match too.
			if(logedID.equals(logoutID) && (logoutInfo == null || logedInfo.equals(logoutInfo))){
				this.ctx.getPowerStatusDialogsCache().removeDialog(this.powerOperationId);
				this.dispose();
			}
		}else if(event instanceof InterfacePowerOperationEvent){
			InterfacePowerOperationEvent powerEvent = (InterfacePowerOperationEvent)event;
			processInterfacePowerOperationEvent(powerEvent);		
		}else if(event instanceof PortPowerOperationFinishedEvent){
			PortPowerOperationFinishedEvent powerEvent = (PortPowerOperationFinishedEvent)event;
			// A port event carries no operation id, so only a port this dialog still waits for
			// belongs to its operation; any other port event is ignored.
			if(!this.interfacePKs.contains(powerEvent.getPortPK()))
				return;
			// A null exception means the port operation succeeded.
			if(powerEvent.getException() == null){
               	String msg = resource.getMessage("msg_power_control_operation_success", 
               			new String[]{powerEvent.getOperation().toString(), 
               				this.ctx.getAccess().getPortAccess().getPort(powerEvent.getPortPK()).getPortName()});
				powerEvents.append("<font face=\"" + this.ctx.getDefaultFont().getFamily() + "\" " +
                        "style=\"font-size: " + this.ctx.getDefaultFont().getSize() + "pt\" " +
                        "color=\"black\"><strong>" + msg + "</strong></font><br>\n");
               	// A later event for the same port fails the contains check above, so each port is
               	// reported at most once.
               	this.interfacePKs.remove(powerEvent.getPortPK());
               	//All interfaces have been finished
               	if(this.interfacePKs.size() == 0){
               		msg = resource.getMessage("msg_power_operation_completed", 
               				new String[]{powerEvent.getOperation().toString()});
                    powerEvents.append("<font face=\"" + this.ctx.getDefaultFont().getFamily() + "\" " +
                            "style=\"font-size: " + this.ctx.getDefaultFont().getSize() + "pt\" " +
                            "color=\"black\"><strong>" + msg + "</strong></font><br>\n");
               	}
			}else{
               	String msg = resource.getMessage("msg_power_control_operation_failure", 
               			new String[]{powerEvent.getOperation().toString(), 
               				this.ctx.getAccess().getPortAccess().getPort(powerEvent.getPortPK()).getPortName(),
               				powerEvent.getException().getMessage()});
            	powerEvents.append("<font face=\"" + this.ctx.getDefaultFont().getFamily() + "\" " +
                        "style=\"font-size: " + this.ctx.getDefaultFont().getSize() + "pt\" " +
                        "color=\"red\">" + msg + "</font><br>\n");
               	this.interfacePKs.remove(powerEvent.getPortPK());
               	//All interfaces have been finished
               	if(this.interfacePKs.size() == 0){
               		msg = resource.getMessage("msg_power_operation_completed", 
               				new String[]{powerEvent.getOperation().toString()});
                    powerEvents.append("<font face=\"" + this.ctx.getDefaultFont().getFamily() + "\" " +
                            "style=\"font-size: " + this.ctx.getDefaultFont().getSize() + "pt\" " +
                            "color=\"black\"><strong>" + msg + "</strong></font><br>\n");
               	}
			}
			// A single re-render after all appends for this event.
			redraw();
		}
	}
	
    /**
     * Returns if a power event with corresponding id has been processed
     * @return true once an event for this power operation id has been received
     */
    public boolean isProcessed(){
    	// Reports whether any interface event for this operation id has arrived.
    	return this.idProcessed;
    }	
	
	/**
	 * Checks if an equivalent power event was already processed for the same interface,
	 * and remembers the event otherwise.
	 * @param powerEvent Power event to be checked.
	 * @return true if the event is a duplicate of the last one for its interface
	 */
	private boolean checkEventProcessed(InterfacePowerOperationEvent powerEvent){
		// An event counts as a duplicate only if the stored event for the same interface has the
		// same operation, compared by reference, and the same concrete class. Otherwise the new
		// event replaces the stored one. So request, request drops the second request, but
		// request, warning, request shows all three.
		InterfacePowerOperationEvent lastEvent = lastPowerEventMap.get(powerEvent.getInterfacePk());
		if (null != lastEvent && lastEvent.getOperation() == powerEvent.getOperation() && lastEvent.getClass().equals(powerEvent.getClass()))
			return true;
		
		lastPowerEventMap.put(powerEvent.getInterfacePk(), powerEvent);
		return false;
	}
	
    public void processInterfacePowerOperationEvent(InterfacePowerOperationEvent powerEvent){
    	// A dialog created with a null operation id ignores every interface event.
    	if(this.powerOperationId == null || ! this.powerOperationId.equals(powerEvent.getPowerOperationId()))
    		return;
    	
        // Set before the duplicate check, so a dropped duplicate still marks the operation as
        // seen.
        this.idProcessed = true;
		
		if ( checkEventProcessed( powerEvent ) )
			return;
			 
		if(powerEvent instanceof InterfacePowerOperationFinishedEvent){
			InterfacePowerOperationFinishedEvent finishEvent = (InterfacePowerOperationFinishedEvent)powerEvent;
			// On success, a non-null failure reason is shown in place of the success text.
			if(finishEvent.getIsSuccessful()){
				// Only keys that are still pending produce a line and are removed.
				if(this.interfacePKs.contains(finishEvent.getInterfacePk())){
	               	String msg = resource.getMessage("msg_power_control_operation_success", 
	               		new String[]{finishEvent.getOperation().toString(), finishEvent.getInterfaceName()});
					powerEvents.append("<font face=\"" + this.ctx.getDefaultFont().getFamily() + "\" " +
	                        "style=\"font-size: " + this.ctx.getDefaultFont().getSize() + "pt\" " +
	                        "color=\"black\"><strong>" + ((finishEvent.getFailureReason()!=null)?finishEvent.getFailureReason():msg) + "</strong></font><br>\n");
	               	this.interfacePKs.remove(finishEvent.getInterfacePk());
				}
               	//All interfaces have been finished
               	if(this.interfacePKs.size() == 0){
               		String msg = resource.getMessage("msg_power_operation_completed", 
               			new String[]{finishEvent.getOperation().toString()});
                    powerEvents.append("<font face=\"" + this.ctx.getDefaultFont().getFamily() + "\" " +
                            "style=\"font-size: " + this.ctx.getDefaultFont().getSize() + "pt\" " +
                            "color=\"black\"><strong>" + msg + "</strong></font><br>\n");
               	}
			}else{
				if(this.interfacePKs.contains(finishEvent.getInterfacePk())){
	               	String msg = resource.getMessage("msg_power_control_operation_failure", 
	               			new String[]{finishEvent.getOperation().toString(), 
	               							finishEvent.getInterfaceName(),
	               							finishEvent.getFailureReason()});
	            	powerEvents.append("<font face=\"" + this.ctx.getDefaultFont().getFamily() + "\" " +
	                        "style=\"font-size: " + this.ctx.getDefaultFont().getSize() + "pt\" " +
	                        "color=\"red\">" + msg + "</font><br>\n");
	               	this.interfacePKs.remove(finishEvent.getInterfacePk());
				}
               	//All interfaces have been finished
               	if(this.interfacePKs.size() == 0){
               		String msg = resource.getMessage("msg_power_operation_completed", 
               				new String[]{finishEvent.getOperation().toString()});
                    powerEvents.append("<font face=\"" + this.ctx.getDefaultFont().getFamily() + "\" " +
                            "style=\"font-size: " + this.ctx.getDefaultFont().getSize() + "pt\" " +
                            "color=\"black\"><strong>" + msg + "</strong></font><br>\n");
               	}
			}
		}else if(powerEvent instanceof InterfacePowerOperationWarningEvent){
			InterfacePowerOperationWarningEvent warnEvent = (InterfacePowerOperationWarningEvent)powerEvent;
			// Warnings are appended as given, in green, and leave interfacePKs unchanged.
			String msg = warnEvent.getWarningMessage();
			powerEvents.append("<font face=\"" + this.ctx.getDefaultFont().getFamily() + "\" " +
                    "style=\"font-size: " + this.ctx.getDefaultFont().getSize() + "pt\" " +
                    "color=\"green\">" + msg + "</font><br>\n");
		}else if(powerEvent instanceof InterfacePowerOperationRequestEvent){
			//The request for the interface has been sent.
			String msg = resource.getMessage("ssm_power_operation_on_interface_reques_sent",
					new String[]{getLocalizedPowerControlOperationName(powerEvent.getOperation()),
								powerEvent.getInterfaceName()});
	        // Uses a fixed Verdana 11pt font instead of the context's default font. The operation
	        // name comes from getLocalizedPowerControlOperationName and is null for an operation
	        // not listed there.
	        powerEvents.append("<font face=\"Verdana\" " +
	                "style=\"font-size: 11pt\"  " +
	                "size=\"10pt\">" + msg + "</font><br>\n");			
		}
		redraw();
	 }
	    
	/**
	 * Maps five operations to combo box label keys and returns null for any other operation.
	 */
	private String getLocalizedPowerControlOperationName(PowerControlOperation operation){
		if (PowerControlOperation.POWER_ON.equals(operation)){
			return resource.getString("cmb_power_on");
		}
		if (PowerControlOperation.POWER_OFF.equals(operation)){
			return resource.getString("cmb_power_off");
		}
		if (PowerControlOperation.POWER_CYCLE.equals(operation)){
			return resource.getString("cmb_power_cycle");
		}
		if (PowerControlOperation.POWER_GRACEFUL_OFF.equals(operation)){
			return resource.getString("cmb_power_graceful_off");
		}
		if (PowerControlOperation.POWER_SUSPEND.equals(operation)){
			return resource.getString("cmb_power_suspend");
		}
		return null;
	}
	 
	private void redraw(){
		resetText();
	}   	
	
	/**
     * Resets the text pane to show the collected power events and scrolls to the end
     */
    private void resetText() {
        // Rebuilds the whole document on each update, so the cost grows with the length of the
        // log.
        String buf = "<html><body>\n" +
            powerEvents.toString() + " \n " +
            "</body></html>";
        textPane.setText(buf);
        // The value is clamped to the scroll bar's maximum minus its extent, which scrolls to the
        // newest line.
        editorScroll.getVerticalScrollBar().setValue(1000000);
    }
	
	
	
	/**
	 * Closes the dialog and removes the dialog from the cache of dialogs
	 *
	 */
	private class CloseAction extends AbstractAction {

		public CloseAction() {
			// The button label is fixed and does not come from the resource bundle.
			super("Close");
		}

		public void actionPerformed(ActionEvent e) {
			// dispose does not fire windowClosing, so the cache entry and listener are removed
			// here before disposing.
			ctx.getPowerStatusDialogsCache().removeDialog(powerOperationId);
			(ctx.getAccess()).removeEventerListener(PowerStatusDialog.this);
			dispose();
		}
	}
	
	
	
}

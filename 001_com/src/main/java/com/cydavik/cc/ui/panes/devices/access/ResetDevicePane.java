/*
 * Shows a read-only dialog with the selected device's name and, on OK, asks the appliance access
 * layer to reset that device. showPaneDelegated captures the selected appliance and fills the name
 * field. The OK action later resets that captured appliance, so it depends on that call having run
 * first. On success the action logs the reset and posts a status message; Cancel uses HideAction
 * on this pane.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ResetDevicePane extends CCPane {

    private JButton btnResetDevice;
    private JButton btnCancel;

    private JLabel lblDeviceName;
    private JTextField tfDeviceName;
	
	private Appliance appliance;    

	public ResetDevicePane( CCContext ctx )
	{
		super( ctx );
		// The pane's help page; each control also carries its own anchor within that page.
		putClientProperty("help_page", "resetDevice.html");
	}

    /**
     * Row 1 pairs the label with a stretching name field. Row 2 holds the OK and Cancel buttons,
     * spanning both columns, anchored bottom-right and given all vertical weight so they stay at
     * the bottom.
     */
    public void initComponents() {
    	
    	lblDeviceName = new JLabel(resource.getString("fld_device_name"));
    	add(lblDeviceName, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0, 0)); 
    	
    	tfDeviceName = new BTextField();
        tfDeviceName.putClientProperty("help_page","resetDevice.html#deviceName" );
        // The name is shown for confirmation only and cannot be edited.
        tfDeviceName.setEditable(false);
        add(tfDeviceName, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0, 0)); 

        btnResetDevice = new JButton( new ResetDeviceHeavyAction() );
        btnResetDevice.putClientProperty("help_page","resetDevice.html#okButton" );
        setEnterButton( btnResetDevice );
        
        btnCancel = new JButton( new HideAction( this,
                                                 resource.getString( "btn_cancel" ) ) );
        btnCancel.putClientProperty("help_page","resetDevice.html#cancelButton" );
        setEscapeButton( btnCancel );
        
        JPanel pnlButtons = GUIUtils.constructButtonsPane( new Object[]{btnResetDevice,
                                                                        btnCancel}, false );
        add( pnlButtons,
             new GridBagConstraints( 0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
                                     GridBagConstraints.NONE,
                                     new Insets( 0, 0, 4, 5 ), 0, 0 ) );
        
    }

    public String getTitle() {
        return resource.getString( "main_reset_device" );
    }
    
    /**
     * Matches the two grid columns used in initComponents.
     */
    public int getColumnsCount()
    {
    	return 2;
    }
    
    /**
     * Returns false and leaves the field untouched when no device is selected; otherwise stores
     * the device for the OK action and shows its name.
     */
    public boolean showPaneDelegated() {
    	appliance = pnlMain.getSelectedDevice();
    	if(appliance == null)
    		return false;
    	
    	tfDeviceName.setText(appliance.getName());

        return true;
    }

    public void actionPerformed( ActionEvent ae ) {
        ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

        ae.getActionCommand();

        ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }

    // ------------------------------------------------------------
    // 	ACTIONS
    // ------------------------------------------------------------

    /**
     * Resets the selected device
     */
    private class ResetDeviceHeavyAction extends CCProgressAction {

        public ResetDeviceHeavyAction() {
            super( ResetDevicePane.this.ctx, ResetDevicePane.this.resource.getString( "btn_ok" ) );
        }

        protected String getStatusMessage() {
            return resource.getString( "stm_reset_device" );
        }

        /**
         * Resets by the captured appliance's primary key and returns the Boolean outcome. Logging
         * and the status message happen only when it is true; false is returned with no message
         * here.
         */
        protected Object execute() {

            boolean succ = access.getApplianceAccess().resetAppliance(
            					(AppliancePK)appliance.getPrimaryKey());
            if ( succ ) {
                ctx.getLog().logExec( "logx_reset_device",
                                      new Object[]{appliance.getName()} );
                ctx.getStatusPane().setStatus(resource.getString("ssm_device") + appliance.getName(),
                							   resource.getString("ssm_reset_device"));
                ctx.getStatusPane().showPane();
            }

            return succ ;
        }
    }
}

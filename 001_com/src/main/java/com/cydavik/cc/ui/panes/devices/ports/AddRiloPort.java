/*
 * Lets the user name a RILO port for a device and then adds it. preExecute reads the device and
 * port from the "cp_device" and "cp_port" client properties, and execute loads nothing.
 * postExecute copies the device name and current port name into the fields. OK runs an inner
 * action that checks the name is not empty and writes it into the port. It then sends a copy to
 * the port access layer and, on success, logs the addition and updates the status pane.
 */
package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddRiloPort extends CCActionPane {

    private JButton btnAdd;
    private JButton btnCancel;
    private JLabel lblDeviceName;
    private JTextField tfDeviceName;
    private JLabel lblPortName;
    private JTextField tfPortName;
    
    private Appliance appliance;
    private RiloPort port;
    
    public AddRiloPort(CCContext ctx){
        super(ctx);
        putClientProperty( "help_page",	"addRiloPort.html" );
    }
    
    public void initComponents() {
        
        lblDeviceName = new JLabel(resource.getString("fld_device_name"));
        // Components sit on grid rows 1, 3 and 4; rows 0 and 2 hold nothing, so GridBagLayout
        // gives them no height. Labels have weightx 0 and fields weightx 1, so the fields take the
        // extra width.
        add(lblDeviceName, new GridBagConstraints (0,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,0),0,0));

        tfDeviceName = new BTextField();
        tfDeviceName.putClientProperty( "help_page",	"addRiloPort.html" );
        // The device name is shown only; the port name field is the single editable input.
        tfDeviceName.setEditable(false);
        add(tfDeviceName, new GridBagConstraints (1,1,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,0,2,2),0,0));        
        
        lblPortName = new JLabel(resource.getString("fld_port_name"));
        add( lblPortName, new GridBagConstraints (0,3,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,0),0,0) );
        tfPortName = new BTextField();
        tfPortName.putClientProperty( "help_page",	"addRiloPort.html#portName" );
        add(tfPortName, new GridBagConstraints (1,3,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,0,2,2),0,0));
        
        btnAdd = new JButton( new AddRiloPortHeavyAction() );
        btnAdd.putClientProperty( "help_page",	"addRiloPort.html#okButton" );
        setEnterButton( btnAdd );
        btnCancel = new JButton( new HideAction(this, resource.getString("btn_cancel")) );
        btnCancel.putClientProperty( "help_page",	"addRiloPort.html#cancelButton" );
        setEscapeButton( btnCancel );
        JPanel pnlButtons = GUIUtils.constructButtonsPane( new Object[]{btnAdd, btnCancel}, false);
        // The button strip spans both columns and is anchored EAST, so the buttons sit at the
        // right.
        add( pnlButtons, new GridBagConstraints (0,4,2,1,1,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,4,5),0,0));

        btnAdd.putClientProperty( "GUI_MANAGED_STATE_COMPONENTS", "" );        
    }
    
    public String getTitle() {
        return resource.getString("main_add_rilo_port");
    }

    public int getColumnsCount() {
        return 2;
    }
    
    protected void preExecute() {
        super.preExecute();

        // fillInValues reads a name from both objects with no null check, so callers must set both
        // properties.
        appliance = (Appliance)getClientProperty( "cp_device" );
        port = (RiloPort)getClientProperty("cp_port");
    }
    
    /**
     * There is nothing to load in the background; the fields are filled in postExecute from the
     * objects already read.
     */
    protected Object execute() {
        return null;
    }
        
    @Override
    protected void postExecute(Object obj) {
        fillInValues();
        
        shouldShowPanel = true;
        super.postExecute(obj);
    }
    
    protected String getStatusMessage() {
        return ( resource.getString( "stm_load_pane" ) );
    }
    
    private void fillInValues() {
        tfDeviceName.setText( appliance.getName() );
        tfPortName.setText( port.getPortName() );
    }
    
    public void hidePaneDelegated() {
    }
    
    public void grabFocusDelegated() {
        // Focus goes to the port name, since that is the only field the user can change.
        tfPortName.grabFocus();
    }
    
    public void actionPerformed( ActionEvent ae ) {
        ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );        
            ae.getActionCommand();
                
        ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }


    /**
     * AddRiloPort heavy action
     */
    private class AddRiloPortHeavyAction extends CCProgressAction implements Validator {

        public AddRiloPortHeavyAction() {
            // The button label and context come from the outer pane, as this constructor takes no
            // arguments.
            super(AddRiloPort.this.ctx, AddRiloPort.this.resource.getString("btn_ok") );
        }
        
        protected String getStatusMessage() {
            return (AddRiloPort.this.resource.getString("stm_add_rilo_port_device"));
        }
        
        protected Object execute() {
            // The edited name is written into the shared port first. Then a fresh RiloPort
            // receives its values, and that copy is what gets sent to addPort.
            port.setPortName( tfPortName.getText() );
            
            RiloPort addPort = new RiloPort();
            addPort.copyValuesFrom(port, port.getCopyNullValues());
            
            // On true, the log entry uses the copy's name and the status pane uses the shared
            // port's name; both now hold the edited text.
            boolean succ = AddRiloPort.this.access.getPortAccess().addPort( addPort, "", false );
            
            if( succ ) {
                ctx.getLog().logExec( "logx_add_port", new Object[]{addPort.getPortName()} );
                ctx.getStatusPane().setStatus(AddRiloPort.this.resource.getString("ssm_port") + " " +
                        port.getPortName(), AddRiloPort.this.resource.getString("ssm_add_port"));
                ctx.getStatusPane().showPane();
            }
            return succ;
        }

        /**
         * Returns hdr_add_port_name_miss when ValidationUtils.checkEmptyString flags the typed
         * name, and null otherwise.
         */
        public String validate() {
            String portName = tfPortName.getText();
            if (ValidationUtils.checkEmptyString(portName))
               return AddRiloPort.this.resource.getString( "hdr_add_port_name_miss" );            
        
           return null;
        }

        public boolean shouldDisplayMessage() {
           return true;   
        }          
    }

    @Override
    public String getInvitationMessage() {
        return resource.getString("hdr_add_port");
    }    
}

/*
 * Pane for viewing and switching the power of one outlet port. preExecute takes the port from the
 * "cp_port" client property. execute loads its status, branching on RiloPort versus OutletPort,
 * and postExecute fills in the name and the On/Off radio buttons. The On, Off and Recycle controls
 * go through actionPerformed, which asks for confirmation and then runs one of three blocking
 * actions. These send status codes 0, 1 and 2 respectively for the same port. The isOn field is
 * shared by all of these: it guards the clicks and is updated from the load result and from each
 * action's outcome, and the radio buttons are reselected when the user declines or a request
 * fails.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.RiloOutletStatus;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;
import com.cydavik.cc.bl.objects.persistable.port.snmppdu.SNMPPduOutletPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.blocking.CCGlassGuiBlockingExecutable;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class OutletPowerManagerPane extends CCActionPane {
    /**
     * Action commands set on the radio buttons and the recycle button and matched in
     * actionPerformed.
     */
    private static final String CMD_ON = "CMD_ON";
    private static final String CMD_OFF = "CMD_OFF";
    private static final String CMD_RECYCLE = "CMD_RECYCLE";
    
    private JButton btnCancel;
    /**
     * Assigned in preExecute and read by the load logic and by all three inner actions, so it must
     * be set before any of them run.
     */
    private Port outletPort;
    private JLabel lblName;
    private JTextField tfName;
    private JRadioButton rbtOn;
    private JRadioButton rbtOff;
    private JButton btnReset;
    /**
     * Last known power state of the outlet, kept in step with the radio buttons by setOnOff and by
     * the On/Off actions' results.
     */
    private boolean isOn;

    /**
     * Created once in initComponents and reused for every click.
     */
    private SetOutletStatusOnHeavyAction setOutletStatusOnHeavyAction;
    private SetOutletStatusOffHeavyAction setOutletStatusOffHeavyAction;
    private RecyclePortStatusHeavyAction recyclePortStatusHeavyAction;
    
    public OutletPowerManagerPane(CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "powerManager.html");
    }

    @Override
    public void initComponents() {
        setOutletStatusOnHeavyAction = new SetOutletStatusOnHeavyAction(ctx);
        setOutletStatusOffHeavyAction = new SetOutletStatusOffHeavyAction(ctx);
        recyclePortStatusHeavyAction = new RecyclePortStatusHeavyAction(ctx);
        
        lblName = new JLabel(resource.getString("fld_port_name"));
        add(lblName, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        
        tfName = new BTextField();
        tfName.putClientProperty("help_page", "powerManager.html#name");
        tfName.setEditable(false);
        add(tfName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        rbtOn = new JRadioButton(resource.getString("tgb_on"));
        rbtOn.putClientProperty("help_page", "powerManager.html#on");
        rbtOn.setActionCommand(CMD_ON);
        rbtOn.addActionListener(this);
        GUIUtils.setIcons(ctx, rbtOn);
        rbtOff = new JRadioButton(resource.getString("tgb_off"));
        rbtOff.putClientProperty("help_page", "powerManager.html#off");
        rbtOff.setActionCommand(CMD_OFF);
        rbtOff.addActionListener(this);
        GUIUtils.setIcons(ctx, rbtOff);
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(rbtOn);
        btnGroup.add(rbtOff);
        btnReset = new JButton(resource.getString("btn_recycle"));
        btnReset.putClientProperty("help_page", "powerManager.html#resetButton");
        btnReset.setActionCommand(CMD_RECYCLE);
        btnReset.addActionListener(this);
        JPanel pnlInternal = GUIUtils.constructButtonsPane(new Object[]{rbtOn, rbtOff, btnReset}, false);
        add(pnlInternal, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Empty filler with weighty 1.0 takes up the spare vertical space so the Cancel button row
        // sits at the bottom.
        add(new JPanel(), new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));   
        btnCancel.putClientProperty("help_page", "powerManager.html#closeButton");

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnCancel}, false);
        add(pnlButtons, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));
    }

    @Override
    public String getTitle() {
        return resource.getString("main_port_power_management");
    }

    /**
     * Two grid columns, matching the label/field pair and the gridwidth of 2 used by the wider
     * rows.
     */
    public int getColumnsCount() {
        return 2;
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    @Override
    protected void preExecute() {
        super.preExecute();
        // Runs before execute, so execute and later actions see the port stored in the "cp_port"
        // client property.
        outletPort = (OutletPort) getClientProperty("cp_port");
    }

    @Override
    protected Object execute() {
        // RiloPort is tested first so that such a port takes the Rilo status call and primary-key
        // type.
        if(outletPort instanceof RiloPort) {
	        RiloOutletData data = new RiloOutletData();
	        data.port = (RiloPort) outletPort;
	        data.outletStatus =
	            access.getPortAccess().getRiloOutletPortStatus((RiloPortPK) data.port.getPrimaryKey());
	        return data;
        }
        else if(outletPort instanceof OutletPort) {
	        OutletData data = new OutletData();
	        data.port = (OutletPort) outletPort;
	        // The linked port is looked up only when the outlet has one set; otherwise
	        // connectedToPort stays null.
	        if (data.port.getConnectedToPort() != null) {
	            data.connectedToPort =
	                access.getPortAccess().getPort(data.port.getConnectedToPort());
	        }
	        data.outletStatus =
	            access.getPortAccess().getOutletPortStatus((OutletPortPK) data.port.getPrimaryKey());
	        return data;
        } else { //unknown type
            // A null result matches neither branch in postExecute, so shouldShowPanel is not set
            // and no dialog appears.
            return null;
        }
    }

    @Override
    protected void postExecute(Object o) {
        // shouldShowPanel is set only when a status was obtained; a null status shows an error
        // dialog instead.
        if(o instanceof RiloOutletData) {
	        RiloOutletData data = (RiloOutletData) o;
	        if (data.outletStatus != null) {
	            tfName.setText(data.port.getPortName());
	            setOnOff(data.outletStatus);
	            shouldShowPanel = true;
	        }
	        else {
	            JOptionPane.showMessageDialog(ctx.getOptionComponent(),
	                resource.getString("msg_cannot_get_outlet_port_status"),
	                resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
	        }
        }
        else if(o instanceof OutletData) {
	        OutletData data = (OutletData) o;
	        if (data.outletStatus != null) {
	            tfName.setText(data.port.getPortName());
	            setOnOff(data.outletStatus);
	            shouldShowPanel = true;
	        }
            else { //null data.outletStatus
                // Unlike the Rilo branch, this error dialog appends the server's last error
                // message.
                final String serverErr = ctx.getAccess().getLastErrorMessage() ;
	            JOptionPane.showMessageDialog(ctx.getOptionComponent(),
	                resource.getString("msg_cannot_get_outlet_port_status") + "\n" + serverErr,
	                resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
            }
        }

        // Called after the branches, once shouldShowPanel and the widgets have been updated.
        super.postExecute(o);
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        final String cmd = ae.getActionCommand();
        if (cmd.equals(CMD_ON)) {
            // Clicking On while the outlet is already on does nothing, so no request is sent.
            if (isOn) return; 

            final int option = JOptionPane.showConfirmDialog(
                    ctx.getOptionComponent(), resource.getString("msg_poweron_cont"),
                    resource.getString("msg_poweron"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            // Declining puts the selection back on Off, so the buttons keep showing the real
            // state.
            if (option != JOptionPane.YES_OPTION) {
                rbtOff.setSelected(true);
                return;
            }
            
            this.setOutletStatusOnHeavyAction.invokeAction();
            
        }
        else if (cmd.equals(CMD_OFF)) {
            // Clicking Off while the outlet is already off does nothing.
            if (!isOn) return;
            
            final int option = JOptionPane.showConfirmDialog(
                    ctx.getOptionComponent(), resource.getString("msg_poweroff_cont"),
                    resource.getString("msg_poweroff"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (option != JOptionPane.YES_OPTION) {
                rbtOn.setSelected(true);
                return;
            }

            this.setOutletStatusOffHeavyAction.invokeAction();
            
        }
        else if (cmd.equals(CMD_RECYCLE)) {
            // Recycling is refused while the outlet is off, except for SNMPPduOutletPort, which
            // may be recycled in either state.
            if (!isOn && !(outletPort instanceof SNMPPduOutletPort)) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_powercycle_msg"));  
                return;
            }
            
            int option = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
                    resource.getString("msg_powerreset_cont"),
                    resource.getString("msg_powerreset"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            
            if (option != JOptionPane.YES_OPTION) {
                return;
            }
            
            this.recyclePortStatusHeavyAction.invokeAction();
        }
    }

    /**
     * Sets both the radio selection and isOn from the status, so the click guards match what is
     * displayed.
     */
    private void setOnOff(final OutletStatus status) {
        if (status.getOutletOn()) {
            rbtOn.setSelected(true);
            isOn = true;
        }
        else {
            rbtOff.setSelected(true);
            isOn = false;
        }
    }
    
    /**
     * Carries the loaded port, linked port and status from execute to postExecute.
     */
    private static class OutletData {
        private OutletPort      port;
        private Port     connectedToPort;
        private OutletStatus    outletStatus;
    }

    /**
     * Rilo counterpart of OutletData; it has no linked port.
     */
    private static class RiloOutletData {
        private RiloPort      port;
        private RiloOutletStatus    outletStatus;
    }

    private class SetOutletStatusOnHeavyAction extends CCGlassGuiBlockingExecutable {

        public SetOutletStatusOnHeavyAction(CCContext ctx) {
            super(ctx);
        }

        @Override
        protected String getStatusMessage() {
            return OutletPowerManagerPane.this.resource.getString("stm_setting_outlet_port_status");
        }

        @Override
        protected Object execute() {
            // Status code 0 is sent for power on; the primary-key cast follows the port type, as
            // in the load logic.
            boolean success = false;
            if(outletPort instanceof RiloPort) {
            	success = OutletPowerManagerPane.this.access.getPortAccess().setOutletPortStatus((RiloPortPK) ((RiloPort)outletPort).getPrimaryKey(), 0);
            }
            else {
            	success = OutletPowerManagerPane.this.access.getPortAccess().setOutletPortStatus((OutletPortPK) ((OutletPort)outletPort).getPrimaryKey(), 0);
            }
            
            return success;
        }
        
        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);
            
            // execute always returns a Boolean here, so the unboxing cast holds.
            boolean success = ((Boolean)obj).booleanValue();
        
            if (success) {
                JOptionPane.showMessageDialog(OutletPowerManagerPane.this.ctx.getOptionComponent(), OutletPowerManagerPane.this.resource
                        .getString("ssm_change_outlet_port_status"), OutletPowerManagerPane.this.resource.getString("msg_info"),
                        JOptionPane.INFORMATION_MESSAGE);
                // The power-on log entry is written only after a successful change, recording the
                // port name.
                OutletPowerManagerPane.this.ctx.getLog().logExec("logx_port_power_on", new Object[] { outletPort.getPortName() });
                isOn = true;
            }
            else {
                // On failure the selection goes back to Off, since the user's click had moved it
                // to On, and isOn is cleared.
                rbtOff.setSelected(true);
                final String serverErr = OutletPowerManagerPane.this.ctx.getAccess().getLastErrorMessage() ;
                JOptionPane.showMessageDialog(OutletPowerManagerPane.this.ctx.getOptionComponent(), OutletPowerManagerPane.this.resource
                        .getString("dem_cannot_change_outlet_port_status") +
                        "\n" + serverErr,
                        OutletPowerManagerPane.this.resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                isOn = false;
            }
        }
        
                
    }


    private class SetOutletStatusOffHeavyAction extends CCGlassGuiBlockingExecutable {

        public SetOutletStatusOffHeavyAction(CCContext ctx) {
            super(ctx);
        }

        @Override
        protected String getStatusMessage() {
            return OutletPowerManagerPane.this.resource.getString("stm_setting_outlet_port_status");
        }

        @Override
        protected Object execute() {
            
            boolean success = false;
            
            if(outletPort instanceof RiloPort) {
            	// Status code 1 is sent for power off.
            	success = OutletPowerManagerPane.this.access.getPortAccess().setOutletPortStatus((RiloPortPK) ((RiloPort)outletPort).getPrimaryKey(), 1);
            }
            else {
            	success = OutletPowerManagerPane.this.access.getPortAccess().setOutletPortStatus((OutletPortPK) ((OutletPort)outletPort).getPrimaryKey(), 1);
            }
            
            
            return success;
        }
        
        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);
    
            boolean success = ((Boolean)obj).booleanValue();
            
            if (success) {
                JOptionPane.showMessageDialog(OutletPowerManagerPane.this.ctx.getOptionComponent(), OutletPowerManagerPane.this.resource
                        .getString("ssm_change_outlet_port_status"), OutletPowerManagerPane.this.resource.getString("msg_info"),
                        JOptionPane.INFORMATION_MESSAGE);
                // The power-off log entry is written only after a successful change, recording the
                // port name.
                OutletPowerManagerPane.this.ctx.getLog().logExec("logx_port_power_off", new Object[] { outletPort.getPortName() });
                isOn = false;
            }
            else {
                // On failure the selection goes back to On, and isOn stays true.
                rbtOn.setSelected(true);
                final String serverErr = OutletPowerManagerPane.this.ctx.getAccess().getLastErrorMessage() ;
                JOptionPane.showMessageDialog(OutletPowerManagerPane.this.ctx.getOptionComponent(), OutletPowerManagerPane.this.resource
                        .getString("dem_cannot_change_outlet_port_status") +
                        "\n" + serverErr,
                        OutletPowerManagerPane.this.resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                isOn = true;
            }
        }
        
        
        
    }
    

    private class RecyclePortStatusHeavyAction extends CCGlassGuiBlockingExecutable {

        public RecyclePortStatusHeavyAction(CCContext ctx) {
            super(ctx);
        }

        @Override
        protected String getStatusMessage() {
            return OutletPowerManagerPane.this.resource.getString("stm_setting_outlet_port_status");
        }

        @Override
        protected Object execute() {
            
            boolean success = false;
            
            if(outletPort instanceof RiloPort) {
            	// Status code 2 is sent for a power recycle; isOn and the radio buttons are not
            	// changed by this action.
            	success = OutletPowerManagerPane.this.access.getPortAccess().setOutletPortStatus((RiloPortPK) ((RiloPort)outletPort).getPrimaryKey(), 2);
            }
            else {
            	success = OutletPowerManagerPane.this.access.getPortAccess().setOutletPortStatus((OutletPortPK) ((OutletPort)outletPort).getPrimaryKey(), 2);
            }

            // Unlike the On/Off actions, the log entry is written inside execute, right after a
            // successful request.
            if (success) {
                OutletPowerManagerPane.this.ctx.getLog().logExec("logx_port_power_recycle", new Object[] { outletPort.getPortName() });
            }
            
            return success;
            
        }
        
        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);
    
            if (obj instanceof String) {
                JOptionPane.showMessageDialog(OutletPowerManagerPane.this.ctx.getOptionComponent(), ((String) obj),
                        OutletPowerManagerPane.this.resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
            } else if (obj instanceof Boolean) {
                // A true result shows the success notice; false shows the error with the server's
                // last message.
                boolean success = ((Boolean)obj).booleanValue();
                if (success) {
                    JOptionPane.showMessageDialog(OutletPowerManagerPane.this.ctx.getOptionComponent(), OutletPowerManagerPane.this.resource
                            .getString("ssm_change_outlet_port_status"),
                                    OutletPowerManagerPane.this.resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
                }else {
                    final String serverErr = OutletPowerManagerPane.this.ctx.getAccess().getLastErrorMessage() ;
                    JOptionPane.showMessageDialog(OutletPowerManagerPane.this.ctx.getOptionComponent(), OutletPowerManagerPane.this.resource
                            .getString("dem_cannot_change_outlet_port_status") +
                            "\n" + serverErr,
                            OutletPowerManagerPane.this.resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                    // Restores the default cursor after the failure dialog.
                    OutletPowerManagerPane.this.ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
        
    }

    
}

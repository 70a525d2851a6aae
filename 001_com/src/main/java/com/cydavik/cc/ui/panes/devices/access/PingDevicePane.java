/*
 * Pings the selected appliance and shows its name and, for each address, the address and a
 * reachability status. IPv4 results fill row 2 and IPv6 results fill row 3, which is a hidden
 * group shown only for appliances and sessions that support IPv6. preExecute stores the selected
 * device. execute requests the ping report through a cancellable dialog and logs and audits the
 * ping when results come back. postExecute then clears and refills the fields.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.report.PingReportObject;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CancelOperationDialog;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PingDevicePane
    extends CCActionPane {

    static final long serialVersionUID = 0L;
    private JButton btnCancel;
    private JLabel lblDeviceName;
    private JTextField tfDeviceName;
    private JLabel lblDeviceIP;
    private JTextField tfDeviceIP;
    private JLabel lblPingStatus;
    private JTextField tfPingStatus;
    /**
     * Set in preExecute. execute reads its key and name without a null check, so a device must be
     * selected before execute runs.
     */
    private Appliance appliance;
    
    /**
     * Holds the four row-3 components so postExecute can hide or show the whole IPv6 row in one
     * call.
     */
    private HidingGroup ipv6Group;
    private JLabel lblDeviceIP_v6;
    private JTextField tfDeviceIP_v6;
    private JLabel lblPingStatus_v6;
    private JTextField tfPingStatus_v6;

    public PingDevicePane(CCContext ctx) {
        super(ctx);
        
        this.putClientProperty("help_page", "pingDevice.html");
    }
    
    public void initComponents() {
        
        lblDeviceName = new JLabel(resource.getString("fld_device_name"));
        this.add(lblDeviceName, 
        			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                    , new Insets(4,2,2,2), 0, 0));
        tfDeviceName = new BTextField();
        tfDeviceName.setEditable(false);
        tfDeviceName.putClientProperty("help_page", "pingDevice.html#deviceName");
        // Spans three columns so the name runs under both the address pair and the status pair.
        this.add(tfDeviceName,
        			new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL 
                    ,new Insets(4,2,2,2), 0, 0));
        
        lblDeviceIP = new JLabel(resource.getString("fld_device_ip"));
        this.add(lblDeviceIP,
        			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                    , new Insets(4,2,2,2), 0, 0));
        tfDeviceIP = new BTextField();
        tfDeviceIP.putClientProperty("help_page", "pingDevice.html#deviceIp");
        tfDeviceIP.setEditable(false);
        this.add(tfDeviceIP,
        			new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL 
                    ,new Insets(4,4,4,4), 0, 0));
        
        lblPingStatus = new JLabel(resource.getString("fld_device_ping_status"));
        // The 40-pixel left inset separates the status pair from the address pair on the same row.
        this.add(lblPingStatus,
        			new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                    , new Insets(4,40,4,4), 0, 0));
        tfPingStatus = new BTextField();
        tfPingStatus.putClientProperty("help_page", "pingDevice.html#pingStatus");
        tfPingStatus.setEditable(false);
        this.add(tfPingStatus,
        			new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL 
                    ,new Insets(4,4,4,4), 0, 0));        

        lblDeviceIP_v6 = new JLabel(resource.getString("fld_device_ipv6_host"));
        this.add(lblDeviceIP_v6,
        			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                    , new Insets(4,4,4,4), 0, 0));
        tfDeviceIP_v6 = new BTextField();
        tfDeviceIP_v6.putClientProperty("help_page", "pingDevice.html#deviceIp");
        tfDeviceIP_v6.setEditable(false);
        this.add(tfDeviceIP_v6,
        			new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL 
                    ,new Insets(4,4,4,4), 0, 0));
        
        lblPingStatus_v6 = new JLabel(resource.getString("fld_device_ping_status"));
        this.add(lblPingStatus_v6,
        			new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                    , new Insets(4,40,4,4), 0, 0));
        tfPingStatus_v6 = new BTextField();
        tfPingStatus_v6.putClientProperty("help_page", "pingDevice.html#pingStatus");
        tfPingStatus_v6.setEditable(false);
        this.add(tfPingStatus_v6,
        			new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL 
                    ,new Insets(4,4,4,4), 0, 0));
        
        // Only these four components are grouped, so the IPv4 row is never hidden.
        ipv6Group = new HidingGroup();
        ipv6Group.addComponent(lblDeviceIP_v6, true);
        ipv6Group.addComponent(tfDeviceIP_v6, true);
        ipv6Group.addComponent(lblPingStatus_v6, true);
        ipv6Group.addComponent(tfPingStatus_v6, true);
        
        btnCancel = new JButton(new HideAction(this,  resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "pingDevice.html#closeButton");
        setEscapeButton(btnCancel);
        
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnCancel}, false);                                                              
        // Row 4 spans all four columns. weighty 1.0 with anchor SOUTHEAST pushes the cancel button
        // to the bottom right and absorbs any extra height.
        this.add(pnlButtons, new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0, 
                GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));                                              
    }
    
    public String getTitle() {
        return resource.getString("main_ping_device");
    }

    public int getColumnsCount() {
        return 2;
    }
    
    protected void preExecute() {
        super.preExecute();
        appliance = pnlMain.getSelectedDevice();
    }
    
    protected Object execute() {
        // Passed to the report call so the user can cancel a long ping.
        CancelOperationDialog dialog = new CancelOperationDialog(ctx, this.getTitle(),
                resource.getString("msg_ping_device_report_generating"));
        
        // The report call takes a list of keys; here it always holds the single selected
        // appliance's key.
        ArrayList al = new ArrayList();
        al.add(appliance.getPrimaryKey());
        
        Collection reports = null;
        try {
            // A cancelled run returns null, which makes postExecute return before calling its
            // superclass.
            reports = access.getReportAccess().getPingReport(al, dialog);
        }catch(OperationCanceledException e) {
            return null;
        }
        
        // The ping is logged and written to the audit trail only when at least one report came
        // back.
        if (reports != null && reports.size() >= 1 ) {    	
    	    ctx.getLog().logExec("logx_ping_device", new Object[] {appliance.getName()});
    	    ctx.getAccess().getSystemAccess().logAuditTrailMessage(
                    MessageCode.PING_DEVICE_PERFOMED,
                    new Object[] {appliance.getName()});
        }
        
        return reports;
    }
    
    protected void postExecute(Object obj) {
        // A null result, whether from cancellation or a null report, leaves the fields untouched
        // and skips the superclass call.
        if (obj == null) return;
        
        if (obj instanceof Collection) {
            // The IPv6 row is hidden and all four fields are emptied first, so values from an
            // earlier run never remain.
            ipv6Group.setVisible(false);
            Collection reports = (Collection) obj;

            this.tfDeviceIP.setText("");
            this.tfPingStatus.setText("");
            this.tfDeviceIP_v6.setText("");
            this.tfPingStatus_v6.setText("");
                
            Iterator iter = reports.iterator();
            while (iter.hasNext()) {
                PingReportObject pingObj = (PingReportObject)iter.next();
                // Set from every report, so the last report's name wins.
                this.tfDeviceName.setText(pingObj.getName());
                // Status codes other than 0, 1 and 2 leave status null.
                String status = null;
                // status codes: 0 accessible, 1 not accessible, 2 undetermined
                if (pingObj.getStatus() == 0) {
                    status = resource.getString("tc_ping_accessible");
                }else if (pingObj.getStatus() == 1) {
                    status = resource.getString("tc_ping_not_accessible");
                }else if (pingObj.getStatus() == 2) {
                    status = resource.getString("tc_ping_undeterimanted");
                }
                       
                // An address is routed to the IPv6 row when it parses as IPv6 or when the report
                // is flagged as ping6. So one IPv4 and one IPv6 report fill separate rows, while
                // two reports of the same kind overwrite each other and the later one stays.
                if(IPv6Utils.isValidIPV6Address(pingObj.getIpAddress()) || pingObj.isPing6()){
                	this.tfDeviceIP_v6.setText(pingObj.getIpAddress());
                	this.tfPingStatus_v6.setText(status);
                } else {
                   	this.tfDeviceIP.setText(pingObj.getIpAddress());
                	this.tfPingStatus.setText(status);
                }
                // Set only when at least one report is iterated, so an empty collection does not
                // mark the panel for display.
                shouldShowPanel = true;
            }
            // The IPv6 row becomes visible only for an RDMAppliance that supports IPv6 when the
            // login session has IPv6 enabled. Otherwise it stays hidden even if IPv6 values were
            // written.
            if(appliance instanceof RDMAppliance){
            	RDMAppliance rdmAppliance = (RDMAppliance)appliance;
            	if(rdmAppliance.isIPV6Supported() && ctx.getAccess().getLoginSession().isIpv6Enabled())
                    ipv6Group.setVisible(true);
            }
        }
        super.postExecute(obj);
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }
    
    public void hidePaneDelegated() {
        
    }
    public void grabFocusDelegated() {
    
    }
	public void actionPerformed(ActionEvent ae) {
		// Wait cursor is set and immediately restored within the same call.
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}

/*
 * Shows an existing outlet port's properties in a form, lets the user edit only its name, and
 * submits the port through the port access layer. preExecute takes the port and device from the
 * client properties "cp_port" and "cp_device", and execute loads data in the background into a
 * PaneData. postExecute then fills the read-only fields from the appliance and port and marks the
 * panel to be shown. The OK button runs AddOutletPortHeavyAction, which validates the name and
 * builds the port object to add. A port must be supplied through "cp_port" before the pane runs,
 * because execute and postExecute dereference it without a null check.
 */
package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.snmppdu.PX2OutletPort;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.PortAccess;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.PortNameComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.port.PortObjectCreator;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class AddOutletPort extends CCActionPane
{
    private JButton btnAdd;

    private JButton btnCancel;

    private JLabel lblDeviceName;

    private JTextField tfDeviceName;

    protected JLabel lblDeviceType;

    protected JTextField tfDeviceType;

    private JLabel lblPortNumber;

    private JTextField tfPortNumber;

    private JLabel lblPortName;

    private JTextField tfPortName;

    protected JLabel lblPortStatus;

    protected JTextField tfPortStatus;

    protected JLabel lblPortAvailability;

    protected JTextField tfPortAvailability;

    protected JLabel lblCydavikPortID;

    protected JTextField tfCydavikPortID;

    /**
     * Device owning the port: taken from "cp_device", else from the devices-ports cache in
     * preExecute, else loaded from the appliance access in execute.
     */
    private Appliance appliance;
    /**
     * Port being edited, read from "cp_port"; the OK action overwrites its name and then uses it
     * as the source of values copied into the port that is added.
     */
    private OutletPort port;
    /**
     * Type of the appliance, loaded in execute only when an appliance is known, so it stays null
     * otherwise.
     */
    private ApplianceType applianceType;
    
    public AddOutletPort(CCContext ctx)
    {
        super(ctx);
        // Root help page for the pane; each field below registers an anchor within this same page
        // for context help.
        this.putClientProperty("help_page", "addOutletPort.html");
    }

    public void initComponents()
    {
        lblPortName = new JLabel(resource.getString("fld_port_name") + "*");
        lblPortName.setFont(ctx.getDefaultBoldFont());
        tfPortName = new BTextField();
        tfPortName.putClientProperty("help_page", "addOutletPort.html#portName");

        lblPortStatus = new JLabel(resource.getString("fld_port_status"));
        tfPortStatus = new BTextField();
        tfPortStatus.setEnabled(false);
        tfPortStatus.setEditable(false);
        tfPortStatus.putClientProperty("help_page", "addOutletPort.html#portStatus");
        
        lblPortAvailability = new JLabel(resource.getString("fld_availability"));
        tfPortAvailability = new BTextField();
        tfPortAvailability.setEnabled(false);
        tfPortAvailability.setEditable(false);
        tfPortAvailability.putClientProperty("help_page", "addOutletPort.html#portAvailability");
        
        lblPortNumber = new JLabel(resource.getString("fld_port_number"));
        tfPortNumber = new BTextField();
        tfPortNumber.putClientProperty("help_page", "addOutletPort.html#portNumber");
        tfPortNumber.setEditable(false);
        tfPortNumber.setEnabled(false);
        
        lblCydavikPortID = new JLabel(resource.getString("fld_port_cydavik_id"));
        tfCydavikPortID = new JTextField();
        tfCydavikPortID.putClientProperty("help_page", "addOutletPort.html#cydavikPortID");
        tfCydavikPortID.setEditable(false);
        tfCydavikPortID.setEnabled(false);

        lblDeviceName = new JLabel(resource.getString("fld_device_name"));
        tfDeviceName = new BTextField();
        tfDeviceName.putClientProperty("help_page", "addOutletPort.html#deviceName");
        tfDeviceName.setEditable(false);
        tfDeviceName.setEnabled(false);

        lblDeviceType = new JLabel(resource.getString("fld_device_type"));
        tfDeviceType = new BTextField();
        tfDeviceType.putClientProperty("help_page", "addOutletPort.html#deviceType");
        tfDeviceType.setEditable(false);
        tfDeviceType.setEnabled(false);
        
        // Rows start at 1 and pair a label row with a field row: name/status/availability in rows
        // 1–2, Cydavik ID/port number in rows 3–4, device name/type in rows 5–6; only the last
        // cell of each row post-increments currentRow.
        int currentRow = 1;
        JPanel pnlMain = new JPanel(new GridBagLayout());
        pnlMain.setBorder(new CompoundBorder(new TitledBorder(resource
                .getString("tlt_port_properties")), pnlMain.getBorder()));
        pnlMain.add(lblPortName, new GridBagConstraints(0, currentRow, 1, 1, 0.4, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlMain.add(lblPortStatus, new GridBagConstraints(1, currentRow, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlMain.add(lblPortAvailability, new GridBagConstraints(2, currentRow++, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // The name field is the only editable input; HORIZONTAL fill with a 50-pixel right inset
        // lets it stretch while staying clear of the status column.
        pnlMain.add(tfPortName, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 50), 20, 0));
        pnlMain.add(tfPortStatus, new GridBagConstraints(1, currentRow, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
        pnlMain.add(tfPortAvailability, new GridBagConstraints(2, currentRow++, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
        pnlMain.add(lblCydavikPortID, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlMain.add(lblPortNumber, new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlMain.add(tfCydavikPortID, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
        pnlMain.add(tfPortNumber, new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
        pnlMain.add(lblDeviceName, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        pnlMain.add(lblDeviceType, new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        pnlMain.add(tfDeviceName, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
        pnlMain.add(tfDeviceType, new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));

        // Filler in row 7 with weighty 1.0 takes the spare height so the fields stay packed at the
        // top; currentRow becomes 8 here.
        pnlMain.add(new JPanel(), new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Filler in column 3 spanning rows 0 to 7 (gridheight 8) with weightx 1.0 takes the spare
        // width so the columns stay left-aligned.
        pnlMain.add(new JPanel(), new GridBagConstraints(3, 0, 1, currentRow, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(pnlMain, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));

        btnAdd = new JButton(new AddOutletPortHeavyAction());
        btnAdd.putClientProperty("help_page", "addOutletPort.html#okButton");
        // Enter submits through the same action as the OK button, so validation also runs for
        // keyboard submission.
        setEnterButton(btnAdd);

        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "addOutletPort.html#cancelButton");
        // Escape is wired to the same HideAction as Cancel.
        setEscapeButton(btnCancel);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnAdd, btnCancel }, false);
        this.add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));

        btnAdd.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
    }

    public String getTitle()
    {
        return resource.getString("main_add_power_port");
    }

    public int getColumnsCount()
    {
        return 2;
    }

    @Override
    protected void preExecute()
    {
        // Client properties are read on every load, so the pane reflects whichever port and device
        // were set last; if no device was given, the port's appliance key is resolved from the
        // cache.
        super.preExecute();
        port = (OutletPort) getClientProperty("cp_port");
        appliance = (Appliance) getClientProperty("cp_device");
        if (appliance == null && port != null) {
            appliance = ctx.getDevicesPortsCache().getAppliance(port.getAppliancePK());
        }
    }

    protected Object execute()
    {
        PaneData pdata = new PaneData();

        // A HashSet merges the view and control port keys, so a port present in both collections
        // is fetched only once.
        Collection coll = new HashSet();
        PortAccess.DividedPorts ports = ctx.getAccess().getPortAccess().getAllPortPks();
        coll.addAll(ports.collView);
        coll.addAll(ports.collControl);

        pdata.selPort = null;
        pdata.lstPorts = new ArrayList();
        
        // Loads the appliance from access when neither the client property nor the cache supplied
        // it; this relies on port being non-null.
        if(appliance == null){
            pdata.appliance = access.getApplianceAccess().getAppliance(port.getAppliancePK());
            appliance = pdata.appliance;
        }

        if(appliance != null){
            applianceType = access.getApplianceAccess().getApplianceType
            (appliance.getApplianceTypeKey());
        }
        
        // Outlet port keys are skipped, so only non-outlet ports are listed; the port whose key
        // equals the edited port's connected-to key becomes selPort, and it stays null when
        // nothing matches.
        Iterator ite = coll.iterator();
        while (ite.hasNext())
        {
            PortPK portPk = (PortPK) ite.next();
            if (!(portPk instanceof OutletPortPK))
            {
                // One access call per key, so the cost grows with the total number of visible
                // ports.
                Port curPort = ctx.getAccess().getPortAccess().getPort(portPk);
                pdata.lstPorts.add(curPort);
                if (portPk.equals(port.getConnectedToPort()))
                    pdata.selPort = curPort;
            }
        }

        Collections.sort(pdata.lstPorts, new PortNameComparator(1));

        pdata.mapCategoryToElements = new HashMap();

        Collection categories = ctx.getAccess().getCategoryAccess().findAllCategories(null,
                Boolean.TRUE);

        // Builds a map from each category to its elements with one lookup per category.
        Iterator ite1 = categories.iterator();
        while (ite1.hasNext())
        {
            Category categ = (Category) ite1.next();
            Collection elements = ctx.getAccess().getCategoryAccess().findElementsForCategory(
                    (CategoryPK) categ.getPrimaryKey());
            pdata.mapCategoryToElements.put(categ, elements);
        }
        
        // Uses the appliance's primary key, so by this point an appliance must have been found by
        // preExecute or by the lookup above.
        pdata.portElements = access.getApplianceAccess().getDefaultApplianceElements((AppliancePK)appliance.getPrimaryKey());

        return pdata;
    }

    protected void postExecute(Object obj)
    {
        PaneData pdata = (PaneData) obj;
        
        // Device fields prefer the appliance resolved before or during execute; the device name is
        // blanked only when no appliance is known.
        if(appliance != null){
            tfDeviceName.setText(appliance.getName());
            tfDeviceType.setText(ctx.getDevicesPortsCache().getApplianceType(appliance));
        }
        else if(pdata.appliance != null){
            tfDeviceName.setText(pdata.appliance.getName());
            tfDeviceType.setText((applianceType != null? applianceType.getName():resource.getString("tf_unknown")));
        }
        else{
            tfDeviceName.setText("");
        }

        // Status and availability are refreshed from the live monitor on each load and not from
        // PaneData.
        setPortStatusAndAvailability(port);
        
        // Missing Cydavik IDs and port numbers show the localized "unknown" text, so these
        // read-only fields are never left blank for a null value.
        if(port.getCydavikPortId() != null)
            tfCydavikPortID.setText(port.getCydavikPortId().toString());
        else
            tfCydavikPortID.setText(resource.getString("tf_unknown"));
        
        if(port.getPortNumber() != null)
            tfPortNumber.setText(String.valueOf(port.getPortNumber()));
        else
            tfPortNumber.setText(resource.getString("tf_unknown"));
        
        // The name is filled last; grabFocusDelegated puts focus in this field so the user can
        // edit it at once.
        tfPortName.setText(port.getPortName());
        
        this.shouldShowPanel = true;
        super.postExecute(obj);
    }

    /**
     * Uses interface-level status and availability when the node cache maps the port to an
     * interface; otherwise it falls back to port-level values, and port availability is derived
     * from the status just computed.
     */
    private void setPortStatusAndAvailability(Port port) {

        PortPK portPk = (PortPK)port.getPrimaryKey();
        InterfacePK intfacePk = ctx.getNodesCache().getInterfacePkForPortPk(portPk);
        
        MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();

        InterfaceStatus status = (null != intfacePk) 
                        ? monitor.getInterfaceStatus(intfacePk)
                        : monitor.getPortStatus(portPk);

        InterfaceAvailability availability = (null != intfacePk)
                        ? monitor.getInterfaceAvailability(intfacePk)
                        : monitor.getPortAvailability(status, portPk);
    
        // revalidate and repaint follow each setText so the disabled fields are laid out and drawn
        // again with the new text.
        tfPortStatus.setText(monitor.toString(status));
        tfPortStatus.revalidate();
        tfPortStatus.repaint();

        tfPortAvailability.setText(monitor.toString(availability));
        tfPortAvailability.revalidate();
        tfPortAvailability.repaint();

    }

    protected String getStatusMessage()
    {
        return resource.getString("stm_load_pane");
    }

    public void hidePaneDelegated()
    {
    }

    public void grabFocusDelegated()
    {
        tfPortName.grabFocus();
    }
    
    public void actionPerformed(ActionEvent ae)
    {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
        ae.getActionCommand();
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );

    }

    /**
     * Carries the results of the background execute to postExecute; postExecute reads only the
     * appliance field.
     */
    private static class PaneData
    {
        private List lstPorts;

        private Map mapCategoryToElements;

        private Port selPort;

        private Collection portElements;
        
        private Appliance appliance;
    }

    /**
     * OK action: as a Validator, validate returns an error text to block the add or null to allow
     * it, and execute performs the add.
     */
    private class AddOutletPortHeavyAction extends CCProgressAction implements Validator
    {
        /**
         * Starts true; validate sets it to false whenever it rejects the name, and
         * shouldDisplayMessage returns it.
         */
        private boolean showMessage = true;
        
        public AddOutletPortHeavyAction()
        {
            super(AddOutletPort.this.ctx, AddOutletPort.this.resource.getString("btn_ok"));
        }

        protected String getStatusMessage()
        {
            return AddOutletPort.this.resource.getString("stm_add_outlet_port_device");
        }

        protected Object execute()
        {
            // The edited name is written into port first, so the copy below carries the new name
            // into addPort.
            String portName = tfPortName.getText();
            port.setPortName(portName);

            //because port in this place may be either OutletPort or PX2OutletPort class, we use PortObjectCreator
            OutletPort addPort = new PortObjectCreator().createOutletPort(appliance);
            if (addPort == null) {
                //do default
                addPort = port;
            }
            // Copies the port's values into the new object, with null handling controlled by
            // port.getCopyNullValues().
            addPort.copyValuesFrom(port, port.getCopyNullValues());

            // Returns a success flag; the exec log entry and the status pane update happen only
            // when it is true, and the flag is also the action's result.
            boolean succ = ctx.getAccess().getPortAccess().addPort(addPort, "", false);

            if (succ)
            {
                ctx.getLog().logExec("logx_add_port", new Object[] { addPort.getPortName() });
                ctx.getStatusPane().setStatus(
                        AddOutletPort.this.resource.getString("ssm_port") + " " + port.getPortName(),
                        AddOutletPort.this.resource.getString("ssm_add_port"));
                ctx.getStatusPane().showPane();
            }

            return succ;
        }
        
        public String validate(){
            String portName = tfPortName.getText();
            // The empty check runs first, so the length limits below are applied only to non-empty
            // names.
            if(ValidationUtils.checkEmptyString(portName)) {
                showMessage = false;
                return AddOutletPort.this.resource.getString("hdr_add_port_name_miss");
            }
            
            // The limit depends on the port's class: a 40-character name passes for a
            // PX2OutletPort (40 ≤ 64) but is rejected as too long for any other outlet port (40 >
            // 32).
            if (port instanceof PX2OutletPort) {
                if(!ValidationUtils.isLengthLesserOrEqualTo(portName, 64) ){
                    showMessage = false;
                    return AddOutletPort.this.resource.getString("hdr_add_port_name_long");
                }
            } else {
                if(!ValidationUtils.isLengthLesserOrEqualTo(portName, 32) ){
                    showMessage = false;
                    return AddOutletPort.this.resource.getString("hdr_add_port_name_long");
                }
            }
            
            return null;
        }
        
        public boolean shouldDisplayMessage(){
            return showMessage;
        }
    }

    public String getInvitationMessage()
    {
        return resource.getString("hdr_add_port");
    }

}

/*
 * Shows a read-only dialog pane with one appliance's network settings, encryption, ports,
 * heartbeat, local-access flag and category associations. preExecute must run first, because it
 * takes the appliance from the CP_DEVICE client property that execute and postExecute both read.
 * execute loads every category with its elements, plus the elements already tied to this
 * appliance, and hands both over in a PaneData. postExecute then fills the fields according to the
 * appliance's concrete type and firmware version, hides the rows that do not apply, and marks the
 * associated element in each category row. Every input is non-editable or disabled, so the only
 * control that acts is the cancel button.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.renderers.CategoryTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ElementTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * Pane for viewing a device; it never writes back to the appliance or its associations.
 */
public class ViewDominionPane extends CCActionPane
{
    /**
     * Client property key under which the caller stores the Appliance to display; preExecute casts
     * whatever is stored there to Appliance.
     */
    public static final String CP_DEVICE = "CP_DEVICE";
    public static final String CP_PORT = "cp_port";
    private JButton btnCancel;
    private JLabel lblDevIP;
    private JTextField tfDevIP;
    private JLabel lblDevName;
    private JTextField tfDevName;
    private JLabel lblDescription;
    private JTextField tfDescription;
    private JLabel lblSubnetMask;
    private JTextField tfSubnetMask;
    private JLabel lblDefaultGateway;
    private JTextField tfDefaultGateway;
    private JLabel lblTCPPort;
    private JTextField tfTCPPort;

    private JLabel lblHttpPort;
    private JTextField tfHttpPort;
    private JLabel lblSSLPort;
    private JTextField tfSSLPort;
    /**
     * Groups the HTTP and HTTPS port rows so postExecute can show both together once a supported
     * firmware is detected.
     */
    private HidingGroup httpGroup;

    private JLabel lblHeartbeatTimeout;
    private JTextField tfHeartbeatTimeout;
    private JTextField tfEncryption;
    
    private JLabel lblLocalAccess;
    private JCheckBox chkLocalAccess;

	/**
	 * Groups the local-access label and checkbox, whose visibility depends on the system service
	 * major version.
	 */
	private HidingGroup localAccessGroup;

	private JTable tblAssociations;
    private CategoryElementTableModel tblModel;
    /**
     * Set in preExecute and read by both execute and postExecute, so the pane shows exactly one
     * appliance per load.
     */
    private Appliance appliance;

    /**
     * Not assigned anywhere in this class.
     */
    private JPanel pnlPorts;

    /**
     * The help_page client property set on the pane and on each field names the help topic for
     * that component.
     */
    public ViewDominionPane(CCContext ctx)
    {
        super(ctx);
        putClientProperty("help_page", "viewDominion.html");
    }
    
    /**
     * Builds a two-column GridBagLayout form: labels go in column 0 with no horizontal weight, and
     * fields go in column 1 with weight 1 so they stretch. Each row places its label at the
     * current line, and the field's constraint uses line++, so the counter moves to the next row
     * only after both cells are placed.
     */
    public void initComponents ()
    {
        // Rows start at 1 rather than 0, so row 0 is left free for whatever the base class may
        // place above.
        int line = 1;
        
        lblDevIP = new JLabel(resource.getString("fld_device_ip"));
        add(lblDevIP, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        tfDevIP = new JTextField();
        tfDevIP.putClientProperty("help_page", "viewDominion.html#deviceIp");
        // Fields are made non-editable because this pane is view-only; the texts are filled in
        // later by postExecute.
        tfDevIP.setEditable(false);
        add(tfDevIP, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));

        lblDevName = new JLabel(resource.getString("fld_device_name"));
        add(lblDevName, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        tfDevName = new JTextField();
        tfDevName.putClientProperty("help_page", "viewDominion.html#deviceName");
        tfDevName.setEditable(false);
        add(tfDevName, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));
        
        lblDescription = new JLabel(resource.getString("fld_description"));
        add(lblDescription, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        tfDescription = new JTextField();
        tfDescription.putClientProperty("help_page", "viewDominion.html#description");
        tfDescription.setEditable(false);
        add(tfDescription, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));
                
        lblSubnetMask = new JLabel(resource.getString("fld_subnet_mask_required"));
        add(lblSubnetMask, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        tfSubnetMask = new JTextField();
        tfSubnetMask.putClientProperty("help_page", "viewDominion.html#subnetMask");
        tfSubnetMask.setEditable(false);
        add(tfSubnetMask, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));
                
        lblDefaultGateway = new JLabel(resource.getString("fld_default_gateway"));
        add(lblDefaultGateway, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        tfDefaultGateway = new JTextField();
        tfDefaultGateway.putClientProperty("help_page", "viewDominion.html#defaultGateway");
        tfDefaultGateway.setEditable(false);
        add(tfDefaultGateway, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));
        
        lblTCPPort = new JLabel(resource.getString("fld_tcp_port_number_required"));
        add(lblTCPPort, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        tfTCPPort = new JTextField();
        tfTCPPort.putClientProperty("help_page", "viewDominion.html#tcpPort");
        tfTCPPort.setEditable(false);
        add(tfTCPPort, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));
        
        lblHttpPort = new JLabel(resource.getString("fld_http_port_number_required"));
        add(lblHttpPort, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        tfHttpPort = new JTextField();
        tfHttpPort.setEditable(false);

        add(tfHttpPort, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));
        
        
        // Both port rows are added to this group right after creation, and postExecute turns the
        // group visible only inside its firmware branch.
        httpGroup = new HidingGroup();
        httpGroup.addComponent(lblHttpPort, false);
        httpGroup.addComponent(tfHttpPort, false);
        
        lblSSLPort = new JLabel(resource.getString("fld_https_port_number_required"));
        add(lblSSLPort, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        tfSSLPort = new JTextField();
        tfSSLPort.putClientProperty("help_page", "viewDominion.html#tcpPort");
        tfSSLPort.setEditable(false);
        add(tfSSLPort, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));
        
        httpGroup.addComponent(lblSSLPort, false);
        httpGroup.addComponent(tfSSLPort, false);
        
        // The asterisk is appended in code, whereas the other required labels take theirs from
        // resource keys ending in _required.
        lblHeartbeatTimeout = new JLabel(resource.getString("fld_heartbeat_timeout")+"*");
        add(lblHeartbeatTimeout, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        // A numeric field is used even though it is read-only; postExecute writes the heartbeat
        // converted by dividing by 1000.
        tfHeartbeatTimeout = new IntTextField(0, 999999999);
        tfHeartbeatTimeout.putClientProperty("help_page", "viewDominion.html#heartbeat");
        tfHeartbeatTimeout.setEditable(false);
        add(tfHeartbeatTimeout, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));

        JLabel lblEncryption = new JLabel(resource.getString("fld_device_encryption"));
        add(lblEncryption, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        tfEncryption = new JTextField();
        tfEncryption.putClientProperty("help_page", "viewDominion.html#encryption");
        tfEncryption.setEditable(false);
        // A fixed column count sets the field's preferred width for short encryption texts.
        tfEncryption.setColumns(7);
        add(tfEncryption, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));

        localAccessGroup = new HidingGroup();
        
        lblLocalAccess = new JLabel(resource.getString("fld_local_access"));
        localAccessGroup.addComponent(lblLocalAccess, false);
        add(lblLocalAccess, new GridBagConstraints(0,line, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0,0));
        chkLocalAccess = new JCheckBox(resource.getString("fld_allow"));
        GUIUtils.setIcons(ctx, chkLocalAccess);
        chkLocalAccess.putClientProperty("help_page", "viewDominion.html#localAccess");
        // Disabled rather than non-editable, because JCheckBox has no editable state; postExecute
        // still sets its selection.
        chkLocalAccess.setEnabled(false);
        localAccessGroup.addComponent(chkLocalAccess, false);
        add(chkLocalAccess, new GridBagConstraints(1,line++, 1,1, 1,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0,0));

        JPanel pnlTbl = new JPanel();
        pnlTbl.setLayout(new BorderLayout());
        pnlTbl.setBorder(new TitledBorder(resource.getString("tlt_device_associations")));
        tblModel = new CategoryElementTableModel(ctx, false);
        tblAssociations = new CCTable(tblModel);
        tblAssociations.putClientProperty("help_page", "viewDominion.html#associations");
        tblAssociations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The table is disabled, so the associations can be seen but not changed from here.
        tblAssociations.setEnabled(false);
        // Column 0 holds the category and column 1 the element, each drawn by its own renderer.
        TableColumn tc = tblAssociations.getColumnModel().getColumn(0);
        tc.setCellRenderer(new CategoryTableCellRenderer());
        tc = tblAssociations.getColumnModel().getColumn(1);
        tc.setCellRenderer(new ElementTableCellRenderer());
        JScrollPane jspTblAssociations = new JScrollPane(tblAssociations);
        // A preferred size is set because a JScrollPane inside a GridBag cell otherwise asks for
        // its whole content height.
        jspTblAssociations.setPreferredSize(new Dimension(150,120));
        pnlTbl.add(jspTblAssociations);
        // The table spans both columns and is the only row with vertical weight 1, so it takes any
        // extra height when the pane grows.
        add(pnlTbl, new GridBagConstraints(0,line++, 2,1, 1,1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,3,4,3), 0,0));
        
        // Cancel is the pane's only button; HideAction is given this pane and the localized label.
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "viewDominion.html#closeButton");
        // Registering cancel as the escape button links the Escape key to the same hide action.
        setEscapeButton(btnCancel);
        
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnCancel}, false);
        add(pnlButtons, new GridBagConstraints(0,line++, 2,1, 1,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,4,5), 0,0));
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#getTitle()
     */
    public String getTitle()
    {
        return resource.getString("main_view_device");
    }

    /**
     * Two, matching the label and field columns that initComponents lays out.
     */
    public int getColumnsCount()
    {
        return 2;
    }

    /**
     * Retrieve necessary data for the GUI to work.
     */
    protected void preExecute ()
    {
        super.preExecute();
        // This cast throws ClassCastException if the property holds something other than an
        // Appliance; a null property leaves appliance null, and execute then dereferences it.
        appliance = (Appliance)getClientProperty(CP_DEVICE);        
    }
    
    /**
     * Actully perform the execution long operation in this method.
     * @return result if any. null if there is no result.
     */
    protected Object execute () 
    {
        // Everything the GUI needs is gathered here, so postExecute only reads the returned
        // PaneData.
        PaneData pdata = new PaneData();
        //get all the categories together with their elements.
        pdata.mapCategoryToElements = new HashMap();
        // Each category is followed by one findElementsForCategory call, so the number of lookups
        // grows with the number of categories.
        Collection categories = access.getCategoryAccess().findAllCategories(Boolean.TRUE, null);
        Iterator ite = categories.iterator();
        while(ite.hasNext()){
            Category categ = (Category)ite.next();
            Collection elements = access.getCategoryAccess().findElementsForCategory((CategoryPK)categ.getPrimaryKey());
            // Keys are the Category objects, so equal categories collapse into one entry; HashMap
            // gives no row order for the table.
            pdata.mapCategoryToElements.put(categ, elements);
        }
        
        //get the elements associated with this appliance
        pdata.catElements = access.getApplianceAccess().getAllApplianceElements((AppliancePK)appliance.getPrimaryKey());
        
        // postExecute tells this object apart from any other result by its type.
        return pdata;
    }
    
    /**
     * Perform GUI update here.
     * @param obj
     */
    protected void postExecute (Object obj)
    {
        //  error checking. not good practice to throw runtime exception
        if(!(obj instanceof PaneData)){
            // Any result that is not a PaneData, null included, is passed straight to the base
            // class, and no field is filled.
            super.postExecute(obj);
            return;
        }
        PaneData pdata = (PaneData)obj;
        tfDevName.setText(appliance.getName());
        tfDescription.setText(appliance.getDescription());
        // The heartbeat row and the SSL field are hidden first, so only a later matching branch
        // can show them again.
        lblHeartbeatTimeout.setVisible(false);
        tfHeartbeatTimeout.setVisible(false);
        tfSSLPort.setVisible(false);
        // Stays false unless the RDMAppliance branch enables it, so DominionSX and other types
        // keep local access hidden.
        boolean showAcceess = false;
        // Placeholder encryption text that remains when the type block is skipped or the getter
        // returns null.
        tfEncryption.setText(resource.getString("txt_encryption_unknown"));
        
        // Only these four types enter the encryption and HTTP/HTTPS block.
        if (appliance instanceof DominionKX2 ||
            appliance instanceof DominionSX2 ||
            appliance instanceof DominionKSX2 ||
            appliance instanceof DominionKX2_101
           ) {
            // The version string is split on dots, and the first two parts make a two-digit
            // number: for example "2.3.1" gives 2*10+3 = 23.
            String verString = ((RDMAppliance) appliance).getFirmwareVersion();
            // The firmware version string is read without a null check, so this branch assumes
            // every KX2, SX2, KSX2 and KX2_101 appliance has one.
            String[] verParts = verString.split("\\.");

            // Throws NumberFormatException on a non-numeric part, and
            // ArrayIndexOutOfBoundsException when there is no dot.
            Integer majMinVer = Integer.parseInt(verParts[0])*10 + Integer.parseInt(verParts[1]);
            String encryption = null;
            Integer rfbTcpPort = null;
            Integer httpTcpPort = null;
            boolean enabledHttpGroup = false;
            
            // Each type has its own threshold for showing ports: KX2 needs 23 or more, KSX2 22 or
            // more, KX2_101 35 or more, and SX2 shows them at any version. A KX2 at "2.2" gives
            // 22, so its ports stay hidden and only the encryption text is set.
            if (appliance instanceof DominionKX2) {
                encryption = ((DominionKX2)appliance).getClientConnectionsEncryption();
                if (majMinVer >= 23) {
                    enabledHttpGroup = true;
                    rfbTcpPort = ((DominionKX2)appliance).getRfbTcpPort();
                    httpTcpPort = ((DominionKX2)appliance).getHttpTcpPort();
                }
            } else if (appliance instanceof DominionSX2) {
                encryption = ((DominionSX2)appliance).getClientConnectionsEncryption();
                enabledHttpGroup = true;
                rfbTcpPort = ((DominionSX2)appliance).getRfbTcpPort();
                httpTcpPort = ((DominionSX2)appliance).getHttpTcpPort();
            } else if (appliance instanceof DominionKSX2) {
                encryption = ((DominionKSX2)appliance).getClientConnectionsEncryption();
                if (majMinVer >= 22) {
                    enabledHttpGroup = true;
                    rfbTcpPort = ((DominionKSX2)appliance).getRfbTcpPort();
                    httpTcpPort = ((DominionKSX2)appliance).getHttpTcpPort();
                }
            } else if (appliance instanceof DominionKX2_101) {
                encryption = ((DominionKX2_101)appliance).getClientConnectionsEncryption();
                if (majMinVer >= 35) {
                    enabledHttpGroup = true;
                    rfbTcpPort = ((DominionKX2_101)appliance).getRfbTcpPort();
                    httpTcpPort = ((DominionKX2_101)appliance).getHttpTcpPort();
                }
            }
            // A null encryption from the getter keeps the unknown placeholder set earlier.
            if (encryption != null) {
                tfEncryption.setText(encryption);
            }
            
            // Ports are written only when the group is enabled; otherwise the port texts are left
            // as they were and this method does not call httpGroup.setVisible.
            if (enabledHttpGroup) {
                if (rfbTcpPort != null) {
                    // rfbTcpPort is shown in the HTTPS row, and 443 is written when it is null.
                    tfSSLPort.setText(String.valueOf(rfbTcpPort));
                } else {
                    tfSSLPort.setText("443");
                }
                if (httpTcpPort != null) {
                    tfHttpPort.setText(String.valueOf(httpTcpPort));
                } else {
                    // When no HTTP port is stored, 80 is written.
                    tfHttpPort.setText("80");
                }
                httpGroup.setVisible(true);
            }
        }
        
        // DominionSX is tested before RDMAppliance, so an object of both types takes this branch
        // and never shows the heartbeat or local access.
        if(appliance instanceof DominionSX){
            tfDevIP.setText(((DominionSX)appliance).getIpAddress());
            tfSubnetMask.setText(((DominionSX)appliance).getSubnetMask());
            tfDefaultGateway.setText(((DominionSX)appliance).getDefaultGateway());
            // String.valueOf gives the port's decimal text, whatever its numeric type.
            tfTCPPort.setText(String.valueOf(((DominionSX)appliance).getTcpPortNumber()));
        }
        else if(appliance instanceof RDMAppliance){
            tfDevIP.setText(((RDMAppliance)appliance).getIpAddress());
            tfSubnetMask.setText(((RDMAppliance)appliance).getSubnetMask());
            tfDefaultGateway.setText(((RDMAppliance)appliance).getDefaultGateway());
            tfTCPPort.setText(String.valueOf(((RDMAppliance)appliance).getTcpPortNumber()));
            Long heartbeat = ((RDMAppliance)appliance).getHeartbeatInterval();
            // A null interval leaves the field's text as it was, but the row is still made visible
            // below.
            if(heartbeat!=null) {
                // Integer division truncates: 30000 becomes 30, and 1500 becomes 1.
                long value = heartbeat/1000;
                tfHeartbeatTimeout.setText(String.valueOf(value));
            }
            lblHeartbeatTimeout.setVisible(true);            
            tfHeartbeatTimeout.setVisible(true);
            
            Integer systemServiceMajorVersion = ((RDMAppliance)appliance).getSystemServiceMajorVersion();
            // Local access shows only when the major version is known and at least 3; for example,
            // 2 or null keeps it hidden.
            showAcceess = systemServiceMajorVersion!=null&&systemServiceMajorVersion.compareTo(new Integer(3))>=0;
            String access = ((RDMAppliance) appliance).getAccess();
            // The box is ticked only when the access string is exactly "*"; null or any other
            // value leaves it clear.
            chkLocalAccess.setSelected("*".equals(access));
        }
        // Runs for every appliance type, so a type outside both branches gets the row hidden.
        localAccessGroup.setVisible(showAcceess);
        
        //display the associations. Note that we have all the info in pdata.
        //1. fill the table with the categories
        tblModel.clear();
        Iterator ite = pdata.mapCategoryToElements.entrySet().iterator();
        while(ite.hasNext()){
            Map.Entry entry = (Map.Entry)ite.next();
            // Each row holds one category with its full list of elements, so the element column
            // can show the choices for that category.
            CategoryElementTableModel.CategoryElements cels = new CategoryElementTableModel.CategoryElements((Category)entry.getKey(), (Collection)entry.getValue());
            tblModel.add(cels);
        }
        
        //2. select the element associated with each category
        Iterator ite1 = pdata.catElements.iterator();
        while(ite1.hasNext()){
            CategoryElement el = (CategoryElement)ite1.next();
            int n = tblModel.getRowCount();
            for(int i = 0 ; i < n ; i++){
                CategoryElementTableModel.CategoryElements cels = tblModel.get(i);
                // Only the first row with an equal name is updated. An element whose category name
                // matches no row is ignored, and a later element with the same category name
                // replaces the earlier one.
                if(cels.categ.getName().equals(el.getCategoryName())){
                    cels.selElement = el;
                    break;
                }
            }
        }
        // Set only on this successful PaneData path, just before the base class finishes the load.
        shouldShowPanel = true;
        super.postExecute(obj);
    }
    
    /**
     * Gets the status message to display when loading this pane.
     * @return
     */
    protected String getStatusMessage()
    {
        // Localized status message shown while the pane loads.
        return resource.getString("stm_load_pane");
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae)
    {
        // The option component's cursor is switched to the wait cursor and straight back to the
        // default around reading the action command.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ae.getActionCommand();
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Carries execute's results to postExecute: mapCategoryToElements maps each Category to its
     * element Collection, and catElements holds the CategoryElement objects tied to the appliance.
     */
    private static class PaneData{
        private Map mapCategoryToElements;
        private Collection catElements;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.utils.ContextualFocusSupport#grabFocusDelegated()
     */
    public void grabFocusDelegated() {
    }
}

/*
 * Builds a modal, resizable, read-only details dialog for one node asset report entry, with its
 * fields laid out in a two-column MigLayout panel inside a scroll pane. The constructor stores the
 * context and entry, lets initComponents prepare the GridBag content pane, binds Escape, and only
 * then calls setValues. setValues fills the panel, adds Print and Close buttons, packs, and
 * enforces a minimum size. When the entry has a bookmark URL, blue labels show URLs built from the
 * configured host address and from each IP that address resolves to. Print sends only the field
 * panel to the printer.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeAssetReportCommandResult;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * Details dialog for a single record of the Node Asset report.
 */
public class NodeAssetReportDetailsDialog extends CCReportDetailsDialog implements ActionListener {
    static final long serialVersionUID = 0L;
    
	//Dialog dimensions
    public static final int DEFAULT_MIN_DIALOG_WIDTH = 500;
    /**
     * Minimum dialog size, applied after pack in setValues: a packed dimension below these values
     * is raised to them, and a larger one is kept.
     */
    public static final int DEFAULT_MIN_DIALOG_HEIGHT = 250;

    //action commands for dialog buttons
    public static final String CMD_PRINT = "CMD_PRINT";
    
	private CCContext ctx;
	private CCResourceBundle resource;
    
    private Container contentPane;
        
    /**
     * Shared by setValues, which creates and fills it, and actionPerformed, which prints it; the
     * buttons live outside it, so they are not printed.
     */
    private JPanel pnlMainPane;
    
    /**
     * The report record whose values fill every field; it is read only in setValues.
     */
    private GetNodeAssetReportCommandResult.NodeAssetReportEntry entryRecord;
    
    /**
     * @param ctx
     * @param entryRecord 
     */
    public NodeAssetReportDetailsDialog(CCContext ctx, GetNodeAssetReportCommandResult.NodeAssetReportEntry entryRecord) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.entryRecord = entryRecord;
        
        // Must run before setValues, because setValues adds components with GridBagConstraints
        // that rely on the GridBagLayout set here.
        initComponents();
        
        // Bound on the content pane with WHEN_IN_FOCUSED_WINDOW so that Escape reaches the
        // listener whichever child component has focus.
        KeyStroke escKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE,0 );
        ((JPanel)getContentPane()).registerKeyboardAction(new CCDialog.EscapeListener(this), escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        // Runs last because it packs, sizes and positions the dialog, which needs the layout and
        // modality already in place.
        setValues();
    }

    /**
     * Only switches the content pane to GridBagLayout and makes the dialog resizable and modal;
     * every component is created later in setValues.
     */
    protected void initComponents() {
        contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        
        setResizable(true);
        setModal(true);
    }

    private void setValues() {
    	//set the title of the dialog
        setTitle(resource.getMessage("dlg_node_asset_report_details", new Object[]{entryRecord.getNodeName()}));       
        
        //placing the content in a scroller to deal with large info, like bookmark URLs
        pnlMainPane = new JPanel();
        // The scroll pane, not pnlMainPane itself, is what goes into the content pane at grid row
        // 0.
        JScrollPane jspPnlMain = new JScrollPane(pnlMainPane);
        
        //placing all record details into the top panel
        pnlMainPane.setLayout(new MigLayout("insets 2, wrap 2, fill"));
        // Draws a gray line on the bottom edge only, separating the fields from the button row.
        pnlMainPane.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
        
        JLabel lblNodeName = new JLabel(this.resource.getString("lbl_node_asset_report_node_name")); //node name
        pnlMainPane.add(lblNodeName, "gap 2 0 0 0");
        
        JLabel lblNodeType = new JLabel(this.resource.getString("lbl_node_asset_report_node_type")); //node type
        // With "wrap 2" the panel alternates rows: the name and type labels sit on one row and
        // their text fields on the next.
        pnlMainPane.add(lblNodeType, "wrap");
        
        JTextField tfNodeName = new JTextField(entryRecord.getNodeName());
        tfNodeName.setEditable(false);
        pnlMainPane.add(tfNodeName, "gapleft 2, wmin 300");
        
        // The entry holds a node type code, which the nodes cache turns into localized display
        // text.
        JTextField tfNodeType = new JTextField(ctx.getNodesCache().getLocalizedNodeType(this.entryRecord.getNodeType()));
        tfNodeType.setEditable(false);
        pnlMainPane.add(tfNodeType, "growx, wrap");
                
        //Description
        JLabel lblDescription = new JLabel(this.resource.getString("lbl_node_asset_report_description"));
        pnlMainPane.add(lblDescription, "gaptop 4, gapleft 2, wrap");
        
        JTextField tfDescription = new JTextField(entryRecord.getDescription());
        tfDescription.setEditable(false);
        // The "span" constraint lets the description field take both columns.
        pnlMainPane.add(tfDescription, "gapleft 2, growx, wrap, span");
        
        //Bookmark URL
        if ((this.entryRecord.getBookmarkURL() != null) && (!this.entryRecord.getBookmarkURL().equals(""))){
        	//resolve host IP
            InetAddress[] ipAddressList = null;
        	// The host comes from the access settings, with IPv6 braces removed so that
        	// InetAddress can resolve it and ValidationUtils can test it.
        	String hostAddress = ctx.getAccess().getHostAddress();
    		hostAddress = IPv6Utils.removeIpv6Braces(hostAddress);
        	
        	try {
        		// This call can return several addresses. If it fails, ipAddressList stays null
        		// and only the per-IP URLs are skipped; the URL label and host-name URL are still
        		// added.
        		ipAddressList = InetAddress.getAllByName(hostAddress);
        	} catch (UnknownHostException e){
        	    //leave the array to be null. This will only affect URL suggestions.
        	}

        	//add label
        	JLabel lblUrl = new JLabel(this.resource.getString("lbl_node_asset_report_url"));
        	pnlMainPane.add(lblUrl, "gaptop 4, gapleft 2, wrap");
        	
        	//add the host name URL
        	if (ValidationUtils.isHostNameClient(hostAddress)){
	        	StringBuffer sbUrl = new StringBuffer();
	        	sbUrl.append((ctx.getAccess().isUseSSL())?("https://"):("http://"));
	        	sbUrl.append(hostAddress);
	        	sbUrl.append((ctx.getAccess().isUseSSL())?(":443"):((ctx.getAccess().getHostPort() != -1)?(":" + ctx.getAccess().getHostPort()):("")));
	        	sbUrl.append(this.entryRecord.getBookmarkURL());
	        	
	        	JLabel lblURL = new JLabel(sbUrl.toString());
	        	lblURL.setForeground(Color.BLUE);
	        	pnlMainPane.add(lblURL, "gapleft 2, wrap, span");
        	}

        	//add the resolved IP URL's
        	if ((ipAddressList != null) && (ipAddressList.length > 0)){
        		for (int i = 0; i < ipAddressList.length; i++){
        			String ip = ipAddressList[i].getHostAddress(); 
        			// IPv6 addresses are converted with getURLCompatibleIP before they go into the
        			// URL.
        			if (IPv6Utils.isValidIPV6Address(ip)) ip = IPv6Utils.getURLCompatibleIP(ip);
        			if ((ipAddressList[i] != null) && (!ipAddressList[i].equals(""))){
	    	           	StringBuffer sbUrl = new StringBuffer();
	    	           	sbUrl.append((ctx.getAccess().isUseSSL())?("https://"):("http://"));
	    	           	sbUrl.append(ip);
	    	           	// Same scheme and port rule as the host-name URL, giving one blue label
	    	           	// per resolved address.
	    	           	sbUrl.append((ctx.getAccess().isUseSSL())?(":443"):((ctx.getAccess().getHostPort() != -1)?(":" + ctx.getAccess().getHostPort()):("")));
	    	           	sbUrl.append(this.entryRecord.getBookmarkURL());
	    	           	   
	    	           	JLabel lblURL = new JLabel(sbUrl.toString());
	    	           	lblURL.setForeground(Color.BLUE);
	    	           	pnlMainPane.add(lblURL, "gapleft 2, wrap, span");
        			}
        		}
        	}
        }
        
        //Interface name and type
        JLabel lblInterface = new JLabel(resource.getString("lbl_node_asset_report_interface_name"));
        // The interface name and type follow the same pattern of a label row then a field row;
        // "wmin 300" keeps the left column at least 300 pixels wide.
        pnlMainPane.add(lblInterface, "gaptop 4, gapleft 2, wmin 300");
        
        JLabel lblInterfaceType = new JLabel(resource.getString("lbl_node_asset_report_interface_type"));
        pnlMainPane.add(lblInterfaceType, "gaptop 4");
        
        JTextField tfInterface = new JTextField(entryRecord.getInterfaceName());
        tfInterface.setEditable(false);
        pnlMainPane.add(tfInterface, "gapleft 2, wmin 300, growx");
        
        JTextField tfInterfaceType = new JTextField(entryRecord.getInterfaceType());
        tfInterfaceType.setEditable(false);
        pnlMainPane.add(tfInterfaceType, "growx");
        
        //Port ID
        JLabel lblCydavikPortId = new JLabel(resource.getString("lbl_node_asset_report_cydavik_port_id"));
        pnlMainPane.add(lblCydavikPortId, "gaptop 4, gapleft 2, wrap");
        
        JTextField tfCydavikPortId = new JTextField(entryRecord.getCydavikPortId());
        tfCydavikPortId.setEditable(false);
        // "wrap" after the port id field leaves the second column of this row empty.
        pnlMainPane.add(tfCydavikPortId, "gapleft 2, wmin 150, wrap");
                
        //Device Name and type
        JLabel lblDeviceName = new JLabel(resource.getString("lbl_node_asset_report_device_name"));
        pnlMainPane.add(lblDeviceName, "gaptop 4, gapleft 2, wmin 300");
        
        JLabel lblDeviceType = new JLabel(resource.getString("lbl_node_asset_report_device_type"));
        pnlMainPane.add(lblDeviceType, "gaptop 4");
        
        JTextField tfDeviceName = new JTextField(entryRecord.getDeviceName());
        tfDeviceName.setEditable(false);
        pnlMainPane.add(tfDeviceName, "gapleft2, wmin 300, growx");
        
        JTextField tfDeviceType = new JTextField(entryRecord.getDeviceType());
        tfDeviceType.setEditable(false);
        pnlMainPane.add(tfDeviceType, "growx");
        
        //Node groups
        JLabel lblNodeGroups = new JLabel(resource.getString("lbl_node_asset_report_node_groups"));
        pnlMainPane.add(lblNodeGroups, "gaptop 4, gapleft 2, wrap");
        
        JTextField tfNodeGroups = new JTextField(this.entryRecord.getNodeGroupsCommaSeparated());
        tfNodeGroups.setEditable(false);
        // Unlike the other fields, which are only non-editable, the node groups field is also
        // disabled.
        tfNodeGroups.setEnabled(false);
        
        pnlMainPane.add(tfNodeGroups, "wmin 300, gapleft 2, growx, span");

        //add the scroller, then create button panel and buttons
        contentPane.add(jspPnlMain, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
        
        // Close is built from HideAction with this dialog, so it needs no entry in
        // actionPerformed.
        JButton btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        JButton btnPrint = new JButton(resource.getString("btn_print"));        
        btnPrint.setActionCommand(CMD_PRINT);
        btnPrint.addActionListener(this);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnPrint,btnClose}, false);
        // Row 1 has zero vertical weight, so all extra height goes to the scroll pane above; the
        // buttons stay at their preferred size in the lower-right corner.
        contentPane.add(pnlButtons, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,new Insets(10,2,2,2),0,0));
        
        //enforce the minimum dialog size after packing
        this.pack();
        // pack has set the preferred size. Example: a packed size of 420x600 becomes 500x600.
        int dialogWidth = (int)this.getSize().getWidth();
        if (dialogWidth < NodeAssetReportDetailsDialog.DEFAULT_MIN_DIALOG_WIDTH)
        	dialogWidth = NodeAssetReportDetailsDialog.DEFAULT_MIN_DIALOG_WIDTH;
        int dialogHeight = (int)this.getSize().getHeight();
        if (dialogHeight < NodeAssetReportDetailsDialog.DEFAULT_MIN_DIALOG_HEIGHT)
        	dialogHeight = NodeAssetReportDetailsDialog.DEFAULT_MIN_DIALOG_HEIGHT;
        
        //change the dialog to the correct size
        this.setSize(dialogWidth, dialogHeight);
        // Positioned after the final setSize, so the centering uses the enlarged size.
        this.setLocationRelativeTo(ctx.getOptionComponent());
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // CMD_PRINT is the only action command this listener is registered for.
        if (cmd.equals(CMD_PRINT)) {
            PrintUtilities.printComponent(this.pnlMainPane);
        }
    }
}

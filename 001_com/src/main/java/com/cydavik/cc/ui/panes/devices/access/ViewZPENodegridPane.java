/*
 * Shows a read-only view of a device that must be a ZPENodegrid, together with the category
 * element assigned to it in each category. preExecute takes the device from the CP_DEVICE client
 * property. execute then loads every category returned by the category access layer, with its
 * elements, and the device's own category elements into a PaneData holder. postExecute copies the
 * device's address, name, description and TCP port into non-editable fields and rebuilds the
 * associations table, marking in each category row the element the device holds. Every control
 * except Cancel is read-only or disabled.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ZPENodegrid;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

public class ViewZPENodegridPane extends CCActionPane
{
    /**
     * Client property key under which the caller places the Appliance before the pane loads.
     */
    public static final String CP_DEVICE = "CP_DEVICE";
    public static final String CP_PORT = "cp_port";
    private JButton btnCancel;
    private JLabel  lblDevIP;
    private JTextField  tfDevIP;
    private JLabel  lblDevName;
    private JTextField  tfDevName;
    private JLabel  lblHttpsPort;
    private JTextField  tfHttpsPort;
    private JLabel  lblDescription;
    private JTextField  tfDescription;
    
    private JTable tblAssociations;
    private CategoryElementTableModel tblModel;
    
	/**
	 * Set in preExecute and used in both execute and postExecute, so it must be present before the
	 * load starts.
	 */
	private Appliance appliance;
	private JPanel pnlPorts;

    public ViewZPENodegridPane(CCContext context)
    {
        super(context);
        this.putClientProperty("help_page","viewZPENodegrid.html");
    }
    
    @Override
    public void initComponents()
    {
        // Grid row counter; it advances only after the second column of a row is filled, so each
        // pair of components shares a row (labels on row 1, IP and port fields on row 2, then name
        // and description rows).
        int line = 1;
        lblDevIP    = new JLabel(resource.getString("fld_device_ip"));
        add(lblDevIP, new GridBagConstraints(
            0,line,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,0),0,0));

        lblHttpsPort = new JLabel(resource.getString("fld_https_port_number_required"));
        add(lblHttpsPort, new GridBagConstraints(
            1,line++,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,0),0,0));
        
        tfDevIP    = new JTextField();
        tfDevIP.putClientProperty("help_page","viewZPENodegrid.html#deviceIp");
        tfDevIP.setEditable(false);
        add(tfDevIP, new GridBagConstraints(
            0,line,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,0,2,2),0,0));

        tfHttpsPort = new JTextField();
        tfHttpsPort.setEditable(false);
        add(tfHttpsPort, new GridBagConstraints(
            1,line++,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,0,2,2),0,0));
        
        lblDevName  = new JLabel(resource.getString("fld_device_name"));
        add(lblDevName, new GridBagConstraints(
            0,line,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,0),0,0));
        
        tfDevName   = new JTextField();
        tfDevName.putClientProperty("help_page","viewZPENodegrid.html#deviceName");
        tfDevName.setEditable(false);
        add(tfDevName, new GridBagConstraints(
            1,line++,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,0,2,2),0,0));
        
		lblDescription = new JLabel(resource.getString("fld_description"));
        add(lblDescription, new GridBagConstraints(
            0,line,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,0),0,0));
        
		tfDescription   = new JTextField();
		tfDescription.putClientProperty("help_page","viewZPENodegrid.html#description");
		tfDescription.setEditable(false);
        add(tfDescription, new GridBagConstraints(
            1,line++,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,0,2,2),0,0));
        
        JPanel pnlTbl   = new JPanel();
        pnlTbl.setLayout(new BorderLayout());
        pnlTbl.setBorder(new TitledBorder(
            resource.getString("tlt_device_associations")));

        tblModel = new CategoryElementTableModel(ctx,false);
        tblAssociations = new CCTable(tblModel);
        this.tblAssociations.putClientProperty("help_page","viewZPENodegrid.html#associations");
        tblAssociations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Disabling the table makes it display-only; the single-selection mode has no effect while
        // it stays disabled.
        tblAssociations.setEnabled(false);
        // Column 0 holds the category and column 1 the element, so each gets its own renderer.
        TableColumn tc = tblAssociations.getColumnModel().getColumn(0);
        tc.setCellRenderer( new CategoryTableCellRenderer());

        tc = tblAssociations.getColumnModel().getColumn(1);
        tc.setCellRenderer( new ElementTableCellRenderer());
        
        JScrollPane       jspTblAssociations = new JScrollPane(tblAssociations);

        jspTblAssociations.setPreferredSize(new Dimension(150,120));
        pnlTbl.add(jspTblAssociations);
        // Rows 5 and 6 are empty; GridBagLayout gives them no height, so the table follows the
        // description row directly and spans both columns.
        add(pnlTbl,new GridBagConstraints(
            0,7,2,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,3,4,3),0,0));

        btnCancel = new JButton(
            new HideAction(this, resource.getString("btn_cancel")));

        btnCancel.putClientProperty("help_page","viewDominion.html#closeButton");
        // Pressing Escape triggers Cancel, which hides the pane.
        setEscapeButton(btnCancel);
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnCancel}, false);
        add(pnlButtons,new GridBagConstraints(
            0,8,2,1,1.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,4,5),0,0));
    }
    
    public String getTitle()
    {
        return resource.getString("main_view_device");                 
    }
    
    public int getColumnsCount()
    {
        // Matches the two grid columns used by initComponents.
        return 2;
    }
    
	protected void preExecute()
	{
		super.preExecute();
		appliance = (Appliance)this.getClientProperty(CP_DEVICE);
	}
	
	protected Object execute()
	{
	    // All remote reads happen here; postExecute only copies the results into the components.
	    final PaneData pdata = new PaneData();
	    pdata.mapCategoryToElements = new HashMap();
	    final Collection categories = access.getCategoryAccess().findAllCategories(Boolean.TRUE, null);
	    for (final Iterator ite = categories.iterator(); ite.hasNext(); ) {
	        final Category categ = (Category)ite.next();
	        final Collection elements = access.getCategoryAccess().findElementsForCategory((CategoryPK)categ.getPrimaryKey());
	        // Keyed by the Category object in a HashMap, so table rows follow the map's iteration
	        // order, not the order the categories were returned in.
	        pdata.mapCategoryToElements.put( categ, elements);
	    }
	    // The elements currently assigned to this device, one per matched category, used to mark
	    // selections in postExecute.
	    pdata.catElements = access.getApplianceAccess().getAllApplianceElements((AppliancePK)appliance.getPrimaryKey());
	    return pdata;
	}
	
	/**
	 * Carries execute's results to postExecute so that postExecute only reads them.
	 */
	static private class PaneData {
	    private Map mapCategoryToElements;
	    private Collection catElements;
	}
	
	protected void postExecute(Object obj)
	{
	    if (obj instanceof PaneData ) {
	        final PaneData pdata = (PaneData)obj;
	        // This cast sits outside the try, so a device that is not a ZPENodegrid throws here,
	        // before any field is filled.
	        tfDevIP.setText(((ZPENodegrid)appliance).getIpAddress());
		    tfDevName.setText(appliance.getName());
			// Default shown when reading the device's port throws; the empty catch below keeps 443
			// in that case.
			tfHttpsPort.setText("443");
			tfDescription.setText(appliance.getDescription());
			
			try{
				tfHttpsPort.setText(String.valueOf(((ZPENodegrid)appliance).getTcpPortNumber()));
			}
			catch(Exception e)
			{
			}
            // Cleared before refilling so that repeated loads do not add duplicate category rows.
            tblModel.clear();
	        for ( final Iterator ite = pdata.mapCategoryToElements.entrySet().iterator(); ite.hasNext();) {
	            final Map.Entry entry = (Map.Entry)ite.next();
	            final CategoryElementTableModel.CategoryElements cels =  new CategoryElementTableModel.CategoryElements( (Category)entry.getKey(), (Collection)entry.getValue());
	            tblModel.add( cels);
	        }
	        
	        // For each assigned element, the first row whose category name equals the element's
	        // category name gets that element as its selection; for example an element in category
	        // "Location" marks the "Location" row. An element whose category has no row is
	        // ignored, and a later element in the same category replaces an earlier one.
	        for ( final Iterator ite = pdata.catElements.iterator(); ite.hasNext(); ) {
	            final CategoryElement el = (CategoryElement)ite.next();
	            final int n = tblModel.getRowCount();
	            for ( int i = 0; i < n; ++i) {
	                final CategoryElementTableModel.CategoryElements cels = tblModel.get( i);
	                final CategoryPK categPk =  (CategoryPK)cels.categ.getPrimaryKey();
	                if ( !cels.categ.getName().equals( el.getCategoryName()))
	                    continue; // not the category
	                cels.selElement = el;
	                break;
	            }
	        }
	        
	        // Set only when execute produced PaneData, so any other result reaches the base class
	        // without marking the pane to be shown.
	        this.shouldShowPanel=true;   	    
        }
        super.postExecute(obj);
	}
	
	@Override
	protected String getStatusMessage()
	{
		return resource.getString("stm_load_pane");
	}
	
    public void actionPerformed(ActionEvent ae)
    {
        // The wait cursor is restored to the default within the same call, and no work happens
        // while it is shown.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String ac=ae.getActionCommand();
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
	public void grabFocusDelegated()
	{
	}
}

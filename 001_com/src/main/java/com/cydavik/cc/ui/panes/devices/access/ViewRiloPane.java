/*
 * Shows a read-only view of one appliance: its IP address, name, description and a table of
 * category-element associations. The caller puts the Appliance into the CP_DEVICE client property,
 * and preExecute picks it up. execute then loads every category with its elements, plus the
 * elements assigned to the appliance, into a PaneData. postExecute fills the text fields, rebuilds
 * the table with one row per category, and marks each row's assigned element by matching category
 * names. The appliance must be a Rilo, because postExecute casts it to read the IP address.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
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

/**
 * Pane to view rilo devices
 */
public class ViewRiloPane extends CCActionPane {
	
    /**
     * Client-property key under which the caller stores the Appliance to show; preExecute reads it
     * before execute runs.
     */
    public static final String CP_DEVICE = "CP_DEVICE";
    public static final String CP_PORT = "cp_port";

    private JButton           btnCancel;
    
    private JLabel            lblDevIP;
    private JTextField        tfDevIP;

    private JLabel            lblDevName;
    private JTextField        tfDevName;
    
    private JLabel            lblDescription;
    private JTextField        tfDescription;
    
    private JTable            tblAssociations;
    private CategoryElementTableModel tblModel;
    
    /**
     * Set in preExecute, then read by execute (primary key) and postExecute (field values); it
     * must be non-null by then.
     */
    private Appliance       appliance;
    private JPanel pnlPorts;

    /**
     * @param ctx the UI context
     */
    public ViewRiloPane(CCContext ctx) {
        super(ctx);
        // The help_page client property on the pane and on each field selects the help page, or
        // the anchor within it, for that component.
        this.putClientProperty("help_page", "viewRilo.html");
    }

    /**
     * Initializes base components
     */
    public void initComponents() {
    	
        // Labels go in grid column 0 and values in column 1, rows 1 to 3; only the value fields
        // get weightx 1.0, so they absorb extra width.
        lblDevIP    	= new JLabel(resource.getString("fld_device_ip"));
        add( this.lblDevIP,
                new GridBagConstraints(0,1,1,1,
                        0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        new Insets(2,2,2,0),0,0));

        tfDevIP 		= new JTextField();
        tfDevIP.putClientProperty( "help_page", "viewRilo.html#deviceIp");
        // All three text fields are non-editable because the pane only displays the appliance.
        tfDevIP.setEditable(false);
        add( this.tfDevIP,
                new GridBagConstraints(1,1,1,1,
                        1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        new Insets(2,0,2,2),0,0));
        
        lblDevName  		= new JLabel(resource.getString("fld_device_name"));
        add( this.lblDevName,
                new GridBagConstraints(0,2,1,1,
                        0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        new Insets(2,2,2,0),0,0));

        tfDevName    	= new JTextField();
        tfDevName.putClientProperty( "help_page", "viewRilo.html#deviceName");
        tfDevName.setEditable(false);
        add( this.tfDevName,
                new GridBagConstraints(1,2,1,1,
                        1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        new Insets(2,0,2,2),0,0));
        
        lblDescription    		= new JLabel(resource.getString("fld_description"));
        add( this.lblDescription,
                new GridBagConstraints(0,3,1,1,
                        0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        new Insets(2,2,2,0),0,0));

        tfDescription 		= new JTextField();
        tfDescription.putClientProperty( "help_page", "viewRilo.html#description");
        tfDescription.setEditable(false);
        add( this.tfDescription,
                new GridBagConstraints(1,3,1,1,
                        1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        new Insets(2,0,2,2),0,0));
        
        JPanel pnlTbl    = new JPanel();
        pnlTbl.setLayout( new BorderLayout() );
        pnlTbl.setBorder( new TitledBorder( resource.getString( "tlt_device_associations" ) ) );

        // Rows are CategoryElementTableModel.CategoryElements objects built in postExecute, one
        // per category.
        tblModel         = new CategoryElementTableModel(ctx, false);
        tblAssociations            = new CCTable( tblModel );
        tblAssociations.putClientProperty("help_page", "viewRilo.html#associations");    

        // The row selection model
        tblAssociations.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        // Disabling the table stops the user from changing the associations shown, since nothing
        // here would save them.
        tblAssociations.setEnabled( false );

        // Column 0 shows the row's category and column 1 its selected element, each drawn by its
        // own renderer.
        TableColumn tc = tblAssociations.getColumnModel().getColumn(0);
        tc.setCellRenderer( new CategoryTableCellRenderer() );

        tc = tblAssociations.getColumnModel().getColumn(1);
        tc.setCellRenderer( new ElementTableCellRenderer() );

        JScrollPane jspTblAssociations = new JScrollPane( tblAssociations );
        // 150x120 is only a starting size; the row-7 constraints below (weights 1.0/1.0, fill
        // BOTH, two columns wide) let the table take the remaining space.
        jspTblAssociations.setPreferredSize( new Dimension(150,120));

        pnlTbl.add( jspTblAssociations );

        add(pnlTbl,
                new GridBagConstraints(0,7,2,1,1.0,1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0,3,4,3), 0,0));
        
        // HideAction closes this pane; setEscapeButton also binds the Escape key to it.
        btnCancel        = new JButton( new HideAction(this, resource.getString( "btn_cancel" ) ) );
        this.btnCancel.putClientProperty("help_page","viewDominion.html#closeButton");
        setEscapeButton(btnCancel);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
            btnCancel}, false);

        // Row 8 sits under the table, anchored east without filling, so the buttons stay
        // right-aligned at their natural size.
        add(pnlButtons,
                new GridBagConstraints(0,8,2,1,1.0,0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0,0,4,5), 0,0));
    }
    
    @Override
	public String getTitle() {
        return resource.getString("main_view_rilo_device");
    }

    /**
     * @return number of columns in the panel
     */
    public int getColumnsCount() {
        // Two columns, matching the label/value grid and the gridwidth of 2 used for the table and
        // button rows.
        return 2;
    }

    /**
     * Gets the appliance to view
     */
    @Override
    protected void preExecute() {
        // The base preExecute runs first, then the appliance is read from CP_DEVICE.
        super.preExecute();
        // contains the appliance to be viewed
        appliance = (Appliance)getClientProperty(CP_DEVICE);
        
    }

    /**
     * Gets the pane's data
     */
    @Override
	protected Object execute() {

        // The PaneData returned here is what postExecute checks with instanceof before filling the
        // view.
        PaneData pdata = new PaneData();
        pdata.mapCategoryToElements = new HashMap();
        
        // This costs one query for the category list plus one per category, so 3 categories mean 4
        // calls to the category access.
        Collection categories = access.getCategoryAccess().
                findAllCategories(Boolean.TRUE, null);
        
        Iterator ite = categories.iterator();
        while( ite.hasNext() )
        {
           Category categ = (Category)ite.next();
           Collection elements = access.getCategoryAccess().
                   findElementsForCategory((CategoryPK)categ.getPrimaryKey());

           // Keys are Category objects in a HashMap, so the table's row order follows map
           // iteration rather than query order.
           pdata.mapCategoryToElements.put( categ, elements );
        }
        
        // These are the elements currently assigned to this appliance; postExecute uses them to
        // mark each category row's selection.
        pdata.catElements = access.getApplianceAccess().getAllApplianceElements((AppliancePK) this.appliance.getPrimaryKey());

        return pdata;
    }

    /**
     * Sets the fields for the categories and elements used by rilo
     * @param obj object containing category and elements
     */
    @Override
    protected void postExecute(Object obj) {

        // Any other result skips all filling and leaves shouldShowPanel unchanged, but the base
        // postExecute still runs.
        if( obj instanceof PaneData )
        {
            PaneData pdata = (PaneData)obj;
            // The cast to Rilo throws ClassCastException if CP_DEVICE held a different Appliance
            // subtype.
            this.tfDevIP.setText(((Rilo) this.appliance).getIpAddress());
            this.tfDevName.setText(this.appliance.getName());
            this.tfDescription.setText(this.appliance.getDescription());
            
            // Clearing first keeps repeated loads from stacking duplicate category rows.
            tblModel.clear();
            for (Iterator ite = pdata.mapCategoryToElements.entrySet().iterator(); ite.hasNext();) {
                Map.Entry entry = (Map.Entry) ite.next();
                CategoryElementTableModel.CategoryElements cels = new CategoryElementTableModel.CategoryElements( (Category)entry.getKey(), (Collection)entry.getValue() );
                tblModel.add( cels );
            }

            // select the elements from the list
            for ( Iterator ite1 = pdata.catElements.iterator(); 
                ite1.hasNext();) {
                
                // Each assigned element is matched to the first row whose category name equals its
                // category name, and becomes that row's selElement. For example, an element with
                // category name "Location" marks the Location row. A later element with the same
                // category name overwrites an earlier one, and an element with no matching row is
                // dropped.
                CategoryElement el = (CategoryElement)ite1.next();
                // loop through the model
                int n = this.tblModel.getRowCount();
                for (int i = 0; i < n; i++) {
                    CategoryElementTableModel.CategoryElements cels = this.tblModel.get(i);
                    // get the category pk
                    CategoryPK categPk = (CategoryPK)cels.categ.getPrimaryKey();
                    if (cels.categ.getName().equals(el.getCategoryName())) {
                        cels.selElement = el;
                        break;
                    }
                }
            }
            
            // The panel is flagged for display only after the fields and table were filled from
            // valid PaneData.
            shouldShowPanel = true;
        }
        
        super.postExecute(obj);
    }
    
    /**
     *
     * @return status message
     */
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    /**
     * Called when the action events occurs
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        String cmd = e.getActionCommand();

        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );

    }

    public void grabFocusDelegated() {
    }

    /**
     * Internal data for the pane
     */
    private static class PaneData {
        /**
         * Values are Collections of elements for the key category; postExecute casts each entry
         * back to Category and Collection.
         */
        private Map mapCategoryToElements; // Category -> Collection of Elements
        private Collection catElements; // List of elements
    };



}

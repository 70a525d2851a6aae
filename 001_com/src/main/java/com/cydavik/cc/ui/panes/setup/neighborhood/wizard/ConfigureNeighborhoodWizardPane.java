/*
 * Builds the first page of the neighborhood wizard, where the user enters member hostnames or IPv4
 * addresses in a one-column table. showPanel resets the page and puts this unit's primary IP in
 * the first row. hidePanel sends all entered addresses to the server for neighbor details and
 * keeps the user on the page if anything is unreachable or not a valid member. The pane, its inner
 * table model and the MixedEditorNeighborTable share the unreachable list and the set of this
 * unit's own addresses. showPanel must run before validateInputs or any cell edit, because it
 * creates both collections.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood.wizard;

import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.neighborhood.NeighborsInfo;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.StringUtil;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.neighborhood.TabToNextEditableCellAction;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;

import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class ConfigureNeighborhoodWizardPane extends CCWizardPane
{
    private NeighborhoodWizardContext wizardCtx;
    private JPanel pnlNeighbors;
    private NewNeighborsTableModel tblModelNeighbors;
    private MixedEditorNeighborTable tblNeighbors;
    /**
     * Holds the addresses the server reported as unreachable. The table only keeps a reference to
     * this list, so every time the field is reassigned the new list must be passed to
     * tblNeighbors.setUnreachable again.
     */
    private List unreachable;
    /**
     * Holds the addresses that name this unit itself. Cells holding one of these get the combo box
     * editor, and setValueAt uses the set to stop a second alias of this unit being added.
     */
    private Set currentCCAddresses;

    public ConfigureNeighborhoodWizardPane(CCContext ctx)
    {
        super(ctx);
    }

    protected void initComponents()
    {
        pnlNeighbors = new JPanel(new GridBagLayout());
        pnlNeighbors
                .setBorder(BorderFactory.createTitledBorder(resource
                        .getString("tb_new_neighborhood_members")));

        tblModelNeighbors = new NewNeighborsTableModel(ctx);
        tblNeighbors = new MixedEditorNeighborTable(tblModelNeighbors);
        
        tblNeighbors.putClientProperty ("help_page", "createNeighborhood.html#neighbors");

        // Finds the action key already bound to Tab and Shift+Tab while the table is focused, and
        // puts TabToNextEditableCellAction under those keys. The boolean argument is false for Tab
        // and true for Shift+Tab.
        InputMap im = tblNeighbors.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        tblNeighbors.getActionMap().put(im.get(tab), new TabToNextEditableCellAction(this, false));

        tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
        tblNeighbors.getActionMap().put(im.get(tab), new TabToNextEditableCellAction(this, true));
        
        // add table sorting functionality
        new TableSortDelegate (tblNeighbors);
    }

    protected void layoutComponents()
    {
        JScrollPane jspTblNeighbors = new JScrollPane(tblNeighbors);
        pnlNeighbors.setLayout(new MigLayout("insets 0, gap 0, fill"));
        pnlNeighbors.add(jspTblNeighbors, "span, growx");

        setLayout(new MigLayout("insets 0, gap 0, fill"));
        add(pnlNeighbors, "span, growx");
        // This empty panel absorbs the extra vertical space, so the table panel stays at the top
        // and does not stretch.
        add(new JPanel(), "span, grow, pushy");
    }

    /**
     * Only the OK button is disabled on this page. Every other button is left enabled.
     */
    protected boolean isWizardButtonDisabled(String buttonName)
    {
        if( "OK_BUTTON".equals(buttonName) ) {
            return true;
        } else {
            return false;
        }
    }
    
    protected void showPanel(CCWizardContext wizardCtx)
    {
        this.wizardCtx = (NeighborhoodWizardContext) wizardCtx;
        // Fresh collections are created on each show, and the table is given the new unreachable
        // list. Without this, rows from an earlier attempt would still be highlighted.
        unreachable = new ArrayList();
        currentCCAddresses = new HashSet();
        tblModelNeighbors.removeAllItems();
        tblNeighbors.setUnreachable(unreachable);
       
        // Set hostname + primaryIP as choices for combobox column
        //
        NetworkConfiguration nConfig = 
            ctx.getAccess().getConfigurationAccess().getNetworkConfiguration();
        currentCCAddresses.add(nConfig.getPrimaryIP());
        currentCCAddresses.add(nConfig.getHostname());
        // Also offers the short hostname with the suffix and its dot removed. Example: hostname
        // "cc1.lab.local" with suffix "lab.local" gives 13 - 9 - 1 = 3, so "cc1".
        if(nConfig.getHostname().endsWith(nConfig.getSuffix())) {
            String hostname = nConfig.getHostname().substring(0, 
                    nConfig.getHostname().length() - nConfig.getSuffix().length() - 1);
            currentCCAddresses.add(hostname);
        }
        tblNeighbors.addOptions(currentCCAddresses);
        
        // Row 0 starts with the primary IP. Because that value is in currentCCAddresses, the row
        // edits through a combo box that also offers the hostname forms.
        tblModelNeighbors.addItem(nConfig.getPrimaryIP());
    }

    protected void hidePanel() throws Exception
    {
    	// Commits any edit still in progress, so the value being typed reaches the model before
    	// the rows are counted.
    	if (tblNeighbors.isEditing()) {
    		tblNeighbors.getCellEditor().stopCellEditing();
    	}

        Collection ipAddresses = new ArrayList(tblModelNeighbors.getAllItems());
        // At least two entries must remain after subtracting those already flagged as unreachable.
        // Example: 3 rows with 2 flagged gives 1, so an error dialog is shown and an exception is
        // thrown.
        if( ipAddresses.size() - unreachable.size() < 2 ) {
            GUIUtils.createMessageDialog(
                    resource.getString("msg_minimum_two_neighborhood_members_required"), 
                    JOptionPane.ERROR_MESSAGE, ctx)
                    .setVisible(true);
        	throw new Exception();
        }
        NeighborsInfo info = ctx.getAccess().getNeighborhoodAccess().getNeighborDetails(ipAddresses, true);
        if( info == null ) {
            GUIUtils.showServerErrorMessage(ctx);
            throw new Exception();
        }

        // Check the returned info for possible errors and then proceed
        //
        StringBuffer error = new StringBuffer();
        // The server's unreachable list replaces the local one and is given to the table, which
        // draws those rows yellow. Later edits in setValueAt remove entries from this same list.
        unreachable = info.getUnreachable();
        tblNeighbors.setUnreachable(unreachable);
        List notCCSGs = info.getNotCCSGs();
        if( ! unreachable.isEmpty() ) {
            error.append(resource.getMessage("msg_unreachable_neighbors",
                                             new Object[]{StringUtil.convertListToString(unreachable)}));
        }
        if( ! notCCSGs.isEmpty() ) {
            if (error.length() > 0)
            {
                error.append("\n\n");
            }
            error.append(resource.getMessage("msg_not_ccsgs",
                                             new Object[]{StringUtil.convertListToString(notCCSGs)}));
        }

        // The context receives members only when there is no error. The separate check below then
        // throws after the dialog has been shown.
        if( error.length() > 0 ) {
            GUIUtils.createMessageDialog(error.toString(), JOptionPane.ERROR_MESSAGE, ctx)
                    .setVisible(true);
        }
        else {
            wizardCtx.setNeighbors(info.getMembers());
            wizardCtx.setMembersOfAnotherNeighborhood(info.getMembersOfAnotherNeighborhood());
        }
        
        if( error.length() > 0 ) {
            throw new Exception();
        }
    }

    /**
     * Returns null when at least two entries remain after subtracting the unreachable ones.
     * Otherwise it returns an empty string: a non-null result that carries no message text.
     */
    protected String validateInputs()
    {
        if (tblModelNeighbors.getAllItems().size() - unreachable.size() < 2)
        {
            return "";
        }
        return null;
    }

    protected void resetPanel()
    {
        tblNeighbors.repaint();
    }
    
    @Override
    protected boolean isFinishButtonVisible() {
        return false;
    }

    @Override
    protected boolean isBackButtonVisible() {
        return false;
    }

    /**
     * lstItems is inherited from TableSortModel and holds only the entries that have been filled
     * in. The table always shows a fixed number of rows, and rows past the end of the list read as
     * null.
     */
    private class NewNeighborsTableModel extends TableSortModel
    {

        private static final long serialVersionUID = 0L;

        private CCContext ctx;

        private CCResourceBundle resource;

        public NewNeighborsTableModel(CCContext ctx)
        {
            super(new NeighborSortComparator());
            this.ctx = ctx;
            this.resource = ctx.getResourceBundle();
        }


        public int getRowCount()
        {
            // Always ten rows. This gives blank rows for new entries but caps the table at ten
            // members.
            return 10;
        }


        public int getColumnCount()
        {
            return 1;
        }


        public String getColumnName(int col)
        {
            switch (col)
            {
                case 0:
                    return resource.getString("th_sg_ip");
                default:
                    return null;
            }
        }

        public void setValueAt(Object value, int row, int column)
        {
            switch (column)
            {
                case 0:
                    if (value == null || value instanceof String)
                    {
                        String strValue = (String) value;
	                    /**
	                     * Hostnames and IPv4 addresses are allowed for the Neighborhood members; IPv6 addresses are rejected.
	                     */
	                    if ((ValidationUtils.checkEmptyString(strValue)) || 
	                            (ValidationUtils.validateAddress(strValue, true)
	                            && (!IPv6Utils.isValidIPV6Address((String) value))))
	                    {
                        	
	                        // Setting a cell to the value it already holds does nothing.
	                        String oldValue = (String) getValueAt(row, column);
	                        if (StringUtil.isSameString(oldValue, strValue))
	                        {
	                            return;
	                        }	                        
	                        // Rejects a value already in the list. It also rejects one of this
	                        // unit's own addresses, unless the cell being replaced already holds
	                        // one of them. So row 0 can switch from the IP to the hostname, but
	                        // typing the hostname into a blank row is refused.
	                        if( ! lstItems.contains(strValue) &&
	                                ! ( currentCCAddresses.contains(strValue) && ! currentCCAddresses.contains(oldValue) ) )
	                        {
		                        // An edit at or past the end of the list appends instead of
		                        // writing at that index. Example: with 2 entries, typing into row
		                        // 7 stores the value at index 2. A blank entry in an empty row is
		                        // ignored.
		                        if ((lstItems.size() <= row))
		                        {
		                            if (strValue.length() == 0)
		                            {
		                                return;
		                            }
		                            lstItems.add(strValue);
		                        }
		                        else
		                        {
		                            // Clearing a filled row removes it, which shifts the later
		                            // rows up. The old value is also dropped from the unreachable
		                            // list, so it stops being highlighted.
		                            if (strValue.length() == 0)
		                            {
		                                lstItems.remove(row);
		                                unreachable.remove(oldValue);
		                                tblNeighbors.setUnreachable(unreachable);
		                            }
		                            else
		                            {
		                                lstItems.set(row, strValue);
		                                unreachable.remove(oldValue);
		                                tblNeighbors.setUnreachable(unreachable);
		                            }
		                        }
		                        // Refreshes the whole table, because a removal or append can move
		                        // rows.
		                        fireTableDataChanged();
		                    }
	                    	else {
	                    		GUIUtils.showDialog(null, resource
	                                .getString("hdr_neighbor_host_already_added"),
	                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, ctx, ConfigureNeighborhoodWizardPane.this);
	                    	}
	                    }
	                    else {
                            GUIUtils.showDialog(null, resource
                                    .getString("hdr_invalid_host_name_neighborhood"),
                                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, ctx, ConfigureNeighborhoodWizardPane.this);
	                    }
                    }
                    break;
                default:
                    break;
            }
        }

        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }


        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return true;
        }


        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if( lstItems.size() <= rowIndex ) {
                return null;
            }
            return lstItems.get(rowIndex);
        }

    }

    /**
     * Orders the table rows by delegating every comparison to HierComparator.
     */
    private class NeighborSortComparator extends TableSortComparator
    {
        private HierComparator hierComparator = new HierComparator();
        
        public int compare(Object o1, Object o2)
        {
            return hierComparator.compare (o1, o2);
        }
    }

}

/*
 * Lets the user copy the settings of the port selected in the main pane onto a chosen set of other
 * ports, optionally including its name. The pane's execute captures that source port and gathers
 * every cached port except the source and power supply ports. postExecute consumes that result: it
 * resets both sorted lists, shows the source name and fills the left list. Ports move between the
 * available and selected lists through transfer actions, while selection listeners and validate
 * keep the add and remove buttons in step. The OK action sends the selected keys in one bulk copy
 * request, logs when at least one port succeeded, and reports any failed ports in an error dialog.
 */
package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.PortNameComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * This class is responsible for copying the properties of
 * one port to a number of other ports
 */
public class CopyPortPane extends CCActionPane {
    /**
     * Action command fired by the copy-name checkbox, so that actionPerformed can tell its events
     * apart from other commands.
     */
    public static final String CMD_COPY_NAME = "CMD_COPY_NAME";
    
    private JButton btnCopyPort;
    private JButton btnCancel;
    
    // lblPort and tfPort will display the port name from which the port properties will be
    // copied to selected ports
    private JLabel lblPort;
    private JTextField tfPort;
    
//  List with all the ports
    private JList lstAllPorts;
    private SortedListModel lstAllModel;
    
//  List with all the selected ports 
    private JList lstSelectedPorts;
    private SortedListModel lstSelectedModel;

//  Button to add the selected ports to the list
    private JButton btnAdd;
    
//  Button to add all the ports to the list
    private JButton btnAddAll;
    
//  Button to remove the selected ports from the list
    private JButton btnRemove;
    
//  Button to remove all the ports from the list
    private JButton btnRemoveAll;
    
    /**
     * Key of the port whose settings are copied. execute sets it from the main pane selection, and
     * it is then read for the name field, the bulk copy call and the log and status messages.
     */
    private PortPK srcPortPK;
    
//  whether the port name is copied as well
    private JCheckBox chkCopyName;
    
    /**
     * Taken from the context in the constructor. execute reads every port key from it, and the
     * cell renderer reads port and appliance names from it.
     */
    private AppliancePortsCache cache;
    
    public CopyPortPane(CCContext ctx) {
        super(ctx);
        
        // Page-level help key; the child components below register more specific anchors of their
        // own.
        this.putClientProperty("help_page", "copyPort.html");
        cache = ctx.getDevicesPortsCache();
    }
    
    /**
     * Lays out four grid rows, each spanning the two columns reported by getColumnsCount: the
     * read-only source name, the two-list transfer block, the copy-name checkbox and the OK and
     * Cancel buttons.
     */
    public void initComponents() {
        lblPort = new JLabel(resource.getString("fld_port_name"));
        JPanel pnlPortName = new JPanel();
        pnlPortName.setLayout(new BorderLayout());
        tfPort = new BTextField();
        tfPort.putClientProperty("help_page", "copyPort.html#bulkCopy");
        // Read-only because it only shows the source port, which postExecute fills in from
        // srcPortPK.
        tfPort.setEditable(false);
        pnlPortName.add(lblPort, BorderLayout.WEST);
        pnlPortName.add(tfPort, BorderLayout.CENTER);
        this.add(pnlPortName, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
        
        // lstAllPorts, btnAdd, btnAddAll, btnRemove, btnRemoveAll and lstSelectedPorts
        JPanel pnlInternal = new JPanel();
        pnlInternal.setLayout(new GridBagLayout());
        
        // Both models sort with the same port-name comparator, so a port lands in the same
        // relative order whichever list it is moved into.
        lstAllModel = new SortedListModel(new PortNameComparator(ctx.getDevicesPortsCache()));
        lstAllPorts = new JList();
        lstAllPorts.putClientProperty("help_page", "copyPort.html#allPorts");
        lstAllPorts.setModel(lstAllModel);
        // Shows each entry as "port (appliance)" instead of the raw key object.
        lstAllPorts.setCellRenderer(new PortApplianceListCellRenderer());
        // Keeps btnAdd enabled only while something in the available list is selected.
        lstAllPorts.getSelectionModel().addListSelectionListener(new AllPortsSelectionListener());
        JScrollPane jspLstAllPorts = new JScrollPane(lstAllPorts);
        jspLstAllPorts.setBorder(new CompoundBorder(
                new TitledBorder(resource.getString("tlt_ports_all")), jspLstAllPorts.getBorder()));
        jspLstAllPorts.setPreferredSize(new Dimension(100, 100));
        pnlInternal.add(jspLstAllPorts, new GridBagConstraints(0, 0, 1, 5, 0.5, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));
        
        lstSelectedModel = new SortedListModel(new PortNameComparator(ctx.getDevicesPortsCache()));
        lstSelectedPorts = new JList();
        lstSelectedPorts.putClientProperty("help_page", "copyPort.html#selectedPorts");
        lstSelectedPorts.setModel(lstSelectedModel);
        lstSelectedPorts.setCellRenderer(new PortApplianceListCellRenderer());
        lstSelectedPorts.getSelectionModel().addListSelectionListener(new SelectedPortsSelectionListener());
        
        // The four transfer buttons share one action class. Add and Remove pass 0, Add All and
        // Remove All pass 1, and the removal pair swaps the source and target lists.
        btnAdd = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_left2right.png"),
                lstAllPorts, lstSelectedPorts, 0));
        btnAdd.putClientProperty("help_page", "bulkCopyDevice.html#addButton");
        pnlInternal.add(btnAdd, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 2, 2), 0, 0));
    
        btnAddAll = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_left2right_all.png"),
                lstAllPorts, lstSelectedPorts, 1));
        btnAddAll.putClientProperty("help_page", "bulkCopyDevice.html#addAllButton");
        pnlInternal.add(btnAddAll, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    
        btnRemove = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_right2left.png"),
                lstSelectedPorts, lstAllPorts, 0));
        btnRemove.putClientProperty("help_page", "bulkCopyDevice.html#removeButton");
        pnlInternal.add(btnRemove, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    
        btnRemoveAll = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_right2left_all.png"),
                lstSelectedPorts, lstAllPorts, 1));
        btnRemoveAll.putClientProperty("help_page", "bulkCopyDevice.html#removeAllButton"); 
        pnlInternal.add(btnRemoveAll, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    
        JScrollPane jspLstSelectedPorts = new JScrollPane(lstSelectedPorts);
        jspLstSelectedPorts.setBorder(new CompoundBorder(
                new TitledBorder(resource.getString("tlt_ports_selected")),
                jspLstSelectedPorts.getBorder()));
        jspLstSelectedPorts.setPreferredSize(new Dimension(100, 100));
        pnlInternal.add(jspLstSelectedPorts, new GridBagConstraints(2, 0, 1, 5, 0.5, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));
        
        this.add(pnlInternal, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        
        chkCopyName = new JCheckBox(resource.getString("chk_port_copy_name"), false);
        chkCopyName.putClientProperty("help_page", "copyPort.html#copyName");
        chkCopyName.setActionCommand(CMD_COPY_NAME);
        // Routes checkbox clicks to this pane's actionPerformed, where CMD_COPY_NAME triggers an
        // OK-state refresh.
        chkCopyName.addActionListener(this);
        this.add(chkCopyName, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        
        // ok, cancel buttons
        btnCopyPort = new JButton(new CopyPortHeavyAction());
        btnCopyPort.putClientProperty("help_page", "copyPort.html#okButton");
        // Enter runs the copy action and Escape hides the pane through HideAction.
        setEnterButton(btnCopyPort);
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "copyPort.html#cancelButton");
        setEscapeButton(btnCancel);
        
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnCopyPort, btnCancel}, false);
        this.add(pnlButtons, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 4, 5), 0, 0));
    }

    @Override
    public String getTitle() {
        return resource.getString("main_port_bulk_copy");
    }
    
    /**
     * Matches the gridwidth of 2 used by every row added in initComponents.
     */
    public int getColumnsCount() {
        return 2;
    }

    /**
     * Shows a wait cursor while the command is handled. Only CMD_COPY_NAME does any work; any
     * other command just sets and then restores the cursor.
     */
    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        String cmd = ae.getActionCommand();
        if (cmd.equals(CMD_COPY_NAME)) {
            setOkStatus();
        }
        
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * OK is enabled whenever at least one target port is selected, whether or not the copy-name
     * box is checked.
     */
    private void setOkStatus() {
        // Example: with three ports in the selected list the size is 3, so OK is enabled; with
        // none it is 0, so OK is disabled.
        boolean enableOk = lstSelectedModel.getSize() > 0;
        btnCopyPort.setEnabled(enableOk);
    }
    
    private class AllPortsSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent lse) {
            // JList returns -1 from getSelectedIndex when no row is selected.
            boolean enableAdd = lstAllPorts.getSelectedIndex() != -1;
            btnAdd.setEnabled(enableAdd);
        }
    }
    
    private class SelectedPortsSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent lse) {
            // Mirrors the available-list listener, but drives btnRemove from the selection in the
            // selected-ports list.
            boolean enableDelete = lstSelectedPorts.getSelectedIndex() != -1;
            btnRemove.setEnabled(enableDelete);
        }
    }
    
    /**
     * Turns list entries into text. Null becomes an empty string, a PortPK becomes its cached port
     * name followed by the appliance name in parentheses, and anything else uses toString. For
     * example, port "p1" on appliance "a1" renders as "p1 (a1)".
     */
    private class PortApplianceListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(
            JList list,
            Object obj,
            int row,
            boolean isSelected,
            boolean hasFocus) {
            
            String txt = null;
            if (obj == null) {
                txt = "";
            } else if (obj instanceof PortPK) {
                PortPK renderPortPK = (PortPK)obj;
                String portName = cache.getPortName(renderPortPK);
                String applianceName = cache.getApplianceName(renderPortPK);
                // Falls back to a fixed label when the cache has no appliance name for the key, so
                // the text never shows "null" for the appliance.
                if (applianceName == null) {
                    applianceName ="Unknown appliance";
                }
                txt = portName + " (" + applianceName + ")";
            } else {
                txt = obj.toString();
            }
            
            // Passes the computed text rather than the key, so the default renderer displays the
            // readable label while keeping the standard selection and focus styling.
            return super.getListCellRendererComponent(list, txt, row, isSelected, hasFocus);
        }
    }
    
    /**
     * Action behind the OK button. It runs the bulk copy as a progress action and, as a Validator,
     * returns a message while no target port is chosen, or null otherwise.
     */
    private class CopyPortHeavyAction extends CCProgressAction implements Validator {

        public CopyPortHeavyAction() {
            super(CopyPortPane.this.ctx, CopyPortPane.this.resource.getString("btn_ok"));
        }

        protected String getStatusMessage() {
            return resource.getString("stm_bulk_copy_port");
        }

        protected Object execute() {
        	// Copies the selected model into a plain list in its sorted display order. Every
        	// element is cast to PortPK, so only port keys may sit in that model.
        	List portsPKs = new ArrayList();
            int n = lstSelectedModel.getSize();
            for (int i = 0; i < n; i++) {
                PortPK curPortPK = (PortPK)lstSelectedModel.getElementAt(i);
            	portsPKs.add(curPortPK);
            }

            // bulkCopy returns the ports that failed; the checkbox decides whether the port name
            // is copied too. A null result skips all messages and makes execute return
            // Boolean.FALSE instead of null.
            Collection failedPorts = access.getPortAccess().bulkCopy(srcPortPK, portsPKs, chkCopyName.isSelected());
            // Logs only on at least partial success. For example, with 5 selected and 2 failed, 5
            // > 2 so the copy is logged; with 5 of 5 failed, nothing is logged.
            if(failedPorts!= null && lstSelectedModel.getSize() > failedPorts.size()) {
            	ctx.getLog().logExec("logx_bulk_copy_port", new Object[] {
                        ctx.getDevicesPortsCache().getPortName(srcPortPK)});
            }            
            if (failedPorts == null) { 
                return Boolean.FALSE;
            }
            if (failedPorts.size() != 0) {
                String demBulkCopyPorts = "dem_bulk_copy_over_ports";
                // Picks the singular message key when exactly one port failed, and the plural key
                // otherwise.
                if(failedPorts.size() == 1) {
                    demBulkCopyPorts = "dem_bulk_copy_over_port";
                }
            	JOptionPane.showMessageDialog(ctx.getOptionComponent(),
            			resource.getMessage(demBulkCopyPorts, new String[] {
                                ctx.getDevicesPortsCache().getPortName(srcPortPK),
                                getFailedPortNames(failedPorts)}), 
                        resource.getString("msg_error"), 
                        JOptionPane.ERROR_MESSAGE);
                // After the error dialog, a partial success still reports status. For example, 5
                // selected minus 2 failed leaves 3 > 0, so the status pane is shown; if all ports
                // failed, the pane is hidden instead.
                if ((lstSelectedModel.getSize() - failedPorts.size()) > 0) {
    		        	ctx.getStatusPane().setStatus(
    		        			resource.getString("ssm_port") + ctx.getDevicesPortsCache().getPortName(srcPortPK),
    		        			resource.getString("ssm_bulk_copy_port"));
    		        	ctx.getStatusPane().showPane();
                } else {
                	hidePane();
                }
                
            } else {
    	        	// No failures, so the source port and the bulk copy message go straight to the
    	        	// status pane.
    	        	ctx.getStatusPane().setStatus(
    	    			resource.getString("ssm_port") + ctx.getDevicesPortsCache().getPortName(srcPortPK),
    	    			resource.getString("ssm_bulk_copy_port"));
    	        	ctx.getStatusPane().showPane();
            }
            
        	// Every non-null bulkCopy result ends here with null, whatever the failure count was.
        	return null;
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        /**
         * Besides producing the validation message, it resyncs the four transfer buttons with the
         * current list and selection state, calling setEnabled only when the state actually
         * changes. btnAdd is only ever switched on here; switching it off is left to
         * AllPortsSelectionListener.
         */
        public String validate() {
            // update the transfer list actions (add, add all, remove, remove all) buttons state
            if (lstAllPorts.getSelectedIndex() != -1) {
                // we have selected one or more available ports; enable the button
                if (!btnAdd.isEnabled()) {
                    btnAdd.setEnabled(true);
                }
                // however, if the add target is empty we know it's an error
                if (lstSelectedModel.isEmpty()) {
                    return resource.getString("hdr_bulk_copy_port_none_selected");
                }
            }
            
            if (!lstAllModel.isEmpty()) {
                // we have 1 or more ports in the list; enable the button
                if (!btnAddAll.isEnabled()) {
                    btnAddAll.setEnabled(true);
                }
            } else {
                // no ports anymore? Disable the button.
                if (btnAddAll.isEnabled()) {
                    btnAddAll.setEnabled(false);
                }
            }
            
            if (lstSelectedPorts.getSelectedIndex() != -1) {
                // we have selected one or more selected ports; enable the button
                if (!btnRemove.isEnabled()) {
                    btnRemove.setEnabled(true);
                }
            } else {
            	if (btnRemove.isEnabled()) {
                    btnRemove.setEnabled(false);
                }
            }
            
            if (!lstSelectedModel.isEmpty()) {
                // we have 1 or more selected ports in the list; enable the button
                if (!btnRemoveAll.isEnabled()) {
                    btnRemoveAll.setEnabled(true);
                }
            } else {
                // no ports anymore? Disable the button.
                if (btnRemoveAll.isEnabled()) {
                    btnRemoveAll.setEnabled(false);
                }
            }


            // This final check covers every path, so an empty target list always yields the
            // message, even when nothing in the available list is selected.
            if (lstSelectedModel.isEmpty()) {
            	return resource.getString("hdr_bulk_copy_port_none_selected");
            }
            return null;
        }
    }

    /**
     * Header text for the pane.
     */
    public String getInvitationMessage() {
        return resource.getString("hdr_bulk_copy_port");
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane"); 
    }

    /**
     * Collects the copy candidates. If no port is selected in the main pane it returns null, and
     * postExecute then stops right after disabling the buttons.
     */
    protected Object execute() {
        srcPortPK = pnlMain.getSelectedPortPK();
        if (srcPortPK == null) {
            return null;
        }
        Collection collPortsPKs = cache.getAllPortPks();

        Collection collSuitablePortsPKs = new ArrayList();

        // filter out power supply ports, and the selected port
        Iterator ite = collPortsPKs.iterator();
        while (ite.hasNext()) {
            PortPK tmpPortPk = (PortPK) ite.next();
            // Drops the source, so a port is never copied onto itself, and drops power supply port
            // keys, so they are never offered as targets.
            if (!tmpPortPk.equals(srcPortPK) &&  !(tmpPortPk instanceof PowerSupplyPortPK)) {
            	collSuitablePortsPKs.add(tmpPortPk);
            }
        }
        
        // The result is a collection of PortPK, which postExecute loads into the available list.
        return collSuitablePortsPKs; // PortPKs
    }

    /**
     * Sets shouldShowPanel before delegating to the superclass. It then disables Add, Remove and
     * OK, so every load starts with nothing selected and nothing to copy.
     */
    protected void postExecute(Object obj) {
        shouldShowPanel = true;
        super.postExecute(obj);
        btnAdd.setEnabled(false);
        btnRemove.setEnabled(false);
        btnCopyPort.setEnabled(false);

        Collection collPorts = null;
        
        // A null or non-collection result, such as when no source port was selected, leaves the
        // lists untouched.
        if (obj instanceof Collection) {
            collPorts = (Collection) obj; // PortPK's
        }
        else {
            return;
        }
        // clean ports
        if (lstAllModel.getSize() > 0) {
            lstAllModel.removeAllElements();
        }
        if (lstSelectedModel.getSize() > 0) {
            lstSelectedModel.removeAllElements();
        }
        tfPort.setText(ctx.getDevicesPortsCache().getPortName(this.srcPortPK));
        
        // update allPorts list
        lstAllModel.setElements(collPorts);
        // Update list button states
        btnAddAll.setEnabled( !lstAllModel.isEmpty() );
    }
    
    
    /**
     * Joins the cached names of the failed ports with ", ". For example, keys for p1, p2 and p3
     * give "p1, p2, p3", and an empty collection gives "". Each element must be a PortPK.
     */
    private String getFailedPortNames(Collection failedPorts) {
    	StringBuffer portNames = new StringBuffer();
    	boolean first = true;
    	
    	Iterator it = failedPorts.iterator();
    	while (it.hasNext()) {
    		PortPK portPK =(PortPK)it.next();
    		if (first) { first = false; }
    		else { portNames.append(", "); }
        	portNames.append(ctx.getDevicesPortsCache().getPortName(portPK));
    	}
    	
    	return portNames.toString();
    }    
}

/*
 * Lays out a bulk-copy pane for nodes or devices. It has a read-only name field, two sorted lists
 * (all candidates on the left, chosen entries on the right) and four arrow buttons that move
 * entries between them. Below the lists sit a tab pane for associations and location contacts, and
 * a copy/close button bar. Subclasses pick the node or device variant through isNodesPane and
 * isDevicesPane and supply the copy action through getAction. The four inner listeners keep each
 * arrow button's enabled state tied to the current selection or to whether its source list is
 * empty.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.panes.nodes.NodePaneAssociationsTab;
import com.cydavik.cc.ui.panes.nodes.NodePaneLocationContactsTab;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.comparator.NodeNameComparator;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.NodesListCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractBulkCopyPane extends CCActionPane {
    private static final long serialVersionUID = 1L;

    protected JButton btnCopy;

    protected JButton btnClose;

    protected JLabel lblName;

    protected JTextField tfName;

    protected JList lstAll;

    /**
     * Sorted model behind the left list. Entries leave it through btnAdd or btnAddAll and come
     * back through btnRemove or btnRemoveAll. Whether it is empty decides whether btnAddAll is
     * enabled.
     */
    protected SortedListModel lstAllModel;

    protected JList lstSelected;

    /**
     * Sorted model behind the right list, mirroring lstAllModel. Whether it is empty decides
     * whether btnRemoveAll is enabled.
     */
    protected SortedListModel lstSelectedModel;

    protected JButton btnAdd;

    protected JButton btnAddAll;

    protected JButton btnRemove;

    protected JButton btnRemoveAll;

    /**
     * Assigned only inside the node or device branch of initComponents, and then holds exactly the
     * associations tab and the location-contacts tab.
     */
    protected JTabbedPane jtpTabs;

    protected JPanel associationsTab;

    protected JPanel contactsTab;

    /**
     * Enables the single-add button only while lstAll has a selection. getSelectedIndex returns -1
     * when nothing is selected, for example after the selected entry has just been moved out.
     */
    private class AllSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent lse) {
            boolean enableAdd = lstAll.getSelectedIndex() != -1;
            btnAdd.setEnabled(enableAdd);
        }
    }

    /**
     * Same rule for the single-remove button, driven by the selection in lstSelected.
     */
    private class SelectedSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent lse) {
            boolean enableDelete = lstSelected.getSelectedIndex() != -1;
            btnRemove.setEnabled(enableDelete);
        }
    }

    /**
     * Re-checks emptiness on every kind of data event, so adds, removals and bulk content changes
     * all leave btnAddAll enabled exactly while lstAllModel has at least one entry.
     */
    private class AllListDataListener implements ListDataListener {
        public void contentsChanged(ListDataEvent e) {
            btnAddAll.setEnabled(!lstAllModel.isEmpty());
        }

        public void intervalAdded(ListDataEvent e) {
            btnAddAll.setEnabled(!lstAllModel.isEmpty());

        }

        public void intervalRemoved(ListDataEvent e) {
            btnAddAll.setEnabled(!lstAllModel.isEmpty());
        }

    }

    /**
     * Mirror of AllListDataListener for btnRemoveAll and lstSelectedModel.
     */
    private class SelectedListDataListener implements ListDataListener {
        public void contentsChanged(ListDataEvent e) {
            btnRemoveAll.setEnabled(!lstSelectedModel.isEmpty());
        }

        public void intervalAdded(ListDataEvent e) {
            btnRemoveAll.setEnabled(!lstSelectedModel.isEmpty());
        }

        public void intervalRemoved(ListDataEvent e) {
            btnRemoveAll.setEnabled(!lstSelectedModel.isEmpty());
        }

    }

    /**
     * Transfer action behind the "all" buttons. It passes 1 as the last superclass argument, where
     * the single-item buttons pass 0.
     */
    private class TransferAllElementsSortedListAction extends TransferSortedListAction {
        private static final long serialVersionUID = 1L;

        public TransferAllElementsSortedListAction(ImageIcon imageIcon,
                                                   JList lstAll,
                                                   JList lstSelected) {
            super(imageIcon, lstAll, lstSelected, 1);
        }

        /**
         * Returns null while the source list holds at least one entry and an empty string once it
         * holds zero, so there is nothing to move from an empty list.
         */
        public String validate() {
            if (lstFrom.getModel().getSize() > 0) return null;
            return "";
        }
    }

    /**
     * Hide action that is valid only while the pane requires saving.
     */
    private class CloseAction extends HideAction implements Validator {

        private static final long serialVersionUID = 1L;

        public CloseAction(Component component, String name) {
            super(component, name);
        }

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        @Override
        public String validate() {
            if (AbstractBulkCopyPane.this.isSaveRequired()) return null;
            return "";
        }

    }

    public AbstractBulkCopyPane(CCContext ctx) {
        super(ctx);
    }

    public abstract boolean isUsersPane();

    /**
     * initComponents queries this many times, so it must give the same answer throughout. At least
     * one of it and isDevicesPane must return true; otherwise lblName and lstAllModel stay null
     * and initComponents fails at their first use.
     */
    public abstract boolean isNodesPane();

    public abstract boolean isDevicesPane();

    /**
     * Called once, from initComponents, to build btnCopy, so the subclass must be able to return
     * its action at that point.
     */
    public abstract Action getAction();

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    @Override
    public abstract String getTitle();

    /**
     * Initializes all components in the pane
     */
    @Override
    public void initComponents() {

        // The node and device checks are independent ifs, not else-if. If both flags returned
        // true, the device branch would replace the tabs, the tab pane and the label created here.
        if (isNodesPane()) {
            associationsTab = new NodePaneAssociationsTab(ctx);
            contactsTab = new NodePaneLocationContactsTab(ctx, null);
            jtpTabs = new JTabbedPane();
            jtpTabs.addTab(resource.getString("tab_associations"), associationsTab);
            jtpTabs.addTab(resource.getString("tab_location_contacts"), contactsTab);
            lblName = new JLabel(resource.getString("fld_node_name"));
        }
        if (isDevicesPane()) {
            associationsTab = new DeviceAssociationsPane(ctx);
            contactsTab = new DevicePaneLocationContactsTab(ctx, false, true);
            jtpTabs = new JTabbedPane();
            jtpTabs.addTab(resource.getString("tab_associations"), associationsTab);
            jtpTabs.addTab(resource.getString("tab_location_contacts"), contactsTab);
            lblName = new JLabel(resource.getString("fld_device_name"));
        }

        // Row 1 of the outer grid holds the label in column 0 and the name field in column 1. Only
        // the field has weightx 1.0, so it takes all the extra width.
        add(lblName,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0),
                                   0, 0));
        tfName = new JTextField();
        tfName.setEditable(false);
        add(tfName,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2),
                                   0, 0));

        // Inner grid layout: the all-list sits in column 0 and the selected-list in column 2. Each
        // spans five rows with weightx 0.5, so they share extra width equally, and the four arrow
        // buttons stack in column 1, rows 0 to 3.
        JPanel pnlInternal = new JPanel();
        pnlInternal.setLayout(new GridBagLayout());
        if (isNodesPane()) {
            lstAllModel = new SortedListModel(new NodeNameComparator(1));
        }

        if (isDevicesPane()) {
            lstAllModel = new SortedListModel(new DeviceNameComparator(1));
        }

        // The listener is attached while the model is still empty, so btnAddAll's state follows
        // every later fill or transfer.
        lstAllModel.addListDataListener(new AllListDataListener());
        lstAll = new JList();
        lstAll.setModel(lstAllModel);

        if (isNodesPane())
            lstAll.setCellRenderer(new NodesListCellRenderer());
        if (isDevicesPane())
            lstAll.setCellRenderer(new ApplianceListCellRenderer());

        lstAll.getSelectionModel().addListSelectionListener(new AllSelectionListener());
        lstAll.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);

        JScrollPane jspLstAll = new JScrollPane(lstAll);
        // Moves the list's own border onto the scroll pane and clears it on the list. The frame
        // then surrounds the scrolled viewport instead of scrolling away with the content.
        jspLstAll.setBorder(lstAll.getBorder());
        // Both scroll panes get the same 100x100 preferred size, so the 0.5/0.5 weights, not the
        // length of each list's content, decide how the width is split.
        jspLstAll.setPreferredSize(new Dimension(100, 100));
        lstAll.setBorder(null);

        JPanel pnlAll = new JPanel(new GridLayout(1, 1));
        if (isNodesPane())
            pnlAll.setBorder(new TitledBorder(resource.getString("tlt_nodes_all")));
        if (isDevicesPane())
            pnlAll.setBorder(new TitledBorder(resource.getString("tlt_devices_all")));
        pnlAll.add(jspLstAll);
        pnlInternal.add(pnlAll,
                        new GridBagConstraints(0, 0, 1, 5, 0.5, 1.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                                                                   2), 0, 0));

        if (isNodesPane()) {
            lstSelectedModel = new SortedListModel(new NodeNameComparator(1));
        }

        if (isDevicesPane()) {
            lstSelectedModel = new SortedListModel(new DeviceNameComparator(1));
        }
        lstSelectedModel.addListDataListener(new SelectedListDataListener());
        lstSelected = new JList();
        lstSelected.setModel(lstSelectedModel);

        if (isNodesPane())
            lstSelected.setCellRenderer(new NodesListCellRenderer());
        if (isDevicesPane())
            lstSelected.setCellRenderer(new ApplianceListCellRenderer());

        lstSelected.getSelectionModel().addListSelectionListener(new SelectedSelectionListener());
        lstSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);

        // Each transfer action takes the source list first and the target list second. btnRemove
        // and btnRemoveAll reuse the same action classes with lstAll and lstSelected swapped.
        btnAdd = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_left2right.png"),
                                                    lstAll, lstSelected, 0));
        pnlInternal.add(btnAdd,
                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL, new Insets(6, 2,
                                                                                         2, 2),
                                               0, 0));
        btnAddAll = new JButton(new TransferAllElementsSortedListAction(
                              ctx.getImageIcon("mv_left2right_all.png"), lstAll, lstSelected));
        pnlInternal.add(btnAddAll,
                        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL, new Insets(2, 2,
                                                                                         2, 2),
                                               0, 0));
        btnRemove = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_right2left.png"),
                                                       lstSelected, lstAll, 0));
        pnlInternal.add(btnRemove,
                        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL, new Insets(2, 2,
                                                                                         2, 2),
                                               0, 0));
        btnRemoveAll = new JButton(new TransferAllElementsSortedListAction(
                                 ctx.getImageIcon("mv_right2left_all.png"), lstSelected, lstAll));
        pnlInternal.add(btnRemoveAll,
                        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL, new Insets(2, 2,
                                                                                         2, 2),
                                               0, 0));

        JScrollPane jspLstSelected = new JScrollPane(lstSelected);
        jspLstSelected.setBorder(lstSelected.getBorder());
        jspLstSelected.setPreferredSize(new Dimension(100, 100));
        lstSelected.setBorder(null);

        JPanel pnlSelected = new JPanel(new GridLayout(1, 1));
        if (isNodesPane())
            pnlSelected.setBorder(new TitledBorder(resource.getString("tlt_nodes_selected")));
        if (isDevicesPane())
            pnlSelected.setBorder(new TitledBorder(resource.getString("tlt_devices_selected")));
        pnlSelected.add(jspLstSelected);
        pnlInternal.add(pnlSelected,
                        new GridBagConstraints(2, 0, 1, 5, 0.5, 1.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH, new Insets(0, 2, 0,
                                                                                   0), 0, 0));

        // The outer grid continues here: row 2 holds the lists, row 3 the tabs (both with weighty
        // 1.0, so they split the spare height), and row 4 the button bar, anchored east.
        add(pnlInternal,
            new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        add(jtpTabs,
            new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        // Enter triggers the subclass's copy action through btnCopy, and Escape triggers btnClose
        // below.
        btnCopy = new JButton(getAction());
        setEnterButton(btnCopy);
        btnCopy.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");

        btnClose = new JButton(new CloseAction(this, resource.getString("btn_close")));

        setEscapeButton(btnClose);

        final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnCopy,
                btnClose }, false);
        add(pnlButtons,
            new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(2, 0, 4, 5), 0, 0));
    }
}

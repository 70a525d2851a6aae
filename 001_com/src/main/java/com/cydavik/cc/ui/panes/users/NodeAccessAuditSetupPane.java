/*
 * Swing pane that views and edits node access audit settings: an on/off checkbox, a prompt message
 * of up to 256 characters, and two sorted lists that split user groups into available and
 * selected. The lists hold Object[] rows, where index 1 is the group name and index 2 is a Boolean
 * selected flag. execute loads the settings through the context's security configuration access,
 * fills both models and records a PanelFieldsMember snapshot. The OK action sends every row back
 * and refreshes that snapshot, while the cancel action reloads from the server. Validation
 * compares the form with the snapshot through isChangeInForm. initComponents has to run first,
 * because execute and every listener use the components it creates.
 */
package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.bl.objects.dto.security.NodeAccessAuditSettings;
import com.cydavik.cc.bl.util.StringUtil;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.CCComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Implements ItemListener only for chkEnableAudit, whose toggling enables or disables the editors
 * and the four transfer buttons together.
 */
public class NodeAccessAuditSetupPane extends CCActionPane implements ItemListener {

    private static final long serialVersionUID = 1L;
    /** Maximum length of the audit prompt */
    private static final int MAX_AUDIT_PROMPT_LENGTH = 256;
    /**
     * Created with MAX_AUDIT_PROMPT_LENGTH as its limit; the same constant drives the
     * remaining-characters label.
     */
    private LimitedLengthTextArea taAuditPrompt;
    private JButton btnOk;
    private JButton btnCancel;
    private JList lstAllUserGroups;
    /**
     * Model of the available (left) list; rows are sorted by group name through NameComparator.
     */
    private SortedListModel lstAllModel;
    private JList lstSelectedUserGroups;
    /**
     * Model of the selected (right) list; rows placed here are rendered with a true flag at index
     * 2.
     */
    private SortedListModel lstSelectedModel;
    private JButton btnAdd;
    /**
     * Kept as a field so itemStateChanged can re-evaluate the button when the checkbox changes,
     * not only when the selection changes.
     */
    private NodesSelectionListener btnAddListener;
    private JButton btnAddAll;
    /**
     * Kept as a field for the same reason as btnAddListener, but it reacts to model content rather
     * than selection.
     */
    private NodesListDataListener btnAddAllListener;
    private JButton btnRemove;
    private NodesSelectionListener btnRemoveListener;
    private JButton btnRemoveAll;
    private NodesListDataListener btnRemoveAllListener;
    private JLabel lblFindGroupLeft;
    private JLabel lblFindGroupRight;
    private JLabel lblAvailable;
    private JLabel lblSelected;
    private JTextField tfFindGroupLeft;
    private JTextField tfFindGroupRight;
    private JCheckBox chkEnableAudit;
    /** Character Count Label of main Message Field */
    private JLabel lblCharCounter;
    /** Remaining Character Counter of main Message Field */
    private int charCounter;
    /**
     * Result of the last validate run of the OK action, cleared after every load, save or revert;
     * RevertToInitialState.validate reads it.
     */
    private boolean isChangeInForm;
    /**
     * Snapshot of the last loaded or saved form, used to detect edits.
     */
    private PanelFieldsMember panelFieldsMember;
    /** Header Message that's displayed when validating */
    private String headerMessage;

    /**
     * Only stores the context and the help key; the components are built later in initComponents.
     */
    public NodeAccessAuditSetupPane(final CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "users.html#accessAudit");
    }

    @Override
    public void initComponents() {
        // Outer GridBag rows: 0 checkbox, 1 prompt label, 2 prompt, 3 character counter, 4 group
        // panel, 5 OK and Cancel buttons.
        int row = 0;
        // Created first because execute and isChangeInForm read it unconditionally.
        panelFieldsMember = new PanelFieldsMember();
        panelFieldsMember.initAll();
        // Starts selected with the listener attached; it is switched off only at the end of this
        // method, once every field that itemStateChanged touches exists, so the toggle disables
        // the controls without a null reference.
        chkEnableAudit = new JCheckBox(resource.getString("chk_node_audit"), true);
        this.add(chkEnableAudit, new GridBagConstraints(0, row, 3, 1, 1.0, .1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        chkEnableAudit.addItemListener(this);
        taAuditPrompt = new LimitedLengthTextArea(MAX_AUDIT_PROMPT_LENGTH);
        taAuditPrompt.putClientProperty("help_page", getHelpPage() + "#auditPrompt");
        taAuditPrompt.setWrapStyleWord(true);
        taAuditPrompt.setLineWrap(true);
        taAuditPrompt.setText("");
        final JScrollPane jspAuditPromt = new JScrollPane(taAuditPrompt);
        // The height of 50 fixes the prompt box height; the width comes from the horizontal fill
        // with weight 1.0.
        jspAuditPromt.setPreferredSize(new Dimension(10, 50));
        // The border moves from the text area to the scroll pane so that only one frame is drawn
        // around the prompt.
        jspAuditPromt.setBorder(taAuditPrompt.getBorder());
        taAuditPrompt.setBorder(null);
        final JLabel label = new JLabel(resource.getString("lbl_node_audit_message"));
        row++;
        this.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        row++;
        this.add(jspAuditPromt, new GridBagConstraints(0, row, 3, 1, 1.0, .1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 150), 0, 0));
        /** setup character counter */
        charCounter = 0;
        lblCharCounter = new JLabel();
        // The counter starts at the full limit because the prompt is empty until execute loads it.
        lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " " + new Integer(MAX_AUDIT_PROMPT_LENGTH).toString());
        row++;
        this.add(lblCharCounter, new GridBagConstraints(0, row, 3, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 150), 0, 0));
        // Inner panel rows: 0 find labels, 1 find fields, 2 Available/Selected labels, 3 the two
        // lists with the button column between them in column 1.
        int internalRows = 0;
        final JPanel pnlInternal = new JPanel(new GridBagLayout());
        pnlInternal.setBorder(new TitledBorder(resource.getString("th_user_groups_full")));
        lblFindGroupLeft = new JLabel(resource.getString("lbl_node_audit_find_group"));
        lblFindGroupRight = new JLabel(resource.getString("lbl_node_audit_find_group"));
        tfFindGroupLeft = new JTextField();
        // Pressing Enter in the left find field applies the typed filter to the available list.
        tfFindGroupLeft.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                selectAvailibleItemsByFilter(((JTextComponent) e.getSource()).getText());
            }
        });
        tfFindGroupRight = new JTextField();
        // Pressing Enter in the right find field applies the typed filter to the selected list.
        tfFindGroupRight.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                selectSelectedItemsByFilter(((JTextComponent) e.getSource()).getText());
            }
        });
        pnlInternal.add(lblFindGroupLeft, new GridBagConstraints(0, internalRows, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 4), 0, 0));
        pnlInternal.add(lblFindGroupRight, new GridBagConstraints(2, internalRows, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 4), 0, 0));
        internalRows++;
        pnlInternal.add(tfFindGroupLeft, new GridBagConstraints(0, internalRows, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 90), 0, 0));
        pnlInternal.add(tfFindGroupRight, new GridBagConstraints(2, internalRows, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 90), 0, 0));
        /** Begin setup buttons */
        final JPanel pnlInternalButtons = new JPanel();
        pnlInternalButtons.setLayout(new GridBagLayout());
        // The argument 1 has no effect; NameComparator always compares by the name at index 1.
        lstAllModel = new SortedListModel(new NameComparator(1));
        lstAllUserGroups = new JList<Object>();
        lstAllUserGroups.putClientProperty("help_page", "bulkCopyNode.html#allNodes");
        lstAllUserGroups.setModel(lstAllModel);
        // The true flag makes the renderer mark rows drawn in this list as not selected.
        lstAllUserGroups.setCellRenderer(new ListUserGroupsCellRenderer(true));
        final JScrollPane jspLstAllUserGroups = new JScrollPane(lstAllUserGroups);
        jspLstAllUserGroups.setBorder(lstAllUserGroups.getBorder());
        jspLstAllUserGroups.setPreferredSize(new Dimension(250, 250));
        lstAllUserGroups.setBorder(null);
        lstSelectedModel = new SortedListModel(new NameComparator(1));
        lstSelectedUserGroups = new JList<Object>();
        lstSelectedUserGroups.putClientProperty("help_page", "bulkCopyNode.html#selectedNodes");
        lstSelectedUserGroups.setModel(lstSelectedModel);
        // The false flag makes the renderer mark rows drawn here as selected.
        lstSelectedUserGroups.setCellRenderer(new ListUserGroupsCellRenderer(false));
        btnAdd = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_left2right.png"), lstAllUserGroups, lstSelectedUserGroups, 0));
        btnAdd.putClientProperty("help_page", "bulkCopyNode.html#addButton");
        pnlInternalButtons.add(btnAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 2, 2, 2), 0, 0));
        // Add is enabled only while the audit checkbox is on and the left list has a selection.
        btnAddListener = new NodesSelectionListener(btnAdd, lstAllUserGroups);
        lstAllUserGroups.getSelectionModel().addListSelectionListener(btnAddListener);
        btnAdd.putClientProperty("CP_UNVALIDATABLE_COMPONENT", new Boolean(true));
        btnAddAll = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_left2right_all.png"), lstAllUserGroups, lstSelectedUserGroups, 1));
        btnAddAll.putClientProperty("help_page", "bulkCopyNode.html#addAllButton");
        pnlInternalButtons.add(btnAddAll, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // Add all is enabled only while the audit checkbox is on and the left model is not empty.
        btnAddAllListener = new NodesListDataListener(btnAddAll, lstAllModel);
        lstAllModel.addListDataListener(btnAddAllListener);
        btnAddAll.putClientProperty("CP_UNVALIDATABLE_COMPONENT", new Boolean(true));
        btnRemove = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_right2left.png"), lstSelectedUserGroups, lstAllUserGroups, 0));
        btnRemove.putClientProperty("help_page", "bulkCopyNode.html#removeButton");
        pnlInternalButtons.add(btnRemove, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // Remove follows the selection in the right list.
        btnRemoveListener = new NodesSelectionListener(btnRemove, lstSelectedUserGroups);
        lstSelectedUserGroups.getSelectionModel().addListSelectionListener(btnRemoveListener);
        btnRemove.putClientProperty("CP_UNVALIDATABLE_COMPONENT", new Boolean(true));
        btnRemoveAll = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_right2left_all.png"), lstSelectedUserGroups, lstAllUserGroups, 1));
        btnRemoveAll.putClientProperty("help_page", "bulkCopyNode.html#removeAllButton");
        pnlInternalButtons.add(btnRemoveAll, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // Remove all follows the content of the right model.
        btnRemoveAllListener = new NodesListDataListener(btnRemoveAll, lstSelectedModel);
        lstSelectedModel.addListDataListener(btnRemoveAllListener);
        btnRemoveAll.putClientProperty("CP_UNVALIDATABLE_COMPONENT", new Boolean(true));
        final JScrollPane jspLstSelectedUserGroups = new JScrollPane(lstSelectedUserGroups);
        jspLstSelectedUserGroups.setBorder(lstSelectedUserGroups.getBorder());
        jspLstSelectedUserGroups.setPreferredSize(new Dimension(250, 250));
        lstSelectedUserGroups.setBorder(null);
        /** End setup buttons */
        lblAvailable = new JLabel(resource.getString("tlt_available"));
        lblSelected = new JLabel(resource.getString("tlt_selected"));
        internalRows++;
        pnlInternal.add(lblAvailable, new GridBagConstraints(0, internalRows, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
        pnlInternal.add(lblSelected, new GridBagConstraints(2, internalRows, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
        internalRows++;
        pnlInternal.add(jspLstAllUserGroups, new GridBagConstraints(0, internalRows, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));
        pnlInternal.add(pnlInternalButtons, new GridBagConstraints(1, internalRows, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 2, 2, 2), 0, 0));
        pnlInternal.add(jspLstSelectedUserGroups, new GridBagConstraints(2, internalRows, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));
        row++;
        this.add(pnlInternal, new GridBagConstraints(0, row, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        btnOk = new JButton(new UpdateHeavyAction());
        btnOk.putClientProperty("help_page", "bulkCopyNode.html#okButton");
        // Bound as the pane's Enter button, so Enter outside the find fields triggers the save
        // action.
        setEnterButton(btnOk);
        /** Cancel Button */
        btnCancel = new JButton(new NodeAccessAuditSetupPane.RevertToInitialState(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "bulkCopyNode.html#cancelButton");
        // Bound as the pane's Escape button, which reverts the form to the server state.
        setEscapeButton(btnCancel);
        final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOk, btnCancel }, false);
        row++;
        this.add(pnlButtons, new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 4, 5), 0, 0));
        btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        // Both find fields get this client property set to false.
        tfFindGroupLeft.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        tfFindGroupRight.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        // Fires itemStateChanged because the box was created selected, so every editor and
        // transfer button starts disabled until execute loads the real audit state.
        chkEnableAudit.setSelected(false);
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Only the editors change here; the transfer buttons are then recomputed by their
        // listeners, which also check the checkbox state.
        if (((JCheckBox) e.getSource()).isSelected()) {
            taAuditPrompt.setEnabled(true);
            // Opacity follows the enabled state, so the disabled prompt stops painting its own
            // background.
            taAuditPrompt.setOpaque(true);
            tfFindGroupLeft.setEnabled(true);
            tfFindGroupRight.setEnabled(true);
            lstAllUserGroups.setEnabled(true);
            lstSelectedUserGroups.setEnabled(true);
        }
        else {
            taAuditPrompt.setEnabled(false);
            taAuditPrompt.setOpaque(false);
            tfFindGroupLeft.setEnabled(false);
            tfFindGroupRight.setEnabled(false);
            lstAllUserGroups.setEnabled(false);
            lstSelectedUserGroups.setEnabled(false);
        }
        // All four buttons are re-evaluated because their enable rule includes
        // chkEnableAudit.isSelected().
        btnAddListener.handleEnable();
        btnAddAllListener.handleEnable();
        btnRemoveListener.handleEnable();
        btnRemoveAllListener.handleEnable();
    }

    @Override
    protected Object execute() {
        // The form now matches the server, so the stored change flag is reset.
        isChangeInForm = false;
        panelFieldsMember.initAll();
        lstSelectedModel.clear();
        lstAllModel.clear();
        tfFindGroupLeft.setText("");
        tfFindGroupRight.setText("");
        taAuditPrompt.setText("");
        lstSelectedUserGroups.clearSelection();
        lstAllUserGroups.clearSelection();
        try {
            final NodeAccessAuditSettings settings = ctx.getAccess().getSecurityConfigurationAccess().getNodeAccessAuditSettings();
            final Object obj = settings.getGroupAuditSettings();
            if (obj instanceof Object[][]) {
                final Object[][] objInfo = (Object[][]) obj;
                for (int c = 0; c < objInfo.length; c++) {
                    final Boolean isGroupAlreadySelected = (Boolean) objInfo[c][2];
                    if (isGroupAlreadySelected) {
                        lstSelectedModel.addElement(objInfo[c]);
                        // The snapshot is reset at the start of execute, so each name is added
                        // once per load.
                        panelFieldsMember.addSelectedItem((String) objInfo[c][1]);
                    }
                    else {
                        lstAllModel.addElement(objInfo[c]);
                        panelFieldsMember.addAvailiableItem((String) objInfo[c][1]);
                    }
                }
            }
            // The text and checkbox are set before the snapshot, so the snapshot ends up matching
            // the controls.
            taAuditPrompt.setText(settings.getAccessAuditMessage());
            // Setting the checkbox fires itemStateChanged, which enables or disables the controls
            // to match the loaded state.
            chkEnableAudit.setSelected(settings.isAuditEnabled());
            panelFieldsMember.setMessage(new String(settings.getAccessAuditMessage()));
            panelFieldsMember.setSelected(settings.isAuditEnabled());
        } catch (final Exception e) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    @Override
    public String getInvitationMessage() {
        // A null headerMessage means validate found no problem, so the default invitation text is
        // shown.
        if (headerMessage == null) {
            return resource.getString("msg_node_audit");
        }
        return headerMessage;
    }

    @Override
    public String getTitle() {
        return resource.getString("tlt_node_auditing");
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    /**
     * Only used to build the help key of the prompt area.
     */
    private String getHelpPage() {
        return "NodeAccessAuditSettings.html";
    }

    /**
     * Selects rows of the available list whose name matches filter. A null filter or "*" selects
     * every row and stops. A blank filter leaves nothing selected. An exact, case-sensitive match
     * replaces the selection so far with that row. A leading "*" adds rows whose lowercased name
     * ends with the text after it, so "*ops" matches "DevOps". A "*" later in the filter adds rows
     * that start with the text before the first "*", so "ad*x" matches "Admins". Any exception
     * ends the search silently, keeping whatever selection has been made so far.
     */
    public void selectAvailibleItemsByFilter(final String filter) {
        try {
            lstAllUserGroups.clearSelection();
            for (int c = 0; c < lstAllUserGroups.getModel().getSize(); c++) {
                final String groupName = (String) ((Object[]) lstAllUserGroups.getModel().getElementAt(c))[1];
                // On an empty model the loop body never runs, so only the clearSelection above
                // applies.
                if (filter == null || filter.equals("*") || filter.trim().equals("")) {
                    if (filter == null || filter.equals("*")) {
                        final int start = 0;
                        // end is the last index; the guard keeps setSelectionInterval from
                        // receiving -1.
                        final int end = lstAllUserGroups.getModel().getSize() - 1;
                        if (end >= 0) {
                            lstAllUserGroups.setSelectionInterval(start, end);
                        }
                        break;
                    }
                    else {
                        lstAllUserGroups.clearSelection();
                    }
                }
                else if (groupName != null) {
                    if (groupName.equals(filter)) {
                        lstAllUserGroups.setSelectionInterval(c, c);
                    }
                    // Checked even after an exact match, so a filter such as "*x" can add rows in
                    // addition to one found by equality.
                    if (filter.indexOf("*") == 0) {
                        if (groupName.toLowerCase().endsWith(filter.toLowerCase().substring(1))) {
                            lstAllUserGroups.addSelectionInterval(c, c);
                        }
                    }
                    else if ((filter.indexOf("*") > -1) && (filter.indexOf("*") > 0)) {
                        if (groupName.toLowerCase().startsWith(filter.toLowerCase().substring(0, filter.indexOf("*")))) {
                            lstAllUserGroups.addSelectionInterval(c, c);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            /** nothing to do, if no result found! */
        }
    }

    /**
     * Same matching rules as selectAvailibleItemsByFilter, applied to the selected list; for
     * example "us*" selects "Users" and "USB-Admins".
     */
    public void selectSelectedItemsByFilter(final String filter) {
        try {
            lstSelectedUserGroups.clearSelection();
            for (int c = 0; c < lstSelectedUserGroups.getModel().getSize(); c++) {
                final String groupName = (String) ((Object[]) lstSelectedUserGroups.getModel().getElementAt(c))[1];
                if (filter == null || filter.equals("*") || filter.trim().equals("")) {
                    if (filter == null || filter.equals("*")) {
                        final int start = 0;
                        final int end = lstSelectedUserGroups.getModel().getSize() - 1;
                        if (end >= 0) {
                            lstSelectedUserGroups.setSelectionInterval(start, end);
                        }
                        break;
                    }
                    else {
                        lstSelectedUserGroups.clearSelection();
                    }
                }
                else if (groupName != null) {
                    if (groupName.equals(filter)) {
                        lstSelectedUserGroups.setSelectionInterval(c, c);
                    }
                    if (filter.indexOf("*") == 0) {
                        if (groupName.toLowerCase().endsWith(filter.toLowerCase().substring(1))) {
                            lstSelectedUserGroups.addSelectionInterval(c, c);
                        }
                    }
                    else if ((filter.indexOf("*") > -1) && (filter.indexOf("*") > 0)) {
                        if (groupName.toLowerCase().startsWith(filter.toLowerCase().substring(0, filter.indexOf("*")))) {
                            lstSelectedUserGroups.addSelectionInterval(c, c);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            /** nothing to do, if no result found! */
        }
    }

    /**
     * OK button action: it saves the form, and as a Validator it keeps the character counter and
     * the header message current while the user edits.
     */
    private class UpdateHeavyAction extends CCProgressAction implements Validator {

        private static final long serialVersionUID = 1L;

        public UpdateHeavyAction() {
            super(NodeAccessAuditSetupPane.this.ctx, NodeAccessAuditSetupPane.this.resource.getString("btn_ok"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_update_node_access_audit_config");
        }

        @Override
        protected Object execute() {
            final NodeAccessAuditSettings settings = new NodeAccessAuditSettings();
            settings.setAccessAuditMessage(taAuditPrompt.getText());
            settings.setAuditEnabled(chkEnableAudit.isSelected());
            // The size is the sum of both models, so objCounter ends exactly at the array length;
            // with 5 available and 2 selected rows, 7 slots are filled.
            final Object[][] obj = new Object[lstAllModel.getSize() + lstSelectedModel.getSize()][3];
            int objCounter = 0;
            for (int availiableCounter = 0; availiableCounter < lstAllModel.getSize(); availiableCounter++) {
                obj[objCounter++] = (Object[]) lstAllModel.getElementAt(availiableCounter);
            }
            for (int selectedCounter = 0; selectedCounter < lstSelectedModel.getSize(); selectedCounter++) {
                obj[objCounter++] = (Object[]) lstSelectedModel.getElementAt(selectedCounter);
            }
            settings.setGroupAuditSettings(obj);
            final boolean succGeneral = NodeAccessAuditSetupPane.this.access.getSecurityConfigurationAccess().setNodeAccessAuditSettings(settings);
            if (succGeneral) {
                ctx.getLog().logExec("logx_node_access_audit_configuration");
            }
            if (!succGeneral) {
                return Boolean.FALSE;
            }
            // The snapshot is only rebuilt after the server accepted the settings.
            panelFieldsMember.initAll();
            panelFieldsMember.setMessage(taAuditPrompt.getText());
            panelFieldsMember.setSelected(chkEnableAudit.isSelected());
            for (int availiableCounter = 0; availiableCounter < lstAllModel.getSize(); availiableCounter++) {
                panelFieldsMember.addAvailiableItem((String) ((Object[]) lstAllModel.getElementAt(availiableCounter))[1]);
            }
            for (int selectedCounter = 0; selectedCounter < lstSelectedModel.getSize(); selectedCounter++) {
                panelFieldsMember.addSelectedItem((String) ((Object[]) lstSelectedModel.getElementAt(selectedCounter))[1]);
            }
            ctx.getMainPane().setStatus(resource.getString("ssm_node_access_audit"));
            isChangeInForm = false;
            NodeAccessAuditSetupPane.this.stateController.saveState();
            return null;
        }

        @Override
        protected void postExecute(final Object obj) {
            super.postExecute(obj);
            // null counts as success here because the success path of execute returns null.
            if (obj == null || ((obj instanceof Boolean) && ((Boolean) obj).booleanValue())) {
                ctx.getMainPane().setStatus(resource.getString("ssm_node_access_audit"));
            }
        }

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * update maximum length counter
         */
        @Override
        public String validate() {
            headerMessage = null;
            charCounter = MAX_AUDIT_PROMPT_LENGTH - taAuditPrompt.getText().length();
            lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " " + new Integer(charCounter).toString());
            // Each check applies only while the control is enabled, so with auditing switched off
            // an empty list or prompt produces no message.
            if (lstSelectedUserGroups.isEnabled() && lstSelectedModel.getSize() < 1) {
                headerMessage = resource.getString("msg_select_atleast_group");
            }
            if (taAuditPrompt.isEnabled() && StringUtil.isNullOrEmpty(taAuditPrompt.getText())) {
                headerMessage = resource.getString("hdr_add_edit_user_audit_msg_length");
            }
            if (isChangeInForm()) {
                isChangeInForm = true;
                if (headerMessage == null) {
                    return null;
                }
                else {
                    return "";
                }
            }
            else {
                isChangeInForm = false;
                return "";
            }
        }
    }

    /** Compare the current Form Values with member object value to determine if something has been changed */
    private boolean isChangeInForm() {
        final String messageText = taAuditPrompt.getText();
        final boolean isAuditEnabled = chkEnableAudit.isSelected();
        if (!messageText.equals(panelFieldsMember.getMessage())) {
            return true;
        }
        // !isAuditEnabled equals the stored flag exactly when the current and stored flags differ.
        if (!isAuditEnabled == panelFieldsMember.isSelected()) {
            return true;
        }
        if (lstAllModel.getSize() != panelFieldsMember.getAvailiableUserGroupNames().size()) {
            return true;
        }
        if (lstSelectedModel.getSize() != panelFieldsMember.getSelectedUserGroupNames().size()) {
            return true;
        }
        for (int outer = 0; outer < lstAllModel.getSize(); outer++) {
            final String lstGroupName = (String) ((Object[]) lstAllModel.getElementAt(outer))[1];
            boolean findEqualName = false;
            // Linear search per row; the cost grows with the square of the number of available
            // groups.
            for (int inner = 0; inner < panelFieldsMember.getAvailiableUserGroupNames().size(); inner++) {
                final String memberOfGroupName = panelFieldsMember.getAvailiableUserGroupNames().get(inner);
                if (memberOfGroupName.equals(lstGroupName)) {
                    findEqualName = true;
                    break;
                }
            }
            if (!findEqualName) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancel action: it reloads the server settings into the form without touching the snapshot,
     * which already holds the last loaded or saved state.
     */
    private class RevertToInitialState extends CCProgressAction implements Validator {

        private static final long serialVersionUID = 1L;

        /**
         * The pane is passed in explicitly only to reach its context for the superclass.
         */
        public RevertToInitialState(final NodeAccessAuditSetupPane naasp, final String name) {
            super(naasp.ctx, name);
        }

        @Override
        protected String getStatusMessage() {
            return null;
        }

        @Override
        protected Object execute() {
            lstSelectedModel.clear();
            lstAllModel.clear();
            tfFindGroupLeft.setText("");
            tfFindGroupRight.setText("");
            taAuditPrompt.setText("");
            lstSelectedUserGroups.clearSelection();
            lstAllUserGroups.clearSelection();
            try {
                final NodeAccessAuditSettings settings = ctx.getAccess().getSecurityConfigurationAccess().getNodeAccessAuditSettings();
                final Object obj = settings.getGroupAuditSettings();
                if (obj instanceof Object[][]) {
                    final Object[][] objInfo = (Object[][]) obj;
                    for (int c = 0; c < objInfo.length; c++) {
                        final Boolean isGroupAlreadySelected = (Boolean) objInfo[c][2];
                        if (isGroupAlreadySelected) {
                            lstSelectedModel.addElement(objInfo[c]);
                        }
                        else {
                            lstAllModel.addElement(objInfo[c]);
                        }
                    }
                }
                taAuditPrompt.setText(settings.getAccessAuditMessage());
                chkEnableAudit.setSelected(settings.isAuditEnabled());
            } catch (final Exception e) {
                return Boolean.FALSE;
            }
            // Marks the form as unchanged, so its validate returns "" until the OK action's
            // validate sees a new edit.
            isChangeInForm = false;
            NodeAccessAuditSetupPane.this.stateController.saveState();
            return Boolean.TRUE;
        }

        @Override
        protected void postExecute(final Object obj) {
            super.postExecute(obj);
            if (obj == null || ((obj instanceof Boolean) && ((Boolean) obj).booleanValue())) {
                ctx.getMainPane().setStatus(resource.getString("msg_cancelled"));
            }
        }

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        @Override
        public String validate() {
            if (isChangeInForm) {
                return null;
            }
            else {
                return "";
            }
        }
    }

    /**
     * Selection Listener on Nodes List
     * 
     */
    private class NodesSelectionListener implements ListSelectionListener {

        /** References for enable/disable button */
        private JButton button = null;
        private JList list = null;

        /**
         * C'tor
         * 
         * @param button User to enable/disable button component
         * @param list List used to check for selection
         */
        NodesSelectionListener(final JButton button, final JList list) {
            this.button = button;
            this.list = list;
        }

        /**
         * Also called from itemStateChanged, so the button stays disabled while auditing is off
         * even if rows are selected.
         */
        public void handleEnable() {
            button.setEnabled(chkEnableAudit.isSelected() && list.getSelectedIndex() != -1);
        }

        /**
         * Enable/Disable used button
         * 
         * @param lse Selection change event
         * 
         * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
         */
        @Override
        public void valueChanged(final ListSelectionEvent lse) {
            handleEnable();
        }
    }

    /**
     * Manipulation Listener Class for observing data changes of the List and will be used for disabling any GUI
     * Components when List content is null/empty
     * 
     */
    private class NodesListDataListener implements ListDataListener {

        /** References for enable/disable button */
        private JButton button = null;
        private SortedListModel list_model = null;

        /**
         * C'tor
         * 
         * @param button User to enable/disable button component
         * @param list_model List model used to check for content
         */
        NodesListDataListener(final JButton button, final SortedListModel list_model) {
            this.button = button;
            this.list_model = list_model;
        }

        /**
         * Called on every add, remove or content change of the model and on checkbox changes.
         */
        public void handleEnable() {
            /** Enable Button only, if the List contains at least one Element */
            button.setEnabled(chkEnableAudit.isSelected() && !list_model.isEmpty());
        }

        @Override
        public void contentsChanged(final ListDataEvent e) {
            handleEnable();
        }

        @Override
        public void intervalAdded(final ListDataEvent e) {
            handleEnable();
        }

        @Override
        public void intervalRemoved(final ListDataEvent e) {
            handleEnable();
        }
    }

    /**
     * ListModel Comparator Comparison Class used for determining the source to be compared
     * 
     */
    private class NameComparator extends CCComparator {

        /**
         * Comparison Class
         * 
         * @param mode ignored
         */
        public NameComparator(final int mode) {
            super(HierComparator.getInstance());
        }

        @Override
        protected String getValueForObject(final Object obj) {
            final Object[] object = (Object[]) obj;
            return (String) object[1];
        }
    }

    /**
     * Shows the group name of each row and writes the list membership into the row itself.
     */
    private class ListUserGroupsCellRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;
        private boolean isAvailiableList;

        public ListUserGroupsCellRenderer(final boolean isAvailiableList) {
            this.isAvailiableList = isAvailiableList;
        }

        @Override
        public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") final JList list, final Object obj, final int row, final boolean sel, final boolean hasFocus) {
            final StringBuffer txt = new StringBuffer(30);
            if (obj instanceof Object[]) {
                txt.append(((Object[]) obj)[1]);
                if (isAvailiableList) {
                    ((Object[]) obj)[2] = new Boolean(false);
                }
                else {
                    ((Object[]) obj)[2] = new Boolean(true);
                }
            }
            else if (obj != null) {
                txt.append(obj.toString());
            }
            return super.getListCellRendererComponent(list, txt.toString(), row, sel, hasFocus);
        }
    }

    /** Stores the last displayed view. Used by isChangeInForm() to determine if there is something to be done */
    private class PanelFieldsMember {

        private ArrayList<String> availiableUserGroupNames = new ArrayList<String>();
        private ArrayList<String> selectedUserGroupNames = new ArrayList<String>();
        private String message = "";
        private boolean isSelected = false;

        public void addAvailiableItem(final String userGroupName) {
            availiableUserGroupNames.add(userGroupName);
        }

        public void addSelectedItem(final String userGroupName) {
            selectedUserGroupNames.add(userGroupName);
        }

        /**
         * Returns the live list rather than a copy, so callers see later additions.
         */
        public ArrayList<String> getAvailiableUserGroupNames() {
            return availiableUserGroupNames;
        }

        public void setAvailiableUserGroupNames(final ArrayList<String> availiableUserGroupNames) {
            this.availiableUserGroupNames = availiableUserGroupNames;
        }

        public ArrayList<String> getSelectedUserGroupNames() {
            return selectedUserGroupNames;
        }

        public void setSelectedUserGroupNames(final ArrayList<String> selectedUserGroupNames) {
            this.selectedUserGroupNames = selectedUserGroupNames;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(final String message) {
            this.message = message;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(final boolean isSelected) {
            this.isSelected = isSelected;
        }

        /**
         * Restores the empty state: an empty message, an unchecked box and no names in either
         * list.
         */
        public void initAll() {
            message = "";
            isSelected = false;
            availiableUserGroupNames.clear();
            selectedUserGroupNames.clear();
        }
    }
}

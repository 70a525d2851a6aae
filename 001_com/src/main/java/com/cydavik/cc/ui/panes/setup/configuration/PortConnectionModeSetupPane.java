package com.cydavik.cc.ui.panes.setup.configuration;

import com.cydavik.cc.bl.objects.dto.configuration.PortConnectionModeConfiguration;
import com.cydavik.cc.bl.objects.persistable.security.IPAddressRule;
import com.cydavik.cc.bl.objects.persistable.security.pk.IPAddressRulePK;
import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Swing tab pane for the port connection mode: three radio buttons choose direct, proxy or both,
 * two fields hold the MS RDP proxy port range, and a table with IP and mask fields holds address
 * rules that can only be edited in both mode. showPane loads the server configuration into the
 * widgets, lstRangesData and the old* fields. The Add and Remove actions change only
 * lstRangesData. ConnectionModeHeavyAction sends the whole form back and logs rules added or
 * deleted relative to oldRules.
 */
public class PortConnectionModeSetupPane extends BaseInTabbedPane implements
        ActionListener, DocumentListener {
    private static final long serialVersionUID = 20081020L;
    /**
     * Action commands set on the three radio buttons; actionPerformed compares against these
     * values to tell which button fired.
     */
    private static final String CMD_DIRECT_CONNETION = "CMD_DIRECT_CONNECTION";
    private static final String CMD_PROXY_CONNETION = "CMD_PROXY_CONNECTION";
    private static final String CMD_BOTH = "CMD_BOTH";

    private JRadioButton rbtDirectConnect;
    private JRadioButton rbtProxyConnect;
    private JRadioButton rbtBoth;
    private JTable tblRanges;
    private RangesDataModel tblRangesModel;
    /**
     * NetData rows backing tblRangesModel; the Add and Remove actions edit this list directly, and
     * execute turns it into IPAddressRule objects.
     */
    private List lstRangesData;
    /**
     * Rules as last loaded from or saved to the server. execute diffs the new rules against this
     * set to log additions and deletions, then replaces it after a successful save.
     */
    private List oldRules;

    private JLabel lblStartPort;
    private JTextField tfStartPort;
    private JLabel lblEndPort;
    private JTextField tfEndPort;

    private JLabel lblIP;
    private LimitedLengthTextField tfIP;
    private JLabel lblMask;
    private LimitedLengthTextField tfMask;

    private JButton btnAdd;
    private JButton btnRemove;
    private JButton btnUpdate;

    /**
     * Kept as a field so the Update button's special state controller can call its validate() as
     * well as wiring it to the button.
     */
    private ConnectionModeHeavyAction connectionAction;
    /**
     * Baseline of the pane's component state; saveState is called after loading and after a
     * successful update, and isSaveRequired tells execute whether anything changed.
     */
    private StateController stateController;

    /**
     * Port texts as loaded in showPane; execute sends an empty string for a port whose field still
     * equals its old value.
     */
    private String oldStartPort;
    private String oldEndPort;

    /**
     * The rows list is created here and never replaced, so the table model and actions can share
     * one list; getRowCount still tolerates null.
     */
    public PortConnectionModeSetupPane(final CCContext ctx, CCPane parent) {
        super(ctx, parent);

        putClientProperty("help_page", "connectionMode.html");
        stateController = new StateController(this, ctx);
        lstRangesData = new ArrayList();
    }

    /**
     * Builds every widget and lays them out in four rows on the pane: radio buttons, port range,
     * table with IP and mask fields, then the Add, Remove and Update buttons.
     */
    @Override
    public void initComponents() {
        rbtDirectConnect = new JRadioButton(
                resource.getString("rbt_direct_mode"));
        // The help_page client property names the help anchor for this widget, the same scheme
        // used for each component below.
        rbtDirectConnect.putClientProperty("help_page",
                "connectionMode.html#directMode");
        rbtDirectConnect.setActionCommand(CMD_DIRECT_CONNETION);
        rbtDirectConnect.addActionListener(this);

        rbtProxyConnect = new JRadioButton(resource
                .getString("rbt_proxy_mode"));
        rbtProxyConnect.putClientProperty("help_page",
                "connectionMode.html#proxyMode");
        rbtProxyConnect.setActionCommand(CMD_PROXY_CONNETION);
        rbtProxyConnect.addActionListener(this);

        rbtBoth = new JRadioButton(resource.getString("rbt_both_mode"));
        rbtBoth.putClientProperty("help_page", "connectionMode.html#both");
        rbtBoth.setActionCommand(CMD_BOTH);
        rbtBoth.addActionListener(this);

        // Grouping makes the three modes mutually exclusive when the user clicks.
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(rbtDirectConnect);
        radioGroup.add(rbtProxyConnect);
        radioGroup.add(rbtBoth);

        /*
         * The Ranges Table Block.
         */
        tblRangesModel = new RangesDataModel();
        // Selection changes feed ConnectionListSelectionListener, which enables Remove only while
        // a row is selected.
        tblRanges = new CCTable(tblRangesModel);
        tblRanges.getSelectionModel().addListSelectionListener(
                new ConnectionListSelectionListener());
        tblRanges.putClientProperty("help_page", "connectionMode.html#rangesTable");
        JScrollPane jspTblRangesData = new JScrollPane(tblRanges);
        jspTblRangesData.setPreferredSize(new Dimension(100, 100));

        /*
         * Microsoft RDP Proxy start and end port.
         */
        lblStartPort = new JLabel(resource
                .getString("fld_port_connection_rule_msrdp_start_port"));
        // Bounds 1 to 65535 match the TCP port range; validate() in the Update action additionally
        // rejects ports below 1024.
        tfStartPort = new IntTextField(1, 65535);
        tfStartPort.putClientProperty("help_page", "connectionMode.html#StartPort");
        // The pane is the document listener for all four text fields, so every edit re-evaluates
        // whether Add may be enabled.
        tfStartPort.getDocument().addDocumentListener(this);
        tfStartPort.setColumns(6);

        lblEndPort = new JLabel(resource
                .getString("fld_port_connection_rule_msrdp_end_port"));
        tfEndPort = new IntTextField(1, 65535);
        tfEndPort.putClientProperty("help_page", "connectionMode.html#EndPort");
        tfEndPort.getDocument().addDocumentListener(this);
        tfStartPort.setColumns(6);

        JPanel pnlStartPort = new JPanel(new BorderLayout());
        pnlStartPort.add(lblStartPort, BorderLayout.WEST);
        pnlStartPort.add(tfStartPort, BorderLayout.CENTER);

        JPanel pnlEndPort = new JPanel(new BorderLayout());
        pnlEndPort.add(lblEndPort, BorderLayout.WEST);
        pnlEndPort.add(tfEndPort, BorderLayout.CENTER);

        JPanel pnlPortFields = new JPanel(new GridLayout(0, 5, 30, 10));
        pnlPortFields.add(pnlStartPort, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
        pnlPortFields.add(pnlEndPort, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));

        JPanel pnlPort = new JPanel(new GridBagLayout());
        pnlPort.setBorder(BorderFactory.createTitledBorder(resource
                .getString("lbl_port_connection_msrdp_explained")));
        pnlPort.add(pnlPortFields, new GridBagConstraints(0, 0, 4, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 4, 4), 0, 0));

        /*
         * Construct the pane for IP address and Mask.
         */
        lblIP = new JLabel(resource
                .getString("fld_port_connection_rule_ip_address"));
        // A limit of 39 characters fits the longest full IPv6 text form (eight groups of four hex
        // digits plus seven colons); this field subclass also trims what getText returns.
        tfIP = new LimitedLenghtTrimTextField(39);
        tfIP.putClientProperty("help_page", "connectionMode.html#netAddress");
        tfIP.getDocument().addDocumentListener(this);

        lblMask = new JLabel(resource
                .getString("fld_port_connection_rule_net_mask"));
        // Three characters are enough for a prefix length up to 128, the form the Add action
        // validates.
        tfMask = new LimitedLenghtTrimTextField(3);
        tfMask.putClientProperty("help_page", "connectionMode.html#netMask");
        tfMask.getDocument().addDocumentListener(this);

        JPanel pnlIPs = new JPanel(new BorderLayout());
        pnlIPs.add(lblIP, BorderLayout.WEST);
        pnlIPs.add(tfIP, BorderLayout.CENTER);

        JPanel pnlMasks = new JPanel(new BorderLayout());
        pnlMasks.add(lblMask, BorderLayout.WEST);
        pnlMasks.add(tfMask, BorderLayout.CENTER);

        JPanel pnlFields = new JPanel(new GridLayout(1, 0, 4, 4));
        pnlFields.add(pnlIPs);
        pnlFields.add(pnlMasks);

        /*
         * Block of table and fields together.
         */
        JPanel pnlBoth = new JPanel(new GridBagLayout());
        pnlBoth.setBorder(BorderFactory.createTitledBorder(resource
                .getString("lbl_port_connection_explained")));
        pnlBoth.add(jspTblRangesData, new GridBagConstraints(0, 0, 4, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));
        pnlBoth.add(pnlFields, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 4, 4), 0, 0));

        /*
         * The Add, Remove and Update button block.
         */
        btnAdd = new JButton(new ConnectionModeAddIPRuleAction());
        btnAdd.putClientProperty("help_page", "connectionMode.html#addButton");
        btnRemove = new JButton(new ConnectionModeRemoveIPRuleAction());
        btnRemove.putClientProperty("help_page", "connectionMode.html#removeButton");
        // The Update button's action does the save and supplies the validation used by the state
        // controller below.
        connectionAction = new ConnectionModeHeavyAction();
        btnUpdate = new JButton(connectionAction);
        btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS",
                "");
        btnUpdate.putClientProperty(
                "GUI_DONOT_SAVE_COMPONENTS_STATE", Boolean.TRUE);

        /**
         * We need a special state controller that takes into account the
         * validation that is being done by the connection action.
         */
        StateController objStateController = new StateController(this, ctx) {

            @Override
            public boolean isSaveRequired() {
                // Apply counts as needed only when validate() reports no error (null) and the
                // shared controller sees changed state, so invalid port input never counts as a
                // pending save.
                return ((connectionAction.validate() == null) && stateController
                        .isSaveRequired());
            }
        };

        // Registered under OK_APPLY_BUTTON in place of the plain stateController.
        btnUpdate.putClientProperty("OK_APPLY_BUTTON",
                objStateController);
        btnUpdate.putClientProperty("help_page", "connectionMode.html#updateButton");

        JPanel pnlInternalButtons = GUIUtils.constructButtonsPane(
                new Object[] { btnAdd, btnRemove, btnUpdate }, false);

        // Row 0 holds the three radio buttons side by side; the blocks below span those three
        // columns.
        add(rbtDirectConnect, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        add(rbtProxyConnect, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        add(rbtBoth, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        add(pnlPort, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.1,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        add(pnlBoth, new GridBagConstraints(0, 2, 3, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,
                        2, 2, 2), 0, 0));
        add(pnlInternalButtons, new GridBagConstraints(0, 3, 3, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2,
                        0, 4, 5), 0, 0));
    }

    /**
     * Returns false, leaving the pane unfilled, unless the user may both get and set the
     * configuration. The order matters: fields are filled first and stateController.saveState runs
     * last, so the loaded values become the unchanged baseline.
     */
    @Override
    public boolean showPane() {
        // check permission for getting / setting
        if (!access
                .getConfigurationAccess()
                .hasPermissionOverMethod("getPortConnectionModeConfiguration")
                || !access.getConfigurationAccess()
                        .hasPermissionOverMethod(
                                "setPortConnectionModeConfiguration"))
            return false;

        PortConnectionModeConfiguration modeConfig = access
                .getConfigurationAccess().getPortConnectionModeConfiguration();
        // Cleared here so leftover input from an earlier visit is not shown; setBothMode clears
        // them again when a mode is clicked.
        tfIP.setText("");
        tfMask.setText("");

        Collection rules = modeConfig.getRules();
        // Copied before the list is rebuilt so the diff in execute compares against exactly what
        // the server returned.
        oldRules = new ArrayList(rules);
        lstRangesData.clear();

        Iterator iter = rules.iterator();

        while (iter.hasNext()) {
            IPAddressRulePK ipRulePK = (IPAddressRulePK) ((IPAddressRule) iter
                    .next()).getPrimaryKey();
            NetData data = new NetData();

            // A missing mask or address becomes an empty string; the NetData setters then
            // normalize non-empty IPv4 text or expand IPv6 text.
            String mask = ipRulePK.getNetMask() == null ? null : ipRulePK.getNetMask().getHostAddress();
            data.setMask(mask == null ? "" : mask);
            InetAddress address = ipRulePK.getNetAddress();
            data.setIp(address == null ? "" : address.getHostAddress());

            lstRangesData.add(data);
        }

        // Tells the table the whole row set changed so it re-reads lstRangesData.
        tblRangesModel.fireTableDataChanged();

        String mode = modeConfig.getConnectionMode();
        // A null mode is turned into an empty string, so it falls through to the final else branch
        // below.
        if (mode == null) {
            mode = "";
            rbtProxyConnect.setSelected(false);
            rbtBoth.setSelected(false);
            rbtDirectConnect.setSelected(false);
        }

        if (mode.equalsIgnoreCase("PORT_CONNECTION_DIRECT")) {
            // doClick fires actionPerformed just as a user click would, so setBothMode runs with
            // the matching flag.
            rbtDirectConnect.doClick();
        } else if (mode
                .equalsIgnoreCase("PORT_CONNECTION_PROXY")) {
            rbtProxyConnect.doClick();
        } else if (mode.equalsIgnoreCase("PORT_CONNECTION_BOTH")) {
            rbtBoth.doClick();
        } else {
            // An unrecognized mode only disables rule editing; no radio button is selected by this
            // branch.
            setBothMode(false);
        }

        oldStartPort = modeConfig.getMsRdpProxyStartPort();
        oldEndPort = modeConfig.getMsRdpProxyEndPort();
        tfStartPort.setText(oldStartPort);
        tfEndPort.setText(oldEndPort);

        stateController.saveState();
        // Runs validation once the loaded values are in place, so the initial enabled state of
        // dependent controls reflects them.
        validatorController.performValidation();
        return true;
    }

    @Override
    public void hidePane() {
        // nothing to be done here.
    }

    /**
     * Wraps the mode switch in a wait cursor. Direct and proxy both disable rule editing; only the
     * both command enables it.
     */
    public void actionPerformed(ActionEvent e) {
        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String command = e.getActionCommand();

        if (command.equals(CMD_DIRECT_CONNETION)) {
            setBothMode(false);
        } else if (command.equals(CMD_PROXY_CONNETION)) {
            setBothMode(false);
        } else if (command.equals(CMD_BOTH)) {
            setBothMode(true);
        }

        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Every call clears the IP and mask fields, whether enabling or disabling. btnAdd is set
     * first, but enableDisableAddButton has the last word: with the fields just emptied, Add ends
     * up disabled in both cases until the user types an IP and a mask.
     */
    private void setBothMode(boolean enabled) {
        lblIP.setEnabled(enabled);
        tfIP.setText("");
        tfIP.setEditable(enabled);
        lblMask.setEnabled(enabled);
        tfMask.setText("");
        tfMask.setEditable(enabled);
        btnAdd.setEnabled(enabled);

        /*
         * Prevent the list from having any selection if not both mode.
         */
        tblRanges.setEnabled(enabled);
        // On enabling, Remove is left alone, so the selection listener decides it once a row is
        // picked.
        if (!enabled) {
            tblRanges.clearSelection();
            btnRemove.setEnabled(enabled);
        }

        enableDisableAddButton();
    }

    /**
     * Two columns: the row's IP text and the prefix length derived from its mask.
     */
    private class RangesDataModel extends AbstractTableModel {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            if (lstRangesData == null) {
                return 0;
            } else {
                return lstRangesData.size();
            }
        }

        public Object getValueAt(int row, int col) {
            NetData nd = (NetData) lstRangesData.get(row);
            switch (col) {
            case 0:
                return nd.getIp();
            case 1:
                try {
                    // A dotted IPv4 mask goes through AddressUtils.getPrefixLength, and any other
                    // text is parsed as a decimal, so mask "64" shows 64. Text that cannot be
                    // parsed makes getPrefixLength throw, and the cell then shows an empty string.
                    return NetData.getPrefixLength(nd);
                } catch (Exception e) {
                    return "";
                }
            default:
                return null;
            }
        }

        public String getColumnName(int col) {
            switch (col) {
            case 0:
                return resource
                        .getString("th_port_conncetion_rule_ip_address");
            case 1:
                return resource.getString("th_port_conncetion_rule_prefix");
            default:
                return null;
            }
        }
    }

    /**
     * One table row. The setters normalize the stored text, and equals compares by address and
     * prefix length; the Add action relies on equals through lstRangesData.contains to reject
     * duplicates.
     */
    static class NetData {

        private String ip;
        private String mask;

        public NetData() {
        }

        public String getIp() {
            return ip;
        }

        public String getMask() {
            return mask;
        }

        /**
         * Null or empty becomes an empty string. Text that AddressUtils recognizes as IPv4 is
         * normalized by ValidationUtils; all other text is passed through IPv6Utils.uncompress.
         */
        public void setIp(String ip) {
            if (ip == null || ip.isEmpty()) {
                this.ip = "";
            } else {
                if (AddressUtils.isIPv4(ip)) {
                    this.ip = ValidationUtils.normalizeIp(ip);
                } else {
                    this.ip = IPv6Utils.uncompress(ip);
                }
            }

        }

        /**
         * Dotted IPv4 masks are normalized; anything else, such as a prefix length like "24", is
         * stored unchanged.
         */
        public void setMask(String mask) {
            if (mask == null || mask.isEmpty()) {
                this.mask = "";
            } else {
                if (AddressUtils.isIPv4(mask)) {
                    this.mask = ValidationUtils.normalizeIp(mask);
                } else {
                    this.mask = mask;
                }
            }
        }

        /**
         * Addresses count as equal when both are valid and resolve to equal InetAddress objects,
         * so two spellings of the same address match. When both are invalid, the strings are
         * compared instead. If the addresses match, the masks are compared by prefix length, so a
         * dotted mask and a bare number yielding the same length compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof NetData)) {
                return false;
            }

            NetData nd = (NetData) o;

            // check the ip addresses are equal.
            boolean equal;
            boolean ipValid = AddressUtils.isValidInetData(ip);
            // The XOR is true when exactly one side holds a valid address, and such a pair is
            // never equal.
            boolean oneIPInvalid = ipValid ^ AddressUtils.isValidInetData(nd.ip);
            if (oneIPInvalid) {
                equal = false;
            } else if (ipValid) {
                try {
                    equal = InetAddress.getByName(ip).equals(
                            InetAddress.getByName(nd.ip));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    // If resolving fails, the comparison falls back to the exact text.
                    equal = ip.equals(nd.ip);
                }
            } else {
                equal = (ip == null) ? (nd.ip == null) : ip.equals(nd.ip);
            }

            // check the masks are equal.
            if (equal) {
                // A NetData whose setMask was never called keeps a null mask. Two nulls match; a
                // null against a non-null never does.
                if ((mask == null && nd.mask == null)) {
                    equal = true;
                } else if ((mask != null && nd.mask != null) == false) {
                    equal = false;
                } else {
                    try {
                        equal = (getPrefixLength(this) == getPrefixLength(nd));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When either mask cannot be turned into a prefix length, the masks must
                        // match as exact text.
                        equal = mask.equals(nd.mask);
                    }
                }
            }

            return equal;
        }

        /**
         * Throws when the mask is neither IPv4 text nor a decimal integer; every caller in this
         * file catches the exception.
         */
        public static int getPrefixLength(NetData nd) throws Exception{
            int prefix;
            if (AddressUtils.isIPv4(nd.mask)) {
                    // The cast is valid because the isIPv4 check has just passed.
                    prefix = AddressUtils.getPrefixLength((Inet4Address) InetAddress
                                    .getByName(nd.mask));
            } else {
                    prefix = Integer.parseInt(nd.mask);
            }
            return prefix;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("NetData [");
            sb.append("ip=").append(ip);
            sb.append(", mask=").append(mask);
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Keeps Remove enabled exactly while at least one table row is selected; clearing the
     * selection in setBothMode also triggers this.
     */
    private class ConnectionListSelectionListener implements
            ListSelectionListener {

        public void valueChanged(ListSelectionEvent lse) {
            int count = tblRanges.getSelectedRowCount();

            if (count == 0) {
                btnRemove.setEnabled(false);
            } else {
                btnRemove.setEnabled(true);
            }
        }
    }

    /**
     * Add becomes enabled only in both mode with non-empty IP and mask text. The trimming fields
     * make whitespace-only input count as empty.
     */
    private void enableDisableAddButton() {
        boolean enabled = false;

        if (rbtBoth.isSelected() && !(tfIP.getText().equals(""))
                && !(tfMask.getText().equals(""))) {
            enabled = true;
        }

        btnAdd.setEnabled(enabled);
    }

    /**
     * All three document callbacks re-run the same Add-button check, so typing, deleting and
     * attribute changes are treated alike.
     */
    public void changedUpdate(DocumentEvent e) {
        enableDisableAddButton();
    }

    public void insertUpdate(DocumentEvent e) {
        enableDisableAddButton();
    }

    public void removeUpdate(DocumentEvent e) {
        enableDisableAddButton();
    }

    /**
     * Action behind the Update button. CCProgressAction drives execute() with getStatusMessage(),
     * and the validator interface supplies validate() and shouldDisplayMessage().
     */
    private class ConnectionModeHeavyAction extends CCProgressAction implements
            DisableCustomValidator {
        private static final long serialVersionUID = 20081020L;
        /**
         * validate() always resets this to true, so validation errors from this action are always
         * reported.
         */
        private boolean showMessage = true;

        public ConnectionModeHeavyAction() {
            super(PortConnectionModeSetupPane.this.ctx, resource.getString("btn_update_configuration"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_update_connection_mode");
        }

        /**
         * Returns "" when nothing changed, Boolean.FALSE when the server rejects the
         * configuration, and Boolean.TRUE after saving and logging. On failure, oldRules and the
         * saved state stay as they were, so a retry diffs against the same baseline.
         */
        @Override
        protected Object execute() {
            if (!stateController.isSaveRequired()) {
                return "";
            }

            PortConnectionModeConfiguration modeConfig = new PortConnectionModeConfiguration();
            // If no radio button is selected, mode and its display text stay null.
            String mode = null;
            String modeUserFriendly = null;

            if (rbtDirectConnect.isSelected()) {
                mode = "PORT_CONNECTION_DIRECT";
                modeUserFriendly = resource.getString("rbt_direct_mode");
            } else if (rbtProxyConnect.isSelected()) {
                mode = "PORT_CONNECTION_PROXY";
                modeUserFriendly = resource.getString("rbt_proxy_mode");
            } else if (rbtBoth.isSelected()) {
                mode = "PORT_CONNECTION_BOTH";
                modeUserFriendly = resource.getString("rbt_both_mode");
            }

            modeConfig.setConnectionMode(mode);

            // only set the Ports if its not same as the old value.
            if (!tfStartPort.getText().equals(oldStartPort)) {
                modeConfig.setMsRdpProxyStartPort(tfStartPort.getText());
            } else {
                modeConfig.setMsRdpProxyStartPort("");
            }

            if (!tfEndPort.getText().equals(oldEndPort)) {
                modeConfig.setMsRdpProxyEndPort(tfEndPort.getText());
            } else {
                modeConfig.setMsRdpProxyEndPort("");
            }

            ArrayList rules = new ArrayList();

            // Each row becomes an IPAddressRule. The address is set only when the text is valid. A
            // mask the rule PK refuses is skipped silently, and the rule is still added without
            // it. A row whose address cannot be resolved is dropped entirely.
            for (int i = 0; i < lstRangesData.size(); i++) {
                NetData data = (NetData) lstRangesData.get(i);
                IPAddressRule rule = new IPAddressRule();
                IPAddressRulePK rulePK = new IPAddressRulePK();
                try {
                    if (AddressUtils.isValidInetData(data.getIp())) {
                        rulePK.setNetAddress(InetAddress.getByName(data.getIp()));
                    }
                    try {
                        rulePK.setNetMask(data.getMask());
                    } catch (Exception e) {
                    }
                    rule.setPrimaryKey(rulePK);
                    rules.add(rule);
                } catch (UnknownHostException e) {
                    // Do nothing.
                }
            }

            modeConfig.setRules(rules);

            boolean succ = access.getConfigurationAccess()
                    .setPortConnectionModeConfiguration(modeConfig);

            // A rejected save stops here, before any logging or state update.
            if (!succ) {
                return Boolean.FALSE;
            }

            // The mode is logged by its display label, not its internal constant.
            ctx.getLog().logExec("logx_port_connection_mode_changed",
                    new Object[] { modeUserFriendly });

            // Log the changes from list of rules.
            Set newRules = new HashSet(rules);
            Set existantRules = new HashSet(oldRules);
            Set workSet = new HashSet(newRules);
            workSet.addAll(existantRules);
            Set union = new HashSet(workSet);

            workSet.removeAll(existantRules);

            for (Iterator it = workSet.iterator(); it.hasNext();) {
                IPAddressRule rule = (IPAddressRule) it.next();
                IPAddressRulePK rulePk = (IPAddressRulePK) rule
                        .getPrimaryKey();
                // A rule without a primary key has no address or mask to log, so it is skipped.
                if (rulePk == null) {
                    continue;
                }

                ctx.getLog().logExec("logx_port_connection_rule_added",
                        new Object[] { rulePk.getNetAddress(),
                                rulePk.getNetMask() });
            }

            union.removeAll(newRules);
            for (Iterator it = union.iterator(); it.hasNext();) {
                IPAddressRule rule = (IPAddressRule) it.next();
                IPAddressRulePK rulePk = (IPAddressRulePK) rule
                        .getPrimaryKey();

                if (rulePk == null) {
                    continue;
                }

                ctx.getLog().logExec("logx_port_connection_rule_deleted",
                        new Object[] { rulePk.getNetAddress(),
                                rulePk.getNetMask() });
            }

            // The saved rules become the new baseline for the next diff.
            oldRules = new ArrayList(rules);

            // Both this pane's and the parent's controllers take the current widget state as
            // saved, so nothing is flagged as pending after a successful update.
            stateController.saveState();
            parent.getStateControler().saveState();

            JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                    .getString("ssm_port_connection_mode_configuration"),
                    resource.getString("msg_info"),
                    JOptionPane.INFORMATION_MESSAGE);

            return Boolean.TRUE;
        }

        public boolean shouldDisplayMessage() {
            return showMessage;
        }

        /**
         * Returns the message for the first failing check, or null when all pass. The checks, in
         * order: a mode is selected, the start port is present and at least 1024, the end port
         * likewise, and start ≤ end. For example, start 3390 with end 3389 passes the first three
         * and fails the range check, while 1023 fails the port check.
         */
        public String validate() {
            showMessage = true;
            if (!rbtDirectConnect.isSelected() && !rbtProxyConnect.isSelected()
                    && !rbtBoth.isSelected()) {
                return resource
                        .getString("hdr_connection_mode_not_selected_error");
            }

            if (ValidationUtils.checkEmptyString(tfStartPort.getText())
                    || (Integer.parseInt(tfStartPort.getText()) < 1024)) {
                return resource.getString("hdr_connection_msrdp_proxy_port_error");
            }

            if (ValidationUtils.checkEmptyString(tfEndPort.getText())
                    || (Integer.parseInt(tfEndPort.getText()) < 1024)) {
                return resource.getString("hdr_connection_msrdp_proxy_port_error");
            }

            if (Integer.parseInt(tfStartPort.getText()) > Integer
                    .parseInt(tfEndPort.getText())) {
                return resource.getString("hdr_connection_msrdp_proxy_error");
            }

            return null;
        }
    }

    /**
     * Add action. It appends a row only when validate() returns null, then clears both fields;
     * through the document listener, clearing them disables Add again.
     */
    private class ConnectionModeAddIPRuleAction extends AbstractAction
            implements Validator {

        public ConnectionModeAddIPRuleAction() {
            super(resource.getString("btn_add_port_connection_rule"));
        }

        public void actionPerformed(ActionEvent e) {
            if (validate() == null) {
                ctx.getOptionComponent().setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                NetData data = new NetData();

                data.setIp(tfIP.getText());
                data.setMask(tfMask.getText());
                lstRangesData.add(data);

                tblRangesModel.fireTableDataChanged();

                tfIP.setText("");
                tfMask.setText("");
                ctx.getOptionComponent().setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        /**
         * With both fields empty, no error is shown, so an untouched blank form does not raise an
         * IP-format message.
         */
        public boolean shouldDisplayMessage() {
            if (ValidationUtils.checkEmptyString(tfIP.getText())
                    && ValidationUtils.checkEmptyString(tfMask.getText())) {
                return false;
            }
            return true;
        }

        /**
         * Checks run in order: IP syntax first, then the prefix length against the parsed address
         * (so the allowed range can depend on the address family), then a duplicate check using
         * NetData.equals.
         */
        public String validate() {
            String ip = tfIP.getText();
            if (!ValidationUtils.validateIPAddress(ip)) {

                return resource
                        .getString("hdr_connection_mode_ip_address_wrong");
            }
            InetAddress addr = null;
            try {
                // The address has already passed validateIPAddress, so a failure to parse it here
                // is treated as impossible and marked only by the assertion.
                addr = InetAddress.getByName(ip);
            } catch (UnknownHostException e) {
                assert false;
            }

            String mask = tfMask.getText();
            if (!ValidationUtils.validatePrefixLen(mask, addr)) {
                return resource
                        .getString("hdr_connection_mode_net_mask_wrong");
            }

            NetData data = new NetData();
            // The NetData is built the same way the add path builds it, so contains compares
            // normalized values.
            data.setIp(tfIP.getText().trim());
            data.setMask(tfMask.getText().trim());
            if (lstRangesData.contains(data)) {
                return resource.getString("hdr_rule_already_added");
            }

            return null;
        }
    }

    /**
     * Remove action: deletes the row at getSelectedRow, which is the first selected row when
     * several are selected, then refreshes the table.
     */
    private class ConnectionModeRemoveIPRuleAction extends AbstractAction {

        public ConnectionModeRemoveIPRuleAction() {
            super(resource.getString("btn_remove_port_connection_rule"));
        }

        public void actionPerformed(ActionEvent e) {
            ctx.getOptionComponent().setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // With no row selected, getSelectedRow returns -1, and nothing is removed.
            if (tblRanges.getSelectedRow() != -1) {
                lstRangesData.remove(tblRanges.getSelectedRow());
            }

            tblRangesModel.fireTableDataChanged();
            ctx.getOptionComponent().setCursor(
                    Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    }

    /**
     * Message shown to invite the user to configure this pane.
     */
    public String getInvitationMessage() {
        return resource.getString("hdr_connection_mode_invitation");
    }

    /**
     * this class has a trim method on the getText method. It trims the leading
     * and trailing white spaces from the result.
     */
    private static class LimitedLenghtTrimTextField extends
            LimitedLengthTextField {

        public LimitedLenghtTrimTextField(int limit) {
            super(limit);
        }

        /**
         * A null from the superclass is returned as is; any other text has leading and trailing
         * whitespace removed.
         */
        public String getText() {
            String ret = super.getText();

            if (ret != null) {
                return ret.trim();
            }
            return ret;
        }
    }
}

/*
 * Swing form pane for editing a web-browser node interface: a web address and TCP port, a username
 * and password with their field names, a service-account choice, and a table of extra name/value
 * parameters. initComponents creates every widget, so it has to run before any getter or setter
 * here, since they all use those fields. populateInterfaceProperties copies a WebBrowserInterface
 * into the widgets, and getInterface copies the widgets back, rewriting bracketed IPv6 hosts.
 * validateInputsImpl runs its checks in a fixed order and stops at the first one that fails.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.table.TableResizer;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

/**
 * Each pane edits the single Interface handed to the base class, which is kept there as iface and
 * cast back to WebBrowserInterface when read or written.
 */
public class WebBrowserInterfacePane extends BaseInterfacePane {
    private static final long serialVersionUID = 355276076923942618L;

    private JLabel lblWebAddress;
    private JTextField tfWebAddress;

    private JLabel lblUsername;
    private JTextField tfUsername;

    private JLabel lblUsernameField;
    private JTextField tfUsernameField;

    private JLabel lblPassword;
    private LimitedLengthPasswordField pfPassword;

    private JLabel lblPasswordField;
    private JTextField pfPasswordField;

    private JLabel lblTcpPort;
    private IntTextField tfTcpPort;

    /**
     * The checkbox of this pane decides whether the username and password inputs are enabled; they
     * are registered with it near the end of initComponents.
     */
    private ServiceAccountsInterfacePane pnlServiceAccounts;

    // fields for extra parameters
    private JLabel lblExtraParams;
    private ExtraParamsTable tblExtraParams;
    private AddRemoveParamsTableRowPane pnlAddRemoveTableRowsPane;
    private ArrayList<ExtraParamEntry> lstExtraParamsOnShowPanel;

    /**
     * Only hands the context and interface to the base class; none of this class's widgets exist
     * until initComponents runs.
     */
    public WebBrowserInterfacePane(CCContext ctx, Interface iface) {
        super(ctx, iface);
    }

    @Override
    protected void collectData() {
    }

    @Override
    public void initComponents() {
        lblName.setText(this.lblName.getText());

        lblWebAddress = new JLabel(resource.getString("fld_interface_pane_web_address"));
        tfWebAddress = new LimitedLengthTextField(255);
        tfWebAddress.putClientProperty("help_page", "webBrowserDialog.html#webAddress");
        tfWebAddress.setText("http://");

        // Row 0 holds the labels and row 1 the inputs; the address column has weightx 1.0 and
        // takes the spare width, while the port column keeps its preferred size.
        JPanel pnlRow = new JPanel(new GridBagLayout());
        pnlRow.add(lblWebAddress, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        pnlRow.add(tfWebAddress, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

        lblTcpPort = new JLabel(resource.getString("fld_tcp_port_number_required"));
        // Bounds are 1 to 65535, and the default is 80, the same value setTcpPort falls back to
        // when given null.
        tfTcpPort = new IntTextField(1, 65535);
        tfTcpPort.putClientProperty("help_page", "webBrowserDialog.html#webAddress");
        // Fixes the width at 70 pixels and keeps the field's natural height.
        tfTcpPort.setPreferredSize(new Dimension(70, tfTcpPort.getPreferredSize().height));
        tfTcpPort.setText(String.valueOf(80));

        pnlRow.add(lblTcpPort, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 2), 0, 0));
        pnlRow.add(tfTcpPort, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 2), 0, 0));

        addRow(pnlRow);

        pnlServiceAccounts = new ServiceAccountsInterfacePane(ctx);
        addRow(pnlServiceAccounts);

        // add web authentication fields
        lblUsername = new JLabel(resource.getString("fld_interface_pane_username"));
        lblUsernameField = new JLabel(resource.getString("fld_interface_pane_username_field"));
        tfUsername = new LimitedLengthTextField(64);
        tfUsername.putClientProperty("help_page", "webBrowserDialog.html#username");
        tfUsername.setPreferredSize(new Dimension(250, 18));
        tfUsernameField = new LimitedLengthTextField(64);
        tfUsernameField.putClientProperty("help_page", "webBrowserDialog.html#usernameField");
        // One size of 225 by 18 is shared by the username-field, password and password-field
        // inputs and their labels; the username input alone is 250 wide.
        int width = 225;
        int height = 18;
        tfUsernameField.setPreferredSize(new Dimension(width, height));
        lblUsernameField.setPreferredSize(new Dimension(width, height));

        addInput(lblUsername, tfUsername);
        addInput(lblUsernameField, tfUsernameField, false, false, true);

        lblPassword = new JLabel(resource.getString("fld_interface_pane_password"));
        lblPasswordField = new JLabel(resource.getString("fld_interface_pane_password_field"));
        lblPasswordField.setPreferredSize(new Dimension(width, height));
        pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page", "webBrowserDialog.html#password");
        pfPassword.setPreferredSize(new Dimension(width, height));

        pfPasswordField = new LimitedLengthTextField(64);
        pfPasswordField.putClientProperty("help_page", "webBrowserDialog.html#passwordField");
        pfPasswordField.setPreferredSize(new Dimension(width, height));
        addInput(lblPassword, pfPassword, false, false, false);
        addInput(lblPasswordField, pfPasswordField, false, false, true);

        // enable on checkbox for service accounts components
        List<JComponent> lst = new ArrayList<JComponent>();
        lst.add(tfUsername);
        lst.add(pfPassword);
        // Only the username and password inputs follow the service-account checkbox; the two
        // field-name inputs stay editable either way.
        pnlServiceAccounts.setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK(lst);

        // area for extra params
        lblExtraParams = new JLabel("Extra Parameters");
        // Placed at grid row 14, spanning two columns; the add/remove pane goes at row 15 and
        // receives the table, which is not added to this panel directly.
        this.add(lblExtraParams, new GridBagConstraints(0, 14, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));
        tblExtraParams = new ExtraParamsTable(ctx);

        // With only single cells selectable, the tab actions below can read one selected row and
        // one selected column.
        tblExtraParams.setRowSelectionAllowed(false);
        tblExtraParams.setColumnSelectionAllowed(false);
        tblExtraParams.setCellSelectionEnabled(true);

        autoResizeTable(tblExtraParams);

        pnlAddRemoveTableRowsPane = new AddRemoveParamsTableRowPane(ctx, tblExtraParams);

        // action on tab key for the table, to move focus to the next column,
        // if last move on add button
        Action moveForward = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Any text typed into a cell and not yet committed is discarded before the
                // selection moves.
                if (tblExtraParams.isEditing()) {
                    tblExtraParams.getCellEditor().cancelCellEditing();
                }

                int r = tblExtraParams.getSelectedRow();
                int c = tblExtraParams.getSelectedColumn();

                // Column 1 is treated as the last column. From cell (0,0) Tab selects (0,1); from
                // (2,1) the row becomes 3, and with 3 rows that passes the last index 2, so focus
                // goes to the add button instead.
                if (c == 1) {
                    c = -1;
                    r++;
                }

                if (r > tblExtraParams.getRowCount() - 1) {
                    c = -1;
                    r = 0;
                    pnlAddRemoveTableRowsPane.btnAddRow.requestFocus();
                } else {
                    tblExtraParams.changeSelection(r, c + 1, false, false);
                }
            }
        };

        // action on shift+tab key for the table, to move focus to the previous
        // column; on the first cell nothing happens
        Action moveBackward = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancelling the editor here likewise drops an uncommitted cell value.
                if (tblExtraParams.isEditing()) {
                    tblExtraParams.getCellEditor().cancelCellEditing();
                }

                int r = tblExtraParams.getSelectedRow();
                int c = tblExtraParams.getSelectedColumn();

                // Column 0 is treated as the first column; from (2,1) Shift+Tab selects (2,0).
                if (c == 0) {
                    c = 1;
                    r--;
                }

                if (r < 0) {
                    r = tblExtraParams.getRowCount() - 1;
                    c = 1;
                } else {
                    tblExtraParams.changeSelection(r, c - 1, false, false);
                }

            }
        };

        // Entries in the table's focused input map take precedence over its other key maps while
        // the table has focus, so these actions replace the normal Tab handling.
        tblExtraParams.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false), "tabNext");
        tblExtraParams.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, false),
                "tabPrevious");

        tblExtraParams.getActionMap().put("tabPrevious", moveBackward);
        tblExtraParams.getActionMap().put("tabNext", moveForward);

        this.add(pnlAddRemoveTableRowsPane, new GridBagConstraints(0, 15, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));

        // end area for extra params

    }

    @Override
    public String validateInputsImpl() {
        // Order of checks: an empty address returns the "miss" message at the end; otherwise the
        // address format, then the protocol prefix, then the port, then the service account, then
        // the parameter table.
        String hostAddress = this.tfWebAddress.getText().trim();
        if (!ValidationUtils.checkEmptyString(hostAddress)) {
            if (!ValidationUtils.isAddressValid(hostAddress, true, true, false, true, false, true)) {
                return resource.getString("hdr_interface_web_browser_pane_host_address_wrong");
            }

            String hAddr = hostAddress.toLowerCase();
            if (!hAddr.startsWith("http://") && !hAddr.startsWith("https://") && !hAddr.startsWith("ftp://")) {
                return resource.getString("hdr_interface_web_browser_pane_host_address_need_protocol");
            }

            // Only emptiness is checked here; the text is parsed later by getTcpPort.
            if (ValidationUtils.checkEmptyString(this.tfTcpPort.getText())) {
                return resource.getString("hdr_interface_pane_tcp_port_miss");
            }

            // Service-account inputs are validated only while the checkbox is selected; a non-null
            // result is the error message to show.
            if (pnlServiceAccounts.isServiceAccountSelected()) {
                String result = pnlServiceAccounts.validateComponents();
                if (result != null)
                    return result;
            }

            // Once the earlier checks pass, the table's own result becomes the result of the whole
            // validation.
            return tblExtraParams.checkForErrors();
        }

        return resource.getString("hdr_interface_web_browser_pane_host_address_miss");
    }

    public String getHostAddress() {
        return tfWebAddress.getText().trim();
    }

    public void setUsername(String userName) {
        this.tfUsername.setText(userName);
    }

    public void setUsernameField(String userNameField) {
        this.tfUsernameField.setText(userNameField);
    }

    public void setPassword(String pass) {
        this.pfPassword.setText(pass);
    }

    public void setPasswordField(String userPassField) {
        this.pfPasswordField.setText(userPassField);
    }

    public void setHostAddress(String hostAddress) {
        this.tfWebAddress.setText(hostAddress);
    }

    public String getUsername() {
        return tfUsername.getText().trim();
    }

    public String getUsernameField() {
        return tfUsernameField.getText().trim();
    }

    /**
     * Turns the char array into a String and trims it, so leading or trailing spaces in a password
     * are not kept.
     */
    public String getPassword() {
        return new String(pfPassword.getPassword()).trim();
    }

    public String getPasswordField() {
        return new String(pfPasswordField.getText()).trim();
    }

    public void setServiceAccountsChecked(boolean isChecked) {
        this.pnlServiceAccounts.setServiceAccountSelected(isChecked);
    }

    public void setServiceAccountName(String name) {
        this.pnlServiceAccounts.setSelectedServiceAccountName(name);
    }

    /**
     * null shows "80", -1 shows an empty field, and any other value shows its digits; getTcpPort
     * maps an empty field back to -1, so -1 survives a round trip.
     */
    public void setTcpPort(Integer tcpPort) {
        if (tcpPort != null) {
            if (tcpPort.intValue() == -1) {
                tfTcpPort.setText("");
            } else {
                tfTcpPort.setText(tcpPort.toString());
            }
        } else {
            tfTcpPort.setText(String.valueOf(80));
        }
    }

    /**
     * Text other than "" goes through Integer.valueOf, which throws NumberFormatException if it is
     * not a valid int.
     */
    public Integer getTcpPort() {
        String port = tfTcpPort.getText();
        if ("".equals(port)) {
            return new Integer(-1);
        }
        return Integer.valueOf(port);
    }

    /**
     * 
     * setter for extra parameters
     * 
     * if paramMap = null do nothing
     */
    public void setExtraParameters(HashMap paramMap) {
        if (paramMap != null) {
            Iterator it = paramMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                ExtraParamEntry newEntry = new ExtraParamEntry();
                newEntry.setParamName((String) pairs.getKey());
                newEntry.setParamValue((String) pairs.getValue());

                tblExtraParams.getTableModel().addItem(newEntry);
            }
            tblExtraParams.setInitialSort();
        }
    }

    /**
     * 
     * return the extra parameters from the table, as hashmap
     */
    public HashMap getExtraParameters() {
        ExtraParamsTableModel tblModel = tblExtraParams.getTableModel();
        int rowCount = tblModel.getRowCount();
        if (rowCount == 0)
            return null;

        HashMap retMap = new HashMap();
        for (int i = 0; i < rowCount; i++) {
            ExtraParamEntry param = tblModel.get(i);
            retMap.put(param.getParamName(), param.getParamValue());
        }

        return retMap;
    }

    @Override
    protected void disableControls() {

    }

    @Override
    protected void populateInterfaceProperties() {
        super.populateInterfaceProperties();

        // Assumes the edited interface is a WebBrowserInterface; any other type throws
        // ClassCastException here.
        WebBrowserInterface webBrowserInterface = (WebBrowserInterface) this.iface;

        // Set the panel's interface name.
        this.setInterfaceName(webBrowserInterface.getInterfaceName());
        this.setHostAddress(webBrowserInterface.getHostAddress(false));
        this.setUsername(webBrowserInterface.getUsername());
        this.setUsernameField(webBrowserInterface.getUsernameField());
        this.setPassword(webBrowserInterface.getPassword());
        this.setPasswordField(webBrowserInterface.getPasswordField());

        this.setServiceAccountsChecked(webBrowserInterface.isServiceAccountSelected());
        this.setServiceAccountName(webBrowserInterface.getServiceAccountName());
        this.setTcpPort(webBrowserInterface.getTcpPort());

        this.setExtraParameters(webBrowserInterface.getExtraParamMap());
    }

    @Override
    public Interface getInterface() {
        // The base class supplies the object, and this method overwrites its web-specific
        // properties from the widgets.
        WebBrowserInterface webBrowserInterface = (WebBrowserInterface) super.getInterface();

        // A bracketed host is treated as an IPv6 literal and rebuilt as protocol, "://",
        // normalized address, path, query and fragment. If the text does not parse as a URL, webUrl stays null, the
        // second try catches the resulting exception, and the address is stored exactly as typed.
        String hostAddress = getHostAddress();

        // URL : Protocol, Host, Port, File
        // IPv6 has [ and ]
        if (hostAddress.contains("[") && hostAddress.contains("]")) {

            URL webUrl = null;
            try {
                webUrl = new URL(hostAddress);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                // URL.getHost keeps the brackets of an IPv6 literal, so with host "[::1]"
                // closeIndex is 4 and the substring yields "::1".
                String ip = webUrl.getHost();
                int closeIndex = ip.indexOf("]");
                ip = ip.substring(1, closeIndex);

                // rebuild the address from protocol, URL compatible IPv6 host, path, query and fragment
                String path = webUrl.getFile();
                if (webUrl.getRef() != null) {
                    path = path + "#" + webUrl.getRef();
                }
                String protocol = webUrl.getProtocol();

                ip = IPv6Utils.uncompress(ip);
                ip = IPv6Utils.getURLCompatibleIP(ip);
                if (path != null) {
                    hostAddress = protocol + "://" + ip + path;
                } else {
                    hostAddress = protocol + "://" + ip;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Every value is copied even when the service-account checkbox is off, so the username and
        // password typed earlier are kept.
        webBrowserInterface.setHostAddress(hostAddress);
        webBrowserInterface.setUsername(getUsername());
        webBrowserInterface.setUsernameField(getUsernameField());
        webBrowserInterface.setPassword(getPassword());
        webBrowserInterface.setPasswordField(getPasswordField());

        webBrowserInterface.setServiceAccountName(this.pnlServiceAccounts.getServiceAccountName());
        webBrowserInterface.setServiceAccountSelected(this.pnlServiceAccounts.isServiceAccountSelected());
        webBrowserInterface.setTcpPort(this.getTcpPort());

        // Stores null when the table has no rows, as returned by getExtraParameters.
        webBrowserInterface.setExtraParamMap(getExtraParameters());

        return webBrowserInterface;

    }

    /**
     * After TableResizer has sized the columns, any column narrower than its header text gets a
     * minimum width of that text width plus 20 pixels; a 60-pixel header on a 50-pixel column
     * gives a minimum of 80.
     */
    private void autoResizeTable(JTable table) {

        TableResizer.autoResizeTable(table, true);
        /*
         * * modifying preferred table size
         */

        if (ctx != null && ctx.getActiveWindow() != null) {

            for (int columnCount = 0; columnCount < table.getColumnCount(); columnCount++) {

                String columnName = table.getColumnModel().getColumn(columnCount).getHeaderValue() + "";
                TableColumn column = table.getColumnModel().getColumn(columnCount);
                // Metrics are taken for the table's font, so the header text is measured in the
                // font the table uses.
                FontMetrics fm = ctx.getActiveWindow().getGraphics().getFontMetrics(table.getFont());
                int width = fm.stringWidth(columnName);
                if (column.getWidth() < width)
                    column.setMinWidth(width + 20);
            }

            // Revalidate and repaint make the new minimum widths take effect on screen.
            table.revalidate();
            table.repaint();
        }

    }

}

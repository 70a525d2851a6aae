/*
 * Swing settings pane for client certificate authentication: switches for enabling and requiring
 * it, a rule for how a user name is taken from the certificate, OCSP revocation options, and a
 * table of accepted CA certificates. showPane reads the settings into the old* fields, and
 * setToOldSettings copies them into the controls and records that state as the baseline. The
 * Update button's action compares the controls against that baseline, may ask about a restart,
 * saves through the security configuration access, and on success copies the controls back into
 * the old* fields. Add, show and delete of CA entries go straight to the server and then reload
 * the table.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.dto.security.CertAuthCAEntry;
import com.cydavik.cc.bl.objects.dto.security.CertAuthCAList;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Pane implements client certificate authentication config
 *
 */
public class ClientCertAuthPane extends BaseInTabbedPane implements ActionListener {

    private static final long serialVersionUID = 12L;

    // Various properties managed by this pane
    public static final String CERTAUTH_ENABLE = "CERTAUTH_ENABLE";
    /**
     * These keys name the settings both when reading them in showPane and when building the save
     * map, so the same strings must appear in both places.
     */
    public static final String CERTAUTH_FORCE = "CERTAUTH_FORCE";
    public static final String CERTAUTH_REQUIRE_EKU = "CERTAUTH_REQUIRE_EKU";
    public static final String CERTAUTH_ATTRIBUTE_MAP = "CERTAUTH_ATTRIBUTE_MAP";
    public static final String CERTAUTH_OCSP_ENABLE = "CERTAUTH_OCSP_ENABLE";
    public static final String CERTAUTH_OCSP_URL = "CERTAUTH_OCSP_URL";
    public static final String CERTAUTH_OCSP_OVERRIDE = "CERTAUTH_OCSP_OVERRIDE";
    public static final String CERTAUTH_OCSP_SCOPE = "CERTAUTH_OCSP_SCOPE";
    public static final String CERTAUTH_OCSP_ALLOW_UNKNOWN = "CERTAUTH_OCSP_ALLOW_UNKNOWN";
    public static final String CERTAUTH_OCSP_NONCE = "CERTAUTH_OCSP_NONCE";
    public static final String CERTAUTH_OCSP_VERIFY = "CERTAUTH_OCSP_VERIFY";

    // To track if changes to the certificate settings
    private boolean oldEnable;
    /**
     * The old* fields hold the last values read from or saved to the server. A change to oldEnable
     * or oldForce against the check boxes is what makes a save ask about a restart, and
     * setToOldSettings uses all of them to roll the controls back after a failed save.
     */
    private boolean oldForce;
    private boolean oldRequireEKU;
    private String oldAttributeMap;
    private boolean oldOCSPEnable;
    private String oldOCSPURL;
    private boolean oldOCSPOverride;
    private String oldOCSPScope;
    private boolean oldOCSPAllowUnknown;
    private boolean oldOCSPNonce;
    private boolean oldOCSPVerify;

    // To determine invitation message upon any Cert add/delete by user
    private boolean didCertAction; 

	/**
	 * btnUpdate is built around certAction and laid out below the scrolled settings panel in
	 * initComponents.
	 */
	private JButton btnUpdate;
	private JButton btnAddCert;
	private JButton btnRemoveCert;

    // General GUI components
    // Enable GUI
    private JCheckBox chkEnable;
    private JCheckBox chkForce;
    private JLabel lblForceWarning;
    // Client Certificate GUI
    private JCheckBox chkRequireEKU;
    private JLabel lblAttributeMap;
    private JComboBox cmbAttributeMap;
    // Client OCSP Certificate GUI
    private JCheckBox chkOCSPEnable;
    private JLabel lblOCSPURL;
    private JTextField txtOCSPURL;
    private JCheckBox chkOCSPOverride;
    private JLabel lblOCSPScope;
    private JComboBox cmbOCSPScope;
    private JCheckBox chkOCSPAllowUnknown;
    private JCheckBox chkOCSPNonce;
    private JCheckBox chkOCSPVerify;

    // String constants
    private static final String OCSP_SCOPE_LEAF = "Leaf";
    private static final String OCSP_SCOPE_FULL = "Full";
    
    private static final String ATTR_CN = "Common Name";
    private static final String ATTR_EMAIL = "emailAddress";
    private static final String ATTR_OTHERNAME = "Other Name";
    private static final String ATTR_DNSNAME = "DNS Name";
    private static final String ATTR_SANEMAIL = "SAN Email";    
    private static final String ATTR_URI = "URI";
    private static final String ATTR_UID = "UID";

    // Action commands
    private static final String CMD_CERTAUTH_ENABLE = "CMD_CERTAUTH_ENABLE"; 
    private static final String CMD_CERTAUTH_OCSP_ENABLE = "CMD_CERTAUTH_OCSP_ENABLE"; 

    
    // CA Certificates related components
    private ArrayList lstCAList ;							// Holds a list of CA configured in CC
    /**
     * lstCAList is null when the server returns no list. The model then reports zero rows and
     * getObjectForRow returns null, so the table shows empty rather than failing.
     */
    private ClientCertCAModel tblCAListModel;               // Table customized Model for CA List
    private JTable tblCAList;								// Table to hold currently enabled CAs
    private JScrollPane jspTblCAList;
    private JButton btnShowCA;								                // Button for show_ca selected node
    private JButton btnAddCA;								                // Button to add_ca
    private JButton btnDelCA;								                // Button to del_ca
    private static final String CMD_CERTAUTH_SHOW = "CMD_CERTAUTH_SHOW";    // Action command word constants
    private static final String CMD_CERTAUTH_ADD = "CMD_CERTAUTH_ADD";      // Action command word constants
    private static final String CMD_CERTAUTH_DEL = "CMD_CERTAUTH_DEL";      // Action command word constants
    private JFileChooser fileChooser;										// Chooses a file to read from file system

    /**
     * certAction is the Update button's action, and its validate method is consulted by the custom
     * controller attached to the button.
     */
    private ClientCertAuthHeavyAction certAction;
    /**
     * stateController takes a snapshot of the control values in setToOldSettings and in
     * postExecute. Its isSaveRequired is what both the Update action and the button's controller
     * use to tell whether anything changed.
     */
    private StateController stateController;

    /**
     * Only the state controller is made here. The controls are created later in initComponents,
     * and every method that touches them depends on initComponents having run first.
     */
    public ClientCertAuthPane(CCContext ctx, CCPane parent) {
        super(ctx, parent);
        stateController = new StateController(this, ctx);
    }

    @Override
    public void initComponents() {
        // The flag starts false each time the components are built, so the invitation message only
        // changes after a successful add or delete of a CA.
        didCertAction = false;
        
        // pnlMain stacks the settings panel in row 0 and the CA panel in row 1, and it sits inside
        // a scroll pane so a small window can still reach every control.
        JPanel pnlMain = new JPanel();
        pnlMain.setLayout(new GridBagLayout());
        JScrollPane jspMain = new JScrollPane(pnlMain);
        
        // GUI for enabling settings
        
        JPanel pnlSettings = new JPanel();
        pnlSettings.setLayout(new GridBagLayout());
        pnlSettings.setBorder(new TitledBorder(
                resource.getString("tlt_cert_auth")));
        
        // GUI for enabling client certificate authentication itself
        JPanel pnlEnable = new JPanel();
        pnlEnable.setLayout(new GridBagLayout());
        pnlEnable.setBorder(new TitledBorder(
                resource.getString("tlt_cert_auth_enable")));
        
        // Enable certificate authentication
        chkEnable = new JCheckBox(resource.getString("chk_cert_auth_enable"));
        // chkEnable is the only control here that gets the extra icons, and its action command
        // routes to updateCertAuthComponents, which enables or disables every other setting.
        GUIUtils.setIcons(ctx, chkEnable);				// Set pencil/info icons
        chkEnable.setActionCommand(CMD_CERTAUTH_ENABLE);	// Add action delegations
        chkEnable.addActionListener(this);
        pnlEnable.add(chkEnable, new GridBagConstraints(0, 0, 1, 1, 1, 0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
            new Insets(2, 4, 0, 40), 0, 0));
        
        // Require cerificate authentication
        chkForce = new JCheckBox(resource.getString("chk_cert_auth_require"));
        // The left inset of 16 instead of 4 indents the require option and its warning beneath the
        // enable check box.
        pnlEnable.add(chkForce, new GridBagConstraints(0, 1, 1, 1, 1, 0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
            new Insets(2, 16, 0, 40), 0, 0));
        
        // Warning label shown in red
        lblForceWarning = new JLabel(resource.getString("lbl_cert_auth_warning"));
        // The warning label stays visible whatever the check box state; only its colour marks it
        // out.
        lblForceWarning.setForeground(Color.RED);
        pnlEnable.add(lblForceWarning, new GridBagConstraints(0, 2, 1, 1, 1, 0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
            new Insets(2, 16, 0, 40), 0, 0));
        
        // Client certificate GUI
        
        JPanel pnlClientCert = new JPanel();
        pnlClientCert.setLayout(new GridBagLayout());
        pnlClientCert.setBorder(new TitledBorder(
                resource.getString("tlt_client_cert")));
        
        // Insure certificate has extended key usage for client authentication
        chkRequireEKU = new JCheckBox(resource.getString("chk_cert_auth_eku"));
        pnlClientCert.add(chkRequireEKU, 
                new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
                    GridBagConstraints.NONE, new Insets(2, 4, 0, 40), 0, 0));
        
        // Certificate mapping combo box
        
        JPanel pnlCertMap = new JPanel();
        pnlCertMap.setLayout(new GridBagLayout());
        pnlCertMap.setBorder(new TitledBorder(resource.getString("cmb_cert_auth_username_map")));
        
        // The combo is left empty here and is filled in setToOldSettings, which clears and refills
        // it each time, so the item list does not grow on repeated loads.
        cmbAttributeMap = new JComboBox();
        pnlCertMap.add(cmbAttributeMap,
            new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
            GridBagConstraints.NONE, new Insets(2, 4, 0, 40), 0, 0));
        
        // Certificate revocation GUI
        
        JPanel pnlOCSP = new JPanel();
        pnlOCSP.setLayout(new GridBagLayout());
        pnlOCSP.setBorder(new TitledBorder(resource.getString("tlt_cert_auth_ocsp")));

        // Enable/disable OCSP certificate revocation check
        chkOCSPEnable = new JCheckBox(resource.getString("chk_cert_auth_ocsp_enable"));
        chkOCSPEnable.setActionCommand(CMD_CERTAUTH_OCSP_ENABLE);	// Add action delegations
        chkOCSPEnable.addActionListener(this);
        pnlOCSP.add(chkOCSPEnable, new GridBagConstraints(0, 0, 1, 1, 1, 0,
           GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
           new Insets(2, 4, 0, 40), 0, 0));

        // Responder URL hint and text field
        lblOCSPURL = new JLabel(resource.getString("lbl_cert_auth_ocsp_responder"));
        pnlOCSP.add(lblOCSPURL, new GridBagConstraints(0, 1, 1, 1, 1, 0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
            new Insets(2, 4, 0, 40), 0, 0));

        // BTextField with 32 columns sets the preferred width of the responder URL field.
        txtOCSPURL = new BTextField(32);
        // The grid width of 2 lets the URL field span two cells, so it can be wider than the
        // labels above it.
        pnlOCSP.add(txtOCSPURL, new GridBagConstraints(0, 2, 2, 1, 1, 0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
            new Insets(2, 4, 0, 40), 0, 0));

        // OCSP override option
        chkOCSPOverride = new JCheckBox(resource.getString("chk_cert_auth_ocsp_override"));
        pnlOCSP.add(chkOCSPOverride, new GridBagConstraints(0, 3, 1, 1, 0, 0,
           GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
           new Insets(2, 4, 0, 40), 0, 0));

        // Set the scope for OCSP revocation check
        lblOCSPScope = new JLabel(resource.getString("cmb_cert_auth_ocsp_scope"));
        pnlOCSP.add(lblOCSPScope, new GridBagConstraints(0, 4, 1, 1, 0, 0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
            new Insets(2, 4, 0, 40), 0, 0));

        // Like the attribute combo, the scope combo gets its Leaf and Full items in
        // setToOldSettings.
        cmbOCSPScope = new JComboBox();
        pnlOCSP.add(cmbOCSPScope,
            new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
            GridBagConstraints.NONE, new Insets(2, 4, 0, 40), 0, 0));

        // Allow unknown revocation state
        chkOCSPAllowUnknown = new JCheckBox(resource.getString("chk_cert_auth_ocsp_allow_unknown"));
        pnlOCSP.add(chkOCSPAllowUnknown, new GridBagConstraints(0, 6, 1, 1, 0, 0,
           GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
           new Insets(2, 4, 0, 40), 0, 0));

        // Allow sending nonce in OCSP request and verifying in response
        chkOCSPNonce = new JCheckBox(resource.getString("chk_cert_auth_ocsp_nonce"));
        pnlOCSP.add(chkOCSPNonce, new GridBagConstraints(0, 7, 1, 1, 0, 0,
           GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
           new Insets(2, 4, 0, 40), 0, 0));

        // Allow verify of OCSP response
        chkOCSPVerify = new JCheckBox(resource.getString("chk_cert_auth_ocsp_verify"));
        pnlOCSP.add(chkOCSPVerify, new GridBagConstraints(0, 8, 1, 1, 0, 0,
           GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
           new Insets(2, 4, 0, 40), 0, 0));

        // The four sub-panels go into rows 0 to 3 of pnlSettings with horizontal fill, so their
        // titled borders line up at the same width.
        pnlSettings.add(pnlEnable,
            new GridBagConstraints(0, 0, 1, 1, 1, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
            new Insets(2, 4, 0, 40), 0, 0));
        pnlSettings.add(pnlClientCert,
            new GridBagConstraints(0, 1, 1, 1, 1, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
            new Insets(2, 4, 0, 40), 0, 0));
        pnlSettings.add(pnlCertMap,
            new GridBagConstraints(0, 2, 1, 1, 1, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
            new Insets(2, 4, 0, 40), 0, 0));
        pnlSettings.add(pnlOCSP,
            new GridBagConstraints(0, 3, 1, 1, 1, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
            new Insets(2, 4, 0, 40), 0, 0));

        // Table for CA list

        JPanel pnlCA = new JPanel();
        pnlCA.setLayout(new GridBagLayout());
        pnlCA.setBorder(new TitledBorder(resource.getString("tlt_cert_auth_certs")));
        // Table model

        tblCAListModel = new ClientCertCAModel();
        // The model reads lstCAList directly, so the table reflects whatever loadCAList last
        // stored once fireTableDataChanged is called.
        tblCAList = new CCTable(tblCAListModel);

        // The date format pattern comes from the resource bundle, so column 1 shows expiry dates
        // in the same format used elsewhere for time values.
        DateTableCellRenderer dateTableCellRenderer =
         new DateTableCellRenderer(resource.getString("format_time_reports"));
        
        // Column 1 is the expiry date, matching the Date class that getColumnClass reports for
        // that column.
        tblCAList.getColumnModel().getColumn(1)
                .setCellRenderer(dateTableCellRenderer);

        // The listener keeps the Show and Delete buttons in step with the selection. Both actions
        // read the selected row and expect one to be present.
        tblCAList.getSelectionModel().addListSelectionListener(
                new CATableSelectionListener()); 
        // Only allow one selection in the table
        tblCAList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jspTblCAList = new JScrollPane(tblCAList);
        // The 600 by 100 preferred size shows only a few rows, and the scroll pane handles longer
        // CA lists.
        jspTblCAList.setPreferredSize(new Dimension(600, 100));
        pnlCA.add(jspTblCAList,
            new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
            GridBagConstraints.NONE, new Insets(2, 4, 0, 40), 0, 0));

        // Panel for holding add/delete buttons
        JPanel pnlButton = new JPanel();
        pnlButton.setLayout(new GridBagLayout());

        // Button to Add Client Certificate
        btnAddCA = new JButton(new AddCAAction());

        // Button to Delte the selected Certificate in the CA list
        btnDelCA = new JButton(new DelCAAction());

        // Button to show details of the selected certificate
        btnShowCA = new JButton(new ShowCAAction());

        // Disable Show and Delete buttons initially.
        btnDelCA.setEnabled(false);
        // With no row selected at start, Show and Delete stay off until the selection listener
        // turns them on.
        btnShowCA.setEnabled(false);

        // Add file chooser to select certificate from the disk
        fileChooser = new JFileChooser();

        // Add add/delete buttons
        pnlButton.add(btnAddCA, new GridBagConstraints(0, 1, 1, 1, 0, 0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 4, 0, 40), 0, 0));
        pnlButton.add(btnShowCA, new GridBagConstraints(1, 1, 1, 1, 0, 0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 4, 0, 40), 0, 0));
        pnlButton.add(btnDelCA, new GridBagConstraints(2, 1, 1, 1, 0, 0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 4, 0, 40), 0, 0));
        pnlCA.add(pnlButton,
            new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
            GridBagConstraints.NONE, new Insets(2, 4, 0, 40), 0, 0));

        // Layout main panel

        pnlMain.add(pnlSettings, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        pnlMain.add(pnlCA, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        // The empty panel in row 9 has weight 1.0 in both directions and takes up the spare space,
        // so the real panels stay packed at the top.
        pnlMain.add(new JPanel(), new GridBagConstraints(0, 9, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(2,2,2,2), 0,0));

        // Create heavy action taker for this pane
        certAction = new ClientCertAuthHeavyAction();

        // The client properties on btnUpdate mark it for the surrounding GUI code: no managed
        // component list, and its own state is not saved.
        btnUpdate = new JButton(certAction);
        btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnUpdate.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE", Boolean.TRUE);
        // The anonymous controller disables the button when certAction.validate returns a message,
        // and otherwise defers to the pane's stateController. Since validate here always returns
        // null, the button state in practice follows only whether any control has changed since
        // the last saveState.
        StateController objStateController = new StateController(
                    this, ctx) {
                        @Override
                        public boolean isSaveRequired() {
                            // custom validate method
                            if(certAction.validate() != null) {
                                // there is a validation issue - tell validator to disable this button
                                return false;
                            }

                            // check if state is modified
                            return ClientCertAuthPane.this.stateController.isSaveRequired();
                        };
                    };
        // The wrapping controller is attached under the OK_APPLY_BUTTON key, while the plain
        // stateController field is the one saved and compared by the rest of the pane.
        btnUpdate.putClientProperty("OK_APPLY_BUTTON", objStateController);

        // The small preferred size lets the scroll pane shrink with the window, while weight 1.0
        // in the add call below lets it grow.
        jspMain.setPreferredSize(new Dimension(100,100));

        // Add main panel and update button to this view

        add(jspMain,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                   GridBagConstraints.CENTER,
                   GridBagConstraints.BOTH,
                   new Insets(2,2,2,2), 0,0));

        // The Update button sits in row 3, below the scroll pane, aligned east and not stretched.
        add(btnUpdate,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                   GridBagConstraints.EAST,
                   GridBagConstraints.NONE,
                   new Insets(2,2,2,2), 0,0));
    } 

    /**
     * Returns false, so the pane is not shown, unless the user may call getConfiguration,
     * setConfiguration and getCertAuthCAList. Otherwise it loads the settings and the CA list and
     * returns true.
     */
    @Override
    public boolean showPane() {
        // check permissions needed to read and write the settings
        if (!access.getConfigurationAccess().hasPermissionOverMethod(
                "getConfiguration")
                || !access.getConfigurationAccess().hasPermissionOverMethod(
                        "setConfiguration")
                || !access.getSecurityConfigurationAccess()
                        .hasPermissionOverMethod("getCertAuthCAList")) {
            return false;
        }

        // The list names exactly the eleven keys fetched in one getConfiguration call, and the
        // same keys are written back in the save map.
        List lst = new ArrayList();
        lst.add(CERTAUTH_ENABLE);
        lst.add(CERTAUTH_FORCE);
        lst.add(CERTAUTH_REQUIRE_EKU);
        lst.add(CERTAUTH_ATTRIBUTE_MAP);
        lst.add(CERTAUTH_OCSP_ENABLE);
        lst.add(CERTAUTH_OCSP_URL);
        lst.add(CERTAUTH_OCSP_OVERRIDE);
        lst.add(CERTAUTH_OCSP_SCOPE);
        lst.add(CERTAUTH_OCSP_ALLOW_UNKNOWN);
        lst.add(CERTAUTH_OCSP_NONCE);
        lst.add(CERTAUTH_OCSP_VERIFY);

        // The map values are cast to String below, so each returned value is expected to be a
        // String or null.
        Map config = access.getConfigurationAccess().getConfiguration(lst);

        // Boolean.valueOf(String) gives true only for "true" in any case, so a missing key (null)
        // or any other text loads as false.
        oldEnable = Boolean.valueOf((String )config.get(CERTAUTH_ENABLE));
        oldForce = Boolean.valueOf((String )config.get(CERTAUTH_FORCE));
        oldRequireEKU = Boolean.valueOf((String )config.get(CERTAUTH_REQUIRE_EKU));
        // String settings are stored as returned and may be null. A null URL leaves the text field
        // empty, and a null or unknown selection value does not match any combo item.
        oldAttributeMap = (String )config.get(CERTAUTH_ATTRIBUTE_MAP);
        oldOCSPEnable = Boolean.valueOf((String )config.get(CERTAUTH_OCSP_ENABLE));
        oldOCSPURL = (String )config.get(CERTAUTH_OCSP_URL);
        oldOCSPOverride = Boolean.valueOf((String )config.get(CERTAUTH_OCSP_OVERRIDE));
        oldOCSPScope = (String )config.get(CERTAUTH_OCSP_SCOPE);
        oldOCSPAllowUnknown = Boolean.valueOf((String )config.get(CERTAUTH_OCSP_ALLOW_UNKNOWN));
        oldOCSPNonce = Boolean.valueOf((String )config.get(CERTAUTH_OCSP_NONCE));
        oldOCSPVerify = Boolean.valueOf((String )config.get(CERTAUTH_OCSP_VERIFY));

        // setToOldSettings pushes the loaded values into the controls and takes the state
        // snapshot, so a freshly opened pane does not count as changed.
        setToOldSettings();

        // load certificate authorities configured already
        this.loadCAList();
        // Column widths are measured only after the rows are loaded, because the sizing loop
        // measures each rendered cell.
        this.resizeCAListTable();
        
        return true;
    }

    /**
     * Loads a list of CAs configured
     */
    private void loadCAList() {
        // Fetches the CA list from the server on every call and replaces lstCAList. The add and
        // delete actions call it after a successful change, so the table always shows the server's
        // current list rather than an edited local copy.
        CertAuthCAList caList = ctx.getAccess().getSecurityConfigurationAccess().getCertAuthCAList();
        // The list is cleared before the null check so a null reply empties the table instead of
        // keeping stale rows.
        lstCAList = null;
        if (null != caList) {
            lstCAList = caList.getEntries();
        }
        // Notifying the table is what makes it re-read the row count and values from lstCAList.
        tblCAListModel.fireTableDataChanged();
    }

    /**
     * Resize the tblCAList
     * Fit each column to its widest cell
     */
    private void resizeCAListTable() {

        // Sets each column's preferred width to its widest rendered cell plus one pixel, at least
        // 20 and at most 400. For example, cells of 150 and 90 pixels give 151, a 10 pixel cell
        // gives 20, and a 500 pixel subject is capped at 400.
        TableColumnModel colModel = tblCAList.getColumnModel();

        for (int col = 0; col < tblCAList.getColumnCount(); col++) {
            // find the widest rendered cell in this column
            int width = 20;             // minimum column width 20 pixels
            // With no rows the loop body never runs and every column gets the 20 pixel minimum.
            for (int row = 0; row < tblCAList.getRowCount(); row++) {
                TableCellRenderer renderer = tblCAList.getCellRenderer(row, col);
                Component comp = tblCAList.prepareRenderer(renderer, row, col);
                // prepareRenderer fills in the renderer for that cell, so the width reflects the
                // actual formatted text, such as the date format of column 1.
                width = Math.max (comp.getPreferredSize().width + 1 , width);
            }
            // cap max width
            if(width > 400) {
                // The cap keeps one long subject from pushing the other columns out of the 600
                // pixel wide view.
                width = 400;
            }
            // Only the preferred width is set; the table's resize mode still decides the widths
            // actually shown.
            colModel.getColumn(col).setPreferredWidth(width);
        }
    }

    /**
     * Copies every old* value into its control, rebuilds both combo lists, applies the enable
     * rules, then records the snapshot and runs validation. It serves both the first load and the
     * rollback after a failed save.
     */
    private void setToOldSettings() {
        chkEnable.setSelected(oldEnable);
        chkForce.setSelected(oldForce);
        chkRequireEKU.setSelected(oldRequireEKU);
        // The combo is emptied before refilling because this method runs again after each failed
        // save and would otherwise add duplicate items.
        cmbAttributeMap.removeAllItems();

        // specify prototype which will be comparable to largest
        cmbAttributeMap.setPrototypeDisplayValue("    " + ATTR_CN);

        cmbAttributeMap.addItem(ATTR_CN);
        cmbAttributeMap.addItem(ATTR_EMAIL);
        cmbAttributeMap.addItem(ATTR_OTHERNAME);
        cmbAttributeMap.addItem(ATTR_DNSNAME);
        cmbAttributeMap.addItem(ATTR_SANEMAIL);
        cmbAttributeMap.addItem(ATTR_URI);
        cmbAttributeMap.addItem(ATTR_UID);
        // The selection is set only after all seven items exist, so the stored value can be
        // matched against the full list.
        cmbAttributeMap.setSelectedItem(oldAttributeMap);

        chkOCSPEnable.setSelected(oldOCSPEnable);
        txtOCSPURL.setText(oldOCSPURL);
        chkOCSPOverride.setSelected(oldOCSPOverride);

        // The same clear-then-refill rule applies to the scope combo.
        cmbOCSPScope.removeAllItems();

        // specify prototype which will be comparable to largest
        cmbOCSPScope.setPrototypeDisplayValue("  " + OCSP_SCOPE_LEAF);

        cmbOCSPScope.addItem(OCSP_SCOPE_LEAF);
        cmbOCSPScope.addItem(OCSP_SCOPE_FULL);
        // A stored scope of Leaf or Full picks the matching item; these two strings are also what
        // the save writes back.
        cmbOCSPScope.setSelectedItem(oldOCSPScope);
        chkOCSPAllowUnknown.setSelected(oldOCSPAllowUnknown);
        chkOCSPNonce.setSelected(oldOCSPNonce);
        chkOCSPVerify.setSelected(oldOCSPVerify);

        // The enable rules run before saveState so the snapshot is taken with the controls in
        // their final enabled or disabled state.
        updateCertAuthComponents();
        // The snapshot must come after every control is set. Taken earlier, it would record the
        // pre-load values and the Update button would see a change at once.
        stateController.saveState();
        // Validation runs last so the Update button state reflects the freshly recorded snapshot.
        validatorController.performValidation();
    }

    @Override
    public void hidePane() {
        // Do nothing
    }

    /**
     * Handles only the two enable check boxes, setting the wait cursor while the dependent
     * controls are switched and restoring the default cursor at the end.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();
        if(cmd == null)
            return;

        // The command strings were attached to chkEnable and chkOCSPEnable in initComponents; any
        // other command falls through to the cursor reset.
        if(cmd.equals(CMD_CERTAUTH_ENABLE)) {
            updateCertAuthComponents();
        } else if(cmd.equals(CMD_CERTAUTH_OCSP_ENABLE)) {
            updateOCSPComponents();
        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Helper method to enable or disable cert auth settings 
     */
    private void updateCertAuthComponents(){
       // Switches the main settings with the enable check box. The OCSP detail controls then go
       // through updateOCSPComponents, because they depend on both check boxes.
       boolean enable = chkEnable.isSelected();

       chkForce.setEnabled(enable);
       chkRequireEKU.setEnabled(enable);
       cmbAttributeMap.setEnabled(enable);
       // Disabling chkOCSPEnable does not clear it, so its checked state is kept and saved even
       // while cert auth is off.
       chkOCSPEnable.setEnabled(enable);

       // OCSP settings depend on the enable state too
       updateOCSPComponents();
    }

    /**
     * Helper method to enable or disable OCSP settings 
     */
    private void updateOCSPComponents(){
       // The OCSP details are enabled only when both check boxes are checked. For example, enable
       // on and OCSP off gives false, and enable off with OCSP on also gives false.
       boolean enable = true;
       if(!chkEnable.isSelected() ||
           !chkOCSPEnable.isSelected()) {
          enable = false;
       }

       // Enable or disable certificate revocation checking
       txtOCSPURL.setEnabled(enable);
       chkOCSPOverride.setEnabled(enable);
       cmbOCSPScope.setEnabled(enable);
       chkOCSPAllowUnknown.setEnabled(enable);
       chkOCSPNonce.setEnabled(enable);
       chkOCSPVerify.setEnabled(enable);
    }

    /**
     * List selection listener for the CA table
     */
    private class CATableSelectionListener implements ListSelectionListener {
        /**
         * Show and Delete are enabled exactly when getSelectedRow is not -1, and Add is always
         * enabled. SINGLE_SELECTION means at most one row is involved.
         */
        public void valueChanged(ListSelectionEvent lse) {
            int numRows = tblCAList.getRowCount();
            int selectedRowIndex = tblCAList.getSelectedRow();
            boolean enableBtnAdd = true;
            boolean enableBtnShow = true;
            boolean enableBtnDelete = true;
            // getSelectedRow returns -1 when the selection is empty, which also happens after the
            // table is reloaded.
            if (selectedRowIndex == -1) {
                // No row is selected now - disable show and delete buttons
                enableBtnShow = false;
                enableBtnDelete = false;
            }
            btnAddCA.setEnabled(enableBtnAdd);
            btnShowCA.setEnabled(enableBtnShow);
            btnDelCA.setEnabled(enableBtnDelete);

            // There was a selection change - can not be in validate state
            validatorController.performValidation();
        }
    }

    /**
     * Button to add a file based Certificate
     * from the file system.
     */
    private class AddCAAction extends CCProgressAction {

        /**
         * Reads a certificate file chosen by the user, up to 10000 bytes, and sends its trimmed
         * text to addCertAuthCA. On success it reloads the table and sets didCertAction.
         */
        private static final long serialVersionUID = 1L;
        
        /**
         * MAX_CERT_CHARS is compared with the byte count read from the file, not a character count
         * after decoding.
         */
        private static final int MAX_CERT_CHARS = 10000;

        public AddCAAction() {
            super(ClientCertAuthPane.this.ctx, resource.getString("btn_add_cert_auth_ca"));
        }

        // Implementations have to overide this method
        @Override
        protected Object execute() {
            // Returns TRUE when the add succeeds and also when the chooser is cancelled or a file
            // error was already shown in a dialog. It returns FALSE when the server rejects the
            // text, and null when the file is too big.
            int returnVal = 0;
            returnVal = fileChooser.showOpenDialog(ClientCertAuthPane.this);
            // Cancel or a chooser error skips straight to the final return TRUE without touching
            // the server.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String path = fileChooser.getSelectedFile().getAbsolutePath().trim();
                File caFile = new File(path);

                try {
                    // The file is copied in 1024-byte chunks into a memory buffer so the size can
                    // be checked while reading.
                    BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(caFile));
                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int fileSize = 0;
                    String text = "";
                    int reader = 0;
                    // Reading stops at end of file, when read returns -1.
                    while ((reader = inputStream.read(buffer)) != -1) {
                        byteBuffer.write(buffer, 0, reader);
                        fileSize = byteBuffer.size();
                        // The size is checked after each chunk, so reading stops as soon as the
                        // total goes past 10000. For example, an 11000-byte file fails during its
                        // tenth chunk, when the buffer reaches 10240 bytes.
                        if (fileSize > MAX_CERT_CHARS) {
                            if (byteBuffer != null)
                                byteBuffer.close();
                            if (inputStream != null)
                                inputStream.close();
                            GUIUtils.createMessageDialog(
                              resource.getMessage("msg_rsa_file_too_big", new Object[]{new Integer(MAX_CERT_CHARS)}),
                              JOptionPane.ERROR_MESSAGE, ctx).show();
                            return null;
                        }
                    }
                    // toString decodes the bytes with the platform default charset, and the trim
                    // removes leading and trailing whitespace before the empty check.
                    text = new String(byteBuffer.toString()).trim();

                    if (byteBuffer != null)
                        byteBuffer.close();
                    if (inputStream != null)
                        inputStream.close();
                    // Check whether the file exist and corresponding authentication CA certificate
                    // can be read successfully
                    if (text != null && !"".equals(text)) {
                        // The whole certificate text goes to the server in one call; parsing and
                        // checking the certificate happen there.
                        CommandResult cmdRes = ctx.getAccess().getSecurityConfigurationAccess().addCertAuthCA(text);
                        // Only a SuccessCommandResult reloads the list and marks didCertAction;
                        // any other result leaves the table as it was.
                        if (cmdRes instanceof SuccessCommandResult) {
                          loadCAList();
					      resizeCAListTable();
                          didCertAction = true;
					      return Boolean.TRUE;
                        }
                        // A rejection returns FALSE without a dialog here, leaving any message to
                        // the surrounding progress action handling.
                        return Boolean.FALSE;
                    }
                    
                    // Reached only when the file held nothing but whitespace, which is reported
                    // with the same message as a missing file.
                    GUIUtils.createMessageDialog(
                      resource.getString("msg_rsa_file_no_exist"),
                      JOptionPane.ERROR_MESSAGE, ctx).show();
                } catch (FileNotFoundException fnfe) {
                    GUIUtils.createMessageDialog(resource.getString("msg_rsa_file_no_exist"),
                        JOptionPane.ERROR_MESSAGE, ctx).show();
                } catch (IOException ioe) {
                    GUIUtils.createMessageDialog(resource.getString("msg_rsa_file_no_read"),
                        JOptionPane.ERROR_MESSAGE, ctx).show();
                }
            }
            // Both the cancelled chooser and the handled read errors end here with TRUE.
            return Boolean.TRUE;
        }

        // Implementations have to overide this method
        @Override
        protected String getStatusMessage() {
            return "Adding Certificate";
        }
    }

    /**
     * An action for removing the selected CA  
     */
    private class DelCAAction extends CCProgressAction {

        private static final long serialVersionUID = 1L;

        /**
         * Constructor
         */
        public DelCAAction() {
            super(ClientCertAuthPane.this.ctx, resource.getString("btn_del_cert_auth_ca"));
        }

        @Override
        protected Object execute() {
            // Relies on a row being selected, which the selection listener enforces by enabling
            // Delete only then. The entry's id is what the server uses to find the CA to delete.
            CertAuthCAEntry selCA =
                (CertAuthCAEntry)tblCAListModel.getObjectForRow(tblCAList.getSelectedRow());
            CommandResult isSuccess =
               ctx.getAccess().getSecurityConfigurationAccess().deleteCertAuthCA(selCA.getId());
            // A successful delete reloads the table from the server, resizes the columns and marks
            // didCertAction so the invitation message asks for a restart.
            if (isSuccess instanceof SuccessCommandResult) {
                loadCAList();
                resizeCAListTable();
                didCertAction = true;
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }

        @Override
        protected String getStatusMessage() {
            return "Removing Certificate";
        }
    }

    /**
     * An action for showing the selected CA  
     */
    private class ShowCAAction extends CCProgressAction {

        private static final long serialVersionUID = 1L;

        /**
         * Constructor
         */
        public ShowCAAction() {
            super(ClientCertAuthPane.this.ctx, resource.getString("btn_show_cert_auth_ca"));
        }

        @Override
        protected Object execute() {
          // Like Delete, this reads the selected row and depends on Show being enabled only while
          // a row is selected.
          CertAuthCAEntry selCA =
            (CertAuthCAEntry)tblCAListModel
                .getObjectForRow(tblCAList.getSelectedRow());
          String CADetails = ctx.getAccess().getSecurityConfigurationAccess()
              .getCertAuthCADetails(selCA.getId());
          // A null detail string returns FALSE and opens no window. Otherwise the text is shown in
          // an 800 by 500 ShowCertDataDialog.
          if (null != CADetails) {
            ctx.getWindowsManager().showWindow(ShowCertDataDialog.class,
              new Object[] {ctx, CADetails }, new Dimension(800, 500));
            return Boolean.TRUE;
          } else {
            return Boolean.FALSE;
          }
        }

        @Override
        protected String getStatusMessage() {
            return "Retrieving Certificate Details";
        }
    }

    /** 
     * Heavy action to update client cert authentication parameters
     */
    private class ClientCertAuthHeavyAction extends CCProgressAction implements DisableCustomValidator{
        private static final long serialVersionUID = 1L;

        /**
         * These flags carry the outcome of execute over to handleUpdateSecurityResult and
         * postExecute. restartNeeded records whether enable or force changed, proceed is false
         * when the user cancels, and the restart-now flag records the first dialog choice.
         */
        private boolean restartNeeded = false;
        private boolean proceed = true;
        private boolean restartNowToUpdateConfigurarions = false;

        /**
         * shouldShow is set to true by validate and read by shouldDisplayMessage; nothing in this
         * pane sets it to false.
         */
        private boolean shouldShow = true;

        public ClientCertAuthHeavyAction() {
            super(ClientCertAuthPane.this.ctx, resource.getString("btn_update"));
        }

        @Override
        protected String getStatusMessage() {
            return resource
                    .getString("ssm_cert_auth_configuration");
        }

        /**
         * Updates client certificate authentication parameters
         * 
         * @return command result message
         */
        @Override
        protected Object execute() {
            // Returns an empty string when nothing changed. Being a String rather than null or
            // TRUE, it keeps postExecute from setting the status or saving state.
            if(!stateController.isSaveRequired()) {
                return ("");
            }
            // Both flags are reset on each run so a choice from an earlier save does not carry
            // over.
            proceed = true;
            restartNowToUpdateConfigurarions = false;

            // Only the enable and force settings require a restart. For example, changing only the
            // OCSP URL leaves restartNeeded false and saves without asking.
            restartNeeded = 
                (oldEnable != chkEnable.isSelected())
                || (oldForce != chkForce.isSelected());

            if (restartNeeded) {
                Object[] options = {
                     resource.getString("btn_restart_now"),
                     resource.getString("btn_restart_later"),
                     resource.getString("btn_cancel") };
                // The dialog returns the index of the chosen option: 0 is restart now, 1 is
                // restart later, 2 is cancel, and closing the window gives CLOSED_OPTION.
                int restartNowChoice = JOptionPane.showOptionDialog(
                    ctx.getOptionComponent(),
                    resource.getString("msg_restart_now_or_later"),
                    resource.getString("msg_info"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
                // Cancel or closing the dialog stops the save; execute then returns null with
                // proceed false, so postExecute does nothing.
                if(restartNowChoice == 2 || restartNowChoice == JOptionPane.CLOSED_OPTION) {
                   proceed = false;
                } else if(restartNowChoice == 0) {
                   restartNowToUpdateConfigurarions = true;
                } else {
                   restartNowToUpdateConfigurarions = false;
                }
            }

            if(!proceed) {
                return null;
            }

            // Collect current setting for cert auth configuration
            HashMap saveSettings = new HashMap();
            
            // Every value is sent as a string. Check boxes become "true" or "false", which
            // Boolean.valueOf reads back in showPane.
            saveSettings.put(CERTAUTH_ENABLE, "" + chkEnable.isSelected());
            saveSettings.put(CERTAUTH_FORCE, "" + chkForce.isSelected());
            saveSettings.put(CERTAUTH_REQUIRE_EKU, "" + chkRequireEKU.isSelected());
            // String concatenation turns a null selection into the text "null" rather than leaving
            // the value out.
            saveSettings.put(CERTAUTH_ATTRIBUTE_MAP, "" + cmbAttributeMap.getSelectedItem());
            saveSettings.put(CERTAUTH_OCSP_ENABLE, "" + chkOCSPEnable.isSelected());
            saveSettings.put(CERTAUTH_OCSP_URL, txtOCSPURL.getText());
            saveSettings.put(CERTAUTH_OCSP_OVERRIDE, "" + chkOCSPOverride.isSelected());
            saveSettings.put(CERTAUTH_OCSP_SCOPE, "" + cmbOCSPScope.getSelectedItem());
            saveSettings.put(CERTAUTH_OCSP_ALLOW_UNKNOWN, "" + chkOCSPAllowUnknown.isSelected());
            saveSettings.put(CERTAUTH_OCSP_NONCE, "" + chkOCSPNonce.isSelected());
            saveSettings.put(CERTAUTH_OCSP_VERIFY, "" + chkOCSPVerify.isSelected());
            
            // All eleven settings are sent in one update call, so they are saved together or
            // rejected together.
            CommandResult isSuccess = ctx.getAccess()
                    .getSecurityConfigurationAccess().updateCertAuthCAConfig(saveSettings);
                        
            // Copying the controls into the old* fields makes them the new baseline, so a later
            // save compares against what was just stored, and a later rollback restores these
            // values.
            if (isSuccess instanceof SuccessCommandResult) {
                oldEnable = chkEnable.isSelected();
                oldForce = chkForce.isSelected();
                oldRequireEKU = chkRequireEKU.isSelected();
                oldAttributeMap = (String )cmbAttributeMap.getSelectedItem();
                oldOCSPEnable = chkOCSPEnable.isSelected();
                oldOCSPURL = txtOCSPURL.getText();
                oldOCSPOverride = chkOCSPOverride.isSelected();
                oldOCSPScope = (String )cmbOCSPScope.getSelectedItem();
                oldOCSPAllowUnknown = chkOCSPAllowUnknown.isSelected();
                oldOCSPNonce = chkOCSPNonce.isSelected();
                oldOCSPVerify = chkOCSPVerify.isSelected();

                // A successful save is written both to the local log and to the server's audit
                // trail.
                ctx.getLog().logExec("logx_security_configuration");
                access.getSystemAccess()
                        .logAuditTrailMessage(
                                MessageCode.SECURITY_CONFIGURATION_CHANGED,
                                null);
                // Always called with true here, so it sets the restart or status outcome and
                // returns null, which postExecute treats as success.
                return handleUpdateSecurityResult(true,
                        resource.getString("ssm_cert_auth_configuration"));

            } else {
                // revert to old settings
                setToOldSettings();
                // On failure the controls are rolled back first, which also retakes the snapshot.
                // The error message is returned as a String, so postExecute skips its success
                // steps. The cast assumes every non-success result is an ErrorCommandResult.
                return ((ErrorCommandResult)isSuccess).getMessage();
            }
        }

        /**
         * With success true, it picks one of three outcomes and returns null: restart at once
         * through the restart menu item, a status saying changes take effect after restart, or the
         * plain saved status. With success false it returns the message unchanged.
         */
        private Object handleUpdateSecurityResult(boolean success, String message){
            proceed = true;
                    
            if(success){
                if(restartNowToUpdateConfigurarions){
                    // The parent's state is saved before clicking the restart menu item, so the
                    // restart does not treat the parent as having unsaved changes.
                    parent.getStateControler().saveState();
                    this.ctx.getMenu().getMenuItem("mi_restart_command_center").doClick();
                }else if(restartNeeded){
                    this.ctx.getMainPane()
                            .setStatus(
                                    resource.getString("ssm_cert_auth_configuration_effect_after_restart"));
                }else{
                    this.ctx.getMainPane()
                            .setStatus(
                                    resource.getString("ssm_cert_auth_configuration"));
                }
                return null;
            }else{
                return message;
            }
        }

        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);
            // Success means a null result or TRUE, together with proceed. A returned String,
            // whether the empty no-change result or an error message, skips the status update and
            // the snapshots.
            if ( (obj == null || (obj instanceof Boolean && ((Boolean) obj))) && proceed) {
                if (restartNeeded) {
                    this.ctx.getMainPane()
                            .setStatus(
                                    resource.getString("ssm_cert_auth_configuration_effect_after_restart"));
                } else {
                    this.ctx.getMainPane()
                            .setStatus(
                                    resource.getString("ssm_cert_auth_configuration"));
                }
                // Taking the snapshot here makes the just-saved values the unchanged state, so the
                // Update button turns off again after validation.
                stateController.saveState();
                parent.getStateControler().saveState();
                validatorController.performValidation();
            }
        }        

		/**
		 * shouldDisplayMessage reports the shouldShow flag, which stays true.
		 */
		public boolean shouldDisplayMessage() {
			return this.shouldShow;
		}
		/**
		 * Returning null means no validation problem, so the button's controller falls through to
		 * the change check.
		 */
		public String validate() {
			this.shouldShow = true;
			return null;
		}
    }
    
    /**
     * Returns the messages to be displayed in the invitation message panel
     */
    @Override
    public String getInvitationMessage() {
        // The message changes only after a successful CA add or delete during this pane's life;
        // saving the settings alone does not change it.
        if(!didCertAction) {
            return "Please provide certificate authentication settings"; 
        }
        return "Device needs to restart for changes to take effect!"; 
    }

    /*
     * Table model for CA list
     */
    private class ClientCertCAModel extends AbstractTableModel implements Cloneable {

        /**
         * Three-column view of lstCAList: subject, expiry date and serial number. It reads the
         * outer pane's list on every call rather than keeping its own copy.
         */
        public ClientCertCAModel() {
            super();
            // constructDateFormat has an empty body; the date formatting comes from the renderer
            // set on column 1.
            constructDateFormat();
        }

        private void constructDateFormat() {
            // nothing
        }

        public int getColumnCount() {
            return 3;
        }

        /**
         * A null list counts as zero rows, which keeps the table and the column sizing loop empty.
         */
        public int getRowCount() {
            if (lstCAList == null) {
                return 0;
            }
            return lstCAList.size();
        }

        /**
         * Each row is cast to CertAuthCAEntry, so the list returned by getEntries is expected to
         * hold only such entries. Any column outside 0 to 2 yields null.
         */
        public Object getValueAt(int row, int col) {
            if (lstCAList == null) {
                return null;
            }
            CertAuthCAEntry ca = (CertAuthCAEntry)lstCAList.get(row);
            switch (col) {
                case 0 :
                    return ca.getSubject();
                case 1 :
                    return ca.getExpireDate();
                case 2 :
                  return ca.getSerialNum();
                default :
                    return null;
            }
        }

        @Override
        public String getColumnName(int col) {
            switch (col) {
                case 0 :
                    return resource.getString("lbl_cert_auth_subject");
                case 1 :
                    return resource.getString("lbl_cert_auth_valid");
                case 2 :
                  return resource.getString("lbl_cert_auth_serial");
                default :
                    return null;
            }
        }

        /**
         * Returns the whole entry for a row, which Show and Delete use to get its id. A row of -1
         * or past the end is passed straight to the list.
         */
        public Object getObjectForRow(int row) {
            if (lstCAList == null) {
                return null;
            }
            return lstCAList.get(row);
        }

        @Override
        public Class getColumnClass(int col) {
            // Reporting Date for column 1 matches the DateTableCellRenderer set on that column;
            // the other columns use the default class from AbstractTableModel.
            if (col == 1) { // Expiration date
                return Date.class;
            }
            return super.getColumnClass(col);
        }
    }
}

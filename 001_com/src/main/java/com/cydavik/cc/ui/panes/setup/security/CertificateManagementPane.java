/*
 * Builds a certificate tab where one of four radio buttons picks a mode and a single process
 * button runs it. The modes are: export the current certificate, import a pasted certificate and
 * key with a CA file, generate a signing request, or generate a self-signed certificate. Each
 * radio button carries its own progress action under the CP_ACTION client property, and
 * onRadioBtnChanged copies the chosen one onto the process button and sets which fields may be
 * edited. ProcessButonAction, the button's real action, reads that property at click time and
 * forwards status text and execution to the matching inner action. Export and signing-request
 * modes write returned certificate and key text into the two text areas, which import mode reads
 * back.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.dto.configuration.CertificateFiles;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateInformation;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.CustomFileFilter;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Listens to the four radio buttons and to the browse and clear buttons. The process button is
 * driven separately by ProcessButonAction, not by actionPerformed.
 */
public class CertificateManagementPane extends BaseInTabbedPane implements ActionListener {
    private static final long serialVersionUID = 1L;
    
    public static final String CMD_PROCESS = "CMD_PROCESS";
    
    /**
     * Action command strings. The four mode values are compared against selected in
     * onRadioBtnChanged, while browse and clear are acted on directly in actionPerformed.
     */
    public static final String BTN_NOT_SELECTED = "not";
    public static final String BTN_EXPORT = "exoprt";
    public static final String BTN_IMPORT = "import";
    public static final String BTN_GEN_CSR = "genCSR";
    public static final String BTN_GEN_SSC = "genSSC";
    public static final String BTN_BROWSE = "browse";
    private static final String BTN_CLEAR = "clear";
    
    /**
     * Client property key: each radio button stores its mode action under it, and the process
     * button stores the currently active one. onRadioBtnChanged reads it by the same literal text,
     * so the two must stay equal.
     */
    public static final String CP_ACTION = "CP_ACTION";
    
    /**
     * maximal Certificate Authority file length
     */
    public static final long MAX_CA_FILE_LENGTH = 50 * 1024;

    /**
     * Makes the four mode radio buttons mutually exclusive, so exactly one mode is selected once
     * initComponents has selected export.
     */
    private ButtonGroup grpButtons;

    private JRadioButton rbExport;
    private JRadioButton rbImport;
    private JRadioButton rbGenCSR;
    private JRadioButton rbGenSSC;
    
    private JLabel lblCertificate;
    private JTextArea taCertificate;
    private JLabel lblPrivateKey;
    private JTextArea taPrivateKey;

    private JButton btnProcess;

    /**
     * Holds the action command of the last radio, browse or clear event, and starts as export.
     * Only the four mode values change anything in onRadioBtnChanged.
     */
    private String selected;
    
    private JLabel lblCertFile;
    private JTextField tfCertFile;

    private JButton btnBrowse;

    private JLabel lblCertPassword;
    
    private LimitedLengthPasswordField pfCertPassword;

    private JFileChooser fileChooser;

    /**
     * Groups the CA-file label, path field, browse button, password label and password field, so
     * one setEnabled call toggles the whole import row.
     */
    private HidingGroup importGroup;

    private JButton btnClear;

	/**
	 * Enabled and disabled together with its text area in onRadioBtnChanged, so the scrolled view
	 * follows the mode.
	 */
	private JScrollPane jspTaCertificate;

	private JScrollPane jspTaPrivateKey;
    
    /**
     * Only records the help anchor. Every widget field stays null until initComponents runs, so
     * showPane and the actions depend on initComponents having been called first.
     */
    public CertificateManagementPane(CCContext ctx, CCPane parent) {
        super(ctx, parent);
        
        this.putClientProperty("help_page", "securityManager.html#certificate");  
    }
    
    /**
     * Builds the widgets top to bottom, using line as the GridBag row index and raising it after
     * each row. That gives rows 0-3 for the radios, then the certificate label and area, the key
     * label and area, the import row, and finally the button row.
     */
    public void initComponents() {
        int line = 0; //counter for lines
        
        rbExport = new JRadioButton(resource.getString("rbt_export"));
        rbExport.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        rbExport.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT",
            new Component[] {taCertificate, taPrivateKey, tfCertFile, pfCertPassword} );
        rbExport.putClientProperty("help_page", "securityManager.html#exportCurrentCertificate");
        
        rbExport.setActionCommand(BTN_EXPORT);
        // Set before the remaining widgets exist so the starting mode is export; onRadioBtnChanged
        // applies it at the end of this method.
        selected = BTN_EXPORT;
        rbExport.addActionListener(this); 
        // Each mode's heavy action is created once here and reused for every later run of that
        // mode.
        rbExport.putClientProperty(CP_ACTION, new ExportHeavyAction()); 
        GUIUtils.setIcons(ctx, rbExport);
    
        this.add(rbExport, new GridBagConstraints(0, line++, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets(2, 0, 0, 0), 0, 0));
        
        // Import carries no reset list, unlike the other three modes, so switching to import
        // leaves the pasted fields as they were.
        rbImport = new JRadioButton(resource.getString("rbt_import"));
        rbImport.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        rbImport.putClientProperty("help_page", "securityManager.html#importPastedCertificate");
        rbImport.setActionCommand(BTN_IMPORT);
        rbImport.addActionListener(this); 
        rbImport.putClientProperty(CP_ACTION,new ImportHeavyAction());
        GUIUtils.setIcons(ctx, rbImport);
        
        this.add(rbImport, new GridBagConstraints(0, line++, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
        
        rbGenCSR = new JRadioButton(resource.getString("rbt_generate_csr"));
        rbGenCSR.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        rbGenCSR.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT",
                new Component[] {taCertificate, taPrivateKey, tfCertFile, pfCertPassword} );
        rbGenCSR.putClientProperty("help_page", "securityManager.html#generateCertificateSigningRequest");
        rbGenCSR.setActionCommand(BTN_GEN_CSR);
        rbGenCSR.addActionListener(this);  
        rbGenCSR.putClientProperty(CP_ACTION,new GenerateCSRHeavyAction()); 
        GUIUtils.setIcons(ctx, rbGenCSR);
        
        this.add(rbGenCSR, new GridBagConstraints(0, line++, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
        
        rbGenSSC = new JRadioButton(resource.getString("rbt_generate_ssc"));
        rbGenSSC.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        rbGenSSC.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT",
                new Component[] {taCertificate, taPrivateKey, tfCertFile, pfCertPassword} );
        rbGenSSC.putClientProperty("help_page", "securityManager.html#generateSelfSignedCertificate");
        rbGenSSC.setActionCommand(BTN_GEN_SSC);
        rbGenSSC.addActionListener(this);  
        rbGenSSC.putClientProperty(CP_ACTION,new GenerateSSCHeavyAction()); 
        GUIUtils.setIcons(ctx, rbGenSSC);
        
        this.add(rbGenSSC, new GridBagConstraints(0, line++, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
        
        // create button group
        grpButtons = new ButtonGroup();
        grpButtons.add(rbExport);
        grpButtons.add(rbImport);
        grpButtons.add(rbGenCSR);
        grpButtons.add(rbGenSSC);
        
        // Labels sit in column 1 while the text areas start at column 0 and span two columns.
        lblCertificate = new JLabel(resource.getString("fld_certificate"), SwingConstants.CENTER);
        this.add(lblCertificate, new GridBagConstraints(1, line++, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
        
        taCertificate = new JTextArea();
        taCertificate.putClientProperty("help_page", "securityManager.html#certificateArea");
        jspTaCertificate = new JScrollPane(taCertificate);
        jspTaCertificate.putClientProperty("help_page", "securityManager.html#certificateTA");
        jspTaCertificate.setPreferredSize(new Dimension(100, 45));
        // Moves the text area's border onto the scroll pane and removes it from the area, so the
        // border frames the scrolled view instead of scrolling with the text.
        jspTaCertificate.setBorder(taCertificate.getBorder());
        taCertificate.setBorder(null);
        
        // The two text areas each take weighty 0.5, so they share extra vertical space equally.
        this.add(jspTaCertificate, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.5,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        
        lblPrivateKey = new JLabel(resource.getString("fld_private_key"), SwingConstants.CENTER);
        this.add(lblPrivateKey, new GridBagConstraints(1, line++, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
        
        taPrivateKey = new JTextArea();
        taPrivateKey.putClientProperty("help_page", "securityManager.html#privateKey");
        jspTaPrivateKey = new JScrollPane(taPrivateKey);
        jspTaPrivateKey.setPreferredSize(new Dimension(100, 45));
        jspTaPrivateKey.setBorder(taPrivateKey.getBorder());
        taPrivateKey.setBorder(null);
        
        this.add(jspTaPrivateKey, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.5,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        
        // The import row lives in its own GridBag panel so its five components lie on one line
        // inside a single row of the outer layout.
        JPanel panel = new JPanel(new GridBagLayout());
        importGroup = new HidingGroup();
        
        lblCertFile = new JLabel(resource.getString("fld_ca_file"));
        panel.add(lblCertFile, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        
        // Each component of the import row is registered with importGroup as it is added.
        importGroup.addComponent(lblCertFile, true);

        tfCertFile = new JTextField(1);
        tfCertFile.putClientProperty("help_page", "securityManager.html#certAuthFile");
        panel.add(tfCertFile, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        importGroup.addComponent(tfCertFile, true);
        
        btnBrowse = new JButton(resource.getString("btn_browse"));
        btnBrowse.putClientProperty("help_page", "securityManager.html#browse");
        panel.add(btnBrowse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 10, 10), 0, 0));
        btnBrowse.setActionCommand(BTN_BROWSE);
        btnBrowse.addActionListener(this);
        importGroup.addComponent(btnBrowse, true);
        
        lblCertPassword = new JLabel(resource.getString("fld_password"));
        panel.add(lblCertPassword, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 10, 2, 2), 0, 0));
        importGroup.addComponent(lblCertPassword, true);

        pfCertPassword = new LimitedLengthPasswordField(128);
        pfCertPassword.putClientProperty("help_page", "securityManager.html#password");
        panel.add(pfCertPassword, new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        importGroup.addComponent(pfCertPassword, true);
        this.add(panel, new GridBagConstraints(0, line++, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // Created once and reused for every browse click. Its filter offers files with the cer
        // extension under a localized description.
        fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(resource.getString("hdr_select_ca_file"));
        // the .cer filter
        CustomFileFilter fileFilter = new CustomFileFilter();
        fileFilter.addExtension("cer");
        fileFilter.setDescription(resource.getString("hdr_ca_files"));
        fileChooser.setFileFilter(fileFilter);        
        
        JPanel buttonPanel = new JPanel(new GridBagLayout());

        // clear button
        btnClear = new JButton(resource.getString("btn_clear_all"));
        btnClear.putClientProperty("help_page", "securityManager.html#clearAll");
        btnClear.setActionCommand(BTN_CLEAR);
        btnClear.addActionListener(this);
        buttonPanel.add(btnClear, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(2, 2, 2, 2), 0, 0));
        
        // process button
        btnProcess = new JButton(resource.getString("btn_export"));
        btnProcess.putClientProperty("OK_BUTTON","");
        btnProcess.putClientProperty("help_page", "securityManager.html#ProcessButton");
        // A click always runs ProcessButonAction, which looks up the real mode action in this
        // button's CP_ACTION property at click time. Switching modes therefore only changes that
        // property and the button text, not the button's action.
        btnProcess.setAction(new ProcessButonAction(btnProcess, ctx, 
                                            resource.getString("btn_export")));
        buttonPanel.add(btnProcess, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(2, 2, 2, 2), 0, 0));
        
        this.add(buttonPanel, new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
        
        // Must come last: onRadioBtnChanged touches the process button, the certificate label,
        // both text areas, both scroll panes and importGroup, and all of these are built only
        // above.
        rbExport.setSelected(true);
        selected = BTN_EXPORT;
        onRadioBtnChanged();
        
        // Stores again the export action that onRadioBtnChanged has just put on the button for
        // export mode.
        btnProcess.putClientProperty(CP_ACTION, rbExport.getClientProperty(CP_ACTION));
    }
    
    /**
     * Empties the text areas first, then returns true only when the user has permission over all
     * four server methods. Lacking any one of them makes it return false, even though each mode
     * uses only one method.
     */
    public boolean showPane() {
        clear();

        if (access.getSecurityConfigurationAccess().hasPermissionOverMethod("createCertificateRequest") &&
            access.getSecurityConfigurationAccess().hasPermissionOverMethod("makeSelfSignedCertificate") &&
            access.getSecurityConfigurationAccess().hasPermissionOverMethod("exportCertificate") &&
            access.getSecurityConfigurationAccess().hasPermissionOverMethod("importCertificate") )
            return true;

        return false;
    }

    @Override
    public void hidePane() {
    }
    
    /**
     * Shows a wait cursor on the option component while it works, then reruns the validator
     * controller's validation and restores the default cursor.
     */
    public void actionPerformed(ActionEvent e) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String action = e.getActionCommand();
        if(BTN_BROWSE.equals(action)){
            // The path field changes only when the user approves a choice; cancelling the chooser
            // leaves the current text.
            int result = fileChooser.showDialog(this, resource.getString("btn_select"));
            if(JFileChooser.APPROVE_OPTION == result){
                tfCertFile.setText(fileChooser.getSelectedFile().getAbsolutePath());
            }
        }else
            if(BTN_CLEAR.equals(action)){
                // Clear empties all four inputs, including the password, but keeps the current
                // mode.
                taCertificate.setText("");
                taPrivateKey.setText("");
                tfCertFile.setText("");
                pfCertPassword.setText("");
        } 
        
        // For browse and clear, selected takes a value that no branch of onRadioBtnChanged
        // matches, so the mode, labels and editable state stay as they were.
        selected = action;
        onRadioBtnChanged();
        getValidatorController().performValidation();
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Turns the dialog's fields into a CertificateInformation and adds subject alternative names
     * only when the common name is an IP address. For any other common name, SANs stays null.
     */
    private CertificateInformation getCertificateInformation(AddCertificateDataDialog dialog) {
		String subjAltName = null;

		String CN = dialog.getCommonName();
		String SANs[] = null;

    	//Strip off the [] if present to do further validation
		String stripCN = null;
    	// Assumes a non-empty common name, since both its first and last characters are read. For
    	// example, "[fd00::1]" becomes "fd00::1", and an unbracketed value is used as it is.
    	if (CN.charAt(0) == '[' && CN.charAt(CN.length() - 1) == ']') {
    		stripCN = CN.substring(1, CN.length() - 1);
    	} else {
    		stripCN = CN;
    	}
    	
		// An IPv6 common name is always stored bracketed, whether or not the user typed brackets.
		// The first SAN is the configured primary IP rather than the typed address; the other
		// three are bracketed spellings of the typed address.
		if (IPv6Utils.isValidIPV6Address(stripCN)) {
			// We have manually entered an IPV6 address for Common Name - add SANs
			// Here are the possible representations for an IPv6 address that are to be added to SAN 
			// Please note we don't add the FDN for the IPv6 address
			// 1) [fd00:3:3:c4::101]
			// 2) [fd00:3:3:c4::0101]
			// 3) [fd00:003:003:00c4::0101]
			// 4) [fd00:03:03:c4::0101]

			SANs = new String[4];

			// Add the [] if needed for the IPv6 representation for Common Name
			CN = "[" + stripCN + "]";

			NetworkConfiguration config = access.getConfigurationAccess().getNetworkConfiguration();
			SANs[0] = config.getPrimaryIP();
			SANs[1] = "[" + IPv6Utils.compress(stripCN) + "]";
			SANs[2] = "[" + IPv6Utils.prependIpv6Zeros(IPv6Utils.uncompress(stripCN)) + "]";
			SANs[3] = "[" + IPv6Utils.uncompress(stripCN) + "]";
		}
		else if (ValidationUtils.validateIPAddress(dialog.getCommonName())) {
			NetworkConfiguration config = access.getConfigurationAccess().getNetworkConfiguration();
			
			// With IPv6 disabled on the device, an IP common name that is not IPv6 gets no SANs at
			// all.
			if (config.isV6Enabled()) {
				subjAltName = config.getPrimaryIP_Ipv6();
				// A null, empty or whitespace-only primary IPv6 address also leaves SANs null.
				if (subjAltName != null && !subjAltName.isEmpty() && !subjAltName.trim().isEmpty()) {
					SANs = new String[4];
					// We have an IPV6 address - ensure ipv6 address start and end with [
					SANs[0] = "[" + subjAltName + "]";

					// strip the '[' and ']' from the ipv6 address
					if (subjAltName.charAt(0) == '[' && subjAltName.charAt(subjAltName.length() - 1) == ']') {
						// SANs[0] was built from the value before stripping, and the three
						// spellings below are built from the stripped value.
						subjAltName = subjAltName.substring(1, subjAltName.length() - 1);
					}

					// Here are the possible representations for an IPv6 address
					// Please note we don't add the FDN for the IPv6 address
					// 1) [fd00:3:3:c4::101]
					// 2) [fd00:3:3:c4::0101]
					// 3) [fd00:003:003:00c4::0101]
					// 4) [fd00:03:03:c4::0101]
					SANs[1] = "[" + IPv6Utils.compress(subjAltName) + "]";
					SANs[2] = "[" + IPv6Utils.prependIpv6Zeros(IPv6Utils.uncompress(subjAltName)) + "]";
					SANs[3] = "[" + IPv6Utils.uncompress(subjAltName) + "]";
				}
			}
		}

		// Every other field is passed through from the dialog unchanged.
		return new CertificateInformation(
                dialog.getBits(), dialog.getPeriod(), 
                CN, dialog.getCountryName(), dialog.getStateName(), dialog.getLocality(), 
                dialog.getOrganization(), dialog.getOrganizationUnit(), dialog.getEmail(), 
                dialog.getChallengePassword(), dialog.getCipher(), SANs);
	}      
    
    /**
     * Only import mode makes the text areas and the CA-file row editable, since the other three
     * modes fill the areas from server results. Signing-request mode also relabels the upper area
     * as a certificate request. An unrecognised selected value changes nothing.
     */
    private void onRadioBtnChanged(){
        if(selected.equals(BTN_IMPORT)){
            btnProcess.setText(resource.getString("btn_import"));
            lblCertificate.setText(resource.getString("fld_certificate"));
            // Reads the radio's property by the literal text, which equals CP_ACTION.
            btnProcess.putClientProperty(CP_ACTION,(Action)rbImport.getClientProperty("CP_ACTION"));
            taCertificate.setEditable(true);
            taPrivateKey.setEditable(true);
            jspTaCertificate.setEnabled(true);
            jspTaPrivateKey.setEnabled(true);
            importGroup.setEnabled(true);
        } else if(selected.equals(BTN_EXPORT)){
            btnProcess.setText(resource.getString("btn_export"));
            lblCertificate.setText(resource.getString("fld_certificate"));
            btnProcess.putClientProperty(CP_ACTION,(Action)rbExport.getClientProperty("CP_ACTION"));
            taCertificate.setEditable(false);
            taPrivateKey.setEditable(false);
            jspTaCertificate.setEnabled(false);
            jspTaPrivateKey.setEnabled(false);
            importGroup.setEnabled(false);
        } else if(selected.equals(BTN_GEN_CSR)){
            btnProcess.setText(resource.getString("btn_generate_csr"));
            lblCertificate.setText(resource.getString("fld_certificate_request"));
            btnProcess.putClientProperty(CP_ACTION,(Action)rbGenCSR.getClientProperty("CP_ACTION"));
            taCertificate.setEditable(false);
            taPrivateKey.setEditable(false);
            jspTaCertificate.setEnabled(false);
            jspTaPrivateKey.setEnabled(false);
            importGroup.setEnabled(false);
        } else if(selected.equals(BTN_GEN_SSC)){
            btnProcess.setText(resource.getString("btn_generate_ssc"));
            lblCertificate.setText(resource.getString("fld_certificate"));
            btnProcess.putClientProperty(CP_ACTION,(Action)rbGenSSC.getClientProperty("CP_ACTION"));
            taCertificate.setEditable(false);
            taPrivateKey.setEditable(false);            
            jspTaCertificate.setEnabled(false);
            jspTaPrivateKey.setEnabled(false);            
            importGroup.setEnabled(false);
        }    
    }
    
    /**
     * Collects certificate details in a dialog and asks the server to make a self-signed
     * certificate. The dialog is kept in a field so getStatusMessage can tell whether the current
     * run was cancelled.
     */
    private class GenerateSSCHeavyAction extends CCProgressAction {
        private static final long serialVersionUID = 1L;
        AddCertificateDataDialog dialog;
        
        public GenerateSSCHeavyAction() {
            super(CertificateManagementPane.this.ctx,
                    CertificateManagementPane.this.resource.getString("btn_generate_ssc"));
        }
        
        /**
         * Returns an empty status before any dialog exists or after the user cancels it.
         */
        protected String getStatusMessage() {
            if (dialog == null || dialog.isCanceled())
                return "";
            else
                return resource.getString("stm_generate_ssc");
        }
        
        /**
         * Returns null when the dialog is not confirmed, and otherwise the server's Boolean
         * result. Success is logged and announced in an information dialog, while a false result
         * is returned with no message from this method.
         */
        protected Object execute() {
            dialog = new AddCertificateDataDialog(ctx, ctx.getOptionComponent(), 
                        resource.getString("msg_generate_ss_certificate"));
            dialog.show();
            if (dialog == null) return null;
            if (dialog.isOk()) {
                boolean succ = access.getSecurityConfigurationAccess().makeSelfSignedCertificate(
                        getCertificateInformation(dialog) );
                if ( succ ) {
                    ctx.getLog().logExec("logx_certificate_configuration");
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                            resource.getString("msg_ss_certificate_success"),
                            resource.getString("msg_info"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
                    
                return succ;
            }
            return null;
        }
    }
    
    /**
     * Empties both text areas. The process button is disabled only when import is the active mode,
     * the one mode whose input comes from those areas.
     */
    private void clear() {
        Action objAction = (Action) btnProcess.getClientProperty(CP_ACTION);
        if (objAction instanceof ImportHeavyAction) {
            btnProcess.setEnabled(false);
        }
        taCertificate.setText("");
        taPrivateKey.setText("");
    }
    
    /**
     * Works like the self-signed action, but receives the generated request and private key back
     * and shows them in the two text areas.
     */
    private class GenerateCSRHeavyAction extends CCProgressAction {
        private static final long serialVersionUID = 1L;
        AddCertificateDataDialog dialog;
        
        public GenerateCSRHeavyAction() {
            super(CertificateManagementPane.this.ctx,
                    CertificateManagementPane.this.resource.getString("btn_generate_csr"));
        }
        
        protected String getStatusMessage() {
            if (dialog == null || dialog.isCanceled())
                return "";
            else
                return resource.getString("stm_generate_csr");
        }
        
        protected Object execute() {
            dialog = new AddCertificateDataDialog(ctx, ctx.getOptionComponent(), 
                        resource.getString("msg_generate_certificate_request"));
            // Calls the base preExecute before the dialog is shown; the self-signed action does
            // not make this call.
            super.preExecute();
            dialog.show();
            if (dialog == null) return null;
            if ( dialog.isOk() ) {
                CertificateFiles files = access.getSecurityConfigurationAccess().createCertificateRequest(
                        getCertificateInformation(dialog) );
                // A null result counts as failure: it is logged, then the access layer's last
                // error message is shown, or a generic localized message when there is none.
                if ( files == null) {
                    ctx.getLog().logExec("logx_certificate_configuration");
                    String message = access.getLastErrorMessage();
                    if (message == null) {
                        message = resource.getString("msg_certificate_request_error");
                    }                                
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                            message, 
                            resource.getString("msg_error"), 
                            JOptionPane.ERROR_MESSAGE);
                }
                else {
                    // new String decodes the returned bytes with the platform default charset.
                    taCertificate.setText(new String(files.getCertificate()));
                    taPrivateKey.setText(new String(files.getPrivateKey()));
                }
            }                
            // Returns null in every case, whether the dialog was cancelled, the request failed or
            // it succeeded.
            return null;
        }
    }
    
    /**
     * Fetches the current certificate and private key from the server and shows them in the
     * read-only text areas.
     */
    private class ExportHeavyAction extends CCProgressAction {
        private static final long serialVersionUID = 1L;
        
        public ExportHeavyAction() {
            super(CertificateManagementPane.this.ctx,
                    CertificateManagementPane.this.resource.getString("btn_export"));
        }
        
        protected String getStatusMessage() {
            return resource.getString("stm_export_pk_and_cert");
        }
        
        protected Object execute() {
            CertificateFiles files = access.getSecurityConfigurationAccess().exportCertificate();
            // Only a failed export is logged here, whereas the self-signed action logs on success.
            if ( files == null) {
                ctx.getLog().logExec("logx_certificate_configuration");
            }
            // Failure is reported as Boolean.FALSE, and success fills both areas and returns null.
            if (files == null) return Boolean.FALSE;
            
            taCertificate.setText(new String(files.getCertificate()));
            taPrivateKey.setText(new String(files.getPrivateKey()));
            return null;
        }
    }
    
    private class ImportHeavyAction extends CCProgressAction {
        private static final long serialVersionUID = 1L;
        
        public ImportHeavyAction() {
            super(CertificateManagementPane.this.ctx,
                    CertificateManagementPane.this.resource.getString("btn_import"));
        }
        
        protected String getStatusMessage() {
            return resource.getString("stm_import_pk_and_cert");
        }
        
        /**
         * Error result returned by execute for input problems found before the server is called.
         * cause holds one of the six constants, and e holds the caught exception or null.
         */
        private class ImportOutcome {
            
            private static final int CA_FILE_DOES_NOT_EXISTS = 1;
            private static final int DIRECTORY_SELECTED       = 2;
            private static final int CANNOT_READ_CA_FILE      = 3;
            private static final int CA_FILE_TOO_LONG         = 4;
            private static final int IO_ERROR                 = 5;
            private static final int CERTIFICATE_PRIVATEKEY_NOT_ENTERED = 6;
            
            /**
             * error code
             */
            public int cause;
            /**
             * underlying exception
             */
            public Exception e;
            
            /**
             * 
             * @param cause error code (one of the constants)
             * @param e underlying exception
             */
            public ImportOutcome(int cause, Exception e) {
                this.cause = cause;
                this.e = e;
            }
            
        }
            
        /**
         * Steps run in a fixed order: both text areas must be non-empty, then the CA file checks,
         * the certificate parse, and finally the server import. The first failure returns early,
         * so nothing is sent to the server.
         */
        protected Object execute() {
            if ( !ValidationUtils.checkEmptyString(taPrivateKey.getText()) && 
                 !ValidationUtils.checkEmptyString(taCertificate.getText()) ) {
                
                byte[] caFile = null;
                String caFilePath = tfCertFile.getText().trim();
                File file = new File(caFilePath);
                // The file checks stop at the first failure: missing, not a regular file,
                // unreadable, then longer than MAX_CA_FILE_LENGTH. For example, a 51,200-byte file
                // passes, while one of 51,201 bytes returns CA_FILE_TOO_LONG.
                if (!file.exists()) {
                    return new ImportOutcome(ImportOutcome.CA_FILE_DOES_NOT_EXISTS, null);
                } 
                else
                    if (!file.isFile()) {
                        return new ImportOutcome(ImportOutcome.DIRECTORY_SELECTED, null);
                    } 
                    else
                        if (!file.canRead()) {
                            return new ImportOutcome(ImportOutcome.CANNOT_READ_CA_FILE, null);
                        } 
                        else
                            if ( file.length() > MAX_CA_FILE_LENGTH ) {
                                return new ImportOutcome(ImportOutcome.CA_FILE_TOO_LONG, null);
                            }
                
                // The length check above bounds this array at 51,200 bytes, so the cast to int
                // cannot overflow.
                caFile = new byte[(int)file.length()];
                
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                    is.read(caFile);
                    is.close();
                }
                catch (FileNotFoundException e) { 
                    // A file that disappears between the checks and the open is reported with the
                    // same cause as a missing file.
                    return new ImportOutcome(ImportOutcome.CA_FILE_DOES_NOT_EXISTS, e);
                }
                catch (IOException e) {  
                    // Any other read failure keeps its exception in the outcome.
                    return new ImportOutcome(ImportOutcome.IO_ERROR, e);    
                }
                finally {
                    if (is != null)
                        try {
                            is.close();
                        }
                        catch (IOException e) {
                        }
                }
                /*
                 * check is the parameter provided a valid Certificate or not
                 */
                try{
                    // Only the pasted certificate text is parsed, not the CA file or the key.
                    // checkValidity throws CertificateExpiredException or
                    // CertificateNotYetValidException, both subclasses of CertificateException,
                    // when the current date lies outside the certificate's validity period.
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    ByteArrayInputStream inStream = new ByteArrayInputStream(taCertificate.getText().getBytes());
                    X509Certificate xCert = (X509Certificate) cf.generateCertificate(inStream);
                    xCert.checkValidity();
                }
                catch(CertificateException e){
                	// an invalid certificate
                	return  resource.getMessage("hdr_certificate_invalid", new Object[]{e.getMessage()});
                } catch (Exception e) {	
                	  // Both catch blocks return the same localized String, with the exception
                	  // message filled in, rather than an ImportOutcome.
                	  return  resource.getMessage("hdr_certificate_invalid", new Object[]{e.getMessage()});
            	}	
                /*
                 * Everything is ready...
                 */
                CertificateFiles files = new CertificateFiles();
                // The certificate and key text are converted to bytes with the platform default
                // charset before being sent.
                files.setCertificate(taCertificate.getText().getBytes());
                files.setPrivateKey(taPrivateKey.getText().getBytes());
                files.setAuthorityFile(caFile);
                // The password goes from char[] to String to bytes in the default charset.
                files.setPassword(new String( pfCertPassword.getPassword()).getBytes());
                boolean succ = access.getSecurityConfigurationAccess().importCertificate(files);
                // A successful import is logged and followed by a fixed English notice that a
                // restart is needed. The Boolean result is returned either way.
                if ( succ ) {
                    ctx.getLog().logExec("logx_certificate_configuration");
                    JOptionPane.showMessageDialog(CertificateManagementPane.this,
                            "CommandCenter Secure Gateway must be restarted in order to use the new certificate.",
                            "Certificate import success",
                            JOptionPane.INFORMATION_MESSAGE);
                }
                return succ;
            }
            else{
                // Reached when either text area is empty; both must hold text before any file is
                // touched.
                return  new ImportOutcome(ImportOutcome.CERTIFICATE_PRIVATEKEY_NOT_ENTERED, null);
            }
        }
         /**
         * 
         * @param obj Object returned by the execute() method
         */
        protected void onError(Object obj) {
            // Shows an ImportOutcome as a file-error dialog and selects the CA path so the user
            // can correct it. Any other value goes to the base class handling.
            if (obj instanceof ImportOutcome) {
                ImportOutcome outcome = (ImportOutcome)obj;
                String strErrorMessage = getErrorMessage(outcome);
                JOptionPane.showMessageDialog(CertificateManagementPane.this, 
                        strErrorMessage, 
                        resource.getString("hdr_file_error"), 
                        JOptionPane.ERROR_MESSAGE);
                selectCaFileField();
            } else {
                super.onError(obj);
            }
        }
        
        /**
         * Maps a cause to its localized message by checking the six constants in turn; an
         * unrecognised cause yields the empty string.
         */
        public String getErrorMessage(ImportOutcome outcome) {
            String strErrorMessage = "";
            if(outcome.cause == ImportOutcome.CERTIFICATE_PRIVATEKEY_NOT_ENTERED){
                strErrorMessage = resource.getString("hdr_certificate_privatekey_missing");
            }
            else
                if(outcome.cause == ImportOutcome.CA_FILE_DOES_NOT_EXISTS){
                    strErrorMessage = resource.getString("hdr_ca_file_does_not_exist");
                } 
                else
                    if(outcome.cause == ImportOutcome.DIRECTORY_SELECTED){
                        strErrorMessage = resource.getString("hdr_sel_file_not_dir");
                    } 
                    else
                        if ( outcome.cause == ImportOutcome.CANNOT_READ_CA_FILE ) {
                            strErrorMessage = resource.getString("hdr_priv_error_ca_file");
                        } 
                        else
                            if ( outcome.cause == ImportOutcome.CA_FILE_TOO_LONG ) {
                                strErrorMessage = resource.getString("hdr_ca_file_too_big");
                            }
                            else
                                if ( outcome.cause == ImportOutcome.IO_ERROR ) {
                                    strErrorMessage = resource.getString("hdr_cannot_read_ca_file");
                                }
            return strErrorMessage;
        }
        
        /**
         * Selects the whole path text and moves focus to the field, so typing replaces the
         * rejected path.
         */
        private void selectCaFileField() {
            tfCertFile.setSelectionStart(0);
            tfCertFile.setSelectionEnd(tfCertFile.getText().length() ) ;
            tfCertFile.requestFocus();    
        }
    }

    public String getInvitationMessage() {
        return resource.getString("hdr_certificate_security_invitation");
    }

    /**
     * Holds no mode of its own. It dispatches on the type of the action currently stored under
     * CP_ACTION on the button, so a mode switch takes effect on the next click. It also serves as
     * the validator for the button.
     */
    class ProcessButonAction extends CCProgressAction implements DisableComponentValidator {
        private static final long serialVersionUID = 20080929L;
    
        /**
         * The process button whose CP_ACTION property selects the mode action to run.
         */
        JButton m_btnProcess = null;
    
        public ProcessButonAction(JButton btnProcess, CCContext ctx, String strProcessButtonTitle) {
            super(ctx, strProcessButtonTitle);
            m_btnProcess = btnProcess;
            
        }
    
        /**
         * Returns null when the stored property is none of the four mode action types.
         */
        protected String getStatusMessage() {
            Action objAction = (Action) m_btnProcess.getClientProperty(CP_ACTION);
    
            if (objAction instanceof ExportHeavyAction) {
                ExportHeavyAction objExportHeavyAction = (ExportHeavyAction) objAction;
                return objExportHeavyAction.getStatusMessage();
            } else if (objAction instanceof ImportHeavyAction) {
                ImportHeavyAction objImportHeavyAction = (ImportHeavyAction) objAction;
                return objImportHeavyAction.getStatusMessage();
            } else if (objAction instanceof GenerateCSRHeavyAction) {
                GenerateCSRHeavyAction objGenerateCSRHeavyAction = (GenerateCSRHeavyAction) objAction;
                return objGenerateCSRHeavyAction.getStatusMessage();
            } else if (objAction instanceof GenerateSSCHeavyAction) {
                GenerateSSCHeavyAction objGenerateSSCHeavyAction = (GenerateSSCHeavyAction) objAction;
                return objGenerateSSCHeavyAction.getStatusMessage();
            }
    
            return null;
        }
    
        /**
         * Import is the only branch that rewrites the result: an ImportOutcome is turned into its
         * localized message String, so the caller receives text rather than the outcome object.
         */
        protected Object execute() {
            Action objAction = (Action) m_btnProcess.getClientProperty(CP_ACTION);
            
            if (objAction instanceof ExportHeavyAction) {
                ExportHeavyAction objExportHeavyAction = (ExportHeavyAction) objAction;
                return objExportHeavyAction.execute();
            } else if (objAction instanceof ImportHeavyAction) {
                ImportHeavyAction objImportHeavyAction = (ImportHeavyAction) objAction;
                Object objRet =  objImportHeavyAction.execute();
                if(objRet instanceof ImportHeavyAction.ImportOutcome){
                    return objImportHeavyAction.getErrorMessage(((ImportHeavyAction.ImportOutcome)objRet));
                }
                return objRet;
            } else if (objAction instanceof GenerateCSRHeavyAction) {
                GenerateCSRHeavyAction objGenerateCSRHeavyAction = (GenerateCSRHeavyAction) objAction;
                return objGenerateCSRHeavyAction.execute();
            } else if (objAction instanceof GenerateSSCHeavyAction) {
                GenerateSSCHeavyAction objGenerateSSCHeavyAction = (GenerateSSCHeavyAction) objAction;
                return objGenerateSSCHeavyAction.execute();
            }
            
            return null;
        }
    
        /**
         * Always asks for the component to be disabled while validation reports an error.
         */
        public boolean shouldDisableComponentOnError() {
            return true;
        }
        
        /**
         * Suppresses the message while both text areas are empty, for example right after showPane
         * or clear.
         */
        public boolean shouldDisplayMessage() {
        	if (ValidationUtils.checkEmptyString(taCertificate.getText()) &&
        			ValidationUtils.checkEmptyString(taPrivateKey.getText()) ){
        		return false;                                              
        	}
        	return true;        	
        }
        /**
         * Checks only in import mode, in the order certificate, private key, CA path, and returns
         * the first missing one. For example, with a certificate pasted and the key empty, the key
         * message is returned even if the path is also empty. Returns null when nothing is missing
         * or when another mode is chosen.
         */
        public String validate() {
        	if (rbImport.isSelected()) {
            	if (ValidationUtils.checkEmptyString(taCertificate.getText())) {
            		return resource.getString("hdr_certificate_certificate_miss");
            	}else if (ValidationUtils.checkEmptyString(taPrivateKey.getText())) {
            		return resource.getString("hdr_certificate_private_key_miss");
            	}else if (ValidationUtils.checkEmptyString(tfCertFile.getText())) {
            		return resource.getString("hdr_certificate_ca_file_miss");
            	}
        	}
            return null;
        }
    }


}

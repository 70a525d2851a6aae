/*
 * Builds the Swing panel of a web-services client configuration dialog. The form collects
 * certificate subject details; one button asks the server to generate a self-signed certificate
 * and keystore, and another writes that keystore to a .p12 file. The constructor only stores
 * references, so initComponents must be called next: it lays out the toolbar, the form, and the
 * status bar, then loads starting values through initValues. Each of the two inner actions works
 * in three phases, init UI, non-UI, and update UI, and passes state between them in its own
 * fields. wsClientCertificate links the actions: generating fills it, and displaying and saving
 * read it.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.bl.objects.dto.ws.WSKeystore;
import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.CommandCenterStatusBar;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.utils.CustomFileFilter;
import com.cydavik.cc.ui.utils.EnabledFieldsFocusTraversalPolicy;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.Progressor;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Extends basic JPanel and creates controls for
 * WebServices Client Configuration popup window.
 */
public abstract class ConfigureWebServicesClientMainPane extends JPanel implements Progressor, ActionListener
{
	protected static final String CMD_CLOSE = "CMD_CLOSE";
	
	/**
	 * Used both by the save dialog's file filter and as the suffix added to chosen names that lack
	 * it.
	 */
	public static final String P12_FILE_EXTENTION = "p12"; 

	/**
	 * The combo box shows the display value, while getCertificateInformation sends the matching
	 * real value as the cipher.
	 */
	public static final String DES_3_ENCRYPTION_DISPLAY_VALUE = "DES 3";
	public static final String DES_3_ENCRYPTION_REAL_VALUE = "des3";
	
	public static final String AES_128_ENCRYPTION_DISPLAY_VALUE = "AES-128";
	public static final String AES_128_ENCRYPTION_REAL_VALUE = "aes128";
	
	/**
	 * Only the 1024, 2048 and 4096 lengths are added to cbPrivateKeyLength in
	 * createGenerateCertificatePanel.
	 */
	public static final String PRIVATE_KEY_LENGTH_512 = "512";
	public static final String PRIVATE_KEY_LENGTH_1024 = "1024";
	public static final String PRIVATE_KEY_LENGTH_2048 = "2048";
	public static final String PRIVATE_KEY_LENGTH_4096 = "4096";

	public static final String CLIENT_SERVER_KEY_ALIAS = "cydavik";
	
	protected CCContext ctx;
	/**
	 * Shared with the toolbar and both actions; this pane registers itself as the main pane in the
	 * constructor and registers its status bar in initComponents.
	 */
	protected ConfigureWebServicesClientContext wsContext;
	protected BaseHeaderPane header;
	protected CommandCenterStatusBar statusBar;
	protected ValidatorController validatorController;
	protected ConfigureWebServicesClientToolbar toolBar;
	
	protected JPanel pnlMiddle;

	protected LimitedLengthTextField tfClientName;
	protected LimitedLengthTextField tfHostName;
	protected LimitedLengthTextField tfLicenseKey;
	protected BTextField btfWSPort;
	protected BTextField btfWSAPIVersion;
	protected LimitedLengthTextField tfVendorName;
	/**
	 * Holds display strings such as "AES-128", not the real cipher values sent to the server.
	 */
	protected JComboBox cbEncryptionMode;
	protected JComboBox cbPrivateKeyLength;
	protected IntTextField tfValidityPeriod;
	protected LimitedLengthTextField tfDomainName;
	protected JComboBox cbCountryCode;
	protected LimitedLengthTextField tfState;
	protected LimitedLengthTextField tfCity;
	protected LimitedLengthTextField tfCompanyName;
	protected LimitedLengthTextField tfDivisionName;
	protected JPasswordField pfChallengePassword;
	protected LimitedLengthTextField tfAdminEmail;
	protected JPasswordField pfKeystorePassword;
	/**
	 * Read-only; its document listener enables btnSaveToFile only while it holds text.
	 */
	protected JTextArea taCertificate;

	protected JButton btnGenerateCertificate;
	protected JButton btnSaveToFile;
	
	/**
	 * Configuration passed to the constructor; it is protected, so subclasses can read it.
	 */
	protected ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration;
	/**
	 * Null until getCertificateInformation builds it; every generation replaces it, and a
	 * successful one adds the certificate and keystore returned by the server.
	 */
	protected WSClientCertificate wsClientCertificate;
	
	/**
	 * Components in Tab order, refilled on each createComponentsPane call; the port, API version
	 * and certificate area are not added, so Tab skips them.
	 */
	protected List tabComponents; 
	
	/**
	 * Builds no components; initComponents must run before the pane is shown or before any
	 * progress method is used.
	 */
	public ConfigureWebServicesClientMainPane(final CCContext ctx, final ConfigureWebServicesClientContext wsContext,
			final ThirdPartyWSClientConfiguration client)
	{
		super();
		this.ctx = ctx;
		this.wsContext = wsContext;
		// Hands this pane to the shared context before any subclass constructor body has run.
		this.wsContext.setMainPane(this);
		this.thirdPartyWSClientConfiguration = client;
		this.wsClientCertificate = null;
		
		this.putClientProperty("help_page","configureWSClient.html");
	}
	
	/**
	 * Stacks three rows in one column: the toolbar in row 0, the growing middle panel in row 1,
	 * and the status bar in row 2. It calls the subclass hooks getTitle and createButtons, the
	 * latter through createComponentsPane, and it calls initValues last because that method fills
	 * fields created here.
	 */
	public void initComponents()
	{
		this.setLayout(new GridBagLayout());
		
		// Toolbar
		this.toolBar = new ConfigureWebServicesClientToolbar(ctx, wsContext);
		// Weight 0 with HORIZONTAL fill keeps the toolbar at its natural height, while the middle
		// panel below takes all spare space.
		this.add(this.toolBar, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

		this.pnlMiddle = new JPanel(new GridBagLayout());
		// Header
		this.header = new BaseHeaderPane(this.ctx, this.getTitle(), null);
		this.pnlMiddle.add(this.header, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		// Components
		JPanel pnlComponents = this.createComponentsPane();
		// Wrapping the form lets it scroll when the dialog is smaller than the form's preferred
		// size.
		JScrollPane jspParent = new JScrollPane(pnlComponents);
		this.pnlMiddle.add(jspParent, new GridBagConstraints(
			0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
			GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		
		this.add(this.pnlMiddle, new GridBagConstraints(
			0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
			GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));		
		
		// Status bar
		this.statusBar = new CommandCenterStatusBar(this.ctx);
		// Shows the logged-in user's name from the access object in the status bar.
		this.statusBar.setUserName((this.ctx.getAccess().getLoginID().getUsername()));
		// The status bar is shared through wsContext; startProgressing and the stopProgressing
		// overloads delegate to this field, which stays null until this line has run.
		this.wsContext.setStatusBar(this.statusBar);
		this.add(this.statusBar, new GridBagConstraints(
			0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

		// Validator
		this.validatorController = new ValidatorController(this.pnlMiddle);
		
		// Must come after createComponentsPane, since it writes into the combo boxes and text
		// fields that method creates.
		this.initValues();
	}
	
	/**
	 * Lays out a three-column grid in which currentLine is post-incremented only on the last cell
	 * of each row. Traced: labels go in row 0, the client and host fields in row 1, the vendor,
	 * port and version labels in row 2, and their fields in row 3. The certificate panel takes row
	 * 4, the view panel row 5, and the subclass buttons row 6.
	 */
	protected JPanel createComponentsPane()
	{
		JPanel pnlTop = new JPanel(new GridBagLayout());
		int currentLine = 0;
		// A fresh list each time, so the focus policy built below sees only components added
		// during this call.
		this.tabComponents = new ArrayList();		
		
		// Client Name
		JLabel lblClientName = new JLabel(ctx.getResourceBundle().getString("lbl_client_name"));
		pnlTop.add(lblClientName, new GridBagConstraints(0, currentLine, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 1, 2), 0, 0));

		// Host Name
		JLabel lblHostName = new JLabel(ctx.getResourceBundle().getString("lbl_host_name"));
		pnlTop.add(lblHostName, new GridBagConstraints(1, currentLine++, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 1, 2), 0, 0));
		
		// Client Name
		tfClientName = new LimitedLengthTextField(64);
		tfClientName.putClientProperty("help_page","configureWSClient.html#clientName");
		this.tabComponents.add(tfClientName);
		tfClientName.setColumns(20);
		pnlTop.add(tfClientName, new GridBagConstraints(0, currentLine, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 0, 0));

		// Host Name
		tfHostName = new LimitedLengthTextField(255);
		tfHostName.putClientProperty("help_page","configureWSClient.html#hostName");
		tabComponents.add(tfHostName);
		tfHostName.setColumns(15);
		// The post-increment here ends the client/host field row; tfClientName above uses the same
		// currentLine value without incrementing.
		pnlTop.add(tfHostName, new GridBagConstraints(1, currentLine++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 10, 2, 2), 0, 0));

		// Vendor Name
		JLabel lblVendorName = new JLabel(ctx.getResourceBundle().getString("lbl_vendor_name"));
		pnlTop.add(lblVendorName, new GridBagConstraints(0, currentLine, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));

		// WS Port
		JLabel lblWSPort = new JLabel(ctx.getResourceBundle().getString("lbl_ws_port"));
		pnlTop.add(lblWSPort, new GridBagConstraints(1, currentLine, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 1, 2), 0, 0));

		// WS API Version
		JLabel lblWSAPIVersion = new JLabel(ctx.getResourceBundle().getString("lbl_ws_api_version"));
		pnlTop.add(lblWSAPIVersion, new GridBagConstraints(2, currentLine++, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 1, 2), 0, 0));
		
		// Vendor Name
		JPanel pnlVendor = new JPanel(new GridBagLayout());
		tfVendorName = new LimitedLengthTextField(64);
		tfVendorName.putClientProperty("help_page","configureWSClient.html#vendorName");
		tabComponents.add(tfVendorName);
		tfVendorName.setColumns(20);
		pnlVendor.add(tfVendorName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 0, 0));
		pnlTop.add(pnlVendor, new GridBagConstraints(0, currentLine, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
			GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		
		// WS Port
		btfWSPort = new BTextField();
		btfWSPort.putClientProperty("help_page","configureWSClient.html#hostName");
		// Read-only display; initValues fills it from the server's WS_PORT setting.
		btfWSPort.setEditable(false);
		btfWSPort.setColumns(6);
		pnlTop.add(btfWSPort, new GridBagConstraints(1, currentLine, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 10, 2, 2), 0, 0));

		// WS API Version
		btfWSAPIVersion = new BTextField();
		btfWSAPIVersion.setEditable(false);
		btfWSAPIVersion.setColumns(6);
		pnlTop.add(btfWSAPIVersion, new GridBagConstraints(2, currentLine++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 10, 2, 2), 0, 0));
		
		// Generate certificate panel
		JPanel pnlGenerateCeritficate = this.createGenerateCertificatePanel();
		// Spans all three columns, so the subgrid inside is independent of the column widths
		// above.
		pnlTop.add(pnlGenerateCeritficate, new GridBagConstraints(0, currentLine++, 3, 1, 0.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
			new Insets(8,2,2,2), 0, 0));
		
		JPanel pnlViewCertificate = this.createViewCertificatePanel();
		// The only row with vertical weight 1.0, so extra height goes to the certificate view.
		pnlTop.add(pnlViewCertificate, new GridBagConstraints(0, currentLine++, 3, 1, 1.0, 1.0, 
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
			new Insets(6,2,2,2), 0, 0));

		JPanel pnlButtons = this.createButtons();
		// The abstract createButtons supplies the bottom-right panel; it runs before the focus
		// policy below is created from tabComponents.
		pnlTop.add(pnlButtons, new GridBagConstraints(0, currentLine++, 3, 1, 0.0, 0.0, 
			GridBagConstraints.EAST, GridBagConstraints.NONE, 
			new Insets(2,2,2,2), 0, 0));
		
		// Set focus Traversal for tabComponents
    	this.setFocusCycleRoot(true);
    	// The policy is installed on this pane, made a focus cycle root just above, and it
    	// receives tabComponents in the order the fields were added.
    	EnabledFieldsFocusTraversalPolicy containerFocusTraversalPolicy = new EnabledFieldsFocusTraversalPolicy(this.tabComponents);
    	this.setFocusTraversalPolicy(containerFocusTraversalPolicy);
		
		return pnlTop;
	}
	
	/**
	 * Builds a titled subgrid with three columns and alternating label and field rows, rows 0 to
	 * 9, then puts the generate button in row 10 spanning all columns.
	 */
	private JPanel createGenerateCertificatePanel()
	{
		JPanel pnlGenerateCeritficate = new JPanel(new GridBagLayout());
		pnlGenerateCeritficate.setBorder(new TitledBorder(ctx.getResourceBundle().getString("tlt_self_signed_certificate")));
		
		// Encryption mode
		JLabel lblEncryptionMode = new JLabel(ctx.getResourceBundle().getString("lbl_encryption_mode"));
		pnlGenerateCeritficate.add(lblEncryptionMode, new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));

		// Private key length
		JLabel lblPrivateKeyLength = new JLabel(ctx.getResourceBundle().getString("lbl_private_key_length"));
		pnlGenerateCeritficate.add(lblPrivateKeyLength, new GridBagConstraints(1, 0, 1, 1, 0.3, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));

		// Validity period
		JLabel lblValidityPeriod = new JLabel(ctx.getResourceBundle().getString("lbl_validity_period"));
		pnlGenerateCeritficate.add(lblValidityPeriod, new GridBagConstraints(2, 0, 1, 1, 0.4, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));
		
		// Encryption Mode combobox
		cbEncryptionMode = new JComboBox();
		// Items are display strings; initValues later selects one of them based on the server's
		// AES_CONFIGURATION setting.
		cbEncryptionMode.putClientProperty("help_page","configureWSClient.html#encryptionMode");
		tabComponents.add(cbEncryptionMode);
		cbEncryptionMode.addItem(AES_128_ENCRYPTION_DISPLAY_VALUE);
		cbEncryptionMode.addItem(DES_3_ENCRYPTION_DISPLAY_VALUE);
		pnlGenerateCeritficate.add(cbEncryptionMode, new GridBagConstraints(
			0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 10, 0));

		// Private key length combobox
		cbPrivateKeyLength = new JComboBox();
		// Stored as strings, so getCertificateInformation can pass the selection straight to
		// setBits with a String cast.
		cbPrivateKeyLength.putClientProperty("help_page","configureWSClient.html#privateKeyLength");
		tabComponents.add(cbPrivateKeyLength);
		cbPrivateKeyLength.addItem(PRIVATE_KEY_LENGTH_1024);
		cbPrivateKeyLength.addItem(PRIVATE_KEY_LENGTH_2048);
		cbPrivateKeyLength.addItem(PRIVATE_KEY_LENGTH_4096);
		pnlGenerateCeritficate.add(cbPrivateKeyLength, new GridBagConstraints(
			1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 10, 0));

		// Validity period txt field
		tfValidityPeriod = new IntTextField(0, 9999);
		tfValidityPeriod.putClientProperty("help_page","configureWSClient.html#validityPeriod");
		tabComponents.add(tfValidityPeriod);
		tfValidityPeriod.setColumns(4);
		pnlGenerateCeritficate.add(tfValidityPeriod, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));
		
		// Country Code
		JLabel lblCountryCode = new JLabel(ctx.getResourceBundle().getString("lbl_country_code"));
		pnlGenerateCeritficate.add(lblCountryCode, new GridBagConstraints(0, 2, 1, 1, 0.3, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));
		
		// State
		JLabel lblState = new JLabel(ctx.getResourceBundle().getString("lbl_state"));
		pnlGenerateCeritficate.add(lblState, new GridBagConstraints(1, 2, 1, 1, 0.3, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));
		
		// City
		JLabel lblCity = new JLabel(ctx.getResourceBundle().getString("lbl_city"));
		pnlGenerateCeritficate.add(lblCity, new GridBagConstraints(2, 2, 1, 1, 0.4, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));
		
		// Country Code combo box
		cbCountryCode = new JComboBox();
		// Empty at this point; initValues appends the country codes returned by the server.
		cbCountryCode.putClientProperty("help_page","configureWSClient.html#countryCode");
		tabComponents.add(cbCountryCode);
		pnlGenerateCeritficate.add(cbCountryCode, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 10, 0));
		
		// State text field
		tfState = new LimitedLengthTextField(64);
		tfState.putClientProperty("help_page","configureWSClient.html#state");
		tabComponents.add(tfState);
		tfState.setColumns(15);
		pnlGenerateCeritficate.add(tfState, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));

		// City text field
		tfCity = new LimitedLengthTextField(64);
		tfCity.putClientProperty("help_page","configureWSClient.html#city");
		tabComponents.add(tfCity);
		tfCity.setColumns(15);
		pnlGenerateCeritficate.add(tfCity, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 0, 0));
		
		// Company Name
		JLabel lblCompanyName = new JLabel(ctx.getResourceBundle().getString("lbl_company_name"));
		pnlGenerateCeritficate.add(lblCompanyName, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));
		
		// Division Name
		JLabel lblDivisionName = new JLabel(ctx.getResourceBundle().getString("lbl_division_name"));
		pnlGenerateCeritficate.add(lblDivisionName, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));
		
		// Company Name text field
		tfCompanyName = new LimitedLengthTextField(64);
		tfCompanyName.putClientProperty("help_page","configureWSClient.html#companyName");
		tabComponents.add(tfCompanyName);
		tfCompanyName.setColumns(20);
		pnlGenerateCeritficate.add(tfCompanyName, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 0, 0));
		
		// Division Name text field
		tfDivisionName = new LimitedLengthTextField(64);
		tfDivisionName.putClientProperty("help_page","configureWSClient.html#divisionName");
		tabComponents.add(tfDivisionName);
		tfDivisionName.setColumns(20);
		pnlGenerateCeritficate.add(tfDivisionName, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 0, 0));

		// Domain Name
		JLabel lblDomainName = new JLabel(ctx.getResourceBundle().getString("lbl_domain_name"));
		pnlGenerateCeritficate.add(lblDomainName, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));

		// Challenge Password
		JLabel lblChallengePassword = new JLabel(ctx.getResourceBundle().getString("lbl_challenge_password"));
		pnlGenerateCeritficate.add(lblChallengePassword, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));
		
		// Domain Name text field
		tfDomainName = new LimitedLengthTextField(255);
		tfDomainName.putClientProperty("help_page","configureWSClient.html#domainName");
		tabComponents.add(tfDomainName);
		tfDomainName.setColumns(20);
		pnlGenerateCeritficate.add(tfDomainName, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 0, 0));

		// Challenge Password password field
		pfChallengePassword = new JPasswordField(64);
		pfChallengePassword.putClientProperty("help_page","configureWSClient.html#challengePassword");
		tabComponents.add(pfChallengePassword);
		pfChallengePassword.setColumns(20);
		pnlGenerateCeritficate.add(pfChallengePassword, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 0, 0));

		// Admin Email
		JLabel lblAdminEmail = new JLabel(ctx.getResourceBundle().getString("lbl_admin_email"));
		pnlGenerateCeritficate.add(lblAdminEmail, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));

		// Keystore Password
		JLabel lblKeystorePassword = new JLabel(ctx.getResourceBundle().getString("lbl_keystore_password"));
		pnlGenerateCeritficate.add(lblKeystorePassword, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));
		
		// Admin Email text field
		tfAdminEmail = new LimitedLengthTextField(64);
		tfAdminEmail.putClientProperty("help_page","configureWSClient.html#adminEmail");
		tabComponents.add(tfAdminEmail);
		tfAdminEmail.setColumns(40);
		pnlGenerateCeritficate.add(tfAdminEmail, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 0, 0));

		// Keystore Password password field
		pfKeystorePassword = new JPasswordField(64);
		// Its text becomes the keystore password sent to the server with the certificate request.
		pfKeystorePassword.putClientProperty("help_page","configureWSClient.html#keystorePassword");
		tabComponents.add(pfKeystorePassword);
		pfKeystorePassword.setColumns(20);
		pnlGenerateCeritficate.add(pfKeystorePassword, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0,2,2,2), 0, 0));
		
		// Button Generate Certificate
		GenerateCertificateAction generateCertificateAction = new GenerateCertificateAction();
		
		// Attached to the generate button under the OK_APPLY_BUTTON key. Its isSaveRequired checks
		// only six fields, fewer than the action's own validation, which also checks the division,
		// both passwords and the email format.
		StateController objOkApplyStateController = new StateController(this, ctx) {
			public boolean isSaveRequired() {
				return isRequiredFieldsPopulated();
			}
		};
		
		this.btnGenerateCertificate = new JButton(generateCertificateAction);
		btnGenerateCertificate.putClientProperty("OK_APPLY_BUTTON", objOkApplyStateController);
		btnGenerateCertificate.putClientProperty("help_page","configureWSClient.html#generateCertificateButton");
		tabComponents.add(btnGenerateCertificate);
		pnlGenerateCeritficate.add(this.btnGenerateCertificate, new GridBagConstraints(
			0, 10, 3, 1, 0.0, 0.0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));		
		
		return pnlGenerateCeritficate;
	}

	/**
	 * Returns true only when the validity period, state, city, company, domain and email all pass
	 * ValidationUtils.checkEmptyString as non-empty; the && chain stops at the first empty field,
	 * and the division and password fields are not checked.
	 */
	private boolean isRequiredFieldsPopulated() 
	{
		String validityPeriod = tfValidityPeriod.getText();
		String state = tfState.getText();
		String city = tfCity.getText();
		String company = tfCompanyName.getText();
		String domain = tfDomainName.getText();
		String email = tfAdminEmail.getText();
		
		boolean fieldValid = !ValidationUtils.checkEmptyString(validityPeriod) &&
			!ValidationUtils.checkEmptyString(state) &&
			!ValidationUtils.checkEmptyString(city) &&
			!ValidationUtils.checkEmptyString(company) &&
			!ValidationUtils.checkEmptyString(domain) &&
			!ValidationUtils.checkEmptyString(email);
		
		return fieldValid;
	}

	/**
	 * Builds the certificate area with the save button to its lower right and a gray line along
	 * the bottom edge; it also wires the button's enabled state to the area's text.
	 */
	private JPanel createViewCertificatePanel()
	{
		JPanel pnlViewCertificate = new JPanel(new GridBagLayout());
		pnlViewCertificate.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
		
		// Certificate
		JLabel lblCertificate = new JLabel(ctx.getResourceBundle().getString("lbl_certificate"));
		pnlViewCertificate.add(lblCertificate, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 2), 0, 0));
		
		// Certificate text area
		taCertificate = new JTextArea();
		taCertificate.putClientProperty("help_page","configureWSClient.html#certificateTextArea");
		taCertificate.setEditable(false);
		taCertificate.setLineWrap(true);
		taCertificate.setWrapStyleWord(true);
		// Matching the panel background and removing the border makes the read-only area look like
		// part of the form rather than an input.
		taCertificate.setBackground(this.getBackground());
		taCertificate.setBorder(null);		
		JScrollPane jspCertificate = new JScrollPane(taCertificate);
		jspCertificate.setAutoscrolls(true);
		// GridBagLayout falls back to minimum sizes when preferred sizes do not fit, so the small
		// minimum lets the area shrink rather than overflow.
		jspCertificate.setPreferredSize(new Dimension(100, 100));
		jspCertificate.setMinimumSize(new Dimension(10, 10));
		jspCertificate.setBorder(new LineBorder(Color.BLACK));
		pnlViewCertificate.add(jspCertificate, new GridBagConstraints(
			0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets(0,2,2,2), 0, 0));		

		// Button Save to file
		this.btnSaveToFile = new JButton(new SaveCertificateToFileAction());
		btnSaveToFile.putClientProperty("help_page","configureWSClient.html#saveCertificateToFileButton");
		// Starts disabled; only the document listener below enables it once certificate text
		// appears.
		btnSaveToFile.setEnabled(false);
		tabComponents.add(btnSaveToFile);
		pnlViewCertificate.add(this.btnSaveToFile, new GridBagConstraints(
			1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
			GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));		
		
		// Every insert, remove or attribute change recomputes the button state from the current
		// text length. For example, initValues clearing the area disables the button, and a
		// successful generation that sets certificate text enables it.
		this.taCertificate.getDocument().addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent e) {
				btnSaveToFile.setEnabled((taCertificate.getText().length() > 0));
			}

			public void insertUpdate(DocumentEvent e) {
				btnSaveToFile.setEnabled((taCertificate.getText().length() > 0));
			}

			public void removeUpdate(DocumentEvent e) {
				btnSaveToFile.setEnabled((taCertificate.getText().length() > 0));
			}
			
		});
		
		return pnlViewCertificate;
	}
	
	/**
	 * Delegates to the status bar, so it must not be called before initComponents has created it.
	 */
	public void startProgressing(String msg)
	{
		this.statusBar.startProgressing(msg);
	}

	public void stopProgressing()
	{
		this.statusBar.stopProgressing();
	}

	public void stopProgressing(boolean keepPreviosMessage)
	{
		this.statusBar.stopProgressing(keepPreviosMessage);
	}
	
	public void stopProgressing(String status)
	{
		this.statusBar.stopProgressing(status);
	}
	
	/**
	 * Prints only the middle panel (header and form), leaving out the toolbar and status bar.
	 */
	public void print()
	{
		PrintUtilities.printComponent(this.pnlMiddle);
	}
	
	/**
	 * Builds a new WSClientCertificate from the current field values on every call, replacing the
	 * stored one and dropping any earlier certificate and keystore bytes. Any encryption selection
	 * other than "AES-128" maps to "des3". For example, "AES-128" becomes "aes128", while "DES 3"
	 * becomes "des3". Both password fields are copied from their char arrays into Strings.
	 */
	protected WSClientCertificate getCertificateInformation()
	{
		String encryptionMode = DES_3_ENCRYPTION_REAL_VALUE;
		if (AES_128_ENCRYPTION_DISPLAY_VALUE.equals(this.cbEncryptionMode.getSelectedItem()))
		{
			encryptionMode = AES_128_ENCRYPTION_REAL_VALUE;
		}

		this.wsClientCertificate = new WSClientCertificate();
		this.wsClientCertificate.setBits((String) cbPrivateKeyLength.getSelectedItem());
		this.wsClientCertificate.setPeriod(tfValidityPeriod.getText());
		// The domain field text goes through IPv6Utils.uncompress before it is used as the
		// certificate common name.
		this.wsClientCertificate.setCommonName(IPv6Utils.uncompress(tfDomainName.getText()));
		this.wsClientCertificate.setCountry((String) cbCountryCode.getSelectedItem());
		this.wsClientCertificate.setState(tfState.getText());
		this.wsClientCertificate.setLocality(tfCity.getText());
		this.wsClientCertificate.setOrganization(tfCompanyName.getText());
		this.wsClientCertificate.setOrganizationUnit(tfDivisionName.getText());
		this.wsClientCertificate.setEmail(tfAdminEmail.getText());
		this.wsClientCertificate.setChallengePassword(new String(pfChallengePassword.getPassword()));
		this.wsClientCertificate.setCipher(encryptionMode);
		this.wsClientCertificate.setKeystorePassword(new String(pfKeystorePassword.getPassword()));

		return this.wsClientCertificate;
	}
	
	/**
	 * Subclasses supply the bottom-right button panel; it is called from createComponentsPane.
	 */
	protected abstract JPanel createButtons();
	
	/**
	 * Subclasses supply the header title; it is called during initComponents, so anything it reads
	 * must already be set.
	 */
	protected abstract String getTitle();
	
	/**
	 * Asks the server for the AES_CONFIGURATION and WS_PORT settings, shows the port and API
	 * version, picks the encryption mode, loads country codes, then empties every input field and
	 * the certificate area.
	 */
	protected void initValues()
	{
		Collection requestSettings = new ArrayList();
		requestSettings.add("AES_CONFIGURATION");
		requestSettings.add("WS_PORT");

		HashMap resultSettings = (HashMap) ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);

		btfWSPort.setText((String)resultSettings.get("WS_PORT"));
		btfWSAPIVersion.setText((String)resultSettings.get("WS_API_VERSION"));
		
		// Boolean.valueOf(String) is true only for "true" in any letter case; a null or other
		// value gives false and so selects DES 3.
		boolean aesEnabled = Boolean.valueOf((String)resultSettings.get("AES_CONFIGURATION"));
		// Set combobox to AES 128 or Triple DES
		if (aesEnabled)
		{
			cbEncryptionMode.setSelectedItem(AES_128_ENCRYPTION_DISPLAY_VALUE);
			// Both branches choose 2048 bits, so only the encryption mode depends on the AES
			// setting.
			cbPrivateKeyLength.setSelectedItem(PRIVATE_KEY_LENGTH_2048);
		}
		else
		{
			cbEncryptionMode.setSelectedItem(DES_3_ENCRYPTION_DISPLAY_VALUE);
			cbPrivateKeyLength.setSelectedItem(PRIVATE_KEY_LENGTH_2048);
		}
		
		Collection countryCodes = ctx.getAccess().getAllCountryCodes();
		Iterator ccIt = countryCodes.iterator();
		while (ccIt.hasNext())
		{
			// Appends to the existing items, with one entry per code in the order the collection's
			// iterator returns them.
			cbCountryCode.addItem(ccIt.next());
		}

		tfValidityPeriod.setText("");
		cbCountryCode.setSelectedItem("");
		tfState.setText("");
		tfCity.setText("");
		tfCompanyName.setText("");
		tfDivisionName.setText("");
		tfDomainName.setText("");
		pfChallengePassword.setText("");
		tfAdminEmail.setText("");
		pfKeystorePassword.setText("");
		// Clearing the text fires the document listener, which disables btnSaveToFile.
		taCertificate.setText("");
	}
	
	/**
	 * Returns an empty string while no certificate has been generated; otherwise it wraps the
	 * stored certificate contents in a new String for display.
	 */
	protected String getCertificateString()
	{
		if ((this.wsClientCertificate == null) || (this.wsClientCertificate.getCertificate() == null))
		{
			return "";
		}
		
		return new String(this.wsClientCertificate.getCertificate());
	}
	
	/**
	 * The generate button's action and also a Validator. doInitUILogic checks the fields and sets
	 * continueProcess; doNonUILogic sends the request only when that flag is true; doUpdateUILogic
	 * handles the WSKeystore or Boolean that doNonUILogic returns.
	 */
	private class GenerateCertificateAction extends WebServicesClientHeavyAction implements Validator
	{
		private static final long serialVersionUID = 0L;
		
		/**
		 * Written by doInitUILogic and read by doNonUILogic to skip the server request after a
		 * failed check.
		 */
		private boolean continueProcess;
		
		public GenerateCertificateAction()
		{
			super(ConfigureWebServicesClientMainPane.this.ctx, ConfigureWebServicesClientMainPane.this.wsContext, ConfigureWebServicesClientMainPane.this.ctx.getResourceBundle().getString("btn_generate_certificate"));
		}

		protected String getStatusMessage()
		{
			return "";
		}
		
		// Validate fields
		protected void doInitUILogic()
		{
			// Reset on each run, so an earlier failed attempt does not block a later one. The
			// checks run in a fixed order, and only the first failure is reported. For example, a
			// validity period of "abc" with every other field filled yields
			// hdr_invalid_validity_period.
			this.continueProcess = true;
			
			String validityPeriod = tfValidityPeriod.getText();
			String state = tfState.getText();
			String city = tfCity.getText();
			String company = tfCompanyName.getText();
			String division = tfDivisionName.getText();
			String domain = tfDomainName.getText();
			char[] challengePass = pfChallengePassword.getPassword();
			String email = tfAdminEmail.getText();
			char[] keystorePass = pfKeystorePassword.getPassword();
			
			String errorMessage = null;
			
			if (ValidationUtils.checkEmptyString(validityPeriod))
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_validity_period");
			}
			else if (!ValidationUtils.checkNumeric(validityPeriod))
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_invalid_validity_period");
			}
			else if (ValidationUtils.checkEmptyString(state))
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_state");
			}
			else if (ValidationUtils.checkEmptyString(city))
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_city");
			}
			else if (ValidationUtils.checkEmptyString(company))
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_company_name");
			}
			else if (ValidationUtils.checkEmptyString(division))
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_division");
			}
			else if (ValidationUtils.checkEmptyString(domain))
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_domain");
			}
			else if (ValidationUtils.checkEmptyString(new String(challengePass)))
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_challenge_password");
			}
			else if (ValidationUtils.checkEmptyString(email))
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_email");
			}
			else if (!ValidationUtils.validateMail(email)) 
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_invalid_email");
			}
			else if (ValidationUtils.checkEmptyString(new String(keystorePass)))
			{
				errorMessage = ctx.getResourceBundle().getString("hdr_empty_keystore_password");
			}
			
			if (errorMessage != null)
			{
				// Shows a modal error dialog with no title, owned by the shared option component.
				GUIUtils.createMessageDialog(
						null, 
						errorMessage,
						JOptionPane.ERROR_MESSAGE, 
						-1,
						ctx,
						wsContext.getOptionComponent()).setVisible(true);
				// Makes doNonUILogic return null, which doUpdateUILogic ignores, so nothing is
				// sent or shown.
				this.continueProcess = false;
			}
		}
		
		/**
		 * Returns null when validation failed, Boolean.FALSE when the server returns no keystore,
		 * or the keystore on success. It reads the form through getCertificateInformation, which
		 * also replaces wsClientCertificate before the request.
		 */
		protected Object doNonUILogic()
		{
			if (!this.continueProcess)
			{
				return null;
			}
			WSKeystore wsKeystore = ctx.getAccess().getNOCAccess().generateWSClientSelfSignedCertificate(getCertificateInformation());
			if (wsKeystore == null)
			{
				return Boolean.FALSE;
			}

			// Log Generate certificate
			ctx.getLog().logExec("logx_ws_client_certificate_configuration");
			// The generation is logged only when the server returned a keystore.
			return wsKeystore;
		}
		
		/**
		 * On a WSKeystore it copies the certificate and keystore into the wsClientCertificate
		 * built in doNonUILogic, then shows the certificate, which enables the save button. On
		 * Boolean.FALSE it shows the server error message, and on null it does nothing.
		 */
		protected void doUpdateUILogic(final Object obj)
		{
			if (obj instanceof WSKeystore)
			{
				WSKeystore wsKeystore = (WSKeystore) obj; 
				wsClientCertificate.setCertificate(wsKeystore.getCertificateFile());
				wsClientCertificate.setKeystore(wsKeystore.getKeystoreFile());
				// Display certificate
				taCertificate.setText(getCertificateString());
				
			}
			else if (obj instanceof Boolean)
			{
				if (!(Boolean)obj)
				{
					GUIUtils.showServerErrorMessage(ctx);
				}
			}
		}
		
		/**
		 * Returns false.
		 */
		public boolean shouldDisplayMessage()
		{
			return false;
		}
		
		/**
		 * Runs the same checks in the same order as doInitUILogic, but shows no dialog: it returns
		 * an empty string at the first failing check and null only when all pass.
		 */
		public String validate()
		{
			String validityPeriod = tfValidityPeriod.getText();
			String state = tfState.getText();
			String city = tfCity.getText();
			String company = tfCompanyName.getText();
			String division = tfDivisionName.getText();
			String domain = tfDomainName.getText();
			char[] challengePass = pfChallengePassword.getPassword();
			String email = tfAdminEmail.getText();
			char[] keystorePass = pfKeystorePassword.getPassword();
			
			if (ValidationUtils.checkEmptyString(validityPeriod))
			{
				return "";
			}
			else if (!ValidationUtils.checkNumeric(validityPeriod))
			{
				return "";
			}
			else if (ValidationUtils.checkEmptyString(state))
			{
				return "";
			}
			else if (ValidationUtils.checkEmptyString(city))
			{
				return "";
			}
			else if (ValidationUtils.checkEmptyString(company))
			{
				return "";
			}
			else if (ValidationUtils.checkEmptyString(division))
			{
				return "";
			}
			else if (ValidationUtils.checkEmptyString(domain))
			{
				return "";
			}
			else if (ValidationUtils.checkEmptyString(new String(challengePass)))
			{
				return "";
			}
			else if (ValidationUtils.checkEmptyString(email))
			{
				return "";
			}
			else if (!ValidationUtils.validateMail(email)) 
			{
				return "";
			}
			else if (ValidationUtils.checkEmptyString(new String(keystorePass)))
			{
				return "";
			}
			
			return null;
		}
	}

	/**
	 * The save button's action. doInitUILogic picks the target file, doNonUILogic writes the
	 * keystore to it, and doUpdateUILogic reports the outcome; saveFile carries the choice between
	 * phases, and null means do nothing.
	 */
	private class SaveCertificateToFileAction extends WebServicesClientHeavyAction
	{
		private static final long serialVersionUID = 0L;

		private File saveFile = null;
		
		public SaveCertificateToFileAction()
		{
			super(ConfigureWebServicesClientMainPane.this.ctx, ConfigureWebServicesClientMainPane.this.wsContext, ConfigureWebServicesClientMainPane.this.ctx.getResourceBundle().getString("btn_save_to_file"));
		}

		protected String getStatusMessage()
		{
			return "";
		}
		
		/**
		 * Shows a save dialog limited to .p12 files and leaves the chosen file in saveFile, or
		 * null when there is no keystore or the user gives up.
		 */
		protected void doInitUILogic()
		{
			// Without a generated keystore there is nothing to save, so no dialog is shown.
			if ((wsClientCertificate == null) || (wsClientCertificate.getKeystore() == null))
			{
				saveFile = null;
				return;
			}

			final JFileChooser saveFileChooser = new JFileChooser();
			saveFileChooser.setAcceptAllFileFilterUsed(false);
			CustomFileFilter fileFilter = new CustomFileFilter();
			fileFilter.addExtension(P12_FILE_EXTENTION);
			fileFilter.setDescription(ctx.getResourceBundle().getString("cff_p12_file_filter"));
			saveFileChooser.setFileFilter(fileFilter);

			int returnVal = JOptionPane.CANCEL_OPTION;

			// returnVal starts at CANCEL_OPTION, so the loop runs at least once and repeats only
			// while it stays CANCEL_OPTION. The overwrite prompt has Yes, No and Cancel: Yes
			// returns 0, which equals OK_OPTION, so the file is kept; No returns 1, which ends the
			// loop with saveFile null; Cancel returns 2, which reopens the chooser.
			while (returnVal == JOptionPane.CANCEL_OPTION) {
				try {
					// Cancelling the chooser itself returns at once with saveFile null, so no file
					// is written.
					if (saveFileChooser.showSaveDialog(ctx.getOptionComponent()) == JFileChooser.APPROVE_OPTION) {

						saveFile = saveFileChooser.getSelectedFile();
						String fileName = saveFile.getAbsolutePath();

						// The test is on the lower-cased path. For example, "report" becomes
						// "report.p12", while "Cert.P12" is kept as it is.
						if (!fileName.toLowerCase().endsWith(P12_FILE_EXTENTION)) {
							fileName = fileName + "." + P12_FILE_EXTENTION;
							saveFile = new File(saveFile.getAbsolutePath() + "." + P12_FILE_EXTENTION);
						}
						returnVal = JOptionPane.OK_OPTION;
						// An existing file needs confirmation; a new file ends the loop right away
						// with returnVal set to OK_OPTION.
						if (saveFile.exists()) {
							returnVal = JOptionPane.showConfirmDialog(wsContext.getOptionComponent(),
									ctx.getResourceBundle().getString("msg_file_exist_overwrite"));

							if (returnVal != JOptionPane.OK_OPTION) {
								saveFile = null;
							}
						}
					}
					else {
						saveFile = null;
						return;
					}
				}
				catch (Exception e)
				{
				}
			}
		}

		/**
		 * Writes the keystore bytes to saveFile, overwriting any content there. It returns TRUE on
		 * success and FALSE if the file cannot be opened or written; null means no file was
		 * chosen, and doUpdateUILogic then shows nothing.
		 */
		protected Object doNonUILogic()
		{
			if (saveFile == null)
			{
				return null;
			}
			
			try
			{
				FileOutputStream fos = new FileOutputStream(saveFile);
				fos.write(wsClientCertificate.getKeystore());
				fos.flush();
				fos.close();
			} 
			catch (FileNotFoundException e) 
			{
				return Boolean.FALSE;
			} 
			catch (IOException e)
			{
				return Boolean.FALSE;
			}
			
			return Boolean.TRUE;
		}
		
		/**
		 * TRUE shows the saved-successfully dialog and FALSE the error dialog, both titled with
		 * msg_saving_certificate; a null result shows nothing.
		 */
		protected void doUpdateUILogic(final Object obj)
		{
			if (obj instanceof Boolean)
			{
				if ((Boolean)obj)
				{
					// Display dialog box for successfully saved file.
					GUIUtils.createMessageDialog(
							ctx.getResourceBundle().getString("msg_saving_certificate"),
							ctx.getResourceBundle().getString("msg_success_saving_file"),
							JOptionPane.INFORMATION_MESSAGE, 
							-1,
							ctx,
							wsContext.getOptionComponent()).setVisible(true);
				}
				else
				{
					// Display dialog box to indicate error saving to file
					GUIUtils.createMessageDialog(
							ctx.getResourceBundle().getString("msg_saving_certificate"),
							ctx.getResourceBundle().getString("msg_error_saving_file"),
							JOptionPane.ERROR_MESSAGE, 
							-1,
							ctx,
							wsContext.getOptionComponent()).setVisible(true);
				}
			}
		}
	}
}

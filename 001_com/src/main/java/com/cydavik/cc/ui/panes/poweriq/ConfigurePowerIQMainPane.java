/*
 * Builds the shared Swing form for adding or editing a PowerIQ appliance: connection fields,
 * either typed credentials or a cached service account, a one-row search filter table and a
 * node-creation policy, plus test, synchronize, add and update actions. The constructor only
 * stores state and fills the filter map; initComponents builds every widget the other methods
 * read, so it has to run before any of them. getPowerIQData turns the form into a new PowerIQ and
 * setPowerIQData fills the form from one, and all inner actions go through these two. Each action
 * runs as a CCProgressAction that locks the window with a glass pane, reports validation into the
 * header and calls the appliance and configuration services on the context. powerIQ holds the
 * appliance last added or edited, and lastSavedPowerIQ holds the copy that lets an unchanged edit
 * skip the server call.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.bl.objects.dto.KeyValuePair;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ApplianceAccess;
import com.cydavik.cc.ui.connection.CancelOperationDialog;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.main.CommandCenterStatusBar;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.panes.common.CCResultsDialog;
import com.cydavik.cc.ui.panes.common.CCResultsPane;
import com.cydavik.cc.ui.panes.webservices.ConfigureWebServicesClientToolbar;
import com.cydavik.cc.ui.utils.EnabledFieldsFocusTraversalPolicy;
import com.cydavik.cc.ui.utils.GlassPane;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.actions.Progressor;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;
import com.cydavik.cc.ui.utils.renderers.ComboBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Acts as its own Progressor by forwarding to the status bar, and as the ItemListener of the
 * service-account check box; itemStateChanged casts the event source to JCheckBox because that box
 * is the only component it is registered on.
 */
public abstract class ConfigurePowerIQMainPane extends JPanel implements Progressor, ActionListener, ItemListener {

	/**
	 * Maximum number of characters getValidateMessage accepts in the filter value cell; it is also
	 * passed into the error message text.
	 */
	protected static final int SEARCH_VALUE_LENGTH = 255;
	protected final static String CMD_CLOSE = "CMD_CLOSE";
	protected CCContext ctx;
	/**
	 * Shared with the toolbar and given this pane and the status bar, so other parts of the window
	 * can reach both.
	 */
	protected ConfigurePowerIQContext piqContext;

	protected BaseHeaderPane header;
	protected CommandCenterStatusBar statusBar; 
	
	/**
	 * Built over pnlMiddle only after the header and form exist, so it covers the fields rather
	 * than the toolbar or status bar.
	 */
	protected ValidatorController validatorController;

	protected ConfigureWebServicesClientToolbar toolBar;

	protected JPanel pnlMiddle;
	protected LimitedLengthTextField powerIQName;
	protected LimitedLengthTextField powerIQHostName;
	protected IntTextField tfHeartBeat;
	/**
	 * Read-only field that initValues sets to 443; getPowerIQData parses it as the TCP port, so it
	 * must always hold digits.
	 */
	protected BTextField powerIQPort;
	
	
	/**
	 * Switches between typed credentials and a cached service account; it is disabled when the
	 * cache has no accounts.
	 */
	protected JCheckBox chkServiceAccounts;
	/**
	 * Its first item is an empty string, which means no account is chosen and fails validation
	 * while the check box is ticked.
	 */
	protected JComboBox cmbServiceAccounts;
	private JLabel lblServiceAccountName;
	
	protected LimitedLengthTextField tfUserName;
	protected LimitedLengthPasswordField tfPassword;
	protected LimitedLengthTextArea taDescription;
	/**
	 * The order in which components are added here is the order keyboard focus follows, through
	 * the traversal policy set in createComponentsPane.
	 */
	protected List tabComponents;
	
	/**
	 * Null means the appliance has not been added yet; SynchPowerIQAction checks this to decide
	 * between adding and updating.
	 */
	protected PowerIQ powerIQ;
	/**
	 * Baseline for executeSave's change check; within this class it is only created by
	 * SynchPowerIQAction after a first add.
	 */
	protected PowerIQ lastSavedPowerIQ;

	protected JPanel pnlButtons;

	// Filter rules for device names when synching
	protected JRadioButton btnConsolidate;
	protected JRadioButton btnRename;
	protected JRadioButton btnReject;

	/**
	 * Returned by getSynchPolicy when no radio button is selected, e.g. before setSynchPolicy has
	 * run.
	 */
	protected static String DEFAULT_PIQ_NODE_CREATION_POLICY = "REJECT";
	
	/**
	 * This class never assigns btnOK or btnDelete; SynchPowerIQAction swaps btnOK's action and
	 * enables btnDelete after a first add, so both must be set before a new appliance is
	 * synchronized.
	 */
	@PIQOKButtonAnn
	protected JButton btnOK;
	protected JButton synchButton;
	@PIQDeleteButtonAnn
	protected JButton btnDelete;

	// Synchronization Filter//
	public static final String FILTER_FIELD_NONE = "None";
	/**
	 * Display labels for the filter Field column; fieldValuesMap maps each one to the name stored
	 * on the PowerIQ.
	 */
	public static final String FILTER_FIELD_NAME = "Name";
	public static final String FILTER_FIELD_CUSTOMER = "Customer";
	public static final String FILTER_FIELD_DEVICE_TYPE = "DeviceType";
	public static final String FILTER_FIELD_CUSTOM_FIELD_1 = "CustomField1";
	public static final String FILTER_FIELD_CUSTOM_FIELD_2 = "CustomField2";
	public static final String FILTER_FIELD_EXTERNAL_KEY = "ExternalKey";
	
	/**
	 * Operator values are stored on the PowerIQ exactly as shown in the Operator column.
	 */
	public static final String FILTER_OPERATOR_LIKE = "LIKE";
	public static final String FILTER_OPERATOR_EQUAL = "EQUAL";
	private JTable tableSearchFilter;
	// hold display + values for filter select
	private Map<String, String> fieldValuesMap;
	/**
	 * Replaced on every lockUI call; unlockUI unmounts only the latest one, so lock and unlock
	 * calls must pair up.
	 */
	private GlassPane glassPane;
	
	public ConfigurePowerIQMainPane(CCContext ctx, ConfigurePowerIQContext context, PowerIQ piq) {
		this.ctx = ctx;
		this.piqContext = context;
		// Registers this pane with the shared context before any widget exists.
		this.piqContext.setMainPane(this);
		this.powerIQ = piq;
		lastSavedPowerIQ = null;
		this.putClientProperty("help_page", "configurePowerIQ.html");
		// The map must exist before createComponentsPane builds the Field combo from its keys.
		initializeValueMap();
	}

	/**
	 * Fills the label-to-name map, e.g. "CustomField1" maps to "custom_field_1" and "DeviceType"
	 * to "deviceType".
	 */
	private void initializeValueMap() {
		fieldValuesMap = new LinkedHashMap<String, String>();
		fieldValuesMap.put(FILTER_FIELD_NONE, "none");
		fieldValuesMap.put(FILTER_FIELD_NAME, "name");
		fieldValuesMap.put(FILTER_FIELD_CUSTOMER, "customer");
		fieldValuesMap.put(FILTER_FIELD_DEVICE_TYPE, "deviceType");
		fieldValuesMap.put(FILTER_FIELD_CUSTOM_FIELD_1, "custom_field_1");
		fieldValuesMap.put(FILTER_FIELD_CUSTOM_FIELD_2, "custom_field_2");
		fieldValuesMap.put(FILTER_FIELD_EXTERNAL_KEY, "externalKey");
	}


	/**
	 * Lays out the toolbar in row 0, the header plus form in row 1 and the status bar in row 3,
	 * then creates the validator and applies initValues once every field exists.
	 */
	public void initComponents() {
		setLayout(new GridBagLayout());
		
		// Toolbar//
		toolBar = new ConfigureWebServicesClientToolbar(ctx, piqContext);
		this.add(toolBar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		
		pnlMiddle = new JPanel(new GridBagLayout());
		
		// Header/
		header = new BaseHeaderPane(ctx, getTitle(), null);
		pnlMiddle.add(header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		
		// Main Panel//
		JPanel pnlComponents = createComponentsPane();
		pnlMiddle.add(pnlComponents, new GridBagConstraints(0, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		this.add(pnlMiddle, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0,0,0,0), 0, 0));
		
		// The progress methods forward to this bar, so they cannot be used before initComponents
		// has run.
		statusBar = new CommandCenterStatusBar(ctx);
		statusBar.setUserName(ctx.getAccess().getLoginID().getUsername());
		piqContext.setStatusBar(statusBar);
		this.add(statusBar, new GridBagConstraints(0,3,1,1,0.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new java.awt.Insets(0,0,0,0),0,0));
		
		
		// Validation//
		validatorController = new ValidatorController(pnlMiddle);
		// Runs last so it can set values on fields that now exist.
		initValues();
		
	}
	
	/**
	 * Lays fields out in two columns: the left cell reuses currentLine and the right cell
	 * post-increments it, so each pair shares a row. For example, the name and host labels sit on
	 * row 0, their fields on row 1, and the heartbeat and port labels on row 2.
	 */
	protected JPanel createComponentsPane () {
		JPanel pnlConfig = new JPanel(new GridBagLayout());
		int currentLine = 0;
		pnlConfig.setBorder(new TitledBorder(ctx.getResourceBundle().getString("tb_configuration")));
		tabComponents = new ArrayList();

		JLabel lblPowerIQName = new JLabel(
				ctx.getResourceBundle().getString("lbl_power_iq_device_name"));
		pnlConfig.add(lblPowerIQName, new GridBagConstraints(0, currentLine,
				1, 1, 0.2, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 1, 2), 0, 0));
		JLabel lblHostName = new JLabel(
				ctx.getResourceBundle().getString("lbl_host_name"));
		pnlConfig.add(lblHostName, new GridBagConstraints(1, currentLine++, 1,
				1, 0.2, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 1, 2), 0, 0));
		// The device name is capped at 32 characters, the host name at 255.
		powerIQName = new LimitedLengthTextField(32);
		powerIQName.putClientProperty("help_page",
				"configurePowerIQ.html#PowerIQName");
		tabComponents.add(powerIQName);
		powerIQName.setColumns(20);
		pnlConfig.add(powerIQName, new GridBagConstraints(0, currentLine, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 2, 2, 2), 0, 0));
		powerIQHostName = new LimitedLengthTextField(255);
		powerIQHostName
				.putClientProperty(
						"help_page",
						"configureWSClient.html#hostName");
		tabComponents.add(powerIQHostName);
		powerIQHostName.setColumns(20);
		pnlConfig.add(powerIQHostName, new GridBagConstraints(1, currentLine++,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 2, 2), 0, 0));
		JLabel lblHeartBeat = new JLabel(
				ctx.getResourceBundle().getString("fld_heartbeat_timeout_sx"));
		pnlConfig.add(lblHeartBeat, new GridBagConstraints(0, currentLine, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));
		JLabel lblPowerIQPort = new JLabel(
				ctx.getResourceBundle().getString("lbl_ws_port"));
		pnlConfig.add(lblPowerIQPort, new GridBagConstraints(1, currentLine++,
				1, 1, 0.2, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 1, 2), 0, 0));
		tfHeartBeat = new IntTextField();
		tfHeartBeat.setColumns(5);
		tfHeartBeat
				.putClientProperty(
						"help_page",
						"configurePowerIQ.html#vendorName");
		tabComponents.add(tfHeartBeat);
		pnlConfig.add(tfHeartBeat, new GridBagConstraints(0, currentLine, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 2, 1, 2), 0, 0));
		powerIQPort = new BTextField();
		powerIQPort.putClientProperty("help_page",
				"configurePowerIQ.html#hostName");
		// The port is shown but cannot be typed into; initValues or setPowerIQData supply its
		// value.
		powerIQPort.setEditable(false);
		powerIQPort.setColumns(6);
		tabComponents.add(powerIQPort);
		pnlConfig.add(powerIQPort, new GridBagConstraints(1, currentLine++, 1,
				1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 1, 2), 0, 0));
		
		// Service Accounts Provisioning//
		chkServiceAccounts = new JCheckBox(ctx.getResourceBundle().getString("chk_service_accounts"));
		chkServiceAccounts.setBorder(BorderFactory.createEmptyBorder());
		chkServiceAccounts.setBorderPainted(false);
		chkServiceAccounts.setFont(ctx.getDefaultFont());
		chkServiceAccounts.addItemListener(this);
		tabComponents.add(chkServiceAccounts);
		// The check box spans two rows so it sits beside both the account label and the account
		// combo in the right column.
		pnlConfig.add(chkServiceAccounts, new GridBagConstraints(0, currentLine, 1, 2, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 2, 2, 15), 0, 0));
		
		cmbServiceAccounts = new JComboBox();
		// Empty first entry stands for no account selected and is what the combo resets to when
		// the box is unticked.
		cmbServiceAccounts.addItem("");
		
		// Account names are added in the order the cache returns them.
		List <ServiceAccountEntry> lstServiceAccountNames = ctx.getServiceAccountsCache().getNewInstanceLstAll();
		Iterator <ServiceAccountEntry> it = lstServiceAccountNames.iterator();
		int c = 0;
		while (it.hasNext()) {
			cmbServiceAccounts.addItem (it.next().getServiceAccountName());
			c++;
		}
		
		tabComponents.add(cmbServiceAccounts);
		
		lblServiceAccountName = new JLabel(ctx.getResourceBundle().getString("cmb_service_accounts"));
		lblServiceAccountName.setFont(ctx.getDefaultConstantFont());
		// The label and the combo each advance currentLine, giving the two rows the check box
		// spans.
		pnlConfig.add(lblServiceAccountName, new GridBagConstraints(1, currentLine++, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 1, 2), 0, 0));
		
		pnlConfig.add(cmbServiceAccounts, new GridBagConstraints(1, currentLine++, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 1, 2), 0, 0));
		
		// The combo starts on the empty entry and stays disabled until itemStateChanged enables
		// it.
		cmbServiceAccounts.setSelectedItem("");
		cmbServiceAccounts.validate();
		cmbServiceAccounts.setEditable(false);
		cmbServiceAccounts.setEnabled(false);
		
		// With no cached accounts the check box cannot be ticked, so the user has to enter a user
		// name and password.
		if (lstServiceAccountNames == null || lstServiceAccountNames.size() == 0) {
			chkServiceAccounts.setEnabled(false);
        }
		/// Service Accounts Provisioning//
		
		JLabel lblUserName = new JLabel(
				ctx.getResourceBundle().getString("fld_user_name_required"));
		pnlConfig.add(lblUserName, new GridBagConstraints(0, currentLine, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 2, 1, 2), 0, 0));
		
		JLabel lblPassword = new JLabel(
				ctx.getResourceBundle().getString("fld_password_required"));
		pnlConfig.add(lblPassword, new GridBagConstraints(1, currentLine++, 1,
				1, 0.2, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 10, 1, 2), 0, 0));
		tfUserName = new LimitedLengthTextField(64);
		tabComponents.add(tfUserName);
		tfUserName.setColumns(20);
		tfUserName
				.putClientProperty(
						"help_page",
						"configurePowerIQ.html#UserName");
		pnlConfig.add(tfUserName, new GridBagConstraints(0, currentLine, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 2, 1, 2), 0, 0));
		tfPassword = new LimitedLengthPasswordField(64);
		tabComponents.add(tfPassword);
		tfPassword.setColumns(20);
		tfPassword
				.putClientProperty(
						"help_page",
						"configurePowerIQ.html#Password");
		pnlConfig.add(tfPassword, new GridBagConstraints(1, currentLine++, 1, 1,
				0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 10, 1, 2), 0, 0));
		JPanel descPanel = new JPanel();
		descPanel.setLayout(new GridBagLayout());
		JLabel lblDesc = new JLabel(
				ctx.getResourceBundle().getString("fld_description"));
		descPanel.add(lblDesc, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 1, 2), 0, 0));
		// Description is capped at 160 characters and wraps within three rows; its border moves to
		// the scroll pane so only one border is drawn.
		taDescription = new LimitedLengthTextArea(160);
		tabComponents.add(taDescription);
		taDescription.setLineWrap(true);
		taDescription.setRows(3);
		taDescription.setMinimumSize(taDescription.getPreferredSize());
		taDescription.setColumns(30);
		taDescription
				.putClientProperty(
						"help_page",
						"configurePowerIQ.html#Description");
		JScrollPane jspDescription = new JScrollPane(taDescription);
		jspDescription.setBorder(taDescription.getBorder());
		taDescription.setBorder(null);
		descPanel.add(jspDescription, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 2, 1, 2), 0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the description panel runs to the
		// end of its row.
		pnlConfig.add(descPanel, new GridBagConstraints(0, currentLine++, 0, 1,
				1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(10, 0, 1, 2), 0, 0));
		// Runs TestPowerIQAction, which tests the connection with the current form values without
		// saving anything.
		JButton testButton = new JButton(new TestPowerIQAction(ctx
				.getResourceBundle().getString("btn_test_connection")));
		pnlConfig.add(testButton, new GridBagConstraints(1, currentLine++, 0, 1,
				0.0, 0.0, GridBagConstraints.LINE_END,
				GridBagConstraints.NONE, new Insets(10, 2, 1, 2), 0, 0));
		tabComponents.add(testButton);

		// Synch Panel//
		JPanel pnlSynch = new JPanel(new GridBagLayout());
		pnlSynch.setBorder(new TitledBorder(ctx.getResourceBundle().getString("tb_synchronize")));
		
		int synchLine = 0;
		JLabel label = new JLabel(
				ctx.getResourceBundle().getString("lbl_piq_search_filter"));
		pnlSynch.add(label, new GridBagConstraints(0, synchLine++, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 1, 2), 0, 0));
		// The table has exactly one row; every filter getter and setter reads or writes row 0.
		tableSearchFilter = new JTable();
		tabComponents.add(tableSearchFilter);
		
		// Field labels come from the map keys, so their order follows initializeValueMap.
		String[] fieldValues = fieldValuesMap.keySet().toArray(new String[0]);
		String[] operatorValues = new String[] { FILTER_OPERATOR_LIKE, FILTER_OPERATOR_EQUAL};
		
		DefaultTableModel model = (DefaultTableModel) tableSearchFilter.getModel();
		// Adding each column with a one-element array creates the single row with the starting
		// values "None", "LIKE" and an empty value.
		model.addColumn("Field", new Object[] { fieldValues[0] } );
		model.addColumn("Operator", new Object[] { operatorValues[0] } );
		model.addColumn("Value", new Object[] { "" } );
		
		// set up the editor
		TableColumn col = tableSearchFilter.getColumnModel().getColumn(0);
		JComboBox cmbSearchFilterField = new JComboBox(fieldValues);
		col.setCellEditor(new DefaultCellEditor(cmbSearchFilterField));
		col.setCellRenderer(new ComboBoxTableCellRenderer());

		col = tableSearchFilter.getColumnModel().getColumn(1);
		JComboBox cmbSearchFilterOperator = new JComboBox(operatorValues);
		col.setCellEditor(new DefaultCellEditor(cmbSearchFilterOperator));
		col.setCellRenderer(new ComboBoxTableCellRenderer());
		// Commits an edit when focus leaves the table, so the getters see a typed value even if
		// the user clicks a button without pressing Enter.
		tableSearchFilter.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		JScrollPane paneKludge = new JScrollPane(tableSearchFilter);
		// Size the viewport to the single-row table
		tableSearchFilter.setPreferredScrollableViewportSize(tableSearchFilter.getPreferredSize());
		
		pnlSynch.add(paneKludge, new GridBagConstraints(0, synchLine++, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 1, 2), 0, 0));
		
		label = new JLabel(
				ctx.getResourceBundle().getString(
						"lbl_synchronization_policy"));
		pnlSynch.add(label, new GridBagConstraints(0, synchLine++, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 2, 1, 2), 0, 0));
		label = new JLabel(
				ctx.getResourceBundle()
						.getString("lbl_when_synchronizing"));
		pnlSynch.add(label, new GridBagConstraints(0, synchLine++, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 1, 2), 0, 0));

		// Synch policies//
		ButtonGroup group = new ButtonGroup();
		btnConsolidate = new JRadioButton(
				ctx.getResourceBundle().getString("cmb_consolidate_nodes"));
		tabComponents.add(btnConsolidate);
		btnRename = new JRadioButton(
				ctx.getResourceBundle().getString(
						"cmb_rename_duplicate_nodes"));
		tabComponents.add(btnRename);
		btnReject = new JRadioButton(
				ctx.getResourceBundle().getString("cmb_reject_duplicate_nodes"));
		tabComponents.add(btnReject);
		
		group.add(btnConsolidate);
		group.add(btnRename);
		group.add(btnReject);
		pnlSynch.add(btnConsolidate, new GridBagConstraints(0,
				synchLine++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 30, 0, 2), 0, 0));
		pnlSynch.add(btnRename, new GridBagConstraints(0, synchLine++, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 30, 2, 2), 0, 0));
		pnlSynch.add(btnReject, new GridBagConstraints(0, synchLine++, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 30, 2, 2), 0, 0));

		// Synch Button//
		synchButton = new JButton(new SynchPowerIQAction(ctx
				.getResourceBundle().getString("btn_synchronize_now")));
		pnlSynch.add(synchButton, new GridBagConstraints(1, synchLine++, 0, 1,
				0.0, 0.0, GridBagConstraints.LINE_END,
				GridBagConstraints.NONE, new Insets(10, 2, 1, 2), 0, 0));
		tabComponents.add(synchButton);

		// Buttons//
		pnlButtons = createButtons();
		
		JPanel pnlTop = new JPanel(new GridBagLayout());
		pnlTop.add(pnlConfig, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
				new Insets(10, 5, 1, 5), 0, 0));
		pnlTop.add(pnlSynch, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5,
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
				new Insets(10, 5, 1, 5), 0, 0));
		pnlTop.add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE,
				new Insets(4, 0, 4, 0), 0, 0));
		// Makes this pane a focus cycle root so Tab moves through tabComponents in the order they
		// were added above.
		setFocusCycleRoot(true);
		EnabledFieldsFocusTraversalPolicy containerFocusTraversalPolicy = new EnabledFieldsFocusTraversalPolicy(
				tabComponents);
		setFocusTraversalPolicy(containerFocusTraversalPolicy);
		// The whole form scrolls when the window is smaller than its preferred size.
		JScrollPane jspParent = new JScrollPane (pnlTop);
		JPanel compPanel = new JPanel(new GridBagLayout());
		compPanel.add (jspParent, new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));

		return compPanel;
	}
	
	@Override
	public void itemStateChanged (ItemEvent e) {
		JCheckBox chkServiceAccounts  = (JCheckBox) e.getSource();
		if (chkServiceAccounts.isSelected()) {
			tfUserName.setText("");
			tfUserName.setEnabled(false);
			tfPassword.setText("");
			tfPassword.setEnabled(false);
			
			cmbServiceAccounts.setEnabled(true);
		} else {
			tfUserName.setEnabled(true);
			tfPassword.setEnabled(true);
			cmbServiceAccounts.setSelectedItem("");
			cmbServiceAccounts.setEnabled(false);
		}
	}

	/**
	 * Mounts a new glass pane over this pane's root pane to block input while an action runs;
	 * BasePowerIQAction calls this in preExecute.
	 */
	protected void lockUI() {
		glassPane = new GlassPane(this.getRootPane());
		glassPane.setMounted(true);
	}
	
	protected void unlockUI() {
		glassPane.setMounted(false);
	}

	
	/**
	 * All progress calls pass straight to the status bar created in initComponents.
	 */
	@Override
	public void startProgressing(String msg) {
		statusBar.startProgressing(msg);
	}

	@Override
	public void stopProgressing() {
		statusBar.stopProgressing();
	}
	
	@Override
	public void stopProgressing(boolean keepPreviosMessage) {
		statusBar.stopProgressing(keepPreviosMessage);
	}

	@Override
	public void stopProgressing(String status) {
		statusBar.stopProgressing(status);		
	}

	/**
	 * Prints pnlMiddle only, which is the header and the form without the toolbar or status bar.
	 */
	public void print() {
		PrintUtilities.printComponent(pnlMiddle);
	}

	/**
	 * Called from createComponentsPane; the result is placed at the bottom of the form.
	 */
	protected abstract JPanel createButtons();
	
	/**
	 * Used for the header text and as the title of the add and policy-failure dialogs.
	 */
	protected abstract String getTitle();
	
	/**
	 * The port always starts at 443 and disabled; setPowerIQData can replace the text later.
	 */
	protected void initValues() {
		powerIQPort.setText("443");
		powerIQPort.setEnabled(false);
	}

	/**
	 * Maps the selected radio button to its policy string; it never returns null because the
	 * fallback is DEFAULT_PIQ_NODE_CREATION_POLICY.
	 */
	protected String getSynchPolicy() {
		if (btnConsolidate.isSelected())
			return "CONSOLIDATE";
		else if (btnRename.isSelected())
			return "RENAME";
		else if (btnReject.isSelected())
			return "REJECT";
		else
			return DEFAULT_PIQ_NODE_CREATION_POLICY;
	}

	/**
	 * Any value other than "CONSOLIDATE" or "RENAME", including null from a server with no saved
	 * setting, selects Reject.
	 */
	protected void setSynchPolicy(String policy) {
		if ("CONSOLIDATE".equals(policy))
			btnConsolidate.setSelected(true);
		else if ("RENAME".equals(policy))
			btnRename.setSelected(true);
		else // "REJECT"
			btnReject.setSelected(true);
	}

	/**
	 * Asks the server for the single PIQ_NODE_CREATION_POLICY setting and returns its value or
	 * null.
	 */
	protected String getSavedSynchPolicy() {
		ArrayList items = new ArrayList(1);
		items.add("PIQ_NODE_CREATION_POLICY");
		// The map is null when the server has no such setting yet (or the call failed).
		Map settings = ctx.getAccess().getConfigurationAccess().getConfiguration(items);
		return settings == null ? null : (String)settings.get("PIQ_NODE_CREATION_POLICY");
	}

	/**
	 * Initalize the synch policy from server.
	 */
	protected void initSynchPolicy() {
		// Reads the server setting and reflects it in the radio buttons, falling back to Reject
		// when none is saved.
		setSynchPolicy(getSavedSynchPolicy());
	}

	/**
	 * Returns true when nothing needed writing, otherwise the result of setConfiguration.
	 * getSynchPolicy is never null, so the comparison is made on its side and a null saved value
	 * always leads to a write.
	 */
	protected boolean saveSynchPolicy() {
		// Skips the server write when the policy is unchanged; a server with no saved policy yet
		// gets the one chosen here.
		if (getSynchPolicy().equals(getSavedSynchPolicy()))
			return true;
		HashMap settings = new HashMap();
		settings.put("PIQ_NODE_CREATION_POLICY", getSynchPolicy());
		return ctx.getAccess().getConfigurationAccess().setConfiguration(settings);
	}
	
	/**
	 * Translates the label in the Field cell into its stored name, e.g. "DeviceType" becomes
	 * "deviceType"; a label missing from the map gives null.
	 */
	protected String getSearchFilterField() {
		return fieldValuesMap.get((String)tableSearchFilter.getValueAt(0, 0));
	}

	/**
	 * Expects a display label, not a stored name; setPowerIQData converts with getKeyFromValue
	 * before calling this.
	 */
	protected void setSearchFilterField(String field) {
		tableSearchFilter.setValueAt(field, 0, 0);
	}

	protected String getSearchFilterOperator() {
		return (String)tableSearchFilter.getValueAt(0, 1);
	}

	protected void setSearchFilterOperator(String operator) {
		tableSearchFilter.setValueAt(operator, 0, 1);
	}

	/**
	 * The Value cell is read and written through the table model rather than the table view.
	 */
	protected String getSearchFilterValue() {
		return (String)tableSearchFilter.getModel().getValueAt(0,  2);
	}

	protected void setSearchFilterValue(String value) {
		tableSearchFilter.getModel().setValueAt(value, 0, 2);
	}

	
	/**
	 * Starts from a copy of powerIQ when one exists, so values the form does not show carry over,
	 * then overwrites them with the form. The heartbeat and port are parsed with Integer.valueOf,
	 * which throws on empty or non-numeric text, so callers validate first.
	 */
	protected PowerIQ getPowerIQData() {
		PowerIQ piq = new PowerIQ();
		if (powerIQ != null) {
			piq.copyValuesFrom(powerIQ, true);
		}
		piq.setIpAddress(powerIQHostName.getText());
		piq.setName(powerIQName.getText());
		piq.setCheckInterval(Integer.valueOf(tfHeartBeat.getText()));
		piq.setTcpPortNumber(Integer.valueOf(powerIQPort.getText()));
		
		//
		// Populate the field, operator and value
		//
		piq.setField(getSearchFilterField());
		piq.setOperator(getSearchFilterOperator());
		piq.setValue(getSearchFilterValue());		
				
		// Service-account mode clears the stored credentials, and credential mode clears the
		// account name, so only one of the two is ever sent.
		if (chkServiceAccounts.isSelected()) {
			piq.setAccessPassword (null);
			piq.setAccessUsername (null);
			piq.setServiceAccountSelected(true);
			piq.setServiceAccountName(cmbServiceAccounts.getSelectedItem().toString());
		} else {
			piq.setAccessUsername (tfUserName.getText());
			piq.setAccessPassword (new String (tfPassword.getPassword()));
			piq.setServiceAccountSelected(false);
			piq.setServiceAccountName(null);
		}
		piq.setDescription(taDescription.getText());
		return piq;
	}

	/**
	 * Fills the form from a PowerIQ. In service-account mode the combo is set first and the check
	 * box is ticked afterwards; the resulting itemStateChanged call clears and disables the user
	 * and password fields.
	 */
	protected void setPowerIQData(final PowerIQ piq) {
		powerIQHostName.setText(piq.getIpAddress());
		powerIQName.setText(piq.getName());
		tfHeartBeat.setText(Integer.toString(piq.getCheckInterval()));
		powerIQPort.setText(Integer.toString(piq.getTcpPortNumber()));
		if (piq.getServiceAccountSelected() != null && piq.getServiceAccountSelected() == true) {
			cmbServiceAccounts.setEnabled(true);
			cmbServiceAccounts.setSelectedItem(piq.getServiceAccountName());
			chkServiceAccounts.setSelected(true);
		} else {
			tfUserName.setText(piq.getAccessUsername());
			tfPassword.setText(piq.getAccessPassword());
		}
		taDescription.setText(piq.getDescription());

		// Stored filter names are turned back into labels, e.g. "custom_field_2" shows as
		// "CustomField2"; an unknown name puts null in the cell.
		setSearchFilterField(getKeyFromValue(piq.getField()));
		setSearchFilterOperator(piq.getOperator());
		setSearchFilterValue(piq.getValue());
	}

	/**
	 * Extends AddPowerIQAction so that a new appliance can be added through super.execute before
	 * it is synchronized.
	 */
	protected class SynchPowerIQAction extends AddPowerIQAction {
		public SynchPowerIQAction(String name) {
			super(name);
		}

		@Override
		protected String getStatusMessage() {
			return ctx.getResourceBundle().getMessage("stm_synchronizing_poweriq",
					new String[] { ConfigurePowerIQMainPane.this.powerIQName.getText() });
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object execute() {
			// A null powerIQ means a new appliance: it is added first, and any non-null result
			// from the add is returned as the error.
			if (ConfigurePowerIQMainPane.this.powerIQ == null) {
				// Add new PowerIQ (no nodes yet!)
				Object addResult = super.execute();
				if (addResult != null)
					return addResult;	// return error, couldn't add node
				
				// Added the PIQ successfully!
				ConfigurePowerIQMainPane.this.btnOK.setAction(new UpdatePowerIQAction(ConfigurePowerIQMainPane.this.btnOK.getText()));
				ConfigurePowerIQMainPane.this.btnDelete.setEnabled(true);
				// Now, save this data so we have something to sync with
				ConfigurePowerIQMainPane.this.powerIQ = getPowerIQData();
				ConfigurePowerIQMainPane.this.lastSavedPowerIQ = new PowerIQ();
				ConfigurePowerIQMainPane.this.lastSavedPowerIQ.copyValuesFrom(ConfigurePowerIQMainPane.this.powerIQ, true);
			} else {
				// Uses executeSave rather than execute so the update saves without closing the
				// window before the sync runs.
				UpdatePowerIQAction update = new UpdatePowerIQAction(
						(String) getValue(NAME));
				Object result = update.executeSave();
				// if not successful then we return unsuccessful
				if (result != null)
					return result;
			}

			// The filter field, operator and value come from powerIQ, which both branches above
			// have just refreshed from the form.
			Collection<KeyValuePair<String, String>> results = 
				ctx.getAccess().getApplianceAccess().syncPowerIQITDevices(false, getPowerIQData(), 
						ConfigurePowerIQMainPane.this.powerIQ.getField(), 
						ConfigurePowerIQMainPane.this.powerIQ.getOperator(), 
						ConfigurePowerIQMainPane.this.powerIQ.getValue());
			
			final String dialogTitle = ctx.getResourceBundle().getMessage(
					"title_synchronization_status", 
					new String[] { ConfigurePowerIQMainPane.this.powerIQName.getText() });
			
			// A null result shows an error, an empty collection shows nothing, and otherwise each
			// result line is listed with REJECT and ERROR keys in red and any other key in black.
			if (results == null) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						ctx.getResourceBundle().getString("msg_piq_no_synch_results"),
						dialogTitle, JOptionPane.ERROR_MESSAGE);
			} else if (results.size() > 0) {
				final CCResultsDialog dialog = new CCResultsDialog(ctx, 
						dialogTitle);

				for (Iterator iterator = results.iterator(); iterator.hasNext();) {
					KeyValuePair<String, String> nodeResult = (KeyValuePair<String, String>) iterator.next();
					
					CCResultsPane.CCResultsColour colour = CCResultsPane.CCResultsColour.BLACK;
					if ("REJECT".equals(nodeResult.getKey()))
						colour = CCResultsPane.CCResultsColour.RED;
					else if ("ERROR".equals(nodeResult.getKey()))
						colour = CCResultsPane.CCResultsColour.RED;
					
					// The last argument is true only for the final line, when the iterator has
					// nothing left.
					dialog.addTextLineColoured(nodeResult.getValue(),
							colour, !iterator.hasNext());
				}
				dialog.redisplayText();
			}

			// Returns null even when the sync reported no results, since that case was already
			// shown to the user.
			return null;
		}
		
		/**
		 * No message when synchronization is done. The displayed result list should be enough.
		 * 
		 * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#shouldDisplayMessage()
		 */
		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
	}

	/**
	 * Base for all form actions: it locks the UI around each run and puts validation messages in
	 * the header.
	 */
	protected abstract class BasePowerIQAction extends CCProgressAction
			implements Validator {
		public BasePowerIQAction(String name) {
			super(ConfigurePowerIQMainPane.this.ctx, name);
		}

		@Override
		protected void preExecute() {
			// The UI is locked before the progress action's own set-up begins.
			lockUI();
			super.preExecute();
		}
		
		@Override
		protected void postExecute(Object obj, String status,
				boolean keepPreviousStatusBarMessage) {
			// The UI is unlocked only after the progress action has finished its own wrap-up.
			super.postExecute(obj, status, keepPreviousStatusBarMessage);
			unlockUI();
		}

		/**
		 * No message is displayed after all actions for PowerIQ operations.
		 * 
		 * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#shouldDisplayMessage()
		 */
		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
		
		/**
		 * Always shows the information icon; with no error the header shows the general hint, and
		 * the returned message is null.
		 */
		@Override
		public String validate() {
			Icon icon = UIManager.getIcon("OptionPane.informationIcon");
			String message = getValidateMessage();
			if (message == null) {// no validation error: show the general hint
				header.setError(ctx.getResourceBundle().getString(
						"hdr_piq_config_general"), icon);
			} else {
				header.setError(message, icon);
			}
			return message;
		}

		/**
		 * Returns the first failing check in this order: name missing, name format, host missing,
		 * host address (which depends on the session's DNS setting), heartbeat outside 30 to
		 * 50000, then the account or the user name and password. For example, a heartbeat of "20"
		 * returns the heartbeat message.
		 */
		public String getValidateMessage() {
			if (ValidationUtils.checkEmptyString(powerIQName.getText())) {
				return ctx.getResourceBundle().getString("hdr_piq_config_name");
			} else if (!ValidationUtils.validateDeviceName(powerIQName.getText())) {
				return ctx.getResourceBundle().getString("hdr_add_appliance_name_wrong");
			} else if (ValidationUtils.checkEmptyString(powerIQHostName.getText())) {
				return ctx.getResourceBundle().getString("hdr_piq_config_host");
			} else if (!ValidationUtils.validateAddress(powerIQHostName.getText(), 
					ctx.getAccess().getLoginSession().getDnsEnabled())) {
				return ctx.getResourceBundle().getString("hdr_add_appliance_address_wrong");
			} else if (ValidationUtils.checkEmptyString(tfHeartBeat.getText()) ||
					!ValidationUtils.validateIntInRange(tfHeartBeat.getText(), 30, 50000)) {
				return ctx.getResourceBundle().getString("hdr_piq_config_hb");
			} else { 
				// Only one credential source is checked: the combo when the box is ticked,
				// otherwise the user name and then the password.
				if (chkServiceAccounts.isSelected() ) {
					if (ValidationUtils.checkEmptyString(cmbServiceAccounts.getSelectedItem().toString())) {
						return ctx.getResourceBundle().getString("hdr_piq_config_sa");
					}
				} else { //service account is not chosen
					if (ValidationUtils.checkEmptyString(tfUserName.getText())) {
						return ctx.getResourceBundle().getString("hdr_piq_config_user");
					} else if (ValidationUtils.checkEmptyString(new String(tfPassword.getPassword()))) {
						return ctx.getResourceBundle().getString("hdr_piq_config_password");
					}
				}
			} 
			
			// Runs only when every check above passed, because each of those returns early.
			if(ValidationUtils.isLengthBiggerThan(getSearchFilterValue(), SEARCH_VALUE_LENGTH)) {
				return ctx.getResourceBundle().getMessage("hdr_piq_config_search_value",
						new Object[] { SEARCH_VALUE_LENGTH });
				
			}
			
			return null;
		}
	}

	protected class AddPowerIQAction extends BasePowerIQAction {
		/** Default version ID */
		private static final long serialVersionUID = 1791940544724722657L;

		public AddPowerIQAction(String name) {
			super(name);
		}

		@Override
		protected String getStatusMessage() {
			return ctx
					.getResourceBundle()
					.getMessage("stm_add_dominion_ksx_device",
							new String[] { powerIQName.getText() });
		}

		@Override
		protected Object execute() {
			// The cancel dialog lets the user abort the add while addAppliance runs.
			PowerIQ piq = getPowerIQData();
			Appliance app = null;
			CancelOperationDialog dialog = new CancelOperationDialog(ctx, getTitle(), getStatusMessage());
			try {
				app = ctx.getAccess().getApplianceAccess().addAppliance(
						piq, null, null, false, dialog, null, null);
			} catch (OperationCanceledException e) {
				e.printStackTrace();
			}
			if (app == null) {
				return Boolean.FALSE;
			}
			// A plain add closes the add dialog; a synchronize keeps it open so the sync can
			// follow.
			if (!(this instanceof SynchPowerIQAction))
				// Close the dialog for new
				ctx.getWindowsManager().destroyWindow(AddPowerIQDialog.class);
			ctx.getLog().logExec("logx_add_device", new Object[] { app.getName() });

			// The policy is saved after the appliance is added; a failure here only shows a
			// warning and the add still counts as successful.
			if (!saveSynchPolicy())
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						ctx.getResourceBundle().getString("msg_piq_synch_policy_save_fail"),
						getTitle(), JOptionPane.ERROR_MESSAGE);

			// The added appliance becomes powerIQ, which SynchPowerIQAction then relies on.
			powerIQ = (PowerIQ)app;
			return null;
		}
		
		@Override
		protected void onError(Object obj) {
			//handle cancel operations
			if (obj instanceof OperationCanceledException) {
				final int status = ((OperationCanceledException)obj).getStatus();
				switch (status) {
					case 1:{
						JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
								ctx.getResourceBundle().getString("msg_cancelled"));
						break;
					}
					case 2:{
						JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
								ctx.getResourceBundle().getString("msg_cannot_cancel"));
						break;
					}
					case 3:{
						JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
								ctx.getResourceBundle().getString("msg_cannot_cancel"));
						break;
					}
					case 4:{
						JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
								ctx.getResourceBundle().getString("msg_operation_canceled_unexprected_problem"),
								ctx.getResourceBundle().getString("msg_error"),
						        JOptionPane.ERROR_MESSAGE);
						break;
					}
					default: break;
				}
				return;
			}
			super.onError(obj);
		}
	}

	/**
	 * Tests the current form values against the appliance without saving them.
	 */
	protected class TestPowerIQAction extends BasePowerIQAction {
		TestPowerIQAction(String name) {
			super(name);
		}

		@Override
		protected String getStatusMessage() {
			return ctx.getResourceBundle().getString(
					"stm_testing_poweriq_connection");
		}

		@Override
		protected Object execute() {
			// The dialog type follows isSuccessful, and a null result shows the default error
			// message; the action returns null either way.
			ApplianceAccess.PowerIQTestResultData testResult = ctx.getAccess()
					.getApplianceAccess().testPowerIQConnection(getPowerIQData());
			if (testResult != null) {
				JOptionPane.showMessageDialog(ConfigurePowerIQMainPane.this, 
						testResult.getResultString(), 
						ctx.getResourceBundle().getString("title_test_connection"),
						testResult.isSuccessful() ? 
								JOptionPane.INFORMATION_MESSAGE : 
								JOptionPane.ERROR_MESSAGE);	
			} else {
				JOptionPane.showMessageDialog(ConfigurePowerIQMainPane.this, ctx
						.getResourceBundle().getString("dem_default"),
						ctx.getResourceBundle().getString("title_test_connection"),
						JOptionPane.ERROR_MESSAGE);
			}
			return null;
		}
	}

	/**
	 * Saves changes to an existing appliance and closes the window that belongs to the concrete
	 * pane.
	 */
	protected class UpdatePowerIQAction extends BasePowerIQAction {
		public UpdatePowerIQAction(String name) {
			super(name);
		}

		@Override
		protected String getStatusMessage() {
			return ctx.getResourceBundle().getString("stm_edit_device");
		}

		/**
		 * Executes editing without closing any panes etc.
		 * Used by synchronization as well.
		 * 
		 * @return null if no error, error message otherwise
		 */
		protected Object executeSave() {
			// The policy is saved first, even when the appliance itself has not changed; a failure
			// only warns.
			if (!saveSynchPolicy())
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						ctx.getResourceBundle().getString("msg_piq_synch_policy_save_fail"),
						getTitle(), JOptionPane.ERROR_MESSAGE);
			// If existing PIQ and no change in the data then nothing to save
			powerIQ = getPowerIQData();
			// No server call is made when the form matches the last saved copy.
			if ( powerIQ.isEqualTo(lastSavedPowerIQ)) {
				return null;
			}

			// There are changes, so update the node
			boolean succ = ctx.getAccess().getApplianceAccess().editAppliance(
					powerIQ, null, null, null);
			if (succ) {
				ctx.getLog().logExec(
								"logx_update_device",
								new Object[] {powerIQName.getText()});
				lastSavedPowerIQ.copyValuesFrom(powerIQ, true);
				return null;
			} 
			return Boolean.FALSE;
		}
		
		@Override
		protected Object execute() {
			// A failed save is returned as the error, so the window stays open with the user's
			// changes; only a saved edit closes it and shows the status pane.
			Object result = executeSave();
			if (result != null)
				return result;

			// An edit pane closes the edit dialog and any other pane closes the add dialog, then
			// the status pane shows the device name.
			if (ConfigurePowerIQMainPane.this instanceof EditPowerIQMainPane)
				ctx.getWindowsManager()
						.destroyWindow(EditPowerIQDialog.class);
			else
				ctx.getWindowsManager()
						.destroyWindow(AddPowerIQDialog.class);
			ctx.getStatusPane()
					.setStatus(
							ctx.getResourceBundle().getString(
									"ssm_device")
									+ " "
									+ powerIQName.getText(),
							ctx.getResourceBundle().getString(
									"ssm_edit_appliance"));
			ctx.getStatusPane().showPane();
			return null;
		}
	}

	/**
	 * Pairs a filter field with a value; both are set in the constructor and cannot be changed
	 * afterwards.
	 */
	public class FieldToValue {
		private String field;
		private String value;
		
		public FieldToValue(String f, String v) {
			this.field = f;
			this.value = v;
		}
		
		public String getField() {
			return field;
		}
		
		public String getValue() {
			return value;
		}

	}
	
	/**
	 * Reverse lookup from stored name to display label by scanning the map in order, e.g.
	 * "externalKey" gives "ExternalKey". A null or unmatched value gives null, and the map is
	 * rebuilt if it is missing.
	 */
	private String getKeyFromValue(String value) {
		if (fieldValuesMap == null) {
			initializeValueMap();
		}
		
		String[] labels = fieldValuesMap.keySet().toArray(new String[0]);
		for (int i=0; i<labels.length; i++) {
			if (fieldValuesMap.get(labels[i]).equals(value)) {
				return labels[i];
			}
		}
		return null;
	}
}

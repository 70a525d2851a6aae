/*
 * Builds and runs a two-tab Swing pane for SNMP settings. The agent tab covers the port, v1/v2
 * communities, v3 users and the advertised system attributes; the trap tab covers the trap enable
 * flags, v1/v2 and v3 destinations and a per-trap selection table. showPane checks permissions,
 * initNonUI fetches everything from the configuration access into a PaneData holder, and initUI
 * copies that holder into the widgets and four table models. The table models hold live DTO lists
 * that cell edits change in place; the two update actions validate those lists and the fields,
 * then send them back. The trap table shares two OID-keyed maps with the category checkboxes and
 * the header select-all checkbox, which keeps those controls in step with the per-trap flags.
 */
package com.cydavik.cc.ui.panes.setup.configuration;

import com.telmezo.plaf.TelmezoGradientDrawer;
import com.telmezo.plaf.TelmezoLookAndFeel;
import com.telmezo.plaf.TelmezoMainTabbedPaneUI;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentSystemGroup;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentUser;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapDefinition;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapHandlerConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapUser;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.resources.CCConstantsGUI;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.PasswordFieldTableCellRenderer;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class SNMPSetupPane extends BaseInTabbedPane {
	private static final long serialVersionUID = (long) 20081021;
	/**
	 * Category names compared with SNMPTrapDefinition.getCategory(). manageTrapSources files a
	 * trap whose category equals the first value under trapToCCCategory and any other category
	 * under trapToSysCategory. SelectSystemTrapsHeavyAction, however, touches only traps whose
	 * category equals the second value.
	 */
	public final String COMMANDCENTER_CATEGORY_TRAPS = "CommandCenter";
	public final String SYSTEM_CATEGORY_TRAPS = "System";
	/**
	 * Upper length bound used by the validators for destination hosts, communities and the three
	 * system attribute fields. Several of the editing fields are created with a smaller limit of
	 * their own, such as 32 characters.
	 */
	public final int MAX_TEXT_FIELD_TEXT_LENGTH = 255;
	/**
	 * Initial texts for the version and description labels; initUI replaces both with the values
	 * read from the agent configuration.
	 */
	public static final String SNMP_AGENT_VERSION = "v3";
	public static final String SNMP_AGENT_DESC_VALUE = "CC SNMP Agent";
	
	// UI Components
	private JPanel pnlTraps;
	
	/**
	 * Trap creation switch for the v1/v2 destinations. It enables the destinations panel and is
	 * copied into the config by buildSNMPConfig.
	 */
	private JCheckBox chkEnableSNMPNotification;

	private JPanel pnlSNMPSources;
	/**
	 * Agent-side protocol switches. The v2 box gates the community fields; either box enables the
	 * attribute panel; the v3 box gates the users table.
	 */
	private JCheckBox chkEnableSNMPv2;
	private JCheckBox chkEnableSNMPv3;
	/**
	 * Category checkboxes for the trap table. Their selected state is kept equal to "the category
	 * map is non-empty" by manageTrapSources.
	 */
	private JCheckBox chkSysLog;
	private JCheckBox chkCCLogger;

	/**
	 * Trap selection table; its model is snmpTrapsModel, and its header holds chkSelectAll through
	 * CheckBoxHeaderRenderer.
	 */
	private JTable tblSNMPTraps;
	private SNMPTrapsTableModel snmpTrapsModel;
	private SNMPV3AgentUserTableModel snmpv3AgentUserTableModel;

	private JButton btnSelectAll;
	private JButton btnClearAll;
	private JPanel pnlSNMPDestinations;
	private JTable tblDestinations;
	private SNMPTrapHandlersTableModel trapHandlersTableModel;
	
	private JLabel lblTrapDestinationHost;
	/**
	 * These destination fields are not placed directly in a panel. They are the cell editors of
	 * tblDestinations, so their limits apply while a cell is being edited.
	 */
	private JTextField tfTrapDestinationHost;
	private JLabel lblTrapDestinationPort;
	private IntTextField tfTrapDestinationPort;
	private JLabel lblManagerVersion;
	private JComboBox cmbManagerVersion;
	private JLabel lblManagerCommunity;
	private JTextField tfManagerCommunity;

	/**
	 * Cell editors for the seven columns of tblV3Destinations, in the same order as
	 * SNMPV3TrapUserTableModel's columns.
	 */
	private JTextField tfV3TrapNotifDestinationHost;
	private IntTextField tfV3TrapNotifDestinationPort;
	private JTextField tfV3TrapNotifSecurityName;
	private JComboBox cmbV3TrapNotifAuthProtocol;
	private LimitedLengthPasswordField tfV3TrapNotifAuthPassword;
	private JComboBox cmbV3TrapNotifPrivacyProtocol;
	private LimitedLengthPasswordField tfV3TrapNotifPrivacyPassword;
	
	private JCheckBox chkEnableSNMPv3Notification;
	private JButton btnAddV3TrapNotifSecManager;
	private JButton btnRemoveV3TrapNotifSecManager;
	private JPanel pnlSNMPv3Notif;
	private JPanel pnlV3NotifTrapDest;
	private JPanel pnlV3NotifTrapDestButtons;
	private JPanel pnlAgentccaa;
	/**
	 * Table of v3 trap destinations; each row is one SNMPTrapUser held in v3TrapUserTableModel.
	 */
	private JTable tblV3Destinations;
	private SNMPV3TrapUserTableModel v3TrapUserTableModel;
	private JTabbedPane tabPane;
	private JPanel pnlDestinationButtons;
	private JButton btnAddTrapDestination;
	private JButton btnRemoveTrapDestination;

	private JPanel pnlSNMPv3;
	private JPanel pnlAgentSecUser;
	private JPanel pnlSecManagerUserButtons;
	/**
	 * Agent v3 users table; the fields and combos declared below are its cell editors.
	 */
	private JTable tblSNMPV3SecUser;
	private JTextField tfAgentSecManagerName;
	private JComboBox cmbAgentAuthProtocol;
	private LimitedLengthPasswordField tfAgentAuthPassword;
	private JComboBox cmbAgentPrivacyProtocol;
	private LimitedLengthPasswordField tfAgentPrivacyPassword;
	private JButton btnAddAgentSecManager;
	private JButton btnRemoveAgentSecManager;

	/**
	 * Protocol names used as combo items and as defaults for new rows. The validators compare the
	 * privacy protocol with "NONE" after upper-casing, so the None value counts as no privacy.
	 */
	private final String MD5 = "MD5";
	private final String SHA = "SHA";
	private final String None = "None";
	private final String DES = "DES";
	private final String AES= "AES";
	
	private JButton btnUpdate;
	
	// Non UI
	private boolean snmpEnabled = false;
	/**
	 * Maps from OID to enabled trap, one map per category. allTrapsSelected compares their
	 * combined size with totalTrapsInTable, and the category checkboxes follow whether each map is
	 * empty.
	 */
	private Map trapToCCCategory = new HashMap();
	private Map trapToSysCategory = new HashMap();
	private SNMPTrapHandlerConfiguration newTrapHandler;
	/**
	 * Number of traps delivered by the last initUI call, used as the target count for the
	 * select-all state.
	 */
	int totalTrapsInTable = 0;
	private JPanel pnlAgent;
	private JLabel lblIPAddress;
	/**
	 * lblIPAddressValue is not added to any panel. It carries the host address from ctx, which the
	 * agent update action writes into the agent DTO. The display label shows the primary IPv4
	 * address, with the IPv6 address appended when there is one.
	 */
	private JLabel lblIPAddressValue;
	private JLabel lblIPAddressValueForDisplay;
	private JLabel lblSNMPEngineID;
	private JLabel lblSNMPEngineIDValue;
	private JLabel lblVersion;
	private JLabel lblVersionValue;
	private JLabel lblPort;
	private JTextField tfPort;
	private JLabel lblReadCommunity;
	private JLabel lblWriteCommunity;
	private JTextField tfReadOnlyCommunity;
	private JTextField tfReadWriteCommunity;
	private JLabel lblSystemDesc;
	private JLabel lblSystemDescValue;
	private JLabel lblSystemContact;
	private JTextField tfSystemContact;
	private JLabel lblSystemName;
	private JTextField tfSystemName;
	private JLabel lblSystemLocation;
	private JTextField tfSystemLocation;
	private JButton btnUpdateAgent;
	/**
	 * Agent DTO loaded by initUI. The agent update action edits and resends this same object, and
	 * creates a new one when it is still null.
	 */
	private SNMPAgentConfiguration agent;
	private JLabel lblAdvertisedAttributes;
	private JPanel pnlAgentOptions;
	private JCheckBox chkSelectAll;
	/**
	 * Snapshot helper. saveState is called after showPane loads data and again after a successful
	 * trap update.
	 */
	private StateController stateController;
	private static final String SNMP_ENGINEID_FILE = "/sg/config/snmpEngineID.properties";

	/**
	 * Only sets the help page and the state controller. The widgets come from initComponents,
	 * which must have run before showPane, because initNonUI and initUI write into those widgets
	 * directly.
	 */
	public SNMPSetupPane(CCContext ctx, CCPane parent) {
		super(ctx, parent);
		this.putClientProperty( "help_page", "configurationPager.html#snmpSetup" );		
		stateController = new StateController( this, ctx );
	}
	
	/**
	 * Creates both tabs inside one scroll pane. Table models are created before their tables;
	 * tables before their cell editors; and the select-all checkbox before the header renderer
	 * that draws it. A resize listener on the parent sizes the scroll pane. Each editable column
	 * gets its own DefaultCellEditor that wraps one shared field or combo, and the edit is
	 * committed through the model's setValueAt.
	 */
	public void initComponents() {
		this.setLayout(new BorderLayout());
		JPanel snmpTabPane = new JPanel(new MigLayout("insets 0, gap 0, fill"));
		JScrollPane scrollSNMPPane = new JScrollPane(snmpTabPane);
		tabPane = new JTabbedPane(JTabbedPane.TOP);
		tabPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tabPane.setUI(new TelmezoMainTabbedPaneUI());
		snmpTabPane.add(tabPane, "growx, wrap");
		
		pnlAgent = new JPanel();
		pnlAgent.setLayout(new MigLayout("insets 0, gap 0, fill"));
		tabPane.addTab(resource.getString("tlt_snmp_agent"), null, pnlAgent, resource.getString("tlt_snmp_agent") );
		
		//SNMP Daemon configuration
		JPanel pnlAgentSNMPDaemon = new JPanel();
		pnlAgentSNMPDaemon.setLayout(new MigLayout("insets 0, gap 0, fill"));
		
		JPanel pnlEmpty = new JPanel();
		pnlAgentSNMPDaemon.add(pnlEmpty, "gapleft 10, growx, wrap");
		lblPort = new JLabel(resource.getString("fld_snmp_agent_port"));
		pnlAgentSNMPDaemon.add(lblPort, "gapleft 4");
		JLabel lblEmpty = new JLabel("");
		pnlAgentSNMPDaemon.add(lblEmpty, "gapleft 10");
		// Agent port field, constructed with bounds 1 and 999. The agent validator itself only
		// rejects an empty value.
		tfPort = new IntTextField(1, 999);
		// One Dimension instance, 140 by 10, is passed as the preferred size of most fields on
		// both tabs.
		Dimension prefferedSize = new Dimension(140, 10);
		tfPort.putClientProperty("help_page", "configurationPager.html#portField");
		tfPort.setPreferredSize(new Dimension(60, 10));
		pnlAgentSNMPDaemon.add(tfPort, "gapleft 40");

		pnlAgent.add(pnlAgentSNMPDaemon, "span, spanx 3, wrap");
				
		pnlAgentOptions = new JPanel();
		pnlAgentOptions.setLayout(new MigLayout("insets 0, gap 0, fill"));
		JPanel pnlInfo = new JPanel();
		pnlInfo.setLayout(new MigLayout("insets 0, gap 0, fill"));
		
		// The v2 checkbox's action enables the two community fields and the attribute panel.
		chkEnableSNMPv2 = new JCheckBox(new EnableSNMPV2AgentAction());
		pnlInfo.add(chkEnableSNMPv2, "gapleft 4, wrap");
		pnlEmpty = new JPanel();
		// The asterisk marks the read-only community as required. When v2 is enabled, the agent
		// validator also requires the read-write community.
		lblReadCommunity = new JLabel(resource.getString("fld_ro_snmp_community") + "*");
		pnlInfo.add(lblReadCommunity, "gapleft 40");
		lblWriteCommunity = new JLabel(resource.getString("fld_rw_snmp_community"));
		pnlInfo.add(lblWriteCommunity, "gapleft 40");
		
		pnlInfo.add(pnlEmpty, "gapleft 10, growx, wrap");
		tfReadOnlyCommunity = new LimitedLengthTextField(32);
		tfReadOnlyCommunity.setPreferredSize(prefferedSize);
		tfReadOnlyCommunity.putClientProperty("help_page", "configurationPager.html#agentReadCommunity");
		pnlInfo.add(tfReadOnlyCommunity, "gapleft 40");
		tfReadWriteCommunity = new LimitedLengthTextField(32);
		tfReadWriteCommunity.putClientProperty("help_page", "configurationPager.html#readWriteComunity");
		tfReadWriteCommunity.setPreferredSize(prefferedSize);
		pnlInfo.add(tfReadWriteCommunity, "gapleft 40");
		
		pnlAgentOptions.add(pnlInfo, "span, spanx 3, wrap");
		
		pnlAgentccaa = new JPanel();
		pnlAgentccaa.setLayout(new MigLayout("insets 0, gap 0, fill"));
		
		lblAdvertisedAttributes = new JLabel(resource.getString("fld_snmp_trap_advertised_attributes"));		
		lblAdvertisedAttributes.setFont(ctx.getDefaultBoldFont());
		pnlAgentccaa.add(lblAdvertisedAttributes, "span, gapleft 4, gaptop 12, gapbottom 0, spanx 4, wrap");
		lblSystemName = new JLabel(resource.getString("fld_snmp_system_name"));
		pnlAgentccaa.add(lblSystemName, "gapleft 4");
		lblSystemContact = new JLabel(resource.getString("fld_snmp_agent_system_contact"));
		pnlAgentccaa.add(lblSystemContact, "gapleft 4");
		lblSystemLocation = new JLabel(resource.getString("fld_snmp_system_location"));
		pnlAgentccaa.add(lblSystemLocation, "gapleft 4");
		
		pnlAgentccaa.add(new JPanel(), "gapleft 10, growx, wrap");
		tfSystemName = new LimitedLengthTextField(32);
		tfSystemName.setPreferredSize(prefferedSize);
		tfSystemName.putClientProperty("help_page", "configurationPager.html#agentSystemName");
		pnlAgentccaa.add(tfSystemName, "gapleft 4, growx");
		tfSystemContact = new LimitedLengthTextField(32);
		tfSystemContact.setPreferredSize(prefferedSize);
		tfSystemContact.putClientProperty("help_page", "configurationPager.html#agentSystemContact");
		pnlAgentccaa.add(tfSystemContact, "gapleft 4, growx");
		// Unlike its neighbours, the location field has no built-in length limit, so the agent
		// validator enforces the 255 bound on it.
		tfSystemLocation = new BTextField();
		tfSystemLocation.putClientProperty("help_page", "configurationPager.html#systemLocation");
		tfSystemLocation.setPreferredSize(prefferedSize);
		pnlAgentccaa.add(tfSystemLocation, "span, gapleft 4, growx, wrap");
		
		JPanel pnlDesc = new JPanel();
		pnlDesc.setLayout(new MigLayout("insets 0, gap 0, fill"));
		
		lblVersion = new JLabel(resource.getString("fld_snmp_agent_version"));
		pnlDesc.add(lblVersion, "gapleft 4");
		lblVersionValue = new JLabel(SNMP_AGENT_VERSION);
		lblVersionValue.putClientProperty("help_page", "configurationPager.html#agentVersion");
		pnlDesc.add(lblVersionValue, "gapleft 4");
		lblSystemDesc = new JLabel(resource.getString("fld_snmp_system_descr"));
		pnlDesc.add(lblSystemDesc, "gapleft 40");
		lblSystemDescValue = new JLabel(SNMP_AGENT_DESC_VALUE);
		lblSystemDescValue.putClientProperty("help_page", "configurationPager.html#agentSystemDesc");
		pnlDesc.add(lblSystemDescValue, "gapleft 4, wrap");
		
		JPanel pnlDescIPAddress = new JPanel();
		pnlDescIPAddress.setLayout(new MigLayout("insets 0, gap 0, fill"));
		
		lblIPAddress = new JLabel(resource.getString("fld_snmp_agent_ip_address")); 
		lblIPAddress.putClientProperty("help_page", "configurationPager.html#agentIpAddress");
		pnlDescIPAddress.add(lblIPAddress, "gapleft 4");
		// Created but not placed in a panel; it only carries the host address text that the update
		// action reads.
		lblIPAddressValue = new JLabel();
		lblIPAddressValueForDisplay = new JLabel();
		lblIPAddressValueForDisplay.putClientProperty("help_page", "configurationPager.html#agentIpAddress");

		pnlDescIPAddress.add(lblIPAddressValueForDisplay, "gapleft 4, wrap");
		
		JPanel pnlSNMPEngineID = new JPanel();
		pnlSNMPEngineID.setLayout(new MigLayout("insets 0, gap 0, fill"));
		lblSNMPEngineID = new JLabel(resource.getString("fld_snmp_engine_id"));
		pnlSNMPEngineID.add(lblSNMPEngineID, "gapleft 4");
		lblSNMPEngineIDValue = new JLabel();
		pnlSNMPEngineID.add(lblSNMPEngineIDValue, "gapleft 4, wrap");
		
		pnlAgentccaa.add(pnlDesc, "span, gaptop 8");
		pnlAgentccaa.add(pnlDescIPAddress, "span, gaptop 8");
		pnlAgentccaa.add(pnlSNMPEngineID);
		
		btnUpdateAgent = new JButton(new UpdateSNMPAgentConfigurationHeaveAction());		
		// Lists the agent fields under the button's GUI_MANAGED_STATE_COMPONENTS client property,
		// next to its help page.
		btnUpdateAgent.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", new Component[]{tfSystemContact, tfSystemName, tfSystemLocation, tfPort,  tfReadOnlyCommunity, tfReadWriteCommunity});
		btnUpdateAgent.putClientProperty("help_page", "configurationPager.html#agentUpdate");
		
		pnlSNMPv3 = new JPanel();
		pnlSNMPv3.setLayout(new MigLayout("insets 0, gap 0, fill"));		

		chkEnableSNMPv3 = new JCheckBox(new EnableSNMPV3AgentAction());
		pnlSNMPv3.add(chkEnableSNMPv3, "gapleft 4, wrap");
		
		pnlAgentSecUser = new JPanel(new MigLayout("insets 0, gap 0, fill"));
		// Border title is a fixed English string, not taken from the resource bundle like the
		// other titles.
		pnlAgentSecUser.setBorder(new TitledBorder("Users"));
		tfAgentSecManagerName = new LimitedLengthTextField(32);
		tfAgentSecManagerName.putClientProperty("help_page", "configurationPager.html#snmpV3DestinationHost");
		tfAgentSecManagerName.setPreferredSize(prefferedSize);
		cmbAgentAuthProtocol = new JComboBox(new String[] { MD5, SHA });
		cmbAgentAuthProtocol.putClientProperty("help_page", "configurationPager.html#snmpV3AgentAuth");
		cmbAgentAuthProtocol.setPreferredSize(prefferedSize);
		cmbAgentAuthProtocol.setEnabled(true);
		tfAgentAuthPassword = new LimitedLengthPasswordField(64);
		tfAgentAuthPassword.putClientProperty("help_page", "configurationPager.html#snmpV3AgentAuthPassword");
		tfAgentAuthPassword.setPreferredSize(prefferedSize);
		cmbAgentPrivacyProtocol = new JComboBox(new String[] { None, DES, AES });
		cmbAgentPrivacyProtocol.putClientProperty("help_page", "configurationPager.html#snmpV3AgentPrivacyProtocol");
		cmbAgentPrivacyProtocol.setPreferredSize(prefferedSize);
		tfAgentPrivacyPassword = new LimitedLengthPasswordField(64);
		tfAgentPrivacyPassword.putClientProperty("help_page", "configurationPager.html#snmpV3AgentPrivacyPassword");
		tfAgentPrivacyPassword.setPreferredSize(prefferedSize);
		
		this.snmpv3AgentUserTableModel = new SNMPV3AgentUserTableModel();		
		this.tblSNMPV3SecUser = new CCTable(snmpv3AgentUserTableModel);
		this.tblSNMPV3SecUser.putClientProperty("help_page", "configurationPager.html#snmpv3AgentUserTableModel");
		this.tblSNMPV3SecUser.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Enables the remove-user button only while a row is selected; clearSelection starts it
		// with no row chosen.
		this.tblSNMPV3SecUser.getSelectionModel().addListSelectionListener(new DefaultListUserSelectionListener());
		this.tblSNMPV3SecUser.clearSelection();

		// Set up row editors for the table
		DefaultCellEditor editor = new DefaultCellEditor(tfAgentSecManagerName);
		editor.setClickCountToStart(2); // double click to edit
		// Editor column indexes follow SNMPV3AgentUserTableModel: 0 name, 1 auth protocol, 2 auth
		// password, 3 privacy protocol, 4 privacy password. Reordering the model columns means
		// updating these indexes too.
		tblSNMPV3SecUser.getColumnModel().getColumn(0).setCellEditor(editor);
		editor = new DefaultCellEditor(cmbAgentAuthProtocol);
		editor.setClickCountToStart(2); // double click to edit
		tblSNMPV3SecUser.getColumnModel().getColumn(1).setCellEditor(editor);
		editor = new DefaultCellEditor(tfAgentAuthPassword);
		editor.setClickCountToStart(2); // double click to edit
		tblSNMPV3SecUser.getColumnModel().getColumn(2).setCellEditor(editor);
		// Masks the auth password column when displayed; column 4 gets the same renderer for the
		// privacy password.
		tblSNMPV3SecUser.getColumnModel().getColumn(2).setCellRenderer(new PasswordFieldTableCellRenderer());
		editor = new DefaultCellEditor(cmbAgentPrivacyProtocol);
		editor.setClickCountToStart(2); // double click to edit
		tblSNMPV3SecUser.getColumnModel().getColumn(3).setCellEditor(editor);
		editor = new DefaultCellEditor(tfAgentPrivacyPassword);
		editor.setClickCountToStart(2); // double click to edit
		tblSNMPV3SecUser.getColumnModel().getColumn(4).setCellEditor(editor);
		tblSNMPV3SecUser.getColumnModel().getColumn(4).setCellRenderer(new PasswordFieldTableCellRenderer());
		JScrollPane jspTblSecUser = new JScrollPane(tblSNMPV3SecUser);
		// A small preferred size of 50 by 85 keeps the table short; the "grow, push" constraint
		// lets MigLayout widen and stretch it.
		jspTblSecUser.setPreferredSize(new Dimension(50, 85));
		pnlAgentSecUser.add(jspTblSecUser, "grow, push");		
		// Icon-only add and remove buttons. Their text is cleared after the action sets it, so
		// only the tooltip names them.
		btnAddAgentSecManager = new JButton(new AddAgentSecManagerHeavyAction());
		btnAddAgentSecManager.setIcon(ctx.getImageIcon("addrow.gif"));
		btnAddAgentSecManager.setText("");
		btnAddAgentSecManager.setMargin(CCConstantsGUI.ZERO_INSETS);
		btnAddAgentSecManager.setToolTipText(ctx.getResourceBundle().getString("tt_add_row"));
		btnAddAgentSecManager.putClientProperty("help_page", "configurationPager.html#btnAddAgentSecManager");
		btnRemoveAgentSecManager = new JButton(new RemoveAgentSecManagerHeavyAction());
		btnRemoveAgentSecManager.setIcon(ctx.getImageIcon("removerow.gif"));
		btnRemoveAgentSecManager.setToolTipText(ctx.getResourceBundle().getString("tt_remove_row"));
		btnRemoveAgentSecManager.setText("");
		btnRemoveAgentSecManager.setMargin(CCConstantsGUI.ZERO_INSETS);
		btnRemoveAgentSecManager.putClientProperty("help_page", "configurationPager.html#btnRemoveAgentSecManager");
		pnlSecManagerUserButtons = GUIUtils.constructButtonsPane(
				new Object[] { btnAddAgentSecManager, btnRemoveAgentSecManager }, true); 
		pnlAgentSecUser.add(pnlSecManagerUserButtons, "align center bottom");
		
		pnlSNMPv3.add(pnlAgentSecUser, "grow, wrap");
		// Agent tab order from top to bottom: community options, v3 users, advertised attributes,
		// then the update button aligned right.
		pnlAgent.add(pnlAgentOptions, "grow, wrap");
		pnlAgent.add(pnlSNMPv3, "grow, wrap");
		pnlAgent.add(pnlAgentccaa, "grow, wrap");
		pnlAgent.add(btnUpdateAgent, "span, align right, gapleft 4");

		// SNMP Trap Configuration
		pnlTraps = new JPanel(new MigLayout("insets 0, gap 0, fill"));
		// Tab title and tooltip are literal strings, unlike the agent tab title, which comes from
		// the resource bundle.
		tabPane.addTab("Trap Configuration", null, pnlTraps,
				"Configure Traps");
		
		// Enable SNMP Processing
		chkEnableSNMPNotification = new JCheckBox(new EnableSNMPNotificationHeavyAction(ctx));
		chkEnableSNMPNotification.putClientProperty("help_page", "configurationPager.html#chkEnableSNMPNotification");
		GUIUtils.setIcons(ctx, chkEnableSNMPNotification);
		pnlTraps.add(chkEnableSNMPNotification, "growx, wrap");

		// Add a pane for controlling the SNMP destinations
		pnlSNMPDestinations = new JPanel();
		pnlSNMPDestinations.setLayout(new MigLayout("insets 0, gap 0, fill"));
		pnlSNMPDestinations.setBorder(new TitledBorder(resource.getString(
				"tlt_trap_destinations")));

		this.tfTrapDestinationHost = new LimitedLengthTextField(255);
		tfTrapDestinationHost.putClientProperty("help_page", "configurationPager.html#tfTrapDestinationHost");
		tfTrapDestinationHost.setPreferredSize(prefferedSize);
		// Port editor bounds 0 to 65535 match the range that validateTrapDestinations accepts.
		this.tfTrapDestinationPort = new IntTextField(0, 65535); 
		tfTrapDestinationPort.putClientProperty("help_page", "configurationPager.html#tfTrapDestinationPort");
		tfTrapDestinationPort.setPreferredSize(prefferedSize); 
		this.tfManagerCommunity = new LimitedLengthTextField(32);
		tfManagerCommunity.putClientProperty("help_page", "configurationPager.html#tfManagerCommunity");
		tfManagerCommunity.setPreferredSize(prefferedSize);
		// Version editor offers v2 first, the same value addEmptyRow gives new destinations.
		this.cmbManagerVersion = new JComboBox(new String[] { "v2", "v1" });
		cmbManagerVersion.putClientProperty("help_page", "configurationPager.html#cmbManagerVersion");
		cmbManagerVersion.setPreferredSize(prefferedSize);

		// configure table
		this.trapHandlersTableModel = new SNMPTrapHandlersTableModel();		
		this.tblDestinations = new CCTable(trapHandlersTableModel);
		this.tblDestinations.putClientProperty("help_page", "configurationPager.html#trapHandlersTableModel");
		this.tblDestinations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Keeps the remove-destination button enabled only while a row is selected.
		this.tblDestinations.getSelectionModel().addListSelectionListener(new DefaultsListSelectionListener());
		this.tblDestinations.clearSelection();

		// Set up row editors for the table
		editor = new DefaultCellEditor(tfTrapDestinationHost);
		editor.setClickCountToStart(2); // double click to edit
		// Editor indexes follow SNMPTrapHandlersTableModel: 0 host, 1 port, 2 version, 3
		// community.
		tblDestinations.getColumnModel().getColumn(0).setCellEditor(editor);
		editor = new DefaultCellEditor(tfTrapDestinationPort);
		editor.setClickCountToStart(2); // double click to edit
		tblDestinations.getColumnModel().getColumn(1).setCellEditor(editor);
		editor = new DefaultCellEditor(cmbManagerVersion);
		editor.setClickCountToStart(2); // double click to edit
		tblDestinations.getColumnModel().getColumn(2).setCellEditor(editor);
		editor = new DefaultCellEditor(tfManagerCommunity);
		editor.setClickCountToStart(2); // double click to edit
		tblDestinations.getColumnModel().getColumn(3).setCellEditor(editor);
		JScrollPane jspTblDestinations = new JScrollPane(tblDestinations);
		jspTblDestinations.setPreferredSize(new Dimension(50, 85));
		this.pnlSNMPDestinations.add(jspTblDestinations, "grow, push");
		// end table
		
		// Add required generic dialog buttons
		this.btnAddTrapDestination = new JButton(new AddTrapDestinationHeavyAction());
		btnAddTrapDestination.setIcon(ctx.getImageIcon("addrow.gif"));
		btnAddTrapDestination.setText("");
		btnAddTrapDestination.setMargin(CCConstantsGUI.ZERO_INSETS);
		btnAddTrapDestination.setToolTipText(ctx.getResourceBundle().getString("tt_add_row"));
		btnAddTrapDestination.putClientProperty("help_page", "configurationPager.html#btnAddTrapDestination");
		this.btnRemoveTrapDestination = new JButton(new RemoveTrapDestinationHeavyAction());
		btnRemoveTrapDestination.setIcon(ctx.getImageIcon("removerow.gif"));
		btnRemoveTrapDestination.setToolTipText(ctx.getResourceBundle().getString("tt_remove_row"));
		btnRemoveTrapDestination.setText("");
		btnRemoveTrapDestination.setMargin(CCConstantsGUI.ZERO_INSETS);
		btnRemoveTrapDestination.putClientProperty("help_page", "configurationPager.html#btnRemoveTrapDestination");
		this.pnlDestinationButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnAddTrapDestination, btnRemoveTrapDestination }, true);
		this.pnlSNMPDestinations.add(pnlDestinationButtons, "align center bottom");
		// end dialog buttons
		this.pnlTraps.add(pnlSNMPDestinations, "grow, wrap");
		// Empty panels added with "grow, wrap" act as spacer rows between the trap sections.
		this.pnlTraps.add(new JPanel(), "grow, wrap");
		
		this.pnlSNMPv3Notif = new JPanel();
		this.pnlSNMPv3Notif.setLayout(new MigLayout("insets 0, gap 0, fill"));
		
		this.chkEnableSNMPv3Notification = new JCheckBox(new EnableSNMPv3NotificationHeavyAction(ctx));
		this.chkEnableSNMPv3Notification.putClientProperty("help_page", "configurationPager.html#chkEnableSNMPv3Notification");
		GUIUtils.setIcons(ctx, chkEnableSNMPv3Notification);
		this.pnlSNMPv3Notif.add(chkEnableSNMPv3Notification, "growx, wrap");

		this.tfV3TrapNotifDestinationHost = new LimitedLengthTextField(255);
		tfV3TrapNotifDestinationHost.putClientProperty("help_page", "configurationPager.html#tfV3TrapNotifDestinationHost");
		tfV3TrapNotifDestinationHost.setPreferredSize(prefferedSize);
		this.tfV3TrapNotifDestinationPort = new IntTextField(0, 65535); 
		tfV3TrapNotifDestinationPort.putClientProperty("help_page", "configurationPager.html#tfV3TrapNotifDestinationPort");
		tfV3TrapNotifDestinationPort.setPreferredSize(prefferedSize); 
		this.tfV3TrapNotifSecurityName = new LimitedLengthTextField(32);
		tfV3TrapNotifSecurityName.putClientProperty("help_page", "configurationPager.html#tfV3TrapNotifSecurityName");
		tfV3TrapNotifSecurityName.setPreferredSize(prefferedSize);
		this.cmbV3TrapNotifAuthProtocol = new JComboBox(new String[] { MD5, SHA });
		cmbV3TrapNotifAuthProtocol.putClientProperty("help_page", "configurationPager.html#cmbV3TrapNotifAuthProtocol");
		cmbV3TrapNotifAuthProtocol.setPreferredSize(prefferedSize);
		cmbV3TrapNotifAuthProtocol.setEnabled(true);
		this.tfV3TrapNotifAuthPassword = new LimitedLengthPasswordField(64);		
		tfV3TrapNotifAuthPassword.putClientProperty("help_page", "configurationPager.html#tfV3TrapNotifAuthPassword");
		tfV3TrapNotifAuthPassword.setPreferredSize(prefferedSize);
		this.cmbV3TrapNotifPrivacyProtocol = new JComboBox(new String[] { None, DES, AES });
		cmbV3TrapNotifPrivacyProtocol.putClientProperty("help_page", "configurationPager.html#cmbV3TrapNotifPrivacyProtocol");
		cmbV3TrapNotifPrivacyProtocol.setPreferredSize(prefferedSize);
		this.tfV3TrapNotifPrivacyPassword = new LimitedLengthPasswordField(64);
		tfV3TrapNotifPrivacyPassword.putClientProperty("help_page", "configurationPager.html#tfV3TrapNotifPrivacyPassword");
		tfV3TrapNotifPrivacyPassword.setPreferredSize(prefferedSize);
		
		// configure table
		this.v3TrapUserTableModel = new SNMPV3TrapUserTableModel();		
		this.tblV3Destinations = new CCTable(v3TrapUserTableModel);
		this.tblV3Destinations.putClientProperty("help_page", "configurationPager.html#tblV3Destinations");
		this.tblV3Destinations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Same selection rule as the v2 table: the v3 remove button is enabled only while a row is
		// selected.
		this.tblV3Destinations.getSelectionModel().addListSelectionListener(new v3DefaultsListSelectionListener());
		//Make sure last row is not selected on start
		this.tblV3Destinations.clearSelection();

		// Set up row editors for the table		
		DefaultCellEditor editor2 = new DefaultCellEditor(
				tfV3TrapNotifDestinationHost);
		editor2.setClickCountToStart(2); // double click to edit
		// Column order is host, port, security name, auth protocol, auth password, privacy
		// protocol, privacy password; columns 4 and 6 also get the masking renderer.
		tblV3Destinations.getColumnModel().getColumn(0).setCellEditor(editor2);
		editor2 = new DefaultCellEditor(tfV3TrapNotifDestinationPort);
		editor2.setClickCountToStart(2); // double click to edit
		tblV3Destinations.getColumnModel().getColumn(1).setCellEditor(editor2);
		editor2 = new DefaultCellEditor(tfV3TrapNotifSecurityName);
		editor2.setClickCountToStart(2); // double click to edit
		tblV3Destinations.getColumnModel().getColumn(2).setCellEditor(editor2);
		editor2 = new DefaultCellEditor(cmbV3TrapNotifAuthProtocol);
		editor2.setClickCountToStart(2); // double click to edit
		tblV3Destinations.getColumnModel().getColumn(3).setCellEditor(editor2);
		editor2 = new DefaultCellEditor(tfV3TrapNotifAuthPassword);
		editor2.setClickCountToStart(2); // double click to edit
		tblV3Destinations.getColumnModel().getColumn(4).setCellEditor(editor2);
		tblV3Destinations.getColumnModel().getColumn(4).setCellRenderer(new PasswordFieldTableCellRenderer());
		editor2 = new DefaultCellEditor(cmbV3TrapNotifPrivacyProtocol);
		editor2.setClickCountToStart(2); // double click to edit
		tblV3Destinations.getColumnModel().getColumn(5).setCellEditor(editor2);
		editor2 = new DefaultCellEditor(tfV3TrapNotifPrivacyPassword);
		editor2.setClickCountToStart(2); // double click to edit
		tblV3Destinations.getColumnModel().getColumn(6).setCellEditor(editor2);
		tblV3Destinations.getColumnModel().getColumn(6).setCellRenderer(new PasswordFieldTableCellRenderer());
		
		this.pnlV3NotifTrapDest = new JPanel();
		this.pnlV3NotifTrapDest.setLayout(new MigLayout("insets 0, gap 0, fill"));
		this.pnlV3NotifTrapDest.setBorder(new TitledBorder(resource.getString(
		"tlt_trap_destinations")));
		
		JScrollPane jspTblV3Dest = new JScrollPane(tblV3Destinations);
		jspTblV3Dest.setPreferredSize(new Dimension(50, 85));
		this.pnlV3NotifTrapDest.add(jspTblV3Dest, "grow, push");	
				
		this.btnAddV3TrapNotifSecManager = new JButton(new AddV3TrapDestHeavyAction());
		btnAddV3TrapNotifSecManager.setIcon(ctx.getImageIcon("addrow.gif"));
		btnAddV3TrapNotifSecManager.setText("");
		btnAddV3TrapNotifSecManager.setMargin(CCConstantsGUI.ZERO_INSETS);
		btnAddV3TrapNotifSecManager.setToolTipText(ctx.getResourceBundle().getString("tt_add_row"));
		btnAddV3TrapNotifSecManager.putClientProperty("help_page", "configurationPager.html#btnAddV3TrapNotifSecManager");
		this.btnRemoveV3TrapNotifSecManager = new JButton(new RemoveV3TrapDestHeavyAction());
		btnRemoveV3TrapNotifSecManager.setIcon(ctx.getImageIcon("removerow.gif"));
		btnRemoveV3TrapNotifSecManager.setToolTipText(ctx.getResourceBundle().getString("tt_remove_row"));
		btnRemoveV3TrapNotifSecManager.setText("");
		btnRemoveV3TrapNotifSecManager.setMargin(CCConstantsGUI.ZERO_INSETS);
		btnRemoveV3TrapNotifSecManager.putClientProperty("help_page", "configurationPager.html#btnRemoveV3TrapNotifSecManager");
		this.pnlV3NotifTrapDestButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnAddV3TrapNotifSecManager, btnRemoveV3TrapNotifSecManager }, true);
		this.pnlV3NotifTrapDest.add(pnlV3NotifTrapDestButtons, "align center bottom");
		
		// end dialog buttons
		this.pnlSNMPv3Notif.add(pnlV3NotifTrapDest, "grow, wrap");
		this.pnlTraps.add(pnlSNMPv3Notif, "grow, wrap");
		this.pnlTraps.add(new JPanel(), "grow, wrap");
		
		// Add a pane for selecting the SNMP sources
		this.pnlSNMPSources = new JPanel();
		// This panel uses GridBagLayout rather than MigLayout. The category checkboxes sit in row
		// 0 at x 0 and x 2, and the table spans four cells below them.
		this.pnlSNMPSources.setLayout(new GridBagLayout());

		this.pnlSNMPSources.setBorder(new TitledBorder(resource
				.getString("tlt_trap_sources")));
		this.chkSysLog = new JCheckBox(new SelectSystemTrapsHeavyAction(ctx));
		this.chkSysLog.putClientProperty("help_page", "configurationPager.html#snmpSysLog");
		GUIUtils.setIcons(ctx, chkSysLog);
		
		pnlSNMPSources.add(chkSysLog, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 2, 0), 0, 0));
		
		this.chkCCLogger = new JCheckBox(
				new SelectApplicationTrapsHeavyAction(ctx));
		this.chkCCLogger.putClientProperty("help_page", "configurationPager.html#snmpCCLogger");
		GUIUtils.setIcons(ctx, chkCCLogger);

		pnlSNMPSources.add(chkCCLogger, new GridBagConstraints(2, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));

		// Add traps table for selection
		// configure table
		this.snmpTrapsModel = new SNMPTrapsTableModel();		
		this.tblSNMPTraps = new CCTable(this.snmpTrapsModel);
		this.tblSNMPTraps.putClientProperty("help_page", "configurationPager.html#snmpSourceTable");
		// The Enabled column is found by its header text, which works because getColumnName(0)
		// returns that same string. The lookup has to come before column 0's identifier is
		// replaced with Integer 0.
		tblSNMPTraps.getColumn(resource.getString("th_snmp_trap_enabled"))
				.setCellRenderer(new CheckBoxTableCellRenderer());

		this.tblSNMPTraps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Add select all trap sources checkbox
		chkSelectAll = new JCheckBox(new SelectAllTrapsHeavyAction());
		chkSelectAll.setText("");
		TableColumn tc = tblSNMPTraps.getColumnModel().getColumn(0);
		tc.setHeaderRenderer(new CheckBoxHeaderRenderer((CCTable)tblSNMPTraps, chkSelectAll));
		// The header mouse listener recognises the select-all column by this Integer 0 identifier,
		// not by its position, so the click target survives column dragging.
		tc.setIdentifier(new Integer(0));		

		JScrollPane jspTblSysLog = new JScrollPane(tblSNMPTraps);
		jspTblSysLog.setPreferredSize(new Dimension(100, 135));

		// Weights of 1.0 and BOTH fill make the trap table take all spare space in the sources
		// panel.
		pnlSNMPSources.add(jspTblSysLog, new GridBagConstraints(0, 1, 4, 4,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0,0,2,0), 0, 0));
		
		pnlTraps.add(pnlSNMPSources, "grow, push, wrap");
		
		
		btnUpdate = new JButton(new UpdateSNMPTrapConfigurationHeavyAction());
		// The trap update button lists the sources panel and the v2 notification checkbox under
		// the same client property key used by the agent button.
		btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", new Component[]{pnlSNMPSources, chkEnableSNMPNotification});
		btnUpdate.putClientProperty("help_page", "configurationPager.html#snmpUpdate");		
		pnlTraps.add(btnUpdate, "align right, wrap");

		this.add(scrollSNMPPane, BorderLayout.CENTER);

		// Keeps the scroll pane 20 px narrower and 190 px shorter than the parent. For example, a
		// parent of 1000 by 700 gives a preferred size of 980 by 510, followed by validate so the
		// layout picks it up.
		parent.addComponentListener(new ComponentListener(){
			public void componentResized(ComponentEvent e) {
				int width = e.getComponent().getWidth() - 20;
				int height = e.getComponent().getHeight() - 190;
	           	scrollSNMPPane.setPreferredSize(new Dimension(width, height));
           		scrollSNMPPane.validate();
			}
			public void componentHidden(ComponentEvent e) {
			}
			public void componentMoved(ComponentEvent e) {
			}
			public void componentShown(ComponentEvent e) {
			}
		});
	}

	/**
	 * Left empty; every control on this pane runs its own action class instead.
	 */
	public void actionPerformed(ActionEvent ae) {
	}

	/**
	 * True when the enabled traps in both maps add up to the loaded trap count. For example, 12
	 * traps with 7 enabled in the first category and 5 in the other give true. Two traps sharing
	 * an OID within one category use a single map entry, so the sum then stays below the count.
	 */
	public boolean allTrapsSelected() {
		return ((trapToCCCategory.size() + trapToSysCategory.size()) == totalTrapsInTable);
	}
	
	public String getSNMPEngineID() {
		return access.getConfigurationAccess().getSNMPEngineID();
	}
	
	/**
	 * Returns false without loading when any of the eight configuration methods is not permitted.
	 * Otherwise it loads and fills the pane, sets which trap panels are enabled from the stored
	 * flags, and snapshots the state. Sources are enabled if v2 or v3 trap creation is on; the
	 * v1/v2 and v3 destination panels each follow their own flag.
	 */
	public boolean showPane() {
		
		//Check permission:
		if (!access.getConfigurationAccess().hasPermissionOverMethod("getSNMPConfig")
				|| !access.getConfigurationAccess().hasPermissionOverMethod("getSNMPTraps")
				|| !access.getConfigurationAccess().hasPermissionOverMethod("addSNMPDestination")
				|| !access.getConfigurationAccess().hasPermissionOverMethod("getSNMPDestinationHosts")
				|| !access.getConfigurationAccess().hasPermissionOverMethod("removeSNMPDestination")
				|| !access.getConfigurationAccess().hasPermissionOverMethod("updateSNMP")
				|| !access.getConfigurationAccess().hasPermissionOverMethod("updateSNMPConfig")
				|| !access.getConfigurationAccess().hasPermissionOverMethod("updateSNMPTraps")) {

			return false;
		}

		Object data = initNonUI();
		initUI(data);

		// The enable flags are read from the freshly fetched configuration, not from the
		// checkboxes that initUI has just set.
		SNMPTrapConfiguration cfg = ((PaneData)data).config;
		
		if (!cfg.getIsTrapCreationEnabled() && !cfg.getIsV3TrapCreationEnabled()) {
			enableRecursive(this.pnlSNMPSources, false);
		}
		else {
			enableRecursive(this.pnlSNMPSources, true);
		}
		
		if (cfg.getIsTrapCreationEnabled()) {
			enableRecursive(this.pnlSNMPDestinations, true);
		}
		else {
			enableRecursive(this.pnlSNMPDestinations, false);
		}
		
		if (cfg.getIsV3TrapCreationEnabled()) {
			enableRecursive(this.pnlV3NotifTrapDest, true);
		} else {
			enableRecursive(this.pnlV3NotifTrapDest, false);
		}
		
		// Taken after the panels are enabled or disabled, so the snapshot reflects the loaded
		// configuration.
		this.stateController.saveState();
		
		return true;
	}

	public void hidePane() {
	}

	/**
	 * Walks the v1/v2 destination rows in order and returns on the first problem. A String is a
	 * message to show; Boolean.FALSE marks a row with an empty host; null means every row passed.
	 * addEmptyRow treats only a String as a refusal. The update action passes any non-null result
	 * other than TRUE back as its own result.
	 */
	private Object validateTrapDestinations() {
		int rowCount = trapHandlersTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			SNMPTrapHandlerConfiguration destination = trapHandlersTableModel
					.get(i);
			
			String host = destination.getDestinationHost();
			if (host == null || "".equals(host)) {
				// A null or empty host fails at once with the missing-host message, before the
				// port is even read.
				return ctx.getResourceBundle().getString("hdr_trap_destination_host_miss");
			}			
			// New rows get port 162 from addEmptyRow, so the port has a value to convert here. A
			// row whose port was never set would have no value at this point.
			String port = destination.getDestinationPort().toString();
			String community = destination.getDestinationCommunity();
			
			if (host.length() > MAX_TEXT_FIELD_TEXT_LENGTH) {
				return ctx.getResourceBundle().getString("hdr_edit_snmp_trap_destination_host_long_string"); 
			}
			
			if (community.length() > MAX_TEXT_FIELD_TEXT_LENGTH) {
				return ctx.getResourceBundle().getString("hdr_edit_snmp_trap_destination_community_long_string"); 
			}
			
			boolean isHostEmpty = ValidationUtils.checkEmptyString(host);
			boolean isPortEmpty = ValidationUtils.checkEmptyString(port);
			
			if (isPortEmpty && isHostEmpty) {
				return Boolean.FALSE;
			}
							
			// The same address flag set is used here as for v3 hosts in
			// validateV3TrapDestinations.
			if (!isHostEmpty && !ValidationUtils.isAddressValid(host,false, false, false, true, false, false)) {
				return resource.getString("hdr_trap_destination_host_invalid");
			}
			if (!isHostEmpty && isPortEmpty) {
				return resource.getString("hdr_trap_destination_port_miss");				
			}		
			
			// Accepts 0 to 65535. For example, a stored 70000 returns the port-invalid message.
			// The parse catch handles text that is not a number.
			if (!isPortEmpty) {
				try {
					int iport = Integer.parseInt(port);
					if (iport < 0 || iport > 65535) {
						return resource.getString("hdr_trap_destination_port_invalid");						
					}
				}
				catch (NumberFormatException e) {
					return resource.getString("hdr_trap_destination_port_invalid");
				}
			}
			if (!isPortEmpty && isHostEmpty) {
				return Boolean.FALSE;
			}
		}
		return null;
	}
	
	/**
	 * Checks v3 destination rows in a fixed order and returns the first failure as a message, or
	 * null when every row passes. For each row: host present, at most 255 characters and a valid
	 * address; port present and in 0..65535; security name present and at most 32 characters; auth
	 * password 8 to 64 characters; then, unless privacy is NONE, a privacy password of 8 to 64
	 * characters.
	 */
	private Object validateV3TrapDestinations() {
			int rowCount = v3TrapUserTableModel.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				SNMPTrapUser trUser = v3TrapUserTableModel.get(i);
				String host = trUser.getTrapDestinationHost();
				if (host == null || "".equals(host.trim())) {
					return ctx.getResourceBundle().getString("hdr_snmpv3_trap_destination_host_miss");
				}
				
				if (host.length() > MAX_TEXT_FIELD_TEXT_LENGTH) {
					return ctx.getResourceBundle().getString("hdr_edit_snmpv3_trap_destination_host_long_string");
				}
				
				if (!ValidationUtils.isAddressValid(host,false, false, false, true, false, false)) {
					return resource.getString("hdr_snmpv3_trap_destination_host_invalid");
				}
				
				// A null port becomes an empty string, so it falls into the port-missing message
				// instead of reaching parseInt.
				String port = "";
				if (trUser.getTrapDestinationPort() != null) {
					port = trUser.getTrapDestinationPort().toString();
				}
				if (ValidationUtils.checkEmptyString(port)) {
					return resource.getString("hdr_snmpv3_trap_destination_port_miss");
				}		
				
				try {
					int iport = Integer.parseInt(port);
					if (iport < 0 || iport > 65535) {
						return resource.getString("hdr_snmpv3_trap_destination_port_invalid");
					}
				}
				catch (NumberFormatException e) {
					return resource.getString("hdr_snmpv3_trap_destination_port_invalid");
				}
				
				String trUserName = trUser.getTrapSecManagerName();				
				if (trUserName == null || "".equals(trUserName.trim())) {
					return resource.getString("hdr_snmpv3_trap_destination_sec_manager_miss");
				}
				if (trUserName != null && trUserName.length() > 32) {
					return resource.getString("hdr_snmpv3_trap_destination_sec_manager_long_string");
				}
				
				String trAuthPassword = trUser.getTrapAuthPassword();
				if (trAuthPassword == null || "".equals(trAuthPassword.trim())) {
					return resource.getString("hdr_snmpv3_trap_destination_auth_password_miss");
				}
				
				// Length is counted on the untrimmed password. For example, a 7-character password
				// returns the size error and a 64-character one passes.
				if (trAuthPassword.length() < 8 || trAuthPassword.length() > 64) {
					return resource.getString("hdr_snmpv3_trap_destination_auth_password_size_error");
				}
				
				// The protocol is upper-cased first, so the default "None" matches and skips the
				// privacy password checks. DES and AES rows must carry an 8 to 64 character
				// privacy password.
				if (!"NONE".equals(trUser.getTrapPrivacyProtocol().toUpperCase())) {
					String trPrivPassword = trUser.getTrapPrivacyPassword();
					if (trPrivPassword == null || "".equals(trPrivPassword.trim())) {
						return resource.getString("hdr_snmpv3_trap_destination_priv_password_miss");
					}
					if (trPrivPassword.length() < 8 || trPrivPassword.length() > 64) {
						return resource.getString("hdr_snmpv3_trap_destination_priv_password_size_error");
					}
				}
			}
			
			return null;
	}
	
	/**
	 * Despite its name, this method fills the two IP labels before fetching data. The display text
	 * is the primary IPv4 address, followed by a comma, three spaces and the IPv6 address when one
	 * is set. The six fetches then fill one PaneData in order: agent, trap config, traps,
	 * destinations, agent users, trap users.
	 */
	private Object initNonUI() {
		lblIPAddressValue.setText(ctx.getAccess().getHostAddress());
		NetworkConfiguration config = access.getConfigurationAccess()
				.getNetworkConfiguration();
		String sText = config.getPrimaryIP();
		if(config.getPrimaryIP_Ipv6() != null && !"".equals(config.getPrimaryIP_Ipv6())){
			sText += ",   " + config.getPrimaryIP_Ipv6();
		}
		lblIPAddressValueForDisplay.setText(sText);
		
		PaneData pdata = new PaneData();
		pdata.agent = initAgent();
		pdata.config = initConfig();
		pdata.snmpTraps = initTraps();
		pdata.snmpDestinations = initDestinations();
		pdata.snmpAgentUsers = initAgentUsers();
		pdata.snmpTrapUsers = initTrapUsers();
		
		return pdata;
	}

	/**
	 * Walks the whole component tree depth first. Only text components, buttons and tables have
	 * their enabled flag changed, so labels and plain panels keep theirs. Tables also get a light
	 * gray background when disabled and a white one when enabled.
	 */
	public void enableRecursive(Component component, boolean enabled) {
		if (component instanceof Container) {
			Container cmp = (Container) component;

			Component[] all = cmp.getComponents();
			for (int i = 0; i < all.length; i++) {
				enableRecursive(all[i], enabled);
			}
		}
		if (component instanceof JTable) {
			if (!enabled)
				((JTable) component).setBackground(Color.LIGHT_GRAY);
			else
				((JTable) component).setBackground(Color.WHITE);
		}
		if (component instanceof JTextComponent
				|| component instanceof AbstractButton
				|| component instanceof JTable) {
			component.setEnabled(enabled);
		}
	}
	
	private Collection<SNMPAgentUser> initAgentUsers() {
		return ctx.getAccess().getConfigurationAccess().getSNMPAgentUsers();
	}

	private Collection<SNMPTrapUser> initTrapUsers() {
		return ctx.getAccess().getConfigurationAccess().getSNMPTrapUsers();
	}

	
	private Collection initDestinations() {
		return ctx.getAccess().getConfigurationAccess()
				.getSNMPDestinationHosts();
	}

	/**
	 * The configuration access method name is spelled getSNMPAgetConfig and is called as it
	 * stands.
	 */
	private SNMPAgentConfiguration initAgent() {
		return ctx.getAccess().getConfigurationAccess()
				.getSNMPAgetConfig();
	}
	
	private SNMPTrapConfiguration initConfig() {
		return ctx.getAccess().getConfigurationAccess()
				.getSNMPConfig();
	}

	private Collection initTraps() {
		return ctx.getAccess().getConfigurationAccess().getSNMPTraps();
	}

	/**
	 * Carries only the four checkbox flags. Trap definitions, destinations and v3 trap users are
	 * passed to updateSNMPConfig as separate lists.
	 */
	private SNMPTrapConfiguration buildSNMPConfig() {
		SNMPTrapConfiguration cfg = new SNMPTrapConfiguration();
		cfg.setIsEnabled(new Boolean(this.chkEnableSNMPNotification.isSelected()));
		cfg.setIsV3TrapCreationEnabled( new Boolean(this.chkEnableSNMPv3Notification.isSelected()));
		cfg.setIsSystemLogEnabled(new Boolean(this.chkSysLog.isSelected()));
		cfg.setIsApplicationLogEnabled(new Boolean(this.chkCCLogger.isSelected()));		
		return cfg;
	}

	/**
	 * Copies PaneData into the widgets and the four table models. If the agent or the trap
	 * configuration is null, it shows an error dialog and returns false before any table is
	 * reloaded; showPane does not check this return value. Each list is refreshed by clearing the
	 * current list, copying into a temporary list, installing a new list through the model's
	 * clear, and then firing a data change.
	 */
	private boolean initUI(Object data) {
		
		if (data instanceof PaneData ) {
			this.agent = ((PaneData)data).agent;
			if (this.agent == null) {
				JOptionPane
				.showMessageDialog(
						ctx.getOptionComponent(),
						resource.getString("msg_snmp_no_agent_error"),
						resource.getString("msg_error"),
						JOptionPane.ERROR_MESSAGE);
			
				return false;
			}
			this.tfPort.setText(agent.getPort());
			// A null Boolean from the agent counts as unchecked for both version flags.
			this.chkEnableSNMPv2.setSelected(agent.getSnmpv2Enabled()==null?false : agent.getSnmpv2Enabled());
			this.chkEnableSNMPv3.setSelected(agent.getSnmpv3Enabled()==null?false : agent.getSnmpv3Enabled());
			this.lblVersionValue.setText(agent.getVersion());
			// Community arrays are shown as one comma-joined string. The agent update action
			// splits them again on commas.
			this.tfReadOnlyCommunity.setText(splitCommunityValues(agent.getReadCommunity()));
			this.tfReadWriteCommunity.setText(splitCommunityValues(agent.getWriteCommunity()));
			this.tfReadOnlyCommunity.setEnabled(this.chkEnableSNMPv2.isSelected());
			this.tfReadWriteCommunity.setEnabled(this.chkEnableSNMPv2.isSelected());
			// The users table and its buttons follow the v3 agent flag loaded just above.
			this.enableRecursive(this.pnlAgentSecUser, this.chkEnableSNMPv3.isSelected());
			this.enableRecursive(this.pnlSecManagerUserButtons, this.chkEnableSNMPv3.isSelected());
			
			SNMPAgentSystemGroup sysGroup = agent.getSystemGroup();
			this.tfSystemContact.setText(sysGroup.getSysContact());
			this.tfSystemLocation.setText(sysGroup.getSysLocation());
			this.tfSystemName.setText(sysGroup.getSysName());
			this.lblSystemDescValue.setText(sysGroup.getSysDescr());
			this.lblSNMPEngineIDValue.setText(getSNMPEngineID());
						
			SNMPTrapConfiguration config = ((PaneData)data).config;
			if (config == null) {
				JOptionPane
						.showMessageDialog(
								ctx.getOptionComponent(),
								resource.getString("msg_snmp_no_config_error"),
								resource.getString("msg_error"),
								JOptionPane.ERROR_MESSAGE);
			
				return false;
			}
		
			// Remembers the loaded trap creation flag; EnableSNMPNotificationHeavyAction later
			// overwrites it with the combined v2-or-v3 flag.
			snmpEnabled = config.getIsTrapCreationEnabled();
			
			if (config.getIsTrapCreationEnabled() != null) {
				chkEnableSNMPNotification.setSelected( config.getIsTrapCreationEnabled());
			}
			
			if (config.getIsV3TrapCreationEnabled() != null) {
				chkEnableSNMPv3Notification.setSelected(config.getIsV3TrapCreationEnabled());
			}

			// These branches can only enable the category checkboxes; their selected state is set
			// afterwards by manageTrapSources during the trap loop.
			if (config.getIsSystemLogEnabled()) {
				chkSysLog.setEnabled(true);
			}

			if (config.getIsApplicationLogEnabled()) {
				chkCCLogger.setEnabled(true);
			}
			chkSelectAll.setEnabled(chkEnableSNMPNotification.isSelected() || chkEnableSNMPv3Notification.isSelected());
			// Cleared before the trap loop, so manageTrapSources ticks it again only when an
			// enabled trap of the first category is loaded.
			chkCCLogger.setSelected(false);
		}

		Collection newSNMPTraps = ((PaneData)data).snmpTraps;
		totalTrapsInTable = newSNMPTraps.size();
		// Starts checked and is unchecked by the first disabled trap, so it ends checked only when
		// every loaded trap is enabled. An empty trap list leaves it checked.
		chkSelectAll.setSelected(true); // make sure it will be updated
		if (newSNMPTraps != null) {
			// The old list is emptied before manageTrapSources runs on the new traps. model.clear
			// then swaps in a fresh list that receives the copies.
			snmpTrapsModel.lstTraps.clear();
			Collection tempTraps = new ArrayList();
			if (newSNMPTraps.size() > 0) {
				Iterator i = newSNMPTraps.iterator();
				while (i.hasNext()) {
					SNMPTrapDefinition trap = (SNMPTrapDefinition) i.next();
					tempTraps.add(trap);
					if(!trap.getIsTrapEnabled()) {
						chkSelectAll.setSelected(false);
					}
					snmpTrapsModel.manageTrapSources(trap);
				}
			}
			snmpTrapsModel.clear();
			snmpTrapsModel.lstTraps.addAll(tempTraps);
			// sort traps
			sortModel();
			snmpTrapsModel.fireTableDataChanged();
		}
		
		Collection newDestinations = ((PaneData)data).snmpDestinations;

		if (newDestinations != null) {
			// Emptied in place first. When the server returns no destinations, this empty list
			// stays installed and no change event is fired.
			trapHandlersTableModel.lstTrapHandlers.clear();
			if (newDestinations.size() > 0) {
				Collection tempHosts = new ArrayList();
				Iterator i = newDestinations.iterator();
				while (i.hasNext()) {
					SNMPTrapHandlerConfiguration destHost = (SNMPTrapHandlerConfiguration) i.next();
					tempHosts.add(destHost);

				}
				trapHandlersTableModel.clear();
				trapHandlersTableModel.lstTrapHandlers.addAll(tempHosts);
				trapHandlersTableModel.fireTableDataChanged();
				
			}
		}
		
		Collection<SNMPAgentUser> newAgentUsers = ((PaneData)data).snmpAgentUsers;

		if (newAgentUsers != null) {
			// Same refresh pattern as the destinations: a fresh list and a change event only when
			// users were returned.
			snmpv3AgentUserTableModel.lstV3AgentUsers.clear();
			if (newAgentUsers.size() > 0) {
				Collection<SNMPAgentUser> tempAgentUsers = new ArrayList<SNMPAgentUser>();
				Iterator i = newAgentUsers.iterator();
				while (i.hasNext()) {
					SNMPAgentUser saUser = (SNMPAgentUser) i.next();
					tempAgentUsers.add(saUser);

				}
				snmpv3AgentUserTableModel.clear();
				snmpv3AgentUserTableModel.lstV3AgentUsers.addAll(tempAgentUsers);
				snmpv3AgentUserTableModel.fireTableDataChanged();
				
			}
		}
		
		Collection<SNMPTrapUser> newTrapUsers = ((PaneData)data).snmpTrapUsers;

		if (newTrapUsers != null) {
			v3TrapUserTableModel.lstV3TrapUsers.clear();
			if (newTrapUsers.size() > 0) {
				Collection<SNMPTrapUser> tempTrapUsers = new ArrayList<SNMPTrapUser>();
				Iterator i = newTrapUsers.iterator();
				while (i.hasNext()) {
					SNMPTrapUser trUser = (SNMPTrapUser) i.next();
					tempTrapUsers.add(trUser);

				}
				v3TrapUserTableModel.clear();
				v3TrapUserTableModel.lstV3TrapUsers.addAll(tempTrapUsers);
				v3TrapUserTableModel.fireTableDataChanged();
				
			}
		}
		
		return true;
	}

	/**
	 * Sorts by category and then by trap name, both ignoring case. For example, a "linkDown" and a
	 * "LinkUp" in the same category compare as "linkdown" and "linkup", so linkDown comes first.
	 */
	private void sortModel() {
		Collections.sort(this.snmpTrapsModel.lstTraps, new Comparator() {
			public int compare(Object obj1, Object obj2) {
				SNMPTrapDefinition trap1 = (SNMPTrapDefinition) obj1;
				SNMPTrapDefinition trap2 = (SNMPTrapDefinition) obj2;
				int categoryCompare = trap1.getCategory()
						.compareToIgnoreCase(trap2.getCategory());
				if (categoryCompare != 0) {
					return categoryCompare;
				} else {
					return (trap1.getTrapName()
							.compareToIgnoreCase(trap2.getTrapName()));
				}
			}
		});
	}
	
	/**
	 * Joins the values with commas and drops the trailing comma. For example, {"public","ops"}
	 * gives "public,ops", and an empty array gives the empty string.
	 */
	private String splitCommunityValues(String[] values) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			buffer.append(values[i] + ",");
		}
		String text = buffer.toString();
		return text.length() == 0 ? text : text.substring(0, text.length() - 1);
	}	
	
	/**
	 * Sets the viewport height to rows times row height while keeping the current width. For
	 * example, 5 rows of 16 px give 80 px.
	 */
	private static void setVisibleRowCount(JTable table, int rows) {
		table.setPreferredScrollableViewportSize(new Dimension(table
				.getPreferredScrollableViewportSize().width, rows
				* table.getRowHeight()));
	}
	
	/**
	 * Model for the trap selection table: an enabled flag, a name and a description per trap, with
	 * only the flag editable. An edit to the flag flows through manageTrapSources and then into
	 * the select-all checkbox, keeping the shared maps and both category checkboxes current.
	 */
	private class SNMPTrapsTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -7628326643865534868L;
		/**
		 * Read and replaced directly by the outer class. clear() installs a new list object, so
		 * code holding the old reference keeps working on a list the table no longer shows.
		 */
		protected List lstTraps = new ArrayList();

		public SNMPTrapsTableModel() {
			lstTraps = new ArrayList();
		}

		public void clear() {
			lstTraps = new ArrayList();
		}

		public void add(SNMPTrapDefinition trap) {
			lstTraps.add(trap);
		}

		public void add(Collection traps) {
			lstTraps.addAll(traps);
		}

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			if (lstTraps == null)
				return 0;
			return lstTraps.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (lstTraps != null) {
				SNMPTrapDefinition trap = (SNMPTrapDefinition) lstTraps
						.get(rowIndex);
				switch (columnIndex) {
				case 0:
					// Returns the Boolean flag, which the CheckBoxTableCellRenderer set on this
					// column draws as a checkbox.
					return trap.getIsTrapEnabled();
				case 1:
					return trap.getTrapName();
				case 2:
					return trap.getTrapDescription();
				default:
					break;
				}
			}
			return null;
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return resource.getString("th_snmp_trap_enabled");
			case 1:
				return resource.getString("th_snmp_trap_name");
			case 2:
				return resource.getString("th_snmp_trap_description");
			default:
				return null;
			}
		}

		/**
		 * Only column 0 is handled. After storing the flag, it updates the category maps and
		 * checkboxes and then sets the header checkbox to match allTrapsSelected. The checkbox
		 * exists only inside the header renderer, so pnlTraps is repainted for the header to show
		 * its new state.
		 */
		public void setValueAt(Object obj, int row, int col) {
			SNMPTrapDefinition trap = (SNMPTrapDefinition) lstTraps.get(row);
			switch (col) {
			case 0:
				Boolean value = (Boolean) obj;
				trap.setIsTrapEnabled(value);
				fireTableRowsUpdated(row, col);
				manageTrapSources(trap);				
				if (allTrapsSelected()) {
					if (!chkSelectAll.isSelected()) {
						chkSelectAll.setSelected(true);
						pnlTraps.repaint();
					}					
				}
				else {
					if (chkSelectAll.isSelected()) {
						chkSelectAll.setSelected(false);
						pnlTraps.repaint();
					}
				}
				break;
			}
		}

		/**
		 * Adds the trap to its category map when enabled and removes it when disabled, keyed by
		 * OID. Each category checkbox is then selected exactly when its map is non-empty; for
		 * example, disabling the last enabled trap of the first category unticks chkCCLogger.
		 * setSelected fires no ActionEvent, so the category actions are not started from here.
		 */
		private void manageTrapSources(SNMPTrapDefinition trap) {
			if (trap.getIsTrapEnabled()) {
				if (trap.getCategory().equals(COMMANDCENTER_CATEGORY_TRAPS)) {
					trapToCCCategory.put(trap.getOid(), trap);
				} else {
					trapToSysCategory.put(trap.getOid(), trap);
				}
			} else {
				if (trap.getCategory().equals(COMMANDCENTER_CATEGORY_TRAPS)) {
					trapToCCCategory.remove(trap.getOid());
				} else {
					trapToSysCategory.remove(trap.getOid());
				}
			}

			if (trapToCCCategory.isEmpty()) {
				if (chkCCLogger.isSelected()) {
					chkCCLogger.setSelected(false);
					trapToCCCategory.clear();
				}
			} else if (!chkCCLogger.isSelected()) {
				chkCCLogger.setSelected(true);
			}

			if (trapToSysCategory.isEmpty()) {
				if (chkSysLog.isSelected()) {
					chkSysLog.setSelected(false);
					trapToSysCategory.clear();
				}
			} else if (!chkSysLog.isSelected()) {
				chkSysLog.setSelected(true);
			}
		}

		/**
		 * Uses the class of the value in row 0. This gives Boolean for the flag column, so JTable
		 * supplies a checkbox editor. It needs at least one row and a non-null value in that row.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return (columnIndex == 0);
		}
	}
	
	/**
	 * Model for the v3 agent users: five columns, all editable, with edits stored as toString() of
	 * the editor value. New rows are added without checking the existing ones; the agent validator
	 * checks every row only when the update is pressed.
	 */
	private class SNMPV3AgentUserTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = -1L;
		protected List<SNMPAgentUser> lstV3AgentUsers = new ArrayList<SNMPAgentUser>();
		public SNMPV3AgentUserTableModel() {
			lstV3AgentUsers = new ArrayList<SNMPAgentUser>();
		}
		
		public void clear() {
			lstV3AgentUsers = new ArrayList<SNMPAgentUser>();
		}
		
		public void add(SNMPAgentUser user) {
			lstV3AgentUsers.add(user);
		}
		
		public void add(Collection<SNMPAgentUser> users) {
			lstV3AgentUsers.addAll(users);
		}

		public int getColumnCount() {
			return 5;
		}
		
		public int getRowCount() {
			if (lstV3AgentUsers == null)
				return 0;
			return lstV3AgentUsers.size();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (lstV3AgentUsers != null) {
				SNMPAgentUser user = lstV3AgentUsers
						.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return user.getAgentSecManagerName();
				case 1:
					return user.getAgentAuthProtocol();
				case 2:
					return user.getAgentAuthPassword();
				case 3:
					return user.getAgentPrivacyProtocol();
				case 4:
					return user.getAgentPrivacyPassword();
				default:
					break;
				}
			}

			return null;
		}
		
		public void setValueAt(Object value, int row, int column) {
			SNMPAgentUser saUser = lstV3AgentUsers.get(row);

			switch (column) {
			case 0:
				saUser.setAgentSecManagerName(value.toString());
				break;
			case 1:
				saUser.setAgentAuthProtocol(value.toString());
				break;
			case 2:
				saUser.setAgentAuthPassword(value.toString());
				break;
			case 3:
				saUser.setAgentPrivacyProtocol(value.toString());
				break;
			case 4:
				saUser.setAgentPrivacyPassword(value.toString());
				break;
			default :
				break;
			}
		}
		
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return resource.getString("th_snmpv3_sec_name");
			case 1:
				return resource.getString("th_snmpv3_authentication_protocol");
			case 2:
				return resource.getString("th_snmpv3_authentication_password");
			case 3:
				return resource.getString("th_snmpv3_privacy_protocol");
			case 4:
				return resource.getString("th_snmpv3_privacy_password");
			default:
				return null;
			}
		}
		
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}
		
		/**
		 * Appends a row with MD5, no privacy and empty name and passwords, and returns TRUE. The
		 * calling action fires the table change.
		 */
		public Object addEmptyRow() {
			SNMPAgentUser saUser = new SNMPAgentUser();
			saUser.setAgentSecManagerName("");
			saUser.setAgentAuthProtocol(MD5);
			saUser.setAgentAuthPassword("");
			saUser.setAgentPrivacyProtocol(None);
			saUser.setAgentPrivacyPassword("");
			
			lstV3AgentUsers.add(saUser);
			return Boolean.TRUE;
		}
	}
	
	/**
	 * Extends DefaultTableModel but overrides the row count, values and edits to use
	 * lstTrapHandlers, so the superclass's own data vector does not supply the rows shown.
	 */
	private class SNMPTrapHandlersTableModel extends DefaultTableModel {
		List lstTrapHandlers = new ArrayList();

		public SNMPTrapHandlersTableModel() {
		}

		public void clear() {
			lstTrapHandlers = new ArrayList();
		}

		/**
		 * Checks the existing rows first and returns the message, without adding a row, when
		 * validation gives a String. Otherwise it appends a row with port 162, version v2, an
		 * empty community and no host. Because the new host is unset, a second add before the host
		 * is filled in returns the missing-host message.
		 */
		public Object addEmptyRow() {
			Object valid = validateTrapDestinations();
			if (valid instanceof String) {
				return valid;				
			}
			
			SNMPTrapHandlerConfiguration destination = new SNMPTrapHandlerConfiguration();
			destination.setDestinationPort(new Integer(162));
			destination.setDestinationVersion("v2");
			destination.setDestinationCommunity("");
			lstTrapHandlers.add(destination);
			return Boolean.TRUE;
		}

		public void add(SNMPTrapHandlerConfiguration destination) {
			lstTrapHandlers.add(destination);
		}

		public void addAll(List destinations) {
			lstTrapHandlers.addAll(destinations);
		}

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			if (lstTrapHandlers == null)
				return 2;
			return lstTrapHandlers.size();
		}

		public SNMPTrapHandlerConfiguration get(int row) {
			return (SNMPTrapHandlerConfiguration) lstTrapHandlers.get(row);
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			SNMPTrapHandlerConfiguration trapHandler = (SNMPTrapHandlerConfiguration) lstTrapHandlers
					.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return trapHandler.getDestinationHost();
			case 1:
				return trapHandler.getDestinationPort();
			case 2:
				return trapHandler.getDestinationVersion();
			case 3:
				return trapHandler.getDestinationCommunity();
			default:
				return null;
			}
		}

		/**
		 * Port edits go through Integer.valueOf on the editor text, so non-numeric text throws
		 * NumberFormatException instead of being stored.
		 */
		public void setValueAt(Object value, int row, int column) {
			SNMPTrapHandlerConfiguration trapHandler = (SNMPTrapHandlerConfiguration) lstTrapHandlers
					.get(row);

			switch (column) {
			case 0:
				trapHandler.setDestinationHost(value.toString());
				break;
			case 1:
				trapHandler.setDestinationPort(Integer.valueOf(value.toString()));
				break;
			case 2:
				trapHandler.setDestinationVersion(value.toString());
				break;				
			case 3:
				trapHandler.setDestinationCommunity(value.toString());
				break;
			}
		}
		
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return resource.getString("th_snmp_host");
			case 1:
				return resource.getString("th_snmp_port");
			case 2:
				return resource.getString("th_snmp_version");
			case 3:
				return resource.getString("th_snmp_community");
			default:
				return null;
			}
		}
		
		public boolean isCellEditable(int rowIndex, final int vColIndex) {
			return true;
		}
	}
	


	/**
	 * Model for v3 trap destinations, built on the same DefaultTableModel override pattern as the
	 * v1/v2 destination model, with seven editable columns.
	 */
	private class SNMPV3TrapUserTableModel extends DefaultTableModel {
		List<SNMPTrapUser> lstV3TrapUsers = new ArrayList<SNMPTrapUser>();

		public SNMPV3TrapUserTableModel() {
		}

		public void clear() {
			lstV3TrapUsers = new ArrayList<SNMPTrapUser>();
		}

		/**
		 * Refuses to add while any existing row fails validateV3TrapDestinations. A new row starts
		 * at port 162 with MD5, None and empty passwords; host and security name stay unset, so
		 * the next add is refused until they are filled.
		 */
		public Object addEmptyRow() {
			Object valid = validateV3TrapDestinations();
			if (valid instanceof String) {
				return valid;
			}
			
			SNMPTrapUser v3Destination = new SNMPTrapUser();
			v3Destination.setTrapDestinationPort(162);
			v3Destination.setTrapAuthProtocol(MD5);
			v3Destination.setTrapPrivacyProtocol(None);
			v3Destination.setTrapAuthPassword("");
			v3Destination.setTrapPrivacyPassword("");
			lstV3TrapUsers.add(v3Destination);
			return Boolean.TRUE;
		}

		public void add(SNMPTrapUser destination) {
			lstV3TrapUsers.add(destination);
		}

		public void addAll(List<SNMPTrapUser> destinations) {
			lstV3TrapUsers.addAll(destinations);
		}

		public int getColumnCount() {
			return 7;
		}

		public int getRowCount() {
			if (lstV3TrapUsers == null)
				return 2;
			return lstV3TrapUsers.size();
		}

		public SNMPTrapUser get(int row) {
			return lstV3TrapUsers.get(row);
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			SNMPTrapUser v3TrapUser = lstV3TrapUsers
					.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return v3TrapUser.getTrapDestinationHost();
			case 1:
				return v3TrapUser.getTrapDestinationPort();
			case 2:
				return v3TrapUser.getTrapSecManagerName();
			case 3:
				return v3TrapUser.getTrapAuthProtocol();
			case 4:
				return v3TrapUser.getTrapAuthPassword();
			case 5:
				return v3TrapUser.getTrapPrivacyProtocol();
			case 6:
				return v3TrapUser.getTrapPrivacyPassword();
			default:
				return null;
			}
		}

		public void setValueAt(Object value, int row, int column) {
			SNMPTrapUser v3TrapUser = lstV3TrapUsers
					.get(row);

			switch (column) {
			case 0:
				v3TrapUser.setTrapDestinationHost(value.toString());
				break;
			case 1:
				// Non-numeric port text throws NumberFormatException from Integer.valueOf.
				v3TrapUser.setTrapDestinationPort(Integer.valueOf(value.toString()));
				break;
			case 2:
				v3TrapUser.setTrapSecManagerName(value.toString());
				break;
			case 3:
				v3TrapUser.setTrapAuthProtocol(value.toString());
				break;
			case 4:
				v3TrapUser.setTrapAuthPassword(value.toString());
				break;
			case 5:
				v3TrapUser.setTrapPrivacyProtocol(value.toString());
				break;
			case 6:
				v3TrapUser.setTrapPrivacyPassword(value.toString());
				break;
			}
		}
		
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return resource.getString("th_snmp_host");
			case 1:
				return resource.getString("th_snmp_port");
			case 2:
				return resource.getString("th_snmpv3_sec_name");
			case 3:
				return resource.getString("th_snmpv3_authentication_protocol");
			case 4:
				return resource.getString("th_snmpv3_authentication_password");
			case 5:
				return resource.getString("th_snmpv3_privacy_protocol");
			case 6:
				return resource.getString("th_snmpv3_privacy_password");
			default:
					return null;
			}
		}
		
		public boolean isCellEditable(int rowIndex, final int vColIndex) {
			return true;
		}
	}
	
	/**
	 * Runs after chkCCLogger is toggled. Every trap of the first category gets the checkbox's new
	 * state, its map is rebuilt through manageTrapSources, and each changed cell is repainted. The
	 * select-all checkbox is then recomputed. With an empty trap list, it returns null and changes
	 * nothing.
	 */
	private class SelectApplicationTrapsHeavyAction extends CCProgressAction {
		public SelectApplicationTrapsHeavyAction(CCContext ctx) {
			super(ctx, resource.getString("chk_snmp_app_log"));
		}

		protected String getStatusMessage() {
			return null;
		}

		protected Object execute() {			
			boolean status = chkCCLogger.isSelected();
			if (!snmpTrapsModel.lstTraps.isEmpty()) {
				// The map is emptied first so that manageTrapSources rebuilds it from the flags
				// just written.
				trapToCCCategory.clear();
				Iterator i = snmpTrapsModel.lstTraps.iterator();				
				while (i.hasNext()) {
					SNMPTrapDefinition trap = (SNMPTrapDefinition) i.next();
					if (trap.getCategory().equals(COMMANDCENTER_CATEGORY_TRAPS)) {
						int indexRow = snmpTrapsModel.lstTraps.indexOf(trap);
						trap.setIsTrapEnabled(new Boolean(status));
						snmpTrapsModel.manageTrapSources(trap);
						snmpTrapsModel.fireTableCellUpdated(indexRow, 0);
					}
				}
				chkSelectAll.setSelected(allTrapsSelected());
				pnlTraps.repaint();
				return new Boolean(true);
			}
			return null;
		}
	}

	/**
	 * Mirror of the application-traps action for traps whose category equals
	 * SYSTEM_CATEGORY_TRAPS. Traps of other categories keep their flags, even though
	 * manageTrapSources files them in the same system map.
	 */
	private class SelectSystemTrapsHeavyAction extends CCProgressAction {

		public SelectSystemTrapsHeavyAction(CCContext ctx) {
			super(ctx, resource.getString("chk_snmp_sys_log"));
		}

		protected String getStatusMessage() {
			return null;
		}

		protected Object execute() {
			boolean status = chkSysLog.isSelected();
			if (!snmpTrapsModel.lstTraps.isEmpty()) {
				trapToSysCategory.clear();
				Iterator i = snmpTrapsModel.lstTraps.iterator();
				
				while (i.hasNext()) {
					SNMPTrapDefinition trap = (SNMPTrapDefinition) i.next();
					if (trap.getCategory().equals(SYSTEM_CATEGORY_TRAPS)) {
						int indexRow = snmpTrapsModel.lstTraps.indexOf(trap);
						trap.setIsTrapEnabled(new Boolean(status));
						snmpTrapsModel.manageTrapSources(trap);
						snmpTrapsModel.fireTableCellUpdated(indexRow, 0);
					}
				}

				chkSelectAll.setSelected(allTrapsSelected());
				pnlTraps.repaint();
				return new Boolean(true);
			}
			return null;
		}		
	}

	/**
	 * Fired through doClick from the header. It sets every trap's flag to the checkbox's new state
	 * and refreshes both maps and category checkboxes. validate returns an empty string while
	 * neither trap notification checkbox is selected, and null otherwise.
	 */
	private class SelectAllTrapsHeavyAction extends CCProgressAction implements Validator {
		public SelectAllTrapsHeavyAction() {
			super(SNMPSetupPane.this.ctx, resource.getString("btn_select_all_traps"));
		}

		protected String getStatusMessage() {
			return null;
		}

		protected Object execute() {
			if (!snmpTrapsModel.lstTraps.isEmpty()) {
				ArrayList tempTraps = new ArrayList();
				Iterator i = snmpTrapsModel.lstTraps.iterator();
				while (i.hasNext()) {
					SNMPTrapDefinition trap = (SNMPTrapDefinition)i.next();
					trap.setIsTrapEnabled(new Boolean(chkSelectAll.isSelected()));
					tempTraps.add(trap);
					snmpTrapsModel.manageTrapSources(trap);					
				}
				// Re-adds the same trap objects in the same order, then fires a full data change.
				snmpTrapsModel.lstTraps.clear();
				snmpTrapsModel.lstTraps.addAll(tempTraps);
				snmpTrapsModel.fireTableDataChanged();
				
				return new Boolean(true);
			}
			return null;
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		public String validate() {
			if( !chkEnableSNMPNotification.isSelected() && !chkEnableSNMPv3Notification.isSelected()) {
				return "";
			}
			return null;
		}
	}	

	/**
	 * Same loop as the select-all action, except that every flag is forced to false regardless of
	 * any checkbox.
	 */
	private class CleartAllTrapsHeavyAction extends CCProgressAction {
		public CleartAllTrapsHeavyAction() {
			super(SNMPSetupPane.this.ctx, resource.getString("btn_clear_all_traps"));
		}
		
		protected String getStatusMessage() {
			return null;
		}

		protected Object execute() {
			if (!snmpTrapsModel.lstTraps.isEmpty()) {
				ArrayList tempTraps = new ArrayList();
				Iterator i = snmpTrapsModel.lstTraps.iterator();
				while (i.hasNext()) {
					SNMPTrapDefinition trap = (SNMPTrapDefinition) i.next();					
					trap.setIsTrapEnabled(new Boolean(false));
					tempTraps.add(trap);
					snmpTrapsModel.manageTrapSources(trap);					
				}
				snmpTrapsModel.lstTraps.clear();
				snmpTrapsModel.lstTraps.addAll(tempTraps);
				snmpTrapsModel.fireTableDataChanged();
				return new Boolean(true);
			}
			return null;
		}
	}

	/**
	 * Adds a blank v1/v2 destination row. The result is the model's String message when an
	 * existing row is invalid, or TRUE when a row was added. validate returns an empty string
	 * while v2 notifications are off.
	 */
	private class AddTrapDestinationHeavyAction extends CCProgressAction implements Validator {
		public AddTrapDestinationHeavyAction() {
			super(SNMPSetupPane.this.ctx, resource.getString("btn_add_destination"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_add_snmp_destination");
		}

		protected Object execute() {
			Object value = trapHandlersTableModel.addEmptyRow();			
			trapHandlersTableModel.fireTableDataChanged();
			return value;
		}

		public String validate() {
			if (!chkEnableSNMPNotification.isSelected()) {
				return "";
			}
			return null;
		}
		
		public boolean shouldDisplayMessage() {
			return false;
		}
	}
		
	private class RemoveTrapDestinationHeavyAction extends CCProgressAction implements Validator {
		public RemoveTrapDestinationHeavyAction() {
			super(SNMPSetupPane.this.ctx, resource.getString("btn_remove_destination"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_remove_snmp_destination");
		}

		protected Object execute() {

			// The selected view row is used directly as the list index, and the table change is
			// fired afterwards.
			int row = tblDestinations.getSelectedRow();
			if (row == -1)
				return null;
			trapHandlersTableModel.lstTrapHandlers.remove(row);
			trapHandlersTableModel.fireTableDataChanged();
			btnUpdate.requestFocus();
			return new Boolean(true);
		}
		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Returns an empty string while v2 notifications are off or no row is selected, and null
		 * when removal can proceed.
		 */
		public String validate() {
			if (!chkEnableSNMPNotification.isSelected()
					|| tblDestinations.getSelectedRow() < 0) {
				return "";
			}
			return null;
		}
	}
	
	/**
	 * v3 counterpart of AddTrapDestinationHeavyAction, gated by the v3 notification checkbox.
	 */
	private class AddV3TrapDestHeavyAction extends CCProgressAction implements Validator {
		public AddV3TrapDestHeavyAction() {
			super(SNMPSetupPane.this.ctx, resource.getString("btn_add_destination"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_add_snmp_destination");
		}

		protected Object execute() {
			
			Object value =  v3TrapUserTableModel.addEmptyRow();
			v3TrapUserTableModel.fireTableDataChanged();
			return value;
		}

		public String validate() {
			if (!chkEnableSNMPv3Notification.isSelected()) {
				return "";
			}
			return null;
		}
		
		public boolean shouldDisplayMessage() {
			return false;
		}
	}
	
	/**
	 * v3 counterpart of RemoveTrapDestinationHeavyAction; it also moves focus to the trap update
	 * button.
	 */
	private class RemoveV3TrapDestHeavyAction extends CCProgressAction implements Validator {
		public RemoveV3TrapDestHeavyAction() {
			super(SNMPSetupPane.this.ctx, resource.getString("btn_remove_destination"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_remove_snmp_destination");
		}

		protected Object execute() {

			int row = tblV3Destinations.getSelectedRow();
			if (row == -1)
				return null;
			v3TrapUserTableModel.lstV3TrapUsers.remove(row);
			v3TrapUserTableModel.fireTableDataChanged();	
			btnUpdate.requestFocus();
			return new Boolean(true);
		}
		
		public boolean shouldDisplayMessage() {
			return false;
		}

		public String validate() {
			if (!chkEnableSNMPv3Notification.isSelected()
					|| tblV3Destinations.getSelectedRow() < 0) {
				return "";
			}
			return null;
		}
	}
	
	/**
	 * Adds a blank agent user row without checking existing rows. validate returns an empty string
	 * while the v3 agent checkbox is off.
	 */
	private class AddAgentSecManagerHeavyAction extends CCProgressAction implements Validator {
		public AddAgentSecManagerHeavyAction() {
			super(SNMPSetupPane.this.ctx, resource.getString("btn_add_destination"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_add_snmp_destination");
		}

		protected Object execute() {
			Object value =  snmpv3AgentUserTableModel.addEmptyRow();
			snmpv3AgentUserTableModel.fireTableDataChanged();
			return value;			
		}

		public String validate() {
			if (!chkEnableSNMPv3.isSelected()) {
				return "";
			}
			return null;
		}
		
		public boolean shouldDisplayMessage() {
			return false;
		}
	}
	
	/**
	 * Removes the selected agent user and fires a table change. validate returns an empty string
	 * while v3 is off or nothing is selected.
	 */
	private class RemoveAgentSecManagerHeavyAction extends CCProgressAction implements Validator {
		public RemoveAgentSecManagerHeavyAction() {
			super(SNMPSetupPane.this.ctx, resource.getString("btn_remove_destination"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_remove_snmp_destination");
		}

		protected Object execute() {

			int row = tblSNMPV3SecUser.getSelectedRow();
			if (row == -1)
				return null;
			snmpv3AgentUserTableModel.lstV3AgentUsers.remove(row);
			snmpv3AgentUserTableModel.fireTableDataChanged();	
			btnUpdate.requestFocus();
			return new Boolean(true);
		}
		
		public boolean shouldDisplayMessage() {
			return false;
		}

		public String validate() {
			if (!chkEnableSNMPv3.isSelected()
					|| tblSNMPV3SecUser.getSelectedRow() < 0) {
				return "";
			}
			return null;
		}
	}

	/**
	 * Runs when the v2 notification checkbox changes. Destinations follow this checkbox; sources
	 * and the select-all box follow it or the v3 box. The remove button is then disabled again
	 * unless notifications are on and a row is selected, matching the rule of
	 * DefaultsListSelectionListener.
	 */
	private class EnableSNMPNotificationHeavyAction extends CCProgressAction {
		public EnableSNMPNotificationHeavyAction(CCContext ctx) {
			super(ctx, resource.getString("chk_trap_enable_snmp_traps"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_update_snmp_config");
		}

		protected Object execute() {						
			chkSelectAll.setEnabled(chkEnableSNMPNotification.isSelected() || chkEnableSNMPv3Notification.isSelected());
			SNMPTrapConfiguration cfg = buildSNMPConfig();
			Boolean enabledParam = (cfg.getIsTrapCreationEnabled() || cfg.getIsV3TrapCreationEnabled());
			snmpEnabled = enabledParam;
			
			GUIUtils.setEnabledAll(pnlSNMPDestinations, chkEnableSNMPNotification.isSelected());							
			boolean bSel = chkEnableSNMPNotification.isSelected() || chkEnableSNMPv3Notification.isSelected();
			GUIUtils.setEnabledAll(pnlSNMPSources, bSel);			
			if (!chkEnableSNMPNotification.isSelected()
					|| tblDestinations.getSelectedRow() < 0) {
				btnRemoveTrapDestination.setEnabled(false);
			}
			
			return null;
		}
	}
	
	/**
	 * Same pattern for v3: the v3 destination panel follows its own checkbox, sources follow
	 * either box, and the v3 remove button stays disabled without a selected row.
	 */
	private class EnableSNMPv3NotificationHeavyAction extends CCProgressAction {
		public EnableSNMPv3NotificationHeavyAction(CCContext ctx) {
			super(ctx, resource.getString("chk_snmpv3_enable"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_update_snmp_config");
		}

		protected Object execute() {
			GUIUtils.setEnabledAll(pnlV3NotifTrapDest,chkEnableSNMPv3Notification.isSelected());
			boolean bSel = chkEnableSNMPNotification.isSelected() || chkEnableSNMPv3Notification.isSelected();
			GUIUtils.setEnabledAll(pnlSNMPSources, bSel);
			chkSelectAll.setEnabled(bSel);
			if (!chkEnableSNMPv3Notification.isSelected()
					|| tblV3Destinations.getSelectedRow() < 0) {
				btnRemoveV3TrapNotifSecManager.setEnabled(false);
			}
			return null;
		}
	}
	
	/**
	 * Order of checks: v1/v2 rows, then v3 rows, then at least one row in each enabled table. For
	 * example, v2 on with zero destination rows returns the at-least-one message. Only then are
	 * the config and three lists sent. On success it reloads everything through showPane, confirms
	 * with a dialog and snapshots state; on failure it returns FALSE.
	 */
	private class UpdateSNMPTrapConfigurationHeavyAction extends CCProgressAction implements Validator {	
		
		public UpdateSNMPTrapConfigurationHeavyAction() {
			super(SNMPSetupPane.this.ctx, resource.getString("btn_snmp_update_trap_config"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_update_snmp_config");
		}

		protected Object execute() {			
			Object valid = validateTrapDestinations();
			// Forwards any non-null result other than TRUE, which covers both the String messages
			// and the Boolean.FALSE from the v1/v2 validator.
			if (!Boolean.TRUE.equals(valid) && (valid != null)) {
				return valid;				
			}
			
			valid = validateV3TrapDestinations();
			if (!Boolean.TRUE.equals(valid) && (valid != null)) {
				return valid;					
			}
			
			if (tblDestinations.getRowCount() == 0 && chkEnableSNMPNotification.isSelected()) {
				return resource.getString("hdr_edit_snmp_trap_at_least_one_destination_must_present");
			}
			
			if (v3TrapUserTableModel.getRowCount() == 0 && chkEnableSNMPv3Notification.isSelected()) {
				return resource.getString("hdr_edit_snmpv3_trap_at_least_one_destination_must_present");
			}

			SNMPTrapConfiguration cfg = buildSNMPConfig();
			boolean success = ctx.getAccess().getConfigurationAccess().updateSNMPConfig(cfg, 
					snmpTrapsModel.lstTraps,
					trapHandlersTableModel.lstTrapHandlers, 
					v3TrapUserTableModel.lstV3TrapUsers);
			if (success) {
				// Rebuilds every table from the server after saving, so the lists shown afterwards
				// are the stored ones. showPane also saves state before the dialog appears.
				showPane();
				JOptionPane
						.showMessageDialog(ctx.getOptionComponent(),
								resource.getString("msg_snmp_config_update"),
								resource.getString("msg_info"),
								JOptionPane.INFORMATION_MESSAGE);
				stateController.saveState();
				return null;
			}
			return Boolean.FALSE;

		}
		
		public boolean shouldDisplayMessage() {
			return true;
		}
		public String validate() {
			return null;
		}
	}
	
	/**
	 * Keeps the v1/v2 remove button enabled only while a destination row is selected.
	 */
	public class DefaultsListSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent lse) {
			boolean enable = tblDestinations.getSelectedRowCount() != 0;
			btnRemoveTrapDestination.setEnabled(enable);
		}
	}
	
    public class v3DefaultsListSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent lse) {
            boolean enable = tblV3Destinations.getSelectedRowCount() != 0;            
            btnRemoveV3TrapNotifSecManager.setEnabled(enable);
        }
    }
    
    public class DefaultListUserSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent lse) {
            boolean enable = tblSNMPV3SecUser.getSelectedRowCount() != 0;            
            btnRemoveAgentSecManager.setEnabled(enable);
        }
    }
    
	/**
	 * Enables the add-destination button only while the host field holds non-blank text after
	 * trimming. changedUpdate also sets the host field's next focus to the port field.
	 */
	public class DefaultDocumentListener implements DocumentListener {
		private boolean getStatus() {
			if (tfTrapDestinationHost != null) {
				return !tfTrapDestinationHost.getText().trim().equals("");
			}
			return false;
		}

		public void changedUpdate(DocumentEvent e) {
			btnAddTrapDestination.setEnabled(getStatus());			
			tfTrapDestinationHost.setNextFocusableComponent(tfTrapDestinationPort);
		}

		public void insertUpdate(DocumentEvent e) {
			btnAddTrapDestination.setEnabled(getStatus());						
		}

		public void removeUpdate(DocumentEvent e) {
			btnAddTrapDestination.setEnabled(getStatus());						
		}
	}
	
	/**
	 * Enables the add-destination button while the port field is non-empty. Unlike the host
	 * listener, it does not trim.
	 */
	public class PortDocumentListener implements DocumentListener {
		private boolean getStatus() {
			if (tfTrapDestinationPort != null) {
				return !tfTrapDestinationPort.getText().equals("");
			}
			return false;
		}

		public void changedUpdate(DocumentEvent e) {
			btnAddTrapDestination.setEnabled(getStatus());			 
		}

		public void insertUpdate(DocumentEvent e) {
			btnAddTrapDestination.setEnabled(getStatus());			 
		}

		public void removeUpdate(DocumentEvent e) {
			btnAddTrapDestination.setEnabled(getStatus());			
		}
	}
	
	/**
	 * Data returned by initNonUI() and used in initUI()
	 */
	private static class PaneData {
		/**
		 * Each field holds the result of one configuration access call made by initNonUI. A null
		 * agent or config makes initUI stop with an error dialog.
		 */
		SNMPAgentConfiguration agent;
		SNMPTrapConfiguration config;		
		Collection snmpTraps;
		Collection snmpDestinations;
		Collection<SNMPAgentUser> snmpAgentUsers;
		Collection<SNMPTrapUser> snmpTrapUsers;
	}
	
	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_edit_snmp_inivitation");
	}
    
    /**
     * Community fields follow the v2 box alone, while the attribute panel stays enabled if either
     * agent version is on.
     */
    private class EnableSNMPV2AgentAction extends CCProgressAction {
    	public EnableSNMPV2AgentAction() {
            super(SNMPSetupPane.this.ctx, resource.getString("tlt_enable_snmp_v1v2"));
        }

        protected String getStatusMessage() {
            return null;
        }
        
        protected Object execute() {
        	boolean bEnable = chkEnableSNMPv2.isSelected() || chkEnableSNMPv3.isSelected();        	
        	tfReadOnlyCommunity.setEnabled(chkEnableSNMPv2.isSelected());
        	tfReadWriteCommunity.setEnabled(chkEnableSNMPv2.isSelected());
        	GUIUtils.setEnabledAll(pnlAgentccaa, bEnable);        	
        	return Boolean.TRUE;
        }
    }
    
    /**
     * When neither trap notification checkbox is selected, the category and select-all checkboxes
     * on the trap tab are disabled as well. The users panel follows the v3 box.
     */
    private class EnableSNMPV3AgentAction extends CCProgressAction {
    	public EnableSNMPV3AgentAction() {
            super(SNMPSetupPane.this.ctx, resource.getString("tlt_enable_snmp_v3"));
        }

        protected String getStatusMessage() {
            return null;
        }
        
        protected Object execute() {
        	boolean bEnable = chkEnableSNMPv2.isSelected() || chkEnableSNMPv3.isSelected();
        	boolean bSel = chkEnableSNMPNotification.isSelected() || chkEnableSNMPv3Notification.isSelected();
        	if(!bSel) {
        		chkCCLogger.setEnabled(false);
        		chkSysLog.setEnabled(false);
        		chkSelectAll.setEnabled(false);
        	}
        	GUIUtils.setEnabledAll(pnlAgentSecUser, chkEnableSNMPv3.isSelected());
        	GUIUtils.setEnabledAll(pnlAgentccaa, bEnable);
        	return Boolean.TRUE;
        }
    }
    
    /**
     * validate runs the field checks and returns a message or null. execute first warns, without
     * stopping, when both versions are off. It then copies the fields into the agent DTO and sends
     * the users before the agent configuration; if the user update fails, the agent configuration
     * is not sent. It returns TRUE after the success dialog and FALSE on either failure.
     */
    private class UpdateSNMPAgentConfigurationHeaveAction extends CCProgressAction implements Validator {
    	public UpdateSNMPAgentConfigurationHeaveAction() {
            super(SNMPSetupPane.this.ctx, resource.getString("btn_snmp_update_agent_config"));
        }

        protected String getStatusMessage() {
            return null;
        }
        protected Object execute() {
        	if(!chkEnableSNMPv2.isSelected() && !chkEnableSNMPv3.isSelected()) {
        		GUIUtils.showDialog(resource.getString("msg_warning"),
						resource.getString("fld_snmp_trap_disabled_warning"),
						JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, ctx,
						null);
        	}
        	
        	if(agent == null) {
        		agent = new SNMPAgentConfiguration();
        		agent.setSystemGroup(new SNMPAgentSystemGroup());
        	}
        	
        	agent.setIpAddress(lblIPAddressValue.getText());
        	// Stored as the literal "3", whatever version text the label currently shows.
        	agent.setVersion("3");
        	agent.setPort(tfPort.getText());                    	
        	agent.setDaemonEnabled(chkEnableSNMPv2.isSelected() || chkEnableSNMPv3.isSelected());
        	agent.setSnmpv2Enabled(chkEnableSNMPv2.isSelected());
        	agent.setSnmpv3Enabled(chkEnableSNMPv3.isSelected());
        	// The text is split on commas and each part trimmed. For example, "public, ops"
        	// becomes {"public","ops"}, and an empty field becomes {""}.
        	agent.setReadCommunity(formatCommunities(tfReadOnlyCommunity.getText().split(",")));
        	agent.setWriteCommunity(formatCommunities(tfReadWriteCommunity.getText().split(",")));
        	SNMPAgentSystemGroup sysGroup = agent.getSystemGroup();
        	sysGroup.setSysContact(tfSystemContact.getText());
        	sysGroup.setSysName(tfSystemName.getText());
        	sysGroup.setSysLocation(tfSystemLocation.getText());
        	sysGroup.setSysDescr(lblSystemDescValue.getText());
        	agent.setSystemGroup(sysGroup);
        	     	
        		boolean result = true;
        		// The user list is set on the agent DTO and also sent on its own through
        		// updateSNMPv3AgentUser, which runs first.
        		agent.setlstSNMPAgentUser(snmpv3AgentUserTableModel.lstV3AgentUsers);
        		result = ctx.getAccess().getConfigurationAccess().updateSNMPv3AgentUser(
        				(List)snmpv3AgentUserTableModel.lstV3AgentUsers);
        	if (!result) {
    			return Boolean.FALSE;
    		}
        	
        	result = ctx.getAccess().getConfigurationAccess().updateSNMPAgentConfig(agent);
			       	   	
        	if (!result) {
    			return Boolean.FALSE;
    		}
			
        	if (result) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						resource
								.getString("msg_snmp_agent_config_update"),
						resource.getString("msg_info"),
						JOptionPane.INFORMATION_MESSAGE);
				return Boolean.TRUE;
			}
			return Boolean.FALSE;        
        }

        /**
         * Returns the first failing rule as a message, or null. Rules: port non-empty; with v2,
         * both communities non-empty and within 255; with v3, at least one user; with either
         * version, a system name and the three attributes within 255; community entries
         * alphanumeric; with v3, each user named (at most 32), with an auth password of 8 to 64
         * characters and, unless privacy is NONE, a privacy password of 8 to 64 characters.
         */
        public String validate() {
        	
    		if (ValidationUtils.checkEmptyString(tfPort.getText())) {
				return resource.getString("hdr_snmp_agent_port_invalid");
			}
    		
		   	if(chkEnableSNMPv2.isSelected()) {
        		if (ValidationUtils.checkEmptyString(tfReadOnlyCommunity.getText())) {
					return resource.getString("hdr_edit_snmp_community_miss");
				}
        		if (ValidationUtils.checkEmptyString(tfReadWriteCommunity.getText())) {
					return resource.getString("hdr_edit_snmp_community_miss");
				}
        		
        		if (tfReadOnlyCommunity.getText().length() > MAX_TEXT_FIELD_TEXT_LENGTH) {
					return resource.getString("hdr_edit_snmp_ro_community_long_string"); 
				}
				if (tfReadWriteCommunity.getText().length() > MAX_TEXT_FIELD_TEXT_LENGTH) {
					return resource.getString("hdr_edit_snmp_rw_community_long_string"); 
				}    
			}
				
			// Reuses the trap message key about a missing destination for the missing agent user
			// case.
			if(snmpv3AgentUserTableModel.getRowCount() == 0 && chkEnableSNMPv3.isSelected()) {
				return resource.getString("hdr_edit_snmpv3_trap_at_least_one_destination_must_present");
			}

			
			if(chkEnableSNMPv2.isSelected() || chkEnableSNMPv3.isSelected()) {
	        	if (ValidationUtils.checkEmptyString(tfSystemName.getText())) {
					return resource.getString("hdr_edit_snmp_system_name_miss");
	        	}
	        	if (tfSystemContact.getText().length() > MAX_TEXT_FIELD_TEXT_LENGTH) {
					return resource.getString("hdr_edit_snmp_system_contact_long_string"); 
				}
				if (tfSystemName.getText().length() > MAX_TEXT_FIELD_TEXT_LENGTH) {
					return resource.getString("hdr_edit_snmp_system_name_long_string"); 
				}
				if (tfSystemLocation.getText().length() > MAX_TEXT_FIELD_TEXT_LENGTH) {
					return resource.getString("hdr_edit_snmp_system_location_long_string"); 
				}
			}
        	
        	// Community syntax is checked whether or not v2 is enabled.
        	String result = parseCommunities(tfReadOnlyCommunity.getText());
        	if (result != null) {
        		return result;
        	}
        	String sCommunities = parseCommunities(tfReadWriteCommunity.getText());
        	if (sCommunities != null) {
        		return sCommunities;
        	}
			if (!chkEnableSNMPv3.isSelected()){
				return null;
			}

			int rowCount = snmpv3AgentUserTableModel.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				String agUserName = (String)snmpv3AgentUserTableModel.getValueAt(i, 0);
				if (agUserName == null || "".equals(agUserName.trim())){
					return resource.getString("hdr_edit_snmpv3_agent_destination_sec_name_missing");
				}
				if (agUserName != null && agUserName.length() > 32) {
					return resource.getString("hdr_edit_snmpv3_agent_destination_sec_name_too_long");
				}
				String agAuthPassword = (String) snmpv3AgentUserTableModel.getValueAt(i, 2);
				// A user with a 6-character auth password, or with none, fails here. Unlike the
				// trap validator, blank and short passwords share one message.
				if (agAuthPassword == null || agAuthPassword.length() < 8 || agAuthPassword.length() > 64) {
					return resource.getString("hdr_edit_snmpv3_agent_destination_auth_passwd_size_error");
				}

				String sPrivProtocol = (String) snmpv3AgentUserTableModel.getValueAt(i, 3);
				if (sPrivProtocol != null && !"NONE".equals(sPrivProtocol.toUpperCase())) {
					String agPrivPassword = (String) snmpv3AgentUserTableModel.getValueAt(i, 4);
					if (agPrivPassword == null || agPrivPassword.length() < 8 || agPrivPassword.length() > 64) {						
						return resource.getString("hdr_edit_snmpv3_agent_destination_priv_passwd_size_error");
					}
				}				
			}
			return null;
        }

        public boolean shouldDisplayMessage() {
        	return true;
        }
        
        /**
         * Trims the strings in the given array in place and returns that same array.
         */
        private String[] formatCommunities(String[] values) {
        	for (int i = 0; i < values.length; i++) {
        		values[i] = values[i].trim();
			}
        	return values;
        }
        
        
        /**
         * With a comma, each trimmed entry must be alphanumeric, and the message quotes the
         * untrimmed entry. For example, "public,ops" checks "public" and "ops". Java's split drops
         * trailing empty parts, so "public," checks only "public", while ",public" also checks an
         * empty string. Without a comma, the whole text is checked untrimmed.
         */
        private String parseCommunities(String text) {
        	if(text.indexOf(',') != -1) {
    			String[] communities = text.split(",");
    			for (int i = 0; i < communities.length; i++) {
    				boolean isValid = ValidationUtils.checkAlphanumeric
    									(communities[i].trim());
    				if (!isValid) {
    					return resource.getMessage("hdr_snmp_agent_community_invalid",new String[] {communities[i]});
    				}
    			}
    		} else {
    			boolean isValid = ValidationUtils.checkAlphanumeric(text);
    			if (!isValid) {
					return resource.getMessage("hdr_snmp_agent_community_invalid",new String[] {text});
				}
    		}  
			return null;
        }        
    }
    
    /**
     * Header renderer for the first trap column. It draws the header label above the shared
     * select-all checkbox. A click on the header whose column identifier is Integer 0 calls
     * doClick on the checkbox, which toggles it and runs its action.
     */
    private class CheckBoxHeaderRenderer extends DefaultTableCellRenderer {
        final JCheckBox chkSelectAll;
        public CheckBoxHeaderRenderer(final CCTable table, final JCheckBox chkSelectAll) {
            this.chkSelectAll = chkSelectAll;

            table.getTableHeader().addMouseListener(new MouseAdapter(){
                public void mouseClicked(MouseEvent e) {
                    int columnIndex = table.getTableHeader().getColumnModel().getColumnIndexAtX(e.getX());
                    TableColumn column = table.getColumnModel().getColumn(columnIndex);
                    Object obj = column.getIdentifier();
                    if(obj instanceof Integer ){
                        int id = ((Integer)obj).intValue();
                        if(id == 0){
                            chkSelectAll.doClick();
                        }
                    }
                }
            });
        }

        public Component getTableCellRendererComponent(JTable table, Object value, 
                @SuppressWarnings("hiding") boolean isSelected, 
                boolean hasFocus, int row, final int column) 
        {
            // A new panel is built on every call, and the shared checkbox is added to it. Swing
            // allows one parent per component, so each add takes the checkbox out of the previous
            // panel.
            chkSelectAll.setOpaque(false);
            JLabel lblHeader = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            lblHeader.setOpaque(false);
            // Paints the gradient background, a bottom line, a right edge for all but the last
            // column, and a left edge as well while a column is being dragged.
            JPanel pnlHeader = new JPanel(new GridBagLayout()){
                protected void paintComponent(Graphics g) {
                    TableColumn tableColumn = table.getColumnModel().getColumn(column);
                    int width = tableColumn.getWidth();
                    int height = table.getTableHeader().getHeight();
                    TelmezoGradientDrawer.paintGradiendRect(g, 
                            new Rectangle(0, 0, width, height - 1), 
                            TelmezoLookAndFeel.TOP_BLUE_BG_GRADIENT_COLOR, 
                            TelmezoLookAndFeel.BOTTOM_BLUE_BG_GRADIENT_COLOR, true);
                    g.setColor(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR);
                    g.drawLine(0, height - 1, width, height - 1);
                    boolean isColumnDragged= table.getTableHeader().getDraggedColumn() != null;
                    if(column < table.getColumnCount() - 1 || isColumnDragged){
                        g.drawLine(width - 1, 0, width - 1, height);
                    }
                    if(isColumnDragged){
                        g.drawLine(0, 0, 0, height);
                    }
                }
            };
            pnlHeader.add(lblHeader, new GridBagConstraints(0, 0, 1, 1, 0.5, 0, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            pnlHeader.add(chkSelectAll, new GridBagConstraints(0, 1, 1, 1, 0.5, 0, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            return pnlHeader;
        }
    }       
}

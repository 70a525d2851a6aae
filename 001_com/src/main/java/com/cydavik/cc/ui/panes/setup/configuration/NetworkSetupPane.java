/*
 * Builds and drives a Swing settings tab that edits the appliance network setup: host name, DNS,
 * primary or dual interface mode, IPv4 and IPv6 addressing for each interface, and adapter speed
 * and duplex. showPane fetches a NetworkConfiguration, copies it into the widgets and clicks the
 * mode radio so actionPerformed recomputes which fields are enabled or editable. It then records a
 * baseline in the StateController. The inner NetworkHeavyAction turns the form into an error
 * message or null in validate. On Update, its execute asks whether to restart or reboot, builds a
 * new NetworkConfiguration from the widgets and sends it back. initComponents must have created
 * the widgets before showPane fills them.
 */
package com.cydavik.cc.ui.panes.setup.configuration;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.strategy.ClusterDisableStrategy;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Pane that is also its own action listener: every combo, mode radio and the IPv6 checkbox send
 * their events here, and actionPerformed tells them apart only by the action command strings
 * below.
 */
public class NetworkSetupPane extends BaseInTabbedPane implements ActionListener {
	
    // ****************************************************************
    // -------------------------Commands-------------------------------
    // ****************************************************************
    public static final String CMD_PRIMARY_MODE                 = "CMD_PRIMARY_MODE";
    public static final String CMD_DUAL_MODE                    = "CMD_DUAL_MODE";
    /**
     * Command strings are compared with equals in actionPerformed, so each widget's
     * setActionCommand must use exactly one of these; two widgets sharing a command would run the
     * same branch.
     */
    public static final String CMD_CMB_PRIMARY_CONFIG           = "CMD_CMB_PRIMARY_CONFIG";
    public static final String CMD_CMB_DUAL_CONFIG              = "CMD_CMB_DUAL_CONFIG";

    /**
     * Both speed commands lead to one branch, which recomputes the enabled state of all four
     * adapter combos rather than only the one that changed.
     */
    private static final String CMD_CMB_PRIMARY_SPEED           = "CMD_CMB_PRIMARY_SPEED";
    private static final String CMD_CMB_DUAL_SPEED              = "CMD_CMB_DUAL_SPEED";

    /**
     * The duplex combos register these commands, but actionPerformed has no branch for them, so
     * changing duplex only alters the selection that execute reads at save time.
     */
    private static final String CMD_CMB_PRIMARY_DUPLEX          = "CMD_CMB_PRIMARY_DUPLEX";
    private static final String CMD_CMB_DUAL_DUPLEX             = "CMD_CMB_DUAL_DUPLEX";

    //IPv6
    public static final String CMD_ENABLE_IPV6                  = "CMD_ENABLE_IPV6";
    /**
     * These two drive the IPv6 address fields; unlike the IPv4 configuration commands, their
     * branch also empties the address text when static is chosen.
     */
    public static final String CMD_CMB_PRIMARY_CONFIG_IPV6      = "CMD_CMB_PRIMARY_CONFIG_IPV6";
    public static final String CMD_CMB_DUAL_CONFIG_IPV6         = "CMD_CMB_DUAL_CONFIG_IPV6";


    /**
     * Upper bound on the trimmed host name length in validate; a 65-character name is rejected
     * with the invalid domain name message even when the other two checks pass.
     */
    private static final int MAX_HOST_NAME_SIZE = 64;
	// ****************************************************************
	// -------------------------Fields---------------------------------
	// ****************************************************************
    
    // ***************************************************
    // host name
    private JLabel lblHostName;
    /**
     * Host name text, trimmed and sent as the first argument of the new configuration; validate
     * checks it as a network address, as a host name and against MAX_HOST_NAME_SIZE.
     */
    private JTextField tfHostName;

    //**************************************************
    // Primary Network configuration fields
    private JRadioButton rbtPrimaryMode;

    private JLabel lblPrimaryModeConfiguration;
    /**
     * Holds the localized DHCP or static label; code maps it to "dhcp" or "static" by comparing
     * with resource strings, so any item other than the DHCP label counts as static.
     */
    private JComboBox cmbPrimaryModeConfiguration;

    private JLabel lblPrimaryModeIP;
    private JTextField tfPrimaryModeIP;

    private JLabel lblPrimaryModeSubnetMask;
    private JTextField tfPrimaryModeSubnetMask;

    private JLabel lblPrimaryModeDefaultGateway;
    private JTextField tfPrimaryModeDefaultGateway;

    // **************************************************
    // Dual network address settings
    private JRadioButton rbtDualMode;

    private JLabel lblDualModeConfiguration;
    /**
     * Dual interface counterpart, enabled only while the dual radio is selected, through
     * setDualMode.
     */
    private JComboBox cmbDualModeConfiguration;

    private JLabel lblDualModeIP;
    private JTextField tfDualModeIP;

    private JLabel lblDualModeSubnetMask;
    private JTextField tfDualModeSubnetMask;

    private JLabel lblDualModeDefaultGateway;
    private JTextField tfDualModeDefaultGateway;

    //IPv6
    private JCheckBox chkIpv6Enable;

    // **************************************************
    // IPv6 Primary Network configuration fields
    private JLabel lblPrimaryModeConfiguration_Ipv6;
    /**
     * IPv6 configuration for the primary column, offering router discovery or static; showPane and
     * execute also compare against a DHCP label, which maps to "dhcp".
     */
    private JComboBox cmbPrimaryModeConfiguration_Ipv6;

    private JLabel lblPrimaryModeIP_Ipv6;
    private JTextField tfPrimaryModeIP_Ipv6;

    private JLabel lblPrimaryModePrefix_Ipv6;
    private JTextField tfPrimaryModePrefix_Ipv6;

    private JLabel lblPrimaryModeDefaultGateway_Ipv6;
    private JTextField tfPrimaryModeDefaultGateway_Ipv6;

    private JLabel lblPrimaryModeLinkLocal_Ipv6;
    /**
     * Link-local address shown read-only; it is filled from the loaded config and, when IPv6 is
     * enabled, sent back through IPv6Utils.compress in execute.
     */
    private JTextField tfPrimaryModeLinkLocal_Ipv6;

    private JLabel lblPrimaryModeZoneId_Ipv6;
    /**
     * Zone id shown read-only; execute never reads it and instead sends a fixed "eth0" or "eth1"
     * zone id.
     */
    private JTextField tfPrimaryModeZoneId_Ipv6;

    // **************************************************
    // IPv6 Dual network configuration
    private JLabel lblDualModeConfiguration_Ipv6;
    private JComboBox cmbDualModeConfiguration_Ipv6;

    private JLabel lblDualModeIP_Ipv6;
    private JTextField tfDualModeIP_Ipv6;

    private JLabel lblDualModePrefix_Ipv6;
    private JTextField tfDualModePrefix_Ipv6;

    private JLabel lblDualModeDefaultGateway_Ipv6;
    private JTextField tfDualModeDefaultGateway_Ipv6;

    private JLabel lblDualModeLinkLocal_Ipv6;
    private JTextField tfDualModeLinkLocal_Ipv6;

    private JLabel lblDualModeZoneId_Ipv6;
    private JTextField tfDualModeZoneId_Ipv6;

    // **************************************************
    // Static routes
    private JLabel lblDestinationAddress;
    /**
     * Static route fields are created but kept hidden; showPane still loads them and execute still
     * sends their trimmed text, so the route values pass through as loaded.
     */
    private JTextField tfDestinationAddress;

    private JLabel lblMask;
    private JTextField tfMask;

    private JLabel lblNextHopIP;
    private JTextField tfNextHopIP;

    // **************************************************
    // DNS
    private JLabel lblPrimaryDNS;
    /**
     * DNS servers; the secondary field becomes editable only after validate accepts a non-empty,
     * valid primary DNS.
     */
    private JTextField tfPrimaryDNS;

    private JLabel lblSecondaryDNS;
    private JTextField tfSecondaryDNS;

    private JLabel lblSuffix;
    private JTextField tfSuffix;

    /**
     * Makes the two mode radios mutually exclusive, so once either has been clicked exactly one of
     * them reports isSelected.
     */
    private ButtonGroup buttonGroupRadios;
    /**
     * Update button bound to networkHeavyAction; its client properties carry the controller that
     * decides when saving is needed.
     */
    private JButton btnUpdate;
    
    //Adapter settings
    private JLabel lblPrimarySpeed;
    /**
     * Speed combos; selecting any item other than the auto label enables the matching duplex combo
     * through updateAdapterSettings.
     */
    private JComboBox cmbPrimarySpeed;

    private JLabel lblPrimaryDuplex;
    /**
     * Duplex combos, read at save time only while enabled; a disabled one leaves its connection
     * setting null in the new configuration.
     */
    private JComboBox cmbPrimaryDuplex;

    private JLabel lblDualSpeed;
    private JComboBox cmbDualSpeed;

    private JLabel lblDualDuplex;
    private JComboBox cmbDualDuplex;
	
	/**
	 * Configuration last loaded by showPane; execute and getInvitationMessage compare the IPv6
	 * checkbox against it, and execute passes its current interface name along, so it stays null
	 * until showPane has run.
	 */
	private NetworkConfiguration config;
	/**
	 * Set by execute: false when the user cancels or closes the restart dialog, which makes
	 * execute return null before reading any field.
	 */
	private boolean proceed = true;
	/**
	 * Tracks this pane's widget state against the baseline saved at the end of showPane and after
	 * a successful save; its isSaveRequired tells whether anything changed since.
	 */
	private StateController stateController;
	/**
	 * Shared by the Update button and actionPerformed; its validate also decides whether a mode
	 * switch disables the button.
	 */
	private NetworkHeavyAction networkHeavyAction;
    /**
     * Set from the login session in initComponents; when true, the dual radio is disabled and
     * showPane refuses a loaded dual mode.
     */
    private boolean isEvalCcsg;
    

	// ****************************************************************
	// -------------------------Constructors---------------------------
	// ****************************************************************
	public NetworkSetupPane(CCContext ctx, CCPane parent){
		// The parent passed here is the pane whose state controller execute saves alongside this
		// one after an update.
		super(ctx, parent);
		// Help page for the pane as a whole; most fields set a page or anchor of their own.
		putClientProperty("help_page", "configurationPager.html");
		// This is the controller the Update button's controller and the mode branches of
		// actionPerformed query for pending changes.
		stateController = new StateController( this, ctx);
	}
	
	// ****************************************************************
	// -------------------------Public Methods-------------------------
	// ****************************************************************
    @Override
    public void initComponents() {
        // **************************************************
        // host name
        lblHostName = new JLabel(resource.getString("fld_domain_name"));
        // Top rows of the pane's grid: row 1 holds the host name across three columns, row 2 the
        // two DNS fields side by side, row 3 the suffix; the panels follow in rows 5 to 8 and the
        // button in row 9.
        add(lblHostName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 2, 2, 0), 0, 0));
        tfHostName = new BTextField();
        // One Dimension with width 10 is given to many fields, so their preferred width stays tiny
        // and the grid weights with horizontal fill decide how wide they appear; the height stays
        // the text field's own.
        Dimension prefferedSize = tfHostName.getPreferredSize();
        prefferedSize.width = 10;
        tfHostName.setPreferredSize(prefferedSize);
        tfHostName.putClientProperty("help_page", "configurationPager.html#domainName");
        add(tfHostName, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 2, 2), 0, 0));

        // **************************************************
        // DNS
        lblPrimaryDNS = new JLabel(resource.getString("fld_primary_dns"));
        add(lblPrimaryDNS, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 2, 2, 0), 0, 0));
        tfPrimaryDNS = new BTextField();
        tfPrimaryDNS.putClientProperty("help_page", "configurationPager.html#primaryDNS");
        tfPrimaryDNS.setPreferredSize(prefferedSize);
        add(tfPrimaryDNS, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 2, 4), 0, 0));

        lblSecondaryDNS = new JLabel(resource.getString("fld_secondary_dns"));
        add(lblSecondaryDNS, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 2, 0), 0, 0));
        tfSecondaryDNS = new BTextField();
        tfSecondaryDNS.putClientProperty("help_page", "configurationPager.html#secondaryDNS");
        tfSecondaryDNS.setPreferredSize(prefferedSize);
        add(tfSecondaryDNS, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 2, 2), 0, 0));

        lblSuffix = new JLabel(resource.getString("fld_domain_suffix"));
        add(lblSuffix, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 2, 2, 0), 0, 0));
        tfSuffix = new BTextField();
        tfSuffix.setPreferredSize(prefferedSize);
        tfSuffix.putClientProperty("help_page", "configurationPager.html#suffix");
        add(tfSuffix, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 2, 2), 0, 0));
        
        // **************************************************
        // Primary to backup/dual mode
        JPanel pnlInt1 = new JPanel();
        // Panel for the two mode radios, each spanning two of four columns with equal 0.5 weight.
        pnlInt1.setLayout(new GridBagLayout());
        pnlInt1.setBorder(BorderFactory.createLineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR));
        rbtPrimaryMode = new JRadioButton(resource.getString("rbt_primary_backup_mode"));
        rbtPrimaryMode.putClientProperty("help_page", "configurationPager.html#primaryBackupMode");
        GUIUtils.setIcons(ctx, rbtPrimaryMode);
        rbtPrimaryMode.setActionCommand(CMD_PRIMARY_MODE);
        rbtPrimaryMode.addActionListener(this);
        pnlInt1.add(rbtPrimaryMode, new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 0), 0, 0));

        // Read before the dual radio is built because that radio's enabled state depends on it.
        isEvalCcsg = ctx.getAccess().getLoginSession().isEvalVersion();
        rbtDualMode = new JRadioButton(resource.getString("rbt_dual_active_mode"));
        rbtDualMode.putClientProperty("help_page", "configurationManager.html#dualActiveMode");
        GUIUtils.setIcons(ctx, rbtDualMode);
        rbtDualMode.setActionCommand(CMD_DUAL_MODE);
        rbtDualMode.addActionListener(this);
        pnlInt1.add(rbtDualMode, new GridBagConstraints(2, 0, 2, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
        // An evaluation unit cannot choose dual mode here; showPane throws AssertionError if such
        // a unit reports dual mode in its config.
        rbtDualMode.setEnabled(!isEvalCcsg);

        buttonGroupRadios = new ButtonGroup();
        buttonGroupRadios.add(rbtPrimaryMode);
        buttonGroupRadios.add(rbtDualMode);

        // **************************************************
        // IPV4
        JPanel pnlIntIpv4 = new JPanel(new GridBagLayout());
        // IPv4 panel is a four-column grid: columns 0 and 1 hold the primary interface's label and
        // value, columns 2 and 3 the dual interface's, with one row each for configuration,
        // address, mask and gateway.
        pnlIntIpv4.setBorder(new TitledBorder(resource.getString("tlt_ipv4_panel")));

        lblPrimaryModeConfiguration = new JLabel(resource.getString("fld_configuration"));
        pnlIntIpv4.add(lblPrimaryModeConfiguration, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 2, 0), 0, 0));
        // Items go into a sorted model, so display order follows the comparator rather than the
        // addItem order; code finds items by their localized text, never by index.
        cmbPrimaryModeConfiguration = new JComboBox(new SortedComboBoxModel(new HierComparator()));
        cmbPrimaryModeConfiguration.putClientProperty("help_page", "configurationManager.html#configurationOne");
        cmbPrimaryModeConfiguration.addItem(resource.getString("cmb_dhcp"));
        cmbPrimaryModeConfiguration.addItem(resource.getString("cmb_static"));
        // Picking DHCP or static here toggles editability of the three primary IPv4 fields via
        // actionPerformed; the text is kept either way.
        cmbPrimaryModeConfiguration.setActionCommand(CMD_CMB_PRIMARY_CONFIG);
        cmbPrimaryModeConfiguration.addActionListener(this);
        pnlIntIpv4.add(cmbPrimaryModeConfiguration, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 6), 0, 0));

        lblDualModeConfiguration = new JLabel(resource.getString("fld_configuration"));
        pnlIntIpv4.add(lblDualModeConfiguration, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 6, 2, 0), 0, 0));
        cmbDualModeConfiguration = new JComboBox(new SortedComboBoxModel(new HierComparator()));
        cmbDualModeConfiguration.putClientProperty("help_page", "configurationManager.html#configuirationTwo");
        cmbDualModeConfiguration.addItem(resource.getString("cmb_dhcp"));
        cmbDualModeConfiguration.addItem(resource.getString("cmb_static"));
        cmbDualModeConfiguration.setActionCommand(CMD_CMB_DUAL_CONFIG);
        cmbDualModeConfiguration.addActionListener(this);
        pnlIntIpv4.add(cmbDualModeConfiguration, new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        lblPrimaryModeIP = new JLabel(resource.getString("fld_ip_address_required"));
        pnlIntIpv4.add(lblPrimaryModeIP, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(4, 2, 2, 0), 0, 0));
        tfPrimaryModeIP = new BTextField();
        tfPrimaryModeIP.putClientProperty("help_page", "configurationManager.html#ipAddressOne");
        tfPrimaryModeIP.setPreferredSize(prefferedSize);
        pnlIntIpv4.add(tfPrimaryModeIP, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 6), 0, 0));

        lblDualModeIP = new JLabel(resource.getString("fld_ip_address_required"));
        pnlIntIpv4.add(lblDualModeIP, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(4, 6, 2, 0), 0, 0));
        tfDualModeIP = new BTextField();
        tfDualModeIP.putClientProperty("help_page", "configurationManager.html#ipAddressTwo");
        tfDualModeIP.setPreferredSize(prefferedSize);
        pnlIntIpv4.add(tfDualModeIP, new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        lblPrimaryModeSubnetMask = new JLabel(resource.getString("fld_subnet_mask_required"));
        pnlIntIpv4.add(lblPrimaryModeSubnetMask, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 2, 0), 0, 0));
        tfPrimaryModeSubnetMask = new BTextField();
        tfPrimaryModeSubnetMask.putClientProperty("help_page", "configurationManager.html#subnetMaskOne");
        tfPrimaryModeSubnetMask.setPreferredSize(prefferedSize);
        pnlIntIpv4.add(tfPrimaryModeSubnetMask, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 6), 0, 0));

        lblDualModeSubnetMask = new JLabel(resource.getString("fld_subnet_mask_required"));
        pnlIntIpv4.add(lblDualModeSubnetMask, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 6, 2, 0), 0, 0));
        tfDualModeSubnetMask = new BTextField();
        tfDualModeSubnetMask.putClientProperty("help_page", "configurationManager.html#subnetMaskTwo");
        tfDualModeSubnetMask.setPreferredSize(prefferedSize);
        pnlIntIpv4.add(tfDualModeSubnetMask, new GridBagConstraints(3, 2, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        lblPrimaryModeDefaultGateway = new JLabel(resource.getString("fld_default_gateway"));
        pnlIntIpv4.add(lblPrimaryModeDefaultGateway, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 4, 0), 0, 0));
        tfPrimaryModeDefaultGateway = new BTextField();
        tfPrimaryModeDefaultGateway.putClientProperty("help_page", "configurationManager.html#defaultGatewayOne");
        tfPrimaryModeDefaultGateway.setPreferredSize(prefferedSize);
        pnlIntIpv4.add(tfPrimaryModeDefaultGateway, new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 4, 6), 0, 0));

        lblDualModeDefaultGateway = new JLabel(resource.getString("fld_default_gateway"));
        pnlIntIpv4.add(lblDualModeDefaultGateway, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 6, 4, 0), 0, 0));
        tfDualModeDefaultGateway = new BTextField();
        tfDualModeDefaultGateway.putClientProperty("help_page", "configurationManager.html#defaultGatewayTwo");
        tfDualModeDefaultGateway.setPreferredSize(prefferedSize);
        pnlIntIpv4.add(tfDualModeDefaultGateway, new GridBagConstraints(3, 3, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 4, 2), 0, 0));

        // **************************************************
        // IPv6
        // **************************************************
        JPanel pnlIntIpv6 = new JPanel(new GridBagLayout());
        // Outer IPv6 panel holding two inner grids stacked in rows 0 and 1: one for the enable
        // checkbox and configuration combos, one for the address fields.
        pnlIntIpv6.setLayout(new GridBagLayout());
        pnlIntIpv6.setBorder(BorderFactory.createLineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR));

        JPanel pnlIntIpv6_1 = new JPanel(new GridBagLayout());
        pnlIntIpv6_1.setLayout(new GridBagLayout());
        
        // **************************************************
        // IPv6 Checkbox Enable/Disable
        chkIpv6Enable = new JCheckBox(resource.getString("chk_ipv6_enable"));
        // Toggling the checkbox runs updateIpv6, which enables or disables the IPv6 combos and
        // editable fields together.
        chkIpv6Enable.setActionCommand(CMD_ENABLE_IPV6);
        chkIpv6Enable.addActionListener(this);
        pnlIntIpv6_1.add(chkIpv6Enable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));

        lblPrimaryModeConfiguration_Ipv6 = new JLabel(resource.getString("fld_configuration"));
        pnlIntIpv6_1.add(lblPrimaryModeConfiguration_Ipv6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(4, 2, 2, 12), 0, 0));
        cmbPrimaryModeConfiguration_Ipv6 = new JComboBox(new SortedComboBoxModel(new HierComparator()));
        cmbPrimaryModeConfiguration_Ipv6.putClientProperty("help_page", "configurationManager.html#configurationOne");
        // Router discovery and static are the items added; execute maps router discovery to "auto"
        // and static to "static".
        cmbPrimaryModeConfiguration_Ipv6.addItem(resource.getString("cmb_router_discovery"));
        cmbPrimaryModeConfiguration_Ipv6.addItem(resource.getString("cmb_static"));
        cmbPrimaryModeConfiguration_Ipv6.setActionCommand(CMD_CMB_PRIMARY_CONFIG_IPV6);
        cmbPrimaryModeConfiguration_Ipv6.addActionListener(this);
        pnlIntIpv6_1.add(cmbPrimaryModeConfiguration_Ipv6, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 10), 0, 0));
        
        lblDualModeConfiguration_Ipv6 = new JLabel(resource.getString("fld_configuration"));
        pnlIntIpv6_1.add(lblDualModeConfiguration_Ipv6, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(8, 2, 2, 16), 0, 0));
        cmbDualModeConfiguration_Ipv6 = new JComboBox(new SortedComboBoxModel(new HierComparator()));
        cmbDualModeConfiguration_Ipv6.putClientProperty("help_page", "configurationManager.html#configuirationTwo");
        cmbDualModeConfiguration_Ipv6.addItem(resource.getString("cmb_router_discovery"));
        cmbDualModeConfiguration_Ipv6.addItem(resource.getString("cmb_static"));
        cmbDualModeConfiguration_Ipv6.setActionCommand(CMD_CMB_DUAL_CONFIG_IPV6);
        cmbDualModeConfiguration_Ipv6.addActionListener(this);
        pnlIntIpv6_1.add(cmbDualModeConfiguration_Ipv6, new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        // Address grid with four columns: 0 and 1 hold the primary address with its prefix,
        // gateway, or link-local with zone id, and 2 and 3 the same for the dual interface; labels
        // sit on even rows and fields on the odd row below.
        JPanel pnlIntIpv6_2 = new JPanel(new GridBagLayout());
        pnlIntIpv6_2.setLayout(new GridBagLayout());

        // **************************************************
        // Static IPv6 configuration option
        lblPrimaryModeIP_Ipv6 = new JLabel(resource.getString("fld_ip_address_required_ipv6"));
        pnlIntIpv6_2.add(lblPrimaryModeIP_Ipv6, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 30), 0, 0));

        lblPrimaryModePrefix_Ipv6 = new JLabel(resource.getString("fld_prefix_required_ipv6"));
        pnlIntIpv6_2.add(lblPrimaryModePrefix_Ipv6, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 0, 10), 0, 0));

        lblDualModeIP_Ipv6 = new JLabel(resource.getString("fld_ip_address_required_ipv6"));
        pnlIntIpv6_2.add(lblDualModeIP_Ipv6, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 30), 0, 0));
        
        lblDualModePrefix_Ipv6 = new JLabel(resource.getString("fld_prefix_required_ipv6"));
        pnlIntIpv6_2.add(lblDualModePrefix_Ipv6, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 0, 10), 0, 0));

        tfPrimaryModeIP_Ipv6 = new BTextField();
        tfPrimaryModeIP_Ipv6.putClientProperty("help_page", "configurationManager.html#ipAddressOne");
        tfPrimaryModeIP_Ipv6.setPreferredSize(prefferedSize);
        // With columns set, JTextField computes its preferred width from the column count, so this
        // field widens past the shared 10-pixel width: 30 columns for addresses, 35 for gateway
        // and link-local, 4 for prefix and zone id.
        tfPrimaryModeIP_Ipv6.setColumns(30);
        pnlIntIpv6_2.add(tfPrimaryModeIP_Ipv6, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 30), 0, 0));
        
        tfPrimaryModePrefix_Ipv6 = new BTextField();
        tfPrimaryModePrefix_Ipv6.putClientProperty("help_page", "configurationManager.html#ipAddressOne");
        // NONE fill with WEST anchor keeps the prefix field at four columns beside the address
        // instead of stretching.
        tfPrimaryModePrefix_Ipv6.setColumns(4);
        pnlIntIpv6_2.add(tfPrimaryModePrefix_Ipv6, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 2, 0, 10), 0, 0));

        tfDualModeIP_Ipv6 = new BTextField();
        tfDualModeIP_Ipv6.putClientProperty("help_page", "configurationManager.html#ipAddressTwo");
        tfDualModeIP_Ipv6.setPreferredSize(prefferedSize);
        tfDualModeIP_Ipv6.setColumns(30);
        pnlIntIpv6_2.add(tfDualModeIP_Ipv6, new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 30), 0, 0));
        
        tfDualModePrefix_Ipv6 = new BTextField();
        tfDualModePrefix_Ipv6.putClientProperty("help_page", "configurationManager.html#ipAddressOne");
        tfDualModePrefix_Ipv6.setColumns(4);
        pnlIntIpv6_2.add(tfDualModePrefix_Ipv6, new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 2, 0, 10), 0, 0));

        lblPrimaryModeDefaultGateway_Ipv6 = new JLabel(resource.getString("fld_default_gateway_ipv6"));
        pnlIntIpv6_2.add(lblPrimaryModeDefaultGateway_Ipv6, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 30), 0, 0));

        lblDualModeDefaultGateway_Ipv6 = new JLabel(resource.getString("fld_default_gateway_ipv6"));
        pnlIntIpv6_2.add(lblDualModeDefaultGateway_Ipv6, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 10), 0, 0));
        
        tfPrimaryModeDefaultGateway_Ipv6 = new BTextField();
        tfPrimaryModeDefaultGateway_Ipv6.putClientProperty("help_page", "configurationManager.html#ipAddressOne");
        tfPrimaryModeDefaultGateway_Ipv6.setPreferredSize(prefferedSize);
        tfPrimaryModeDefaultGateway_Ipv6.setColumns(35);
        pnlIntIpv6_2.add(tfPrimaryModeDefaultGateway_Ipv6, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 30), 0, 0));

        tfDualModeDefaultGateway_Ipv6 = new BTextField();
        tfDualModeDefaultGateway_Ipv6.putClientProperty("help_page", "configurationManager.html#ipAddressTwo");
        tfDualModeDefaultGateway_Ipv6.setPreferredSize(prefferedSize);
        tfDualModeDefaultGateway_Ipv6.setColumns(35);
        pnlIntIpv6_2.add(tfDualModeDefaultGateway_Ipv6, new GridBagConstraints(2, 3, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 30), 0, 0));

        lblPrimaryModeLinkLocal_Ipv6 = new JLabel(resource.getString("fld_link_local_ipv6"));
        pnlIntIpv6_2.add(lblPrimaryModeLinkLocal_Ipv6, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2,2,0, 30), 0, 0));

        lblPrimaryModeZoneId_Ipv6 = new JLabel(resource.getString("fld_zone_id_ipv6"));
        pnlIntIpv6_2.add(lblPrimaryModeZoneId_Ipv6, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2,2,0,10), 0, 0));
        
        lblDualModeLinkLocal_Ipv6 = new JLabel(resource.getString("fld_link_local_ipv6"));
        pnlIntIpv6_2.add(lblDualModeLinkLocal_Ipv6, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2,3,0,30), 0, 0));

        lblDualModeZoneId_Ipv6 = new JLabel(resource.getString("fld_zone_id_ipv6"));
        pnlIntIpv6_2.add(lblDualModeZoneId_Ipv6, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2,2,0,10), 0, 0));
        
        tfPrimaryModeLinkLocal_Ipv6 = new BTextField();
        tfPrimaryModeLinkLocal_Ipv6.putClientProperty("help_page", "configurationManager.html#ipAddressOne");
        tfPrimaryModeLinkLocal_Ipv6.setPreferredSize(prefferedSize);
        tfPrimaryModeLinkLocal_Ipv6.setColumns(35);
        // Link-local and zone id fields are display only; updateIpv6 and the IPv6 configuration
        // branches never change their editability.
        tfPrimaryModeLinkLocal_Ipv6.setEditable(false);
        pnlIntIpv6_2.add(tfPrimaryModeLinkLocal_Ipv6, new GridBagConstraints(0, 5, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0,2,4,30), 0, 0));

        tfPrimaryModeZoneId_Ipv6 = new BTextField();
        tfPrimaryModeZoneId_Ipv6.putClientProperty("help_page", "configurationManager.html#ipAddressOne");
        tfPrimaryModeZoneId_Ipv6.setColumns(4);
        tfPrimaryModeZoneId_Ipv6.setEditable(false);
        pnlIntIpv6_2.add(tfPrimaryModeZoneId_Ipv6, new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 2, 4, 10), 0, 0));
        
        tfDualModeLinkLocal_Ipv6 = new BTextField();
        tfDualModeLinkLocal_Ipv6.putClientProperty("help_page", "configurationManager.html#ipAddressTwo");
        tfDualModeLinkLocal_Ipv6.setPreferredSize(prefferedSize);
        tfDualModeLinkLocal_Ipv6.setColumns(35);
        tfDualModeLinkLocal_Ipv6.setEditable(false);
        pnlIntIpv6_2.add(tfDualModeLinkLocal_Ipv6, new GridBagConstraints(2, 5, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 30), 0, 0));

        tfDualModeZoneId_Ipv6 = new BTextField();
        tfDualModeZoneId_Ipv6.putClientProperty("help_page", "configurationManager.html#ipAddressOne");
        tfDualModeZoneId_Ipv6.setColumns(4);
        tfDualModeZoneId_Ipv6.setEditable(false);
        pnlIntIpv6_2.add(tfDualModeZoneId_Ipv6, new GridBagConstraints(3, 5, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 2, 4, 10), 0, 0));        
     
        // Both inner grids span all four columns with BOTH fill inside the outer panel.
        pnlIntIpv6.add(pnlIntIpv6_1, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

        pnlIntIpv6.add(pnlIntIpv6_2, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

        // Adapter panel follows the same pairing: primary speed and duplex on the left two
        // columns, dual on the right two.
        JPanel pnlInt2 = new JPanel();
        pnlInt2.setLayout(new GridBagLayout());
        pnlInt2.setBorder(BorderFactory.createLineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR));
        lblPrimarySpeed = new JLabel(resource.getString("fld_adapter_speed"));
        pnlInt2.add(lblPrimarySpeed, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 2, 2), 0, 0));
        cmbPrimarySpeed = new JComboBox(new SortedComboBoxModel(new HierComparator()));
        cmbPrimarySpeed.putClientProperty("help_page", "configurationManager.html#primaryAdapterSpeed");
        cmbPrimarySpeed.addItem(resource.getString("cmb_auto"));
        // Speed labels map to "1000", "100", "10" or "auto" in execute by comparing localized
        // text.
        cmbPrimarySpeed.addItem(resource.getString("cmb_1000_mbits"));
        cmbPrimarySpeed.addItem(resource.getString("cmb_100_mbits"));
        cmbPrimarySpeed.addItem(resource.getString("cmb_10_mbits"));
        cmbPrimarySpeed.setActionCommand(CMD_CMB_PRIMARY_SPEED);
        cmbPrimarySpeed.addActionListener(this);
        pnlInt2.add(cmbPrimarySpeed, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 2, 6), 0, 0));

        lblDualSpeed = new JLabel(resource.getString("fld_adapter_speed"));
        pnlInt2.add(lblDualSpeed, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(6, 6, 2, 2), 0, 0));
        cmbDualSpeed = new JComboBox(new SortedComboBoxModel(new HierComparator()));
        cmbDualSpeed.putClientProperty("help_page", "configurationManager.html#dualAdapterSpeed");
        cmbDualSpeed.addItem(resource.getString("cmb_auto"));
        cmbDualSpeed.addItem(resource.getString("cmb_1000_mbits"));
        cmbDualSpeed.addItem(resource.getString("cmb_100_mbits"));
        cmbDualSpeed.addItem(resource.getString("cmb_10_mbits"));
        cmbDualSpeed.setActionCommand(CMD_CMB_DUAL_SPEED);
        cmbDualSpeed.addActionListener(this);
        pnlInt2.add(cmbDualSpeed, new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(6, 0, 2, 2), 0, 0));

        lblPrimaryDuplex = new JLabel(resource.getString("fld_adapter_mode"));
        pnlInt2.add(lblPrimaryDuplex, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 6, 2), 0, 0));
        cmbPrimaryDuplex = new JComboBox(new SortedComboBoxModel(new HierComparator()));
        cmbPrimaryDuplex.putClientProperty("help_page", "configurationManager.html#primaryDuplex");
        // Duplex offers only full and half; execute maps them to "full" and "half".
        cmbPrimaryDuplex.addItem(resource.getString("full_duplex"));
        cmbPrimaryDuplex.addItem(resource.getString("half_duplex"));
        cmbPrimaryDuplex.setActionCommand(CMD_CMB_PRIMARY_DUPLEX);
        cmbPrimaryDuplex.addActionListener(this);
        pnlInt2.add(cmbPrimaryDuplex, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 6, 6), 0, 0));

        lblDualDuplex = new JLabel(resource.getString("fld_adapter_mode"));
        pnlInt2.add(lblDualDuplex, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 6, 6, 2), 0, 0));
        cmbDualDuplex = new JComboBox(new SortedComboBoxModel(new HierComparator()));
        cmbDualDuplex.putClientProperty("help_page", "configurationManager.html#dualDuplex");
        cmbDualDuplex.addItem(resource.getString("full_duplex"));
        cmbDualDuplex.addItem(resource.getString("half_duplex"));
        cmbDualDuplex.setActionCommand(CMD_CMB_DUAL_DUPLEX);
        cmbDualDuplex.addActionListener(this);
        pnlInt2.add(cmbDualDuplex, new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 6, 2), 0, 0));

        // The four panels stack in rows 5 to 8 of the pane, each spanning all four columns.
        add(pnlInt1, new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(16, 2, 4, 2), 0, 0));

        add(pnlIntIpv4, new GridBagConstraints(0, 6, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(8, 2, 8, 2), 0, 0));

        add(pnlIntIpv6, new GridBagConstraints(0, 7, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(8, 2, 8, 2), 0, 0));

        add(pnlInt2, new GridBagConstraints(0, 8, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(8, 2, 8, 2), 0, 0));                      


        // **************************************************
        // Static routes
        lblDestinationAddress = new JLabel(resource.getString("fld_destination_address"));
        // Static route widgets sit in rows 5 to 7, the same rows as the panels, but are hidden at
        // once; GridBagLayout skips invisible components, so they take no space.
        add(lblDestinationAddress, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0, 0));
        lblDestinationAddress.setVisible(false);
        tfDestinationAddress = new BTextField();
        tfDestinationAddress.putClientProperty("help_page", "configurationManager.html#destinationAddress");
        add(tfDestinationAddress, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0, 0));
        tfDestinationAddress.setVisible(false);

        lblMask = new JLabel(resource.getString("fld_mask"));
        add(lblMask, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0, 0));
        lblMask.setVisible(false);
        tfMask = new BTextField();
        tfMask.putClientProperty("help_page", "configurationManager.html#mask");
        add(tfMask, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0, 0));
        tfMask.setVisible(false);

        lblNextHopIP = new JLabel(resource.getString("fld_next_hop_ip"));
        add(lblNextHopIP, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0, 0));
        lblNextHopIP.setVisible(false);
        tfNextHopIP = new BTextField();
        tfNextHopIP.putClientProperty("help_page", "configurationManager.html#nextHopIP"); 
        add(tfNextHopIP, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0, 0));
        tfNextHopIP.setVisible(false);

        // **************************************************
        // update button
        networkHeavyAction = new NetworkHeavyAction();
        // The button's action is the heavy action, so a click runs execute through
        // CCProgressAction with the status message from getStatusMessage.
        btnUpdate = new JButton(networkHeavyAction);
        btnUpdate.putClientProperty("WAIT_USER_CONFIRMATION_BEFORE_SAVE", Boolean.TRUE);
        btnUpdate.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnUpdate.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE", Boolean.TRUE);
        // Controller given to the button: it reports a save as required only when validate returns
        // null and the pane's own stateController sees a change, so an invalid or unchanged form
        // never reports a pending save.
        StateController objStateController = new StateController(this, ctx) {
            @Override
            public boolean isSaveRequired() {
                return networkHeavyAction.validate() == null && stateController.isSaveRequired();
            }
        };
        // Registered under OK_APPLY_BUTTON, so whatever reads that key gets this overriding
        // controller rather than stateController itself.
        btnUpdate.putClientProperty("OK_APPLY_BUTTON", objStateController);

        btnUpdate.putClientProperty("help_page","configurationManager.html#UpdateButton");
        // Row 9 takes all extra vertical weight with SOUTHEAST anchor and no fill, pinning the
        // button to the bottom right corner.
        add(btnUpdate, new GridBagConstraints(0, 9, 4, 1, 1.0, 1.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(
                        0, 0, 4, 5), 0, 0));

    }	
	
	// ****************************************************************
	// -----------------Listener Callbacks-----------------------------
	// ****************************************************************

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Wait cursor on the shared option component for the duration of the handler; the matching
        // reset is at the end.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();
        // After a mode switch the Update button is disabled when the form is valid and still
        // matches the saved baseline, e.g. switching away and back to the loaded mode leaves
        // nothing to save.
        if (cmd.equals(CMD_PRIMARY_MODE)) {
            setDualMode(false);
            if (networkHeavyAction.validate() == null && !stateController.isSaveRequired() && btnUpdate.isEnabled()) {
                btnUpdate.setEnabled(false);
            }
        } else if (cmd.equals(CMD_DUAL_MODE)) {
            setDualMode(true);
            if (networkHeavyAction.validate() == null && !stateController.isSaveRequired() && btnUpdate.isEnabled()) {
                btnUpdate.setEnabled(false);
            }
        } else if (cmd.equals(CMD_CMB_PRIMARY_CONFIG)) {
            // Only editability changes; under DHCP the IPv4 address text stays in place and
            // execute still sends it.
            String str = (String) cmbPrimaryModeConfiguration.getSelectedItem();
            setPrimaryTextFields(str.equals(resource.getString("cmb_static")));
        } else if (cmd.equals(CMD_CMB_DUAL_CONFIG)) {
            String str = (String) cmbDualModeConfiguration.getSelectedItem();
            setDualTextFields(str.equals(resource.getString("cmb_static")));
        } else if (cmd.equals(CMD_CMB_PRIMARY_SPEED) || cmd.equals(CMD_CMB_DUAL_SPEED)) {
            // Either speed combo rechecks all adapter combos, using the dual radio to decide
            // whether the dual speed combo is usable.
            updateAdapterSettings(rbtDualMode.isSelected());
        }
        else if (cmd.equals(CMD_ENABLE_IPV6)) {
            // The checkbox state is passed in, while updateIpv6 reads the mode radio itself for
            // the dual column.
            updateIpv6(chkIpv6Enable.isSelected());
        }
        else if (cmd.equals(CMD_CMB_PRIMARY_CONFIG_IPV6)) {
            // Fields open only with IPv6 enabled and static chosen. Example: checkbox on and
            // static picked gives true, making address, prefix and gateway editable and emptying
            // the address; router discovery gives false and leaves the text.
            String str = (String) cmbPrimaryModeConfiguration_Ipv6.getSelectedItem();            
            boolean enablePrimaryField = false;
            if (chkIpv6Enable.isSelected() && str.equals(resource.getString("cmb_static"))) {
                enablePrimaryField = true;
            }
            setPrimaryTextFields_Ipv6(enablePrimaryField);
            if (enablePrimaryField) {
                tfPrimaryModeIP_Ipv6.setText("");
            }
        }
        else if (cmd.equals(CMD_CMB_DUAL_CONFIG_IPV6)) {
            // Same rule plus the dual radio: in primary mode, choosing static keeps the dual IPv6
            // fields read-only and their text untouched.
            String str = (String) cmbDualModeConfiguration_Ipv6.getSelectedItem();
            boolean enableDualField = false;
            if (chkIpv6Enable.isSelected() && str.equals(resource.getString("cmb_static")) && rbtDualMode.isSelected()) {
                enableDualField = true;
            }            
            setDualTextFields_Ipv6(enableDualField);
            if (enableDualField) {
                tfDualModeIP_Ipv6.setText("");
            }
        }
        
        // Restores the default cursor set aside at the start of the handler.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(
                Cursor.DEFAULT_CURSOR));
    }

    /**
     * Enables the dual configuration combo and dual IPv4 fields for dual mode, narrows those
     * fields to the static case, then refreshes IPv6 and adapter controls; in primary mode all
     * dual IPv4 fields become read-only.
     */
    protected void setDualMode(boolean mode) {
        cmbDualModeConfiguration.setEnabled(mode);
        // The first call opens or closes the fields with the mode; in dual mode the second call
        // narrows them, e.g. dual mode with DHCP selected ends read-only.
        setDualTextFields(mode);
        if (mode) {
            String str = (String) cmbDualModeConfiguration.getSelectedItem();
            setDualTextFields(str.equals(resource.getString("cmb_static")));
        }
        // The IPv6 dual controls also depend on the mode radio, so they are recomputed on each
        // mode change.
        updateIpv6(chkIpv6Enable.isSelected());
        updateAdapterSettings(mode);
    }

    /**
     * Only editability changes; the text stays and execute reads it whatever the state.
     */
    protected void setDualTextFields(boolean enabled) {
        tfDualModeDefaultGateway.setEditable(enabled);
        tfDualModeIP.setEditable(enabled);
        tfDualModeSubnetMask.setEditable(enabled);
    }

    protected void setPrimaryTextFields(boolean enabled) {
        tfPrimaryModeDefaultGateway.setEditable(enabled);
        tfPrimaryModeIP.setEditable(enabled);
        tfPrimaryModeSubnetMask.setEditable(enabled);
    }

    /**
     * Primary duplex is enabled unless primary speed shows the auto label; dual speed follows the
     * mode; dual duplex needs an enabled dual speed with a non-auto value. Example: dual mode with
     * dual speed 100 enables all four; primary mode disables both dual combos whatever they show.
     */
    private void updateAdapterSettings(boolean dual) {
        String str = (String) cmbPrimarySpeed.getSelectedItem();
        // equals is called on the resource string, so a null selection counts as non-auto and
        // enables the duplex combo.
        cmbPrimaryDuplex.setEnabled(!resource.getString("cmb_auto").equals(str));

        cmbDualSpeed.setEnabled(dual);
        str = (String) cmbDualSpeed.getSelectedItem();
        cmbDualDuplex.setEnabled(cmbDualSpeed.isEnabled()
                && !resource.getString("cmb_auto").equals(str));
    }

    /**
     * Address, prefix and gateway only; link-local and zone id stay read-only.
     */
    protected void setPrimaryTextFields_Ipv6(boolean enabled) {
        tfPrimaryModeIP_Ipv6.setEditable(enabled);

        tfPrimaryModePrefix_Ipv6.setEditable(enabled);
        tfPrimaryModeDefaultGateway_Ipv6.setEditable(enabled);
    }

    protected void setDualTextFields_Ipv6(boolean enabled) {
        tfDualModeIP_Ipv6.setEditable(enabled);
        tfDualModePrefix_Ipv6.setEditable(enabled);
        tfDualModeDefaultGateway_Ipv6.setEditable(enabled);
    }

    /**
     * With IPv6 off, both IPv6 combos and all editable IPv6 fields are disabled. With it on, the
     * primary combo is enabled and its fields follow the static choice; the dual combo is enabled
     * only in dual mode, otherwise it and its fields stay off.
     */
    protected void updateIpv6(boolean enabled) {
        if (enabled) {
            cmbPrimaryModeConfiguration_Ipv6.setEnabled(true);

            String str = (String) cmbPrimaryModeConfiguration_Ipv6.getSelectedItem();
            // A null selection leaves the fields as they were instead of failing on equals.
            if (str != null) {
                setPrimaryTextFields_Ipv6(str.equals(resource.getString("cmb_static")));
            }

            if (rbtDualMode.isSelected()) {
                cmbDualModeConfiguration_Ipv6.setEnabled(true);
                str = (String) cmbDualModeConfiguration_Ipv6.getSelectedItem();
                if (str != null) {
                    setDualTextFields_Ipv6(str.equals(resource.getString("cmb_static")));
                }
            }
            else {
                cmbDualModeConfiguration_Ipv6.setEnabled(false);
                setDualTextFields_Ipv6(false);
            }
        }
        else {
            cmbPrimaryModeConfiguration_Ipv6.setEnabled(false);
            cmbDualModeConfiguration_Ipv6.setEnabled(false);
            setPrimaryTextFields_Ipv6(false);
            setDualTextFields_Ipv6(false);
        }
    }

	/**
	 * Returns false and loads nothing when the user lacks permission for either the get or the set
	 * method; otherwise fills every widget from a freshly fetched configuration, records the
	 * baseline, runs validation and returns true.
	 */
	@Override
	public boolean showPane() {
		if ( !access.getConfigurationAccess().hasPermissionOverMethod("getNetworkConfiguration") ||
		     !access.getConfigurationAccess().hasPermissionOverMethod("setNetworkConfiguration")    )
			return false;
		// Replaces the stored config; the IPv6 comparisons in execute and getInvitationMessage use
		// this copy.
		config = access.getConfigurationAccess().getNetworkConfiguration();

		tfHostName.setText(config.getHostname());
		tfPrimaryDNS.setText(config.getPrimaryDns());
		tfSecondaryDNS.setText(config.getSecondaryDns());
		tfSuffix.setText(config.getSuffix());
		tfDestinationAddress.setText(config.getDestinationIP());
		tfNextHopIP.setText(config.getGateway());
		tfMask.setText(config.getMask());
		// Any primary configuration other than "dhcp", null included, shows as static.
		if ("dhcp".equals(config.getPrimaryConfig()))
			cmbPrimaryModeConfiguration.setSelectedItem(resource
					.getString("cmb_dhcp"));
		else
			cmbPrimaryModeConfiguration.setSelectedItem(resource
					.getString("cmb_static"));
		tfPrimaryModeDefaultGateway.setText(config.getPrimaryGateway());
		tfPrimaryModeIP.setText(config.getPrimaryIP());
		tfPrimaryModeSubnetMask.setText(config.getPrimaryMask());
        if ("dhcp".equals(config.getDualConfig()))
            cmbDualModeConfiguration.setSelectedItem(resource
                    .getString("cmb_dhcp"));
        else
            cmbDualModeConfiguration.setSelectedItem(resource
                    .getString("cmb_static"));
        // showPane stops here with AssertionError rather than show a dual mode that the disabled
        // radio on an evaluation unit could not represent.
        if ("dual".equals(config.getMode()) && isEvalCcsg) {
            // dual mode is not available on an evaluation unit
            throw new AssertionError("Invalid network config mode for Eval CCSG");   
        }
        // The checkbox is set before the radio click so the updateIpv6 call inside setDualMode
        // sees the loaded IPv6 state.
        if (config.isV6Enabled()) {
            chkIpv6Enable.setSelected(true);
        }
        else
            chkIpv6Enable.setSelected(false);

        // doClick selects the radio and fires its action, running setDualMode and the button check
        // in actionPerformed as a user click would.
        if ("dual".equals(config.getMode())) {
            rbtDualMode.doClick();
        }
        else {
            rbtPrimaryMode.doClick();
        }
		tfDualModeDefaultGateway.setText(config.getDualGateway());
		tfDualModeIP.setText(config.getDualIP());
		tfDualModeSubnetMask.setText(config.getDualMask());
		
		// Auto is selected first so an unknown or null speed falls back to it; e.g. "1000" selects
		// the 1000 label, while "50" stays auto.
		cmbPrimarySpeed.setSelectedItem(resource.getString("cmb_auto"));
        String value = config.getPrimarySpeed();
        if ("1000".equals(value)) {
            cmbPrimarySpeed.setSelectedItem(resource.getString("cmb_1000_mbits"));
        } else if ("100".equals(value)) {
            cmbPrimarySpeed.setSelectedItem(resource.getString("cmb_100_mbits"));
        } else if ("10".equals(value)) {
            cmbPrimarySpeed.setSelectedItem(resource.getString("cmb_10_mbits"));
        }

        cmbDualSpeed.setSelectedItem(resource.getString("cmb_auto"));
        value = config.getDualSpeed();
        if ("1000".equals(value)) {
            cmbDualSpeed.setSelectedItem(resource.getString("cmb_1000_mbits"));
        } else if ("100".equals(value)) {
            cmbDualSpeed.setSelectedItem(resource.getString("cmb_100_mbits"));
        } else if ("10".equals(value)) {
            cmbDualSpeed.setSelectedItem(resource.getString("cmb_10_mbits"));
        }
        
        // Full duplex is the default; only "half" switches it.
        cmbPrimaryDuplex.setSelectedItem(resource.getString("full_duplex"));
        value = config.getPrimaryConnectionConf();
        if ("half".equals(value)) {
            cmbPrimaryDuplex.setSelectedItem(resource.getString("half_duplex"));
        }

        cmbDualDuplex.setSelectedItem(resource.getString("full_duplex"));
        value = config.getDualConnectionConf();
        if ("half".equals(value)) {
            cmbDualDuplex.setSelectedItem(resource.getString("half_duplex"));
        }
        
        // "dhcp", "auto" and any other value select the DHCP, router discovery and static labels
        // in that order.
        if ("dhcp".equals(config.getPrimaryConfig_Ipv6())) {
            cmbPrimaryModeConfiguration_Ipv6.setSelectedItem(resource.getString("cmb_dhcp"));
        }
        else if ("auto".equals(config.getPrimaryConfig_Ipv6())) {
            cmbPrimaryModeConfiguration_Ipv6.setSelectedItem(resource.getString("cmb_router_discovery"));
        }
        else
            cmbPrimaryModeConfiguration_Ipv6.setSelectedItem(resource.getString("cmb_static"));

        tfPrimaryModeDefaultGateway_Ipv6.setText(config.getPrimaryGateway_Ipv6());
        // The IPv6 fields are filled after the combo selection because selecting static clears
        // the address text. Filling them earlier would lose the loaded value.
        tfPrimaryModeIP_Ipv6.setText(config.getPrimaryIP_Ipv6());
        tfPrimaryModePrefix_Ipv6.setText(config.getPrimaryPrefix_Ipv6());
        tfPrimaryModeLinkLocal_Ipv6.setText(config.getPrimaryLinkLocal_Ipv6());
        tfPrimaryModeZoneId_Ipv6.setText(config.getPrimaryZoneId_Ipv6());

        if ("dhcp".equals(config.getDualConfig_Ipv6())) {
            cmbDualModeConfiguration_Ipv6.setSelectedItem(resource.getString("cmb_dhcp"));
        }
        else if ("auto".equals(config.getDualConfig_Ipv6())) {
            cmbDualModeConfiguration_Ipv6.setSelectedItem(resource.getString("cmb_router_discovery"));
        }
        else
            cmbDualModeConfiguration_Ipv6.setSelectedItem(resource.getString("cmb_static"));

        tfDualModeDefaultGateway_Ipv6.setText(config.getDualGateway_Ipv6());
        // This runs after the combo selection for the same reason: selecting static clears the
        // dual IPv6 address text.
        tfDualModeIP_Ipv6.setText(config.getDualIP_Ipv6());
        tfDualModePrefix_Ipv6.setText(config.getDualPrefix_Ipv6());
        tfDualModeLinkLocal_Ipv6.setText(config.getDualLinkLocal_Ipv6());
        tfDualModeZoneId_Ipv6.setText(config.getDualZoneId_Ipv6());

        
        // Run again once every combo holds its loaded value, since the speed selections above
        // fired events while the other side could still show an old value.
        updateAdapterSettings(rbtDualMode.isSelected());

		// The baseline is taken only after every field holds its loaded value, so the loading
		// itself does not count as a change.
		stateController.saveState();
		validatorController.performValidation();

		return true;
	}

	/**
	 * Nothing is released or reset when the pane is hidden.
	 */
	@Override
	public void hidePane() {
	}
    /**
     * Action behind the Update button: validate turns the form into an error message or null, and
     * execute prompts, builds and sends the new configuration.
     */
    private class NetworkHeavyAction extends CCProgressAction implements
            DisableCustomValidator {

        /**
         * Set by execute from the dialog choice; true only for the first option.
         */
        boolean restartNow = false;
        /**
         * Reset to true at the start of each validate and reported by shouldDisplayMessage.
         */
        boolean showMessage = true;
        
        public NetworkHeavyAction() {
            // Button text comes from the btn_update_configuration resource.
            super(NetworkSetupPane.this.ctx, resource.getString("btn_update_configuration"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_update_network_config");
        }

        /**
         * Returns "" when nothing changed, null when the user cancels or chose to restart now,
         * otherwise the Boolean result of setNetworkConfiguration.
         */
        @Override
        protected Object execute() {
            // No dialog and no request when the state controller sees no change from the baseline.
            if (!stateController.isSaveRequired())
                return "";
            proceed = true;
            restartNow = false;
            int choice = -1;
            // An unchanged IPv6 enabled state gets the restart prompt, a changed one the reboot
            // prompt; both offer now (0), later (1) and cancel (2).
            if (chkIpv6Enable.isSelected() == config.isV6Enabled()) {
                //no ipv6 changes
                Object[] options = { resource.getString("btn_restart_now"),
                                     resource.getString("btn_restart_later"),
                                     resource.getString("btn_cancel")};

                choice = JOptionPane.showOptionDialog(
                        ctx.getOptionComponent(),
                        resource.getString("msg_restart_now_or_later"),
                        resource.getString("msg_info"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            }
            else {
                Object[] options_reboot = { 
                        resource.getString("btn_reboot_now"),
                        resource.getString("btn_reboot_later"),
                        resource.getString("btn_cancel") };
                choice = JOptionPane.showOptionDialog(
                        ctx.getOptionComponent(),
                        resource.getString("msg_reboot_now_or_later"),
                        resource.getString("msg_info"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options_reboot,
                        options_reboot[0]);
            }

            // showOptionDialog returns the chosen option's index, or -1 when the dialog is closed;
            // 2 and -1 cancel, 0 means now, 1 later.
            if (choice == 2 || (choice == -1)) { // cancel
                proceed = false;
            } else { // now or later
                if (choice == 0) { // restart now
                    restartNow = true;
                } else {
                    restartNow = false;
                }
            }

            if (!proceed)
                return null;
            // From here each field is read trimmed, including fields that are read-only, such as
            // IPv4 text under DHCP.
            String domainName = tfHostName.getText().trim();
            
            String destinationIP = tfDestinationAddress.getText().trim();
            String mask = tfMask.getText().trim();
            String nextHopIP = tfNextHopIP.getText().trim();
            
            // Primary Settings
            String primaryIpAddress = tfPrimaryModeIP.getText().trim();
            String primarySubnetMask = tfPrimaryModeSubnetMask.getText().trim();
            String primaryDefaultGateway = tfPrimaryModeDefaultGateway.getText().trim();
            // Primary speed defaults to "auto", and any label other than the three fixed speeds
            // keeps it.
            String primarySpeed = "auto";
            String value = (String) cmbPrimarySpeed.getSelectedItem();
            if (resource.getString("cmb_1000_mbits").equals(value)) {
                primarySpeed = "1000";
            } else if (resource.getString("cmb_100_mbits").equals(value)) {
                primarySpeed = "100";
            } else if (resource.getString("cmb_10_mbits").equals(value)) {
                primarySpeed = "10";
            }
            // Null when the duplex combo is disabled, which updateAdapterSettings does whenever
            // primary speed is auto.
            String primaryConnectionConf = null;            
            if (cmbPrimaryDuplex.isEnabled()) {
                value = (String) cmbPrimaryDuplex.getSelectedItem();
                if (resource.getString("full_duplex").equals(value)) {
                	primaryConnectionConf = "full";
                } else if (resource.getString("half_duplex").equals(value)) {
                	primaryConnectionConf = "half";
                } else if (resource.getString("cmb_auto").equals(value)) {
                    primaryConnectionConf = "auto";                    
                }
            }
            
            //Secondary Network Settings
            String dualIpAddress = tfDualModeIP.getText().trim();
            String dualSubnetMask = tfDualModeSubnetMask.getText().trim();
            String dualDefaultGateway = tfDualModeDefaultGateway.getText().trim();
            
            // Unlike the primary speed, the dual speed stays null when its combo is disabled,
            // which happens in primary mode.
            String dualSpeed = null;
            if (cmbDualSpeed.isEnabled()) {
                value = (String) cmbDualSpeed.getSelectedItem();
                if (resource.getString("cmb_1000_mbits").equals(value)) {
                    dualSpeed = "1000";
                } else if (resource.getString("cmb_100_mbits").equals(value)) {
                    dualSpeed = "100";
                } else if (resource.getString("cmb_10_mbits").equals(value)) {
                    dualSpeed = "10";
                } else if (resource.getString("cmb_auto").equals(value)) {
                    dualSpeed = "auto";                    
                }
            }
            
            String dualConnectionConf = null;            
            if (cmbDualDuplex.isEnabled()) {
            	value = (String) cmbDualDuplex.getSelectedItem();
                if (resource.getString("full_duplex").equals(value)) {
                	dualConnectionConf = "full";
                } else if (resource.getString("half_duplex").equals(value)) {
                	dualConnectionConf = "half";
                } else if (resource.getString("cmb_auto").equals(value)) {
                    dualConnectionConf = "auto";
                }
            }
            
            String primaryDns = tfPrimaryDNS.getText().trim();
            String secondaryDns = tfSecondaryDNS.getText().trim();
            String suffix = tfSuffix.getText().trim();
            // Mode follows the primary radio; when it is not selected, "dual" is sent.
            String mode = null;
            if (rbtPrimaryMode.isSelected()) {
                mode = "primary";
            } else {
                mode = "dual";
            }
            
            String primaryMode = null;
            String item = (String) cmbPrimaryModeConfiguration
                    .getSelectedItem();
            if (item.equals(resource.getString("cmb_dhcp"))) {
                primaryMode = "dhcp";
            } else {
                primaryMode = "static";
            }
            
            String dualMode = null;
            item = (String) cmbDualModeConfiguration.getSelectedItem();
            if (item.equals(resource.getString("cmb_dhcp"))) {
                dualMode = "dhcp";
            } else {
                dualMode = "static";
            }
            
            boolean ipv6Enabled = false;
            if (chkIpv6Enable.isSelected()) {
                ipv6Enabled = true;
            }

            // Reboot flag is raised when the enabled state differs from the loaded config or the
            // loaded config already carries an IPv6 reboot flag; e.g. loaded disabled and now
            // enabled gives true.
            boolean ipv6Reboot = false;
            if (config.isV6Enabled() != ipv6Enabled || config.isV6Reboot()) {
                ipv6Reboot = true;
            }
            
            //IPv6
            item = (String) cmbPrimaryModeConfiguration_Ipv6.getSelectedItem();
            // The IPv6 combo labels map to "dhcp", "auto" for router discovery, or "static" for
            // anything else.
            String primaryConfig_Ipv6_setting = null;            
            if (item.equals(resource.getString("cmb_dhcp"))) {
                primaryConfig_Ipv6_setting = "dhcp";
            }
            else if (item.equals(resource.getString("cmb_router_discovery"))) {
                primaryConfig_Ipv6_setting = "auto";
            }
            else {
                primaryConfig_Ipv6_setting = "static";
            }
            
            item = (String) cmbDualModeConfiguration_Ipv6.getSelectedItem();
            String dualConfig_Ipv6_setting = null;
            if (item.equals(resource.getString("cmb_dhcp"))) {
                dualConfig_Ipv6_setting = "dhcp";
            }
            else if (item.equals(resource.getString("cmb_router_discovery"))) {
                dualConfig_Ipv6_setting = "auto";
            }
            else {
                dualConfig_Ipv6_setting = "static";
            }

            // All twelve IPv6 values stay null unless IPv6 is enabled.
            String primaryConfig_Ipv6 = null;
            String dualConfig_Ipv6 = null;
            String primaryIP_Ipv6 = null;
            String primaryPrefix_Ipv6 = null;
            String primaryGateway_Ipv6 = null;
            String primaryLinkLocal_Ipv6 = null;
            String primaryZoneId_Ipv6 = null;
            String dualIP_Ipv6 = null;
            String dualPrefix_Ipv6 = null;
            String dualGateway_Ipv6 = null;
            String dualLinkLocal_Ipv6 = null;
            String dualZoneId_Ipv6 = null;
            
            // In primary mode one interface carries IPv6: the primary column goes into the primary
            // slots with zone "eth0" when the current interface is eth0, otherwise into the dual
            // slots with zone "eth1". In dual mode each column goes to its own slots.
            if (ipv6Enabled) {
                if (mode.equals("primary")) {
                    // equalsIgnoreCase is called on the loaded current interface name, so "ETH0"
                    // also counts as eth0.
                    if (config.getCurrentEth().equalsIgnoreCase("eth0")) {
                        primaryConfig_Ipv6 = primaryConfig_Ipv6_setting;
                        primaryIP_Ipv6 = IPv6Utils.compress(tfPrimaryModeIP_Ipv6 .getText().trim());
                        primaryPrefix_Ipv6 = tfPrimaryModePrefix_Ipv6.getText().trim();
                        primaryGateway_Ipv6 = IPv6Utils.compress(tfPrimaryModeDefaultGateway_Ipv6.getText().trim());
                        primaryLinkLocal_Ipv6 = IPv6Utils.compress(tfPrimaryModeLinkLocal_Ipv6.getText().trim());
                        primaryZoneId_Ipv6 = "eth0";
                    }
                    else {
                        dualConfig_Ipv6 = primaryConfig_Ipv6_setting;
                        dualIP_Ipv6 = IPv6Utils.compress(tfPrimaryModeIP_Ipv6 .getText().trim());
                        dualPrefix_Ipv6 = tfPrimaryModePrefix_Ipv6.getText().trim();
                        dualGateway_Ipv6 = IPv6Utils.compress(tfPrimaryModeDefaultGateway_Ipv6.getText().trim());
                        dualLinkLocal_Ipv6 = IPv6Utils.compress(tfPrimaryModeLinkLocal_Ipv6.getText().trim());
                        dualZoneId_Ipv6 = "eth1";
                    }
                }
                else {
                    // Dual mode: primary column to the eth0 slots, dual column to the eth1 slots.
                    primaryConfig_Ipv6 = primaryConfig_Ipv6_setting;
                    primaryIP_Ipv6 = IPv6Utils.compress(tfPrimaryModeIP_Ipv6 .getText().trim());
                    primaryPrefix_Ipv6 = tfPrimaryModePrefix_Ipv6.getText().trim();
                    primaryGateway_Ipv6 = IPv6Utils.compress(tfPrimaryModeDefaultGateway_Ipv6.getText().trim());
                    primaryLinkLocal_Ipv6 = IPv6Utils.compress(tfPrimaryModeLinkLocal_Ipv6.getText().trim());
                    primaryZoneId_Ipv6 = "eth0";
                  
                    dualConfig_Ipv6 = dualConfig_Ipv6_setting;
                    dualIP_Ipv6 = IPv6Utils.compress(tfDualModeIP_Ipv6 .getText().trim());
                    dualPrefix_Ipv6 = tfDualModePrefix_Ipv6.getText().trim();
                    dualGateway_Ipv6 = IPv6Utils.compress(tfDualModeDefaultGateway_Ipv6.getText().trim());
                    dualLinkLocal_Ipv6 = IPv6Utils.compress(tfDualModeLinkLocal_Ipv6.getText().trim());
                    dualZoneId_Ipv6 = "eth1";
                }
            }

            // Argument order must match the NetworkConfiguration constructor exactly; most
            // arguments are Strings, so a swap still compiles. The current interface is passed on
            // from the loaded config.
            NetworkConfiguration newConfig = new NetworkConfiguration(
                    domainName,
                    mode,
                    primaryMode,
                    primaryIpAddress,
                    primarySubnetMask, 
                    primaryDefaultGateway,
                    primarySpeed,
                    primaryConnectionConf,
                    dualMode,
                    dualIpAddress,
                    dualSubnetMask,
                    dualDefaultGateway,
                    dualSpeed,
                    dualConnectionConf,
                    mask, 
                    destinationIP,
                    nextHopIP,
                    primaryDns,
                    secondaryDns, 
                    suffix,
                    ipv6Enabled,
                    primaryConfig_Ipv6,
                    primaryIP_Ipv6,
                    primaryPrefix_Ipv6,
                    primaryGateway_Ipv6,
                    primaryLinkLocal_Ipv6,
                    primaryZoneId_Ipv6,
                    dualConfig_Ipv6,
                    dualIP_Ipv6,
                    dualPrefix_Ipv6,
                    dualGateway_Ipv6,
                    dualLinkLocal_Ipv6,
                    dualZoneId_Ipv6,
                    ipv6Reboot,
                    config.getCurrentEth());
          
            // Only a true result logs and saves the baselines; on false the method returns false
            // and the form keeps its unsaved state.
            boolean succ = access.getConfigurationAccess()
                    .setNetworkConfiguration(newConfig);
            if (succ) {
                ctx.getLog().logExec("logx_network_configuration");
                
                // Restart now saves both baselines first, so the pane and its parent look
                // unchanged, then fires the restart or reboot menu action with an event whose
                // command is empty, and returns null.
                if (restartNow) {
                    stateController.saveState();
                    parent.getStateControler().saveState();
                    ActionEvent actionEvent = new ActionEvent(this, 
                            ActionEvent.ACTION_PERFORMED, "");
                    
                    // Same test as the dialog choice: an unchanged IPv6 state picks the restart
                    // item, a changed one the reboot item.
                    if (chkIpv6Enable.isSelected() == config.isV6Enabled()) {
                        ctx.getMenu().getMenuItem("mi_restart_command_center")
                            .getAction().actionPerformed(actionEvent);                       
                    }
                    else {
                        ctx.getMenu().getMenuItem("mi_reboot_command_center")
                            .getAction().actionPerformed(actionEvent);
                    }

                    return null;
                } else {
                    // Later: confirm success in a dialog, then save the baselines and rerun
                    // validation against the new state.
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                            resource.getString("ssm_network_configuration"),
                            resource.getString("msg_info"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
                stateController.saveState();
                parent.getStateControler().saveState();
                validatorController.performValidation();
            }

            // Boolean result of the request, handed back to the caller of execute.
            return succ;
        }

        @Override
        public boolean shouldDisplayMessage() {
            return showMessage;
        }

        /**
         * Returns null when the form may be saved, otherwise the first localized error found.
         * Checks run in order: cluster rules, host name, DNS, IPv4 per interface, IPv6 per
         * interface, then IPv4 overlap in dual mode. It also changes the secondary DNS field's
         * editability as a side effect.
         */
        @Override
        public String validate() {
            showMessage = true;
            // A fresh strategy on each call, so the cluster state is read anew for every
            // validation.
            ClusterDisableStrategy clusterDisableStrategy = new ClusterDisableStrategy(
                    ctx);
            if( !clusterDisableStrategy.shouldEnable() )
                return resource
                        .getString("hdr_cant_change_network_configuration_cluster_node_has_backup");

            // getClusterEnabled may be null; Boolean.TRUE.equals treats that as not enabled.
            if(Boolean.TRUE.equals(ctx.getAccess().getLoginSession().getClusterEnabled())   &&
               rbtDualMode.isSelected())
            {
            	return resource.getString("hdr_cant_switch_dual");
            }
            
            String domainName = tfHostName.getText().trim();

            // All three must hold: ValidationUtils accepts it as a network address, AddressUtils
            // sees a host name, and it has at most 64 characters.
            if( !ValidationUtils.validateNetworkAddress(domainName) || !AddressUtils.isHostName(domainName) || 
            		domainName.length() > MAX_HOST_NAME_SIZE) {            	
            	return resource.getString("hdr_invalid_domain_name");            	
            }
            
            String primaryIpAddress = tfPrimaryModeIP.getText().trim();
            String primarySubnetMask = tfPrimaryModeSubnetMask.getText().trim();
            String primaryDefaultGateway = tfPrimaryModeDefaultGateway
                    .getText().trim();
            
            String dualIpAddress = tfDualModeIP.getText().trim();
            String dualSubnetMask = tfDualModeSubnetMask.getText().trim();
            String dualDefaultGateway = tfDualModeDefaultGateway
                    .getText().trim();
            
            String primaryDns = tfPrimaryDNS.getText().trim();
            String secondaryDns = tfSecondaryDNS.getText().trim();
            
            // The secondary DNS is checked, and editable, only after the primary DNS is given and
            // valid; with an empty or invalid primary, the secondary text is not checked.
            if (!ValidationUtils.checkEmptyString(primaryDns)){
                if ( !ValidationUtils.validateIPAddress(primaryDns))
                {
                	tfSecondaryDNS.setEditable(false);
                	return resource.getString("hdr_network_configuration_primary_dns_wrong");
                }
                tfSecondaryDNS.setEditable(true);
                if (!ValidationUtils.checkEmptyString(secondaryDns))
                    if (!ValidationUtils.validateIPAddress(secondaryDns))
                        return resource
                                .getString("hdr_network_configuration_secondary_dns_wrong");
            }
            else {
                tfSecondaryDNS.setEditable(false);
            }
            
            String mode = null;
            if (rbtPrimaryMode.isSelected()) {
                mode = "primary";
            } else {
                mode = "dual";
            }
            
            String primaryMode = null;
            String item = (String) cmbPrimaryModeConfiguration
                    .getSelectedItem();
            // A null selection falls to the static branch, so the primary IPv4 fields are then
            // checked.
            if (item != null && item.equals(resource.getString("cmb_dhcp"))) {
                primaryMode = "dhcp";
                
            } else {
                primaryMode = "static";
                // Static primary needs an IPv4 address and a mask that validateMask accepts; the
                // gateway may be empty, but if given must be IPv4.
                if (!AddressUtils.isIPv4(primaryIpAddress))
                   return resource
                        .getString("hdr_network_configuration_primary_ipv4_wrong");
                
                if (!ValidationUtils.validateMask(primarySubnetMask, false))
                    return resource
                            .getString("hdr_network_configuration_mask1_wrong");
                
                if (!ValidationUtils.checkEmptyString(primaryDefaultGateway))
                    if (!AddressUtils.isIPv4(primaryDefaultGateway)) 
                        
                    return resource
                            .getString("hdr_network_configuration_default_gateway_wrong");
            }
            
            String dualMode = null;
            item = (String) cmbDualModeConfiguration
                    .getSelectedItem();
            // Dual IPv4 checks apply only when the dual radio is selected; in primary mode the
            // dual fields are skipped even under static.
            if (item != null && item.equals(resource.getString("cmb_dhcp"))) {
                dualMode = "dhcp";
            } else {
                dualMode = "static";
                if (rbtDualMode.isSelected()) {
                    if (!AddressUtils.isIPv4(dualIpAddress))
                        return resource
                             .getString("hdr_network_configuration_dual_ipv4_wrong");
                     
                    if (!ValidationUtils.validateMask(dualSubnetMask, false))
                        return resource
                                .getString("hdr_network_configuration_mask2_wrong");
                    
                    if (!ValidationUtils.checkEmptyString(dualDefaultGateway))
                        if (!AddressUtils.isIPv4(dualDefaultGateway))                             
                        return resource.getString("hdr_network_configuration_dual_gateway_wrong");
                }    
            }

            // IPv6 checks run only with the checkbox on, and only static configurations have their
            // address, gateway and prefix checked.
            if (chkIpv6Enable.isSelected()) {                
                    String primaryIpAddress_Ipv6 = tfPrimaryModeIP_Ipv6.getText().trim();
                    String primaryLinkLocal_Ipv6 = tfPrimaryModeLinkLocal_Ipv6.getText().trim();
                    String primaryDefaultGateway_Ipv6 = tfPrimaryModeDefaultGateway_Ipv6.getText().trim();
                    int primaryPrefix = 0;                    
                    String primaryPrefix_Ipv6 = tfPrimaryModePrefix_Ipv6.getText().trim();                    
                    // Non-numeric text leaves the prefix at 0, which the range check below rejects
                    // for static; e.g. "64" passes, while "abc" or "129" fails.
                    try {
                        primaryPrefix = Integer.parseInt(primaryPrefix_Ipv6);
                    }
                    catch (NumberFormatException nfe) {
                    }

                    item = (String) cmbPrimaryModeConfiguration_Ipv6.getSelectedItem();
                    if (item != null && item.equals(resource.getString("cmb_static"))) {
                        if (!IPv6Utils.isValidIPV6Address(primaryIpAddress_Ipv6))
                            return resource.getString("hdr_network_configuration_primary_ipv6_wrong");                        
                        // The gateway is optional; an empty one is not checked.
                        if (!primaryDefaultGateway_Ipv6.isEmpty()) 
                            if (!IPv6Utils.isValidIPV6Address(primaryDefaultGateway_Ipv6))
                                return resource.getString("hdr_network_configuration_primary_gateway_ipv6_wrong");
                        if ((primaryPrefix < 1)  || (primaryPrefix > 128))
                            return resource.getString("hdr_network_configuration_primary_prefix_ipv6_wrong");                                                   
                    }
                    // Dual IPv6 fields are checked only in dual mode.
                    if (mode.equals("dual")) {
                        String dualIpAddress_Ipv6 = tfDualModeIP_Ipv6.getText().trim();
                        String dualLinkLocal_Ipv6 = tfDualModeLinkLocal_Ipv6.getText().trim();
                        String dualDefaultGateway_Ipv6 = tfDualModeDefaultGateway_Ipv6.getText().trim();
                        int dualPrefix = 0;                    
                        String dualPrefix_Ipv6 = tfDualModePrefix_Ipv6.getText().trim();
                        try {
                            dualPrefix = Integer.parseInt(dualPrefix_Ipv6);
                        }                   
                        catch (NumberFormatException nfe) {
                        }
                        
                        item = (String) cmbDualModeConfiguration_Ipv6.getSelectedItem();
                        if (item != null && item.equals(resource.getString("cmb_static"))) {
                            if (!IPv6Utils.isValidIPV6Address(dualIpAddress_Ipv6))
                                return resource.getString("hdr_network_configuration_dual_ipv6_wrong");                           
                            if (!dualDefaultGateway_Ipv6.isEmpty()) 
                                if(!IPv6Utils.isValidIPV6Address(dualDefaultGateway_Ipv6))
                                    return resource.getString("hdr_network_configuration_dual_gateway_ipv6_wrong");
                            if ((dualPrefix < 1) || (dualPrefix > 128))
                                return resource.getString("hdr_network_configuration_dual_prefix_ipv6_wrong");
                            // When the primary address is given, the interfaces must not share an
                            // IPv6 network: each address is passed through
                            // AddressUtils.getNetworkPrefix with its own prefix and the results
                            // are compared as text ignoring case. An UnknownHostException skips
                            // the comparison.
                            if (!primaryIpAddress_Ipv6.isEmpty()) {
                                try {
                                    InetAddress primaySubnet_Ipv6 = AddressUtils.getNetworkPrefix(
                                            InetAddress.getByName(primaryIpAddress_Ipv6),primaryPrefix);
                                    
                                    InetAddress dualSubnet_Ipv6 = AddressUtils.getNetworkPrefix(
                                            InetAddress.getByName(dualIpAddress_Ipv6),dualPrefix);
                                    
                                    if (primaySubnet_Ipv6.getHostAddress().equalsIgnoreCase(dualSubnet_Ipv6
                                            .getHostAddress())) {
                                     return resource
                                     .getString("hdr_network_configuration_interface_wrong");
                                     }
                                } catch (UnknownHostException e) {
                                }
                            }
                        }
                    }              
            }
            
            // IPv4 overlap is checked only in dual mode with both interfaces static; DHCP on
            // either side skips it.
            if (mode.equals("dual")) {
                if (primaryMode.equals("static")) {
                    if (primaryMode.equals(dualMode)) {
                        if (ValidationUtils.checkBothSameSubnet(primaryIpAddress,
                                primarySubnetMask, dualIpAddress,
                                dualSubnetMask)) {
                            return resource
                                    .getString("hdr_network_configuration_interface_wrong");
                        }
                    }
                }
            }
            
            // Null signals that every check passed.
            return null;
        }

    }

	/**
	 * Chooses the message shown for the pane: a warning when IPv6 is being turned off relative to
	 * the loaded config, otherwise the standard invitation. Before showPane has loaded a config,
	 * config is null and the standard one is returned.
	 */
	public String getInvitationMessage() {
	    
	    if (!chkIpv6Enable.isSelected() && config != null &&
	            config.isV6Enabled()) {
	        return resource
            .getString("hdr_network_configuration_ipv6_disable_warning");
        }
        
        return resource
                .getString("hdr_network_configuration_invitation");
	}
}

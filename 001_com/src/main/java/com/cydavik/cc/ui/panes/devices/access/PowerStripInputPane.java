/*
 * Builds a form for adding a power strip: a name, an outlet count, the device and port that supply
 * it power, and a description. Building the pane lays out the controls and then scans the
 * device-port cache for ports a strip may attach to. The owners of those ports fill the
 * managing-device combo. Picking a device refills the port combo from that filtered list.
 * getDevice creates the appliance by reflection from the type's class name and copies the form
 * values into it. validateComponents returns the first error text or null, and reset clears the
 * form and repeats the scan.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.ComboDeviceKeySelectionListener;
import com.cydavik.cc.ui.panes.guidedsetup.DiscoveryDevicePresenter;
import com.cydavik.cc.ui.panes.ports.ComboPortKeySelectionListener;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.comparator.PortNameComparator;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.PortListCellRenderer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The discovery-presenter callbacks at the end have empty bodies, so discovery data never changes
 * what the form shows.
 */
public class PowerStripInputPane extends JPanel
                             implements DeviceProducer,
                             			DiscoveryDevicePresenter,
                             			ActionListener {

	static final long serialVersionUID = 0;

	/**
	 * Action command set on the managing-device combo, which lets actionPerformed tell that
	 * combo's events apart.
	 */
	private static final String CMD_DEVICE_COMBO_CHANGE = "CMD_DEVICE_COMBO_CHANGE";

	public final static String CP_NAME     = "CP_NAME";

    private JLabel lblDeviceName;
    private LimitedLengthTextField tfDeviceName;

    //  managed by
    private JLabel lblManagingDevice;
    private JComboBox cmbManagingDevice;
    private JLabel lblManagingPort;
    private JComboBox cmbManagingPort;
    /**
     * Assigned twice during setup and ends up holding the port manager; each combo keeps the
     * manager it was given at the time.
     */
    private JComboBox.KeySelectionManager keySelManager;

    /**
     * Holds the managing device and port labels and combos so they can be shown or hidden as one
     * block; the scan hides them when no eligible port exists.
     */
    private HidingGroup associationControls;

    //  description
    private JLabel lblDeviceDescription;
    private LimitedLengthTextArea taDescription;

    //  device ports
    private JLabel lblDevicePorts;
    private JComboBox cmbDevicePorts;

    private ApplianceType applianceType;
    private CCContext ctx;
    private CCResourceBundle resource;

    //  other available ports
    private List allPorts;

    /**
     * The resource bundle must be set before initComponents, which reads every label from it; the
     * scan runs last because it fills combos that initComponents creates.
     */
    public PowerStripInputPane( CCContext ctx, ApplianceType applianceType ) {

        this.ctx = ctx;
        this.resource =
        	ctx.getResourceBundle();
        this.applianceType = applianceType;

        this.setLayout(new GridBagLayout());
        initComponents();
        initManagingDeviceAndPort();
    }

    /**
     * Two-column grid: the row counter advances only after each column-1 control, so pairs share a
     * row. Rows run 1 name/outlets labels, 2 name field/outlet combo, 3 managing labels, 4
     * managing combos, 5 description label, 6 description area spanning both columns.
     */
    public void initComponents() {

        associationControls =
            new HidingGroup();

        int line=1;

        //   device name
        lblDeviceName = new JLabel( resource.getString( "fld_power_strip_name_required" ) );
        add(lblDeviceName,
            new GridBagConstraints( 0, line, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                    new Insets( 5, 0, 2, 0 ), 0, 0 ) );

        //  device ports
        lblDevicePorts = new JLabel( resource.getString( "fld_powerstrip_outlets" ) );
        add(lblDevicePorts,
        	new GridBagConstraints( 1, line++, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            new Insets( 5, 0, 2, 0 ), 0, 0 ) );

        // Input is capped at 32 characters, the same figure shown in the tooltip.
        tfDeviceName = new LimitedLengthTextField( 32 );
        tfDeviceName.putClientProperty("help_page","addDevice.html#deviceName" );
        tfDeviceName.setColumns( 31 );
        // GridBagLayout falls back to minimum sizes when space is short, so pinning the minimum to
        // the preferred size keeps the field from collapsing.
        tfDeviceName.setMinimumSize(tfDeviceName.getPreferredSize());
        tfDeviceName.setToolTipText(resource.getMessage("tt_characters", new Object[]{new Integer(32)}));
        add(tfDeviceName,
            new GridBagConstraints( 0, line, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                                    GridBagConstraints.NONE,
                                    new Insets( 2, 0, 5, 2 ), 0, 0 ) );

        //  power strip combo box

        cmbDevicePorts = new JComboBox();
        cmbDevicePorts.putClientProperty("help_page","addDevice.html#devicePorts");
        // Fixed outlet counts; index 0 (8 outlets) is the default that reset restores, and
        // getDevice reads the selection back as an Integer.
        cmbDevicePorts.addItem(Integer.valueOf(8));
        cmbDevicePorts.addItem(Integer.valueOf(12));
        cmbDevicePorts.addItem(Integer.valueOf(16));
        cmbDevicePorts.addItem(Integer.valueOf(18));
        cmbDevicePorts.addItem(Integer.valueOf(20));

        add(cmbDevicePorts,
        		new GridBagConstraints( 1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
        				GridBagConstraints.NONE,
        				new Insets( 2, 0, 5, 2 ), 50, 0 ) );

        //  managed by device
        lblManagingDevice = new JLabel( resource.getString( "fld_managing_device_name" ) );
        add(lblManagingDevice,
            new GridBagConstraints( 0, line, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                    new Insets( 5, 0, 2, 0 ), 0, 0 ) );
        associationControls.addComponent(lblManagingDevice, false);

        //   managed by port
        lblManagingPort = new JLabel( resource.getString( "fld_managing_port_name" ) + ":" );
        add(lblManagingPort,
        	new GridBagConstraints( 1,
        			line++, 1, 1, 0.0, 0.0,
        			GridBagConstraints.LINE_START, GridBagConstraints.NONE,
        			new Insets( 5, 0, 2, 0 ), 0, 0 ) );
        associationControls.addComponent(lblManagingPort, false);

        //  managing device list
        //
        cmbManagingDevice = new JComboBox();
        // A JComboBox key selection manager decides which entry a typed key selects.
        keySelManager = new ComboDeviceKeySelectionListener();
        cmbManagingDevice.setKeySelectionManager( keySelManager );
        // Every selection change on this combo fires actionPerformed, which rebuilds the port
        // combo for the chosen device.
        cmbManagingDevice.setActionCommand( CMD_DEVICE_COMBO_CHANGE );
        cmbManagingDevice.addActionListener( this );
        cmbManagingDevice.putClientProperty("help_page","addDevice.html#managingDevice");
        cmbManagingDevice.setRenderer( new ApplianceListCellRenderer() );
        add(cmbManagingDevice,
            new GridBagConstraints( 0, line, 1, 1, .5, 0.0,
                                    GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                                    new Insets( 2, 0, 5, 50 ), 0, 0 ) );
        associationControls.addComponent(cmbManagingDevice, false);

        //  managing port list
        //
        cmbManagingPort = new JComboBox();
        keySelManager = new ComboPortKeySelectionListener();
        cmbManagingPort.setKeySelectionManager( keySelManager );
        cmbManagingPort.putClientProperty("help_page","addDevice.html#managingPort");
        cmbManagingPort.setRenderer( new PortListCellRenderer() );
        add(cmbManagingPort,
            new GridBagConstraints( 1, line++, 1, 1, .5, 0.0,
                                    GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                                    new Insets( 2, 0, 5, 50 ), 50, 0 ) );
        associationControls.addComponent(cmbManagingPort, false);

        //  description
        lblDeviceDescription = new JLabel( resource.getString( "fld_description" ) );
        add(lblDeviceDescription,
            new GridBagConstraints( 0, line++, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                                    GridBagConstraints.NONE, new Insets( 2, 0, 2, 0 ), 0, 0 ) );

        // The text area accepts at most 160 characters.
        taDescription = new LimitedLengthTextArea( 160 );
        taDescription.setLineWrap( true );
        taDescription.putClientProperty("help_page","addDevice.html#deviceDescription");
        taDescription.setRows( 3 );

        // The text area's border moves to the scroll pane and is removed from the area itself, so
        // one outline surrounds the whole scrolled region instead of being drawn inside the
        // viewport.
        JScrollPane jspDescription = new JScrollPane( taDescription );
        jspDescription.setPreferredSize( new Dimension( 100, 50 ) );
        jspDescription.setBorder( taDescription.getBorder() );
        taDescription.setBorder( null );
        
        add(jspDescription,
            new GridBagConstraints( 0, line++, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets( 2, 0, 2, 2 ), 0, 0 ) );
    }

    /**
     * Places a caller's checkbox in column 4 of row 2, beside the outlet combo; validate is called
     * so an already visible pane lays out again after the addition.
     */
    public void addConfigureAllPortsCheckboxOnDefaultPosition(JCheckBox check) {
    	add(check, new GridBagConstraints( 4, 2, 1, 1, 0.1, 0.0, GridBagConstraints.LINE_START,
    			GridBagConstraints.HORIZONTAL, 
    			new Insets( 0, 0, 0, 100 ), 0, 0 ) );

    	this.validate();
    }

    /**
     * Rebuilds allPorts and the device combo from the cache on each call, so ports taken since the
     * last call drop out.
     */
    @SuppressWarnings("unchecked")
	private void initManagingDeviceAndPort() {

        allPorts = new ArrayList();
        List lstDevices = new ArrayList();

        //  find all the ports that are available to provide power
        //  to the power strip
        //
        Collection cachedPorts = ctx.getDevicesPortsCache().getAllPorts();
        Appliance portAppliance = null;
        Port port = null;
        Iterator it = cachedPorts.iterator();
        while ( it.hasNext() ) {
            port = (Port)it.next();
            // First filter: only ports that PowerStrip accepts as a connection.
            if ( PowerStrip.canPowerStripConnectTo( port ) ) {

                // The owning appliance is looked up before the remaining checks because both the
                // firmware test and the device list need it; it may be null. The port is then
                // skipped if it is disabled, or if its owner is a DominionKSX2 at any firmware, or
                // a DominionSXRDM whose firmware compares at or above "3.1" under HierComparator.
                // This follows from && binding tighter than ||.
                portAppliance = ctx.getDevicesPortsCache().getAppliance( port.getAppliancePK() );

                //  if disabled, not enabled to supply Power
                if ( !port.getIsEnabled() )
                    continue;

                //  don't accept a port that comes from KSX2 or from SXRDM with firmware 3.1 or later
                if (null != portAppliance && (portAppliance instanceof DominionKSX2 ||
                		 portAppliance instanceof DominionSXRDM &&
                		 HierComparator.getInstance().compare(portAppliance.getFirmwareVersion(), "3.1")>=0))
                    continue;

                //  if there is already a power strip
                //  connected to this port, don't show
                //
                Integer childId = ctx.getDevicesPortsCache().getChildApplianceId( (PortPK)port.getPrimaryKey() );
                // A child appliance id for this port means something is already attached, so the
                // port is not offered.
                if ( childId!=null )
                    continue;

                // A port that passes every check is kept. Its owner is added to the device list
                // only once, by equals, even when it owns several eligible ports.
                allPorts.add( port );
                if ( !lstDevices.contains( portAppliance ) )
                    lstDevices.add( portAppliance );
            }
        }

        //  sort list of ports and devices
        //
        Collections.sort( allPorts, new PortNameComparator( 1 ) );
        // Both lists are sorted by name; the port combo inherits this order because
        // actionPerformed walks allPorts in sequence.
        Collections.sort( lstDevices, new DeviceNameComparator( 1 ) );

        //  set the list of devices that power strip can connect to
        //
        if ( lstDevices!=null ) {
            // Clearing first keeps repeated scans from reset from stacking duplicates; the "none"
            // entry always comes first, followed by the sorted devices.
            cmbManagingDevice.removeAllItems();
            cmbManagingDevice.addItem( resource.getString( "cmb_none" ) );

            int n = lstDevices.size();
            for ( int i=0; i<n; i++ ) {
                portAppliance = (Appliance)lstDevices.get( i );
                cmbManagingDevice.addItem( portAppliance );
            }
        }

        // JComboBox fires an action event from setSelectedItem even when the item is already
        // selected, so this also runs actionPerformed and leaves the port combo holding only
        // "none".
        cmbManagingDevice.setSelectedItem( resource.getString( "cmb_none" ) );

        // With no eligible port the managing controls are hidden, and getDevice then sees no Port
        // selected.
        associationControls.setVisible(!allPorts.isEmpty());
    }

    /**
     * Refills the port combo with "none" followed by each filtered port whose appliance key equals
     * the selected device's key. For example, choosing device A that owns eligible ports p1 and p2
     * gives none, p1, p2. Choosing the "none" string is not an Appliance, so only "none" remains.
     */
    public void actionPerformed(ActionEvent ae) {

        Object selected = null;
        String cmd = ae.getActionCommand();

        if ( CMD_DEVICE_COMBO_CHANGE.equals( cmd ) ) {
            selected = cmbManagingDevice.getSelectedItem();
            /*
             * Empty the list
             */
            this.cmbManagingPort.removeAllItems();
            this.cmbManagingPort.addItem(resource.getString("cmb_none"));

            if(selected instanceof Appliance) {
            	for(Iterator it = this.allPorts.iterator(); it.hasNext();) {
            		Port port = (Port)it.next();
            		if(port.getAppliancePK().equals(((Appliance)selected).getPrimaryKey())) {
            			/*
            			 * the port belongs to the selected appliance
            			 * matches, so add to ports
            			 */
            			cmbManagingPort.addItem( port );
            		}
            	}
            }
        }

        // Runs for every event, whatever its command.
        ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }




    /*
     *  DeviceProducer Methods
     */

    public Object getDevice() {

        // Instantiates the class named in the appliance type's key through its no-argument
        // constructor, then casts it to PowerStrip for the outlet and connection settings.
        Appliance appliance = null;

        try {
            Class appClass = Class.forName( ( (ApplianceTypePK)applianceType.getPrimaryKey() ).
                                                getApplianceClassName() );
            appliance = (Appliance)appClass.newInstance();

        } catch ( ClassNotFoundException exc ) {
            exc.printStackTrace();
        } catch ( InstantiationException exc ) {
            exc.printStackTrace();

        } catch ( IllegalAccessException exc ) {
            exc.printStackTrace();
        }

        appliance.setName( tfDeviceName.getText() );
        appliance.setDescription( taDescription.getText() );
        appliance.setApplianceTypeKey( (ApplianceTypePK)applianceType.getPrimaryKey() );
        ((PowerStrip)appliance).setNumberOfOutlets((Integer)cmbDevicePorts.getSelectedItem());
        // Only a Port selection yields a key; the "none" string or an empty combo gives null.
        PortPK connectedPortPK =
            (PortPK)( (cmbManagingPort.getSelectedItem()!=null) && ( cmbManagingPort.getSelectedItem() instanceof Port ) ?
                      ( (Port)cmbManagingPort.getSelectedItem() ).getPrimaryKey() : null );
        ((PowerStrip)appliance).setConnectedTo( connectedPortPK );

        // The copy-null flag is set only when no port was chosen; with a port it keeps the new
        // instance's default.
        if( connectedPortPK == null ) {
            appliance.setCopyNullValues( true );
        }

        return appliance;
    }

    /**
     * The appliance type's name is passed as the message argument.
     */
    public String getStatusMessage() {
        return resource.getMessage( "stm_add_powerStrip_device", new String[]{applianceType.getName()} );
    }

    /**
     * Checks run in order and the first failure's text is returned: empty name, name length, name
     * format, then description length. Null means every check passed.
     */
    public String validateComponents() {

        String deviceName = tfDeviceName.getText();
        String deviceDescription = taDescription.getText();

        if ( ValidationUtils.checkEmptyString( deviceName ) ) {
           return resource.getString( "hdr_add_powerstrip_name_miss" );

        } else if ( !ValidationUtils.isLengthLesserThan( deviceName, 32 ) ) {
            return resource.getString( "hdr_add_powerstrip_name_long" );

        } else if ( !ValidationUtils.validateDeviceName( deviceName ) ) {
            return resource.getString( "hdr_add_powerstrip_name_wrong" );

        } else if ( !ValidationUtils.isLengthLesserThan( deviceDescription, 250 ) ) {
            return resource.getString( "hdr_add_powerstrip_description_long" );
        }

        return null;
    }

    @SuppressWarnings("unchecked")
	public void reset() {

        tfDeviceName.setText( "" );
        taDescription.setText( "" );

        cmbDevicePorts.setSelectedIndex(0);
        initManagingDeviceAndPort();
    }


    /*
     *  DiscoveryDevicePresenter implementation
     */

    public void setHeartbeatSettings( long defHeartbeat, long minHeartbeat, long maxHeartbeat, int defTcpPort ) {
    }

    public void setDiscoveryDevice( DiscoveryAppliance discoveryDevice ) {
    }

	/**
	 * Returns the live name field itself.
	 */
	public LimitedLengthTextField getTfDeviceName() {
		return tfDeviceName;
	}
}

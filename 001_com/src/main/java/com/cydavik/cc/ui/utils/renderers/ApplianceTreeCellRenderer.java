/*
 * Renders each node of the appliance tree in a Swing JTree. The label comes from the node's user
 * object. For SortedTreeModelObject nodes whose key is an appliance or port key, it also picks a
 * state icon, switches to a bold font when the connection register reports a connection, and
 * builds an HTML tooltip. State is read on every render from the devices/ports cache, the
 * connection register and the device-ports monitor reached through CCContext, so icons and
 * tooltips follow the current state. Icons are loaded once in the constructor; lock and ghost
 * overlays are merged through IconCombinationFactory. Type names are resolved by exact class-name
 * comparison against known key and port classes.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX3PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX4_101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionLX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionPXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionViXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DsamPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ERICPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.GenericPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.IPMIServerPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.IPReachPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.KVMSwitchPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ParagonPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RiloPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ServerTechPduPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ServerTechProXPK;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.KVMSwitchPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.KVMSwitchPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXSerialPowerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2SerialPowerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX3KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX3OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX4_101KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX4_101OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionLX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionLX2OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionViXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionViXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk.DominionKX2_101SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.DominionPXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx2.DominionSX2OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx2.DominionSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.bl.objects.persistable.port.eric.ERICKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.eric.ERICSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.IPMIServerOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.powerstrip.PowerStripOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.snmppdu.PX2OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.snmppdu.ServerTechOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.snmppdu.ServerTechProXOutletPort;
import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.ManageTreePane;
import com.cydavik.cc.ui.main.managers.SortedTreeModelObject;
import com.cydavik.cc.ui.main.services.ConnectionRegister;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.image.IconCombinationFactory;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class renders individual cells in the Appliance tree.
 * 
 */
public class ApplianceTreeCellRenderer extends DefaultTreeCellRenderer {
    
    /**
     * Threshold compared through HierComparator against an appliance's firmware version in
     * getPortTypeName. A DominionSXRDM appliance whose version compares at or after this value
     * labels its PowerStripOutletPort ports with the SX type name instead of the power strip name.
     */
    private static final String FIRMWARE_VERSION_3_1 = "3.1";
    /**
     * All icon fields are loaded once in the constructor and handed out as shared instances.
     * Choosing an icon per row is only a matter of picking one of these references, or an overlay
     * combination built from them.
     */
    private ImageIcon applianceIcon = null;
    private ImageIcon applianceUnavailableIcon = null;
    private ImageIcon applianceStoppedIcon = null;
    /**
     * Never shown on its own. It is layered over an appliance or port icon whenever the cache
     * reports the appliance, or the port's appliance, as locked.
     */
    private ImageIcon applianceLockedIcon = null;
    private ImageIcon powerStripIcon = null;
    private ImageIcon powerStripStoppedIcon = null;
    private ImageIcon portIcon = null;
    private ImageIcon portConnectedIcon = null;
    private ImageIcon portInactiveIcon = null;
    /**
     * No initializer, unlike its neighbours, but assigned in the constructor like the others. It
     * is read only after construction, so it is not null at render time as long as
     * ctx.getImageIcon returned an icon.
     */
    private ImageIcon portBusyIcon;
    private ImageIcon portStoppedIcon;
    private ImageIcon serialPortIcon = null;
    private ImageIcon serialPortConnectedIcon = null;
    private ImageIcon serialPortInactiveIcon = null;
    private ImageIcon serialPortBusyIcon;
    private ImageIcon serialPortStoppedIcon;
    private ImageIcon outletPortIcon = null;
    private ImageIcon outletPortStoppedIcon = null;
    private ImageIcon supplyPortIcon = null;
    /**
     * Overlay layered on top of a port's icon in getIconByTypeAndState when the cache reports the
     * port's ghost state as TRUE. It is applied after the lock overlay.
     */
    private ImageIcon ghostedIcon = null;
    private ImageIcon powerSupplyInactive = null;
    private ImageIcon powerSupplyActive = null;
    /**
     * Available/unavailable icon pairs for blade chassis appliances and blade server ports. They
     * are chosen by getApplianceIconByState and getBladeServerPortIconByState.
     */
    private ImageIcon bladeChassisAvailable = null;
    private ImageIcon bladeChassisUnavailable = null;
    private ImageIcon bladeServerAvailable = null;
    private ImageIcon bladeServerUnavailable = null;
    private ImageIcon kvmSwitchAvailable = null;
    private ImageIcon kvmSwitchUnavailable = null;
    private ImageIcon kvmSwitchPortAvailable = null;
    private ImageIcon kvmSwitchPortUnavailable = null;
    /**
     * After the constructor runs, the DSAM pair holds the blade chassis images. DsamPK appliances
     * therefore look like blade chassis in the tree.
     */
    private ImageIcon dsamAvailable = null; 
    private ImageIcon dsamUnavailable = null;
    private ImageIcon dsamPortAvailable = null;
    private ImageIcon dsamPortUnavailable = null;
    /**
     * Gives access to fonts, the resource bundle, the devices/ports cache and the nodes cache.
     * These are looked up through it on each render rather than being held in fields.
     */
    private CCContext ctx;
    /**
     * Answers whether an appliance or a port has a registered connection. Those answers drive both
     * the bold font and the connected port icons.
     */
    private ConnectionRegister connRegister;
    /**
     * Supplies busy, inactive, inaccessible and unavailable state for ports and appliances. The
     * icon precedence rules below read it.
     */
    private MonitorDevicesPorts stateMonitor;
    /**
     * Source of every localized label and type name placed in the tooltip HTML.
     */
    private CCResourceBundle resource;

    /**
     * Constructor
     * @param ctx - CCContext
     */
    public ApplianceTreeCellRenderer(CCContext ctx) {
        // ctx must be non-null. The bundle, connection register and ports monitor are read once
        // here and kept for the renderer's lifetime. Fonts and caches are still fetched from ctx
        // on every call.
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.connRegister = ctx.getConnectionRegister();
        this.stateMonitor = ctx.getDevicePortsMonitor();
        
        // Each icon is loaded by file name through the context. Several fields below reuse the
        // same file, so they end up showing identical images.
        applianceIcon = ctx.getImageIcon("iconDevice.gif"); //$NON-NLS-1$
        applianceUnavailableIcon = ctx.getImageIcon("iconDeviceUnavailable.gif"); //$NON-NLS-1$
        applianceStoppedIcon = ctx.getImageIcon("iconDeviceStopped.gif"); //$NON-NLS-1$
        applianceLockedIcon = ctx.getImageIcon("iconLock.gif"); //$NON-NLS-1$
        powerStripIcon = ctx.getImageIcon("iconPowerStrip.gif"); //$NON-NLS-1$
        powerStripStoppedIcon = ctx.getImageIcon("iconPowerStripStopped.gif"); //$NON-NLS-1$
        portIcon = ctx.getImageIcon("iconPort.gif"); //$NON-NLS-1$
        portConnectedIcon = ctx.getImageIcon("iconPortConnected.gif"); //$NON-NLS-1$
        portInactiveIcon = ctx.getImageIcon("iconPortInactive.gif"); //$NON-NLS-1$
        portBusyIcon = ctx.getImageIcon("iconPortBusy.gif"); //$NON-NLS-1$
        portStoppedIcon = ctx.getImageIcon("iconPortStopped.gif"); //$NON-NLS-1$
        serialPortIcon = ctx.getImageIcon("iconSerialPort.gif"); //$NON-NLS-1$
        serialPortConnectedIcon = ctx.getImageIcon("iconSerialPortConnected.gif"); //$NON-NLS-1$
        serialPortInactiveIcon = ctx.getImageIcon("iconSerialPortInactive.gif"); //$NON-NLS-1$
        serialPortBusyIcon = ctx.getImageIcon("iconSerialPortBusy.gif"); //$NON-NLS-1$
        serialPortStoppedIcon = ctx.getImageIcon("iconSerialPortStopped.gif"); //$NON-NLS-1$
        outletPortIcon=ctx.getImageIcon("iconOutletPort.gif"); //$NON-NLS-1$
        outletPortStoppedIcon=ctx.getImageIcon("iconOutletPortStopped.gif"); //$NON-NLS-1$
        supplyPortIcon=ctx.getImageIcon("iconPowerSupplyPort.gif"); //$NON-NLS-1$
        ghostedIcon = ctx.getImageIcon("iconPortGhosted.gif"); //$NON-NLS-1$
        powerSupplyActive =  ctx.getImageIcon("iconPowerSupplyActive.gif"); //$NON-NLS-1$
        powerSupplyInactive =  ctx.getImageIcon("iconPowerSupplyInactive.gif"); //$NON-NLS-1$
        bladeChassisAvailable = ctx.getImageIcon("iconBladeChassisAvailable.gif"); //$NON-NLS-1$
        bladeChassisUnavailable = ctx.getImageIcon("iconBladeChassisUnavailable.gif"); //$NON-NLS-1$
        bladeServerAvailable = ctx.getImageIcon("iconBladeServerAvailable.gif"); //$NON-NLS-1$
        bladeServerUnavailable = ctx.getImageIcon("iconBladeServerUnavailable.gif"); //$NON-NLS-1$
        // KVM switch appliances and their ports reuse the generic device and port images. Only the
        // choice logic in the icon methods differs for them.
        kvmSwitchAvailable = ctx.getImageIcon("iconDevice.gif"); //$NON-NLS-1$
        kvmSwitchUnavailable = ctx.getImageIcon("iconDeviceUnavailable.gif"); //$NON-NLS-1$
        kvmSwitchPortAvailable = ctx.getImageIcon("iconPort.gif"); //$NON-NLS-1$
        kvmSwitchPortUnavailable = ctx.getImageIcon("iconPortInactive.gif"); //$NON-NLS-1$
        // The DSAM fields are assigned twice. The later pair wins, so these first two assignments
        // have no lasting effect.
        dsamAvailable = ctx.getImageIcon("iconDevice.gif");
        dsamUnavailable = ctx.getImageIcon("iconDeviceUnavailable.gif");
        dsamAvailable = ctx.getImageIcon("iconBladeChassisAvailable.gif");
        dsamUnavailable = ctx.getImageIcon("iconBladeChassisUnavailable.gif");
    }

    /**
     * Called by JTree for each painted row, and returns this same component reconfigured for that
     * row. The node must be a DefaultMutableTreeNode, or the cast throws ClassCastException. The
     * label is chosen first, then the default rendering is applied, then the font, icon and
     * tooltip are overridden when the user object carries a key.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object node,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // Stays null unless the user object is a SortedTreeModelObject. A null key skips the whole
        // tooltip and highlight block.
        Object pk = null;
        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) node;
        // The user object decides the label text. A null user object reaches obj.toString() in the
        // final branch and throws NullPointerException.
        Object obj = curNode.getUserObject();
        String txt = null;

        // The branches are tested in order and the first matching type wins. Any object not listed
        // falls back to toString().
        if (obj instanceof Appliance) {
            txt = ((Appliance) obj).getName();
        } else if (obj instanceof Port) {
            txt = ((Port) obj).getPortName();
        } else if (obj instanceof CategoryElement) {
            txt = ((CategoryElement)obj).getCategoryValue();
        } else if (obj instanceof Element) {
            txt = ((Element)obj).getValue();
        } else if (obj instanceof ApplianceGroup) {
            txt = ((ApplianceGroup)obj).getName();
        } else if (obj instanceof SortedTreeModelObject) {
            txt = ((SortedTreeModelObject)obj).getName();
        } else {
            txt = obj.toString();
        }
        
        // The computed text is passed instead of the node so the default renderer uses it as the
        // label. The default renderer also sets the selection colours and the default leaf/folder
        // icon, which the code below may replace.
        super.getTreeCellRendererComponent(tree, txt, selected, expanded, leaf,
                row, hasFocus);
        // The component is reused across rows, so the font is reset to the default every time.
        // Otherwise a bold font set for a connected row would carry over to the next row painted.
        setFont(ctx.getDefaultFont());
                
        if (obj instanceof SortedTreeModelObject) {
            pk = ((SortedTreeModelObject)obj).getPk();
            // Appliance keys get a state icon from getApplianceIconByState. They are bolded when
            // the connection register reports the appliance as connected.
            if (pk instanceof AppliancePK) {
                setIcon(getApplianceIconByState((AppliancePK)pk));
                if(connRegister.isApplianceConnected((AppliancePK)pk)){
                    setFont(ctx.getDefaultBoldFont());
                }
            }else if (pk instanceof PortPK) {
                setIcon(getIconByTypeAndState((PortPK)pk));
                if(connRegister.isPortOutOfBandConnected((PortPK)pk)) {
                    setFont(ctx.getDefaultBoldFont());
                }
            }
        }

        // The tooltip is wrapped in html tags so Swing renders the bold values and br line breaks.
        // The appliance branch shows type, IPs and status; the port branch shows device, port
        // type, status, launch type and target IP.
        if(pk != null){
            StringBuffer toolTip = new StringBuffer();
            toolTip.append("<html>"); //$NON-NLS-1$
            if(pk instanceof AppliancePK){
                toolTip.append(resource.getString("fld_device_type")); //$NON-NLS-1$
                toolTip.append(" "); //$NON-NLS-1$
                toolTip.append("<b>"); //$NON-NLS-1$
                // The exact runtime class name of the key is matched. A key class not listed in
                // getApplianceTypeName yields null, which StringBuffer appends as the text "null".
                toolTip.append(getApplianceTypeName(pk.getClass().getName()));
                toolTip.append("</b>"); //$NON-NLS-1$
                // The cached IP list is dereferenced immediately. The cache must return a list,
                // possibly empty, and never null for an appliance key.
                List<String> applianceIPList = ctx.getDevicesPortsCache().getApplianceIPList((AppliancePK)pk);
                int size = applianceIPList.size();
                // With an empty list no IP lines appear and the tooltip moves straight on to the
                // status line.
                if (size > 0){
                    // Sorting puts IPv4 entries first. Index 0 is then shown as the device IP and
                    // index 1 as the IPv6 line. For example, one IPv6 address followed by one IPv4
                    // address becomes IPv4 first, IPv6 second.
                    if (size > 1) {
                        applianceIPList = sortIPAddressList(applianceIPList);
                    }
                    toolTip.append("<br>"); //$NON-NLS-1$
                    toolTip.append(resource.getString("fld_device_ip")); //$NON-NLS-1$
                    toolTip.append(" "); //$NON-NLS-1$
                    toolTip.append("<b>"); //$NON-NLS-1$
                    toolTip.append(applianceIPList.get(0));
                    toolTip.append("</b>"); //$NON-NLS-1$
                    // The second address appears only when the login session has IPv6 enabled. It
                    // is always labelled IPv6 even though it is simply the second element after
                    // sorting.
                    if (size > 1 && ctx.getAccess().getLoginSession().isIpv6Enabled()) {
                        toolTip.append("<br>"); //$NON-NLS-1$
                        toolTip.append(resource.getString("fld_device_ipv6")); //$NON-NLS-1$
                        toolTip.append(" "); //$NON-NLS-1$
                        toolTip.append("<b>"); //$NON-NLS-1$
                        toolTip.append(applianceIPList.get(1));
                        toolTip.append("</b>"); //$NON-NLS-1$
                    }
                }
                toolTip.append("<br>"); //$NON-NLS-1$
                toolTip.append(resource.getString("fld_status")); //$NON-NLS-1$
                toolTip.append(" "); //$NON-NLS-1$
                toolTip.append("<b>"); //$NON-NLS-1$
                // The status wording comes from getApplianceStatusByState. It follows its own
                // precedence order, which differs from the icon choice in getApplianceIconByState.
                toolTip.append(getApplianceStatusByState((AppliancePK)pk));
                toolTip.append("</b>"); //$NON-NLS-1$
            } else if(pk instanceof PortPK){
                // If the cache has no port for this key, nothing is added between the html tags
                // and the tooltip has no content.
                Port port = ctx.getDevicesPortsCache().getPort((PortPK)pk); 
                if(port != null){
                    Appliance appliance = ctx.getDevicesPortsCache().getAppliance(port.getAppliancePK());
                    // The device name and port type need the owning appliance. Without the
                    // appliance those two lines are skipped, but status, launch type and target IP
                    // are still added.
                    if(appliance != null){
                        toolTip.append(resource.getString("lbl_cydavik_port_device_name")); //$NON-NLS-1$
                        toolTip.append(":"); //$NON-NLS-1$
                        toolTip.append(" "); //$NON-NLS-1$
                        toolTip.append("<b>"); //$NON-NLS-1$
                        toolTip.append(appliance.getName());
                        toolTip.append("</b>"); //$NON-NLS-1$
                        toolTip.append("<br>"); //$NON-NLS-1$
                        toolTip.append(resource.getString("lbl_port_type"));   //$NON-NLS-1$
                        toolTip.append(":"); //$NON-NLS-1$
                        toolTip.append(" "); //$NON-NLS-1$
                        toolTip.append("<b>"); //$NON-NLS-1$
                        // The appliance is passed so the power strip outlet label can depend on
                        // the appliance type and its firmware version.
                        toolTip.append(getPortTypeName(port, appliance));
                        toolTip.append("</b>"); //$NON-NLS-1$
                    }
                    toolTip.append("<br>"); //$NON-NLS-1$
                    // Adds the status line, plus an availability line when one applies, as already
                    // formatted HTML.
                    toolTip.append(getPortStatusAndAvaialbility((PortPK)pk));
                    // The method returns an empty buffer rather than null when no launch type
                    // applies, so the length check is what actually suppresses the line.
                    StringBuffer launchType = getPortLaunchTypeMessage(port);
                    if (launchType != null && launchType.length() > 0) {
                        toolTip.append("<br>"); //$NON-NLS-1$
                        toolTip.append(launchType);
                    }
                    // The target IP line is added only when the port carries a non-null target
                    // address.
                    if (null != port.getTargetIPAddress()) {
                        toolTip.append("<br>"); //$NON-NLS-1$
                        toolTip.append(resource.getString("fld_target_ip_address")); //$NON-NLS-1$
                        toolTip.append(" "); //$NON-NLS-1$
                        toolTip.append("<b>"); //$NON-NLS-1$
                        toolTip.append(port.getTargetIPAddress());
                        toolTip.append("</b>"); //$NON-NLS-1$
                    }
                }
            }
            toolTip.append("</html>"); //$NON-NLS-1$
            setToolTipText(toolTip.toString());
            // Runs last, after the label, icon, font and tooltip are set, and only for rows with a
            // key.
            ManageTreePane.searchHighlight(this, node, tree, ctx);
        }

        // Swing paints this single component for every row, which is why each property above must
        // be set per call.
        return this;
    }

    /**
     * Sort the IP address list
     * 
     * @param list - IP addresses list
     * @return sorted IP addresses list
     */
    private List<String> sortIPAddressList(List<String> list) {
        // Builds a new list and leaves the input untouched. IPv4 entries are inserted at the front
        // and other entries appended, so IPv4 order is reversed while the others keep theirs.
        // Example: [v6, v4a, v4b] becomes [v6], then [v4a, v6], then [v4b, v4a, v6].
        List<String> ret = new ArrayList<String>();
        for(String s: list){
            if( AddressUtils.isIPv4( s ) )
                ret.add( 0, s );
            else
                ret.add( s );
        }        
        return ret;
    }

    /**
     * Returns an HTML fragment: a status line, plus an availability line when availability is
     * known and not INACTIVE. Power supply keys use the power-supply status from the monitor. All
     * other ports use interface or port status.
     */
    private String getPortStatusAndAvaialbility(PortPK portPk) {
        MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();
        String strStatus = null;
        InterfaceAvailability availability = null;
        // Power supply ports have their own path. A managed supply reports 1 as active and 0 as
        // inactive, and an unmanaged one is reported as available. availability stays null on this
        // path, so no availability line is ever added.
        if (portPk instanceof PowerSupplyPortPK) {
            if (monitor.isPowerSupplyManaged(portPk)) {
                Integer psStatus = monitor.getPowerSupplyStatus(portPk);
                if (psStatus == 1) {
                    strStatus = resource.getString("tf_active");
                }
                if (psStatus == 0) {
                    strStatus = resource.getString("tf_inactive");
                }
            } else {
                strStatus = resource.getString("tf_available");
            }
        } else {
            // When the port maps to a node interface, interface-level status and availability are
            // preferred. Otherwise the monitor's port-level values are used.
            InterfacePK intfacePk = ctx.getNodesCache().getInterfacePkForPortPk(portPk);
            InterfaceStatus status = (intfacePk != null) ? monitor.getInterfaceStatus(intfacePk) : monitor.getPortStatus(portPk);
            // A paused status forces availability to INACTIVE. The check further down then hides
            // the availability line, so paused ports show status only.
            if (InterfaceStatus.STATUS_PAUSED.equals(status)) {
                //availability is not shown if node is paused
                availability = InterfaceAvailability.INACTIVE;
            } else {
                // The port-level availability call needs the status already obtained. The status
                // lookup must therefore come first.
                availability = (intfacePk != null) ? monitor.getInterfaceAvailability(intfacePk) : monitor.getPortAvailability(status, portPk);
            }
            strStatus = monitor.toString(status);
        }
        
        StringBuffer buf = new StringBuffer();
        buf.append(resource.getString("fld_status")); //$NON-NLS-1$
        buf.append(" "); //$NON-NLS-1$
        buf.append("<b>"); //$NON-NLS-1$
        buf.append(strStatus);
        buf.append("</b>"); //$NON-NLS-1$
        // Both null and INACTIVE availability suppress the line. Either way the same status-only
        // fragment is returned.
        if (availability != null && !InterfaceAvailability.INACTIVE.equals(availability)) {
            buf.append("<br>"); //$NON-NLS-1$
            buf.append(resource.getString("fld_availability")); //$NON-NLS-1$
            buf.append(" "); //$NON-NLS-1$
            buf.append("<b>"); //$NON-NLS-1$
            buf.append(monitor.toString(availability));
            buf.append("</b>"); //$NON-NLS-1$
            return buf.toString();
        }
        return buf.toString();
    }

    /**
     * Only RDMKVMPort ports can produce text. The launch type must equal exactly "PRIMARY_PORT" or
     * "SECONDARY_PORT", compared case-sensitively; any other value, or a null one, yields an empty
     * buffer.
     */
    private StringBuffer getPortLaunchTypeMessage(Port port) {
        StringBuffer msg = new StringBuffer();
        if (port instanceof RDMKVMPort) {
            RDMKVMPort kvmPort = (RDMKVMPort)port;
            if (kvmPort.getPortLaunchType() != null) {
                if (kvmPort.getPortLaunchType().equals("PRIMARY_PORT")) {
                    // Builds "<lhs> <b>rhs</b>" from two resource keys, so translators can word
                    // the label and the bold value separately.
                    msg.append(resource.getString("dual_primary_port_lhs")).append(" ").append("<b>").append(resource.getString("dual_primary_port_rhs")).append("</b>");
                } else if (kvmPort.getPortLaunchType().equals("SECONDARY_PORT")) {
                    msg.append(resource.getString("dual_secondary_port_lhs")).append(" ").append("<b>").append(resource.getString("dual_secondary_port_rhs")).append("</b>");
                }
            }
        }
        return msg;
    }
    
    /**
     * Maps the port's exact runtime class to a localized "<appliance type> <port kind>" string.
     * Exact class-name equality means a subclass of a listed class does not match. Because of
     * that, the order of the checks does not change the result, and a new port class needs its own
     * branch here.
     */
    private String getPortTypeName( Port port, Appliance appliance ){
        String portTypeClass = port.getClass().getName();
        // Generic ports get a single label with no appliance-type prefix.
        if(GenericPort.class.getName().equals(portTypeClass)){
            return resource.getString("tf_generic_port");
        }
        // KVM port classes combine the appliance-type key with the shared fld_kvm_port_type key.
        if(DominionKSXKVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_ksx") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(DominionKSX2KVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_ksx2") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(DominionKX101KVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx101") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(DominionKXKVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(DominionViXKVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_vix") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(DominionLX2KVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_lx2") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(DominionKX4_101KVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx4_101") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(DominionKX3KVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx3") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(DominionKX2KVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx2") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(DominionKX2_101KVMPort.class.getName().equals(portTypeClass)){
            return  resource.getString("fld_appliance_type_dominion_kx2_101") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(IPReachKVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_ip_reach") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(ParagonKVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_paragon") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        if(RiloKVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_rilo") + " " +
                    resource.getString("fld_kvm_port_type");
        }

        // Outlet ports mostly use the tc_outlet_port key. DominionSXOutletPort further down uses
        // tf_outlet_port instead.
        if(IPMIServerOutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_type_ipmi_server") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionPXOutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_px") + " " +
                    resource.getString("tc_outlet_port");
        }
        // The only case that looks at the appliance. It uses the SX label when the appliance is a
        // DominionSXRDM whose firmware HierComparator ranks at or after "3.1", and the power strip
        // label otherwise. The appliance is non-null here because the caller checks it first.
        if(PowerStripOutletPort.class.getName().equals(portTypeClass)){
            String portTypeName;
            //For RDM devices with firmware 3.1 or later show SX; else show power strip
            if ((appliance instanceof DominionSXRDM) && 
                (HierComparator.getInstance().compare(appliance.getFirmwareVersion(), FIRMWARE_VERSION_3_1) >= 0)) {
                portTypeName = "fld_appliance_type_dominion_sx";
            } else {
                portTypeName = "fld_appliance_type_powerstrip";
            }
            return resource.getString(portTypeName) + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionKSXOutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_ksx") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionSX2OutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_sx2") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionKSX2OutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_ksx2") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionKX101OutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx101") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionKXOutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionViXOutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_vix") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionLX2OutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_lx2") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionKX4_101OutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx4_101") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionKX3OutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx3") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionKX2OutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx2") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(DominionKX2_101OutletPort.class.getName().equals(portTypeClass)){
            return  resource.getString("fld_appliance_type_dominion_kx2_101") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(IPReachOutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_ip_reach") + " " +
                    resource.getString("tc_outlet_port");
        }
        if(ParagonOutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_paragon") + " " +
                    resource.getString("tc_outlet_port");
        }
        // Power supply ports get a standalone label with no appliance-type prefix.
        if(PowerSupplyPort.class.getName().equals(portTypeClass)){
            return resource.getString("tf_power_supply_port");
        }
        
        // Serial port classes combine the appliance-type key with tf_serial_port.
        if(DominionSXSerialPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_sx") + " " +
                    resource.getString("tf_serial_port");
        }
        if(DominionSXOutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_sx") + " " +
                    resource.getString("tf_outlet_port");
        }
        if(DominionKX101SerialPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx101") + " " +
                    resource.getString("tf_serial_port");
        }
        if(DominionKX2_101SerialPort.class.getName().equals(portTypeClass)){
            return  resource.getString("fld_appliance_type_dominion_kx2_101") + " " +
                    resource.getString("tf_serial_port");
        }
        if(DominionKXSerialPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_kx") + " " +
                    resource.getString("tf_serial_port");
        }
        // RDM serial ports use the same SX label as DominionSXSerialPort, so the two show
        // identical text.
        if(DominionSXRDMSerialPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_sx") + " " +
                    resource.getString("tf_serial_port");
        }
        if(IPReachSerialPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_ip_reach") + " " +
                    resource.getString("tf_serial_port");
        }
        if(ParagonSerialPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_paragon") + " " +
                    resource.getString("tf_serial_port");
        }
        if(DominionKSXSerialPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_ksx") + " " +
                    resource.getString("tf_serial_port");
        }
        if(DominionSX2SerialPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_sx2") + " " +
                    resource.getString("tf_serial_port");
        }
        if(DominionKSX2SerialPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_ksx2") + " " +
                    resource.getString("tf_serial_port");
        }
        // Serial power ports of both KSX families use fld_serial_power_type as the port kind.
        if(DominionKSXSerialPowerPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_ksx") + " " +
                    resource.getString("fld_serial_power_type");
        }
        if(DominionKSX2SerialPowerPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_dominion_ksx2") + " " +
                    resource.getString("fld_serial_power_type");
        }
        if(ERICKVMPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_eric") + " " +
                    resource.getString("fld_kvm_port_type");
        }
        
        if(ERICSerialPort.class.getName().equals(portTypeClass)) {
            return resource.getString("fld_appliance_type_eric") + " " +
                    resource.getString("tf_serial_port");
        }
        
        // KVM switch and blade server ports have their own port-kind keys paired with their
        // appliance type.
        if(KVMSwitchPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_kvm_switch") + " " +
                    resource.getString("tf_kvm_switch_port");
        }
        if(BladeServerPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_blade_chassis") + " " +
                    resource.getString("tf_blade_server_port");
        }
        
        // Virtual blade chassis ports get a standalone label.
        if(VirtualBladeChassisPort.class.getName().equals(portTypeClass)){
            return resource.getString("tf_virtual_blade_chassis_port");
        }
        
        if(PX2OutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_px2") + " " +
                    resource.getString("tc_outlet_port");
        }
        
        // Both ServerTech outlet classes use the servertechpdu appliance label here.
        // getApplianceTypeName gives ServerTechProXPK its own label.
        if(ServerTechOutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_servertechpdu") + " " +
                    resource.getString("tc_outlet_port");
        }
        
        if(ServerTechProXOutletPort.class.getName().equals(portTypeClass)){
            return resource.getString("fld_appliance_type_servertechpdu") + " " +
                    resource.getString("tc_outlet_port");
        }
        
        // DSAM ports get a standalone label.
        if(DsamPort.class.getName().equals(portTypeClass)){
            return resource.getString("tf_dsam_port");
        }
        // Returned for any unlisted port class. The caller appends it straight into the tooltip.
        return null;
    }

    
    /**
     * Takes the key's class name as a string and matches it exactly, so subclasses of these key
     * classes return null. Each listed key class maps to one resource key.
     */
    private String getApplianceTypeName( String appPkClass ){
        if(DominionSXPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_sx");
        }       
        if(DsamPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dsam");
        }       
        if(PowerStripPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_powerstrip");
        }
        if(GenericPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_generic");
        }
        if(IPMIServerPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_type_ipmi_server");
        }
        if(DominionPXPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_px");
        }
        
        if(DominionSX2PK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_sx2");
        }
        
        if(DominionKSXPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_ksx");
       }

        if(DominionKSX2PK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_ksx2");
        }
        
        if(DominionKX101PK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_kx101");
        }
        
        if(DominionKXPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_kx");
        }
        
        if(DominionViXPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_vix");
        }
        
        if(DominionLX2PK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_lx2");
        }
        
        if(DominionKX4_101PK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_kx4_101");
        }
        
        if(DominionKX3PK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_kx3");
        }
        
        if(DominionKX2PK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_kx2");
        }
        
        if(DominionKX2_101PK.class.getName().equals(appPkClass)){
            return  resource.getString("fld_appliance_type_dominion_kx2_101");
        }
        
        // RDM keys share the SX label with DominionSXPK.
        if(DominionSXRDMPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_dominion_sx");
        }
        
        if(IPReachPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_ip_reach");
        }
        
        if(ParagonPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_paragon");
        }
        
        if(RiloPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_rilo");
        }
        
        if(ERICPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_eric");
        }

        if(KVMSwitchPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_kvm_switch");
        }
        
        if(BladeChassisPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_blade_chassis");
        }
        
        if(PX2PK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_px2");
        }
        
        if(ServerTechPduPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_servertechpdu");
        }
        
        if(ServerTechProXPK.class.getName().equals(appPkClass)){
            return resource.getString("fld_appliance_type_servertechprox");
        }
        
        return null;
    }
    
    /**
     * Picks a base icon by key kind, then layers the lock and ghost overlays over it. Key kinds
     * are tested in order: outlet, power supply, serial, KVM switch, blade server, and otherwise
     * the generic port path. A key implementing several of these types takes the first match.
     */
    private ImageIcon getIconByTypeAndState(PortPK portPk){
        ImageIcon result = null;
        
        if(portPk instanceof OutletPortPK){
            //outlets port type
            result = getOutletIconByState(portPk);
        }else if(portPk instanceof PowerSupplyPortPK){
            //supply port type
            result = getSupplyIconByState(portPk); 
        } else if(portPk instanceof SerialPortPK) {
            result = getSerialPortIconByState(portPk);
        } else if(portPk instanceof KVMSwitchPortPK){
            result = getBladeServerPortIconByState(portPk);
        } else if(portPk instanceof BladeServerPortPK){
            result = getBladeServerPortIconByState(portPk);
        }else{
            result = getPortIconByState(portPk);
        }

        // Boolean.TRUE.equals treats a null from the cache as not locked. The lock overlay wraps
        // the base icon first; a ghosted port then gets the ghost overlay wrapped around that
        // result, so a locked, ghosted port shows both.
        if(Boolean.TRUE.equals(ctx.getDevicesPortsCache().isPortApplianceLocked(portPk))){
            result = IconCombinationFactory.getFactory().getIcon(result, applianceLockedIcon);
        }
        if(Boolean.TRUE.equals(ctx.getDevicesPortsCache().getPortGhostState(portPk))){
            result = IconCombinationFactory.getFactory().getIcon(result, ghostedIcon);
        }
        return result;
    }

    /**
     * Returns the serial icon by precedence: the listed serial-power and KX2_101 serial keys come
     * first, then appliance stopped, then out-of-band connection, then busy, then inactive, then
     * the plain serial icon.
     */
    private ImageIcon getSerialPortIconByState(PortPK portPk) {
        
        // These three key types return the stopped power strip icon before any state is read, so
        // stopped, busy or connected state never shows for them.
        if (portPk instanceof DominionKSXSerialPowerPortPK) {
            return powerStripStoppedIcon;
        }
        
        if (portPk instanceof DominionKSX2SerialPowerPortPK) {
            return powerStripStoppedIcon;
        }
        
        if (portPk instanceof DominionKX2_101SerialPortPK) {
            return powerStripStoppedIcon;
        }
        
        if (ctx.getDevicesPortsCache().isPortApplianceStopped(portPk)) {
            return serialPortStoppedIcon;
        }
        
        // An out-of-band connection shows busy if the monitor says busy. Otherwise it shows the
        // connected icon, whether or not this user made the connection.
        if (connRegister.isPortOutOfBandConnected(portPk)) {
            if (stateMonitor.isPortBusy(portPk)) {
                return serialPortBusyIcon;
            } else if(connRegister.isPortConnectionMadeByThisUser(portPk)) {
                return serialPortConnectedIcon;
            } else {
                return serialPortConnectedIcon;
            }
        }
        
        // Without a connection, busy outranks inactive. A port reported as both shows the busy
        // icon.
        if(stateMonitor.isPortBusy(portPk)){
            return serialPortBusyIcon;
        } else if (stateMonitor.isPortInactive(portPk)) {
            return serialPortInactiveIcon;
        }

        return serialPortIcon;
    }

    /**
     * Stopped appliance, inactive port and inaccessible port all map to the unavailable icon;
     * everything else maps to available. Connection and busy state are not considered here.
     * KVMSwitchPortPK keys use the switch pair, and all others use the blade server pair.
     */
    private ImageIcon getBladeServerPortIconByState(PortPK portPk) {
        if(ctx.getDevicesPortsCache().isPortApplianceStopped(portPk)){
            if(portPk instanceof KVMSwitchPortPK){
                return kvmSwitchPortUnavailable;
            }else{
                return bladeServerUnavailable;
            }
        }
        if(stateMonitor.isPortInactive(portPk) || stateMonitor.isPortInaccessible(portPk)) {
            if(portPk instanceof KVMSwitchPortPK){
                return kvmSwitchPortUnavailable;
            }else{
                return bladeServerUnavailable;
            }
        } else {
            if(portPk instanceof KVMSwitchPortPK){
                return kvmSwitchPortAvailable;
            }else{
                return bladeServerAvailable;
            }
         } 
       
    }
    
    /**
     * Precedence is: appliance stopped, then out-of-band connection (busy or connected), then busy
     * or inaccessible (both shown as busy), then inactive, then the plain port icon. Example: a
     * connected port the monitor also reports as inactive shows the connected icon, because the
     * connection check comes first.
     */
    private ImageIcon getPortIconByState(PortPK portPk) {
        if(ctx.getDevicesPortsCache().isPortApplianceStopped(portPk)){
            return portStoppedIcon;
        }
        if (connRegister.isPortOutOfBandConnected(portPk)) {
            if(stateMonitor.isPortBusy(portPk)){
                return portBusyIcon;
            }else{
                return portConnectedIcon;
            }
        }
        if(stateMonitor.isPortBusy(portPk) || stateMonitor.isPortInaccessible(portPk)) {
            return portBusyIcon;
        } else if (stateMonitor.isPortInactive(portPk)) {
            return portInactiveIcon;
        }
        return portIcon;
    }

    /**
     * Only the appliance's stopped state affects outlet icons. Monitor and connection state are
     * not read.
     */
    private ImageIcon getOutletIconByState(PortPK portPk){
        if(ctx.getDevicesPortsCache().isPortApplianceStopped(portPk)){
            return outletPortStoppedIcon; 
        }else{
            return outletPortIcon;
        }
    }

    /**
     * The cache result is three-valued: TRUE gives the active icon, FALSE the inactive icon, and
     * null (state unknown) the plain supply port icon.
     */
    private ImageIcon getSupplyIconByState(PortPK portPk){
        Boolean res = ctx.getDevicesPortsCache().isPowerSupplyActive(portPk);
        if(res != null){
            if(res.booleanValue()){
                return powerSupplyActive;
            }else{
                return powerSupplyInactive;
            }
        }
        return supplyPortIcon;
    }
    
    /**
     * Status precedence is: stopped, unavailable, locked, available. A power strip that is stopped
     * is reported as unavailable rather than stopped. Example: an appliance that is both
     * unavailable and locked reads unavailable, because that check runs first.
     */
    private String getApplianceStatusByState(AppliancePK devicePk) {
        if(devicePk instanceof PowerStripPK && ctx.getDevicesPortsCache().isApplianceStopped(devicePk)){
            return resource.getString("chk_query_port_status_unavailable");
        }
        if(ctx.getDevicesPortsCache().isApplianceStopped(devicePk)) {
            return resource.getString("fld_appliance_status_stopped");
        }
        if (stateMonitor.isApplianceUnavailable(devicePk)) {
            return resource.getString("chk_query_port_status_unavailable");
        }
        if(ctx.getDevicesPortsCache().isApplianceLocked(devicePk)){
            return resource.getString("chk_query_port_status_locked");
        }
        if (connRegister.isApplianceConnected(devicePk)) {
            return resource.getString("chk_query_port_status_available");
        }
        return  resource.getString("chk_query_port_status_available");
    }

    /**
     * Starts from the generic device icon. Power strip, KVM switch, blade chassis and DSAM keys
     * have their own pairs, where stopped and unavailable give the same icon. Other appliances
     * have separate stopped and unavailable icons, with stopped checked first.
     */
    private ImageIcon getApplianceIconByState(AppliancePK devicePk) {
        ImageIcon result = applianceIcon;
        if (devicePk instanceof PowerStripPK) {
            if(ctx.getDevicesPortsCache().isApplianceStopped(devicePk)) {
                result = powerStripStoppedIcon;
            } else if (stateMonitor.isApplianceUnavailable(devicePk)) {
                result = powerStripStoppedIcon;
            } else {
                result = powerStripIcon;
            }
        }else if (devicePk instanceof KVMSwitchPK) {
            if(ctx.getDevicesPortsCache().isApplianceStopped(devicePk)){
                result = kvmSwitchUnavailable;
            }else if(stateMonitor.isApplianceUnavailable(devicePk)){
                result = kvmSwitchUnavailable;
            }else{
                result = kvmSwitchAvailable;
            }
        }else if (devicePk instanceof BladeChassisPK) {
            if(ctx.getDevicesPortsCache().isApplianceStopped(devicePk)){
                result = bladeChassisUnavailable;
            }else if(stateMonitor.isApplianceUnavailable(devicePk)){
                result = bladeChassisUnavailable;
            }else{
                result = bladeChassisAvailable;
            }
        }
        else if (devicePk instanceof DsamPK) {
            if(ctx.getDevicesPortsCache().isApplianceStopped(devicePk)){
                result = dsamUnavailable;
            }else if(stateMonitor.isApplianceUnavailable(devicePk)){
                result = dsamUnavailable;
            }else{
                result = dsamAvailable;
            }
        }
        else if (ctx.getDevicesPortsCache().isApplianceStopped(devicePk)) {
            result = applianceStoppedIcon;
        } else if (stateMonitor.isApplianceUnavailable(devicePk)) {
            result = applianceUnavailableIcon;
        }
        
        // The lock overlay applies to every appliance type. It wraps whichever icon was chosen, so
        // a stopped, locked power strip shows the stopped power strip icon with the lock layered
        // on top.
        if (ctx.getDevicesPortsCache().isApplianceLocked(devicePk)) {
            result = IconCombinationFactory.getFactory().getIcon(result,
                    applianceLockedIcon);
        }
        return result;
    }
}

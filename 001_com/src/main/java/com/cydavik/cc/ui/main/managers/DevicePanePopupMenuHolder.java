/*
 * Supplies the right-click popup menu for the device pane, choosing one by the kind of port key or
 * device key passed in. Each menu is built on its first request and then reused, and is filled
 * with PopupMenuItem wrappers around items fetched by key from the shared main command menu.
 * getMenu checks the port key first, then the device key, and falls back to the general devices
 * menu when both are null. Only the general menu has a change-view submenu, and that submenu is
 * rebuilt on every fetch so its bold entry follows the view currently selected in the devices
 * pane.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DsamPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.KVMSwitchPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.KVMSwitchPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXRDMSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dsam.pk.DsamPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.menu.PopupMenuItem;

import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class DevicePanePopupMenuHolder extends ManageDevicesPane.PopupMenuHolder
{
    /**
     * Gives access to the main menu, resource strings, icons, fonts, the device and port cache and
     * the main pane; the inner menus read it whenever they are built or refreshed.
     */
    private CCContext               ctx;
    /**
     * Taken from the context once; every inner menu constructor reads it, which works because
     * menus are only built lazily after this constructor has set it.
     */
    private CommandCenterMenu       mainMenu;

    /**
     * Each menu field stays null until its getter first runs, then holds the single instance
     * returned on every later call.
     */
    private StandartPortPopupMenu      standartPortPopupMenu;
    private OutletPortPopupMenu     outletPortPopupMenu;
    private DevicePortPopupMenu     devicePortPopupMenu;
    private DevicesCommonPopupMenu  devicesCommonPopupMenu;
    private PowerSupplyPortPopupMenu    powerSupplyPortPopupMenu;
    private SX_3_1_SerialPortPopupMenu sx_3_1_SerialPortPopupMenu;
    private BladeChassisPopupMenu   bladeChassisPopupMenu;
    private BladeServerPortPopupMenu bladeServerPortPopupMenu;
    private DsamPopupMenu dsamPopupMenu;
    private DsamPortPopupMenu dsamPortPopupMenu;
    private KVMSwitchPopupMenu kvmSwitchPopupMenu;
    private KVMSwitchPortPopupMenu kvmSwitchPortPopupMenu;
    public DevicePanePopupMenuHolder(CCContext ctx)
    {
        this.ctx = ctx;
        mainMenu = ctx.getMenu();
    }

    /**
     * Default port menu with connect, disconnect and delete, returned by getMenu for any port key
     * that no more specific check matches.
     */
    private class StandartPortPopupMenu extends JPopupMenu
    {
        public StandartPortPopupMenu()
        {
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_connect_port") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_disconnect_port") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_delete_port") ) );
        }
    }
    
    /**
     * super() adds the three standard port items first, so the power strip item always comes
     * fourth.
     */
    private class SX_3_1_SerialPortPopupMenu extends StandartPortPopupMenu
    {
        public SX_3_1_SerialPortPopupMenu()
        {
            super();
            add( new PopupMenuItem(mainMenu.getMenuItem("mi_set_powerstrip") ));
        }
    }
    
    /**
     * Same connect and disconnect items as the standard port menu, but its delete item removes the
     * blade server instead of the port.
     */
    private class BladeServerPortPopupMenu extends JPopupMenu
    {
        public BladeServerPortPopupMenu()
        {
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_connect_port") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_disconnect_port") ) );
            add( new PopupMenuItem(mainMenu.getMenuItem("mi_delete_blade_server")) );
        }
    }
    
    /**
     * Same three items as the standard port menu, kept as its own cached instance for DSAM ports.
     */
    private class DsamPortPopupMenu extends JPopupMenu
    {
        public DsamPortPopupMenu()
        {
        	add( new PopupMenuItem( mainMenu.getMenuItem("mi_connect_port") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_disconnect_port") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_delete_port") ) );
        }
    }
    
    /**
     * Same three items as the standard port menu, kept as its own cached instance for KVM switch
     * ports.
     */
    private class KVMSwitchPortPopupMenu extends JPopupMenu
    {
        public KVMSwitchPortPopupMenu()
        {
        	add( new PopupMenuItem( mainMenu.getMenuItem("mi_connect_port") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_disconnect_port") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_delete_port") ) );
        }
    }
    
    /**
     * Outlet ports get no connect or disconnect items, only delete and the per-port power manager.
     */
    private class OutletPortPopupMenu extends JPopupMenu
    {
        public OutletPortPopupMenu()
        {
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_delete_port") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_port_power_manager")  ) );
        }
    }
    
    /**
     * Despite its name, getMenu returns this menu for a device key, for any device that is not a
     * KVM switch, blade chassis or DSAM; it holds the device-level actions.
     */
    private class DevicePortPopupMenu extends JPopupMenu
    {
        public DevicePortPopupMenu()
        {
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_delete_device") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_disconnect_users") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_add_port") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_delete_ports") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_pause_device") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_device_power_manager") ) );
        }
    }
    
    /**
     * Shown for a blade chassis device key, with chassis-level connect, configure and delete.
     */
    private class BladeChassisPopupMenu extends JPopupMenu
    {
        public BladeChassisPopupMenu()
        {
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_connect_blade_chassis") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_configure_blades")) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_delete_blade_chassis")) );
        }
    }

    /**
     * DSAM devices only get port add and delete actions, with none of the general device actions.
     */
    private class DsamPopupMenu extends JPopupMenu 
    {
    	public DsamPopupMenu() {
    		add( new PopupMenuItem( mainMenu.getMenuItem("mi_add_port") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_delete_ports") ) );
    	}
    }
    
    /**
     * Shown for a KVM switch device key, with switch-level connect, configure and delete.
     */
    private class KVMSwitchPopupMenu extends JPopupMenu 
    {
    	public KVMSwitchPopupMenu() {
    		add( new PopupMenuItem( mainMenu.getMenuItem("mi_connect_kvm_switch") ) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_configure_kvm_switch")) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_delete_kvm_switch")) );
    	}
    }
    
    /**
     * The private constructor can still be called by the enclosing class, which is how the getter
     * builds this menu.
     */
    private class PowerSupplyPortPopupMenu extends JPopupMenu
    {
        private PowerSupplyPortPopupMenu()
        {
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_delete_port") ) );
        }
    }
    
    /**
     * Menu shown when neither a port key nor a device key is given, for example on empty space in
     * the pane.
     */
    private class DevicesCommonPopupMenu extends JPopupMenu
    {
        // Menu Change View created to display a list of our selected views ...
        private JMenu menuChangeView;

        public DevicesCommonPopupMenu()
        {
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_discover_devices")) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_add_device")) );
            add( new PopupMenuItem( mainMenu.getMenuItem("mi_device_groups")) );
            
            // The submenu title comes from the resource bundle, and its three sort commands are
            // wrapped from the main menu like the top-level items.
            JMenu menuPortSorting = new JMenu( ctx.getResourceBundle().getString("menu_port_sorting_options"));
            menuPortSorting.setIcon( ctx.getImageIcon("empty.gif") );
            menuPortSorting.add( new PopupMenuItem( mainMenu.getMenuItem("mi_ports_sort_by_name")) );
            menuPortSorting.add( new PopupMenuItem( mainMenu.getMenuItem("mi_ports_sort_by_status")) );
            menuPortSorting.add( new PopupMenuItem( mainMenu.getMenuItem("mi_ports_sort_by_number")) );
            add(menuPortSorting);

            // Kept in a field so updateDynamicMenuItems can empty and refill it later; it is
            // filled here before being added, and the getter fills it again right after first
            // construction, which is harmless because each refill starts with removeAll.
            menuChangeView = new JMenu( ctx.getResourceBundle().getString("menu_change_view") );
            menuChangeView.setIcon(ctx.getImageIcon("empty.gif"));
            updateDynamicMenuItems();
            add(menuChangeView);
        }

        /**
         * This method is used ONLY with dynamic Menu Change View
         */
        void updateDynamicMenuItems()
        {
            // Remove all items from this menu before repopulating
            menuChangeView.removeAll();

            // Copies the main menu's components under "menu_change_view": JMenuItems are wrapped,
            // JSeparators become separators, and any other component type is skipped.
            List changeViewMenuComponents = mainMenu.getMenuComponents("menu_change_view");
            Object menuComponent = null;
            for (Iterator it = changeViewMenuComponents.iterator(); it.hasNext();)
            {
                menuComponent = it.next();
                if (menuComponent instanceof JMenuItem)
                {
                    PopupMenuItem popupItem = new PopupMenuItem( (JMenuItem)menuComponent );

                    // The selected view is read again for each item, so the highlight always
                    // reflects the devices pane at the moment of this refresh.
                    CategoryCustomView selectedCustomView = ctx.getMainPane().getDevicesPane().getCustomView();
                    String viewName = popupItem.getText();
                    // An item is a candidate for bold only when it has text, a view is selected,
                    // and the trimmed text starts with the trimmed view name; for a selected view
                    // "Rack", both "Rack" and "Rack A" pass this prefix test.
                    if (
                            viewName != null   && 
                            selectedCustomView != null &&
                            viewName.trim().startsWith(selectedCustomView.getViewName().trim())    
                        )
                    {
                        // Among candidates, bold is given only when the item's text contains the
                        // system-wide marker string exactly when the selected view is system-wide,
                        // which tells apart a personal view and a system-wide view that share a
                        // name.
                        if (
                            viewName.indexOf( ctx.getResourceBundle().getString("cmd_view_system_wide")) > -1 &&
                            selectedCustomView.getIsSystemWideView() 
                           )
                        {
                            popupItem.setFont(ctx.getDefaultBoldFont());
                        }
                        else if (
                                 viewName.indexOf( ctx.getResourceBundle().getString("cmd_view_system_wide")) == -1 &&
                                 selectedCustomView.getIsSystemWideView() == false)
                        {
                            // Example: the selected view "Rack" is not system-wide, and the item
                            // "Rack" has no marker, so it is bold, while an item "Rack" plus the
                            // marker falls to the else branch.
                            popupItem.setFont(ctx.getDefaultBoldFont());

                        }
                        else
                        {
                            // Name matches but the system-wide state does not, so the item is
                            // shown in the normal font.
                            popupItem.setFont(ctx.getDefaultFont());
                        }
                    }
                    else
                    {
                        // Every wrapper gets its font set explicitly, so no bold state carries
                        // over from an earlier refresh.
                        popupItem.setFont(ctx.getDefaultFont());
                    }

                    menuChangeView.add(popupItem);
                }
                else if (menuComponent instanceof JSeparator)
                {
                    // Separators keep the same grouping as the main menu's change-view list.
                    menuChangeView.addSeparator();
                }
            }
        }
    }

    /**
     * The same instance is returned whatever key is passed.
     */
    public DevicePortPopupMenu getDevicePortPopupMenu(AppliancePK devicePK)
    {
        if(devicePortPopupMenu == null)
        {
            devicePortPopupMenu = new DevicePortPopupMenu();
        }

        return devicePortPopupMenu;
    }
    
    /**
     * Unlike the other getters, this one refreshes the change-view submenu on every call, not only
     * on first build.
     */
    public JPopupMenu getDeviceCommonPopupMenu()
    {
        if(devicesCommonPopupMenu == null)
        {
            devicesCommonPopupMenu = new DevicesCommonPopupMenu();
        }
        
        // dynamic processing is maintained by this singleton object
        //  and is updated whenever the Menu is re-fetched
        devicesCommonPopupMenu.updateDynamicMenuItems();
        
        return devicesCommonPopupMenu;
    }

    public OutletPortPopupMenu getOutletPortPopupMenu()
    {
        if(outletPortPopupMenu == null)
        {
            outletPortPopupMenu = new OutletPortPopupMenu();
        }

        return outletPortPopupMenu;
    }

    public StandartPortPopupMenu getStandartPortPopupMenu()
    {
        if(standartPortPopupMenu == null)
        {
            standartPortPopupMenu = new StandartPortPopupMenu();
        }

        return standartPortPopupMenu;
    }
    
    public JPopupMenu getPowerSupplyPortPopupMenu()
    {
        if(powerSupplyPortPopupMenu == null)
        {
            powerSupplyPortPopupMenu = new PowerSupplyPortPopupMenu();
        }

        return powerSupplyPortPopupMenu;
    }
    
    public JPopupMenu getSX_3_1_SerialPortPopupMenu() {
        if (sx_3_1_SerialPortPopupMenu == null) {
            sx_3_1_SerialPortPopupMenu = new SX_3_1_SerialPortPopupMenu();
        }
        return sx_3_1_SerialPortPopupMenu;
    }
    
    public JPopupMenu getBladeChassisPopupMenu() {
        if (bladeChassisPopupMenu == null) {
            bladeChassisPopupMenu = new BladeChassisPopupMenu();
        }
        
        return bladeChassisPopupMenu;
    }

    public JPopupMenu getBladeServerPortPopupMenu() {
        if (bladeServerPortPopupMenu == null) {
            bladeServerPortPopupMenu = new BladeServerPortPopupMenu();
        }
        
        return bladeServerPortPopupMenu;
    }
    
    public JPopupMenu getKVMSwitchPopupMenu() {
        if (kvmSwitchPopupMenu == null) {
              kvmSwitchPopupMenu = new KVMSwitchPopupMenu();
        }
        
        return kvmSwitchPopupMenu;
    }
    
    public JPopupMenu getKVMSwitchPortPopupMenu() {
        if (kvmSwitchPortPopupMenu == null) {
              kvmSwitchPortPopupMenu = new KVMSwitchPortPopupMenu();
        }
        
        return kvmSwitchPortPopupMenu;
    }
    
    public JPopupMenu getDsamPopupMenu() {
        if (dsamPopupMenu == null) {
        	dsamPopupMenu = new DsamPopupMenu();
        }
        
        return dsamPopupMenu;
    }
    
    public JPopupMenu getDsamPortPopupMenu() {
        if (dsamPortPopupMenu == null) {
        	dsamPortPopupMenu = new DsamPortPopupMenu();
        }
        
        return dsamPortPopupMenu;
    }
    
    @Override
    public JPopupMenu getMenu(PortPK portPk, AppliancePK devicePk)
    {
        if (portPk != null)
        {
            // The parent device is looked up for every port key, but it is only used by the
            // firmware check in the SX serial port branch below.
            AppliancePK parentDevicePK = ctx.getDevicesPortsCache().getAppliancePK(portPk);
            Appliance appliance = ctx.getDevicesPortsCache().getAppliance(parentDevicePK);

            // The checks run in order and the first match wins, so a more specific key type must
            // be tested before the standard fallback.
            if (portPk instanceof OutletPortPK)
            {
                return getOutletPortPopupMenu();
            }
            else if (portPk instanceof PowerSupplyPortPK)
            {
                return getPowerSupplyPortPopupMenu();
            }
            else if (
                    (portPk instanceof DominionSXRDMSerialPortPK) &&
                    (HierComparator.getInstance().compare( appliance.getFirmwareVersion(), "3.1") >= 0)
            )
            {
                return getSX_3_1_SerialPortPopupMenu();
            }
            else if(portPk instanceof KVMSwitchPortPK)
            	return getKVMSwitchPortPopupMenu();
            else if ( portPk instanceof BladeServerPortPK) {
                return getBladeServerPortPopupMenu();
            }
            else if ( portPk instanceof DsamPortPK) {
            	return getDsamPortPopupMenu();
            }
            else 
            {
                // Any other port key, including an SX serial port with older firmware that matches
                // no later check, gets the standard port menu.
                return getStandartPortPopupMenu();
            }
        }
        else if ( devicePk != null)
        {
        	// For device keys, KVM switch, blade chassis and DSAM are tested in turn, and every
        	// other device type gets the general device menu.
        	if (devicePk instanceof KVMSwitchPK)
        		return getKVMSwitchPopupMenu();
        	else if(devicePk instanceof BladeChassisPK)
            	return getBladeChassisPopupMenu();
        	else if (devicePk instanceof DsamPK) {
        		return getDsamPopupMenu();
        	}
            else 
            	return getDevicePortPopupMenu(devicePk);
        }
        else return getDeviceCommonPopupMenu();
    }
    
    @Override
    public void setGlobalFont(Font f)
    {
        // Only five menus get the new font, and each getter builds its menu first if needed; the
        // SX serial, blade, KVM and DSAM menus are not passed to setGlobalFont here.
        ctx.setGlobalFont( getDeviceCommonPopupMenu(), f );
        // A new PowerStripPK is passed only to fill the parameter, since the getter returns the
        // same menu for any key.
        ctx.setGlobalFont( getDevicePortPopupMenu(new PowerStripPK()), f );
        ctx.setGlobalFont( getOutletPortPopupMenu(), f );
        ctx.setGlobalFont( getPowerSupplyPortPopupMenu(), f );
        ctx.setGlobalFont( getStandartPortPopupMenu(), f );
    }
}

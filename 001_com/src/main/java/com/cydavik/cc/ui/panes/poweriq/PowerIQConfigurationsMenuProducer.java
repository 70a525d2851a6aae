/*
 * Builds the dynamic menu entries listing every cached Power IQ configuration, with one separator
 * and one item per name, in sorted name order. The items share the cached EditPowerIQAction and
 * carry the appliance primary key as a client property, which that action reads to open the edit
 * window. Items are enabled only when the user holds one of the two permitted command groups;
 * otherwise they are still shown, but disabled.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.MenuProducer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class PowerIQConfigurationsMenuProducer implements MenuProducer {

    protected static final String FULL_ADMINISTRATIVE_RIGHTS_PRIVILEGE = "Full Administrative Rights";
    protected static final String CC_SETUP_AND_CONTROL_PRIVILEGE = "CC Setup And Control";

    protected CCContext ctx;

    public PowerIQConfigurationsMenuProducer(CCContext ctx) {
        this.ctx = ctx;
    }
 
    public javax.swing.JComponent[] getMenuItems() {
        // User command group names are matched against the permitted privilege names by exact
        // string equality.
        Collection userPrivileges = this.ctx.getUserContext().getCommandGroupNames();
        Collection enablingPrivileges = getPermitedPrivileges();
        
        boolean shouldShow = false;
        
        
        // shouldShow becomes true if any user group matches. The loop keeps running after the
        // first match.
        for (Iterator iterator = userPrivileges.iterator(); iterator.hasNext();) {
                String userPrivilege = (String) iterator.next();
                    if (enablingPrivileges.contains(userPrivilege)) {
                        shouldShow = true;
                    }
            }
        
        Icon emptyIcon = ctx.getImageIcon("empty.gif");
        Set clientNames = ctx.getDevicesPortsCache().getPowerIQConfigurationsCache().getNames();

        List menuItems = new ArrayList();
        JMenuItem miClientConfig;
        String powerIQName;

        // Names are copied into a list and sorted in natural String order, so "b","A" becomes
        // "A","b" because uppercase sorts before lowercase.
        LinkedList lstClients = new LinkedList(clientNames);
        Collections.sort(lstClients);
        PowerIQPK clientPK;

        // The edit action comes from the resources cache under its class name, and every item
        // shares it.
        EditPowerIQAction editPowerIQAction = (EditPowerIQAction)ctx.getResourcesCache().getResource(EditPowerIQAction.class.getName());
        
        int i = 0;
        miClientConfig=null;
        PowerIQ piq;
        
        for (Iterator iter = lstClients.iterator(); iter.hasNext();) {
            // A separator precedes each item, so the result alternates separator and item; an
            // empty cache yields an empty array.
            JSeparator jsep = new JSeparator();
            menuItems.add(jsep);
            powerIQName = (String) iter.next();
            // Each cached name must resolve to an appliance; a null result fails on getPrimaryKey.
            piq = ctx.getDevicesPortsCache().getPowerIQConfigurationsCache().getClientByName(powerIQName);
            clientPK = (PowerIQPK) piq.getPrimaryKey();
            
            miClientConfig = new JMenuItem(editPowerIQAction);
            miClientConfig.setText(ctx.getResourceBundle().getMessage("mi_ws_client_configuration", new Object[]{powerIQName}));
            miClientConfig.putClientProperty(EditPowerIQAction.CLIENT_PROPERTY_POWER_IQ_PK, clientPK);
            miClientConfig.setName("dynamic");

            miClientConfig.setIcon(emptyIcon);
            miClientConfig.setEnabled(shouldShow);
            menuItems.add(miClientConfig);
            miClientConfig.setVisible(true);
            i++;
        }

        JComponent[] menuItemsArray = new JComponent[menuItems.size()];
        
        i = 0;
        // Copies the list into an array of the same size, keeping insertion order.
        for (Iterator iter = menuItems.iterator(); iter.hasNext();) {
            menuItemsArray[i++] = (JComponent) iter.next();
        }
        
        return menuItemsArray;
    }

    /**
     * Each call returns a new list holding the two privilege names.
     */
    public Collection getPermitedPrivileges() {
        String[] privilegeNames = new String[]{FULL_ADMINISTRATIVE_RIGHTS_PRIVILEGE, CC_SETUP_AND_CONTROL_PRIVILEGE};   
        Collection privileges = new ArrayList(); 
        for (int i = 0; i < privilegeNames.length; i++) {
            privileges.add(privilegeNames[i]);
        }
        
        return privileges;
    }
}

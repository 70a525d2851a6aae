/*
 * Builds one menu entry for each third-party web services client configuration, sorted by name,
 * with each entry preceded by a separator and tied to the shared edit action from the resources
 * cache. Entries are always listed, but they are enabled only when the user holds one of the
 * privileges from getPermitedPrivileges and the license summary shows the web services API
 * activated.
 */
package com.cydavik.cc.ui.menu;

import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.pk.ThirdPartyWSClientConfigurationPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.webservices.EditWSClientConfigurationAction;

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

public class WsClientConfigurationsMenuProducer implements MenuProducer {
	protected static final String FULL_ADMINISTRATIVE_RIGHTS_PRIVILEGE ="Full Administrative Rights";
	protected static final String CC_SETUP_AND_CONTROL_PRIVILEGE ="CC Setup And Control";
	
	protected CCContext ctx;
	
	public WsClientConfigurationsMenuProducer(CCContext ctx) {
		this.ctx = ctx;
		
	}

	public JComponent[] getMenuItems() {
		Collection userPrivileges = ctx.getUserContext().getCommandGroupNames();
		Collection enablingPrivileges = getPermitedPrivileges();
		
		boolean shouldShow = false;
		Iterator iterator = userPrivileges.iterator();
		// The loop keeps going after a match, and any single shared privilege name is enough.
		while (iterator.hasNext()){
			String userPrivilege = (String) iterator.next();
			if (enablingPrivileges.contains(userPrivilege))
				shouldShow = true;
		}
		
		LicenseSummaryDTO licSumInfo = ctx.getLicenseSummary();
        // A missing license summary counts as not activated and disables every entry.
        if ( licSumInfo == null || ! licSumInfo.isWebServicesApiActivated() ) {
        	shouldShow = false;
        }
		
		Icon emptyIcon = ctx.getImageIcon("empty.gif");
		

		Set clientNames = ctx.getWSClientConfigurationsCache().getNames();	
		List menuItems = new ArrayList();
		
		LinkedList lstClients = new LinkedList(clientNames);
		// Names sort in natural String order, so "beta" comes after "Zeta" because uppercase
		// letters sort first.
		Collections.sort(lstClients);
		
		// All entries share one action instance and differ only in their text and in the
		// "WS_CLIENT_PK" client property that holds each configuration's key.
		EditWSClientConfigurationAction editWSClientAction = (EditWSClientConfigurationAction) ctx.getResourcesCache().getResource(EditWSClientConfigurationAction.class.getName());

		int i = 0;
		JMenuItem miClientConfig = null;
		for(Iterator iter = lstClients.iterator(); iter.hasNext(); ){		
            // The separator comes before each entry, so n clients give 2n components, starting
            // with a separator and with none after the last entry.
            menuItems.add(new JSeparator());
            String clientName = (String) iter.next();
            ThirdPartyWSClientConfiguration client = ctx.getWSClientConfigurationsCache().getClientByName(clientName);
            	ThirdPartyWSClientConfigurationPK clientPK = (ThirdPartyWSClientConfigurationPK) client.getPrimaryKey();
            	miClientConfig = new JMenuItem( editWSClientAction);
            	miClientConfig.setText(ctx.getResourceBundle().getMessage("mi_ws_client_configuration", new Object[] {clientName}));
            	miClientConfig.putClientProperty("WS_CLIENT_PK", clientPK);
            	miClientConfig.setName("dynamic");
            	miClientConfig.setIcon(emptyIcon);
            	miClientConfig.setEnabled(shouldShow);
            	menuItems.add(miClientConfig);
            	miClientConfig.setVisible(true);
            i++;
            }

		
		// Copied into a JComponent array because the list mixes separators and menu items; with no
		// clients the array is empty.
		JComponent[] menuItemsArray = new JComponent[menuItems.size()];
		i = 0;
		for(Iterator miIter = menuItems.iterator(); miIter.hasNext(); ){
			menuItemsArray[i++] = (JComponent)miIter.next();
		}
		
		return menuItemsArray;

	}

	/**
	 * Returns a new list of the two privilege names on each call, and it is public so subclasses
	 * can supply a different set.
	 */
	public Collection getPermitedPrivileges() {
		String[] privilegeNames = {WsClientConfigurationsMenuProducer.FULL_ADMINISTRATIVE_RIGHTS_PRIVILEGE , WsClientConfigurationsMenuProducer.CC_SETUP_AND_CONTROL_PRIVILEGE};

		Collection privileges = new ArrayList();
	        for (int i = 0; i < privilegeNames.length; i++) 
	           privileges.add(privilegeNames[i]);

	        return privileges;
	}
}

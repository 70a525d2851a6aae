/*
 * Opens the edit dialog for one web services client. The client is identified by a primary key
 * stored as a client property on whichever component fired the action, so a single instance can
 * serve many components, each carrying its own key. The key is resolved to the full configuration
 * through the shared client configurations cache.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.pk.ThirdPartyWSClientConfigurationPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.WSClientConfigurationsCache;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

public class EditWSClientConfigurationAction extends AbstractAction {
	
	private static final long serialVersionUID = 0L;
	public static final String CLIENT_PROPERTY_WS_CLIENT_PK = "WS_CLIENT_PK";
	private CCContext ctx;
	private WSClientConfigurationsCache wsClientConfigurationsCache;
	
	public EditWSClientConfigurationAction(CCContext ctx) {
		this.ctx = ctx;
		wsClientConfigurationsCache = ctx.getWSClientConfigurationsCache();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The source must be a JComponent whose CLIENT_PROPERTY_WS_CLIENT_PK holds a
		// ThirdPartyWSClientConfigurationPK; otherwise one of the casts fails.
		JComponent srcComponent = (JComponent)e.getSource();
		ThirdPartyWSClientConfigurationPK clientPK = 
							(ThirdPartyWSClientConfigurationPK)srcComponent.getClientProperty(CLIENT_PROPERTY_WS_CLIENT_PK); 
		ThirdPartyWSClientConfiguration client = wsClientConfigurationsCache.getClientByPK(clientPK);
		// The argument array matches the EditWebServiceClientDialog constructor, in the order
		// context, then client.
		ctx.getWindowsManager().showWindow(EditWebServiceClientDialog.class, new Object[]{ctx, client});
	}
	
}

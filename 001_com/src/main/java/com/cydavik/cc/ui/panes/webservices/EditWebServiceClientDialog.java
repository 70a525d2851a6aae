/*
 * Edit form of the client configuration dialog. It is titled with the client's name and supplies
 * the edit-specific main pane, which provides the update, delete and close buttons.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.ui.CCContext;

public class EditWebServiceClientDialog extends ConfigureWebServicesClientDialog {

	private static final long serialVersionUID = 0L;

	public EditWebServiceClientDialog(CCContext ctx, ThirdPartyWSClientConfiguration client) {
		super(ctx, client);
		setTitle(ctx.getResourceBundle().getMessage("ttl_edit_web_services_client", new Object[] {client.getClientName()}));

	}
	
	public String getShortName() {
		// Builds the same message as the window title, so the short name always matches it.
		return ctx.getResourceBundle().getMessage("ttl_edit_web_services_client", new Object[] {client.getClientName()});
	}	
	
	@Override
	protected ConfigureWebServicesClientMainPane createMainPane() {
		return new EditWebServicesClientMainPane(ctx, wsContext, client);
	}

}

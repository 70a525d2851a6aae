/*
 * Turns the generic web services client dialog into the "add client" dialog: it sets the add title
 * and installs an AddWebServicesClientMainPane.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.ui.CCContext;

public class AddWebServiceClientDialog extends ConfigureWebServicesClientDialog {

	private static final long serialVersionUID = 0L;

	public AddWebServiceClientDialog(CCContext ctx, ThirdPartyWSClientConfiguration client) {
		super(ctx, client);
		setTitle(ctx.getResourceBundle().getString("ttl_add_web_services_client"));
	}

	@Override
	public String getShortName() {
		return ctx.getResourceBundle().getString("ttl_add_web_services_client");
	}

	@Override
	protected ConfigureWebServicesClientMainPane createMainPane() {
		// Called from the superclass constructor after ctx, client and wsContext have been
		// assigned there, so all three are usable here.
		return new AddWebServicesClientMainPane(ctx, wsContext, client);
	}
}

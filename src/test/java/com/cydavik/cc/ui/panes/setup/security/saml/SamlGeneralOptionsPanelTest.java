package com.cydavik.cc.ui.panes.setup.security.saml;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.objects.dto.security.SamlOptions;
import com.cydavik.cc.ui.connection.FakeCommandCenter;

import java.awt.event.ActionEvent;

import org.junit.Test;

/** The SAML service provider's certificate and key on the security screen. */
public class SamlGeneralOptionsPanelTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** Generate, then the dialog is canceled: the panel's own listener runs, the action writes nothing. */
	@Test
	public void generateKeepsThePairUntilANewOneIsMade() throws Exception {
		SamlOptions options = new SamlOptions();
		options.setOption("sp.x509cert", "CERT");
		options.setOption("sp.privatekey", "KEY");
		SamlGeneralOptionsPanel panel = new SamlGeneralOptionsPanel(FakeCommandCenter.clientContext(), options);
		panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "generate"));
		assertEquals("CERT", panel.getCertificate());
		assertEquals("KEY", panel.getPrivateKey());
	}
}
